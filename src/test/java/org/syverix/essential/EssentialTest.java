/*
 * Checks the value helpers in this package: StringFast text cleaning, matching, random text, CSV
 * and HTML conversions; Figure arithmetic, rounding and padding; Sentence placeholder filling;
 * Declare guards; Condition choices; the small HTML fragments built by Vao; and Net's MAC and URL
 * checks. Each assertion pairs an input with the exact expected output.
 */
package org.syverix.essential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.testRich.TestRich;
import org.syverix.visualizationAccessObject.Vao;

/**
 * Las reglas de StringFast, Figure, Sentence, Declare, Condition y los fragmentos de Vao.
 */
public class EssentialTest extends TestRich {

	@Test
	public void stringFast() throws Exception {
		// Accents become plain letters, the slash is dropped, runs of spaces collapse and both
		// ends are trimmed.
		assertIgual("Nino Pena contrato.pdf", new StringFast("  Niño  Peña/ contrato.pdf ").transformarAModoCompatible().aString());
		// Whitespace alone counts as empty.
		assertTrue(new StringFast("   ").esVacio());
		assertFalse(new StringFast(" a ").esVacio());
		assertTrue(new StringFast("-7.5").esUnNumero());
		assertFalse(new StringFast("").esUnNumero());
		assertFalse(new StringFast("siete").esUnNumero());
		// Two nine-digit runs are found. Below, in aabb the pattern ab matches once.
		assertEquals(2, new StringFast("tel 987654321 y 912345678").buscarTodoPatronSimilar("\\d{9}").size());
		assertEquals(1, new StringFast("aabb").buscarTodoPatronSimilar("ab").size());
		assertIgual("ab", new StringFast("abc").eliminarUltimoCaracter().aString());
		// Removing the last character of an empty value gives empty rather than an error.
		assertIgual("", new StringFast().eliminarUltimoCaracter().aString());
		assertTrue(new StringFast().textoAleatorioEnMayusculas(32).aString().matches("[A-Z]{32}"));
		// A length of 0 is rejected.
		assertThrows(DeclareException.class, () -> new StringFast().textoAleatorioEnMayusculas(0));
		// The separator and newline are swapped for other characters and back, so a CSV field can
		// carry them.
		assertIgual("a¹b¼c", new StringFast("a;b\nc").transformarTextoACampoCsv().aString());
		assertIgual("a;b\nc", new StringFast("a¹b¼c").transformarCampoCsvATexto().aString());
	}

	@Test
	public void html() throws Exception {
		// The newline becomes <br />, the tab nine &nbsp;, the two spaces two &nbsp;, and escaped
		// tags are unescaped.
		assertIgual("uno<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;dos&nbsp;&nbsp;<b>",
				new StringFast("uno\n\tdos  &lt;b&gt;").transformarTextoAHtml().aString());
		// The reverse direction yields a single newline from the newline plus <br />, turns &nbsp;
		// into a space, and escapes the tag.
		assertIgual("uno\n &lt;b&gt;", new StringFast("uno\n<br />&nbsp;<b>").transformarHtmlATexto().aString());
		assertIgual("uno\n negrita", new StringFast("uno<br />&nbsp;<b>negrita</b>").eliminarEtiquetaHtml().aString());
		final Vao vao = new Vao();
		assertIgual("<a href=\"https://zalvofen.example\">ZalvoFen</a>", vao.hipervinculo("ZalvoFen", "https://zalvofen.example"));
		assertIgual("<form id=\"datos\" name=\"datos\" action=\"\" method=\"post\">campos</form>", vao.formulario("datos", "campos"));
		// A negative count of line breaks is rejected.
		assertThrows(DeclareException.class, () -> vao.salto(-1));
	}

	@Test
	public void figure() throws Exception {
		// The integer part drops the fraction toward zero: -12.75 gives -12.
		assertEquals(new Figure(-12), new Figure("-12.75").parteEntera());
		assertEquals(new Figure("0.75"), new Figure("12.75").parteDecimal());
		// Money keeps two decimals: 12.755 becomes 12.76.
		assertEquals(new Figure("12.76"), new Figure("12.755").aMoneda());
		// Empty text reads as zero.
		assertEquals(new Figure(0), new Figure(""));
		assertIgual("007", new Figure(7).rellenarConCerosDelante(3));
		// The sign counts toward the width: -5 padded to 3 gives -05.
		assertIgual("-05", new Figure(-5).rellenarConCerosDelante(3));
		assertEquals(new Figure(1), new Figure(0).incrementar());
		// The interval includes its lower bound; 10 falls outside 5..9.
		assertTrue(new Figure(5).perteneceAlIntervalo(new Figure(5), new Figure(9)));
		assertFalse(new Figure(10).perteneceAlIntervalo(new Figure(5), new Figure(9)));
		assertEquals(new Figure(8.0), new Figure(-2).potencia(new Figure(3)));
	}

	@Test
	public void sentenceDeclareYCondition() throws Exception {
		// Each ? of the pattern is filled in order. Values containing ? or a backslash are
		// inserted literally, and the third ? stays because only two values were given.
		assertIgual("¿a?=b\\c y ?", new Sentence("¿a?", "b\\c").reconstruir("?=? y ?"));
		assertThrows(DeclareException.class, () -> new Sentence((String) null));
		// excepcionSi throws on true and noExcepcionSi on false. vacio rejects a blank among
		// several values, negativo any negative one, and cero a zero.
		assertThrows(DeclareException.class, () -> Declare.excepcionSi(true, "Error ?", "uno"));
		assertThrows(DeclareException.class, () -> Declare.noExcepcionSi(false, "Error"));
		assertThrows(DeclareException.class, () -> Declare.vacio("a", " "));
		assertThrows(DeclareException.class, () -> Declare.negativo(1, -1));
		assertThrows(DeclareException.class, () -> Declare.cero(0));
		// Non-null values pass without throwing.
		Declare.nulo("a", "b");
		// si returns the first value when the condition is true; no returns the second.
		assertIgual("si", Condition.si(true, "si", "no"));
		assertIgual("no", Condition.no(true, "si", "no"));
	}

	@Test
	public void macSinDireccionFisica() throws Exception {
		// El nombre de este ordenador resuelve a 127.0.0.1, cuya interfaz no tiene dirección física.
		assertTrue(new Net().mac().matches("([0-9A-F]{2}-){5}[0-9A-F]{2}"));
		// A file URL does not count as existing on the internet.
		assertFalse(new Net().existeUrlEnInternet("file:///etc/hostname"));
	}
}
