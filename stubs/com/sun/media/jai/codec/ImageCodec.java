/*
 * Sustituto del códec de JAI (jai_codec, no servido por ningún registro):
 * solo lo que llama Pao, y la codificación la hace javax.imageio.ImageIO.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {

	public static ImageEncoder createImageEncoder(final String formato, final OutputStream salida,
			final PNGEncodeParam parametro) {
		final ImageEncoder encoder = new ImageEncoder(formato, salida);
		encoder.setParam(parametro);
		return encoder;
	}
}
