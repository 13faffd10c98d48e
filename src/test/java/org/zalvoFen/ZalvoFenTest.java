/*
 * Drives the ZalvoFen Swing windows end to end, pressing buttons and filling fields as a user
 * would. @BeforeClass starts Menu once, and every test shares that running application. Each test
 * must therefore leave Menu showing again, which cerrar waits for. The helpers poll
 * Window.getWindows for the expected window, set text fields in component-tree order on the event
 * thread, click asynchronously and read or accept the Mensaje dialogs. Documento supplies the PDFs
 * and certificates.
 */
package org.zalvoFen;

import static org.junit.Assert.assertEquals;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.syverix.Documento;
import org.syverix.integrityAccessObject.Iao;

/**
 * Las ventanas de ZalvoFen, manejadas como lo hace un usuario desde el menú.
 */
public class ZalvoFenTest {

	/**
	 * A fresh folder is created for each test. The signed output files appear next to their inputs
	 * in it, where the assertions look for them.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void arrancar() throws Exception {
		// The application is started on the event thread, and the class setup blocks until the
		// Menu window is visible.
		SwingUtilities.invokeLater(() -> Menu.main(new String[0]));
		esperar(Menu.class);
	}

	/**
	 * Polls every 100 ms, at most 600 times (about 60 s), and returns the first showing window of
	 * the class; otherwise it fails with AssertionError.
	 */
	private static <T extends Window> T esperar(final Class<T> clase) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (final Window ventana : Window.getWindows()) {
				if (clase.isInstance(ventana) && ventana.isShowing()) {
					return clase.cast(ventana);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No se abre " + clase.getSimpleName());
	}

	/**
	 * Depth-first search in component order. The list order decides which field escribir fills
	 * first and what get(0) returns.
	 */
	private static <T extends Component> List<T> buscar(final Container contenedor, final Class<T> clase) {
		final List<T> lista = new ArrayList<T>();
		for (final Component componente : contenedor.getComponents()) {
			if (clase.isInstance(componente)) {
				lista.add(clase.cast(componente));
			}
			if (componente instanceof Container) {
				lista.addAll(buscar((Container) componente, clase));
			}
		}
		return lista;
	}

	/** Pulsa el botón y espera a que la ventana se oculte, como hace al abrir otra o al cerrarse. */
	private static void pulsar(final Window ventana, final String texto) throws InterruptedException {
		// Matches the exact button text and clicks on the event thread. It then waits up to 60 s
		// for the window to stop showing, because the clicked windows hide while another window or
		// message is open.
		for (final AbstractButton boton : buscar(ventana, AbstractButton.class)) {
			if (texto.equals(boton.getText())) {
				SwingUtilities.invokeLater(boton::doClick);
				for (int i = 0; i < 600 && ventana.isShowing(); i++) {
					Thread.sleep(100);
				}
				return;
			}
		}
		throw new AssertionError("No hay botón " + texto);
	}

	/**
	 * Sets the first textos.length fields in tree order. invokeAndWait makes the text present
	 * before the next click is queued.
	 */
	private static void escribir(final Window ventana, final String... textos) throws Exception {
		final List<JTextField> campos = buscar(ventana, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < textos.length; i++) {
				campos.get(i).setText(textos[i]);
			}
		});
	}

	/** Lee el mensaje que se abre, lo acepta y devuelve su texto. */
	private static String leerMensaje() throws Exception {
		final Mensaje mensaje = esperar(Mensaje.class);
		final String texto = buscar(mensaje, JTextPane.class).get(0).getText();
		pulsar(mensaje, "Aceptar");
		return texto;
	}

	private static void cerrar(final Window ventana) throws Exception {
		// A WINDOW_CLOSING event imitates the title-bar close. Waiting for Menu afterwards leaves
		// the next test a visible menu.
		SwingUtilities.invokeLater(() -> ventana.dispatchEvent(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSING)));
		esperar(Menu.class);
	}

	private static String entreComillas(final String... documentos) {
		// For example, entreComillas("a.pdf", "b.pdf") gives "a.pdf" "b.pdf" with each name
		// quoted, the list form the file fields take.
		return "\"" + String.join("\" \"", documentos) + "\"";
	}

	@Test
	public void menuYLicencia() throws Exception {
		final Menu menu = esperar(Menu.class);
		// The menu is expected to hold exactly four buttons.
		assertEquals(4, buscar(menu, AbstractButton.class).size());
		assertEquals("ZalvoFen 1.0", menu.getTitle());
		pulsar(menu, "Licencia");
		assertThat(leerMensaje(), containsString("firma documentos PDF"));
		esperar(Menu.class);
	}

	@Test
	public void firmarConFichero() throws Exception {
		final String contrato = Documento.pdf(carpeta.getRoot(), "contrato.pdf");
		final String anexo = Documento.pdf(carpeta.getRoot(), "anexo.pdf");
		pulsar(esperar(Menu.class), "Firmar usando un fichero de firma");
		final FirmaFichero ventana = esperar(FirmaFichero.class);

		// Un documento resaltado en el selector y después Cancelar no queda elegido.
		SwingUtilities.invokeLater(buscar(ventana, AbstractButton.class).get(0)::doClick); // Seleccionar del documento
		// Polls with no limit until some showing window contains a file chooser.
		JFileChooser selector = null;
		while (selector == null) {
			Thread.sleep(100);
			for (final Window abierta : Window.getWindows()) {
				if (abierta.isShowing() && !buscar(abierta, JFileChooser.class).isEmpty()) {
					selector = buscar(abierta, JFileChooser.class).get(0);
				}
			}
		}
		final JFileChooser resaltado = selector;
		SwingUtilities.invokeAndWait(() -> {
			resaltado.setSelectedFiles(new File[] { new File(contrato) });
			resaltado.cancelSelection();
		});
		while (resaltado.isShowing()) {
			Thread.sleep(100);
		}
		// The empty task runs after the events queued by cancelSelection, so the field is read
		// once the window has handled the cancel.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("", buscar(ventana, JTextField.class).get(0).getText());

		// The fields are, in order: documents, certificate file and password. "mala" is the wrong
		// password.
		escribir(ventana, entreComillas(contrato, anexo), entreComillas(Documento.certificado("usuario1")), "mala");
		pulsar(ventana, "Validar");
		assertThat(leerMensaje(), containsString("Clave incorrecta"));

		// Un fichero de firma sin certificados da un error sin texto, y el mensaje se abre igual.
		final File vacio = carpeta.newFile("vacio.p12");
		// An empty PKCS12 store saved with the correct password opens fine but yields no
		// certificate. The test only needs a message to appear.
		final KeyStore almacen = KeyStore.getInstance("pkcs12");
		almacen.load(null, null);
		try (FileOutputStream fos = new FileOutputStream(vacio)) {
			almacen.store(fos, Documento.CLAVE.toCharArray());
		}
		// The window is looked up again because it was hidden while the message was showing.
		escribir(esperar(FirmaFichero.class), entreComillas(contrato), entreComillas(vacio.getPath()), Documento.CLAVE);
		pulsar(ventana, "Firmar");
		leerMensaje();

		escribir(esperar(FirmaFichero.class), entreComillas(contrato, anexo), entreComillas(Documento.certificado("usuario1")), Documento.CLAVE);
		pulsar(ventana, "Firmar");
		assertThat(leerMensaje(), containsString("USUARIO UNO"));
		// Each output name is the input name with the certificate's identifier inserted before
		// .pdf: contrato.pdf becomes contrato.12345678A.pdf.
		assertTrue(new File(carpeta.getRoot(), "contrato.12345678A.pdf").isFile());
		assertTrue(new File(carpeta.getRoot(), "anexo.12345678A.pdf").isFile());
		cerrar(esperar(FirmaFichero.class));
	}

	@Test
	public void firmarConAlmacen() throws Exception {
		final String contrato = Documento.pdf(carpeta.getRoot(), "contrato.pdf");
		pulsar(esperar(Menu.class), "Firmar usando el almacén de windows");
		final FirmaAlmacen ventana = esperar(FirmaAlmacen.class);
		// The store's selected alias is expected to be usuario2, whose signature shows USUARIO DOS
		// and 87654321B.
		assertEquals("usuario2", buscar(ventana, JComboBox.class).get(0).getSelectedItem());

		escribir(ventana, entreComillas(contrato));
		pulsar(ventana, "Firmar");
		assertThat(leerMensaje(), containsString("USUARIO DOS"));
		assertTrue(new File(carpeta.getRoot(), "contrato.87654321B.pdf").isFile());
		cerrar(esperar(FirmaAlmacen.class));
	}

	@Test
	public void verificar() throws Exception {
		final String sinFirma = Documento.pdf(carpeta.getRoot(), "contrato.pdf");
		// Signs the file beforehand with Iao so the window has a signed document to check.
		final String firmado = new Iao(sinFirma).firmadoFichero(Documento.certificado("usuario1"), Documento.CLAVE).cogerDocumento();
		pulsar(esperar(Menu.class), "Verificar un documento");
		final FirmaVerificar ventana = esperar(FirmaVerificar.class);

		escribir(ventana, entreComillas(firmado));
		pulsar(ventana, "Verificar");
		final Mensaje mensaje = esperar(Mensaje.class);
		assertThat(buscar(mensaje, JTextPane.class).get(0).getText(), containsString("USUARIO UNO"));
		// Detalle opens a second Mensaje. The first leerMensaje reads and accepts it, then the
		// original message returns for the second leerMensaje.
		pulsar(mensaje, "Detalle");
		final String detalle = leerMensaje();
		assertThat(detalle, containsString("12345678A"));
		assertThat(detalle, containsString("Firmado por"));
		assertThat(leerMensaje(), containsString("USUARIO UNO"));

		escribir(esperar(FirmaVerificar.class), entreComillas(sinFirma));
		pulsar(ventana, "Verificar");
		assertThat(leerMensaje(), containsString("no tiene ninguna firma"));
		cerrar(esperar(FirmaVerificar.class));
	}
}
