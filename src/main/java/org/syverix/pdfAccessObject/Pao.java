package org.syverix.pdfAccessObject;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeDatamatrix;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodePDF417;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.PaoException;
import org.syverix.fileAccessObject.Fao;

/**
 * <p>
 * Este <strong>Pdf Access Object</strong> para <code>pdf</code> se encarga de incorporar objetos en una página pdf por lo tanto, facilita el acceso a los datos. Le
 * pasamos el pdf de origen y el de destino. Su entrada son dos ficheros. En todos los métodos en los cuales aparece
 * DeclareException al principio uno lo tiene que lanzar, porque puede contener errores. Esto se podría evitar, pero en el
 * caso de cualquier error se elimina el fichero de destino, por lo tanto eliminando posiblemente un fichero correcto
 * que estaba destinado a ser destino.
 * </p>
 * 
 * <pre class="ejemplo prettyprint lang-java"> 
 try {
	Pao pao= new Pao("origen.pdf","destino.pdf");
	pao.ponerCursor(100,100,1);
	pao.incorporarImagenFichero("imagen.jpg");
	pao.ponerCursor(300,300,1);
	pao.incorporarTexto("texto");
	pao.finalizar();
} catch (DeclareException e) {
	System.out.println(e.getMessage());
}
 * </pre>
 * 
 */
public final class Pao {

    /**
     * El origen del pdf.
     */
    private Fao origen;

    /**
     * El destino del pdf.
     */
    private Fao destino;

    /**
     * El reader para leer el origen.
     */
    private PdfReader reader;

    /**
     * El fos.
     */
    private FileOutputStream fos;

    /**
     * El stamper.
     */
    private PdfStamper stamper;

    /**
     * El pdfcontentbyte tiene la función de mantener el contenido - como es la escritura de un
     * texto, la incorporación de imagen, etc.
     */
    private PdfContentByte cb;

    /**
     * La variable de la cantidad de las páginas.
     */
    private int cantidadPagina;

    /**
     * La coordenada x. Por ejemplo: 0 el lado izquierdo. El lado derecho oscila en función de la página.
     */
    private int x;

    /**
     * La coordenada y. Por ejemplo: 0 el lado de abajo. El lado de arriba oscila en función de la página.
     */
    private int y;

    /**
     * La escala. Todo lo que se incorporará será proporcional al ratio escala.
     */
    private int escala;

    /**
     * La rotación en forma de ángulo. Todo lo que se incorporará será rotado a la dirección del ángulo.
     */
    private int rotacion;

    /**
     * La opacidad. 0 nada de opacidad mientras que 100 es el máximo.
     */
    private int opacidad;

    /**
     * La transparencia negro o blanco (fondos transparentes).
     */
    private boolean claridad;

    /**
     * El <code>constructor</code> (inicializador) de este <tt>PAO</tt>.
     * @param entrada el string con el origen.
     * @param salida el string con el destino.
     */
    public Pao(final String entrada, final String salida) throws DeclareException {

        // Opening happens in the constructor, so the destination file is created as soon as the
        // source reads correctly.
        this.origen = new Fao(entrada);
        this.destino = new Fao(salida);

        this.iniciar();

    }

    /**
     * Este método sirve para iniciar el stamper, el contentByte y los Fos.
     */
    private void iniciar() throws DeclareException {
        try {
            this.iniciarProceso();
        } catch (IOException | DocumentException e) {
            // Closes whatever was opened and deletes the destination, even if that file existed
            // before, so a failed open leaves no output file.
            this.fallo();
            throw new PaoException(e, "Se ha producido un error al leer ? probablemente por restricciones de seguridad de pdf o está vacío o está corrupto.",
                    this.origen.cogerNombre());
        }
    }

    /**
     * Es el proceso de incialización.
     * @throws DocumentException Excepción
     * @throws IOException Excepción.
     */
    private void iniciarProceso() throws IOException, DocumentException {
        // The reader is created before the output stream, so an unreadable source fails before the
        // destination file is created.
        this.reader = new PdfReader(this.origen.aString());
        this.fos = new FileOutputStream(this.destino.aString());
        this.stamper = new PdfStamper(this.reader, this.fos);
        this.cantidadPagina = this.reader.getNumberOfPages();
        this.reiniciar();
    }

    /**
     * Este método es para reiniciar el objeto del pdf.
     */
    private void reiniciar() {
        this.x = 0;
        this.y = 0;
        // Every insertion ends here. The cursor goes back to page 1 at (0, 0), and the shape
        // resets to scale 25, no rotation, full opacity and no transparency. ponerCursor and
        // ponerForma must be called again before each insertion.
        this.cb = this.stamper.getOverContent(1);
        this.escala = 25;
        this.rotacion = 0;
        this.opacidad = 100;
        // Must run after cb is set, since it writes the graphics state into that page's content.
        this.opacidad();
        this.claridad = false;
    }

    /**
     * Este método ejecuta todos los pasos necesarios después de que ha fallado (Proceso).
     * @throws DeclareException Excepción.
     */
    private void fallo() throws DeclareException {
        // If closing throws, the caller receives that PaoException and the destination is left in
        // place.
        this.finalizar();
        Fao fao = new Fao(this.destino);
        fao.eliminarSiExiste();
    }

    /**
     * Este método finaliza y cierra todas las clases propias y de iText y crea el documento final. Si no se ejecuta,
     * el fichero no se creará.
     * @throws DeclareException Excepción.
     */
    public void finalizar() throws DeclareException {
        try {
            this.finalizarProceso();
        } catch (DocumentException | IOException e) {
            throw new PaoException(e, "Se ha producido un error al guardar los cambios en ? probablemente por problemas de permisos.", this.destino.cogerNombre());
        }
    }

    /**
     * Es el proceso de la finalización.
     * @throws DocumentException Excepción
     * @throws IOException Excepción.
     */
    private void finalizarProceso() throws DocumentException, IOException {

        // Tras un fallo al iniciar, algunos de estos objetos pueden no existir.
        try {
            // The stamper writes the finished PDF into fos, so it must close before fos. The
            // finally block still closes fos and reader if it throws.
            if (this.stamper != null) {
                this.stamper.close();
            }
        } finally {
            if (this.fos != null) {
                this.fos.flush();
                this.fos.close();
            }
            if (this.reader != null) {
                this.reader.close();
            }
        }

    }

    /**
     * Pone el cursor.
     * @param posicionX es la coordenada x.
     * @param posicionY es la coordenada y.
     * @param pagina es el número página.
     */
    public void ponerCursor(final int posicionX, final int posicionY, final int pagina) {
        this.x = posicionX;
        this.y = posicionY;
        // Pages are numbered from 1, and the over content draws on top of what the page already
        // shows. The x and y are PDF points measured from the lower-left corner.
        this.cb = this.stamper.getOverContent(pagina);
    }

    /**
     * Este método pone la forma de la incorporación. 
     * @param talla es la escala en porcentajes.
     * @param giro es el giro en grado.
     * @param brillo es la opacidad de 0 hasta100.
     * @param transparencia es la transparencia false true.
     */
    public void ponerForma(final int talla, final int giro, final int brillo, final boolean transparencia) {
        // The same scale means a percentage for images but a font size in points for text, so the
        // default of 25 gives a quarter-size image or 25-point text. Rotation and transparency
        // affect images only. The brillo value runs from 0 to 100.
        this.escala = talla;
        this.rotacion = giro;
        this.opacidad = brillo;
        this.claridad = transparencia;
    }

    /**
     * Incorpora el texto en la posición y la para página cursor.
     * @param texto es el texto.
     * @throws DeclareException Excepción.
     */
    public void incorporarTexto(final String texto) throws DeclareException {
        try {
            this.incorporarTextoProceso(texto);
        } catch (DocumentException | IOException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar el texto ? en ?.", texto, this.destino.cogerNombre());
        }
    }

    /**
     * El proceso de la incorporación del texto.
     * @param texto es el texto.
     * @throws DocumentException Excepción.
     * @throws IOException Excepción.
     */
    private void incorporarTextoProceso(final String texto) throws DocumentException, IOException {

        // Reapplied because ponerForma may have changed the opacity since the last reset.
        this.opacidad();

        // Uses Helvetica with CP1252, not embedded, so characters outside that code page cannot be
        // shown.
        BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);

        this.cb.beginText();
        this.cb.setFontAndSize(bf, this.escala);
        this.cb.setTextMatrix(this.x, this.y);
        this.cb.showText(texto);
        this.cb.endText();

        this.reiniciar();

    }
    
    /**
     * Aplica la opacidad actual (0 a 100) al contenido de la página.
     */
    private void opacidad() {
        PdfGState gstate = new PdfGState();
        // Dividing by 100f keeps the fraction, so 50 gives 0.5. Integer division would give 0 for
        // any value below 100.
        gstate.setFillOpacity(this.opacidad / 100f);
        gstate.setStrokeOpacity(this.opacidad / 100f);
        this.cb.setGState(gstate);
    }

    /**
     * Incorpora una imagen correspondiente a la posición x y, página.
     * @param image es la imagen.
     * @throws DocumentException Excepción.
     */
    private void incorporarImagen(final Image image) throws DocumentException {

        this.opacidad();

        // The position is the image's lower-left corner on the current page.
        image.setAbsolutePosition(this.x, this.y);
        image.setRotationDegrees(this.rotacion);
        image.scalePercent(this.escala);

        if (this.claridad) {
            this.cb.addImage(this.claridad(image));
        } else {
            this.cb.addImage(image);
        }
        
        this.reiniciar();

    }
    
    /**
     * Este método aplica la transparencia de la imagen.
     * @param image es la imagen.
     * @return la imagen con tranparencia.
     * @throws DocumentException Excepción.
     */
    private Image claridad(final Image image) throws DocumentException {

        byte[] gradient = new byte[256];

        for (int k = 0; k < 256; ++k) {
            gradient[k] = -128;
        }
        
        // A 256 by 1 image with one 8-bit component is turned into a mask and attached to the
        // image.
        Image smask = Image.getInstance(256, 1, 1, 8, gradient);
        
        smask.makeMask();
        image.setImageMask(smask);
        
        return image;
    
    }

    /**
     * Incorpora una imagen desde un fichero correspondiente a la posición x y, página.
     * @param fichero es el fichero donde se encuentra el imagen.
     * @throws DeclareException Excepción.
     */
    public void incorporarImagenFichero(final String fichero) throws DeclareException {
        try {
            this.incorporarImagen(Image.getInstance(fichero));
        } catch (DocumentException | IOException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen ? en ? probablemente la imagen no existe, está vacía o está corrupta.", fichero,
                    this.destino.cogerNombre());
        }
    }

    /**
     * Este método genera una img con el contenido y la incorpora a la posición x y, página.
     * @param texto es el texto que queremos introducir.
     * @throws DeclareException Excepción.
     */
    public void incorporarImagenQr(final String texto) throws DeclareException {

        try {

            // Width and height 1 with no hints give the smallest module size. The placed size is
            // set by the current scale.
            BarcodeQRCode qrcode = new BarcodeQRCode(texto, 1, 1, null);

            this.incorporarImagen(qrcode.getImage());
        } catch (DocumentException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen qr con el texto ? en ?.", texto, this.destino.cogerNombre());
        }

    }

    /**
     * Este método genera una img con el contenido y la incorpora a la posición x y, página.
     * @param texto es el texto que queremos introducir.
     * @throws DeclareException Excepción.
     */
    public void incorporarImagenEan(final String texto) throws DeclareException {

        try {
            
            BarcodeEAN codeEAN13 = new BarcodeEAN();
            codeEAN13.setCodeType(BarcodeEAN.EAN13);
            codeEAN13.setCode(texto);

            // The bars and the printed digits are both drawn in black. cb must already point at a
            // page, which reiniciar or ponerCursor ensures.
            this.incorporarImagen(codeEAN13.createImageWithBarcode(this.cb, new BaseColor(0, 0, 0), new BaseColor(0, 0, 0)));
        } catch (DocumentException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen ean con el número ? en ?.", texto, this.destino.cogerNombre());
        }
    }

    /**
     * Este método genera una imagen con el contenido y la incorpora a la posición x y, página.
     * @param texto es el texto que queremos introducir.
     * @throws DeclareException Excepción.
     */
    public void incorporarImagenPdf471(final String texto) throws DeclareException {

        try {

            BarcodePDF417 pdf417 = new BarcodePDF417();
            pdf417.setText(texto);

            this.incorporarImagen(pdf417.getImage());
        } catch (DocumentException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen pdf471 con el texto ? en ?.", texto, this.destino.cogerNombre());
        }
    }

    /**
     * Este método genera una imagen con el contenido y la incorpora a la posición x y, página.
     * @param texto es el texto que queremos introducir.
     * @throws DeclareException Excepción.
     */
    public void incorporarImagenDataMatrix(final String texto) throws DeclareException {
        try {
            BarcodeDatamatrix datamatrix = new BarcodeDatamatrix();
            datamatrix.generate(texto);
            this.incorporarImagen(datamatrix.createImage());
        } catch (DocumentException | UnsupportedEncodingException e) {
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen datamatrix con el texto ? en ?.", texto, this.destino.cogerNombre());
        }
    }

    /**
     * Este método genera un sello con todos los campos coloreados y situados. Además se tiene que indicar una imagen.
     * @param fichero es el fichero de la imagen.
     * @param listaAnotacion los texto atributos.
     * @throws DeclareException Excepción.
     */
    public void incorporarSello(final String fichero, final ArrayList<Anotacion> listaAnotacion) throws DeclareException {

        try {
            this.incorporarImagen(this.incorporarSelloProceso(fichero, listaAnotacion));
        } catch (DocumentException | IOException | IllegalArgumentException e) {
            // IllegalArgumentException is caught for two reasons. A file that ImageIcon cannot
            // load reports a width and height of -1, which BufferedImage rejects. Annotation
            // colours outside 0 to 255 are rejected by Color.
            throw new PaoException(e, "Se ha producido un error al incorporar la imagen ? probablemente la imagen no existe, está vacía o está corrupta.", fichero);
        }
    }

    /**
     * Dibuja las anotaciones sobre la imagen del fichero y la devuelve codificada en png.
     * @param fichero es el fichero.
     * @param listaAnotacion es la lista de las anotaciones.
     * @return la imagen png.
     * @throws IOException Excepción.
     * @throws BadElementException Excepción.
     */
    private Image incorporarSelloProceso(final String fichero, final ArrayList<Anotacion> listaAnotacion) throws IOException, BadElementException {

        java.awt.Image imagen = new ImageIcon(fichero).getImage();

        // TYPE_INT_RGB has no alpha, so transparent areas of the source come out black.
        BufferedImage bufferedImage = new BufferedImage(imagen.getWidth(null), imagen.getHeight(null), BufferedImage.TYPE_INT_RGB);

        Graphics2D g2 = bufferedImage.createGraphics();
        AffineTransform affineTransform = new AffineTransform();
        g2.drawImage(imagen, affineTransform, null);

        for (Anotacion anotacion : listaAnotacion) {

            g2.setFont(new Font(anotacion.cogerFuente(), anotacion.cogerEstilo(), anotacion.cogerEscala()));
            g2.setColor(new Color(anotacion.cogerRojo(), anotacion.cogerVerde(), anotacion.cogerAzul()));
            // drawString takes y as the text baseline.
            g2.drawString(anotacion.cogerTexto(), anotacion.cogerX(), anotacion.cogerY());

        }
        
        g2.dispose();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The drawn image is encoded to PNG in memory and then read back by iText as a new Image.
        ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", baos, null);
        PNGEncodeParam.RGB param = new PNGEncodeParam.RGB();

        encoder.setParam(param);
        encoder.encode(bufferedImage);

        baos.close();

        Image png = Image.getInstance(baos.toByteArray());

        return png;
    }

    /**
     * Este método da la cantidad de las páginas de un fichero.
     * @return la cantidad de páginas.
     */
    public int cogerCantidadPagina() {
        // The page count is read once, when the file is opened.
        return this.cantidadPagina;
    }

    /**
     * Este método da la talla x seleccionando la página.
     * @param pagina es el número de página.
     * @return la talla de la página.
     */
    public int cogerTallaXDeLaPagina(final int pagina) {
        // Uses the size with page rotation applied, so a rotated page reports its displayed width.
        // The cast drops fractions, so 595.28 becomes 595.
        Rectangle rectangulo = this.reader.getPageSizeWithRotation(pagina);
        return (int) rectangulo.getWidth();
    }

    /**
     * Este método da la talla y seleccionando la página.
     * @param pagina es el número de página.
     * @return la talla de la página.
     */
    public int cogerTallaYDeLaPagina(final int pagina) {
        Rectangle rectangulo = this.reader.getPageSizeWithRotation(pagina);
        return (int) rectangulo.getHeight();
    }

}
