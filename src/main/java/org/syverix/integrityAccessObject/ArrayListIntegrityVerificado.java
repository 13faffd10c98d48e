package org.syverix.integrityAccessObject;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.util.ArrayList;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.IaoException;
import org.syverix.fileAccessObject.Fao;

/**
 * Ofrece la gestión de la verificación
 * de todas las firmas encontradas en un documento.
 * El acceso a las características de cada firma se
 * realiza a través de la clase IntegrityVerificado.
 * 
 */
public class ArrayListIntegrityVerificado extends ArrayList<IntegrityVerificado>{

	/**
	 * Identifica la serialización.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Almacena el bien relacionado.
	 */
	private Fao documento;
	
	/**
	 * Crea el bien ofreciendo el documento donde se encuentran las firmas.
	 * @param pdf 
	 * Documento al que acceder.
	 * @throws DeclareException
	 */
	public ArrayListIntegrityVerificado(
			final String pdf
			) throws DeclareException {
		
		// The path is held as a Fao so that a read failure can report the document by its name.
		this.documento = new Fao(pdf);
		iniciar();
	}
	
	/**
	 * Realiza la creación.
	 * @throws DeclareException
	 */
	private void iniciar() throws DeclareException {
		try {
			// A missing or unreadable file surfaces here as an IOException and is rethrown as an
			// IaoException naming the document.
			verificado();
		} catch (IOException e) {
			throw new IaoException(
					e, 
					"Se ha producido un error al verificar probablemente debido a que el documento ? no existe o está corrupto.",
					documento.cogerNombre());
		}
	}
	
	/**
	 * Cumplimenta cada firma que se encuentre en el documento.
	 * @throws IOException 
	 * Errores de lectura en disco.
	 * @throws DeclareException
	 * En colaboración con Declare en dos entradas.
	 */
	private void verificado() throws IOException, DeclareException {
		
		// The reader is opened before the try, and finally closes it even if building one of the
		// signatures throws.
		PdfReader reader = new PdfReader(documento.aString());
		try {
			AcroFields af = reader.getAcroFields();
			ArrayList<String> listaNombre = af.getSignatureNames();

			// One entry per signature name, in the order AcroFields returns them; a document
			// without signatures leaves the list empty.
			for (final String nombre : listaNombre) {
				IntegrityVerificado verificado = new IntegrityVerificado(nombre, af);
				super.add(verificado);
			}
		} finally {
			reader.close();
		}
	}
}
