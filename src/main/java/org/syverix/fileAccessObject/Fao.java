package org.syverix.fileAccessObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.FaoException;
import org.syverix.essential.Declare;

/**
 * Ofrece el acceso a un fichero o directorio del disco
 * a partir de su dirección, con las partes de su nombre
 * (nombre, identificadores y extensión) separadas por puntos.
 * 
 */
public final class Fao {

	/**
	 * Directorio de trabajo de la aplicación.
	 */
	public static final String DIRECTORIO_ACTUAL = System.getProperty("user.dir");

	/**
	 * Escritorio del usuario, donde se abre el selector de ficheros.
	 */
	public static final String DIRECTORIO_ESCRITORIO 
		= System.getProperty("user.home") + File.separator + "Desktop";

	/**
	 * Expresión regular del punto que separa las partes del nombre:
	 * NOMBRE.IDENTIFICADOR.pdf
	 */
	public static final String SEPARADOR_DE_EXTENSION_EXPRESION_REGULAR_ESCAPADA = "\\.";

	/**
	 * Dirección tal y como se ha recibido.
	 */
	private final String direccion;

	/**
	 * Crea el acceso a partir de la dirección.
	 * @param fichero
	 * Dirección y nombre del fichero o directorio.
	 * @throws DeclareException
	 */
	public Fao(
			final String fichero
			) throws DeclareException {
		// Null and empty paths are rejected here, so every instance holds a non-empty path; the
		// other two constructors both end up here.
		Declare.nulo(fichero);
		Declare.vacio(fichero);
		this.direccion = fichero;
	}

	/**
	 * Crea el acceso a partir de un fichero.
	 * @param fichero
	 * Fichero o directorio.
	 * @throws DeclareException
	 */
	public Fao(
			final File fichero
			) throws DeclareException {
		// A null File throws NullPointerException from getPath before the checks above run.
		this(fichero.getPath());
	}

	/**
	 * Crea el acceso a partir de otro acceso.
	 * @param fao
	 * Acceso a copiar.
	 * @throws DeclareException
	 */
	public Fao(
			final Fao fao
			) throws DeclareException {
		this(fao.aString());
	}

	/**
	 * Devuelve la dirección.
	 * @return
	 * Dirección y nombre del fichero.
	 */
	public String aString() {
		return direccion;
	}

	/**
	 * Devuelve el fichero.
	 * @return
	 * Fichero subyacente.
	 */
	public File aFile() {
		// A new File is built on every call, so checks such as noExiste and longitud read the disk
		// each time.
		return new File(direccion);
	}

	/**
	 * Devuelve el nombre con su extensión.
	 * @return
	 * Por ejemplo, contrato.12345678A.pdf
	 */
	public String cogerNombre() {
		return aFile().getName();
	}

	/**
	 * Devuelve el nombre sin la última extensión.
	 * @return
	 * Por ejemplo, contrato.12345678A
	 */
	public String cogerNombreSinExtension() {
		final String nombre = cogerNombre();
		// Only the last dot counts: "contrato.12345678A.pdf" gives "contrato.12345678A". A name
		// with no dot is returned whole, and ".cfg" gives an empty name.
		final int punto = nombre.lastIndexOf('.');
		if (punto < 0) {
			return nombre;
		}
		return nombre.substring(0, punto);
	}

	/**
	 * Devuelve la última extensión sin el punto.
	 * @return
	 * Por ejemplo, pdf; vacío si no tiene.
	 */
	public String cogerExtension() {
		final String nombre = cogerNombre();
		final int punto = nombre.lastIndexOf('.');
		if (punto < 0) {
			return "";
		}
		// A trailing dot, as in "informe.", gives an empty extension, the same as having no dot.
		return nombre.substring(punto + 1);
	}

	/**
	 * Devuelve el directorio donde se encuentra.
	 * @return
	 * Directorio, cuya dirección termina con el separador.
	 * @throws DeclareException
	 */
	public Fao cogerDirectorio() throws DeclareException {
		// The absolute form gives a bare relative name a parent. The appended separator makes the
		// result look like "/tmp/x/", which FaoTest relies on.
		return new Fao(aFile().getAbsoluteFile().getParent() + File.separator);
	}

	/**
	 * Indica si no existe en el disco.
	 * @return
	 * Si no existe.
	 */
	public boolean noExiste() {
		return !aFile().exists();
	}

	/**
	 * Indica si es un directorio.
	 * @return
	 * Si es un directorio.
	 */
	public boolean esDirectorio() {
		return aFile().isDirectory();
	}

	/**
	 * Devuelve el tamaño en bytes.
	 * @return
	 * Tamaño; 0 si no existe o está vacío.
	 */
	public long longitud() {
		// File.length also returns 0 for a missing file, so 0 cannot tell missing from empty.
		return aFile().length();
	}

	/**
	 * Elimina el fichero si existe.
	 * @throws DeclareException
	 */
	public void eliminarSiExiste() throws DeclareException {
		try {
			// deleteIfExists makes a second call a no-op. A non-empty directory throws an
			// IOException and ends as FaoException.
			Files.deleteIfExists(aFile().toPath());
		} catch (IOException e) {
			throw new FaoException(
					e, 
					"No se ha podido eliminar ? probablemente por no disponer de permisos.", 
					aString());
		}
	}

	/**
	 * Lista los ficheros, no los directorios, que contiene.
	 * @return
	 * Conjunto de los ficheros que contiene directamente.
	 * @throws DeclareException
	 */
	public ArrayList<Fao> listarSoloFichero() throws DeclareException {
		final ArrayList<Fao> lista = new ArrayList<Fao>();
		final File[] contenido = aFile().listFiles();
		// listFiles returns null when the path is not a readable directory, which yields an empty
		// list instead of an error.
		if (contenido != null) {
			for (final File fichero : contenido) {
				// Subdirectories are skipped. The order follows listFiles, which is not sorted.
				if (fichero.isFile()) {
					lista.add(new Fao(fichero));
				}
			}
		}
		return lista;
	}
}
