package org.syverix.tableAccessObject;

import java.util.ArrayList;
import java.util.Collections;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.syverix.essential.Figure;
import org.syverix.essential.StringFast;
import org.syverix.visualizationAccessObject.Vao;

/**
 * Manipulación de tablas.
 * <p/>
 * Modelado de tablas: con entrada, salida e iteración.<br>
 * Trata un arreglo de dos dimensiones, una tabla de x columnas e y filas que se puede:<br>
 * - Incorporar por filas, por columna, por celda y de manera masiva como String[][].<br>
 * - Borrar filas, columnas o vaciar toda la tabla.<br>
 * - Iterar por filas y por columnas.<br>
 * - Comparar con otra tabla.<br>
 * - Contar el número de filas y de columnas.<br>
 * - Modificar del número de filas y número de columnas.<br>
 * - Trasponer una tabla, esto es, filas por columnas y columnas por filas.<br>
 * - Coger una celda.<br>
 * - Salidas por arreglo String[][],CSV,FORM, HTML y ArrayList.<br>
 *
 */
public final class Tao {

    /**
     * Each inner list is one row. Row 0 sets ancho(), and every row added through incorporarFila
     * must have that same number of cells.
     */
    private final ArrayList<ArrayList<String>> matriz = new ArrayList<>();
    /**
     * The cursors start at -1, before the first row and column; siguienteFila and siguienteColumna
     * move them to 0 on their first call.
     */
    private int posicionX = -1;
    private int posicionY = -1;
    /**
     * This is the index in the last row where incorporarCelda writes next; 0 means a new row has
     * to be started first.
     */
    private int posicionCelda = 0;
    /**
     * This is the row width used by incorporarCelda. Every structural change resets it to ancho(),
     * but vaciar leaves it untouched, so cells added after emptying use the width the table had
     * before.
     */
    private int anchoMaximo = 0;

    /**
     * Constructor por defecto.
     *
     * @code Tao mitao = new Tao();
     */
    public Tao() {
    }

    /**
     * Contructor con máximo de celdas por fila para poder ingresar por celdas.
     * <p/>
     * El ancho máximo son el número de celdas que puede tener una fila.
     *
     * @param ancho máximo del total de las celdas.
     * @throws DeclareException ocurre si el ancho máximo es negativo.
     * @code int maximo = 12;
     * Tao mitao = new Tao(maximo);
     */
    public Tao(final int ancho) throws DeclareException {
        // Zero passes this check, but it makes incorporarCelda fail, since that method rejects a
        // zero width.
        Declare.negativo(ancho);
        anchoMaximo = ancho;
    }

    /**
     * Constructor para CSV.
     *
     * @param csv .
     * @throws DeclareException ocurre si el csv es nulo.
     * @code String csv = "uno;dos;tres;cuatro"; Tao mitao = new Tao(csv);
     */
    public Tao(final String csv) throws DeclareException {
        Declare.nulo(csv);
        incorporarCsv(csv);
    }

    /**
     * Constructor por arreglo.
     *
     * @param tabla .
     * @throws DeclareException ocurre si la tabla es nula.
     * @code String[][] tabla = new String[3][4]; tabla[0][0] = "uno";
     * tabla[0][1] = "dos"; tabla[0][2] = "tres"; tabla[0][3] = "cuatro"; tabla[1][0] = "uno1";
     * tabla[1][1] = "dos2"; tabla[1][2] = "tres3"; tabla[1][3] = "cuatro4"; tabla[2][0] = "uno22";
     * tabla[2][1] = "dos44"; tabla[2][2] = "tres33"; tabla[2][3] = "cuatro55"; Tao mitao = new
     * Tao(tabla);
     */
    public Tao(final String[][] tabla) throws DeclareException {
        Declare.nulo(tabla);
        incorporarTabla(tabla);
    }

    /**
     * Constructor por ArrayList de CSVs.
     *
     * @param listaCsv .
     * @throws DeclareException ocurre si la lista es nula.
     * @code ArrayList<String> lista = new ArrayList<String>();String csv1  = "uno;dos;tres;cuatro";
     * String csv2 = "uno2;dos2;tres2;cuatro2";
     * lista.add(csv1);lista.add(csv2); Tao mitao = new Tao(lista);
     */
    public Tao(final ArrayList<String> listaCsv) throws DeclareException {
        Declare.nulo(listaCsv);
        incorporarListaCsv(listaCsv);
    }

    /**
     * Constructor por otro Tao.
     *
     * @param tao .
     * @throws DeclareException ocurre si el tao es nulo.
     * @code Tao mitao = new Tao(otrotao);
     */
    public Tao(final Tao tao) throws DeclareException {
        Declare.nulo(tao);
        incorporarTao(tao);
    }

    private void incorporarCsv(final String csv) throws DeclareException {
        // Lines are split without a limit, so trailing empty lines are dropped. Cells are split
        // with -1, so trailing empty cells survive: "a;;" gives the three cells "a", "" and "". An
        // empty string still yields one row with one empty cell.
        final String[] tabla = csv.split(Application.CSV_SEPARADOR_LINEA);
        for (final String fila : tabla) {
            final String[] filaProcesada = fila.split(Application.CSV_SEPARADOR_CELDA, -1);
            incorporarFilaAlFinal(filaProcesada);
        }
    }

    private void incorporarTabla(final String[][] tabla) throws DeclareException {
        for (final String[] fila : tabla) {
            incorporarFilaAlFinal(fila);
        }
    }

    private void incorporarListaCsv(final ArrayList<String> listaCsv) throws DeclareException {
        for (final String fila : listaCsv) {
            final String[] filaProcesada = fila.split(Application.CSV_SEPARADOR_CELDA, -1);
            incorporarFilaAlFinal(filaProcesada);
        }
    }

    private void incorporarTao(final Tao tao) {
        // Only the cells are copied; the cursors and posicionCelda of the source are not. The copy
        // therefore starts with its cursors before the first row and column.
        for (final ArrayList<String> linea : tao.matriz) {
            final ArrayList<String> lista = new ArrayList<>();
            matriz.add(lista);
            for (final String celda : linea) {
                lista.add(celda);
            }
        }
        anchoMaximo = ancho();
    }

    /**
     * Incorpora una fila al final de la tabla.
     *
     * @param fila no puede ser nula. El ancho de la tabla no puede cambiar.
     * @throws DeclareException ocurre si la fila es nula o si es de un tamaño diferente a la
     *                          cabecera.
     * @code String[] filaDocena = {"uno","dos","tres","cuatro","cinco","seis","siete","ocho","nueve","diez","once",
     * "doce"}; String[] filaOnces =  {"uno1","dos2","tres3","cuatro4","cinco5","seis6","siete7","ocho8","nueve9",
     * "diez10","once11"}; Tao tao = new Tao();
     * tao.incorporarFilaAlFinal(filaDocena);
     * tao.incorporarFilaAlFinal(filaOnces);
     */
    public void incorporarFilaAlFinal(final String[] fila) throws DeclareException {
        // Passing alto() as the position appends after the last row.
        incorporarFila(fila, alto());
    }

    /**
     * Incorpora una fila con una posición especial.
     *
     * @param fila     no puede ser nula. El ancho de la tabla no puede cambiar.
     * @param posicion no puede ser negativa.
     * @throws DeclareException ocurre si la fila es nula o si la posición es negativa o si es de un
     *                          tamaño diferente a la cabecera.
     * @code String[] filaDocena = {"uno","dos","tres","cuatro","cinco","seis","siete","ocho",
     * "nueve","diez","once","doce"}; String[] filaOnces = {"uno1","dos2","tres3","cuatro4",
     * "cinco5","seis6","siete7","ocho8","nueve9","diez10","once11"}; int pos = 1; Tao tao = new
     * Tao(3);
     * tao.incorporarFila(filaDocena,pos);
     * tao.incorporarFila(filaOnces,pos);
     */
    public void incorporarFila(final String[] fila, final int posicion) throws DeclareException {
        Declare.nulo(fila);
        Declare.negativo(posicion);
        // The message arguments, including the CSV of the whole table, are built on every call,
        // even when the row is accepted.
        Declare.noExcepcionSi(esFilaCompatible(fila, posicion),
                "La fila:\n? no se ha incorporado porque la posición ? no existe o la fila es incompatible con "
                        + "la tabla:\n?.", filaATao(fila).aCsv(), new Figure(posicion).toString(), aCsv());
        incluirFila(fila, posicion);
    }

    /**
     * This one-row table is built only for error messages. incluirFila skips the compatibility
     * check, so a row of any length is accepted.
     */
    private Tao filaATao(final String[] fila) throws DeclareException {
        Declare.nulo(fila);
        final Tao tao = new Tao(fila.length);
        tao.incluirFila(fila, 0);
        return tao;
    }

    /**
     * On an empty table a row of any width is accepted, but only at position 0. Otherwise the row
     * must match the width of row 0 and go at a position from 0 to alto(), where alto() appends.
     */
    private boolean esFilaCompatible(final String[] fila, final int posicion) {
        // A row with no cells added to an empty table fixes the width at zero for every later row.
        final boolean esVacio = alto() == 0 && posicion == 0;
        final boolean esMismoAncho = alto() > 0 && posicion >= 0 && posicion <= alto() && fila.length == ancho();
        if ((esVacio) || ( esMismoAncho )) {
            return true;
        }
        return false;
    }

    private void incluirFila(final String[] fila, final int posicion) throws DeclareException {
        matriz.add(posicion, new ArrayList<String>());
        for (final String celda : fila) {
            final StringFast celdaStringFast = new StringFast(celda);
            matriz.get(posicion).add(celdaStringFast.aString());
        }
        anchoMaximo = ancho();
    }

    /**
     * Longitud vertical de la fila.
     *
     * @return alto.
     * @code int alto = tao.alto();
     */
    public int alto() {
        return matriz.size();
    }

    /**
     * Longitud horizontal de la cabecera.
     *
     * @return ancho.
     * @code int ancho = tao.ancho();
     */
    public int ancho() {
        if (alto() == 0) {
            return 0;
        }
        return matriz.get(0).size();
    }

    /**
     * Incorpora una fila al principio de la tabla.
     *
     * @param fila no puede ser nula. El ancho de la tabla no puede cambiar.
     * @throws DeclareException ocurre si la fila es nula o si es de un tamaño diferente a la
     *                          cabecera.
     * @code String[] filaDocena = {"uno","dos","tres","cuatro","cinco","seis","siete",
     * "ocho","nueve","diez","once","doce"}; String[] filaOnces = {"uno1","dos2","tres3",
     * "cuatro4","cinco5","seis6","siete7","ocho8","nueve9","diez10","once11"}; Tao tao = new
     * Tao();
     * tao.incorporarFilaAlFinal(filaOnces);
     * tao.incorporarFilaAlPrincipio(filaDocena);
     */
    public void incorporarFilaAlPrincipio(final String[] fila) throws DeclareException {
        incorporarFila(fila, 0);
    }

    /**
     * Incorpora una columna con una posición especial.
     *
     * @param columna  no puede ser nula. El ancho de la tabla puede cambiar.
     * @param posicion no puede ser negativa.
     * @throws DeclareException ocurre si la columna es nula o si la posición es negativa.
     * @code String[] columnaDoce = {"doce","once","diez","nueve","ocho","siete","seis","cinco",
     * "cuatro","tres","dos","uno"}; String[] columnaNoventaYOcho = {"98","97","96","95","94",
     * "93","92","91","90","89","88","87"}; int pos = 1; Tao tao = new Tao(2);
     * tao.incorporarColumna(columnaDoce,pos);
     * tao.incorporarColumna(columnaNoventaYOcho,pos);
     */
    public void incorporarColumna(final String[] columna, final int posicion) throws DeclareException {
        Declare.nulo(columna);
        Declare.negativo(posicion);
        Declare.noExcepcionSi(esColumnaCompatible(columna, posicion),
                "La columna:\n? no se ha incorporado porque la posición ? no existe o la columna es incompatible "
                        + "con la tabla:\n?.", filaATao(columna).aTraspuesta().aCsv(), new Figure(posicion).toString(),
                aCsv());
        incluirColumna(columna, posicion);
    }

    /**
     * On an empty table a column of any length is accepted at position 0 and creates that many
     * rows. Otherwise the column must have one cell per row and go at a position from 0 to
     * ancho().
     */
    private boolean esColumnaCompatible(final String[] columna, final int posicion) {
        final boolean esVacio = alto() == 0 && posicion == 0;
        final boolean esMismaAltura = alto() > 0 && posicion >= 0 && posicion <= ancho() && columna.length == alto();
        if ((esVacio) || ( esMismaAltura )) {
            return true;
        }
        return false;
    }

    private void incluirColumna(final String[] columna, final int posicion) {
        // When the table is empty, the rows are created first so that each cell of the column has
        // a row to go into.
        iniciarSiNoHayNingunaColumna(columna.length);
        for (int i = 0; i < columna.length; i++) {
            matriz.get(i).add(posicion, columna[i]);
        }
        anchoMaximo = ancho();
    }

    private void iniciarSiNoHayNingunaColumna(final int cantidad) {
        if (alto() == 0) {
            for (int j = 0; j < cantidad; j++) {
                matriz.add(new ArrayList<String>());
            }
        }
    }

    /**
     * Incorpora una columna al principio de la tabla.
     *
     * @param columna no puede ser nula. El ancho de la tabla puede cambiar.
     * @throws DeclareException ocurre si la columna es nula.
     * @code String[] columnaDoce = {"doce","once","diez","nueve","ocho","siete","seis","cinco","cuatro","tres","dos",
     * "uno"}; String[] columnaNoventaYOcho = {"98","97","96","95","94","93","92","91","90","89","88","87"};
     * Tao tao = new Tao();
     * tao.incorporarColumnaAlFinal(columnaDoce);
     * tao.incorporarColumnaAlPrincipio(columnaNoventaYOcho);
     */
    public void incorporarColumnaAlPrincipio(final String[] columna) throws DeclareException {
        incorporarColumna(columna, 0);
    }

    /**
     * Incorpora una columna al final de la tabla.
     *
     * @param columna no puede ser nula. El ancho de la tabla puede cambiar.
     * @throws DeclareException ocurre si la columna es nula.
     * @code String[] columnaDoce = {"doce","once","diez","nueve","ocho","siete","seis","cinco","cuatro",
     * "tres","dos","uno"}; String[] columnaNoventaYOcho = {"98","97","96","95","94","93","92","91","90",
     * "89","88","87"}; Tao tao = new Tao();
     * tao.incorporarColumnaAlFinal(columnaDoce);
     * tao.incorporarColumnaAlFinal(columnaNoventaYOcho);
     */
    public void incorporarColumnaAlFinal(final String[] columna) throws DeclareException {
        incorporarColumna(columna, ancho());
    }

    /**
     * Borra fila cualquiera.
     *
     * @param posicion entero no puede ser negativo y debe existir una fila con esa posición.
     * @throws DeclareException ocurre si la posición es menor que cero o si no existe una fila
     *                          con esa posición.
     * @code int pos = 3;
     * tao.borrarFila(pos);
     */
    public void borrarFila(final int posicion) throws DeclareException {
        Declare.negativo(posicion);
        Declare.noExcepcionSi(existeFila(posicion),
                "No se ha podido eliminar la fila ? de la tabla:\n?porque no existe.", new Figure(posicion).toString(),
                aCsv());
        matriz.remove(posicion);
        anchoMaximo = ancho();
    }

    private boolean existeFila(final int posicion) {
        if (posicion >= 0 && posicion < alto() && alto() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Borra la fila que ocupa la primera posición, de principio a fin.
     *
     * @throws DeclareException ocurre si no se ha podido eliminar la fila.
     * @code tao.borrarFilaAlPrincipio();
     */
    public void borrarFilaAlPrincipio() throws DeclareException {
        borrarFila(0);
    }

    /**
     * Borra la fila que ocupa la última posición, de principio a fin.
     *
     * @throws DeclareException ocurre si no se ha podido eliminar la fila.
     * @code tao.borrarFilaAlFinal();
     */
    public void borrarFilaAlFinal() throws DeclareException {
        // On an empty table this asks for row -1, which the negativity check rejects.
        borrarFila(alto() - 1);
    }

    /**
     * Borra columna cualquiera, de principio a fin.
     *
     * @param posicion entero no puede ser negativo y debe existir una columna con esa posición.
     * @throws DeclareException ocurre si la posición es menor que cero o si no existe una columna
     *                          con esa posición.
     * @code int pos = 3;
     * tao.borrarColumna(pos);
     */
    public void borrarColumna(final int posicion) throws DeclareException {
        Declare.negativo(posicion);
        Declare.noExcepcionSi(existeColumna(posicion),
                "No se ha podido eliminar la columna ? de la tabla:\n?porque no existe.",
                new Figure(posicion).toString(), aCsv());
        eliminarColumna(posicion);
        // Removing the last column leaves rows with no cells. Clearing them keeps "no rows" as the
        // only empty state, which esFilaCompatible and esColumnaCompatible depend on.
        vaciarSiNoHayNingunaColumna();
        anchoMaximo = ancho();
    }

    private boolean existeColumna(final int posicion) {
        if (posicion >= 0 && posicion < ancho() && alto() > 0) {
            return true;
        }
        return false;
    }

    private void eliminarColumna(final int posicion) {
        for (int i = 0; i < alto(); i++) {
            matriz.get(i).remove(posicion);
        }
    }

    private void vaciarSiNoHayNingunaColumna() {
        if (ancho() == 0) {
            vaciar();
        }
    }

    /**
     * Vacía todo el contenido de la tabla.
     *
     * @code tao.vaciar();
     */
    public void vaciar() {
        matriz.clear();
        // The cursors are reset because the rows they pointed at are gone; anchoMaximo is kept.
        reiniciarColumna();
        reiniciarFila();
        posicionCelda = 0;
    }

    /**
     * Borra la columna que ocupa la primera posición, de principio a fin.
     *
     * @throws DeclareException ocurre si no se ha podido eliminar la columna.
     * @code tao.borrarColumnaAlPrincipio();
     */
    public void borrarColumnaAlPrincipio() throws DeclareException {
        borrarColumna(0);
    }

    /**
     * Borra la columna que ocupa la última posición, de principio a fin.
     *
     * @throws DeclareException ocurre si no se ha podido eliminar la columna.
     * @code tao.borrarColumnaAlFinal();
     */
    public void borrarColumnaAlFinal() throws DeclareException {
        // On an empty table this asks for column -1, which the negativity check rejects.
        borrarColumna(ancho() - 1);
    }

    /**
     * Mueve a la siguiente columna, de principio a fin.
     *
     * @return true si existe una columna y false en otro caso. A false se produce el reinicio por
     * defecto.
     * @code boolean siguiente; Se puede recorrer, por ejemplo, así:
     * while (tao.siguienteFila()) {
     * while (tao.siguienteColumna()) { ... } }
     */
    public boolean siguienteColumna() {
        // Returning false also resets the column cursor. In nested loops the next row therefore
        // starts again at the first column without calling reiniciarColumna.
        if (existeSiguienteColumna()) {
            posicionX++;
            return true;
        } else {
            reiniciarColumna();
            return false;
        }
    }

    /**
     * Vuelve a mover al principio a la siguiente columna.
     * <p/>
     * La manera mas habitual de usarla es así, por celda columna:
     * while (tao.siguienteColumna()) {
     * celdaX = tao.cogerCelda();}
     * Otra manera, por ejemplo, es por fila y columna:
     * while (tao.siguienteFila()) {
     * while (tao.siguienteColumna()) {}
     * tao.reiniciarColumna();}
     *
     * @code tao.reiniciarColumna();
     */
    public void reiniciarColumna() {
        posicionX = -1;
    }

    private boolean existeSiguienteColumna() {
        // Column bounds come from row 0, which every row matches in width.
        if (posicionX < ancho() - 1 && alto() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Mueve a la siguiente fila, de principio a fin.
     *
     * @return true si existe una fila y false en otro caso.
     * @code boolean siguiente | Se puede recorrer, por ejemplo, así: while
     * (tao.siguienteFila()) { while (tao.siguienteColumna()) { ... } }
     */
    public boolean siguienteFila() {
        if (existeSiguienteFila()) {
            posicionY++;
            return true;
        } else {
            reiniciarFila();
            return false;
        }
    }

    private boolean existeSiguienteFila() {
        if (posicionY < alto() - 1 && alto() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Vuelve a mover al principio a la siguiente fila.
     * <p/>
     * La manera mas habitual de usarla es así:
     * while (tao.siguienteFila()) {
     * filaY = tao.cogerCelda();tao.reiniciarFila();}
     * Otra manera, por ejemplo, es por columna y fila:
     * while (tao.siguienteColumna()) {
     * while (tao.siguienteFila()) {
     * filaY = tao.cogerCelda();
     * tao.reiniciarFila();}}
     *
     * @code tao.reiniciarFila();
     */
    public void reiniciarFila() {
        posicionY = -1;
    }

    /**
     * Coger una celda.
     *
     * @return no es nula.
     * @throws DeclareException ocurre si no se puede encontrar la celda.
     * @code String celda = tao.cogerCelda();
     */
    public String cogerCelda() throws DeclareException {
        // Only the lower bounds are checked here. The upper bounds are kept by siguienteFila and
        // siguienteColumna, which never move past the last row or column. After either loop ends,
        // its cursor is back at -1 and this check fails.
        Declare.noExcepcionSi(existeCelda(), "Celda no encontrada porque se ha sobrepasado los límites de la tabla.");
        return matriz.get(posicionY).get(posicionX);
    }

    private boolean existeCelda() {
        if (alto() > 0 && posicionY >= 0 && posicionX >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Coger el encabezado al que pertenece la fila.
     *
     * @return no es nula.
     * @throws DeclareException ocurre si no se puede encontrar la cabecera.
     * @code  String encabezado = tao.cogerEncabezado();
     */
    public String cogerEncabezado() throws DeclareException {
        Declare.noExcepcionSi(existeCelda(), "Encabezado no encontrado porque se ha sobrepasado los límites de la tabla.");
        // This reads the cell of row 0 in the current column, whatever the current row is.
        return matriz.get(0).get(posicionX);
    }

    /**
     * Método de incorporación de celdas una a una hasta que se completen todas las celdas numero de
     * una fila, hecha con el constructor de tamaño.
     *
     * @param conjunto celdas.
     * @throws DeclareException ocurre si el ancho máximo es cero.
     * @code Tao tao = new Tao(13);tao.incorporarCelda( { "1","mi","de verdad" } ); tao.incorporarCelda(
     * "2","tu","tu cuerpo es debil" ); tao.incorporarCelda("3","un", "un consuelo" );
     * tao.incorporarCelda( "4","sin", "sin aliento" ).. hasta que son 13 veces y entonces una vez
     * más
     * tao.incorporarCelda( "nueva fila" )...
     */
    public void incorporarCelda(final String... conjunto) throws DeclareException {
        Declare.cero(anchoMaximo);
        for (final String celda : conjunto) {
            // Null cells are stored as empty strings.
            if (celda == null) {
                incluirCelda("");
            } else {
                incluirCelda(celda);
            }
        }
    }

    /**
     * A new empty row is appended when posicionCelda is 0 or has reached anchoMaximo. With new
     * Tao(3), incorporarCelda("a","b","c","d") gives the rows {a,b,c} and {d,"",""}.
     */
    private void incluirCelda(final String celda) throws DeclareException {
        if (esFinalDeFila()) {
            incorporarFilaAlFinal(filaVacia());
            posicionCelda = 0;
        }
        matriz.get(alto() - 1).set(posicionCelda, celda);
        posicionCelda++;
    }

    private boolean esFinalDeFila() {
        if (posicionCelda < anchoMaximo && posicionCelda != 0) {
            return false;
        }
        return true;
    }

    private String[] filaVacia() {
        final String[] fila = new String[anchoMaximo];
        for (int i = 0; i < fila.length; i++) {
            fila[i] = "";
        }
        return fila;
    }

    /**
     * Compara con otra tabla y la comparación es completa.
     *
     * @param csv .
     * @return true si son iguales y false en otro caso.
     * @throws DeclareException ocurre si la otra tabla comparada es nula.
     * @code Tao tao1 = new Tao("uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez");
     * Tao tao2 = new Tao("uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez");
     * if (tao1.esIgualA (tao2)) {...}
     */
    public boolean esIgualA(final String csv) throws DeclareException {
        Declare.nulo(csv);
        final Tao tao = new Tao(csv);
        return esIgualA(tao);
    }

    /**
     * Compara con otra tabla y la comparación es completa.
     *
     * @param tao .
     * @return true si son iguales y false en otro caso.
     * @throws DeclareException ocurre si la otra tabla comparada es nula.
     * @code Tao tao1 = new Tao("uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez");
     * Tao tao2 = new Tao("uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez");
     * if (tao1.esIgualA (tao2)) {...}
     */
    public boolean esIgualA(final Tao tao) throws DeclareException {
        Declare.nulo(tao);
        final Tao objetoTao = new Tao(tao);
        // Equality is by CSV text, so both sides are rendered the same way. A CSV argument with or
        // without a final line break gives the same table, because trailing empty lines are
        // dropped when it is parsed.
        final StringFast csv = new StringFast(objetoTao.aCsv());
        return csv.esIgualA(aCsv());
    }

    /**
     * Compara con otra tabla y la comparación es completa.
     *
     * @param tabla .
     * @return true si son iguales y false en otro caso.
     * @throws DeclareException ocurre si la otra tabla comparada es nula.
     * @code String[][] prueba = \{
     * \{"uno","dos","tres","cuatro","cinco","seis","siete","ocho","nueve","diez"\},
     * \{"uno","dos","tres","cuatro","cinco","seis","siete","ocho","nueve","diez"\},
     * \{"uno","dos","tres","cuatro","cinco","seis","siete","ocho","nueve","diez"\} \};
     * Tao unTao = new Tao("uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez");
     * if (unTao.esIgualA(prueba)) {...}
     */
    public boolean esIgualA(final String[][] tabla) throws DeclareException {
        Declare.nulo(tabla);
        final Tao tao = new Tao(tabla);
        return esIgualA(tao);
    }

    /**
     * Compara con otra tabla y la comparación es completa.
     *
     * @param lista .
     * @return true si son iguales y false en otro caso.
     * @throws DeclareException ocurre si la otra tabla comparada es nula.
     * @code ArrayList<String> prueba = new ArrayList<String>();
     * String cadena = "uno;dos;tres;cuatro;cinco;seis;siete;ocho;nueve;diez";
     * prueba.add(cadena); Tao unTao = new Tao( cadena );
     * if (unTao.esIgualA( prueba )) {...}
     */
    public boolean esIgualA(final ArrayList<String> lista) throws DeclareException {
        Declare.nulo(lista);
        final Tao tao = new Tao(lista);
        return esIgualA(tao);
    }

    /**
     * Ordena las filas de una tabla por su contenido, incluida la primera fila.
     *
     * @return una nueva tabla ordenada.
     * @throws DeclareException ocurre si no se puede ordenar por algún motivo.
     * @code tao = tao.ordenar();
     */
    public Tao ordenar() throws DeclareException {
        final ArrayList<String> lista = aArrayList();
        // Sorting compares whole CSV lines as text, header included, so "a;10" comes before "a;9".
        Collections.sort(lista);
        // The sorted lines are parsed again by splitting on the cell separator.
        return new Tao(lista);
    }

    /**
     * Se sale del objeto Tao y se convierte en un página web de formulario con campos encabezado, del
     * cual pende un valor.
     *
     * @return no es nula.
     * @throws DeclareException ocurre si no se puede imprimir el formulario.
     * @code String form = tao.aForm();
     */
    public String aForm() throws DeclareException {
        final StringFast formulario = new StringFast();
        final Tao tao = new Tao(this);
        final Vao vao = new Vao();
        // The first call lands on row 0, so the header is skipped and only later rows become
        // fields, each labelled with its column header. A table with only a header gives no
        // fields.
        tao.siguienteFila();
        while (tao.siguienteFila()) {
            while (tao.siguienteColumna()) {
                final String campoSimple = vao.campoSimple(tao.cogerEncabezado(), tao.cogerCelda());
                formulario.incorporar(campoSimple);
            }
            formulario.incorporar(vao.salto(2));
        }
        return formulario.aString();
    }

    /**
     * Salida por arreglo String[][] de una tabla.
     *
     * @return un arreglo String[][] de la tabla. El primer indice es para las filas y el segundo
     * para las columnas.
     * @throws DeclareException ocurre si no se puede acceder a la tabla.
     * @code String[][] array = tao.aString();
     * String[] lineaUltima = array[array.length -1];
     * String[] lineaPrimera = array[0];
     * String cadenaUltimoYetiquetaTercero = lineaUltima[2];
     * String cadenaPrimeroYetiquetaTercero = lineaPrimera[2];
     */
    public String[][] aString() throws DeclareException {
        // The output methods iterate over a copy, so the cursors of this table stay where the
        // caller left them.
        final Tao tao = new Tao(this);
        int xTabla = 0;
        int yTabla = 0;
        final String[][] tabla = new String[tao.alto()][tao.ancho()];
        while (tao.siguienteFila()) {
            while (tao.siguienteColumna()) {
                tabla[yTabla][xTabla] = tao.cogerCelda();
                xTabla += 1;
            }
            yTabla += 1;
            xTabla = 0;
        }
        return tabla;
    }

    /**
     * Salida por ArrayList de una tabla.
     *
     * @return un ArrayList de la tabla.
     * @throws DeclareException ocurre si no se puede acceder a la tabla.
     * @code ArrayList<String> lista = tao.aArrayList(); for (String valor:lista) {...}
     */
    public ArrayList<String> aArrayList() throws DeclareException {
        final Tao tao = new Tao(this);
        final ArrayList<String> lista = new ArrayList<>();
        while (tao.siguienteFila()) {
            StringFast linea = new StringFast();
            while (tao.siguienteColumna()) {
                final StringFast campo = new StringFast(tao.cogerCelda());
                // Each cell goes through the same CSV field transformation as in aCsv, so each
                // entry is the text aCsv writes for that row, without the line separator.
                final String campoCsv = campo.transformarTextoACampoCsv().aString();
                linea.incorporar(campoCsv);
                linea.incorporar(Application.CSV_SEPARADOR_CELDA);
            }
            // This drops the last character, which is the cell separator appended after the final
            // cell.
            linea = linea.eliminarUltimoCaracter();
            lista.add(linea.aString());
        }
        return lista;
    }

    /**
     * Salida por CSV de una tabla.
     *
     * @return una cadena delimitada por punto y coma y saltos de línea.
     * @throws DeclareException ocurre si no se puede acceder a la tabla.
     * @code String csv = new Tao(arreglo).aCsv();
     */
    public String aCsv() throws DeclareException {
        StringFast csv = new StringFast();
        final Tao tao = new Tao(this);
        while (tao.siguienteFila()) {
            while (tao.siguienteColumna()) {
                final StringFast campo = new StringFast(tao.cogerCelda());
                final String campoCsv = campo.transformarTextoACampoCsv().aString();
                csv.incorporar(campoCsv);
                csv.incorporar(Application.CSV_SEPARADOR_CELDA);
            }
            // After the trailing cell separator is dropped, every row, the last one included, ends
            // with the line separator.
            csv = csv.eliminarUltimoCaracter();
            csv.incorporar(Application.CSV_SEPARADOR_LINEA);
        }
        return csv.aString();
    }

    /**
     * Escribe en un panel la tabla con formato. La tabla debe tener encabezado.
     *
     * @return cadena de texto HTML con el contenido de la tabla.
     * @throws DeclareException ocurre cuando se produce un error a escribir la tabla.
     * @code String contenido = tao.aHtml(); panel.imprimirTabla( contenido );
     */
    public String aHtml() throws DeclareException {
        final StringFast pagina = new StringFast();
        final Tao tao = new Tao(this);
        final Vao vao = new Vao();
        while (tao.siguienteFila()) {
            final StringFast fila = new StringFast();
            while (tao.siguienteColumna()) {
                // This must be called on the copy, whose cursor is the one moving; called on this
                // table it would read the caller's cursor.
                fila.incorporar(tao.celdaActualAHtml());
            }
            pagina.incorporar(vao.tablaFila(fila.aString()));
        }
        return vao.tabla(pagina.aString());
    }

    private String celdaActualAHtml() throws DeclareException {
        final Vao vao = new Vao();
        // Row 0 uses the header style. After it, rows 2, 4 and so on use the even style, and rows
        // 1, 3 and so on use the odd style.
        if (esFilaDelPrincipio()) {
            return vao.tablaCeldaCabecera(cogerCelda());
        } else if (esFilaPar()) {
            return vao.tablaCeldaPar(cogerCelda());
        } else {
            return vao.tablaCeldaImpar(cogerCelda());
        }
    }

    /**
     * ¿Es la fila la del principio?, la que tiene el índice 0.
     *
     * @return true si es la primera fila y false en otro caso.
     * @code boolean esFilaDelPrincipio = tao.esFilaDelPrincipio();
     */
    public boolean esFilaDelPrincipio() {
        if (posicionY == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ¿La fila es par? Empezando con índice 0.
     *
     * @return true si es la fila par y false en otro caso.
     * @code boolean esFilaPar = tao.esFilaPar();
     */
    public boolean esFilaPar() {
        // Before the first siguienteFila the cursor is -1, and in Java -1 % 2 is -1. At that point
        // esFilaPar and esFilaImpar are both false.
        if (posicionY % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ¿La fila es impar? Empezando con índice 1.
     *
     * @return true si es la fila impar y false en otro caso.
     * @code boolean esFilaImpar = tao.esFilaImpar();
     */
    public boolean esFilaImpar() {
        if (posicionY % 2 == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ¿Es la última fila?
     *
     * @return true si es la ultima fila y false en otro caso.
     * @code boolean esFilaUltima = tao.esFilaUltima();
     */
    public boolean esFilaUltima() {
        // On an empty table with the cursor at -1 this returns true, since alto() - 1 is also -1.
        if (posicionY == alto() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trasponer una tabla, esto es, filas por columnas y columnas por filas.
     *
     * @return una nueva tabla trasponida.
     * @throws DeclareException ocurre si no se puede trasponer la tabla.
     * @code tao = tao.aTraspuesta();
     */
    public Tao aTraspuesta() throws DeclareException {
        // The transpose is built cell by cell, with a width equal to the original height, so
        // walking column by column each original column fills exactly one row. For example
        // {a,b,c},{d,e,f} becomes {a,d},{b,e},{c,f}. An empty table gives an empty transpose,
        // because its cursors never move.
        final Tao tao = new Tao(this);
        final Tao traspuesta = new Tao(tao.alto());
        while (tao.siguienteColumna()) {
            while (tao.siguienteFila()) {
                traspuesta.incorporarCelda(tao.cogerCelda());
            }
        }
        return traspuesta;
    }
}
