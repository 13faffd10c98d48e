/*
 * Provides a window that checks the signatures of one or more selected PDFs and shows a summary
 * and a detail report for them. The constructor builds the controls, then sizes and shows the
 * window, and the Verificar button hands off to the inherited ejecutarTarea. tarea runs revisar,
 * which only checks that a document field is filled, and then tareaProceso. tareaProceso sends
 * each path through Firma's resumenProceso and detalleProceso, so all the real signature checks
 * happen in Firma.validar, and the first document to fail stops the whole run with an error
 * message.
 */
package org.zalvoFen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.StringFast;
import org.syverix.windowAccessObject.Wao;

/*
 * Clase para verificar Pdf
 * 
 * <br><br>
 * <b>Clase:</b> <br>
 * public class FirmaVerificar extends Firma<br>
 * <br>
 * <b>Cualidad de:</b> <br>
 * Firma<br> 
 * <br>
 * <b>Propiedades de clase:</b> <br>
 * Ninguna<br>
 * <br>
 * <b>Métodos de clase:</b> <br>
 * Ninguno<br>
 * <br>
 * <b>Constructor Público:</b> <br>
 * FirmaVerificar(Wao anterior) <br>
 * <br>
 * <b>Constructor Package/Protected:</b> <br>
 * Ninguno <br>
 *
 */
public class FirmaVerificar extends Firma {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * The document selection as text, split into paths by tareaProceso.
	 */
	private JTextField documento;
	private JProgressBar barraProgreso;
	
	
	
	/**
	 * Constructor FirmaVerificar con objeto que llama Wao
	 * 
	 * @param anterior: Objeto Wao
	 */
	public FirmaVerificar(Wao anterior) {
		super(anterior);
		
		this.iniciar();	
		pack();
		mostrar();
		
	}
	
	private void iniciar() {
		
		//JPanel con MigLayout
		JPanel panel = new JPanel();
		panel.setBorder(null);
		getContentPane().add(panel, BorderLayout.CENTER);
		// The row spec has two content rows: the document row, then the progress bar and the
		// button.
		panel.setLayout(new MigLayout("", "[10][100px][10][300px,grow][10][100px][10]", "[10][grow][10][grow][10]"));
		
		//documento
		JLabel documentoEtiqueta = new JLabel("Documento");
		documentoEtiqueta.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel.add(documentoEtiqueta, "flowx,cell 1 1,alignx left");
		
		documento = new JTextField();
		panel.add(documento, "cell 3 1,grow");
		documento.setColumns(10);
		
		
		JButton documentoBoton = new JButton("Seleccionar");
		documentoBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ponerDocumento(selectorDeFichero(Application.PDF, true));	
			}
		});
		panel.add(documentoBoton, "cell 5 1,grow");
	
		//barraProgreso
		barraProgreso = new JProgressBar();	
		// 100 is the resting value between runs.
		barraProgreso.setValue(100);
		panel.add(barraProgreso, "cell 1 3 3 1,grow");
		
		//verificarBoton
		JButton verificarBoton = new JButton("Verificar");
		verificarBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ejecutarTarea();				
			}
		});
		panel.add(verificarBoton, "cell 5 3,grow");
		
		
	}
	
	//ponerDocumento
	private void ponerDocumento(String texto) {
		documento.setText(texto);
	}	

	@Override
	protected void abrir() {

	}

	@Override
	protected final void tarea() {		
		try {
			revisar();
			tareaProceso();			
		} catch (Exception e) {
			// Resets the bar after an aborted run, which can stop at any partial value.
			barraProgreso.setValue(100);
			new Mensaje(cogerWao(),Mensaje.TIPO_ERROR, e.getMessage(),Mensaje.ALINEAMIENTO_CENTRO,null , 75);	
		}
	}
	
	/**
	 * Only the empty field is checked here; unsigned or invalid documents are rejected later,
	 * inside Firma.validar.
	 */
	private void revisar() throws DeclareException {
		//Hay documento
		StringFast archivo = new StringFast(documento.getText());
		Declare.excepcionSi(archivo.esVacio(),"Es necesario seleccionar los documentos implicados en la verificación.");
	}
	
	
	//tareaProceso
	private void tareaProceso() throws DeclareException {			
		barraProgreso.setValue(0);
		String[] listaDocumento = super.selectorDeFicheroEliminarComilla(documento.getText());
		// Summary and detail are built together in a single pass, so a failure on any document
		// shows neither.
		StringFast detalle = new StringFast();
		StringFast resumen = new StringFast();
		for (int i=0; i < listaDocumento.length;i++) {			
			// Each path is validated twice, once by resumenProceso and once by detalleProceso.
			resumen.incorporar(super.resumenProceso(listaDocumento[i]));
			detalle.incorporar(super.detalleProceso(listaDocumento[i]));
			// Integer percentage after each document; for 2 documents the values are 50 and then
			// 100.
			barraProgreso.setValue(((i+1) * 100) / listaDocumento.length);
		}						
		barraProgreso.setValue(100);
		// The message opens only after every document has passed validation.
		new Mensaje(cogerWao(),Mensaje.TIPO_OK,resumen.aString(),Mensaje.ALINEAMIENTO_JUSTIFICADO, detalle.aString(), 100);
	}

}
