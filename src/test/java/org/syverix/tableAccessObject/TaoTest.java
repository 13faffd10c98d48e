/*
 * Tests Tao, a table of strings read from ;-separated CSV text or a list of lines. It covers
 * comparison, size, adding and removing rows and columns, transposing and sorting, and output as
 * CSV, an HTML table and form inputs. It also checks rejected edits and an empty table.
 */
package org.syverix.tableAccessObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.testRich.TestRich;

public class TaoTest extends TestRich {

	private static final String CSV = "nombre;edad\nluis;30\nana;25\n";

	@Test
	public void crearModificarYTransformar() throws Exception {
		final Tao tao = new Tao(CSV);
		// The header counts as a row, so three lines give alto 3.
		assertTrue(tao.esIgualA(new String[][] { { "nombre", "edad" }, { "luis", "30" }, { "ana", "25" } }));
		assertTrue(tao.esIgualA(new ArrayList<String>(Arrays.asList("nombre;edad", "luis;30", "ana;25"))));
		assertEquals(3, tao.alto());
		assertEquals(2, tao.ancho());

		// Trace: eva;41 becomes row 3, and the ciudad column is added. Row 1 (luis) is then
		// removed, and then column 0 (nombre), leaving edad;ciudad, 25;Vigo and 41;Lugo.
		tao.incorporarFilaAlFinal(new String[] { "eva", "41" });
		tao.incorporarColumnaAlFinal(new String[] { "ciudad", "Jaén", "Vigo", "Lugo" });
		tao.borrarFila(1);
		tao.borrarColumnaAlPrincipio();
		assertIgual("edad;ciudad\n25;Vigo\n41;Lugo\n", tao.aCsv());
		assertArrayEquals(new String[] { "25", "Vigo" }, tao.aString()[1]);

		// Transposing turns each column into a row.
		assertIgual("edad;25;41\nciudad;Vigo;Lugo\n", tao.aTraspuesta().aCsv());
		// ordenar sorts every row, header included, as text, so rows starting with digits come
		// before edad.
		assertIgual("25;Vigo\n41;Lugo\nedad;ciudad\n", tao.ordenar().aCsv());
		assertFalse(tao.esIgualA(CSV));
	}

	@Test
	public void filaIncompatibleYTablaVacia() throws Exception {
		final Tao tao = new Tao(CSV);
		// A row of the wrong width, or an index past the end, is rejected, and the table keeps its
		// three rows.
		assertThrows(DeclareException.class, () -> tao.incorporarFila(new String[] { "solo" }, 1));
		assertThrows(DeclareException.class, () -> tao.incorporarFila(new String[] { "a", "b" }, 9));
		assertThrows(DeclareException.class, () -> tao.borrarFila(3));
		assertEquals(3, tao.alto());
		tao.borrarColumna(1);
		tao.borrarColumna(0);
		// Removing the last column leaves height 0, and a new column can then start the table
		// again.
		assertEquals(0, tao.alto());
		tao.incorporarColumnaAlPrincipio(new String[] { "x", "y" });
		assertIgual("x\ny\n", tao.aCsv());
		// Una celda vacía al final de la fila se conserva.
		assertIgual("nombre;edad\nluis;\n", new Tao("nombre;edad\nluis;\n").aCsv());
		// The list constructor also keeps the empty trailing cell.
		assertIgual("nombre;edad\nluis;\n", new Tao(new ArrayList<String>(Arrays.asList("nombre;edad", "luis;"))).aCsv());
	}

	@Test
	public void html() throws Exception {
		final Tao tao = new Tao(CSV);
		// The header uses th cells, and data rows alternate impar and par classes, starting with
		// impar.
		assertIgual("<table><tr><th>nombre</th><th>edad</th></tr>"
				+ "<tr><td class=\"impar\">luis</td><td class=\"impar\">30</td></tr>"
				+ "<tr><td class=\"par\">ana</td><td class=\"par\">25</td></tr></table>", tao.aHtml());
		// Each cell becomes a text input named after its column header, and each row ends with two
		// <br />.
		assertIgual("<input type=\"text\" value=\"luis\" name=\"nombre\" /><input type=\"text\" value=\"30\" name=\"edad\" /><br /><br />"
				+ "<input type=\"text\" value=\"ana\" name=\"nombre\" /><input type=\"text\" value=\"25\" name=\"edad\" /><br /><br />",
				tao.aForm());
	}
}
