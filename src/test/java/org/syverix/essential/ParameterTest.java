/*
 * Checks Parameter reading a configuration value and a configuracion.xml file in the working
 * directory. Also checks Log, which fills ? placeholders and writes through log4j's root logger.
 */
package org.syverix.essential;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.ParameterException;
import org.syverix.testRich.TestRich;

public class ParameterTest extends TestRich {

	@Test
	public void cfgYXml() throws Exception {
		final Parameter parameter = new Parameter();
		// A known key returns its value; an unknown one throws DeclareException.
		assertIgual("ZalvoFen 1.0", parameter.propiedadCfg("version"));
		assertThrows(DeclareException.class, () -> parameter.propiedadCfg("no_existe"));
		// While configuracion.xml is absent, any XML lookup throws ParameterException.
		assertThrows(ParameterException.class, () -> parameter.propiedadXml("servidor"));

		final File xml = new File("configuracion.xml");
		// The relative File resolves to the working directory. The finally block deletes it so
		// later runs start without it.
		Files.write(xml.toPath(), "<configuracion><servidor>127.0.0.1</servidor></configuracion>".getBytes(StandardCharsets.UTF_8));
		try {
			assertIgual("127.0.0.1", parameter.propiedadXml("servidor"));
			// A tag missing from an existing file throws DeclareException, unlike a missing file.
			assertThrows(DeclareException.class, () -> parameter.propiedadXml("puerto"));
		} finally {
			xml.delete();
		}
	}

	@Test
	public void log() throws Exception {
		final StringWriter salida = new StringWriter();
		Log.info("Firmado ? por ?", "contrato.pdf", "12345678A");
		final Logger raiz = Logger.getRootLogger();
		// After a Log call, the root logger already has a console appender named consola.
		assertTrue(raiz.getAppender("consola") instanceof ConsoleAppender);
		final WriterAppender captura = new WriterAppender(new SimpleLayout(), salida);
		// The capturing appender is removed before asserting, so it does not linger into other
		// tests.
		raiz.addAppender(captura);
		Log.warn("Aviso ?", "uno");
		raiz.removeAppender(captura);
		// SimpleLayout prints the level, a dash and the message, with ? replaced by uno.
		assertThat(salida.toString(), containsString("WARN - Aviso uno"));
	}
}
