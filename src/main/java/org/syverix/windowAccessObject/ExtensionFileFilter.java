/*
 * A Swing file filter that always lets directories through and accepts a file when its extension
 * matches an entry in the list. Any DeclareException raised while inspecting a file rejects that
 * file.
 */
package org.syverix.windowAccessObject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

public class ExtensionFileFilter extends FileFilter {

	private String[] listaTipo;
	private String texto;

	/**
	 * Splits on commas with optional following spaces, lowercases each entry and keeps the raw
	 * text as the description; for example "txt, CSV" gives txt and csv.
	 */
	public ExtensionFileFilter(String extension) {
		this.listaTipo = extension.toLowerCase().split(", *");
		this.texto = extension;
	}

	public ExtensionFileFilter(String extension, String descripcion) {
		this(new String[] { extension }, descripcion);
	}

	/**
	 * The array is kept as given; acceptProceso lowercases each entry when it compares.
	 */
	public ExtensionFileFilter(String[] extension, String descripcion) {
		this.listaTipo = extension;
		this.texto = descripcion;
	}

	@Override
	public final String getDescription() {
		return texto;
	}

	@Override
	public final boolean accept(File file) {
		try {
			return this.acceptProceso(file);
		} catch (DeclareException e) {
			return false;
		}
	}

	private boolean acceptProceso(File file) throws DeclareException {
		final Fao fichero = new Fao(file.getAbsolutePath());
		if (fichero.esDirectorio()) {
			return true;
		} else {
			for (String tipo : this.listaTipo) {
				final StringFast extension = new StringFast(tipo.toLowerCase());
				if (extension.esIgualA(fichero.cogerExtension())) {
					return true;
				}
			}
			return false;
		}
	}

}
