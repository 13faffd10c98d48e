/*
 * Builds the HTML-style text that reports the signatures held by PDF documents, and serves as the
 * shared base for the signing and verification windows. resumen and detalle each take signing
 * results, reduce every entry to its document path, and hand that path to resumenProceso or
 * detalleProceso. Those two methods first run validar and then build one text block per document
 * from a fresh Iao on that path. Subclasses supply the window itself through abrir and tarea, and
 * call these helpers once their documents are ready.
 */
package org.zalvoFen;

import java.util.ArrayList;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.StringFast;
import org.syverix.integrityAccessObject.Iao;
import org.syverix.integrityAccessObject.IntegrityFirmado;
import org.syverix.integrityAccessObject.IntegrityVerificado;
import org.syverix.windowAccessObject.Wao;

/*
 * Clase para firmar Pdf
 *
 * <br><br>
 * <b>Clase:</b> <br>
 * public abstract class Firma<br>
 * <br>
 * <b>Cualidad de:</b> <br>
 * WindowAccessObject<br> 
 * <br>
 * <b>Propiedades de clase:</b> <br>
 * Ninguna<br>
 * <br>
 * <b>Métodos de clase:</b> <br>
 * String resumen(ArrayList of IntegrityFirmado listaIntegrityFirmado)<br>
 * String resumenProceso(String documento)<br>
 * String detalle(ArrayList of IntegrityFirmado listaIntegrityFirmado)<br>
 * String detalleProceso(String documento)<br>
 * <br>
 * <b>Constructor Público:</b> <br>
 * Firma(Wao anterior) <br>
 * <br>
 * <b>Constructor Package/Protected:</b> <br>
 * Ninguno <br>
 *
 */
public abstract class Firma extends Wao {

	private static final long serialVersionUID = 1L;
	

	/**
	 * Constructor con objeto que llama
	 * 
	 * @param anterior: Objeto Wao
	 */
	public Firma(Wao anterior) {
		super(anterior);		
	}
	
	
	//resumen
	protected String resumen(ArrayList<IntegrityFirmado> listaIntegrityFirmado) throws DeclareException {	
		// Blocks are joined in list order, so the report follows the order in which documents were
		// signed.
		StringFast resumen = new StringFast();
		
		for (IntegrityFirmado integrityFirmado : listaIntegrityFirmado) {
			// Only the document path is taken from the signing result; the text is rebuilt from a
			// new Iao on that path, which runs validar again for each entry.
			resumen.incorporar(resumenProceso(integrityFirmado.cogerDocumento()));			
		}
		
		return resumen.aString();
		
	}
	
	//resumenProceso
	protected String resumenProceso(String documento) throws DeclareException {		
		// Validation comes before any text is built, so a document that fails a check raises a
		// DeclareException and produces no partial block.
		this.validar(documento);
		Iao iao = new Iao(documento);
		ArrayList<IntegrityVerificado> listaVerificado = iao.verificado();
		StringFast resumen = new StringFast();	
		// Header: the document name in bold, followed by a line break.
		resumen.incorporar("<b>", iao.cogerDocumentoComoFao().cogerNombre(),"</b>");
		resumen.incorporarSalto();
		for (IntegrityVerificado verificado : listaVerificado) {
			resumen.incorporar(verificado.cogerResumen());	
			resumen.incorporarSalto();
		}	
		// The two trailing breaks leave a blank gap between blocks once several are joined in
		// resumen.
		resumen.incorporarSalto();
		resumen.incorporarSalto();
		return resumen.aString();
	}
	
	//detalle
	protected String detalle(ArrayList<IntegrityFirmado> listaIntegrityFirmado) throws DeclareException {	
		StringFast detalle = new StringFast();
		
		for (IntegrityFirmado integrityFirmado : listaIntegrityFirmado) {
			detalle.incorporar(detalleProceso(integrityFirmado.cogerDocumento()));			
		}
		
		return detalle.aString();
	}
	
	//detalleProceso
	protected String detalleProceso(String documento) throws DeclareException {
		// This runs validar independently of resumenProceso, so a caller that wants both texts has
		// each document checked twice.
		this.validar(documento);
		
		Iao iao = new Iao(documento);
		ArrayList<IntegrityVerificado> listaVerificado = iao.verificado();
		StringFast detalle = new StringFast();	
		detalle.incorporar("<b>Documento: </b>", iao.cogerDocumentoComoFao().cogerNombre());
		detalle.incorporarSalto();
		for (IntegrityVerificado verificado : listaVerificado) {
			// Detail texts are appended with no break between them, unlike the summary lines.
			detalle.incorporar(verificado.cogerDetalle());		
		}		
		return detalle.aString();
	}
	
	
	/**
	 * The checks run in order: name identifiers first, then at least one signature, then every
	 * signature valid. The first one that fails raises, carrying the document name.
	 */
	private void validar(String documento) throws DeclareException {
		Iao iao = new Iao(documento);
		Declare.noExcepcionSi(iao.esValidoNombreDocumento(),"Los identificadores del nombre del documento ? no coinciden con las firmas que incorpora, no se debe cambiar el nombre del documento una vez firmado.",iao.cogerDocumentoComoFao().cogerNombre() );	
		ArrayList<IntegrityVerificado> listaVerificado = iao.verificado();
		// An unsigned document is rejected here, before the per-signature loop, which would
		// otherwise pass on an empty list.
		Declare.excepcionSi(listaVerificado.size()==0,"El documento ? no tiene ninguna firma.", iao.cogerDocumentoComoFao().cogerNombre());
		for (IntegrityVerificado verificado : listaVerificado) {
			Declare.noExcepcionSi(verificado.cogerValido(), "La firma del documento ? no es válida.", iao.cogerDocumentoComoFao().cogerNombre());
		}
	}
	
	
	
	@Override
	protected abstract void abrir();
	
	@Override
	protected abstract void tarea();
	
	
}
