/*
 * Main window and program entry point: four buttons open the Windows-store signing, file signing,
 * document verification and licence windows. Each window is parented to this one. The licence text
 * comes from the configuration, and an error message replaces it when it cannot be read.
 */
package org.zalvoFen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Parameter;
import org.syverix.windowAccessObject.Wao;

public class Menu extends Wao {

	private static final long serialVersionUID = 1L;
	
	public static void main(final String[] args) {
		// Null parent: this is the top-level window.
		new Menu(null);
	}
	
	public Menu(final Wao anterior){
		super(anterior);
		iniciar();
		pack();
		mostrar();
	}
	
	private void iniciar(){
		final JButton licenciaBoton = new JButton("Licencia");
		licenciaBoton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				licencia();
			}
		});
		licenciaBoton.setHorizontalAlignment(SwingConstants.LEFT);
		licenciaBoton.setIcon(new ImageIcon(Menu.class.getResource("/ic_info_black_18dp.png")));
		
		final JButton verificarBoton = new JButton("Verificar un documento");
		verificarBoton.setHorizontalAlignment(SwingConstants.LEFT);
		verificarBoton.setIcon(new ImageIcon(Menu.class.getResource("/ic_check_box_black_18dp.png")));
		verificarBoton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				// Each click opens a fresh window parented to the menu.
				new FirmaVerificar(cogerWao());
			}
		});

		final JButton ficheroBoton = new JButton("Firmar usando un fichero de firma");
		ficheroBoton.setHorizontalAlignment(SwingConstants.LEFT);
		ficheroBoton.setIcon(new ImageIcon(Menu.class.getResource("/ic_insert_drive_file_black_18dp.png")));
		ficheroBoton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				new FirmaFichero(cogerWao());
			}
		});
		
		final JButton almacenBoton = new JButton("Firmar usando el almacén de windows");
		almacenBoton.setHorizontalAlignment(SwingConstants.LEFT);
		almacenBoton.setIcon(new ImageIcon(Menu.class.getResource("/ic_storage_black_18dp.png")));
		almacenBoton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				new FirmaAlmacen(cogerWao());
			}
		});
		
		// Four equally growing rows; the buttons stretch across and are placed in an order
		// different from their creation order.
		getContentPane().setLayout(new MigLayout("", "[grow]", "[grow][grow][grow][grow]"));
		getContentPane().add(almacenBoton, "cell 0 0,growx,aligny top");
		getContentPane().add(ficheroBoton, "cell 0 1,growx,aligny top");
		getContentPane().add(verificarBoton, "cell 0 2,growx,aligny top");
		getContentPane().add(licenciaBoton, "cell 0 3,growx,aligny top");
	}
	
	protected void licencia(){
		try {
			licenciaProceso();
		} catch (DeclareException e) {
			// On a configuration failure a centred error message replaces the licence window.
			new Mensaje(cogerWao(), Mensaje.TIPO_ERROR, "No se encuentra la licencia.", Mensaje.ALINEAMIENTO_CENTRO, null, 75);
		}
	}
	
	private void licenciaProceso() throws DeclareException{
		final Parameter parameter = new Parameter();
		
		// Licence text is read from the "licencia" property and shown justified in a 500px text
		// row.
		new Mensaje(cogerWao(), Mensaje.TIPO_INFO, parameter.propiedadCfg("licencia"), Mensaje.ALINEAMIENTO_JUSTIFICADO, null, 500);
	}

	@Override
	protected void abrir() {}
	@Override
	protected void tarea() {}
}
