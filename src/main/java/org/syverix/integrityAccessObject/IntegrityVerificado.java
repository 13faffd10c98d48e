package org.syverix.integrityAccessObject;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.CertificateVerification;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.itextpdf.text.pdf.security.VerificationException;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.tsp.TimeStampToken;
import org.syverix.certificateAccessObject.Cao;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.StringFast;

/**
 * Esta clase guarda información sobre una firma.
 */
public final class IntegrityVerificado {

    /**
     * Nombre del revisor, representa el 'campo de firma' (es el nombre, lógicamente, no el valor).
     */
    private final String referencia;

    /**
     * Campos del sujeto del certificado del firmante.
     */
    private final String firma;

    /**
     * Nombre del firmante.
     */
    private final String nombre;

    /**
     * Emisor del certificado.
     */
    private final String emisor;

    /**
     * Identificador del firmante.
     */
    private final String identificador;

    /**
     * Estado de la firma.
     */
    private final String resultado;

    /**
     * Certificado (X509) completo.
     */
    private final String certificado;

    /**
     * Fecha del sellado de tiempo, o de la firma si no lo tiene, con el formato yyyy-MM-dd HH:mm:ss.
     */
    private final String selloDeTiempo;

    /**
     * 'true' si el documento no ha sido modificado desde que se aplicó la firma.
     */
    private final boolean esIntegro;

    /**
     * 'true' si el certificado es válido.
     */
    private final boolean esValido;

    /**
     * 'true' si la firma tiene sellado de tiempo.
     */
    private final boolean esSelloDeTiempo;

    /**
     * 'true' si es la última firma.
     */
    private final boolean esUltimaFirma;

    /**
     * Posición de la firma.
     */
    private final int posicionFirma;

    /**
     * Cantidad de firmas.
     */
    private final int cantidadFirma;

    /**
     * Constructor.
     * @param name de tipo String, nombre del campo de firma.
     * @param af de tipo AcroFields, campos del documento.
     * @throws DeclareException controlada.
     */
    public IntegrityVerificado(String name, AcroFields af) throws DeclareException {
        referencia = name;
        // This is true only for the signature whose revision covers the whole file, which is the
        // last one applied.
        esUltimaFirma = af.signatureCoversWholeDocument(name);
        posicionFirma = af.getRevision(name);
        cantidadFirma = af.getTotalRevisions();
        // This call must come before verifySignature, which decodes and checks the signature data.
        Cao.activarProveedor();
        PdfPKCS7 pk = af.verifySignature(name);
        firma = CertificateInfo.getSubjectFields(pk.getSigningCertificate()).toString();
        esIntegro = esIntegro(pk);
        Certificate[] cert = pk.getCertificates();
        certificado = pk.getSigningCertificate().toString();
        Cao cao = new Cao(pk.getSigningCertificate());
        emisor = cao.emisor();
        nombre = cao.nombre();
        identificador = cao.cogerIdentificador();
        esSelloDeTiempo = esSelloDeTiempo(pk);
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date is formatted in the JVM's default time zone.
        selloDeTiempo = sdf.format(selloDeTiempo(pk).getTime());
        // The chain is checked at the time stamp date, or at the signing date if there is no time
        // stamp, so a certificate that expired after signing can still pass. No CRLs are passed.
        List<VerificationException> error = CertificateVerification.verifyCertificates(cert, Cao.cogerKeystoreTotal(), null, selloDeTiempo(pk));
        esValido = esValido(error);
        resultado = cogerResultado(error);
    }

    /**
     * Indica si el documento es íntegro.
     * @param pk de tipo PdfPKCS7.
     * @return de tipo boolean, 'true' si el documento no ha sido modificado.
     */
    private boolean esIntegro(PdfPKCS7 pk) {
        try {
            // A verification exception is recorded as a non-intact document instead of aborting
            // construction, so a damaged signature can still be listed.
            return pk.verify();
        } catch(GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Indica si el documento tiene sellado de tiempo.
     * @param pk de tipo PdfPKCS7.
     * @return de tipo boolean, 'true' si tiene sellado de tiempo.
     */
    private boolean esSelloDeTiempo(PdfPKCS7 pk) {
        try {
            // A document time stamp signature (isTsp) does not count as a signer's time stamp, and
            // neither does a signature without a token. Otherwise the token's imprint must match
            // the signature.
            if(pk.isTsp() || pk.getTimeStampToken() == null) {
                return false;
            }
            return pk.verifyTimestampImprint();
        } catch(GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Recupera el sellado de tiempo, o la fecha de firma si no lo tiene.
     * @param pk de tipo PdfPKCS7.
     * @return de tipo Calendar, el sellado de tiempo.
     */
    private Calendar selloDeTiempo(PdfPKCS7 pk) {
        TimeStampToken tst = pk.getTimeStampToken();
        if(tst != null) {
            return pk.getTimeStampDate();
        }
        return pk.getSignDate();
    }

    /**
     * Indica el resultado de la lectura.
     * @param error de tipo List de VerificationException, lista de errores.
     * @return de tipo String, 'Error' si hay errores o el documento ha sido modificado, 'Válido' en cualquier otro caso.
     */
    private String cogerResultado(List<VerificationException> error) {
        // The status is "Válido" only when the chain has no errors and the signed content is
        // unchanged; any other case gives "Error".
        if(esValido(error) && esIntegro) {
            return "Válido";
        } else {
            return "Error";
        }
    }

    /**
     * Indica si la firma está libre de errores.
     * @param error de tipo List de VerificationException, lista de errores.
     * @return de tipo boolean, 'true' si la firma está libre de errores.
     */
    private boolean esValido(List<VerificationException> error) {
        if(error.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Indica si la firma es válida y el documento íntegro.
     * @return de tipo boolean, 'true' si está libre de errores.
     */
    public boolean cogerValido() {
        if(esValido == true && esIntegro == true) {
            return true;
        }
        return false;
    }

    /**
     * Recupera el identificador.
     * @return de tipo String, identificador.
     */
    public String cogerIdentificador() {
        return identificador;
    }

    /**
     * Genera un resumen.
     * @return de tipo String, nombre.
     * @throws DeclareException controlada.
     */
    public String cogerResumen() throws DeclareException {
        StringFast resumen = new StringFast(nombre);
        return resumen.aString();
    }

    /**
     * Recupera el sello de tiempo.
     * @return de tipo String, fecha del sello de tiempo.
     * @throws DeclareException controlada.
     */
    public String cogerSelloDeTiempo() throws DeclareException {
        StringFast fecha = new StringFast(selloDeTiempo);
        return fecha.aString();
    }

    /**
     * Compone un detalle de la firma.
     * @return de tipo String, detalle.
     * @throws DeclareException controlada.
     */
    public String cogerDetalle() throws DeclareException {
        StringFast detalle = new StringFast();
        detalle.incorporar("<b>Firmado por: </b>", cogerResumen());
        detalle.incorporarSalto();
        detalle.incorporar("<b>Identificador: </b>", cogerIdentificador());
        detalle.incorporarSalto();
        detalle.incorporar("<b>Estado: </b>", resultado);
        detalle.incorporarSalto();
        detalle.incorporar("<b>Referencia: </b>", referencia);
        detalle.incorporarSalto();
        // selloDeTiempo always has a value (the signing date as a fallback), so this line is shown
        // only when a verified time stamp actually exists.
        if(esSelloDeTiempo) {
            detalle.incorporar("<b>Sello de tiempo: </b>", cogerSelloDeTiempo());
            detalle.incorporarSalto();
        }
        // Example: "2 de 3" means the signature belongs to revision 2 out of 3 revisions in total.
        detalle.incorporar("<b>Posición de la firma: </b>", String.valueOf(posicionFirma), " de ", String.valueOf(cantidadFirma));
        detalle.incorporarSalto();
        detalle.incorporar("<b>Emitido por: </b>", emisor);
        detalle.incorporarSalto();
        detalle.incorporar(firma);
        detalle.incorporarSalto();
        detalle.incorporar(certificado);
        // Only the signature that covers the whole document adds this line.
        if(esUltimaFirma) {
            detalle.incorporar("Lectura completa");
            detalle.incorporarSalto();
            detalle.incorporarSalto();
        }
        detalle.incorporar("_______________________________________________________________________");
        detalle.incorporarSalto();
        detalle.incorporarSalto();
        detalle.incorporarSalto();
        return detalle.aString();
    }

}
