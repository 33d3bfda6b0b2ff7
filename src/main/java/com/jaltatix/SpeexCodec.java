/*
 * Lazily brings up a native codec once per process and exposes its native encode and decode entry
 * points and frame sizes. getInstance uses double-checked locking on the volatile instance field.
 */
package com.jaltatix;

public class SpeexCodec {

	private static final int aCodeType = 4; // index into SPXSize, also passed to init
	private static final int aFrameSampleSize = 320;
	private static volatile SpeexCodec instance = null;
	/**
	 * With aCodeType = 4, getFrameBitSize returns SPXSize[4], which is 20.
	 */
	private static final short[] SPXSize = new short[] { 6, 10, 15, 20,
			20, 28, 28, 38, 38, 46, 62 };

	public static SpeexCodec getInstance() {
		if (instance == null) {
			synchronized (SpeexCodec.class) {
				if (instance == null) {
					try {
						// init runs before the instance is published. If it throws, instance stays
						// null, this call returns null, and the next getInstance tries init again.
						init(aCodeType);
						instance = new SpeexCodec();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}

	public static int getFrameBitSize() {
		return SPXSize[aCodeType];
	}

	public static int getFrameSampleSize() {
		return aFrameSampleSize;
	}

	private static native void init(int type);

	public static native int Encode(byte oribuf[], byte decodebuf[]);

	public static native int DeCode(byte oribuf[], byte decodebuf[]);

	public static native void deinit();

}
