/*
 * Checks Fao name splitting, parent directory, size, listing and deletion on a three-byte file
 * inside a temporary folder.
 */
package org.syverix.fileAccessObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syverix.testRich.TestRich;

public class FaoTest extends TestRich {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void nombreDirectorioYListado() throws Exception {
		// The name has two dots, and only the last one separates the extension.
		final File pdf = carpeta.newFile("contrato.12345678A.pdf");
		Files.write(pdf.toPath(), new byte[] { 1, 2, 3 });
		// A folder whose name contains a dot must be left out of the file listing.
		carpeta.newFolder("sub.dir");
		final Fao fao = new Fao(pdf);

		assertIgual("contrato.12345678A", fao.cogerNombreSinExtension());
		assertIgual("pdf", fao.cogerExtension());
		// Splitting the name without extension on the escaped dot gives contrato and 12345678A.
		assertEquals(2, fao.cogerNombreSinExtension().split(Fao.SEPARADOR_DE_EXTENSION_EXPRESION_REGULAR_ESCAPADA).length);
		// cogerDirectorio appends a separator to the absolute parent path.
		assertIgual(carpeta.getRoot().getAbsolutePath() + File.separator, fao.cogerDirectorio().aString());
		assertEquals(3, fao.longitud());

		assertEquals(1, fao.cogerDirectorio().listarSoloFichero().size());
		assertIgual(pdf.getPath(), fao.cogerDirectorio().listarSoloFichero().get(0).aString());

		fao.eliminarSiExiste();
		assertTrue(fao.noExiste());
		// A missing file reports length 0.
		assertEquals(0, fao.longitud());
		// Deleting again must not throw.
		fao.eliminarSiExiste();
	}
}
