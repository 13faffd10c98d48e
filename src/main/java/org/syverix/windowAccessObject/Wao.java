/*
 * Base for modal dialogs chained to a parent. On construction a dialog hides its parent. On
 * closing it hides itself and shows the parent again, and a dialog with no parent ends the process
 * instead. Subclasses supply abrir, run when the window opens, and tarea, run on a new thread
 * while the dialog is disabled. The file chooser returns the chosen paths as one quoted,
 * space-separated string, and selectorDeFicheroEliminarComilla splits that string back into paths.
 */
package org.syverix.windowAccessObject;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Parameter;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

public abstract class Wao extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Wao padre;

	/**
	 * padre must be assigned before comportamiento runs, or ocultarPadre would see null and leave
	 * the parent visible.
	 */
	public Wao(Wao wao) {
		this.estilo();
		this.padre = wao;
		this.propiedad();
		this.titulo();
		this.comportamiento();
	}

	private void estilo() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
			
		}
	}

	private void propiedad() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(Wao.class.getResource("/icono.png")));
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationByPlatform(true);
		this.setResizable(false);
	}

	/**
	 * A DeclareException while reading the version entry leaves the dialog untitled.
	 */
	private void titulo() {
		try {
			this.tituloProceso();
		} catch (DeclareException e) {
			
		}
	}

	private void tituloProceso() throws DeclareException {
		final Parameter parameter = new Parameter();
		final String version = parameter.propiedadCfg("version");
		this.setTitle(version);
	}

	private void comportamiento() {
		this.ocultarPadre();
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent we) {
				cerrar();
			}

			@Override
			public void windowOpened(WindowEvent we) {
				abrir();
			}

		});
	}

	protected final void ocultarPadre() {
		if (this.padre != null) {
			this.padre.ocultar();
		}
	}

	/**
	 * A dialog without a parent is the root, so closing it exits with status -1.
	 */
	protected final void cerrar() {
		if (this.padre != null) {
			this.ocultar();
			this.padre.mostrar();
		} else {
			System.exit(-1);
		}
	}

	protected abstract void abrir();

	protected final void ocultar() {
		this.setVisible(false);
	}

	/**
	 * Passing null centres the dialog on screen each time it is shown.
	 */
	protected final void mostrar() {
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	protected final Wao cogerWao() {
		return this;
	}

	protected final void mostrarError(String texto) {
		JOptionPane.showMessageDialog(this, texto, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The desktop directory is both the starting folder and the preselected file. Cancelling
	 * returns an empty string, and so does a selection that fails esValidoListaFichero.
	 */
	protected final String selectorDeFichero(String extension, boolean multiple) {
		final JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(new File(Fao.DIRECTORIO_ESCRITORIO));
		jFileChooser.setSelectedFile(new File(Fao.DIRECTORIO_ESCRITORIO));
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jFileChooser.setMultiSelectionEnabled(multiple);
		final FileFilter filefilter = new ExtensionFileFilter(extension);
		jFileChooser.setFileFilter(filefilter);
		if (jFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return "";
		} else if (multiple) {
			return this.selectorDeFicheroATexto(jFileChooser.getSelectedFiles());
		} else {
			return this.selectorDeFicheroATexto(new File[] { jFileChooser.getSelectedFile() });
		}
	}

	private String selectorDeFicheroATexto(File[] listaFichero) {
		try {
			return this.selectorDeFicheroATextoProceso(listaFichero);
		} catch (DeclareException e) {
			return "";
		}
	}

	private String selectorDeFicheroATextoProceso(File[] listaFichero) throws DeclareException {
		if (this.esValidoListaFichero(listaFichero)) {
			return this.transformarListaFicheroATexto(listaFichero);
		} else {
			return "";
		}
	}

	/**
	 * A single null, missing or directory entry discards the whole selection.
	 */
	private boolean esValidoListaFichero(File[] listaFichero) throws DeclareException {
		if (listaFichero == null) {
			return false;
		} else if (listaFichero.length == 0) {
			return false;
		} else {
			for (File fichero : listaFichero) {
				if (fichero == null) {
					return false;
				} else {
					final Fao fao = new Fao(fichero);
					if (fao.noExiste()) {
						return false;
					} else if (fao.esDirectorio()) {
						return false;
					} else {
						// Correcto
					}
				}
			}
			return true;
		}
	}

	/**
	 * Quotes each path and appends a space, then drops the final space: /x/a and /x/b become
	 * "/x/a" "/x/b".
	 */
	private String transformarListaFicheroATexto(File[] listaFichero) throws DeclareException {
		final StringFast texto = new StringFast();
		for (File fichero : listaFichero) {
			texto.incorporarComillaDoble();// "
			texto.incorporar(fichero.getAbsoluteFile().toString());// camino
			texto.incorporarComillaDoble();// "
			texto.incorporarEspacio();// Separador
		}
		return texto.eliminarUltimoCaracter().aString();
	}

	/**
	 * Splitting on quote-space-quote separates the paths, and replace strips the outer quotes left
	 * on the first and last entries. An empty input, as from a cancelled chooser, gives one empty
	 * element.
	 */
	protected final String[] selectorDeFicheroEliminarComilla(String texto) {
		String[] listaTexto = texto.split("\" \"");
		for (int i = 0; i < listaTexto.length; i++) {
			listaTexto[i] = listaTexto[i].replace("\"", "");
		}
		return listaTexto;
	}

	/**
	 * The finally block re-enables the dialog even if tarea throws.
	 */
	protected final void ejecutarTarea() {
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				cogerWao().setEnabled(false);// Desactivar en tiempo de ejecucion
				try {
					tarea();
				} finally {
					cogerWao().setEnabled(true);// Activar
				}
			}

		});
		thread.start();
	}

	protected abstract void tarea();

}
