/*
 * Attaches the platform echo canceler, automatic gain control and noise suppressor effects to one
 * audio session. Each set method checks that the device offers the effect, creates it on that
 * session and enables it, releasing it again only if enabling throws IllegalStateException.
 * release() frees whichever effects are still held.
 */
package com.jaltatix.util;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

public class AudioHandler {

	private AcousticEchoCanceler aec;
	private AutomaticGainControl agc;
	private NoiseSuppressor ns;
	private int audioSessionId;

	/**
	 * The id stays fixed for the object's life, and every effect created here attaches to that
	 * session.
	 */
	public AudioHandler(int audioSessionId) {
		this.audioSessionId = audioSessionId;
	}

	/**
	 * 设置回声消除(AEC)
	 */
	public void setAEC() {
		// When the device lacks the effect, aec is left as it was and nothing is created.
		boolean isAec = AcousticEchoCanceler.isAvailable();
		Log.i("setAec", "是否支持回声消除(AEC) ========== " + isAec);
		if (isAec) {
			aec = AcousticEchoCanceler.create(audioSessionId);
			try {
				aec.setEnabled(true);
				Log.i("setAec", "AEC is Enable");
			} catch (IllegalStateException e) {
				Log.e("setAec", "setEnabled() in wrong state");
				// Only a failed enable releases the effect here; an enabled one stays for the
				// session until release().
				releaseAec();
			}
		}
	}

	/**
	 * The null check makes a second call do nothing; nulling the field lets setAEC create a new
	 * effect later.
	 */
	public void releaseAec() {
		if (aec != null) {
			aec.release();
			aec = null;
		}
	}

	/**
	 * 设置自动增益控制(AGC)
	 */
	public void setAGC() {
		// Same flow as setAEC, applied to agc.
		boolean isAvailable = AutomaticGainControl.isAvailable();
		Log.i("setAGC", "是否支持自动增益控制(AGC) ========== " + isAvailable);
		if (isAvailable) {
			agc = AutomaticGainControl.create(audioSessionId);
			try {
				agc.setEnabled(true);
				Log.i("setAGC", "AGC is Enable");
			} catch (IllegalStateException e) {
				Log.e("setAGC", "setEnabled() in wrong state");
				// As with AEC, agc is released here only when enabling fails.
				releaseAgc();
			}
		}
	}

	public void releaseAgc() {
		if (agc != null) {
			agc.release();
			agc = null;
		}
	}

	/**
	 * 设置噪声抑制器(NC)
	 */
	public void setNC() {
		boolean isAvailable = NoiseSuppressor.isAvailable();
		Log.i("setNC", "是否支持噪声抑制器(NC) ========== " + isAvailable);
		if (isAvailable) {
			ns = NoiseSuppressor.create(audioSessionId);
			try {
				ns.setEnabled(true);
				Log.i("setNC", "AGC is Enable");
			} catch (IllegalStateException e) {
				Log.i("setNC", "setEnabled() in wrong state");
				// ns is released here only when enabling fails.
				releaseNc();
			}
		}
	}

	public void releaseNc() {
		if (ns != null) {
			ns.release();
			ns = null;
		}
	}

	/**
	 * Releases all three effects in turn; each step skips an effect that was never created or was
	 * already released, so this can follow any mix of set and release calls.
	 */
	public void release() {
		releaseAec();
		releaseAgc();
		releaseNc();
	}

}
