/*
 * Wraps one JDBC connection for a single unit of work that runs under a lock shared across the
 * process. Each constructor picks a connection string: a jdbc URL, used through the driver, or a
 * JNDI name, looked up as a DataSource. It then waits, polling, until no other Dao holds the lock.
 * The first query, insert or update opens the connection lazily with SERIALIZABLE isolation and
 * autocommit off, and it creates a cached row set holding the last query's rows, which siguiente,
 * coger, alto, ancho and aTao then read. Parameters are queued in lists, bound in order as strings
 * to the statement's ? marks, and cleared afterwards. cerrar commits and releases; deshacer rolls
 * back and releases, and most failure paths call deshacer before raising DaoException.
 */
package org.syverix.dataAccessObject;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DaoException;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.Figure;
import org.syverix.essential.Sentence;
import org.syverix.essential.StringFast;
import org.syverix.tableAccessObject.Tao;

public final class Dao {
	
	/**
	 * Shared by every Dao instance: true while some instance holds the lock. Acquisition is
	 * synchronized on the class, so at most one waiter sets it at a time.
	 */
	private static volatile boolean hayBloqueoPesimista = false;
	/**
	 * Marks this instance as the owner, so that release clears the shared flag only for the Dao
	 * that set it.
	 */
	private boolean tieneBloqueoPesimista = false;
	/**
	 * Parameters for the next consulta, bound to its ? marks in the order they were added.
	 */
	private final ArrayList<String> listaConsulta = new ArrayList<String>();
	/**
	 * Parallel to listaInsertarValor: element k of each list forms one column/value pair of the
	 * next insert.
	 */
	private final ArrayList<String> listaInsertarColumna = new ArrayList<String>();
	private final ArrayList<String> listaInsertarValor = new ArrayList<String>();
	private final ArrayList<String> listaActualizar = new ArrayList<String>();
	/**
	 * Fixed at construction. A jdbc prefix selects the driver path; any other value is treated as
	 * a JNDI name.
	 */
	private final String database;
	/**
	 * Holds the rows of the last query. It is null until abrir runs and again after vaciarCache.
	 */
	private CachedRowSetImpl cache = null;
	/**
	 * Null means no open connection; abrir tests this to decide whether to connect.
	 */
	private Connection conexion = null;
	
	public Dao() throws DeclareException
	{
		database = Application.DATABASE_TEST;
		activarBloqueoPesimista();
	}

	public Dao(String nombre) throws DeclareException
	{
		Declare.nulo(nombre);
		Declare.vacio(nombre);
		StringFast acceso = new StringFast(Application.DATABASE_RUTA, nombre);
		database = acceso.aString();
		activarBloqueoPesimista();
	}
	
	public Dao(String direccion, String nombre, String usuario, String clave) throws DeclareException
	{
		Declare.nulo(direccion, nombre, usuario, clave);
		Declare.vacio(direccion, nombre, usuario, clave);
		// The five values fill the template's five ? marks in order. The third value is a literal
		// ?, which puts back the mark before user=, and the result starts with jdbc, so conectar
		// uses the driver.
		Sentence acceso = new Sentence(direccion, nombre, "?", usuario, clave);
		database = acceso.reconstruir("jdbc:mysql://?/??user=?&password=?");
		activarBloqueoPesimista();
	}
	
	private void activarBloqueoPesimista() throws DeclareException
	{
		try
		{
			activarBloqueoPesimistaProceso();
			// Set only after acquisition succeeds, so the deshacer in the catch does not clear a
			// lock held by another Dao.
			tieneBloqueoPesimista = true;
		}
		catch(InterruptedException | DeclareException e)
		{
			deshacer();
			throw new DaoException(e, "Error al activar el bloqueo pesimista.");
		}
	}
	
	/**
	 * The thread holding the class monitor polls the flag while later callers block on the
	 * monitor. A release writes the volatile flag without the monitor, and the poller sees that
	 * write on its next wake.
	 */
	private static synchronized void activarBloqueoPesimistaProceso() throws DeclareException, InterruptedException
	{
		int i = 0;
		while(hayBloqueoPesimista)
		{
			Thread.sleep(Application.DATABASE_ESPERA);
			i = i + Application.DATABASE_ESPERA;
			Figure tiempo = new Figure(i/1000);
			// The message shows whole seconds through integer division; for example, 600100 / 1000
			// gives 600.
			Declare.excepcionSi(i > Application.DATABASE_TEMPORIZADOR, "Operación de base de datos cancelada al superar el temporizador especificado en ? segundos.", tiempo.toString());
		}
		hayBloqueoPesimista = true;
	}
	
	// deshacer = rollback + autocommit=true + TRANSACTION_REPEATABLE_READ + close
	public void deshacer() throws DeclareException
	{
		// The inner finally closes the connection even if a cleanup step throws. The outer finally
		// releases the lock even when no connection was ever opened, as after a failed
		// constructor. A second call finds conexion null, and the release does nothing once the
		// owner mark is false.
		try
		{
			if(conexion != null)
			{
				try
				{
					vaciarLista();
					vaciarCache();
					volverAlUltimoPuntoEstable();
					cerrarTransaccion();
					desactivarTransaccionSegura();
				}
				finally
				{
					desconectar();
				}
			}
		}
		finally
		{
			desactivarBloqueoPesimista();
		}
	}
	
	private void vaciarLista()
	{
		listaConsulta.clear();
		listaInsertarColumna.clear();
		listaInsertarValor.clear();
		listaActualizar.clear();
	}
	
	private void vaciarCache() throws DeclareException
	{
		try
		{
			cache.close();
		}
		catch(SQLException e)
		{
			throw new DaoException(e, "Error al cerrar la tabla cache.");
		}
		finally
		{
			// Cleared even when close fails, so later code sees no cache.
			cache = null;
		}
	}
	
	private void volverAlUltimoPuntoEstable() throws DeclareException
	{
		try
		{
			conexion.rollback();
		}
		catch(SQLException e)
		{
			throw new DaoException(e, "Error al deshacer la transacción al último punto estable.");
		}
	}
	
	private void cerrarTransaccion() throws DeclareException
	{
		try
		{
			conexion.setAutoCommit(true);
		}
		catch(SQLException e)
		{
			throw new DaoException(e, "Error al cerrar la transacción actual.");
		}
	}
	
	private void desactivarTransaccionSegura() throws DeclareException
	{
		try
		{
			conexion.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ); // Inactivo el modo seguro transaccional que elimina los problemas de concurrencia
		}
		catch(SQLException e)
		{
			throw new DaoException(e, "Error al desactivar el modo seguro transaccional que elimina los problemas de concurrencia.");
		}
	}
	
	private void desconectar() throws DeclareException
	{
		try
		{
			conexion.close();
		}
		catch(SQLException e)
		{
			throw new DaoException(e, "Error al cerrar la conexión a la base de datos.");
		}
		finally
		{
			// Cleared even when close fails, so a later abrir connects afresh.
			conexion = null;
		}
	}
	
	// Solo libera el bloqueo pesimista que tiene este Dao
	private void desactivarBloqueoPesimista()
	{
		if(tieneBloqueoPesimista)
		{
			tieneBloqueoPesimista = false;
			// Clearing the shared flag lets a waiting constructor's poll loop leave on its next
			// wake.
			hayBloqueoPesimista = false;
		}
	}
	
	public void consulta(String sql) throws DeclareException
	{
		Declare.nulo(sql);
		Declare.vacio(sql);
		// Kept outside the try because each step inside abrir runs its own deshacer before
		// throwing.
		abrir();
		try
		{
			consultaProceso(sql);
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException(e, "Error al procesar la consulta ?.", sql);
		}
	}
	
	private void abrir() throws DeclareException
	{
		// Lazy: later statements reuse this connection and transaction, so everything up to cerrar
		// or aceptarTransaccion commits together.
		if(conexion == null)
		{
			conectar();
			iniciarCache();
			// Isolation and autocommit are set before any statement runs, so all statements share
			// one SERIALIZABLE transaction.
			activarTransaccionSegura();
			abrirTransaccion();
		}
	}
	
	// Sin fuente: direccion que empieza por jdbc y se conecta con el driver
	// Con fuente: nombre jndi de la fuente de datos
	private void conectar() throws DeclareException
	{
		if(esConexionSinFuente())
		{
			conexion = conectarSinFuente();
		}
		else
		{
			conexion = conectarConFuente();
		}
	}
	
	private boolean esConexionSinFuente()
	{
		return database.startsWith("jdbc");
	}
	
	private Connection conectarSinFuente() throws DeclareException
	{
		try
		{
			// Loads the driver class so that DriverManager can find a driver for the URL.
			Class.forName(Application.DATABASE_CONTROLADOR);
			return DriverManager.getConnection(database);
		}
		catch(ClassNotFoundException | SQLException e)
		{
			deshacer();
			throw new DaoException(e, "Driver de base de datos ? incorrecto o dirección de acceso a la base de datos incorrecto o la base de datos está desconectada.", Application.DATABASE_CONTROLADOR);
		}
	}
	
	// conectarConFuente = conexion usando jndi como fuente
	private Connection conectarConFuente() throws DeclareException
	{
		try
		{
			DataSource fuente = fuente();
			// Locking on the DataSource object makes concurrent connection requests through the
			// same source object wait for one another.
			synchronized(fuente)
			{
				return fuente.getConnection();
			}
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException(e, "Error al solicitar una conexión a la base de datos con la fuente de datos ?.", database);
		}
	}
	
	private DataSource fuente() throws DeclareException
	{
		try
		{
			Context contextoInicial = new InitialContext();
			// The whole database string is the lookup key, such as the JNDI prefix followed by the
			// name given to the constructor.
			return (DataSource)contextoInicial.lookup(database);
		}
		catch(NamingException e)
		{
			deshacer();
			throw new DaoException(e, "Error al recuperar el contexto de la fuente de datos ?.", database);
		}
	}
	
	private void iniciarCache() throws DeclareException
	{
		try
		{
			cache = new CachedRowSetImpl();
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException(e, "Error al iniciar la tabla cache.");
		}
	}
	
	private void activarTransaccionSegura() throws DeclareException
	{
		try
		{
			conexion.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE); // Activo el modo seguro transaccional que elimina los problemas de concurrencia
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException("Error al activar el modo seguro transaccional que elimina los problemas de concurrencia.");
		}
	}
	
	private void abrirTransaccion() throws DeclareException
	{
		try
		{
			conexion.setAutoCommit(false);
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException(e, "Error al abrir una nueva transacción.");
		}
	}
	
	private void consultaProceso(String sql) throws SQLException, DeclareException
	{
		PreparedStatement operacion = conexion.prepareStatement(sql);
		operacion = rellenar(operacion, listaConsulta);
		ResultSet resultado = operacion.executeQuery();
		// Each query replaces the previous results. After populate the cursor sits before the
		// first row, so callers need siguiente before coger. The parameter list is cleared only on
		// success; on failure, deshacer clears it.
		cache.close();
		cache.populate(resultado);
		resultado.close();
		operacion.close();
		listaConsulta.clear();
	}
	
	//ArrayList<String> -> PreparedStatement
	private PreparedStatement rellenar(PreparedStatement operacion, ArrayList<String> listaCampo) throws DeclareException
	{
		try
		{
			return rellenarProceso(operacion, listaCampo);
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException(e, "Error al rellenar los datos en la operación.");
		}
	}
	
	/**
	 * Positions start at 1: the list ["a","b"] sets parameter 1 to "a" and parameter 2 to "b".
	 * Every value is bound as a string, so conversion to the column type is left to the database.
	 */
	private PreparedStatement rellenarProceso(PreparedStatement operacion, ArrayList<String> listaCampo) throws SQLException
	{
		int posicion = 0;
		for(String campo : listaCampo)
		{
			posicion++;
			operacion.setString(posicion, campo);
		}
		return operacion;
	}
	
	public void cerrar() throws DeclareException
	{
		
		// There is no inner finally here. If the commit fails, aceptarTransaccion has already
		// rolled back, disconnected and released the lock before throwing.
		if(conexion != null)
		{
			vaciarLista();
			vaciarCache();
			aceptarTransaccion();
			cerrarTransaccion();
			desactivarTransaccionSegura();
			desconectar();
		}
		desactivarBloqueoPesimista();
	}
	
	/**
	 * When called on its own, it commits but keeps the connection open with autocommit off, so
	 * later statements form a new transaction.
	 */
	public void aceptarTransaccion() throws DeclareException
	{
		try
		{
			conexion.commit();
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException(e, "Error al aceptar la transacción actual.");
		}
	}
	
	/**
	 * Values may be empty but not null. Calls add to the list rather than replace it, until the
	 * next consulta consumes the list.
	 */
	public void incorporarAConsulta(String... conjunto) throws DeclareException
	{
		for(String valor : conjunto)
		{
			Declare.nulo(valor);
			listaConsulta.add(valor);
		}
	}
	
	/**
	 * The column name must be non-empty, but the value may be an empty string.
	 */
	public void incorporarAInsertar(String columna, String valor) throws DeclareException
	{
		Declare.nulo(columna, valor);
		Declare.vacio(columna);
		listaInsertarColumna.add(columna);
		listaInsertarValor.add(valor);
	}
	
	public void incorporarAActualizar(String... conjunto) throws DeclareException
	{
		for(String valor : conjunto)
		{
			Declare.nulo(valor);
			listaActualizar.add(valor);
		}
	}
	
	public boolean siguiente() throws DeclareException
	{
		try
		{
			return siguienteProceso();
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException("La siguiente línea de la tabla cache ha dado un error porque no existe.");
		}
	}
	
	private boolean siguienteProceso() throws SQLException
	{
		// At the last row this returns false without moving, so the cursor stays on the last row.
		// On an empty cache next itself returns false.
		if(!cache.isLast())
		{
			return cache.next();
		}
		else
		{
			return false;
		}
	}
	
	public String coger(String columna) throws DeclareException
	{
		Declare.nulo(columna);
		Declare.vacio(columna);
		try
		{
			return cogerProceso(columna);
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException("La celda de la columna ? de la tabla cache ha dado un error al leer porque no existe.", columna);
		}
	}
	
	private String cogerProceso(String columna) throws SQLException, DeclareException
	{
		// A check on row count, not on cursor position. It catches only a completely empty result.
		if(alto() > 0)
		{
			return cache.getString(columna);
		}
		else
		{
			deshacer();
			throw new DaoException("La celda de la columna ? de la tabla cache ha dado un error al leer porque la tabla está vacía.", columna);
		}
	}
	
	/**
	 * The number of rows in the last query's result, whatever the cursor position.
	 */
	public int alto()
	{
		return cache.size();
	}
	
	public String coger(int numeroDeColumna) throws DeclareException
	{
		// Columns are numbered from 1, so zero and negative numbers are rejected before the read.
		Declare.negativo(numeroDeColumna);
		Declare.cero(numeroDeColumna);
		try
		{
			return cogerProceso(numeroDeColumna);
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			Figure columna = new Figure(numeroDeColumna);
			throw new DaoException("La celda de la columna número ? de la tabla cache ha dado un error al leer porque no existe.", columna.toString());
		}
	}
	
	private String cogerProceso(int numeroDeColumna) throws SQLException, DeclareException
	{
		if(alto() > 0)
		{
			return cache.getString(numeroDeColumna);
		}
		else
		{
			deshacer();
			Figure columna = new Figure(numeroDeColumna);
			throw new DaoException("La celda de la columna número ? de la tabla cache ha dado un error al leer porque la tabla está vacía.", columna.toString());
		}
	}
	
	public void siguienteReiniciar() throws DeclareException
	{
		try
		{
			// Rewinds to before the first row, so the next siguiente returns the first row again.
			cache.beforeFirst();
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException("La tabla cache ha dado un error al volver al principio para reiniciarla.");
		}
	}
	
	public int alto(String tabla) throws DeclareException
	{
		Declare.nulo(tabla);
		Declare.vacio(tabla);
		// For tabla "clientes" this runs SELECT count(*) ... FROM clientes and parses the first
		// cell. It replaces the cached result of any earlier query.
		StringFast sql = new StringFast("SELECT count(*) as longitud FROM ", tabla);
		String alto = simple(sql.aString());
		Figure longitud = new Figure(alto);
		return longitud.intValue();
	}
	

	public boolean existe(String sql) throws DeclareException
	{
		consulta(sql);
		return existe();
	}
	
	/**
	 * Tests the last query's cache, not the database.
	 */
	public boolean existe()
	{
		if(alto() != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String simple(String sql) throws DeclareException
	{
		Declare.nulo(sql);
		Declare.vacio(sql);
		try
		{
			return simpleProceso(sql);
		}
		catch(DeclareException e)
		{
			deshacer();
			throw new DaoException("La primera celda de la tabla cache formada con la consulta ? ha dado un error al leerla.", sql);
		}
	}
	
	private String simpleProceso(String sql) throws DeclareException
	{
		// Runs the query, moves to the first row and returns its first column as text. An empty
		// result raises an exception instead of returning null.
		consulta(sql);
		if(siguiente())
		{
			return coger(1);
		}
		else
		{
			deshacer();
			throw new DaoException("La primera celda de la tabla cache formada con la consulta ? ha dado un error al leerla porque no existe.", sql);
		}
	}

	public void insertar(String tabla) throws DeclareException
	{
		Declare.nulo(tabla);
		Declare.vacio(tabla);
		abrir();
		try
		{
			insertarProceso(tabla);
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException("Error al procesar la operación insertar porque en la tabla ? no existe la columna o no se ha incorporado ninguna columna o la clave principal ya existe.", tabla);
		}
	}
	
	private void insertarProceso(String tabla) throws DeclareException, SQLException
	{
		String sql = generarLaOperacionInsertar(tabla);
		PreparedStatement operacion = conexion.prepareStatement(sql);
		operacion = rellenar(operacion, listaInsertarValor);
		int alteracion = operacion.executeUpdate();
		// An insert must report exactly one changed row. The column lists are cleared only after
		// that check and the close succeed.
		Declare.noExcepcionSi(alteracion == 1, "La base de datos a rechazado la operación insertar ? posiblemente porque está mal formada.", sql);
		operacion.close();
		listaInsertarColumna.clear();
		listaInsertarValor.clear();
	}
	
	private String generarLaOperacionInsertar(String tabla) throws DeclareException
	{
		StringFast atributo = new StringFast();
		StringFast valor = new StringFast();
		for(String insertarColumna : listaInsertarColumna)
		{
			atributo.incorporar(insertarColumna, ",");
			valor.incorporar("?,");
		}
		Sentence sql = new Sentence();
		sql.incorporar(tabla);
		sql.incorporar(atributo.eliminarUltimoCaracter().aString());
		sql.incorporar(valor.eliminarUltimoCaracter().aString());
		// For columns id and nombre on table t, this builds INSERT INTO t (id,nombre) VALUES
		// (?,?). eliminarUltimoCaracter drops the trailing comma of each list.
		return sql.reconstruir("INSERT INTO ? (?) VALUES (?)");
	}
	
	public int actualizar(String sql) throws DeclareException
	{
		Declare.nulo(sql);
		Declare.vacio(sql);
		abrir();
		try
		{
			return actualizarProceso(sql);
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException("Error al procesar la operación ? o existe problemas de concurrencia.", sql);
		}
	}
	
	private int actualizarProceso(String sql) throws SQLException, DeclareException
	{
		PreparedStatement operacion = conexion.prepareStatement(sql);
		operacion = rellenar(operacion, listaActualizar);
		// Returns the changed-row count reported by the driver, for example 0 when no row matched.
		int alteracion = operacion.executeUpdate();
		operacion.close();
		listaActualizar.clear();
		return alteracion;
	}
	
	public Tao aTao() throws DeclareException
	{
		// Reads rows from the current cursor position, each one cell by cell from left to right.
		// It then puts the column names in front as the first row and rewinds, so the Dao can be
		// read again.
		Tao tao = new Tao(ancho());
		while(siguiente())
		{
			for(int i=1; i<=ancho(); i++)
			{
				tao.incorporarCelda(coger(i));
			}
		}
		tao.incorporarFilaAlPrincipio(metadatoAString());
		siguienteReiniciar();
		return tao;
	}
	
	public int ancho() throws DeclareException
	{
		try
		{
			return cache.getMetaData().getColumnCount();
		}
		catch(SQLException e)
		{
			deshacer();
			throw new DaoException("La tabla cache ha dado un error al contar el número de columnas que tiene.");
		}
	}
	
	private String[] metadatoAString() throws DeclareException
	{
		try
		{
			return metadatoAStringProceso();
		}
		catch(SQLException | DeclareException e)
		{
			deshacer();
			throw new DaoException("Error al procesar los metadatos de la consulta.");
		}
	}
	
	private String[] metadatoAStringProceso() throws SQLException, DeclareException
	{
		String[] metadato = new String[ancho()];
		for(int i=1; i<=ancho(); i++)
		{
			// Metadata columns are numbered from 1 and the array from 0, hence i-1.
			metadato[i-1] = cache.getMetaData().getColumnName(i);
		}
		return metadato;
	}
	
	public int ancho(String tabla) throws DeclareException
	{
		Declare.nulo(tabla);
		Declare.vacio(tabla);
		try
		{
			return anchoProceso(tabla);
		}
		catch(DeclareException e)
		{
			deshacer();
			throw new DaoException("La tabla cache ha dado un error al contar el numero de columnas que tiene la tabla ?.", tabla);
		}
	}
	
	private int anchoProceso(String tabla) throws DeclareException
	{
		// WHERE 1=0 returns no rows but keeps the full column metadata, so ancho reads the table's
		// column count. This also replaces the cached result.
		StringFast sql = new StringFast("SELECT * FROM ", tabla, " WHERE 1=0");
		consulta(sql.aString());
		return ancho();
	}
	
	public Tao aTao(String sql) throws DeclareException
	{
		consulta(sql);
		return aTao();
	}
	
	public String maximoNumerico(String columna, String tabla) throws DeclareException
	{
		Declare.nulo(columna, tabla);
		Declare.vacio(columna, tabla);
		// An empty table returns "0" without querying max.
		if(alto(tabla) != 0)
		{
			StringFast sql = new StringFast("SELECT max(", columna, ") as maximo FROM ", tabla);
			return simple(sql.aString());
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * For example, a maximum of "41" is incremented through Figure; an empty table feeds "0" into
	 * that increment.
	 */
	public String maximoNumericoSiguiente(String columna, String tabla) throws DeclareException
	{
		String maximo = maximoNumerico(columna, tabla);
		Figure longitud = new Figure(maximo);
		return longitud.incrementar().toString();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize()
	{
		// Rolls back and releases the lock if the object is collected without cerrar or deshacer.
		// This runs only when the collector finalizes the object, so release timing is not
		// guaranteed.
		try
		{
			deshacer();
		}
		catch(DeclareException e)
		{
			System.gc();
		}
	}
}
