package org.syverix.reflectionAccessObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.RaoException;
import org.syverix.essential.Declare;
import org.syverix.essential.StringFast;

/**
 * Invoca a métodos y clases ya existentes.
 *
 */
public final class Rao {

    /**
     * Lanza el comando indicado adaptado al sistema en donde está instalada la aplicación, esto es,
     * windows, linux etc.
     *
     * @param comando la acción que genera el comando.
     * @return una cadena en donde viene el retorno de la acción ejecutada.
     * @throws DeclareException ocurre si el comando es nulo o vacío.
     * @throws RaoException     ocurre si es imposible ejecutar el comando.
     * @code
     * Rao rao = new Rao();
     * String comando = "DIR";
     * String resultado = rao.ejecutarComando(comando);
     * @endcode
     */
    public String ejecutarComando(final String comando) throws DeclareException {
        Declare.nulo(comando);
        Declare.vacio(comando);
        try {
            return ejecutarComandoProceso(comando);
        } catch (final IOException e) {
            // Only I/O failures, such as a program that cannot be started, are wrapped here; the
            // command text is added to the message.
            throw new RaoException(e, "Error al ejecutar el comando de sistema ?.", comando);
        }
    }

    private String ejecutarComandoProceso(final String comando) throws DeclareException, IOException {
        // La salida de error se descarta: sin leerla, el comando se bloquearía al llenarla.
        final Process proceso = new ProcessBuilder(comando.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // No charset is given, so the output is decoded with the platform default charset.
        final InputStreamReader lector = new InputStreamReader(proceso.getInputStream());
        String linea = null;
        final StringFast traza = new StringFast();
        try (BufferedReader lectorBuffer = new BufferedReader(lector)) {
            // Standard output is read to its end and the exit status is never checked. A command
            // that fails returns whatever it printed before ending.
            while ((linea = lectorBuffer.readLine()) != null) {
                traza.incorporar(linea);
                // Every line, the last one included, is followed by a line break, so a non-empty
                // result always ends with one.
                traza.incorporarSalto();
            }
        }
        return traza.aString();
    }

    /**
     * Método para invocación de method a través de mecanismos de reflexión.
     * <p/>
     * Invoca el método especificado por el method que pertenece a la class indicada. Al method se le pasa
     * parametros que son de tipo String. El proceso tiene un lanzamiento que comprueba por si ha
     * ocurrido cualquier tipo de excepción de reflexión de JAVA, como class no encontrada o method
     * no encontrado.
     * <p/>
     * <p/>
     * public class UnaClase
     * {
     * public UnaClase(){};
     * public String unMethodSinParametros() { return "Una llamada al method sin parametros."; }
     * public String unMethodConParametros(String uno, String dos)
     * {
     * return "Una llamada al method con estos dos parametros: " + uno + " " + dos;
     * }
     * public static void main(String args[])
     * {
     * System.out.println("clase principal");
     * }
     * }
     *
     * @param nombreClase  llamada de la clase (package mas el nombre de la clase).
     * @param nombreMetodo nombre del método que se invoca.
     * @param conjunto     parametros que se pasaran al method.
     * @return una cadena en donde viene el retorno de la acción ejecutada, vacía si no devuelve nada.
     * @throws DeclareException ocurre si los argumentos son nulos o vacíos.
     * @throws RaoException     ocurre si se produce alguna excepción al ejecutar por reflexion el
     *                          method.
     * @code
     * String clase = "UnaClase";
     * String metodo = "unMethodSinParametros";
     * Rao rao = new Rao();
     * String resultado = rao.metodoReflexion( clase, metodo );
     * @endcode o
     * @code
     * String clase = "UnaClase";
     * String metodo = "unMethodConParametros";
     * String uno = "uno";
     * String dos = "dos";
     * Rao rao = new Rao();
     * String resultado = rao.metodoReflexion( clase, metodo, uno, dos );
     * @endcode
     */
    public String metodoReflexion(final String nombreClase, final String nombreMetodo, final String... conjunto) throws DeclareException {
        Declare.nulo(nombreClase, nombreMetodo);
        Declare.vacio(nombreClase, nombreMetodo);
        try {
            return metodoReflexionProceso(nombreClase, nombreMetodo, conjunto);
        } catch (final ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException e) {
            // An exception thrown by the invoked method itself arrives here wrapped in
            // InvocationTargetException.
            throw new RaoException(e, "Error al llamar por reflexión a la función ? de la clase ?.", nombreMetodo,
                    nombreClase);
        }
    }

    /**
     * The lookup finds a public method, inherited ones included, whose parameters are exactly as
     * many Strings as the values given. The class must have a no-argument constructor, because an
     * instance is always created, even for a static method, where invoke ignores it.
     */
    private String metodoReflexionProceso(final String nombreClase, final String nombreMetodo, final String... conjunto)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
            InvocationTargetException {
        final Class<?> clase = Class.forName(nombreClase);
        final Class<?>[] listaTipoParametro = new Class[conjunto.length];
        final Object[] listaParametro = new Object[conjunto.length];
        for (int i = 0; i < conjunto.length; i++) {
            listaTipoParametro[i] = String.class;
            listaParametro[i] = conjunto[i];
        }
        final Method metodo = clase.getMethod(nombreMetodo, listaTipoParametro);
        final Object metodoObjeto = clase.newInstance();
        final Object retornoObjeto = metodo.invoke(metodoObjeto, listaParametro);
        // A null result, including the one from a void method, becomes the empty string.
        return Objects.toString(retornoObjeto, "");
    }

    /**
     * Invoca a una variable pública de una clase.
     *
     * @param nombreClase     la llamada de la clase (package mas el nombre de la clase).
     * @param nombrePropiedad el nombre exacto de la variable.
     * @return el valor del field en forma de cadena, vacía si no tiene valor.
     * @throws DeclareException ocurre si los argumentos son nulos o vacíos.
     * @throws RaoException     ocurre si la variable no ha podido ser invocada.
     * @code
     * String clase = "UnaClase";
     * String valor = "uno";
     * Rao rao = new Rao();
     * String resultado = rao.propiedadReflexion( clase, valor );
     * @endcode
     */
    public String propiedadReflexion(final String nombreClase, final String nombrePropiedad) throws DeclareException {
        Declare.nulo(nombreClase, nombrePropiedad);
        Declare.vacio(nombreClase, nombrePropiedad);
        try {
            return propiedadReflexionProceso(nombreClase, nombrePropiedad);
        } catch (final ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new RaoException(e, "Error al llamar por reflexión a la variable ? de la clase ?.", nombrePropiedad,
                    nombreClase);
        }
    }

    /**
     * getFields returns only public fields, inherited ones included. The first one whose name
     * matches is read, and a static field is read the same way because get ignores the instance.
     */
    private String propiedadReflexionProceso(final String nombreClase, final String nombrePropiedad)
            throws DeclareException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        final Class<?> clase = Class.forName(nombreClase);
        // The instance is created before the field is searched. A class without a usable
        // no-argument constructor fails here even when the field is static.
        final Object objeto = clase.newInstance();
        final Field[] listaPropiedad = clase.getFields();
        final Field propiedad = cogerPropiedad(listaPropiedad, nombrePropiedad);
        if (noExistePropiedad(propiedad)) {
            throw new RaoException("No existe la variable ? de la clase ?.", nombrePropiedad, nombreClase);
        }
        return Objects.toString(propiedad.get(objeto), "");
    }

    /**
     * A null field is the "not found" result of cogerPropiedad.
     */
    private boolean noExistePropiedad(final Field propiedad) {
        if (propiedad == null) {
            return true;
        }
        return false;
    }

    private Field cogerPropiedad(final Field[] listaPropiedad, final String nombrePropiedad) throws DeclareException {
        for (final Field propiedad : listaPropiedad) {
            final StringFast variable = new StringFast(propiedad.getName());
            if (variable.esIgualA(nombrePropiedad)) {
                return propiedad;
            }
        }
        return null;
    }
}
