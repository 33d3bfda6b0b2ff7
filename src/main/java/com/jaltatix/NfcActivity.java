/*
 * Handles NDEF tag discovery. It reads the tag id as uppercase hex and the text of the first
 * record in the first NDEF message, vibrates and plays the notification tone. It then broadcasts
 * the result within this package with a code and an "id-text" info string. The activity always moves its task to the back
 * afterwards, whether or not a tag was read.
 */
package com.jaltatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.os.Vibrator;

import com.jaltatix.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NfcActivity extends Activity {

	private static final String NFCACTION = "com.jaltatix.nfc.pushcard";
	private static final String TAG = "NfcActivity";
	@Override
	protected void onResume() {
		super.onResume();
		//获取intent中 Action
		String action = getIntent().getAction();
		Log.i("poc", "NfcActivity.onResume():" + action);
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			//读取byte数组，即 卡号
			byte[] mNfcByteId = getIntent().getByteArrayExtra(NfcAdapter.EXTRA_ID);
			//将byte数组转为hex类型字符串，即 16 进制
			this.mNfcId = NfcActivity.ByteArrayToHexString(mNfcByteId);

			Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			NdefMessage mNdefMsg = null;

			// Only the first message is used; any further messages are ignored.
			if (rawMsgs != null) {
				mNdefMsg = (NdefMessage) rawMsgs[0];
			}

			try {
				vibrateAndPlayTone();
				if (mNdefMsg != null) {
					//读取消息实体
					NfcActivity.TextRecord textRecord = NfcActivity.TextRecord.parse(mNdefMsg.getRecords()[0]);
					this.mNfcText = textRecord.getText();
					// code is 0 for decoded text, -1 when the tag had no NDEF message and -2 when
					// reading threw. A record that is not text makes parse return null, so getText
					// throws and that case also ends as -2.
					this.code = 0;
				} else {
					this.code = -1;
					this.mNfcText = "No message";
				}
			} catch (Exception e) {
				this.code = -2;
				this.mNfcText = "Read error";
			}

			sendBroadcast();
			// The tag is read once: brought back with no new tag, the activity reads nothing.
			setIntent(new Intent());
		}
		moveTaskToBack(true);
	}


	//发送广播
	private void sendBroadcast()
	{
		Intent intent = new Intent(NfcActivity.NFCACTION);
		intent.setPackage(getPackageName());
		intent.putExtra("code", this.code);
		// Example: id bytes 0x04 0xA1 with text hello give the info string 04A1-hello.
		intent.putExtra("info", mNfcId + "-" + mNfcText);
		sendBroadcast(intent);
	}

	public static class TextRecord {

		private final String mText;

		private TextRecord(String text) {
			mText = text;
		}

		public String getText() {
			return mText;
		}

		public static TextRecord parse(NdefRecord record) {
			TextRecord textRecord = null;
			// Only records with a well-known TNF and type RTD_TEXT are decoded; anything else
			// gives null.
			if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
				try {
					byte[] payload = record.getPayload();
					// In the status byte, the high bit selects the encoding and the low six bits
					// give the language-code length. For example, status 0x02 means UTF-8 with a
					// two-byte code, so the text starts at offset 3 and spans length - 3 bytes.
					String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
					int languageCodeLength = payload[0] & 0x3F;
					// Get the Text
					textRecord = new NfcActivity.TextRecord(new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding));
				} catch (UnsupportedEncodingException e) {
					// should never happen unless we get a malformed tag.
					throw new IllegalArgumentException(e);
				}
			}

			return textRecord;
		}
	}

	private int code;
	/**
	 * 16进制卡号
	 */
	private String mNfcId;
	/**
	 * 文本内容
	 */
	private String mNfcText;

	private long lastNotifiyTime;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private Ringtone ringtone;

	private void vibrateAndPlayTone() {
		// At most one notification per second; tags read faster than that are still broadcast, but
		// without vibration.
		if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
			return;
		}
		try {
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				Log.e("TAG", "已经调成静音");
				return;
			}

			if (vibrator == null) {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
			//自定义震动效果
			//延迟0ms，震动180ms，停止80ms，再震动120ms
			long[] pattern = {0, 180, 80, 120};
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(pattern, -1);
			lastNotifiyTime = System.currentTimeMillis();

			if (ringtone == null) {
				Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(this.getApplication(), notificationUri);
				if (ringtone == null) {
					Log.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
					return;
				}
			}

			ringtone.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String ByteArrayToHexString(byte[] inarray) {
		int i, j, in;
		String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
		String out = "";

		for (j = 0; j < inarray.length; ++j) {
			in = (int) inarray[j] & 0xff;
			// The 0xff mask turns the signed byte into 0..255, so byte 0xA1 gives nibbles 10 and 1
			// and outputs "A1" rather than a negative index.
			i = (in >> 4) & 0x0f;
			out += hex[i];
			i = in & 0x0f;
			out += hex[i];
		}
		return out;
	}

}
