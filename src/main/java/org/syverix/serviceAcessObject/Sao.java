package org.syverix.serviceAcessObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.SaoException;
import org.syverix.essential.Declare;

/**
 * Invocación a servicio web.
 * <p/>
 * Clase principal del cliente para servicios web. Invoca a un servicio web indicando el nombre del
 * proxy y el method de ese proxy. Se indica la URL exacta donde está el servicio web y si se requiere
 * hay parametros, especificarlos adelante.
 *
 */
public class Sao extends Stub {
    /**
     * The whole remote call is made in the constructor; this field only keeps the reply, cast to
     * String.
     */
    private final String valor;

    /**
     * Invoca el servicio web.
     *
     * @param servidor no puede estar vacio ni ser nulo. La dirección del servidor donde está
     *                 instalado el servicio web. La siguiente es la estructura que suele tener el servicio web en
     *                 concreto: http://servidor.example/navegacion/servicio.php
     * @param ruta     no puede estar vacio ni ser nulo. Indica el nombre del proxy o servicio web al
     *                 que se quiere acceder Esta llamada acostumbra a ser una cadena de texto en minúsculas con
     *                 muchos niveles que indican donde se mapea el servicio. Una llamada se compone: la
     *                 url mas el método.
     * @param funcion  no puede estar vacio ni ser nulo. Indica el método del servicio web al que se
     *                 quiere acceder.
     * @throws DeclareException ocurre si el servidor, el proxy o el method son nulos.
     * @throws SaoException     ocurre si existe un error en la dirección del servidor o en la
     *                          ruta o en la función o el número de parametros no es el correcto etc.
     * @code Service service = new Service(); Call call =
     * (Call)service.createCall(); call.setTargetEndpointAddress (
     * "http://www.php.net/soap/mandel.php" );call.setOperationName( new QName("mandel", "mandel") );
     * String result = (String) call.invoke( new Object[] { "-1", "1", "-1", "1", "256", "256", "4",
     * "file" } ); @endcode o @code String[] tercerParametro =
     * {"-1","1","-1","1","256","256","4","file"}; String servidor =
     * "http://www.php.net/soap/mandel.php"; String ruta = "mandel";
     * String method = "mandel"; Sao sao = new Sao(servidor,ruta,method,tercerParametro);
     * String resultado = sao.cogerValor(); @endcode o
     * @code String parametro1 = "primer valor"; int[] parametro2 =
     * {"segundo","segundo primer objeto"}; String servidor =
     * "http://libreria.example/soap/libroOro.php"; String ruta = "libreria";
     * String method = "libroMasCaro"; Sao sao = new
     * Sao(servidor,ruta,method,parametro1,parametro2); String resultado =
     * sao.cogerValor(); @endcode o
     * @code String servidor = "http://libreria.example/soap/libroOro.php";
     * String ruta = "libreria"; String method =
     * "libroMasCaro"; Sao sao = new Sao(servidor,ruta,method); String
     * resultado = sao.cogerValor(); @endcode
     */
    public Sao(final String servidor, final String ruta, final String funcion) throws DeclareException {
        // The null is passed as the whole String[] array, not as one element. The call then goes
        // out with no parameters, and the operation description gets no return type.
        this(servidor, ruta, funcion, null);
    }

    /**
     * Constructor sobrecargado.
     *
     * @param servidor no puede estar vacio ni ser nulo. La dirección del servidor donde está
     *                 instalado el servicio web. La siguiente es la estructura que suele tener el servicio web en
     *                 concreto: http://servidor.example/navegacion/servicio.php
     * @param ruta     no puede estar vacio ni ser nulo. Indica el nombre del proxy o servicio web al
     *                 que se quiere acceder Esta llamada acostumbra a ser una cadena de texto en minúsculas con
     *                 muchos niveles que indican donde se mapea el servicio. Una llamada se compone: la
     *                 url mas el método.
     * @param funcion  no puede estar vacio ni ser nulo. Indica el método del servicio web al que se
     *                 quiere acceder.
     * @param conjunto, son los parametros numero uno y dos etc.
     * @throws DeclareException ocurre si el servidor, el proxy o el method son nulos.
     * @throws SaoException     ocurre si existe un error en la dirección del servidor o en la
     *                          ruta o en la función o el número de parametros no es el correcto etc.
     */
    public Sao(final String servidor, final String ruta, final String funcion, final String... conjunto)
            throws DeclareException {
        // Only null is checked here; the strings are passed on as given.
        Declare.nulo(servidor, ruta, funcion);
        valor = servicioWeb(servidor, ruta, funcion, conjunto);
    }

    private String servicioWeb(final String servidor, final String ruta, final String funcion, final String... conjunto)
            throws DeclareException {
        try {
            iniciar(servidor);
            final Call llamada = conectar(ruta, funcion, conjunto);
            return respuesta(llamada, conjunto);
        } catch (RemoteException | MalformedURLException | ServiceException e) {
            // AxisFault is a RemoteException, so faults returned by the service end up here
            // together with transport errors. A null parameter array is reported as 0 parameters.
            throw new SaoException(e, "Existe un error en la dirección del servidor ? o en la ruta ? o en la "
                            + "función ? o ? no es el número de parametros que se necesitan.", servidor, ruta,
                    funcion, String.valueOf(conjunto == null ? 0 : conjunto.length));
        }
    }

    /**
     * Each instance gets its own Service. A malformed address fails here with
     * MalformedURLException, before any call is built.
     */
    private void iniciar(final String servidor) throws MalformedURLException {
        final URL endpoint = new URL(servidor);
        super.service = new Service();
        super.cachedEndpoint = endpoint;
    }

    private Call conectar(final String ruta, final String funcion, final String[] argumento)
            throws ServiceException, AxisFault {
        // _createCall builds the call from the service set in iniciar, so iniciar must run before
        // conectar.
        final Call llamada = super._createCall();
        llamada.setTargetEndpointAddress(super.cachedEndpoint);
        llamada.setOperation(incorporarParametro(argumento));
        llamada.setEncodingStyle(null);
        // ruta becomes the namespace URI of the operation and funcion its local name.
        llamada.setOperationName(new QName(ruta, funcion));
        // Request headers and attachments held by the stub are copied onto this call.
        setRequestHeaders(llamada);
        setAttachments(llamada);
        return llamada;
    }

    /**
     * The values map onto at most two declared parameters. arg0 is a string, and arg1, present
     * only with two or more values, is a String[] carrying the rest. A null array adds nothing,
     * not even the return type, while an empty array still declares a string return.
     */
    private OperationDesc incorporarParametro(final String... conjunto) {
        final OperationDesc operacion = new OperationDesc();
        if (conjunto != null) {
            if (conjunto.length > 0) {
                final ParameterDesc parametro1 = new ParameterDesc(new QName("", "arg0"), ParameterDesc.IN,
                        new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false);
                operacion.addParameter(parametro1);
            }
            if (conjunto.length > 1) {
                final ParameterDesc parametro2 = new ParameterDesc(new QName("", "arg1"), ParameterDesc.IN,
                        new QName("http://www.w3.org/2001/XMLSchema", "string"), String[].class, false, false);
                operacion.addParameter(parametro2);
            }
            operacion.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        }
        return operacion;
    }

    private String respuesta(final Call llamada, final String... conjunto) throws RemoteException {
        String respuesta = null;
        if (conjunto == null || conjunto.length == 0) {
            respuesta = (String) llamada.invoke(new Object[]{});
        } else {
            if (conjunto.length == 1) {
                respuesta = (String) llamada.invoke(new Object[]{conjunto[0]});
            }
            if (conjunto.length > 1) {
                // With {"-1","1","-1","1","256","256","4","file"}, arg0 is "-1" and arg1 is the
                // array of the seven remaining values. These positions must match the parameters
                // declared in incorporarParametro.
                respuesta = (String) llamada.invoke(new Object[]{conjunto[0],
                        eliminarPrimerElementoDeUnaLista(conjunto)});
            }
        }
        return respuesta;
    }

    /**
     * This is called only with two or more elements; for {"a","b","c"} it returns {"b","c"}.
     */
    private String[] eliminarPrimerElementoDeUnaLista(final String[] vector) {
        final String[] arreglo = new String[vector.length - 1];
        for (int i = 1; i < vector.length; i++) {
            arreglo[i - 1] = vector[i];
        }
        return arreglo;
    }

    /**
     * Coger el resultado de invocar al servicio web.
     *
     * @return resultado de invocar al servicio web.
     * @code String[] tercerParametro = {"-1","1","-1","1","256","256","4","file"}; String servidor =
     * "http://www.php.net/soap/mandel.php"; String ruta = "mandel";
     * String method = "mandel"; Sao sao = new Sao(servidor,ruta,method,tercerParametro);
     * String resultado = sao.cogerValor(); @endcode
     */
    public final String cogerValor() {
        return valor;
    }

}
