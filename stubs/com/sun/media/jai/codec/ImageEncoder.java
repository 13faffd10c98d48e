/*
 * Sustituto del codificador de JAI (jai_codec, no servido por ningún registro):
 * escribe la imagen con javax.imageio.ImageIO en el formato pedido.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * A class here; JAI's ImageEncoder is an interface.
 */
public class ImageEncoder {

	private final String formato;
	private final OutputStream salida;

	ImageEncoder(final String formato, final OutputStream salida) {
		this.formato = formato;
		this.salida = salida;
	}

	public void setParam(final PNGEncodeParam parametro) {
		// Pao solo pide RGB, que es lo que ImageIO escribe para una imagen sin alfa.
	}

	public void encode(final RenderedImage imagen) throws IOException {
		if (!ImageIO.write(imagen, formato, salida)) {
			throw new IOException("No hay codificador para " + formato);
		}
	}
}
