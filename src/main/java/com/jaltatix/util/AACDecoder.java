/*
 * Decodes ADTS-framed AAC packets with a platform MediaCodec, cuts the PCM output into 320-byte
 * frames, denoises each frame through WebRtcHandler and writes it to the given AudioTrack. The
 * constructor builds and starts the codec once. If mediaCodec is null, for example after close(),
 * decodeAAC creates it again. An IllegalStateException during decoding calls restartMediaCodec,
 * which reconfigures the same codec object with the stored mediaFormat. decodeCache and
 * decodeCacheLen carry leftover PCM from one call to the next, so packets must arrive in stream
 * order.
 */
package com.jaltatix.util;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.AudioRecordManager;

import java.nio.ByteBuffer;

public class AACDecoder {
	private MediaCodec mediaCodec;
	private static final String MIME_TYPE = "audio/mp4a-latm";

	private int bitrate;
	private int frequency;
	private MediaFormat mediaFormat;

	/**
	 * Holds the tail of decoded PCM that is shorter than one 320-byte frame; the first
	 * decodeCacheLen bytes are valid and are placed in front of the next output buffer.
	 */
	private byte[] decodeCache = new byte[320];
	private int decodeCacheLen = 0;

	private AudioTrack audioTrack;
	private AudioPlayManager audioPlayManager;
	private WebRtcHandler webRtcHandler;
	private PocService service;

	/**
	 * The result of createMediaCodec is ignored here; if mediaCodec is still null, decodeAAC tries
	 * to create it again.
	 */
	public AACDecoder(AudioTrack audioTrack, int frequency, int bitrate, AudioPlayManager audioPlayManager,
			WebRtcHandler webRtcHandler, PocService service) {
		this.audioTrack = audioTrack;
		this.frequency = frequency;
		this.bitrate = bitrate;
		this.audioPlayManager = audioPlayManager;
		this.webRtcHandler = webRtcHandler;
		this.service = service;
		createMediaCodec();
	}

	/**
	 * Builds mediaFormat, then creates, configures and starts the decoder, returning true only
	 * when all steps succeed; any throwable is logged and gives false. mediaFormat is kept because
	 * restartMediaCodec configures with it again.
	 */
	public boolean createMediaCodec() {
		boolean createSuccess = false;
		try {
			Log.e("AACDecoder", "begin");
			// 定义出一个Mediaformat，告诉MediaCodec，按此配置装配
			mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, frequency, 1);

			// 码率也称为比特率，即编码器编码后的数据量与时间的比值
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			// This overwrites the sample rate, so configure sees 8000 Hz whatever frequency was
			// passed to createAudioFormat.
			mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
			mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
			mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
			mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
			mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			// Input packets must carry their ADTS headers; the csd-0 bytes below are the
			// codec-specific config the decoder is configured with.
			mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);

			byte[] data = new byte[] { (byte) 0x15, (byte) 0x88 };
			ByteBuffer csd = ByteBuffer.wrap(data);
			mediaFormat.setByteBuffer("csd-0", csd);

			// 创建解码器
			mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
			// 配置解码器
			mediaCodec.configure(mediaFormat, null, null, 0);
			// 启动解码器
			mediaCodec.start();
			createSuccess = true;
			Log.e("AACDecoder", "mediaCodec start");
		} catch (Exception e) {
			Log.e("AACDecoder", "Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("AACDecoder", "Error:" + e.getMessage());
		}
		return createSuccess;
	}

	/**
	 * A failing stop() is logged so that release() still runs; nulling mediaCodec makes the next
	 * decodeAAC create a fresh codec.
	 */
	public void close() {
		try {
			if (mediaCodec != null) {
				try {
					mediaCodec.stop();
				} catch (Exception ex) {
					Log.e("AvcEncoder ", "close mediaCodec:" + ex.getMessage());
				}
				mediaCodec.release();
				mediaCodec = null;
			}
		} catch (Exception ex) {
			Log.e("AvcDecoder", "close mediaCodec:" + ex.getMessage());
		} catch (Error e) {
			Log.e("AACDecoder", "Error:" + e.getMessage());
		}
	}

	/**
	 * Queues one packet without waiting, then drains every output buffer that is ready. If no
	 * input slot is free, the packet is dropped but pending output is still drained. Because the
	 * dequeue timeouts are zero, PCM from this packet may only come out on a later call.
	 */
	public void decodeAAC(byte[] input) {
		try {
			Log.e("decodeAAC", "begin");
			if (mediaCodec == null) {
				Log.e("decodeAAC", "mediaCodec is null");
				boolean result = createMediaCodec();
				Log.e("decodeAAC", "createMediaCodec:" + result);
				if (mediaCodec == null) {
					return;
				}
			}
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			Log.e("decodeAAC", "inputBuffers:" + inputBuffers.length);
			// 获取可用的inputBuffer的index
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
			Log.e("decodeAAC", "inputBufIndex:" + inputBufferIndex);
			if (inputBufferIndex >= 0) {
				// 取出可用的inputBuffer
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				// 先清空buffer
				inputBuffer.clear();
				// 把待解码的数据装进InputBuffer
				inputBuffer.put(input);
				// 将装有数据的inputBuffer送入解码器
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, 0, 0);
			}
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			Log.e("decodeAAC", "outputBuffers:" + outputBuffers.length);
			MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufInfo, 0);
			Log.e("decodeAAC", "outputBufferIndex:" + outputBufferIndex);
			while (outputBufferIndex >= 0) {
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				byte[] outData = new byte[bufInfo.size];
				outputBuffer.get(outData);
				// 写到Audiotrack
				Log.e("decodeAAC", "write:" + outData.length);
				// Cached bytes go first so the PCM order is kept across output buffers.
				byte[] playRawBuf = new byte[outData.length + decodeCacheLen];
				if (decodeCacheLen > 0) {
					System.arraycopy(decodeCache, 0, playRawBuf, 0, decodeCacheLen);
					System.arraycopy(outData, 0, playRawBuf, decodeCacheLen, outData.length);
				} else {
					System.arraycopy(outData, 0, playRawBuf, 0, outData.length);
				}
				// 按320字节一帧切分，不足一帧的部分缓存到下次
				int seg;
				int segLen = 320;
				// Example: with 100 cached bytes and a 2048-byte output buffer, playRawBuf holds
				// 2148 bytes; seg is 6 frames (1920 bytes) and the remaining 228 bytes go back
				// into decodeCache.
				seg = playRawBuf.length / segLen;
				decodeCacheLen = playRawBuf.length - seg * segLen;

				Log.d("decodeCacheLen", decodeCacheLen + "");
				if (decodeCacheLen > 0) {
					System.arraycopy(playRawBuf, seg * segLen, decodeCache, 0, decodeCacheLen);
				}
				byte[] rawFrame = new byte[segLen];
				for (int i = 0; i < seg; i++) {
					// When playback stops or DeNoise returns null, the remaining whole frames of
					// this buffer are dropped; only the tail already saved in decodeCache is kept.
					if (!audioPlayManager.audioPlaying) {
						break;
					}
					System.arraycopy(playRawBuf, i * segLen, rawFrame, 0, rawFrame.length);
					// Each 320-byte frame gives 160 shorts. The same denoised samples go to the
					// recording side's WebRtcHandler through bufferFarend before the 160 samples
					// are written to the AudioTrack.
					short[] nsDataFrame = webRtcHandler.DeNoise(rawFrame, 20);
					if (nsDataFrame == null) {
						break;
					}

					AudioRecordManager.getInstance(service).getWebRtcHandler().bufferFarend(nsDataFrame, 160);
					audioTrack.write(nsDataFrame, 0, 160);
				}

				outputBuffer.clear();// 清空buff
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);// 此方法一定要调用，否则无法继续取出数据
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufInfo, 0);
				Log.e("decodeAAC", "outputBufferIndex:" + outputBufferIndex);
			}
		} catch (IllegalStateException e) {
			Log.e("decodeAAC", "IllegalStateException:" + e.getMessage());
			// Only IllegalStateException leads to a restart; other failures are only logged, and
			// in both cases the current packet is lost.
			restartMediaCodec();
		} catch (Exception e) {
			Log.e("decodeAAC", "Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("decodeAAC", "Error:" + e.getMessage());
		}
		Log.e("decodeAAC", "finish");
	}

	/**
	 * Returns the existing codec to an unconfigured state (reset on API 21 and later, stop before
	 * that), then configures and starts it with the stored mediaFormat. It does nothing when
	 * mediaCodec is null, so a closed decoder comes back only through decodeAAC.
	 */
	public void restartMediaCodec() {
		try {
			if (mediaCodec != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Log.e("AACDecoder", "restart");
					mediaCodec.reset();
				} else {
					mediaCodec.stop();
				}
				// 重新配置解码器
				mediaCodec.configure(mediaFormat, null, null, 0);
				// 启动解码器
				mediaCodec.start();
				Log.e("AACDecoder", "mediaCodec restart");
			}
		} catch (Exception e) {
			Log.e("AACDecoder", "Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("AACDecoder", "Error:" + e.getMessage());
		}
	}
}
