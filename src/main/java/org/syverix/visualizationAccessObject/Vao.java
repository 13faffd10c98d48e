/*
 * Builds markup fragments from configured templates. Each public method picks a template key and
 * passes its arguments to etiqueta. etiqueta reads the template through the shared Parameter and
 * fills it with Sentence.reconstruir. Spaces and line breaks are produced by filling a template
 * once and then repeating the result.
 */
package org.syverix.visualizationAccessObject;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.Parameter;
import org.syverix.essential.Sentence;
import org.syverix.essential.StringFast;

public final class Vao {

	/**
	 * One Parameter per Vao, reused by every template lookup.
	 */
	private final Parameter parameter = new Parameter();

	/**
	 * The link fills the first template slot and the visible text the second, the reverse of the
	 * parameter order.
	 */
	public String hipervinculo(String texto, String enlace) throws DeclareException {
		return etiqueta("hipervinculo", enlace, texto);
	}

	/**
	 * Values go to Sentence in the order given, so each caller's argument order must match the
	 * template's slots. List openers and closers pass no values, which gives an empty array.
	 */
	private String etiqueta(String tipo, String... conjunto) throws DeclareException {
		String etiqueta = parameter.propiedadCfg(tipo);
		Sentence sentence = new Sentence(conjunto);
		return sentence.reconstruir(etiqueta);
	}

	public String espacio(int repeticiones) throws DeclareException {
		return etiquetaRepetida(repeticiones, "espacio");
	}

	/**
	 * The count goes to Declare.negativo before any template is read, and the filled template is
	 * then repeated through StringFast.repetir.
	 */
	private String etiquetaRepetida(int repeticiones, String tipo) throws DeclareException {
		Declare.negativo(repeticiones);
		StringFast texto = new StringFast(etiqueta(tipo));
		return texto.repetir(repeticiones).aString();
	}

	public String salto(int repeticiones) throws DeclareException {
		return etiquetaRepetida(repeticiones, "salto");
	}

	public String ejecutarScript(String texto) throws DeclareException {
		return etiqueta("ejecutar_script", texto);
	}

	public String negrita(String texto) throws DeclareException {
		return etiqueta("negrita", texto);
	}

	public String centrar(String texto) throws DeclareException {
		return etiqueta("centrar", texto);
	}

	/**
	 * The text passes through transformarHtmlATexto before it is placed in the template.
	 */
	public String areaDeTexto(String texto) throws DeclareException {
		StringFast contenido = new StringFast(texto);
		String contenidoTexto = contenido.transformarHtmlATexto().aString();
		return etiqueta("area_de_texto", contenidoTexto);
	}

	public String ocultar(String identificador) throws DeclareException {
		return etiqueta("ocultar", identificador);
	}

	public String desocultar(String identificador) throws DeclareException {
		return etiqueta("desocultar", identificador);
	}

	public String abrirLista() throws DeclareException {
		return etiqueta("abrir_lista");
	}

	public String cerrarLista() throws DeclareException {
		return etiqueta("cerrar_lista");
	}

	public String abrirEnumeracion() throws DeclareException {
		return etiqueta("abrir_enumeracion");
	}

	public String cerrarEnumeracion() throws DeclareException {
		return etiqueta("cerrar_enumeracion");
	}

	public String tabla(String texto) throws DeclareException {
		return etiqueta("tabla", texto);
	}

	public String tablaFila(String texto) throws DeclareException {
		return etiqueta("tabla_fila", texto);
	}

	public String tablaCeldaCabecera(String texto) throws DeclareException {
		return etiqueta("tabla_celda_cabecera", texto);
	}

	public String tablaCeldaPar(String texto) throws DeclareException {
		return etiqueta("tabla_celda_par", texto);
	}

	public String tablaCeldaImpar(String texto) throws DeclareException {
		return etiqueta("tabla_celda_impar", texto);
	}

	/**
	 * Fills four slots: the name twice, an empty string third, and the text last.
	 */
	public String formulario(String nombre, String texto) throws DeclareException {
		return etiqueta("formulario", nombre, nombre, "", texto);
	}

	/**
	 * Text goes first and name second.
	 */
	public String campoSimple(String nombre, String texto) throws DeclareException {
		return etiqueta("campo_simple", texto, nombre);
	}

	public String tituloSimple(String texto) throws DeclareException {
		return etiqueta("titulo_simple", texto);
	}

}
