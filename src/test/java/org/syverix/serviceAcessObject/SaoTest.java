/*
 * Tests Sao SOAP calls against an in-process HttpServer. For each request, the handler echoes back
 * the operation name followed by the list of text values found in the request body. Sao builds its
 * request from the address, namespace, operation and arguments, and cogerValor returns the reply's
 * text.
 */
package org.syverix.serviceAcessObject;

import static org.junit.Assert.assertThrows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syverix.errorAccessObject.SaoException;
import org.syverix.testRich.TestRich;

import com.sun.net.httpserver.HttpServer;

/**
 * Contra un servicio SOAP en 127.0.0.1 que responde con la operación y los textos recibidos.
 */
public class SaoTest extends TestRich {

	private HttpServer servidor;
	private String direccion;

	@Before
	public void arrancar() throws Exception {
		// Port 0 lets the system pick a free port. The URL is built from the bound port after
		// start.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/servicio", intercambio -> {
			final String peticion = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Skips past the first Body> (5 characters) so that only the body content is parsed.
			final String cuerpo = peticion.substring(peticion.indexOf("Body>") + 5);
			// The first element in the body, namespace prefix removed, is the operation name.
			final Matcher operacion = Pattern.compile("<(?:\\w+:)?(\\w+)[ >]").matcher(cuerpo);
			operacion.find();
			final List<String> textos = new ArrayList<String>();
			// Every text between tags becomes an argument; the list prints as [1, 2, 3].
			final Matcher texto = Pattern.compile(">([^<]+)<").matcher(cuerpo);
			while (texto.find()) {
				textos.add(texto.group(1));
			}
			final byte[] respuesta = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<soapenv:Body><r:respuesta xmlns:r=\"urn:prueba\"><return xsi:type=\"xsd:string\">" + operacion.group(1)
					+ textos + "</return></r:respuesta></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The length is announced in the headers, and closing the stream ends the exchange.
			intercambio.sendResponseHeaders(200, respuesta.length);
			try (OutputStream salida = intercambio.getResponseBody()) {
				salida.write(respuesta);
			}
		});
		servidor.start();
		direccion = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/servicio";
	}

	@After
	public void parar() {
		servidor.stop(0);
	}

	@Test
	public void llamar() throws Exception {
		assertIgual("hora[]", new Sao(direccion, "urn:prueba", "hora").cogerValor());
		// An empty argument array behaves like no arguments.
		assertIgual("hora[]", new Sao(direccion, "urn:prueba", "hora", new String[0]).cogerValor());
		assertIgual("saludar[Ana]", new Sao(direccion, "urn:prueba", "saludar", "Ana").cogerValor());
		assertIgual("sumar[1, 2, 3]", new Sao(direccion, "urn:prueba", "sumar", "1", "2", "3").cogerValor());
	}

	@Test
	public void direccionErronea() {
		// Port 1 refuses the connection, so the constructor itself throws, which shows the call
		// happens on construction.
		assertThrows(SaoException.class, () -> new Sao("http://127.0.0.1:1/servicio", "urn:prueba", "hora"));
	}
}
