/*
 * Exercises Dao against a local MariaDB database. One test creates and fills a table, then reads
 * it back through cursor, table and aggregate helpers. The other three check that a failing query,
 * a killed connection, or another Dao's interrupted wait still leaves the lock between Dao
 * instances in a usable state. A test that opens a second Dao passes only if the first released
 * the lock, so those tests carry timeouts to fail rather than hang.
 */
package org.syverix.dataAccessObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;
import org.syverix.errorAccessObject.DaoException;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.testRich.TestRich;

/**
 * Contra la base de datos prueba de MariaDB que arranca pruebas.sh.
 */
public class DaoTest extends TestRich {

	/**
	 * Every test connects with the same four arguments, so all of them share one database.
	 */
	private static Dao abrir() throws Exception {
		return new Dao("127.0.0.1", "prueba", "prueba", "prueba");
	}

	@Test
	public void insertarConsultarYActualizar() throws Exception {
		final Dao dao = abrir();
		// Dropping first lets the test run again when an earlier run left the table behind.
		dao.actualizar("DROP TABLE IF EXISTS persona");
		dao.actualizar("CREATE TABLE persona (id INT PRIMARY KEY, nombre VARCHAR(40))");
		// Each row is staged column by column and then inserted, so the table ends with ids 1 and
		// 2.
		for (final String[] fila : new String[][] { { "1", "Ana" }, { "2", "Luis" } }) {
			dao.incorporarAInsertar("id", fila[0]);
			dao.incorporarAInsertar("nombre", fila[1]);
			dao.insertar("persona");
		}
		// Values bind in order: Eva fills the first ? (nombre) and 2 the second (id), so exactly
		// one row changes.
		dao.incorporarAActualizar("Eva", "2");
		assertEquals(1, dao.actualizar("UPDATE persona SET nombre=? WHERE id=?"));
		// Closing lets the next Dao open. The later aTao check shows 2;Eva, so the update
		// persisted.
		dao.cerrar();

		final Dao lectura = abrir();
		lectura.incorporarAConsulta("1");
		lectura.consulta("SELECT id, nombre FROM persona WHERE id>=? ORDER BY id");
		// Both ids are >= 1, so alto reports 2 before any row is consumed.
		assertEquals(2, lectura.alto());
		assertTrue(lectura.siguiente());
		assertIgual("Ana", lectura.coger("nombre"));
		assertTrue(lectura.siguiente());
		// Index 1 returns the id, the first selected column, so column indexes start at 1.
		assertIgual("2", lectura.coger(1));
		assertFalse(lectura.siguiente());
		assertTrue(lectura.aTao("SELECT id, nombre FROM persona ORDER BY id").esIgualA("id;nombre\n1;Ana\n2;Eva\n"));
		assertEquals(2, lectura.alto("persona"));
		// The maximum id is 2, so the next value is 3.
		assertIgual("3", lectura.maximoNumericoSiguiente("id", "persona"));
		assertFalse(lectura.existe("SELECT id FROM persona WHERE id=7"));
		lectura.deshacer();
	}

	@Test(timeout = 60000)
	public void sqlErroneo() throws Exception {
		final Dao dao = abrir();
		// The misspelled keyword makes the query fail with DaoException.
		assertThrows(DaoException.class, () -> dao.consulta("SELEC nada"));
		// El error ya ha deshecho la conexión y liberado el bloqueo: el siguiente Dao no espera.
		final Dao siguiente = abrir();
		assertIgual("1", siguiente.simple("SELECT 1"));
		siguiente.cerrar();
	}

	@Test(timeout = 60000)
	public void conexionRota() throws Exception {
		final Dao dao = abrir();
		// Reads this connection's server thread id so that a separate plain JDBC connection can
		// kill it.
		final String hilo = dao.simple("SELECT CONNECTION_ID()");
		try (Connection administrador = DriverManager.getConnection("jdbc:mysql://127.0.0.1/prueba?user=prueba&password=prueba")) {
			administrador.createStatement().execute("KILL " + hilo);
		}
		// The killed connection makes the next query fail.
		assertThrows(DaoException.class, () -> dao.consulta("SELECT 1"));
		// Aunque deshacer falle con la conexión rota, el bloqueo queda liberado.
		final Dao siguiente = abrir();
		assertIgual("1", siguiente.simple("SELECT 1"));
		siguiente.cerrar();
	}

	@Test(timeout = 60000)
	public void bloqueoPesimistaAjeno() throws Exception {
		// Closed at once. Its finalize is called by hand later to imitate garbage collection of a
		// closed Dao.
		final Dao cerrado = new Dao();
		cerrado.cerrar();
		// dueno holds the lock until near the end of the test.
		final Dao dueno = new Dao();
		// Ni la espera interrumpida de otro Dao ni la recogida del Dao cerrado liberan el bloqueo de dueno.
		final Thread interrumpido = new Thread(() -> {
			try {
				new Dao();
			} catch (DeclareException e) {
			}
		});
		// Interrupting right after start means the thread's new Dao is cut off while waiting for
		// dueno's lock.
		interrumpido.start();
		interrumpido.interrupt();
		interrumpido.join();
		cerrado.finalize();
		final Thread siguiente = new Thread(() -> {
			try {
				new Dao().cerrar();
			} catch (DeclareException e) {
			}
		});
		siguiente.start();
		// After one second the thread is still alive, meaning it is still blocked on the lock
		// dueno holds.
		siguiente.join(1000);
		assertTrue(siguiente.isAlive());
		// Only closing dueno lets siguiente finish, which the final join confirms.
		dueno.cerrar();
		siguiente.join();
	}
}
