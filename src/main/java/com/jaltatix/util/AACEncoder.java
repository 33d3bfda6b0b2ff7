/*
 * Encodes PCM chunks to AAC with a platform MediaCodec. Each encoded buffer gets a 7-byte ADTS
 * header and a 12-byte RTP header and is passed to AudioRecordManager.handleAACData. When the
 * MuxerManager singleton needs it, the raw AAC is also written to the muxer as an audio track.
 * aacEncoder does the work: it creates the codec if needed, queues input stamped by
 * getPresentationTimeUs and drains all ready output. seq_num and ts_current advance once per
 * packet and are never reset, so getEndSeq reports the last sequence number used.
 */
package com.jaltatix.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.MuxerManager;

import java.nio.ByteBuffer;

public class AACEncoder {
	private MediaCodec mediaCodec;
	private static final String MIME = "audio/mp4a-latm";
	private AudioRecordManager recordManager;
	/**
	 * Incremented before each header is built, so the first packet carries 1; as a short it wraps
	 * from 32767 to -32768.
	 */
	private short seq_num;
	/**
	 * Advances by timestamp_increse (1024) per packet, not by measured time.
	 */
	private int ts_current;
	private MuxerManager mBaseMuxer;
	private int frameIndex;
	private int frequency;
	private int bitrate;
	private MediaFormat mediaFormat;
	private int timestamp_increse;

	/**
	 * Zero means no timestamp has been taken yet; it is set on the first getPresentationTimeUs
	 * call and close does not clear it.
	 */
	long startPts;

	/**
	 * Below API 16 nothing is assigned, so every field keeps its default and mediaCodec stays
	 * null.
	 */
	public AACEncoder(AudioRecordManager recordManager, int frequency, int bitrate) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.recordManager = recordManager;
			seq_num = 0;
			this.frequency = frequency;
			this.bitrate = bitrate;
			mBaseMuxer = MuxerManager.getInstance();
			timestamp_increse = 1024;
			createMediaCodec();
		}
	}

	/**
	 * Beyond the mono format, only bit rate and AAC LC profile are set, so the sample rate is the
	 * frequency passed in. mediaFormat is kept as the fallback track format for the muxer.
	 */
	public boolean createMediaCodec() {
		boolean createSuccess = false;
		try {
			Log.e("AACEncoder", "begin");

			// 定义出一个Mediaformat，告诉MediaCodec，按此配置装配
			mediaFormat = MediaFormat.createAudioFormat(MIME, frequency, 1);
			// 码率也称为比特率，即编码器编码后的数据量与时间的比值
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

			// 创建编码器，配置编码器
			mediaCodec = MediaCodec.createEncoderByType(MIME);
			mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mediaCodec.start();
			createSuccess = true;
			Log.e("AACEncoder", "mediaCodec start");
		} catch (Exception e) {
			Log.e("AACEncoder", "Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("AACEncoder", "Error:" + e.getMessage());
		}
		return createSuccess;
	}

	/**
	 * A failing stop() does not block release(); the nulled codec is created again on the next
	 * aacEncoder call.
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
			Log.e("AACEncoder", "close mediaCodec:" + ex.getMessage());
		} catch (Error e) {
			Log.e("AACEncoder", "Error:" + e.getMessage());
		}
	}

	public short getEndSeq() {
		return seq_num;
	}

	/**
	 * The codec is told to read length bytes, not input.length, so input may hold more than the
	 * valid data. An input larger than the codec buffer throws; the exception is caught and
	 * logged, and that chunk is lost.
	 */
	public void aacEncoder(byte[] input, int length) {
		Log.e("aacEncoder", "begin");
		if (mediaCodec == null) {
			Log.e("aacEncoder", "mediaCodec is null");
			boolean result = createMediaCodec();
			Log.e("aacEncoder", "createMediaCodec:" + result);
			if (mediaCodec == null) {
				return;
			}
		}
		try {
			// Taken before dequeuing, so the clock starts at the first call even if that chunk
			// finds no free input slot.
			long presentationTimeUs = getPresentationTimeUs();

			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			Log.e("aacEncoder", "inputBuffers:" + inputBuffers.length);
			// 获取可用的inputBuffer的index
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
			Log.e("aacEncoder", "inputBufferIndex:" + inputBufferIndex);
			if (inputBufferIndex >= 0) {
				// 取出可用的inputBuffer
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				// 先清空buffer
				inputBuffer.clear();
				// 把采集到的数据装进InputBuffer
				inputBuffer.put(input);
				// 将装有数据的inputBuffer送入编码器
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
			}
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			Log.e("aacEncoder", "outputBuffers:" + outputBuffers.length);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			android.util.Log.e("aacEncoder", "outputBufferIndex:" + outputBufferIndex);
			// 取出编码后的数据
			while (outputBufferIndex >= 0) {
				Log.e("aacEncoder", "outputBufferIndex:" + outputBufferIndex);
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				// 获取到aac的编码数据
				int lenght = bufferInfo.size;
				byte[] codeData = new byte[lenght];
				outputBuffer.get(codeData);

				MediaFormat outPutFormat = null;
				try {
					// getOutputFormat(int) exists only from API 21; if it throws, the configured
					// mediaFormat is used instead.
					outPutFormat = mediaCodec.getOutputFormat(outputBufferIndex);
				} catch (Exception e1) {
					Log.e("aacEncoder", "getOutputFormat:" + e1.getMessage());
					outPutFormat = mediaFormat;
				}

				// Only the first format seen is kept here, and it describes the muxer track.
				if (MediaFormat_AudioTrack == null) {
					MediaFormat_AudioTrack = outPutFormat;
				}
				// 后面的操作，大多是去编码音频数据，然后送到封装格式中
				if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
					if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						Log.e("aacEncoder", "INFO_OUTPUT_FORMAT_CHANGED");
						MediaFormat_AudioTrack = outPutFormat;
					} else {
						if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
							Log.e("aacEncoder", "BUFFER_FLAG_CODEC_CONFIG");
						} else {
							// addAudioTrack is called for every encoded buffer while muxing is
							// wanted. Data is written only once the muxer reports started and the
							// buffer is non-empty, stamped with the muxer's own clock.
							if (mBaseMuxer.needMuxer() == true && MediaFormat_AudioTrack != null) {
								mBaseMuxer.addAudioTrack(MediaFormat_AudioTrack);

								if (mBaseMuxer.isStarted() && bufferInfo.size != 0) {
									long pts = mBaseMuxer.getPresentationTimeUs();
									ByteBuffer buffer = getAudioByteBuffer(codeData, bufferInfo, pts);
									// 往混合器中写数据
									mBaseMuxer.writeSampleData(buffer, bufferInfo, false);
								}
							}
						}
					}
				}
				// 加上ADTS头和RTP头后发送
				byte[] outData = new byte[codeData.length + 7];
				// Every dequeued buffer is sent, including one flagged as codec config. Example:
				// 200 AAC bytes become a 207-byte ADTS frame and a 219-byte packet after the
				// 12-byte header.
				addADTStoPacket(outData, codeData.length + 7);
				System.arraycopy(codeData, 0, outData, 7, codeData.length);
				Log.e("aacEncoder", "AAC outData length" + outData.length);
				byte[] rtpheaderbyte = getVoiceRtpheader();
				byte[] sendData = new byte[rtpheaderbyte.length + outData.length];
				System.arraycopy(rtpheaderbyte, 0, sendData, 0, rtpheaderbyte.length);
				System.arraycopy(outData, 0, sendData, rtpheaderbyte.length, outData.length);
				Log.e("aacEncoder", "sendData:" + sendData.length);
				recordManager.handleAACData(sendData);

				// The loop stops at the first negative dequeue result, so any output not yet ready
				// waits for the next call.
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			}
		} catch (IllegalStateException e) {
			Log.e("aacEncoder", "Exception:" + e.getMessage());
			restartMediaCodec();
		} catch (Exception e) {
			Log.e("aacEncoder", "Exception:" + e.getMessage());
		} catch (Error e) {
			Log.e("aacEncoder", "Error:" + e.getMessage());
		}
		Log.e("aacEncoder", "finish");
	}

	/**
	 * Builds a 12-byte header: bytes 0-1 are fixed flag bytes, 2-3 hold seq_num, 4-7 hold
	 * ts_current and 8-11 the constant 10, each written through ByteUtil. Both counters advance
	 * before writing, so the first header carries sequence 1 and timestamp 1024.
	 */
	public byte[] getVoiceRtpheader() {
		seq_num++;
		ts_current += timestamp_increse;

		byte[] rtpheader = new byte[12];
		rtpheader[0] |= 2;
		rtpheader[1] = 0;
		rtpheader[1] |= 0x20;

		System.arraycopy(ByteUtil.short2Byte(seq_num), 0, rtpheader, 2, 2);// sequence
																			// number

		System.arraycopy(ByteUtil.int2Byte(ts_current), 0, rtpheader, 4, 4);

		System.arraycopy(ByteUtil.int2Byte(10), 0, rtpheader, 8, 4);
		return rtpheader;
	}

	/**
	 * Bytes 0-2 and 6 are constant. packetLen, which must include the 7 header bytes, is spread
	 * over 13 bits: its top 2 bits go into byte 3, the next 8 into byte 4 and the low 3 into the
	 * top of byte 5. Lengths of 8192 or more do not fit. Example: packetLen 207 gives byte 3 =
	 * 0x40, byte 4 = 25 and byte 5 = (7 << 5) + 0x1F = 0xFF.
	 */
	private void addADTStoPacket(byte[] packet, int packetLen) {
		packet[0] = (byte) 0xFF;
		packet[1] = (byte) 0xF9;
		packet[2] = (byte) 0x6C;
		packet[3] = (byte) (((1 & 3) << 6) + (packetLen >> 11));
		packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
		packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}

	public void restartMediaCodec() {
	}

	/**
	 * The first call fixes the origin and returns 0. Later calls return the microseconds since
	 * then by System.nanoTime, so timestamps follow arrival time rather than sample count.
	 */
	public long getPresentationTimeUs() {
		if (startPts == 0) {
			startPts = System.nanoTime() / 1000;
		}
		long pts = System.nanoTime() / 1000 - startPts;
		Log.e("AACEncoder", "presentationTimeUs:" + pts);
		return pts;
	}

	/**
	 * Format passed to the muxer's addAudioTrack; it stays null until the first encoded buffer is
	 * drained.
	 */
	private MediaFormat MediaFormat_AudioTrack;

	/**
	 * Overwrites the caller's bufferInfo with offset 0, the data length, no flags and the muxer
	 * timestamp, so that one object describes the wrapped array for writeSampleData. The returned
	 * buffer shares the array rather than copying it.
	 */
	private ByteBuffer getAudioByteBuffer(byte[] datas, MediaCodec.BufferInfo bufferInfo, long pts) {// 包装编码数据，供写入混合器
		// Create ByteBuffer
		bufferInfo.offset = 0;
		bufferInfo.size = datas.length;
		bufferInfo.flags = 0;
		bufferInfo.presentationTimeUs = pts;
		ByteBuffer byteBuffer = ByteBuffer.wrap(datas, bufferInfo.offset, bufferInfo.size);
		return byteBuffer;
	}
}
