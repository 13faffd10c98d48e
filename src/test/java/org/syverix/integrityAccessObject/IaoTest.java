/*
 * Tests Iao signing PDFs with test certificates. Signing adds the signer's identifier to the file
 * name, and verification reports validity, identifier and summary. Changed bytes fail
 * verification, and a second signer adds a second identifier. Unsigning restores the original
 * name. The second test covers renamed files, a certificate authority without OU, rejected
 * signings that must leave no open descriptors or temporary file, and unreadable input.
 */
package org.syverix.integrityAccessObject;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syverix.Documento;
import org.syverix.certificateAccessObject.Cao;
import org.syverix.errorAccessObject.IaoException;
import org.syverix.testRich.TestRich;

public class IaoTest extends TestRich {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void firmarVerificarYDesfirmar() throws Exception {
		final String pdf = Documento.pdf(carpeta.getRoot(), "contrato.pdf");

		// usuario1's certificate carries 12345678A, which is inserted before the extension.
		final IntegrityFirmado firmado = new Iao(pdf).firmadoFichero(Documento.certificado("usuario1"), Documento.CLAVE);
		assertIgual(new File(carpeta.getRoot(), "contrato.12345678A.pdf").getPath(), firmado.cogerDocumento());
		final ArrayList<IntegrityVerificado> verificado = new Iao(firmado.cogerDocumento()).verificado();
		assertEquals(1, verificado.size());
		assertTrue(verificado.get(0).cogerValido());
		assertIgual("12345678A", verificado.get(0).cogerIdentificador());
		assertIgual("USUARIO UNO", verificado.get(0).cogerResumen());

		// Un documento cambiado tras firmarlo no es válido, ni en su detalle.
		final byte[] cambiado = Files.readAllBytes(new File(firmado.cogerDocumento()).toPath());
		// Changing one byte makes the signed content no longer match its signature.
		cambiado[10]++;
		final File modificado = new File(carpeta.getRoot(), "modificado.12345678A.pdf");
		Files.write(modificado.toPath(), cambiado);
		final IntegrityVerificado alterado = new Iao(modificado.getPath()).verificado().get(0);
		assertFalse(alterado.cogerValido());
		assertThat(alterado.cogerDetalle(), containsString("<b>Estado: </b>Error"));

		// Signing the signed file with usuario2 adds 87654321B. The order of identifiers in the
		// name is not fixed, so both orders are accepted.
		final Iao dosFirmas = new Iao(new Iao(firmado.cogerDocumento())
				.firmadoFichero(Documento.certificado("usuario2"), Documento.CLAVE).cogerDocumento());
		final String nombre = dosFirmas.cogerDocumentoComoFao().cogerNombre();
		assertTrue(nombre, nombre.equals("contrato.12345678A.87654321B.pdf") || nombre.equals("contrato.87654321B.12345678A.pdf"));
		assertEquals(2, dosFirmas.cantidadFirma());
		// The identifiers in the name match the two signers.
		assertTrue(dosFirmas.esValidoNombreDocumento());
		for (final IntegrityVerificado firma : dosFirmas.verificado()) {
			assertTrue(firma.cogerValido());
		}

		final IntegrityDesfirmado desfirmado = dosFirmas.desfirmado();
		// Removing every signature returns the original path contrato.pdf.
		assertIgual(pdf, desfirmado.cogerDocumento());
		assertFalse(desfirmado.esFirmado());
	}

	@Test
	public void nombreCambiadoYFirmasRechazadas() throws Exception {
		final String pdf = Documento.pdf(carpeta.getRoot(), "contrato.pdf");
		final String firmado = new Iao(pdf).firmadoFichero(Documento.certificado("usuario1"), Documento.CLAVE).cogerDocumento();
		// The same signed content under a name whose identifier differs from the signer's.
		final File renombrado = new File(carpeta.getRoot(), "contrato.99999999R.pdf");
		Files.copy(new File(firmado).toPath(), renombrado.toPath());
		assertFalse(new Iao(renombrado.getPath()).esValidoNombreDocumento());
		// An unsigned file with no identifier in its name counts as valid.
		assertTrue(new Iao(pdf).esValidoNombreDocumento());
		// Sin identificadores en el nombre, el desfirmado se escribe sobre el mismo documento.
		final File copia = new File(carpeta.getRoot(), "copia.pdf");
		Files.copy(new File(firmado).toPath(), copia.toPath());
		assertFalse(new Iao(copia.getPath()).desfirmado().esFirmado());

		// La autoridad no tiene OU: no es un certificado válido para firmar.
		final KeyStore raiz = KeyStore.getInstance("pkcs12");
		try (FileInputStream fis = new FileInputStream(Documento.certificado("raiz"))) {
			raiz.load(fis, Documento.CLAVE.toCharArray());
		}
		final Cao autoridad = new Cao(raiz.getCertificate(raiz.aliases().nextElement()));
		assertFalse(autoridad.esCertificadoValido());
		assertIgual("", autoridad.cogerIdentificador());

		// Las firmas rechazadas no dejan ficheros abiertos.
		final int abiertos = new File("/proc/self/fd").list().length;
		// Three rejections: a file already signed with the same certificate, an expired
		// certificate, and a wrong password.
		assertThrows(IaoException.class, () -> new Iao(firmado).firmadoFichero(Documento.certificado("usuario1"), Documento.CLAVE));
		assertThrows(IaoException.class, () -> new Iao(pdf).firmadoFichero(Documento.certificado("caducado"), Documento.CLAVE));
		assertThrows(IaoException.class, () -> new Iao(pdf).firmadoFichero(Documento.certificado("usuario1"), "mala"));
		assertEquals(abiertos, new File("/proc/self/fd").list().length);
		// No temporary file is left next to the source PDF.
		assertFalse(new File(pdf + ".tmp").exists());

		// Un documento ilegible no pasa por no firmado.
		final File roto = new File(carpeta.getRoot(), "roto.pdf");
		Files.write(roto.toPath(), "no es un pdf".getBytes());
		// Bytes that are not a PDF throw instead of being reported as unsigned.
		assertThrows(IaoException.class, () -> new Iao(roto.getPath()).desfirmado());
	}
}
