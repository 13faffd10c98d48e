package org.syverix.pdfAccessObject;

/**
 * <p>
 * Este clase define todas las características que puede tener un texto que se puede añadir a un imagen.
 * </p>
 * 
 * <p>
 * Abstracción de anotación (fuente, estilo, escala, color, x, y, texto).
 * </p>
 * 
 */
public final class Anotacion {

    /**
     * La constante del estilo plain.
     */
    public static final int ESTILO_PLAIN = 0;

    /**
     * La constante del estilo bold.
     */
    public static final int ESTILO_BOLD = 1;

    /**
     * La constante del estilo itálica.
     */
    public static final int ESTILO_ITALIC = 2;
    /**
     * La constante de la fuente verdana.
     */
    public static final String FUENTE_VERDANA = "verdana";

    /**
     * La fuente.
     */
    private String fuente = FUENTE_VERDANA;

    /**
     * El estilo.
     */
    private int estilo = ESTILO_PLAIN;

    /**
     * La escala.
     */
    private int escala = 12;

    /**
     * La variable del texto.
     */
    private String texto;

    /**
     * El color rojo.
     */
    private int r;

    /**
     * El color verde.
     */
    private int g;

    /**
     * El color azul.
     */
    private int b;

    /**
     * La coordinada x.
     */
    private int x;

    /**
     * La coordinada y.
     */
    private int y;

    /**
     * El <code>constructor</code> (inicializador) de esta <tt>Anotacion</tt>.
     * @param frase es el texto.
     */
    public Anotacion(final String frase) {
        // Apart from the text, a new annotation takes its defaults from the field initialisers:
        // black, at (0, 0), verdana, plain style and size 12.
        this.texto = frase;
        this.r = 0;
        this.g = 0;
        this.b = 0;
        this.x = 0;
        this.y = 0;
    }

    /**
     * Este método devuelve la fuente.
     * @return la fuente.
     */
    public String cogerFuente() {
        return this.fuente;
    }

    /**
     * Este método devuelve el estilo.
     * @return el estilo.
     */
    public int cogerEstilo() {
        return this.estilo;
    }

    /**
     * Este método devuelve la escala.
     * @return la escala.
     */
    public int cogerEscala() {
        return this.escala;
    }

    /**
     * Este método devuelve el texto.
     * @return el texto.
     */
    public String cogerTexto() {
        return this.texto;
    }

    /**
     * Este método devuelve el color rojo.
     * @return el rojo.
     */
    public int cogerRojo() {
        return this.r;
    }

    /**
     * Este método devuelve el color verde.
     * @return verde.
     */
    public int cogerVerde() {
        return this.g;
    }

    /**
     * Este método devuelve el color azul.
     * @return el azul.
     */
    public int cogerAzul() {
        return this.b;
    }

    /**
     * Este método devuelve la coordenada x.
     * @return la coordenada x.
     */
    public int cogerX() {
        return this.x;
    }

    /**
     * Este método devuelve la coordenada y.
     * @return la coordenada y.
     */
    public int cogerY() {
        return this.y;
    }

    /**
     * Pone el color.
     * @param rojo es el color rojo.
     * @param verde es el color verde.
     * @param azul es el color azul.
     */
    public void ponerColor(final int rojo, final int verde, final int azul) {
        // Pao passes these values to java.awt.Color. Values outside 0 to 255 are rejected with
        // IllegalArgumentException when the stamp is drawn, not here.
        this.r = rojo;
        this.g = verde;
        this.b = azul;
    }

    /**
     * Pone la fuente, el estilo y la talla de fuente.
     * @param nombre es el nombre de la fuente.
     * @param estilo es el estilo de la fuente.
     * @param talla es la talla de la fuente.
     */
    public void ponerFuente(final String nombre, final int estilo, final int talla) {
        // Pao passes these values to java.awt.Font, so estilo should be one of the ESTILO
        // constants, whose values 0, 1 and 2 match Font.PLAIN, BOLD and ITALIC. The talla is the
        // point size.
        this.fuente = nombre;
        this.estilo = estilo;
        this.escala = talla;
    }

    /**
     * Pone la posición.
     * @param posicionX es la x.
     * @param posicionY es la y.
     */
    public void ponerPosicion(final int posicionX, final int posicionY) {
        // This is a pixel position on the stamp image, measured from its top-left corner. The y is
        // the text baseline, so y = 0 draws the text almost entirely above the image.
        this.x = posicionX;
        this.y = posicionY;
    }
}
