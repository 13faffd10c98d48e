package org.syverix.reflectionAccessObject;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.syverix.errorAccessObject.RaoException;
import org.syverix.testRich.TestRich;

public class RaoTest extends TestRich {

	@Test
	public void comandoMetodoYPropiedad() throws Exception {
		final Rao rao = new Rao();
		assertIgual("hola\n", rao.ejecutarComando("echo hola"));
		assertIgual("zalvoFen", rao.metodoReflexion("java.lang.String", "concat", "zalvoFen"));
		assertIgual("true", rao.metodoReflexion("java.util.ArrayList", "isEmpty"));
		assertIgual("0", rao.propiedadReflexion("java.awt.Point", "x"));
	}

	@Test
	public void inexistentes() {
		final Rao rao = new Rao();
		assertThrows(RaoException.class, () -> rao.metodoReflexion("org.syverix.NoExiste", "nada"));
		assertThrows(RaoException.class, () -> rao.propiedadReflexion("java.awt.Point", "z"));
		assertThrows(RaoException.class, () -> rao.ejecutarComando("/no/existe"));
	}
}
