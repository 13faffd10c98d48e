package org.syverix.mailAccessObject;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syverix.errorAccessObject.MaoException;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MaoTest {

	private GreenMail servidor;

	@Before
	public void arrancar() {
		// The fixed port 3025 must be free for the server to start.
		servidor = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		servidor.setUser("origen@zalvofen.es", "origen@zalvofen.es", "clave");
		servidor.start();
	}

	@After
	public void parar() {
		servidor.stop();
	}

	/**
	 * Returns a Mao authenticated with the correct password.
	 */
	private static Mao mao() throws Exception {
		final Mao mao = new Mao("127.0.0.1", "3025");
		mao.autentificar("origen@zalvofen.es", "clave");
		return mao;
	}

	@Test
	public void enviar() throws Exception {
		// Recipients are split on ; and ,. The malformed mal@ is skipped, so two messages arrive.
		// The body's newline becomes <br />.
		assertTrue(mao().enviar("uno@zalvofen.es; mal@, dos@zalvofen.es", "Asunto", "Hola\nmundo"));
		final MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(2, recibidos.length);
		assertEquals("Asunto", recibidos[0].getSubject());
		assertThat(GreenMailUtil.getBody(recibidos[0]), containsString("Hola<br />mundo"));
	}

	@Test
	public void sinAsuntoNiDestino() throws Exception {
		// A blank subject, or only invalid recipients, returns false and sends nothing.
		assertFalse(mao().enviar("uno@zalvofen.es", " ", "Hola"));
		assertFalse(mao().enviar("mal@", "Asunto", "Hola"));
		assertEquals(0, servidor.getReceivedMessages().length);
	}

	@Test
	public void claveErronea() throws Exception {
		final Mao mao = new Mao("127.0.0.1", "3025");
		mao.autentificar("origen@zalvofen.es", "mala");
		// autentificar accepts the wrong password; the failure appears as MaoException only when
		// sending.
		assertThrows(MaoException.class, () -> mao.enviar("uno@zalvofen.es", "Asunto", "Hola"));
	}
}
