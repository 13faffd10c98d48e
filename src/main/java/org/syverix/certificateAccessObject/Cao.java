/*
 * Loads a signing identity from a PKCS#12 file with its password, or from the Windows personal
 * store by alias, or wraps a bare certificate. It then classifies that certificate by issuer
 * common name and subject unit, and reads subject fields from it. At class load it builds three
 * static stores: Windows root, Windows personal, and the .cer/.crt files of the current directory.
 * It then copies their certificates into one combined store. A store that fails to load becomes
 * null, which merging skips and listing reports as empty. Static helpers also pick a timestamp
 * server by probing two configured URLs.
 */
package org.syverix.certificateAccessObject;

import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Log;
import org.syverix.essential.Net;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

public final class Cao {
	
	/**
	 * Static fields initialize in declaration order, so these three stores must stay above
	 * KEYSTORE_TOTAL; moving that line up would hand the merge only nulls.
	 */
	private static final KeyStore KEYSTORE_ROOT = almacenCertificadoRoot();
	private static final KeyStore KEYSTORE_WINDOWS = almacenCertificadoWindows();
	private static final KeyStore KEYSTORE_REPOSITORIO = almacenCertificadoRepositorio();
	private static final KeyStore KEYSTORE_TOTAL = almacenCertificadoTotal(KEYSTORE_ROOT, KEYSTORE_WINDOWS,
			KEYSTORE_REPOSITORIO);

	/**
	 * Set only by the file constructor; in the other two it is null, so listarFichero returns an
	 * empty list for them.
	 */
	private final KeyStore keyStoreFichero;
	private final String referencia;
	private final PrivateKey privateKey;
	private final Certificate[] chain;
	private final X509Certificate x509;

	// CLASS CONSTRUCTORS

	public Cao(final String fichero, final String clave) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
		keyStoreFichero = KeyStore.getInstance("pkcs12");
		try (FileInputStream fis = new FileInputStream(fichero)) {
			keyStoreFichero.load(fis, clave.toCharArray());
		}
		// Only the first alias the store enumerates is used; with several entries the rest are
		// ignored, and an empty file makes nextElement throw NoSuchElementException.
		referencia = keyStoreFichero.aliases().nextElement();
		privateKey = (PrivateKey) keyStoreFichero.getKey(referencia, clave.toCharArray());
		chain = keyStoreFichero.getCertificateChain(referencia);
		// A key entry's chain starts with its own certificate, so index 0 is the signer's
		// certificate.
		x509 = (X509Certificate) chain[0];
	}

	/**
	 * Reads from the shared Windows personal store with no password; this needs that store to have
	 * loaded at class init.
	 */
	public Cao(final String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		referencia = alias;
		keyStoreFichero = null;
		privateKey = (PrivateKey) KEYSTORE_WINDOWS.getKey(referencia, null);
		chain = KEYSTORE_WINDOWS.getCertificateChain(referencia);
		x509 = (X509Certificate) chain[0];
	}
	
	/**
	 * Wrap-only form: alias, key, chain and file store stay null, so only the classification and
	 * subject-field methods have data to work on.
	 */
	public Cao(final Certificate certificado) {
		this.referencia = null;
		this.keyStoreFichero = null;
		this.privateKey = null;
		this.chain = null;
		this.x509 = (X509Certificate) certificado;
	}

	// STATIC
	
	public static void activarProveedor() {
		// Security.addProvider returns -1 without adding when a provider of that name is already
		// installed, so repeated calls do not stack copies.
		final BouncyCastleProvider providerBC = new BouncyCastleProvider();
		Security.addProvider(providerBC);
	}

	private static KeyStore almacenCertificadoRoot() {
		try {
			// This store type exists only on Windows JDKs; elsewhere getInstance throws
			// KeyStoreException and the field ends up null.
			final KeyStore ks = KeyStore.getInstance("Windows-ROOT");
			ks.load(null, null);
			return ks;
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			return null;
		}
	}

	private static KeyStore almacenCertificadoWindows() {
		try {
			final KeyStore ks = KeyStore.getInstance("Windows-MY");
			ks.load(null, null);
			return ks;
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			return null;
		}
	}

	private static KeyStore almacenCertificadoRepositorio() {
		try{
			return almacenCertificadoRepositorioProceso();
		} catch (KeyStoreException | CertificateException | IOException | DeclareException | NoSuchAlgorithmException e){
			return null;
		}
	}
	
	private static KeyStore almacenCertificadoRepositorioProceso() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, DeclareException {
		// In-memory store of the platform default type, filled only with trusted-certificate
		// entries.
		final KeyStore repositorio = KeyStore.getInstance(KeyStore.getDefaultType());
		repositorio.load(null, null);
		final CertificateFactory cf = CertificateFactory.getInstance("X509");
		final Fao directorioActual = new Fao(Fao.DIRECTORIO_ACTUAL);
		for (final Fao fao : directorioActual.listarSoloFichero()){
			final StringFast extension = new StringFast(fao.cogerExtension().toLowerCase());
			if (extension.esIgualA(Application.CER) || extension.esIgualA(Application.CRT)){
				try (FileInputStream fis = new FileInputStream(fao.aString())) {
					final X509Certificate certificate = (X509Certificate)cf.generateCertificate(fis);
					// The subject DN string is the alias, so two files with the same subject leave
					// only the one processed later.
					repositorio.setCertificateEntry(certificate.getSubjectDN().getName(), certificate);
				} catch (final CertificateException e) {
					// Un certificado ilegible se anota y no deja sin los demás al repositorio.
					Log.warn(e);
				}
			}
		}
		return repositorio;
	}
	
	private static KeyStore almacenCertificadoTotal(final KeyStore root, final KeyStore windows, final KeyStore repositorio) {
		// Declared outside the try so a failure partway through the merge returns what was copied
		// so far, or null if the store could not even be created.
		KeyStore total = null;
		try {
			total = KeyStore.getInstance(KeyStore.getDefaultType());
			total.load(null, null);
			// Merge order matters: an alias present in several sources ends up with the
			// certificate from the later one (root, then personal, then repository).
			total = almacenCertificadoTotalProceso(root, total);
			total = almacenCertificadoTotalProceso(windows, total);
			total = almacenCertificadoTotalProceso(repositorio, total);
			return total;
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			return total;
		}
	}

	private static KeyStore almacenCertificadoTotalProceso(final KeyStore keyStore, final KeyStore total) throws KeyStoreException {
		if (keyStore != null) {
			final Enumeration<String> keyStoreAliases = keyStore.aliases();
			while (keyStoreAliases.hasMoreElements()) {
				final String alias = keyStoreAliases.nextElement();
				// Only certificates are copied; private keys from the personal store never reach
				// the combined store.
				final Certificate certificate = keyStore.getCertificate(alias);
				total.setCertificateEntry(alias, certificate);
			}
			return total;
		}
		return total;
	}
	
	// METODOS

	public boolean esCertificadoCargadoCorrectamente() {
		if (x509 != null) {
			return true;
		}
		return false;
	}

	public boolean esCertificadoValido() throws DeclareException {
		// Expiry is checked first; the certificate must then match one of the two issuer/unit
		// pairs below.
		if (!esCertificadoCaducado() && (esAccv() || esAccvSelloOrgano())) {
			return true;
		}
		return false;
	}

	public boolean esCertificadoCaducado() {
		try {
			// Checks against the current time, so a certificate whose validity has not started
			// also counts as expired here.
			x509.checkValidity();
			return false;
		} catch (final CertificateExpiredException | CertificateNotYetValidException e) {
			return true;
		}
	}

	public boolean esAccv() throws DeclareException {
		// Issuer CN and subject OU come back upper-cased, so the literals compared against them
		// must be upper-case too.
		final StringFast emisor = new StringFast(informacionFabricante(BCStyle.CN));
		final StringFast tipo = new StringFast(informacion(BCStyle.OU));
		if (emisor.esIgualA("ACCVCA-120") || emisor.esIgualA("ACCV RSA1 CLIENTE")) {
			if (tipo.esIgualA("CIUDADANOS")) {
				return true;
			}
		}
		return false;
	}

	public boolean esAccvSelloOrgano() throws DeclareException {
		final StringFast emisor = new StringFast(informacionFabricante(BCStyle.CN));
		final StringFast tipo = new StringFast(informacion(BCStyle.OU));
		// The first issuer name is accepted by both classifications; only the OU tells a seal from
		// a personal certificate.
		if (emisor.esIgualA("ACCVCA-120") || emisor.esIgualA("ACCV RSA1 COMPONENTES")) {
			// Both the accented and unaccented spellings of the unit are accepted.
			if (tipo.esIgualA("SELLO ELECTRÓNICO") || tipo.esIgualA("SELLO ELECTRONICO")) {
				return true;
			}
		}
		return false;
	}
	
	public String emisor() throws DeclareException{
		if (this.esAccv()){
			return "ACCV";
		} else if (this.esAccvSelloOrgano()){
			return "SELLO ELECTRONICO";
		} else {
			// Empty string for a certificate matching neither classification.
			return "";
		}
	}

	/**
	 * Takes the first RDN carrying the given attribute and, within it, only its first value;
	 * returns an empty string when the attribute is absent or the certificate cannot be encoded.
	 */
	private String informacion(final ASN1ObjectIdentifier aoi) {
		try {
			final X500Name x500name = new JcaX509CertificateHolder(x509).getSubject();
			final RDN[] listaRdn = x500name.getRDNs(aoi);
			if (listaRdn.length == 0) {
				return "";
			}
			final String texto = IETFUtils.valueToString(listaRdn[0].getFirst().getValue());
			return texto.toUpperCase();
		} catch (final CertificateEncodingException e) {
			return "";
		}
	}

	/**
	 * Same lookup as informacion, but over the issuer name instead of the subject.
	 */
	private String informacionFabricante(final ASN1ObjectIdentifier aoi) {
		try {
			final X500Name x500name = new JcaX509CertificateHolder(x509).getIssuer();
			final RDN[] listaRdn = x500name.getRDNs(aoi);
			if (listaRdn.length == 0) {
				return "";
			}
			final String texto = IETFUtils.valueToString(listaRdn[0].getFirst().getValue());
			return texto.toUpperCase();
		} catch (final CertificateEncodingException e) {
			return "";
		}
	}

	// ACCESO A AJENO

	public String alias() {
		return referencia;
	}

	public String resumen() {
		return x509.getSubjectDN().getName().toUpperCase();
	}

	public String nombre() throws DeclareException {
		if (this.esAccv()) {
			return informacion(BCStyle.CN);
		} else if (this.esAccvSelloOrgano()) {
			// For seals the result is built from the CN, the literal " - CIF:" and the subject
			// serial number (SN).
			final StringFast nombre = new StringFast(informacion(BCStyle.CN), " - CIF:", informacion(BCStyle.SN));
			return nombre.aString();
		} else {
			return "";
		}
	}
	
	/**
	 * Both classifications return the subject SN; an unclassified certificate yields an empty
	 * string.
	 */
	public String cogerIdentificador() throws DeclareException{
		if (this.esAccv()) {
			return informacion(BCStyle.SN);
		} else if (this.esAccvSelloOrgano()) {
			return informacion(BCStyle.SN);
		} else {
			return "";
		}
	}	

	// PRIVATE KEY

	public PrivateKey cogerPrivateKey() {
		return privateKey;
	}

	// CHAIN

	public Certificate[] cogerChain() {
		return chain;
	}

	// SELLO DE TIEMPO

	public static KeyStore cogerKeystoreTotal() {
		return KEYSTORE_TOTAL;
	}

	/**
	 * Tries Application.ACCV first and falls back to Application.CATCERT; null when neither is
	 * reachable. Each call probes the network again.
	 */
	public static TSAClientBouncyCastle servidorDeSelloDeTiempo() {
		final Net net = new Net();
		if (net.existeUrlEnInternet(Application.ACCV)) {
			// Client created without user name or password.
			return new TSAClientBouncyCastle(Application.ACCV, null, null);
		} else if (net.existeUrlEnInternet(Application.CATCERT)) {
			return new TSAClientBouncyCastle(Application.CATCERT, null, null);
		} else {
			return null;
		}
	}

	public static boolean estaActivadoAlgunServidorDeSelloDeTiempo() {
		// Runs the full network probe through servidorDeSelloDeTiempo; nothing is cached between
		// calls.
		if (servidorDeSelloDeTiempo() != null) {
			return true;
		} else {
			return false;
		}
	}

	// LISTAR ALMACENES

	public static ArrayList<String> listarRoot() {
		return listarAlmacen(KEYSTORE_ROOT);
	}

	public static ArrayList<String> listarWindows() {
		return listarAlmacen(KEYSTORE_WINDOWS);
	}
	
	public static ArrayList<String> listarRepositorio() {
		return listarAlmacen(KEYSTORE_REPOSITORIO);
	}

	public static ArrayList<String> listarTotal() {
		return listarAlmacen(KEYSTORE_TOTAL);
	}

	public ArrayList<String> listarFichero() {
		return listarAlmacen(keyStoreFichero);
	}

	/**
	 * A null store and a KeyStoreException both give an empty list, so callers cannot tell an
	 * empty store from a missing one.
	 */
	private static ArrayList<String> listarAlmacen(final KeyStore keyStore) {
		try {
			if (keyStore != null) {
				return listarAlmacenProceso(keyStore);
			} else {
				return new ArrayList<String>();
			}
		} catch (final KeyStoreException e) {
			return new ArrayList<String>();
		}
	}

	private static ArrayList<String> listarAlmacenProceso(final KeyStore keyStore) throws KeyStoreException {
		final Enumeration<String> aliases = keyStore.aliases();
		final ArrayList<String> almacen = new ArrayList<String>();
		while (aliases.hasMoreElements()) {
			almacen.add(aliases.nextElement());
		}
		return almacen;
	}

	// LIMPIAR ALMACEN TOTAL

	public void limpiarAlmacenCertificadoTotal() {
		try {
			limpiarAlmacenCertificadoTotalProceso();
		} catch (final KeyStoreException e) {
			return;
		}
	}

	public void limpiarAlmacenCertificadoTotalProceso() throws KeyStoreException {
		final Enumeration<String> alias = KEYSTORE_TOTAL.aliases();
		while (alias.hasMoreElements()) {
			KEYSTORE_TOTAL.deleteEntry(alias.nextElement());
		}
	}

}
