/*
 * Provides a window that signs one or more selected PDFs with a key file chosen by path (p12 or
 * pfx extensions) and unlocked with a typed password. The constructor builds the controls, then
 * sizes and shows the window. There are two entry points: the Validar button runs only the checks
 * in revisar and reports the outcome, while the Firmar button hands off to the inherited
 * ejecutarTarea, whose tarea runs the same checks and then tareaProceso. The checks require a
 * document, a key file and a password, and require that the key file opens with that password and
 * holds a certificate that is neither expired nor incompatible. Signing reads the key file path
 * and password again from the fields for every document.
 */
package org.zalvoFen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.syverix.certificateAccessObject.Cao;
import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.StringFast;
import org.syverix.fileAccessObject.Fao;
import org.syverix.integrityAccessObject.Iao;
import org.syverix.integrityAccessObject.IntegrityFirmado;
import org.syverix.windowAccessObject.Wao;

/*
 * Clase para firmar Pdf por fichero
 * 
 * <br><br>
 * <b>Clase:</b> <br>
 * public class FirmaFichero extends Firma<br>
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
 * FirmaFichero(Wao anterior) <br>
 * <br>
 * <b>Constructor Package/Protected:</b> <br>
 * Ninguno <br>
 *
 */
public class FirmaFichero extends Firma {
	
	

	private static final long serialVersionUID = 1L;
	/**
	 * The document selection as text; one field can carry several paths, which tareaProceso splits
	 * into an array.
	 */
	private JTextField documento;
	/**
	 * The key file selection as text; only the first path it yields is used.
	 */
	private JTextField fichero;
	/**
	 * The password is kept in a JPasswordField and read through getPassword each time it is
	 * needed.
	 */
	private JPasswordField clave;
	private JProgressBar barraProgreso;
	
	
	
	/**
	 * Constructor FirmaFichero con objeto que llama Wao
	 * 
	 * @param anterior: Objeto Wao
	 */
	public FirmaFichero(Wao anterior) {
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
		// The row spec has four content rows (document, key file, password, progress), separated
		// by 10-pixel gap rows.
		panel.setLayout(new MigLayout("", "[10][100px][10][300px,grow][10][100px][10]", "[10][grow][10][grow][10][grow][10][grow][10]"));
		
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
		
		//fichero
		JLabel ficheroEtiqueta = new JLabel("Fichero");
		ficheroEtiqueta.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel.add(ficheroEtiqueta, "cell 1 3,alignx left");
		
		fichero = new JTextField();
		panel.add(fichero, "cell 3 3,grow");
		fichero.setColumns(10);		
		
		JButton ficheroBoton = new JButton("Seleccionar");
		ficheroBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This picker is restricted to p12/pfx files and takes false where the document
				// picker takes true.
				ponerFichero(selectorDeFichero("p12, pfx", false));		
			}
		});
		panel.add(ficheroBoton, "cell 5 3,grow");
		
		//clave
		JLabel claveEtiqueta = new JLabel("Clave");
		claveEtiqueta.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel.add(claveEtiqueta, "cell 1 5,alignx left");
		
		clave = new JPasswordField();
		panel.add(clave, "cell 3 5,grow");
		clave.setColumns(10);		
		
		JButton claveBoton = new JButton("Validar");
		claveBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the checks run here; nothing is signed.
				validar();			
			}
		});
		panel.add(claveBoton, "cell 5 5,grow");
		
		//barraProgreso
		barraProgreso = new JProgressBar();	
		barraProgreso.setValue(100);
		panel.add(barraProgreso, "cell 1 7 3 1,grow");
						
		//firmarBoton
		JButton firmarBoton = new JButton("Firmar");
		firmarBoton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ejecutarTarea();				
			}
		});
		panel.add(firmarBoton, "cell 5 7,grow");
	}
	
	//ponerDocumento
	private void ponerDocumento(String texto) {
		documento.setText(texto);
	}
	
	//ponerFichero
	private void ponerFichero(String texto) {
		fichero.setText(texto);
	}
	
	
	
	//validar
	private void validar() {
		try {
			// revisarProceso checks the document field first, so Validar fails without a document
			// even when only the key file is being tested.
			revisar();
			// Success is reported only when every check in revisarProceso has passed.
			new Mensaje(cogerWao(),Mensaje.TIPO_INFO, "Fichero de firma correcto y preparado para firmar.",Mensaje.ALINEAMIENTO_CENTRO,null , 75);		
		} catch (DeclareException e) {
			new Mensaje(cogerWao(),Mensaje.TIPO_ERROR, e.getMessage(),Mensaje.ALINEAMIENTO_CENTRO,null , 75);
		}		
	}
	
	//revisar
	private void revisar() throws DeclareException {
		try {
			revisarProceso();
		} catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			// All five loading exceptions become one message that does not say whether the
			// password or the file was the cause.
			throw new DeclareException("Clave incorrecta o el fichero de firma está corrupto o es incompatible.");
		} 		
	}

	//revisar Proceso
	private void revisarProceso() throws DeclareException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		//Hay documento
		StringFast archivo = new StringFast(documento.getText());
		Declare.excepcionSi(archivo.esVacio(),"Es necesario seleccionar los documentos implicados en la firma.");
		
		String[] listaFicheroDeFirma = super.selectorDeFicheroEliminarComilla(fichero.getText());
		// Only the first entry is taken, so a multi-path selection in this field signs with the
		// first key file alone.
		StringFast ficheroDeFirma = new StringFast(listaFicheroDeFirma[0]);
		
		//Hay fichero de firma
		Declare.excepcionSi(ficheroDeFirma.esVacio(),"No se ha seleccionado ningún fichero de firma.");
		Fao certificado = new Fao(ficheroDeFirma.aString());
		
		//hay clave
		StringFast palabraClave = new StringFast(clave.getPassword());
		// An empty password is rejected before the key file is opened.
		Declare.excepcionSi(palabraClave.esVacio(),"No se ha escrito ninguna clave.");
		
		//Certificado es valido
		Cao cao = new Cao(certificado.aString(), palabraClave.aString());
		// Expiry is checked first, so an expired key file gets the expiry message rather than the
		// compatibility one.
		Declare.excepcionSi(cao.esCertificadoCaducado(),"El fichero de firma ? está caducado.", certificado.cogerNombre());
		Declare.noExcepcionSi(cao.esCertificadoValido(), "El fichero de firma ? no es compatible.",certificado.cogerNombre());
		
		
	}
	
	@Override
	protected void abrir() {

	}

	@Override
	protected final void tarea() {
		try {
			// The same checks as the Validar button run again, so stale field contents are caught
			// before any signing.
			revisar();
			tareaProceso();			
		} catch (Exception e) {
			// Returns the bar from any partial value to its resting 100.
			barraProgreso.setValue(100);
			new Mensaje(cogerWao(),Mensaje.TIPO_ERROR, e.getMessage(),Mensaje.ALINEAMIENTO_CENTRO,null , 75);	
		}
		
	}

	//tareaProceso
	private void tareaProceso() throws DeclareException {
		
		// Progress restarts at 0 for this run.
		barraProgreso.setValue(0);
		String[] listaDocumento = super.selectorDeFicheroEliminarComilla(documento.getText());
		ArrayList<IntegrityFirmado> listaIntegrityFirmado = new ArrayList<IntegrityFirmado>();
		for (int i=0; i < listaDocumento.length;i++) {			
			listaIntegrityFirmado.add(firmarConFichero(listaDocumento[i]));
			// For 4 documents the bar shows 25, 50, 75 and 100. A failure on any document stops
			// the loop, while earlier documents remain signed.
			barraProgreso.setValue(((i+1) * 100) / listaDocumento.length);
		}						
		barraProgreso.setValue(100);
		// Both texts come from Firma, which revalidates each signed document from its path.
		new Mensaje(cogerWao(),Mensaje.TIPO_OK,super.resumen(listaIntegrityFirmado),Mensaje.ALINEAMIENTO_JUSTIFICADO,super.detalle(listaIntegrityFirmado), 100);		
	}
	
	
	//firmarConFichero	
	private IntegrityFirmado firmarConFichero(String documentoAFirmar) throws DeclareException {
		Iao iao = new Iao(documentoAFirmar);
		// The password and key file are read again for every document, so changing the fields in
		// the middle of a run affects the documents that remain.
		StringFast palabraClave = new StringFast(clave.getPassword());
		String[] listaFicheroDeFirma = super.selectorDeFicheroEliminarComilla(fichero.getText());	
		return iao.firmadoFichero(listaFicheroDeFirma[0], palabraClave.aString());
	}
	
	
}
