package org.syverix.integrityAccessObject;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.IaoException;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

/**
 * Herencia de los métodos y atributos básicos de un integrity.
 * No ofrece ningún Acceso Directo (IAO)
 * 
 * 
 */
public class Integrity {

	/**
	 * Documento.
	 */
	private String documento;
	
	/**
	 * Crea el esqueleto para IAO con el documento aportado.
	 * @param pdf
	 * Ruta y nombre completo del documento PDF.
	 */
	public Integrity(
			final String pdf
			) {
		ponerDocumento(pdf);
	}
	
	/**
	 * Establece el documento.
	 * @param pdf
	 * Ruta y nombre completo del documento PDF.
	 */
	protected final void ponerDocumento(
			final String pdf
			) {
		this.documento = pdf;
	}
	
	/**
	 * Devuelve el documento.
	 * @return
	 * Devuelve la ruta y nombre completo
	 * del documento.
	 */
	public final String cogerDocumento() {
		return documento;
	}
	
	/**
	 * Devuelve el documento.
	 * @return
	 * Devuelve la ruta y nombre completo
	 * del documento.
	 * @throws DeclareException
	 */
	public final Fao cogerDocumentoComoFao() throws DeclareException {
		return new Fao(cogerDocumento());
	}
	
	/**
	 * Informa sobre si el documento está firmado.
	 * @return
	 * Si el documento cumple estar firmado.
	 * @throws DeclareException
	 * Si el documento no se puede leer.
	 */
	public final boolean esFirmado() throws DeclareException {
		// Each call reopens and rereads the file, because cantidadFirma counts again every time.
		if (cantidadFirma() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtiene el número de firmas que tiene el documento.
	 * @return
	 * Número de firmas que tiene el documento.
	 * @throws DeclareException
	 * Si el documento no se puede leer.
	 */
	public final int cantidadFirma() throws DeclareException {
		try {
			return cantidadFirmaProceso();
		} catch (IOException e) {
			// Read errors are turned into IaoException so callers only deal with DeclareException.
			throw new IaoException(
					e,
					"Se ha producido un error al leer probablemente debido a que el documento ? no existe o está corrupto.",
					cogerDocumentoComoFao().cogerNombre());
		}
	}
	
	/**
	 * Obtiene el número de firmas que tiene el documento.
	 * @return
	 * Número de firmas que tiene el documento.
	 * @throws IOException 
	 * Error que pudiera generarse accediendo a disco.
	 */
	private int cantidadFirmaProceso() throws IOException {
		PdfReader reader = new PdfReader(cogerDocumento());
		AcroFields fields = reader.getAcroFields();
		ArrayList<String> signature = fields.getSignatureNames();
		// The reader is closed before returning; only the size of the signature list is used
		// afterwards.
		reader.close();
		return signature.size();
	}
	
	/**
	 * Devuelve un nombre temporal incluyendo el documento.
	 * Este tipo de documento solo es almacenado temporalmente
	 * en disco.
	 * @return
	 * Nombre temporal.
	 * @throws DeclareException
	 */
	protected final String temporal() throws DeclareException {
		// The temporary name is the full document path with a dot and Application.TMP appended, so
		// it lies beside the document.
		final StringFast temporal 
			= new StringFast
			(cogerDocumento(), 
			 ".", 
			 Application.TMP);
		return temporal.aString();
	}
	
	/**
	 * Elimina el temporal del disco si existe.
	 * @throws DeclareException
	 */
	protected final void temporalEliminar() throws DeclareException {
		final Fao temporal = new Fao(temporal());
		temporal.eliminarSiExiste();
	}
	
	/**
	 * Indica si el nombre del fichero está bien compuesto.
	 * Se considera nombre compuesto correctamente si 
	 * existe un identificador y además coincide con las firmas subyacentes.
	 * Por ejemplo, NOMBRE.MOVIL.pdf está bien compuesto pero
	 * NOMBRE.MOVIL7.movil.pdf no lo está ya que existe un identificador (movil) 
	 * que no coincide con sus firmas subyacentes.
	 * @return
	 * Si el nombre del fichero está bien compuesto.
	 * Se incluye la comprobación sobre el certificado firmante si existieran.
	 * Se incluye la comprobación de la repetición de identificativos.
	 * @throws DeclareException
	 */
	public final boolean esValidoNombreDocumento() throws DeclareException {

		// Uppercase identifiers from both the signatures and the file name go into one set, so
		// matching ignores case and repeats collapse.
		final HashSet<String> conjunto = new HashSet<String>();

		final ArrayList<IntegrityVerificado> listaVerificado 
			= new ArrayListIntegrityVerificado(documento);
		for (final IntegrityVerificado verificado : listaVerificado) {
			conjunto.add(verificado.cogerIdentificador().toUpperCase());
		}

		final String nombre = new Fao(documento).cogerNombreSinExtension();
		final String[] listaIdentificador 
			= nombre.split(Fao.SEPARADOR_DE_EXTENSION_EXPRESION_REGULAR_ESCAPADA);
		// Index 0 is the base name; identifiers start at index 1.
		for (int i=1; i<listaIdentificador.length; i++) {
			conjunto.add(listaIdentificador[i].toUpperCase());
		}
			
		// For NOMBRE.MOVIL.pdf with one signature whose identifier is movil, there is 1
		// identifier, 1 signature and the set is {MOVIL}, so the name is valid. A document without
		// signatures is always valid, whatever its name holds.
		if ((listaVerificado.size() == (listaIdentificador.length - 1) 
				&& listaVerificado.size() == conjunto.size()) 
			|| listaVerificado.size() == 0) {
			return true;
		}
		return false;
	}
}
