/*
 * Tests Pao, which reads a source PDF and writes a destination copy with additions placed at a
 * cursor. The additions are text, a file image, several generated code images and a stamp with
 * annotations. The output is reopened with iText to check the text and count the image resources.
 * A second test checks that a missing source leaves no destination and that a failed stamp still
 * allows finalizar.
 */
package org.syverix.pdfAccessObject;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syverix.Documento;
import org.syverix.errorAccessObject.PaoException;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

public class PaoTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void incorporarTextoImagenesCodigosYSello() throws Exception {
		final String origen = Documento.pdf(carpeta.getRoot(), "origen.pdf");
		final String destino = new File(carpeta.getRoot(), "destino.pdf").getPath();
		// The source has one page. finalizar is called before the destination is read back.
		final Pao pao = new Pao(origen, destino);
		assertEquals(1, pao.cogerCantidadPagina());

		// ponerCursor takes x, y and the page, and the following drawing calls use that position.
		pao.ponerCursor(50, 700, 1);
		pao.incorporarTexto("Sellado por ZalvoFen");
		pao.ponerCursor(50, 500, 1);
		pao.ponerForma(50, 90, 60, true);
		pao.incorporarImagenFichero("escudo.png");
		pao.incorporarImagenQr("https://zalvofen.example");
		pao.incorporarImagenEan("4006381333931");
		pao.incorporarImagenPdf471("ZalvoFen");
		pao.incorporarImagenDataMatrix("ZalvoFen");
		// The annotation text is drawn over the stamp image with the colour, font and position set
		// below.
		final Anotacion anotacion = new Anotacion("12345678A");
		anotacion.ponerColor(200, 0, 0);
		anotacion.ponerFuente(Anotacion.FUENTE_VERDANA, Anotacion.ESTILO_BOLD, 14);
		anotacion.ponerPosicion(10, 60);
		final ArrayList<Anotacion> lista = new ArrayList<Anotacion>();
		lista.add(anotacion);
		pao.incorporarSello("escudo.png", lista);
		pao.finalizar();

		final PdfReader reader = new PdfReader(destino);
		assertThat(PdfTextExtractor.getTextFromPage(reader, 1), containsString("Sellado por ZalvoFen"));
		final PdfDictionary recursos = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
		// Seis imágenes y la máscara del escudo transparente.
		assertEquals(7, recursos.getAsDict(PdfName.XOBJECT).size());
		reader.close();
	}

	@Test
	public void origenInexistente() throws Exception {
		final File destino = new File(carpeta.getRoot(), "destino.pdf");
		// A missing source throws and must not leave a destination file behind.
		assertThrows(PaoException.class, () -> new Pao(new File(carpeta.getRoot(), "no.pdf").getPath(), destino.getPath()));
		assertFalse(destino.exists());
		final Pao pao = new Pao(Documento.pdf(carpeta.getRoot(), "origen.pdf"), destino.getPath());
		pao.ponerCursor(50, 500, 1);
		// A missing stamp image throws, yet the same Pao can still be finalised afterwards.
		assertThrows(PaoException.class, () -> pao.incorporarSello("no.png", new ArrayList<Anotacion>()));
		pao.finalizar();
	}
}
