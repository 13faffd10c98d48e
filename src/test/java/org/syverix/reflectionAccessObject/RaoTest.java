/*
 * Checks Rao running shell commands and calling methods or reading fields by reflection, with
 * every result returned as a string. Missing classes, fields and commands raise RaoException.
 */
package org.syverix.reflectionAccessObject;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.syverix.errorAccessObject.RaoException;
import org.syverix.testRich.TestRich;

public class RaoTest extends TestRich {

	/** Una variable pública sin valor, leída por reflexión. */
	public String vacia;

	@Test(timeout = 60000)
	public void comandoMetodoYPropiedad() throws Exception {
		final Rao rao = new Rao();
		// Standard output is returned with its trailing newline.
		assertIgual("hola\n", rao.ejecutarComando("echo hola"));
		// Un comando que llena su salida de error termina igual.
		assertIgual("pom.xml\n", rao.ejecutarComando("ls pom.xml" + " /no/existe".repeat(2000)));
		// The object is built empty, so concat on an empty String returns just the argument.
		assertIgual("zalvoFen", rao.metodoReflexion("java.lang.String", "concat", "zalvoFen"));
		assertIgual("true", rao.metodoReflexion("java.util.ArrayList", "isEmpty"));
		// A void method yields an empty string.
		assertIgual("", rao.metodoReflexion("java.util.ArrayList", "clear"));
		assertIgual("0", rao.propiedadReflexion("java.awt.Point", "x"));
		// A null field yields an empty string.
		assertIgual("", rao.propiedadReflexion(RaoTest.class.getName(), "vacia"));
	}

	@Test
	public void inexistentes() {
		final Rao rao = new Rao();
		assertThrows(RaoException.class, () -> rao.metodoReflexion("org.syverix.NoExiste", "nada"));
		assertThrows(RaoException.class, () -> rao.propiedadReflexion("java.awt.Point", "z"));
		// A command that cannot be started throws RaoException.
		assertThrows(RaoException.class, () -> rao.ejecutarComando("/no/existe"));
	}
}
