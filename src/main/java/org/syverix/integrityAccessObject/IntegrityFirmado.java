package org.syverix.integrityAccessObject;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.OcspClientBouncyCastle;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;

import org.syverix.certificateAccessObject.Cao;
import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.IaoException;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

/**
 * Esta clase proporciona las herramientas necesarias para cerrar un documento Integrity.
 */
public final class IntegrityFirmado extends Integrity {

    /**
     * Almacena el certificado con el que se firmará el documento.
     */
    private Cao cao;

    /**
     * Crea un documento Integrity.
     * @param ficheroDestino de tipo String, localización que tendrá el documento.
     * @param ficheroFirma de tipo String, localización donde se localiza el fichero de general de donde extraer el certificado.
     * @param password de tipo String, contraseña con la cual se accede.
     * @throws DeclareException controlada.
     */
    public IntegrityFirmado(String ficheroDestino, String ficheroFirma, String password) throws DeclareException {
        super(ficheroDestino);
        iniciar(ficheroFirma, password);
    }

    /**
     * Crea un documento Integrity.
     * @param ficheroDestino de tipo String, localización que tendrá el documento.
     * @param alias de tipo String, alias del certificado con el cual se desea firmar.
     * @throws DeclareException controlada.
     */
    public IntegrityFirmado(String ficheroDestino, String alias) throws DeclareException {
        super(ficheroDestino);
        iniciar(alias);
    }

    /**
     * Inicia el documento.
     * @param ficheroFirma de tipo String, localización donde se localiza el fichero de general de donde extraer el certificado.
     * @param password de tipo String, contraseña con la cual se accede.
     * @throws DeclareException controlada.
     */
    private void iniciar(String ficheroFirma, String password) throws DeclareException {
        try {
            cao = new Cao(ficheroFirma, password);
            super.ponerDocumento(firmadoGenerar());
        } catch (IOException | DocumentException | GeneralSecurityException | NullPointerException e) {
            temporalEliminar();
            throw new IaoException(e, "Se ha producido un error al firmar, probablemente debido a la introducción incorrecta de la clave o el fichero de firma ? no es válido o no se disponen de permisos para escribir en disco o el documento ? tiene medidas de seguridad que evitan la modificación.", ficheroFirma, super.cogerDocumentoComoFao().cogerNombre());
        }
    }

    /**
     * Inicia el documento.
     * @param alias de tipo String, alias del certificado.
     * @throws DeclareException controlada.
     */
    private void iniciar(String alias) throws DeclareException {
        try {
            cao = new Cao(alias);
            super.ponerDocumento(firmadoGenerar());
        } catch (IOException | GeneralSecurityException | DocumentException | NullPointerException e) {
            temporalEliminar();
            throw new IaoException(e, "Se ha producido un error al firmar, probablemente debido a la no disposición de permisos para escribir en disco o el documento ? tiene medidas de seguridad que evitan la modificación.", cogerDocumentoComoFao().cogerNombre());
        }
    }

    /**
     * Firma el documento.
     * @return de tipo String, ruta donde se localiza el documento.
     * @throws DeclareException controlada.
     * @throws IOException controlada.
     * @throws DocumentException controlada.
     * @throws GeneralSecurityException controlada.
     */
    private String firmadoGenerar() throws DeclareException, IOException, DocumentException, GeneralSecurityException {
        // An empty or missing document stops here, before the certificate checks, so no temporary
        // or destination file is created for it.
        if(super.cogerDocumentoComoFao().longitud() == 0L) {
            throw new IaoException("El documento ? está vacío o no existe, recupera una copia anterior o genéralo nuevamente.", super.cogerDocumentoComoFao().cogerNombre());
        }
        if(cao.esCertificadoCaducado()) {
            throw new IaoException("La firma ? está caducada, recupera una versión no caducada o comunícate con la entidad certificadora para revocar está firma y obtener una nueva.", cao.cogerIdentificador());
        }
        if(!cao.esCertificadoValido()) {
            throw new IaoException("La firma ? no es compatible con ACCV o FNMT.", cao.cogerIdentificador());
        }
        // This check runs last, after the expiry and validity checks, so a repeated but expired
        // certificate is reported as expired.
        if(esFirmaRepetida()) {
            throw new IaoException("La firma ? ya se encuentra en el documento a firmar.", cao.cogerIdentificador());
        }
        return firmadoGenerarProceso();
    }

    /**
     * Indica si existe la firma.
     * @return de tipo boolean, 'true' si existe la firma.
     * @throws DeclareException controlada.
     */
    private boolean esFirmaRepetida() throws DeclareException {
        // A document without signatures cannot repeat one, so its signatures are only read when it
        // is already signed.
        if(super.esFirmado()) {
            ArrayList<IntegrityVerificado> listaVerificado = new ArrayListIntegrityVerificado(super.cogerDocumento());
            HashSet<String> conjunto = new HashSet<>();
            for(IntegrityVerificado verificado : listaVerificado) {
                conjunto.add(verificado.cogerIdentificador());
            }
            int antes = conjunto.size();
            // If adding the current identifier leaves the set size unchanged, an existing
            // signature already carries that identifier.
            conjunto.add(cao.cogerIdentificador());
            int despues = conjunto.size();
            if(antes == despues) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Firma el documento.
     * @return de tipo String, ruta donde se localiza el documento.
     * @throws DeclareException controlada.
     * @throws IOException controlada.
     * @throws DocumentException controlada.
     * @throws GeneralSecurityException controlada.
     */
    private String firmadoGenerarProceso() throws DeclareException, IOException, DocumentException, GeneralSecurityException {
        // Flattening runs only before the first signature, because rewriting the form of a signed
        // document would change the bytes that earlier signatures cover.
        String aplanado = aplanarFormularioSiNoEstaFirmado();
        PdfReader reader = new PdfReader(aplanado);
        String destino = firmadoDestino();
        FileOutputStream fos = new FileOutputStream(destino);
        // This is set only after the stamper has been closed and the stream flushed, so any
        // exception before that point deletes the destination in the finally block.
        boolean firmado = false;
        try {
            // Append mode keeps earlier revisions untouched, so previous signatures remain
            // verifiable; '\0' keeps the PDF version of the source.
            PdfStamper anadidor = PdfStamper.createSignature(reader, fos, '\0', null, true);
            PdfSignatureAppearance appearance = firmadoApariencia(anadidor);
            ExternalSignature es = new PrivateKeySignature(cao.cogerPrivateKey(), DigestAlgorithms.SHA256, null);
            ExternalDigest digest = new BouncyCastleDigest();
            OcspClient ocsp = new OcspClientBouncyCastle();
            // Passing 0 as the size estimate leaves the reserved signature space to the library;
            // no CRLs are sent, only OCSP and the time stamp server.
            MakeSignature.signDetached(appearance, digest, es, cao.cogerChain(), null, ocsp, Cao.servidorDeSelloDeTiempo(), 0, MakeSignature.CryptoStandard.CMS);
            anadidor.close();
            fos.flush();
            firmado = true;
        } finally {
            fos.close();
            reader.close();
            // Un firmado fallido no deja un documento firmado a medias.
            if(!firmado) {
                new Fao(destino).eliminarSiExiste();
            }
        }
        // The flattened temporary copy is no longer needed once the signed file exists; on the
        // first signature it was the input to the reader.
        super.temporalEliminar();
        return destino;
    }

    /**
     * Aplana el documento si no está firmado.
     * @return de tipo String, ruta donde se localiza el documento aplanado.
     * @throws IOException controlada.
     * @throws DocumentException controlada.
     * @throws DeclareException controlada.
     */
    private String aplanarFormularioSiNoEstaFirmado() throws IOException, DocumentException, DeclareException {
        // The flattened copy goes to the temporary file, never over the original, so a failure
        // leaves the source document intact.
        if(!super.esFirmado()) {
            PdfReader reader = new PdfReader(super.cogerDocumento());
            FileOutputStream fos = new FileOutputStream(super.temporal());
            try {
                PdfStamper stamper = new PdfStamper(reader, fos, '\0');
                stamper.setFormFlattening(true);
                stamper.close();
                fos.flush();
            } finally {
                fos.close();
                reader.close();
            }
            return super.temporal();
        }
        return super.cogerDocumento();
    }

    /**
     * Establece la ruta del documento firmado.
     * @return de tipo String, ruta completa del documento firmado.
     * @throws DeclareException controlada.
     */
    private String firmadoDestino() throws DeclareException {
        String nombre = super.cogerDocumentoComoFao().cogerNombreSinExtension();
        // Only the part before the first extension separator is kept, so identifiers added to the
        // name by earlier signings are dropped and rebuilt below.
        String[] lista = nombre.split(Fao.SEPARADOR_DE_EXTENSION_EXPRESION_REGULAR_ESCAPADA);
        ArrayList<IntegrityVerificado> listaVerificado = new ArrayListIntegrityVerificado(super.cogerDocumento());
        HashSet<String> listaIdentificador = new HashSet<>();
        for(IntegrityVerificado verificado : listaVerificado) {
            listaIdentificador.add(verificado.cogerIdentificador());
        }
        // Because this is a set, an identifier that is already present appears only once; HashSet
        // iteration order is unspecified, so the order of identifiers in the name can vary.
        listaIdentificador.add(cao.cogerIdentificador());
        StringFast lineaIdentificador = new StringFast();
        for(String identificador : listaIdentificador) {
            lineaIdentificador.incorporar(identificador, ".");
        }
        StringFast denominacion = new StringFast(lista[0]);
        StringFast destino = new StringFast(super.cogerDocumentoComoFao().cogerDirectorio().aString(), denominacion.transformarAModoCompatible().aString(), ".", lineaIdentificador.eliminarUltimoCaracter().aString(), ".", Application.PDF);
        return destino.aString();
    }

    /**
     * Establece la apariencia del documento.
     * @param anadidor de tipo PdfStamper.
     * @return de tipo PdfSignatureAppearance, apariencia del documento.
     * @throws DeclareException controlada.
     * @throws BadElementException controlada.
     * @throws IOException controlada.
     */
    private PdfSignatureAppearance firmadoApariencia(PdfStamper anadidor) throws DeclareException, BadElementException, IOException {
        PdfSignatureAppearance appearance = anadidor.getSignatureAppearance();
        // NOT_CERTIFIED makes this an approval signature, which still allows further signatures to
        // be appended later.
        appearance.setCertificationLevel(PdfSignatureAppearance.NOT_CERTIFIED);
        StringFast sf = new StringFast();
        appearance.setReason(sf.hoy().aString());
        int cantidadFirma = super.cantidadFirma();
        // Signature boxes are 100 wide and 130 tall, four per row, with columns starting at x=100.
        // Example: the 6th signature (cantidadFirma=5) goes in column 1 and row 1, covering x
        // 200–300 and y 230–360.
        int xInicio = 0 + 100 * ((cantidadFirma % 4) + 1);
        int yInicio = 100 + 130 * (cantidadFirma / 4);
        int xFinal = 100 + 100 * ((cantidadFirma % 4) + 1);
        int yFinal = 230 + 130 * (cantidadFirma / 4);
        StringFast milisegundos = new StringFast().tiempoEnMilisegundos();
        // The field name comes from the current milliseconds, so each signing adds a new field on
        // page 1 instead of reusing an existing name.
        appearance.setVisibleSignature(new Rectangle(xInicio, yInicio, xFinal, yFinal), 1, milisegundos.aString());
        appearance.setImage(Image.getInstance(Application.ESCUDO));
        return appearance;
    }

}
