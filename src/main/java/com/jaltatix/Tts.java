/*
 * Turns text into audio bytes through native code and hands them to PocService for playback. speak
 * applies the current attributes, strips every "..." from the message, and has EncodeTTS fill the
 * fixed data buffer. It then copies only the bytes written into a new array and passes that array
 * to service.PlayData.
 */
package com.jaltatix;

import com.jaltatix.util.Log;

public class Tts {
	private PocService service;
	private static final int TTS_PITCH_MIN = -32768; // 音高最小值
	private static final int TTS_PITCH_MAX = 32767; // 音高最大值
	private static final int TTS_PITCH_NORMAL = 0; // 音高正常值
	private static final int TTS_SPEED_MIN = -32768; // 语速最小值
	private static final int TTS_SPEED_MAX = 32767; // 语速最大值
	private static final int TTS_SPEED_NORMAL = 0; // 语速正常值
	private static final int TTS_VOLUME_MIN = -32768; // 音量最小值
	private static final int TTS_VOLUME_MAX = 32767; // 音量最大值
	private static final int TTS_VOLUME_NORMAL = 0; // 音量正常值
	private static final int TTS_SPEAK_STYLE_CLEAR = -1; // 风格-清除
	private static final int TTS_SPEAK_STYLE_NORMAL = 0; // 风格-正常
	private static final int TTS_SPEAK_STYLE_PLAIN = 1; // 风格-平淡
	private static final int TTS_SPEAK_STYLE_VIVID = 2; // 风格-生动
	private static final int TTS_MAX = 960000;

	/**
	 * Allocated once per Tts and reused by every speak call, so a single encoding can return at
	 * most 960000 bytes.
	 */
	private byte[] data = new byte[TTS_MAX];
	private static int TTS_VOLUME = 0; // 音量
	private static int TTS_SPEED = 6553; // 语速
	private static int TTS_PITCH = 0; // 音高
	private static int TTS_SPEAK_STYLE = 0; // 风格

	public Tts(PocService service) {
		this.service = service;
	}

	public void speak(String message, boolean feeder) {
		// The attributes are pushed to the native side on every call, so changes to the static
		// fields take effect on the next speak.
		SetAttributes(TTS_VOLUME, TTS_SPEED, TTS_PITCH, TTS_SPEAK_STYLE);
		// A null message throws NullPointerException here. The length passed on is measured after
		// removal, so "Hi..." is sent as "Hi" with length 2.
		message = message.replace("...", "");
		int count = EncodeTTS(message, message.length(), data);
		Log.e("speak", message);
		Log.e("speak", "count:" + count);
		// A count of zero or less plays nothing. A count of 640 copies data[0..639] into a new
		// 640-byte array, so PlayData never receives the shared buffer.
		if (count > 0) {
			byte[] buffer = new byte[count];
			System.arraycopy(data, 0, buffer, 0, count);
			service.PlayData(buffer, feeder);
		}
	}

	public native int EncodeTTS(String str, int length, byte[] buffer);

	public native void SetAttributes(int volume, int speed, int pitch,
			int speakStyle);

}
