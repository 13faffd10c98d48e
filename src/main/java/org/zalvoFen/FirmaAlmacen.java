/*
 * Provides a window that signs one or more selected PDFs with a certificate picked by alias from
 * the list Cao.listarWindows returns. The constructor builds the controls, fills the alias combo
 * once, and then sizes and shows the window. The Firmar button hands off to the inherited
 * ejecutarTarea. tarea runs revisar, which checks that certificates exist, that a document is
 * chosen and that the chosen certificate is neither expired nor incompatible, and then
 * tareaProceso. tareaProceso signs each path in turn, moves the progress bar, and shows the
 * inherited summary and detail texts. Any exception is shown as an error message, and the bar goes
 * back to full.
 */
package org.zalvoFen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.syverix.certificateAccessObject.Cao;
import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.StringFast;
import org.syverix.integrityAccessObject.Iao;
import org.syverix.integrityAccessObject.IntegrityFirmado;
import org.syverix.windowAccessObject.Wao;

/*
 * Clase para firmar Pdf con certificado del almacén
 * 
 * <br><br>
 * <b>Clase:</b> <br>
 * public class FirmaAlmacen extends Firma<br>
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
 * FirmaAlmacen(Wao anterior) <br>
 * <br>
 * <b>Constructor Package/Protected:</b> <br>
 * Ninguno <br>
 *
 */
public class FirmaAlmacen extends Firma {
	

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the document selection as text; tareaProceso turns it into the array of paths to sign.
	 */
	private JTextField documento;
	private JComboBox<String> comboBox;
	private JProgressBar barraProgreso;
	
	
	
	/**
	 * Constructor FirmaAlmacen con objeto que llama Wao
	 * 
	 * @param anterior: Objeto Wao
	 */
	public FirmaAlmacen(Wao anterior) {
		super(anterior);
		
		// iniciar must run first because it creates comboBox, which cargarAlias fills. pack comes
		// after both, so the window size accounts for the filled combo.
		this.iniciar();
		cargarAlias();
		pack();
		mostrar();
		
	}
	
		
	private void iniciar() {
		
		//JPanel con MigLayout
		JPanel panel = new JPanel();
		panel.setBorder(null);
		getContentPane().add(panel, BorderLayout.CENTER);
		// Numbered 10-pixel columns and rows act as gaps, so every control sits in an odd-numbered
		// cell.
		panel.setLayout(new MigLayout("", "[10][100px][10][300px,grow][10][100px][10]", "[10][grow][10][grow][10][grow][10]"));
		
		//ComboBox
		comboBox = new JComboBox<String>();
		// The alias combo spans five columns (1 to 5) across the top row.
		panel.add(comboBox, "cell 1 1 5 1,grow");
		
		//documento
		JLabel documentoEtiqueta = new JLabel("Documento");
		documentoEtiqueta.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel.add(documentoEtiqueta, "flowx,cell 1 3,alignx left");
		
		documento = new JTextField();
		panel.add(documento, "cell 3 3,grow");
		documento.setColumns(10);
		
		
		JButton documentoBoton = new JButton("Seleccionar");
		documentoBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ponerDocumento(selectorDeFichero(Application.PDF, true));		
			}
		});
		panel.add(documentoBoton, "cell 5 3,grow");
		
		//barraProgreso
		barraProgreso = new JProgressBar();	
		// Full (100) is the resting state; tareaProceso drops it to 0 only while signing.
		barraProgreso.setValue(100);
		panel.add(barraProgreso, "cell 1 5 3 1,grow");
		
		//firmarBoton
		JButton firmarBoton = new JButton("Firmar");
		firmarBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ejecutarTarea();							
			}
		});
		panel.add(firmarBoton, "cell 5 5,grow");	
	}
	
	//cargarAlias
	private void cargarAlias() {
		// Aliases are read once, at construction; certificates installed later appear only in a
		// new window.
		for (String alias:Cao.listarWindows()) {
			comboBox.addItem(alias);
		}	
	}
	
	//ponerDocumento
	private void ponerDocumento(String texto) {
		documento.setText(texto);
	}
	
	//cogerAlias
	private String cogerAlias() {
		// With an empty combo the selected index is -1, and getItemAt then returns null.
		// revisarProceso checks for an empty certificate list before the alias is used.
		return comboBox.getItemAt(comboBox.getSelectedIndex());
	}
	
	
	/**
	 * Procedimiento a realizar para abrir esta ventana 
	 * 
	 */
	@Override
	protected final void abrir() {

	}
	
	/**
	 * Procedimiento a realizar para ejecutar acciones 
	 * 
	 */
	@Override
	protected final void tarea() {
		try {
			// Checks run before any document is touched, so a bad certificate or an empty field
			// stops the run without signing anything.
			revisar();
			tareaProceso();			
		} catch (Exception e) {
			// Puts the bar back to its resting value, since a failure partway through tareaProceso
			// would leave it at a partial figure.
			barraProgreso.setValue(100);
			new Mensaje(cogerWao(),Mensaje.TIPO_ERROR, e.getMessage(),Mensaje.ALINEAMIENTO_CENTRO,null , 75);	
		}
	}
	
	//revisar
	private void revisar() throws DeclareException {
		try {
			revisarProceso();
		} catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException e) {
			// The three key-store exceptions are collapsed into one DeclareException naming the
			// selected alias, so tarea shows a single readable message.
			throw new DeclareException("La firma ? está corrupta o es incompatible.",cogerAlias());
		} 		
	}

	//revisar Proceso
	private void revisarProceso() throws DeclareException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		//hay certificados instalados		
		Declare.excepcionSi(Cao.listarWindows().size()==0,"No existen certificados instalados para seleccionar.");
		//Hay documento
		StringFast archivo = new StringFast(documento.getText());
		// Catches the case where no document has been chosen.
		Declare.excepcionSi(archivo.esVacio(),"Es necesario seleccionar los documentos implicados en la firma.");
		//Certificado es valido
		Cao cao = new Cao(cogerAlias());
		// Expiry is checked before general validity, so an expired certificate gets its own
		// message rather than the "incompatible" one.
		Declare.excepcionSi(cao.esCertificadoCaducado(),"La firma ? está caducada.", cogerAlias());
		Declare.noExcepcionSi(cao.esCertificadoValido(), "La firma ? es incompatible.",cogerAlias());	
	}
	
	
	private void tareaProceso() throws DeclareException {		
		// Progress runs from 0 to 100 across the documents.
		barraProgreso.setValue(0);
		String[] listaDocumento = super.selectorDeFicheroEliminarComilla(documento.getText());
		ArrayList<IntegrityFirmado> listaIntegrityFirmado = new ArrayList<IntegrityFirmado>();
		for (int i=0; i < listaDocumento.length;i++) {			
			listaIntegrityFirmado.add(firmarConAlmacen(listaDocumento[i]));
			// Integer percentage after each document; for 3 documents the values are 33, 66 and
			// 100. If document 2 throws, document 1 stays signed, but no summary is shown.
			barraProgreso.setValue(((i+1) * 100) / listaDocumento.length);
		}						
		barraProgreso.setValue(100);
		// Summary and detail are built only after every document is signed, each one revalidating
		// the signed files through Firma.
		new Mensaje(cogerWao(),Mensaje.TIPO_OK,super.resumen(listaIntegrityFirmado),Mensaje.ALINEAMIENTO_JUSTIFICADO,super.detalle(listaIntegrityFirmado), 100);		
	}
	
	
	//firmarConAlmacen
	private IntegrityFirmado firmarConAlmacen(String documentoAFirmar) throws DeclareException {
		Iao iao = new Iao(documentoAFirmar);	
		// A new Iao is created per document and signed with whatever alias is selected when the
		// call runs.
		return iao.firmadoAlmacen(cogerAlias());
	}

	
	

}
