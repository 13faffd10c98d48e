/*
 * Sustituto de los parámetros PNG de JAI (jai_codec, no servido por ningún registro):
 * RGB, el único tipo que usa Pao; ImageIO ya escribe en RGB una imagen sin alfa.
 */
package com.sun.media.jai.codec;

public abstract class PNGEncodeParam {

	public static class RGB extends PNGEncodeParam {
	}
}
