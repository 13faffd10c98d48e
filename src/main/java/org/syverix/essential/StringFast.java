package org.syverix.essential;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.visualizationAccessObject.Vao;

/**
 * Esta clase incluye varias 
 * funcionalidades básicas 
 * relacionadas con el trabajo con texto.
 * 
 */
public final class StringFast {
	
	/**
	 * Almacena la cadena actual. 
	 */
	private final StringBuilder stringBuilder = new StringBuilder();

	/**
	 * Crea un nuevo StringFast vacío. 
	 */
	public StringFast() {
		
	}
	
	/**
	 * Crea un nuevo StringFast incorporando las cadenas en el orden en el que se reciben. 
	 * @throws DeclareException
	 */
	public StringFast(
			final String... conjunto
			) throws DeclareException {
		incorporar(conjunto);
	}
	
	/**
	 * Crea un nuevo StringFast incorporando las cadenas en el orden en el que se reciben. 
	 * @throws DeclareException
	 */
	public StringFast(
			final StringFast... conjunto
			) throws DeclareException {
		incorporar(conjunto);
	}
	
	/**
	 * Crea un nuevo StringFast incorporando los caracteres en el orden en el que se reciben. 
	 * @throws DeclareException
	 */
	public StringFast(
			final char... conjunto
			) throws DeclareException {
		incorporar(conjunto);
	}

	/**
	 * Incorpora al modo rápido los elementos del conjunto en el mismo orden en el que se encuentran.
	 * @param conjunto
	 * Conjunto de cadenas a incorporar. 
	 * @return
	 * Modo rápido con las incorporaciones hechas.
	 * @throws DeclareException
	 */
	public StringFast incorporar(
			final String... conjunto
			) throws DeclareException {
		for (final String valor : conjunto) {
			Declare.nulo(valor);
			stringBuilder.append(valor);
		}
		return this;
	}
	
	/**
	 * Incorpora al modo rápido los elementos del conjunto en el mismo orden en el que se encuentran.
	 * @param conjunto
	 * Conjunto de cadenas a incorporar. 
	 * @return
	 * Modo rápido con las incorporaciones hechas.
	 * @throws DeclareException
	 */
	public StringFast incorporar(
			final StringFast... conjunto
			) throws DeclareException {
		for (final StringFast valor : conjunto) {
			Declare.nulo(valor);
			incorporar(valor.aString());
		}
		return this;
	}
	
	/**
	 * Incorpora al modo rápido los elementos del conjunto en el mismo orden en el que se encuentran.
	 * @param conjunto
	 * Conjunto de caracteres a incorporar. 
	 * @return
	 * Modo rápido con las incorporaciones hechas.
	 * @throws DeclareException
	 */
	public StringFast incorporar(
			final char... conjunto
			) throws DeclareException {
		for (final char valor : conjunto) {
			incorporar(valor + "");
		}
		return this;
	}
	
	/**
	 * Incorpora un salto de carro.
	 * @return
	 * Modo rápido con el salto incorporado.
	 * @throws DeclareException
	 */
	public StringFast incorporarSalto() throws DeclareException {
		return incorporar("\n");
	}
	
	/**
	 * Incorpora un espacio.
	 * @return
	 * Modo rápido con el espacio incorporado.
	 * @throws DeclareException
	 */
	public StringFast incorporarEspacio() throws DeclareException {
		return incorporar(" ");
	}
	
	/**
	 * Incorpora una comilla doble.
	 * @return
	 * Modo rápido con la comilla doble incorporada.
	 * @throws DeclareException
	 */
	public StringFast incorporarComillaDoble() throws DeclareException {
		return incorporar("\"");
	}
	
	/**
	 * Recupera la cadena correspondiente al modo rápido actual.
	 * Es recomendable evitarlo y realizar las transformaciones sobre el modo rápido para alcanzar una mayor eficiencia.
	 * @return
	 * Cadena incorporada al modo rápido.
	 */
	public String aString() {
		return stringBuilder.toString();
	}
	
	/**
	 * Vacía el modo rápido.
	 */
	public void vaciar() {
		stringBuilder.setLength(0);
	}
	
	/**
	 * Realiza lo mismo que la función StringBuilder.length().
	 * @return
	 * Número de caracteres almacenados.
	 */
	public int longitud() {
		return stringBuilder.length();
	}
	
	/**
	 * Genera un StringFast con el número de milisegundos desde 1970 hasta ahora.
	 * @return
	 * StringFast con el número de milisegundos desde 1970 hasta ahora. 
	 * @throws DeclareException
	 */
	public StringFast tiempoEnMilisegundos() throws DeclareException {
		return new StringFast(String.valueOf(new GregorianCalendar().getTimeInMillis()));
	}
	
	/**
	 * Genera un StringFast con la fecha del momento en todas sus dimensiones.
	 * @return
	 * StringFast con la fecha del momento en todas sus dimensiones.
	 * @throws DeclareException
	 */
	public StringFast hoy() throws DeclareException {
		final Calendar fecha = new GregorianCalendar();
		final Sentence sentence = new Sentence();
		sentence.incorporar(new Figure(fecha.get(Calendar.YEAR)).toString());
		sentence.incorporar(new Figure(fecha.get(Calendar.MONTH) + 1).rellenarConCerosDelante(2));
		sentence.incorporar(new Figure(fecha.get(Calendar.DAY_OF_MONTH)).rellenarConCerosDelante(2));
		sentence.incorporar(new Figure(fecha.get(Calendar.HOUR_OF_DAY)).rellenarConCerosDelante(2));
		sentence.incorporar(new Figure(fecha.get(Calendar.MINUTE)).rellenarConCerosDelante(2));
		sentence.incorporar(new Figure(fecha.get(Calendar.SECOND)).rellenarConCerosDelante(2));
		return new StringFast(sentence.reconstruir("?/?/? ?:?:?"));
	}

	/**
	 * Genera un StringFast con la cantidad de caracteres pedidos a partir de un número aleatorio.
	 * @param longitud
	 * Número de caracteres del texto a generar.
	 * @return
	 * StringFast con la cadena pedida en longitud a partir de un número aleatorio. 
	 * @throws DeclareException
	 */
	public StringFast textoAleatorioEnMayusculas(
			final int longitud
			) throws DeclareException {
		Declare.negativo(longitud);
		Declare.cero(longitud);
		StringFast aleatorio = new StringFast();
	    Random random = new Random();
	    for (int i = 0; i < longitud; i++) {
	      char c = (char) (random.nextInt(26) + 'A');
	      if ((c >= 'A' && c <= 'Z')) {
	    	  aleatorio.incorporar(c);
	      }
	    }
	    return aleatorio;
	}
	
	/**
	 * Trata los caracteres especiales de español con el alfabeto de las letras no acentuadas 
	 * y elimina cualquier carácter que no sea alfabético, numérico, punto, coma, guion bajo o espacio. 
	 * Con ello, se logra un texto que es legible en el nivel de 
	 * codificación de caracteres más usual.
	 * @return
	 * Modo rápido con el texto transformado para ser legible.
	 * @throws DeclareException
	 */
	public StringFast transformarAModoCompatible() throws DeclareException {
		final String acento = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ";
		final String normal ="aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
		String texto = aString();
		for (int i = 0; i < acento.length(); i++) {
			texto = texto.replace(acento.charAt(i), normal.charAt(i));
		}
		return new StringFast(texto.replaceAll("[^A-Za-z0-9\\.,_ ]","")).eliminarDobleEspacio().eliminarCualquierEspacioAlPrincipio().eliminarCualquierEspacioAlFinal();
	}
	
	/**
	 * Elimina cualquier doble espacio.
	 * @return
	 * Texto transformado eliminando todos los dobles espacios.
	 * @throws DeclareException
	 */
	public StringFast eliminarDobleEspacio() throws DeclareException {
		return new StringFast(aString().replaceAll(" +"," "));
	}
	
	/**
	 * Elimina cualquier espacio que se encuentre al principio de la cadena.
	 * @return
	 * Texto transformado eliminando cualquier espacio que se encuentre al principio de la cadena.
	 * @throws DeclareException
	 */
	public StringFast eliminarCualquierEspacioAlPrincipio() throws DeclareException {
		return new StringFast(aString().replaceAll("^ +",""));
	}
	
	/**
	 * Elimina cualquier espacio que se encuentre al final de la cadena.
	 * @return
	 * Texto transformado eliminando cualquier espacio que se encuentre al final de la cadena.
	 * @throws DeclareException
	 */
	public StringFast eliminarCualquierEspacioAlFinal() throws DeclareException {
		return new StringFast(aString().replaceAll(" +$",""));
	}
	
	/**
	 * Elimina el último carácter.
	 * @return
	 * Elimina el último carácter.
	 * @throws DeclareException
	 */
    public StringFast eliminarUltimoCaracter() throws DeclareException {
        if (longitud() > 0) {
            return new StringFast(stringBuilder.substring(0, longitud() - 1));
        }
        return new StringFast();
    }
	
    /**
     * Elimina el primer carácter. 
     * @return
	 * Elimina el primer carácter.
     * @throws DeclareException
     */
    public StringFast eliminarPrimerCaracter() throws DeclareException {
        if (longitud() > 0) {
            return new StringFast(stringBuilder.substring(1, longitud()));
        }
        return new StringFast();
    }
	
	/**
	 * Devuelve una cadena en modo rápido sin espacios.
	 * Por ejemplo: " dato " ==> "dato"
	 * @return
	 * Modo rápido con la cadena sin espacios.
	 * @throws DeclareException
	 */
	public StringFast eliminarEspacio() throws DeclareException {
		return new StringFast(aString().replaceAll(" +",""));
	}

	/**
	 * Indica si la cadena está vacía o solo contiene espacios.
	 * Por ejemplo, "" y " " devolverán true.
	 * Sin embargo, " a " devolverá false.
	 * @return
	 * Si la cadena está vacía o solo contiene espacios.
	 * @throws DeclareException
	 */
	public boolean esVacio() throws DeclareException {
		if (eliminarEspacio().aString().compareTo("") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Indica si la cadena contiene algún carácter distinto del espacio.
	 * Por ejemplo, "" y " " devolverán false.
	 * Sin embargo, " a " devolverá true.
	 * @return
	 * Si la cadena contiene algún carácter distinto del espacio.
	 * @throws DeclareException
	 */
	public boolean esNoVacio() throws DeclareException {
		return !esVacio();
	}
	
	/**
	 * Elimina las etiquetas html.
	 * @return
	 * Modo rápido sin etiquetas html.
	 * @throws DeclareException
	 */
	public StringFast eliminarEtiquetaHtml() throws DeclareException {
		final Vao vao = new Vao();
		return new StringFast
				(aString()
					  .replaceAll("[\\f\\u000B\\r]","")
					  .replace("\n", "")
					  .replace(vao.salto(1), "\n")
					  .replaceAll("<[^>]*>", "")
					  .replace(vao.espacio(9), "\t")
					  .replace(vao.espacio(1), " "));
	}
	
	/**
	 * Transforma el texto asignado a un lenguaje html válido según la información dada con la tabulación, 
	 * separación de líneas, símbolos extraños y espacios en un modo fácil y rápido de leer, 
	 * conforme a los valores de vao.
	 * @return
	 * Modo rápido con el texto en html.
	 * @throws DeclareException
	 */
	public StringFast transformarTextoAHtml() throws DeclareException {
		final Vao vao = new Vao();
		return new StringFast
				(aString()
					  .replaceAll("[\\f\\u000B\\r]", "")
					  .replace("&lt;", "<")
					  .replace("&gt;", ">")
					  .replace("&quot;", "\"")
					  .replace("\n", vao.salto(1))
					  .replace("\t", vao.espacio(9))
					  .replace("  ", vao.espacio(2))
					  .replace("&#92;","\\"));
	}
	
	/**
	 * Transforma el texto actual a una codificación no html para la que se mantienen los 
	 * elementos de separación básicos.
	 * @return
	 * Cadena actual transformada a una codificación no html para la que se mantienen los 
	 * elementos de separación básicos.
	 * @throws DeclareException
	 */
	public StringFast transformarHtmlATexto() throws DeclareException {
		final Vao vao = new Vao();
		return new StringFast
				(aString()
					  .replaceAll("[\\f\\u000B\\r]","")
					  .replace("\n", "")
					  .replace("\\","&#92;")
					  .replace(vao.salto(1), "\n")
					  .replace(vao.espacio(9), "\t")
					  .replace(vao.espacio(1), " ")
					  .replace("<", "&lt;")
					  .replace(">", "&gt;")
					  .replace("\"","&quot;")
					  );
	}

	/**
	 * Transforma el texto actual para que ninguno de sus elementos entren en conflicto 
	 * hacia un csv.
	 * @return
	 * Cadena actual transformada para ser válida en un csv.
	 * @throws DeclareException
	 */
	public StringFast transformarTextoACampoCsv() throws DeclareException {
		return new StringFast(aString().replace(Application.CSV_SEPARADOR_CELDA,Application.RESERVADO1).replace(Application.CSV_SEPARADOR_LINEA,Application.RESERVADO2));
	}
	
	/**
	 * Transforma el texto actual ha un texto en claro.
	 * @return
	 * Cadena actual transformada a un modo legible.
	 * @throws DeclareException
	 */
	public StringFast transformarCampoCsvATexto() throws DeclareException {
		return new StringFast(aString().replace(Application.RESERVADO1,Application.CSV_SEPARADOR_CELDA).replace(Application.RESERVADO2,Application.CSV_SEPARADOR_LINEA));
	}
	
	/**
	 * Transforma el texto actual a uno que pueda ser usado como expresión regular.
	 * @return
	 * Cadena actual transformada a una expresión regular.
	 * @throws DeclareException
	 */
	public StringFast aExpresionRegularEscapada() throws DeclareException {
		return new StringFast(Pattern.quote(aString()));
	}
	
	/**
	 * Recupera un arreglo de bytes extraídos del texto actual.
	 * @return
	 * Modelo de datos stream con el texto actual.
	 */
	public ByteArrayInputStream aInputStream() {
	     return new ByteArrayInputStream(aString().getBytes()); 
	}
	
	/**
	 * Recupera un conjunto con los patrones contenidos que 
	 * se corresponden a la expresión regular pasada.
	 * Por ejemplo: 
	 * "Pepe es de Jaén con teléfono 987654321 y tiene la dirección c/Siempre viva 10"
	 * con la expresión regular
	 * "\d?\d\d\d\d\d\d\d\d\d"
	 * devuelve:
	 * 987654321
	 * @param expresionRegular
	 * Expresión regular para buscar.
	 * @return
	 * Conjunto con los patrones contenidos que se corresponden a la expresión regular pasada.
	 * @throws DeclareException
	 */
	public ArrayList<StringFast> buscarTodoPatronSimilar(
			final String expresionRegular
			) throws DeclareException {
		Declare.nulo(expresionRegular);
		ArrayList<StringFast> lista = new ArrayList<StringFast>();
		StringFast texto = new StringFast(aString());
		while (texto.existePatronSimilar(expresionRegular)) {
			StringFast fragmento = texto.buscarPatronSimilar(expresionRegular);
			lista.add(fragmento);
			String fragmentoExpresionRegularEscapada = fragmento.aExpresionRegularEscapada().aString();
			// Se sigue buscando tras el fragmento, sin unir el texto de sus dos lados.
			String textoSinFragmento = texto.aString().split(fragmentoExpresionRegularEscapada, 2)[1];
			texto = new StringFast(textoSinFragmento);
		}
		return lista;
	}
	
	/**
	 * Determina si existe el patrón indicado.
	 * Por ejemplo: 
	 * "Pepe es de Jaén con teléfono 987654321 y tiene la dirección c/Siempre viva 10"
	 * con la expresión regular
	 * "\d?\d\d\d\d\d\d\d\d\d"
	 * devuelve:
	 * true
	 * @param expresionRegular
	 * Expresión regular para buscar.
	 * @return
	 * Indica si existe el patrón indicado.
	 * @throws DeclareException
	 */
	public boolean existePatronSimilar(
			final String expresionRegular
			) throws DeclareException {
		Declare.nulo(expresionRegular);
		StringFast fragmento = buscarPatronSimilar(expresionRegular);
		return fragmento.esNoCaracterEnBlanco();
	}
	
	/**
	 * Recupera el primer patrón contenido que 
	 * se corresponde a la expresión regular pasada.
	 * Por ejemplo: 
	 * "Pepe es de Jaén con teléfono 987654321 y tiene la dirección c/Siempre viva 10"
	 * con la expresión regular
	 * "\d?\d\d\d\d\d\d\d\d\d"
	 * devuelve:
	 * 987654321
	 * @param expresionRegular
	 * Expresión regular para buscar.
	 * @return
	 * El primer patrón contenido que se corresponde a la expresión regular pasada.
	 * Devuelve un texto vacío si no encuentra ningún patrón. 
	 * @throws DeclareException
	 */
	public StringFast buscarPatronSimilar(
			final String expresionRegular
			) throws DeclareException {
		Declare.nulo(expresionRegular);
		Pattern patron = Pattern.compile(expresionRegular);
		Matcher detector = patron.matcher(aString());
		if(detector.find()) {
			return new StringFast(detector.group(0));
		}
		return new StringFast();
	}

	/**
	 * Indica si el texto no está vacío.
	 * @return
	 * Si el texto no está vacío.
	 */
	public boolean esNoCaracterEnBlanco() {
		return !esCaracterEnBlanco();
	}

	/**
	 * Indica si el texto está vacío.
	 * @return
	 * Si el texto está vacío.
	 */
	public boolean esCaracterEnBlanco() {
		if (aString().compareTo("") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Devuelve el número de tipo integer correspondiente al contenido.
	 * @return
	 * Número integer.
	 * @throws DeclareException
	 */
	public int aInteger() throws DeclareException {
		return new Figure(aString()).parteEntera().intValue();
	}

	/**
	 * Indica si el contenido es igual 
	 * al conjunto de caracteres de texto
	 * ofrecido.
	 * @param texto
	 * Conjunto de caracteres de texto a comparar con el almacenado.
	 * @return
	 * Si el contenido es igual al conjunto de caracteres de texto
	 * ofrecido.
	 * @throws DeclareException 
	 */
	public boolean esIgualA(
			final StringFast texto
			) throws DeclareException {
		
		Declare.nulo(texto);
		return esIgualA(texto.aString());
	}

	/**
	 * Indica si el contenido es igual 
	 * al conjunto de caracteres de texto
	 * ofrecido.
	 * @param texto
	 * Conjunto de caracteres de texto a comparar con el almacenado.
	 * @return
	 * Si el contenido es igual al conjunto de caracteres de texto
	 * ofrecido.
	 * @throws DeclareException
	 */
	public boolean esIgualA(
			final String texto
			) throws DeclareException {
		
		Declare.nulo(texto);
		if (aString().compareTo(texto) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Indica si el contenido es igual 
	 * al carácter ofrecido.
	 * @param caracter
	 * Carácter a comparar con el almacenado.
	 * @return
	 * Si el contenido es igual al carácter ofrecido.
	 * @throws DeclareException
	 */
	public boolean esIgualA(
			final char caracter
			) throws DeclareException {
		
		return esIgualA(new StringFast(caracter));
	}

	/**
	 * Indica si el contenido es diferente 
	 * al conjunto de caracteres de texto
	 * ofrecido. 
	 * @param texto
	 * Conjunto de caracteres de texto a comparar con el almacenado.
	 * @return
	 * Si el contenido es diferente al conjunto de caracteres de texto
	 * ofrecido.
	 * @throws DeclareException
	 */
	public boolean esNoIgualA(
			final StringFast texto
			) throws DeclareException {
		
		return !esIgualA(texto);
	}

	/**
	 * Indica si el contenido es diferente 
	 * al conjunto de caracteres de texto
	 * ofrecido. 
	 * @param texto
	 * Conjunto de caracteres de texto a comparar con el almacenado.
	 * @return
	 * Si el contenido es diferente al conjunto de caracteres de texto
	 * ofrecido.
	 * @throws DeclareException
	 */
	public boolean esNoIgualA(
			final String texto
			) throws DeclareException {
		
		return !esIgualA(texto);
	}
	
	/**
	 * Indica si el contenido es diferente 
	 * al carácter ofrecido. 
	 * @param caracter
	 * Carácter a comparar con el almacenado.
	 * @return
	 * Si el contenido es diferente al carácter ofrecido.
	 * @throws DeclareException
	 */
	public boolean esNoIgualA(
			final char caracter
			) throws DeclareException {
		
		return !esIgualA(caracter);
	}
	
	/**
	 * Devuelve el texto entrecomillado con comillas dobles.
	 * @return
	 * Modo rápido con el texto entrecomillado con comillas dobles.
	 * @throws DeclareException
	 */
	public StringFast entreComillaDoble() throws DeclareException {
		StringFast textoEntreComillaDoble = new StringFast();
		textoEntreComillaDoble.incorporarComillaDoble();
		textoEntreComillaDoble.incorporar(this);
		textoEntreComillaDoble.incorporarComillaDoble();
		return textoEntreComillaDoble;
	}
	
	/**
	 * Devuelve el texto sumado N veces a sí mismo.
	 * @param repeticiones
	 * Número de repeticiones a realizar.
	 * @return
	 * Modo rápido con el texto repetido N veces a sí mismo.
	 * @throws DeclareException
	 */
	public StringFast repetir(
			final int repeticiones
			) throws DeclareException {
		
		Declare.negativo(repeticiones);
		StringFast textoRepetido = new StringFast();
		for (int i = 0; i < repeticiones; i++) {
			textoRepetido.incorporar(this);
		}
		return textoRepetido;		
	}

	/**
	 * Indica si el texto se corresponde con un número excluyendo el texto vacío.
	 * Por ejemplo, "7" o " 7"lanzarán true y "a" lanzará false.
	 * @return
	 * Si el texto se corresponde con un número excluyendo el texto vacío.
	 * No se admite números con operaciones.
	 * @throws DeclareException
	 */
	public boolean esUnNumero() throws DeclareException {
		try {
			new Figure(aString());
			return Condition.si(esVacio(), false, true);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Indica si el texto no es un número.
	 * @return
	 * Si el texto no es un número.
	 * No se admite números con operaciones.
	 * @throws DeclareException 
	 */
	public boolean esUnTexto() throws DeclareException {
		return !esUnNumero();
	}
	
}
