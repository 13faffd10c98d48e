/*
 * Holds the program's fixed values as public static constants: file names, separators, markers,
 * file extensions, the text encoding, database settings, two service addresses, an image name and
 * a generic error message. The class is final and has no instance members, so callers read the
 * values straight from the class. Dao reads its connection, driver and lock-timing values from
 * here.
 */
package org.syverix.configuration;

public final class Application {
	
	public static final String PROPIEDAD_CFG = "configuracion.cfg";
	public static final String PROPIEDAD_XML = "configuracion.xml";
	public static final String LOG = "log.xml";
	public static final int LONGITUD_ALEATORIO = 32;
	public static final String DIRECTORIO_TEMPORAL_PERSONALIZADO = "temp";
	
	public static final String RESERVADO1 = "\u00B9";
	public static final String RESERVADO2 = "\u00BC";
	public static final String RESERVADO3 = "\u00B2";
	public static final String RESERVADO4 = "\u00BD";
	public static final String RESERVADO5 = "\u00B3";
	public static final String RESERVADO6 = "\u00BE";
	
	public static final String CSV_SEPARADOR_LINEA = "\n";
	public static final String CSV_SEPARADOR_CELDA = ";";
	
	public static final String JSP_INICIO = "<%";
	public static final String JSP_FINAL = "%>";
	public static final String ORDEN_INICIO = "<?";
	public static final String ORDEN_FINAL = "?>";
	public static final String ORDEN_SEPARADOR = "/";
	
	public static final String CMS = "cms";
	public static final String XADES_BES = "xadesbes";
	public static final String XADES_T = "xades";
	public static final String XADES_BES_INCRUSTADO = "xsigbes";
	public static final String XADES_T_INCRUSTADO = "xsig";
	public static final String FRM = "frm";
	public static final String CER = "cer";
	public static final String TST = "tst";
	public static final String PDF = "pdf";
	public static final String PDFX = "pdfx";
	public static final String ZIP = "zip";
	public static final String CRT = "crt";
	public static final String TMP = "tmp";
	
	public static final String CODIFICACION = "UTF-8";
	public static final String IDENTIFICADOR_LOG = "log";
	
	/**
	 * Dao puts this prefix in front of a data-source name to build a JNDI lookup key, and the
	 * result does not start with jdbc, so Dao takes the data-source branch for such keys.
	 */
	public static final String DATABASE_RUTA = "java:comp/env/jdbc/";
	/**
	 * The connection string for Dao's no-argument constructor; it starts with jdbc, so Dao opens
	 * it through DriverManager.
	 */
	public static final String DATABASE_TEST = "jdbc:mysql://localhost/prueba?user=root&password=password";
	public static final String DATABASE_CONTROLADOR = "com.mysql.jdbc.Driver";
	/**
	 * Poll interval in milliseconds: a Dao waiting for the shared lock sleeps this long each round
	 * and adds it to its elapsed count.
	 */
	public static final int DATABASE_ESPERA = 100;
	/**
	 * Limit on that elapsed count: with a 100 ms step the waiter stops on the 6001st sleep, when
	 * the count reaches 600100.
	 */
	public static final int DATABASE_TEMPORIZADOR = 600000; // milisegundos
	
	public static final String ACCV = "http://tss.accv.es:8318/tsa";
	public static final String CATCERT = "http://psis.catcert.net/psis/catcert/tsp";
	public static final String ESCUDO = "escudo.png";
	public static final String ERROR = "Error, contacte con el administrador.";
}
