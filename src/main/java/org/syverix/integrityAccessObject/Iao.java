package org.syverix.integrityAccessObject;

import java.util.ArrayList;

import org.syverix.errorAccessObject.DeclareException;

/**
 * Esta clase permite firmar, desfirmar y verificar
 * usando los tipos de IAO que se disponga con certificados, es decir, packs o pcks.
 * La selección de los mismos, como se explica en cada clase correspondiente a las operaciones,
 * tiene peculiaridades para su uso.
 * La forma de acceder en cada caso a más información se produce con las clases correspondiente.
 * 
 */
public final class Iao extends Integrity {
	
	/**
	 * Indica dónde se encuentra el documento a usar.
	 * @param pdf
	 * Documento a usar usando su dirección y nombre.
	 */
	public Iao(
			final String pdf
			) {
		// The path is stored as given and is not checked until an operation reads the file.
		super(pdf);
	}

	/**
	 * Ofrece la opción de firmado.
	 * Requerido un fichero de tipo pfx.
	 * Usable en entornos de firmado en servidor.
	 * @param fichero
	 * Nombre del archivo donde se encuentra el certificado en disco.
	 * @param clave
	 * Clave de acceso al certificado.
	 * @return
	 * Registro con los datos del firmado.
	 * @throws DeclareException
	 */
	public IntegrityFirmado firmadoFichero(
			final String fichero,
			final String clave
			) throws DeclareException {
		// Each call signs the current document anew, reading the certificate from a file on disk.
		return new IntegrityFirmado(cogerDocumento(), fichero, clave);
	}

	/**
	 * Ofrece la opción de firmado.
	 * Alias existente en MY del almacén. 
	 * Usable en entornos de firmado desde el cliente.
	 * @param alias
	 * Alias existente en MY del almacén.
	 * @return
	 * Registro con los datos del firmado.
	 * @throws DeclareException
	 */
	public IntegrityFirmado firmadoAlmacen(
			final String alias
			) throws DeclareException {
		// Same signing as firmadoFichero, but the certificate is chosen by its alias in the store
		// instead of a file.
		return new IntegrityFirmado(cogerDocumento(), alias);
	}
	
	/**
	 * Ofrece la verificación del documento actual incluyendo 
	 * todas las firmas que tenga.
	 * @return
	 * Conjunto de los datos que identifican cada una 
	 * de las firmas existentes.
	 * @throws DeclareException
	 */
	public ArrayList<IntegrityVerificado> verificado() throws DeclareException {
		// Every call rereads the file and builds a fresh list, so repeated calls do not share
		// results.
		return new ArrayListIntegrityVerificado(cogerDocumento());
	}

	/**
	 * Ofrece la opción de eliminar todas las firmas que existan 
	 * del documento subyacente.
	 * @return
	 * Registro con el documento ya desfirmado.
	 * @throws DeclareException
	 */
	public IntegrityDesfirmado desfirmado() throws DeclareException {
		// If the document was signed, the returned object points at the newly written unsigned
		// copy; otherwise it keeps the original path.
		return new IntegrityDesfirmado(cogerDocumento());
	}
}
