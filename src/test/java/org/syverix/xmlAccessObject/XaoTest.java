/*
 * Checks Xao's reading, editing and error handling against small XML strings. Each test builds a
 * fresh Xao, so no cursor or edit carries over between tests. Several reads depend on cursor
 * methods (siguienteHijo, siguienteAtributo) having moved first.
 */
package org.syverix.xmlAccessObject;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.syverix.errorAccessObject.XaoException;
import org.syverix.testRich.TestRich;

public class XaoTest extends TestRich {

	/**
	 * Shared fixture: a root with two attributes and two children whose texts, "uno" and "dos",
	 * let assertions tell the children apart.
	 */
	private static final String XML = "<persona nombre=\"Ana\" edad=\"30\"><hijo>uno</hijo><hijo>dos</hijo></persona>";

	@Test
	public void leer() throws Exception {
		final Xao xao = new Xao(XML);
		assertIgual("persona", xao.cogerNombreDelPadre());
		assertEquals(2, xao.cantidadHijo());
		// The cursor starts before the first child, so one advance makes cogerHijoActual return
		// the "uno" child. The same holds for attributes, where the first is "nombre".
		assertTrue(xao.siguienteHijo());
		assertThat(xao.cogerHijoActual(), containsString("<hijo>uno</hijo>"));
		assertTrue(xao.siguienteAtributo());
		assertIgual("nombre", xao.cogerAtributoActual());
		assertIgual("30", xao.cogerValorAtributo("edad"));
		// The XPath index is 1-based, so hijo[2] is the second child, "dos".
		assertThat(xao.cogerHijoConRuta("/persona/hijo[2]"), containsString("dos"));
		assertFalse(xao.existeHijoConRuta("/persona/nieto"));
		assertIgual("Ana", xao.cogerValorAtributoConRuta("/persona", "nombre"));
		// aForm renders the root name as a heading, then one text input per attribute in document
		// order.
		assertIgual("<h3>persona</h3><input type=\"text\" value=\"Ana\" name=\"nombre\" />"
				+ "<input type=\"text\" value=\"30\" name=\"edad\" />", xao.aForm());
	}

	@Test
	public void modificar() throws Exception {
		final Xao xao = new Xao(XML);
		// Inserting at the start makes "cero" the first child, which the single siguienteHijo
		// below reaches; the count goes from 2 to 3.
		xao.incorporarHijoAlPrincipio("<hijo>cero</hijo>");
		xao.ponerAtributo("ciudad", "Vigo");
		xao.ponerTexto("hola");
		assertEquals(3, xao.cantidadHijo());
		xao.siguienteHijo();
		assertThat(xao.cogerHijoActual(), containsString("cero"));
		assertIgual("Vigo", xao.cogerValorAtributo("ciudad"));
		assertIgual("hola", xao.cogerTexto());
	}

	@Test
	public void codigoYErrores() throws Exception {
		// The <% %> and <?php ?> blocks are not valid XML. The <b> inside quotes must survive
		// verbatim in cogerPadre, including after the edit on the next lines.
		final Xao xao = new Xao("<pagina><p><% out.print(\"<b>\"); %></p><?php echo 1; ?></pagina>");
		assertThat(xao.cogerPadre(), containsString("<% out.print(\"<b>\"); %>"));
		assertThat(xao.cogerPadre(), containsString("<?php echo 1; ?>"));
		xao.incorporarHijoAlFinal("<p>fin</p>");
		assertThat(xao.cogerPadre(), containsString("<% out.print(\"<b>\"); %>"));
		// An unclosed hijo element must fail at construction with XaoException.
		assertThrows(XaoException.class, () -> new Xao("<persona><hijo></persona>"));
		// The second argument names the encoding; the ñ must survive in both the text and the
		// serialized root, next to an embedded code block.
		final Xao latin = new Xao("<p>año <% x %></p>", "ISO-8859-1");
		assertThat(latin.cogerTexto(), containsString("año"));
		assertThat(latin.cogerPadre(), containsString("año"));
		assertThat(latin.cogerPadre(), containsString("<% x %>"));
		// A malformed path must raise XaoException rather than return a value.
		assertThrows(XaoException.class, () -> new Xao(XML).cogerHijoConRuta("/persona/["));
	}
}
