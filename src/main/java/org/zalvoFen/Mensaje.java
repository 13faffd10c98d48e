/*
 * Builds and shows a message window: an icon chosen by a resource path, HTML text wrapped by a
 * configured skeleton, an optional Detalle button and an Aceptar button that closes it. The
 * constructor stores the arguments before building, because iniciar reads alto, tipo and the text.
 * It then builds the components, sets the icon, hides Detalle when there is no detail, packs, and
 * shows the window.
 */
package org.zalvoFen;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Parameter;
import org.syverix.essential.Sentence;
import org.syverix.windowAccessObject.Wao;

public class Mensaje extends Wao {

	private static final long serialVersionUID = 1L;

	/**
	 * Type values are classpath resource paths loaded through Menu.class.getResource.
	 */
	public static final String TIPO_ERROR = "/ic_cancel_black_18dp.png";
	public static final String TIPO_INFO = "/ic_info_black_18dp.png";
	public static final String TIPO_OK = "/ic_check_box_black_18dp.png";
	public static final String TIPO_NINGUNO = "";

	/**
	 * Alignment values are handed unchanged to Sentence along with the text.
	 */
	public static final String ALINEAMIENTO_IZQUIERDA = "left";
	public static final String ALINEAMIENTO_CENTRO = "center";
	public static final String ALINEAMIENTO_DERECHA = "right";
	public static final String ALINEAMIENTO_JUSTIFICADO = "justify";

	private final String mensaje;
	private final String alineamiento;
	/**
	 * These initial values are always replaced by the constructor.
	 */
	private String tipo = TIPO_INFO;
	private String detalle = null;
	private int alto = 75;

	private JLabel imagen;
	private JButton detalleBoton;

	public Mensaje(final Wao anterior, final String tipoDeMensaje, final String textoDelMensaje, final String alineamientoDelMensaje, final String detalleDelMensaje, final int altoDelMensaje) {
		super(anterior);
		this.tipo = tipoDeMensaje;
		this.mensaje = textoDelMensaje;
		this.alineamiento = alineamientoDelMensaje;
		this.detalle = detalleDelMensaje;
		this.alto = altoDelMensaje;
		iniciar();
		iniciarImagen();
		iniciarDetalle();
		pack();
		mostrar();
	}
	
	private void iniciar(){
		final JPanel panel = new JPanel();
		panel.setBorder(null);
		getContentPane().add(panel, BorderLayout.CENTER);
		// alto sizes the text row; with 75 the rows read
		// "[10][grow][10][75px,grow][10][grow][10]", giving row 1 the icon, row 3 the text and row
		// 5 the buttons.
		panel.setLayout(new MigLayout("", "[10][500px,grow][10]", "[10][grow][10][" + alto + "px,grow][10][grow][10]"));
		final JButton aceptar = new JButton("Aceptar");
		aceptar.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				cerrar();
			}
		});

		imagen = new JLabel(new ImageIcon(Menu.class.getResource(tipo)));
		panel.add(imagen, "cell 1 1,alignx center,aligny center");

		detalleBoton = new JButton("Detalle");
		detalleBoton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Opens a second message with the detail as its text: left-aligned, with no
				// further detail and a 500px text row, parented to this window.
				new Mensaje(cogerWao(), TIPO_INFO, detalle, ALINEAMIENTO_IZQUIERDA, null, 500);
			}
		});
		// flowx lets Aceptar join the same cell, so both buttons sit side by side at the right,
		// Detalle first.
		panel.add(detalleBoton, "flowx,cell 1 5,alignx right");
		panel.add(aceptar, "cell 1 5,alignx right,growy");
		
		final JScrollPane scroll = new JScrollPane();
		final Border border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		scroll.setBorder(border);
		
		panel.add(scroll, "cell 1 3,grow");
		
		final JTextPane texto = new JTextPane();
		texto.setContentType("text/html");
		scroll.setViewportView(texto);
		// Caret goes back to 0 after setText so long text shows from its top, not scrolled down.
		texto.setText(cogerMensaje());
		texto.setBackground(SystemColor.control);
		texto.setEditable(false);
		texto.setCaretPosition(0);
	}

	private String cogerMensaje() {
		try {
			return cogerMensajeProceso();
		} catch (DeclareException e) {
			// Sin el esqueleto, el mensaje se muestra tal cual.
			return mensaje;
		}
	}
	
	private String cogerMensajeProceso() throws DeclareException{
		final Parameter parameter = new Parameter();
		
		final String esqueleto = parameter.propiedadCfg("esqueleto");
		// Null becomes an empty string, and newlines become HTML breaks because the pane renders
		// HTML: "a\nb" becomes "a<br />b".
		final String texto = Objects.toString(mensaje, "").replace("\n", "<br />");
		final Sentence sentence = new Sentence(alineamiento, texto);
		return sentence.reconstruir(esqueleto);
	}
	
	private void iniciarImagen(){
		imagen.setIcon(new ImageIcon(Menu.class.getResource(tipo)));
	}
	
	private void iniciarDetalle(){
		// With no detail text the Detalle button is hidden.
		if (detalle == null)
			detalleBoton.setVisible(false);
	}
	
	@Override
	protected final void abrir() {}
	@Override
	protected final void tarea() {}

}
