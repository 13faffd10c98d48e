/*
 * Test helpers that build a one-page PDF in a given folder and resolve the absolute path of a
 * PKCS#12 certificate under src/test/resources by its base name.
 */
package org.syverix;

import java.io.File;
import java.io.FileOutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Documentos y certificados de las pruebas.
 */
public final class Documento {

	public static final String CLAVE = "zalvofen";

	/**
	 * Appends .p12 itself, so callers pass the bare name.
	 */
	public static String certificado(final String nombre) {
		return new File("src/test/resources/" + nombre + ".p12").getAbsolutePath();
	}

	/**
	 * The Document is closed inside the try, so iText finishes the PDF before the stream closes.
	 * The returned path is absolute.
	 */
	public static String pdf(final File carpeta, final String nombre) throws Exception {
		final File fichero = new File(carpeta, nombre);
		final Document documento = new Document();
		try (FileOutputStream fos = new FileOutputStream(fichero)) {
			PdfWriter.getInstance(documento, fos);
			documento.open();
			documento.add(new Paragraph("Documento de prueba " + nombre));
			documento.close();
		}
		return fichero.getAbsolutePath();
	}
}
