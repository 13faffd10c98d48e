/*
 * Sustituto de un almacén de certificados de Windows (MY o ROOT): sirve, solo para leer,
 * las entradas del fichero PKCS12 que nombra la propiedad de sistema almacen.windows.my
 * (o almacen.windows.root), abierto con la clave de almacen.windows.my.clave (o .root.clave).
 * Sin la propiedad, el almacén está vacío.
 */
package mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class AlmacenWindows extends KeyStoreSpi {

	public static final class My extends AlmacenWindows {
		public My() {
			super("almacen.windows.my");
		}
	}

	public static final class Root extends AlmacenWindows {
		public Root() {
			super("almacen.windows.root");
		}
	}

	private interface Lectura<T> {
		T leer() throws GeneralSecurityException;
	}

	private final String propiedad;
	private KeyStore almacen;
	private char[] clave;

	AlmacenWindows(final String propiedad) {
		this.propiedad = propiedad;
	}

	private <T> T leer(final Lectura<T> lectura) {
		try {
			return lectura.leer();
		} catch (GeneralSecurityException e) {
			throw new ProviderException(e);
		}
	}

	@Override
	public void engineLoad(final InputStream flujo, final char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		final String fichero = System.getProperty(propiedad);
		clave = System.getProperty(propiedad + ".clave", "").toCharArray();
		almacen = leer(() -> KeyStore.getInstance("PKCS12"));
		// The stream and password passed to load are ignored here; entries come only from the file
		// named by the system property. SunMSCAPI instead reads the current user's Windows
		// certificate store.
		if (fichero == null) {
			almacen.load(null, null);
		} else {
			try (FileInputStream fis = new FileInputStream(fichero)) {
				almacen.load(fis, clave);
			}
		}
	}

	@Override
	public Key engineGetKey(final String alias, final char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return almacen.getKey(alias, password == null ? clave : password);
		} catch (KeyStoreException e) {
			throw new ProviderException(e);
		}
	}

	@Override
	public Certificate[] engineGetCertificateChain(final String alias) {
		return leer(() -> almacen.getCertificateChain(alias));
	}

	@Override
	public Certificate engineGetCertificate(final String alias) {
		return leer(() -> almacen.getCertificate(alias));
	}

	@Override
	public Date engineGetCreationDate(final String alias) {
		return leer(() -> almacen.getCreationDate(alias));
	}

	@Override
	public Enumeration<String> engineAliases() {
		return leer(() -> almacen.aliases());
	}

	@Override
	public boolean engineContainsAlias(final String alias) {
		return leer(() -> almacen.containsAlias(alias));
	}

	@Override
	public int engineSize() {
		return leer(() -> almacen.size());
	}

	@Override
	public boolean engineIsKeyEntry(final String alias) {
		return leer(() -> almacen.isKeyEntry(alias));
	}

	@Override
	public boolean engineIsCertificateEntry(final String alias) {
		return leer(() -> almacen.isCertificateEntry(alias));
	}

	@Override
	public String engineGetCertificateAlias(final Certificate certificado) {
		return leer(() -> almacen.getCertificateAlias(certificado));
	}

	@Override
	public void engineSetKeyEntry(final String alias, final Key key, final char[] password, final Certificate[] chain) {
		// Every write in this class throws. SunMSCAPI's Windows-MY store accepts new key and
		// certificate entries and deletions.
		throw new UnsupportedOperationException("Almacén de solo lectura");
	}

	@Override
	public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain) {
		throw new UnsupportedOperationException("Almacén de solo lectura");
	}

	@Override
	public void engineSetCertificateEntry(final String alias, final Certificate certificado) {
		throw new UnsupportedOperationException("Almacén de solo lectura");
	}

	@Override
	public void engineDeleteEntry(final String alias) {
		throw new UnsupportedOperationException("Almacén de solo lectura");
	}

	@Override
	public void engineStore(final java.io.OutputStream flujo, final char[] password) {
		throw new UnsupportedOperationException("Almacén de solo lectura");
	}
}
