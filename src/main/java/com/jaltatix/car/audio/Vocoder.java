/*
 * Wraps a native codec that encodes fixed-size raw audio frames into short code frames and decodes
 * them back.
 */
package com.jaltatix.car.audio;

public class Vocoder {

	public native int FrameRawSize();

	public native int FrameCodeSize();
	
	public static final int FrameRawSize=320;
	public static final int FrameCodeSize=10;



	public native int Encode(byte[] raw, byte[] code);

	public native int Decode(byte[] code, byte[] raw);

}
