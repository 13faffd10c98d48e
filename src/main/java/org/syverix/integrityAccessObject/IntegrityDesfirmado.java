package org.syverix.integrityAccessObject;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.IaoException;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;

/**
 * Ofrece la gestión de DESFIRMADO
 * de un documento; para utilizar toda la funcionalidad
 * ayuda mucho la composición de nombres.
 * 
 */
public class IntegrityDesfirmado extends Integrity {
	
	/**
	 * Crea el desfirmado del documento ofreciendo
	 * su nombre subyacente en el sistema operativo.
	 * El documento desfirmado se escribe en el mismo directorio
	 * con el nombre sin identificadores.
	 * @param pdf 
	 * Documento al que acceder.
	 * @throws DeclareException
	 */
	public IntegrityDesfirmado(
			final String pdf
			) throws DeclareException {
		super(pdf);
		iniciar();
	}
	
	/**
	 * Realiza la creación.
	 * @throws DeclareException
	 */
	private void iniciar() throws DeclareException {
		// An unsigned document keeps its path and no file is written.
		if (esFirmado()) {
			// From here on, cogerDocumento returns the path of the unsigned copy.
			super.ponerDocumento(desfirmado());
		}
	}
	
	/**
	 * Realiza el desfirmado.
	 * @return
	 * Fichero desfirmado.
	 * @throws DeclareException
	 */
	private String desfirmado() throws DeclareException { 
		try {
			return desfirmadoProceso();
		} catch (IOException | DocumentException e) {
			throw new IaoException(
					e, 
					"Se ha producido un error al desfirmar probablemente debido a la no disposición de permisos para escribir en disco o el documento ? no existe o está corrupto.",
					super.cogerDocumentoComoFao().cogerNombre());
		}
	}
	
	/**
	 * Proceso de creación.
	 * @return
	 * Cadena con la dirección y nombre del fichero desfirmado.
	 * @throws IOException 
	 * Se lanza en caso de que no se tengan permisos de escritura 
	 * en el disco o no exista o esté dañado el documento subyacente.
	 * @throws DocumentException 
	 * Error al escribir el documento.
	 * @throws DeclareException
	 */
	private String desfirmadoProceso() throws IOException, DocumentException, DeclareException {
		
		final String nombreDocumentoSinExtension 
			= super.cogerDocumentoComoFao().cogerNombreSinExtension();
		// lista[0] is the base name before the first identifier. For NOMBRE.MOVIL.pdf the
		// destination is NOMBRE, a dot and Application.PDF in the same directory.
		final String[] lista 
			= nombreDocumentoSinExtension.split(Fao.SEPARADOR_DE_EXTENSION_EXPRESION_REGULAR_ESCAPADA);
		final StringFast destino 
			= new StringFast
			(super.cogerDocumentoComoFao().cogerDirectorio().aString(),
			 lista[0],
			 ".",
			 Application.PDF);
		// Se lee entero antes de escribir el destino, que puede ser el mismo documento.
		final PdfReader reader = new PdfReader(Files.readAllBytes(Paths.get(super.cogerDocumento())));
		// Opening this stream empties the destination, so it must come after the source has been
		// read into memory.
		final FileOutputStream fos = new FileOutputStream(destino.aString());
		try {
			AcroFields fields = reader.getAcroFields();
			final ArrayList<String> listaNombre = fields.getSignatureNames();

			for (final String nombre : listaNombre) {
				// Removing every signature field by name leaves the document with no signatures.
				fields.removeField(nombre);
			}

			// Closing the stamper writes the modified document into fos.
			final PdfStamper stamper = new PdfStamper(reader, fos);
			stamper.close();        
			fos.flush();
		} finally {
			// Both streams are closed even if removing a field or stamping fails.
			fos.close();
			reader.close();
		}
        
        return destino.aString();
	}
}
