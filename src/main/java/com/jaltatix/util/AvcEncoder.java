/*
 * Encodes raw YUV frames to H.264 with Android's MediaCodec and sends each encoded buffer two
 * ways: to the shared MuxerManager when it asks for samples, and as RTP packets passed to
 * VideoManager.handleH264Data. The constructor stores the stream settings, works out the RTP
 * timestamp step and starts the codec. offerEncoder is then called once per frame: it queues the
 * frame, then drains every output buffer that is ready without waiting. The first output buffer
 * that starts with a start code is kept as the parameter sets; later buffers are sent either as
 * one RTP packet or as several FU-A fragments, with the parameter sets placed in front of IDR
 * frames. Sequence number, timestamp, parameter sets and error count persist across calls, and the
 * static helpers convert, rotate and mirror YUV 4:2:0 layouts and pick a codec and colour format.
 */
package com.jaltatix.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatix.entity.RtpHeader;
import com.jaltatix.manager.MuxerManager;
import com.jaltatix.manager.VideoManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

//H264-AVC硬编码编码器
public class AvcEncoder {
    /**
     * Used both to create the encoder and to look up its capabilities, so the colour format is
     * chosen for the same type that is encoded.
     */
    private final static String MIME = "video/avc";// H.264 Advanced Video编码
    /**
     * Largest output sent whole in a single RTP packet; larger output is split into FU-A fragments
     * carrying this many bytes each, with the remainder in the last one.
     */
    private static final short H264PacketSize = 1320;
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    private int orientation;
    /**
     * Last RTP sequence number used. It starts at the constructor's num and is incremented before
     * each packet, so the first packet carries num + 1.
     */
    private short seq_num;
    /**
     * RTP timestamp step per frame on the 90 kHz clock, truncated to an int.
     */
    private int timestamp_increse;
    private int colorFormat;
    private long frameIndex;
    /**
     * Used only to work out the gap that the loss log reports.
     */
    private short lastSeq;
    /**
     * RTP timestamp for the frame now being packetised. It starts at 0 and is shared by every
     * fragment of one frame.
     */
    private int ts_current;
    private MediaCodec mediaCodec;
    private MuxerManager mBaseMuxer;
    /**
     * Format handed to the muxer's addVideoTrack; filled from the first output format seen.
     */
    private MediaFormat MediaFormat_VideoTrack;
    private VideoManager videoManager;
    /**
     * Counts failed codec creations and IllegalStateExceptions; handleEncodeError fires only when
     * it reaches exactly 3, so it is not repeated later.
     */
    private int errorCount;
    private MediaFormat mediaFormat;
    /**
     * Copy of the first start-code output buffer, start code included. While it is null, no RTP
     * packet is sent.
     */
    private byte[] spsAndpps;

    /**
     * On API levels below 16 nothing is stored and no codec is created. The colorFormat and
     * videoid arguments are not stored; the colour format comes from selectColorFormat instead.
     */
    public AvcEncoder(VideoManager videoManager, int width, int height, int frameRate, int bitrate, int colorFormat, int videoid, int orientation, short num) {
        if (Build.VERSION.SDK_INT >= 16) {
            this.videoManager = videoManager;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.orientation = orientation;
            this.seq_num = num;
            // Example: 15 fps gives 90000 / 15 = 6000 ticks, and 30 fps gives 3000; 7 fps gives
            // 12857 after truncation.
            this.timestamp_increse = (int) (90000.0 / frameRate);
            errorCount = 0;
            mBaseMuxer = MuxerManager.getInstance();
            // Runs last because it reads width, height, orientation, bitrate and frameRate set
            // above.
            createMediaCodec();
        }
    }

    /**
     * Returns true only when configure and start both succeed. Any Exception or Error releases the
     * codec through close, leaving mediaCodec null, which offerEncoder takes as the signal to try
     * again.
     */
    public boolean createMediaCodec() {
        boolean result = false;
        try {
            Log.e("AvcEncoder", "begin");

            mediaCodec = MediaCodec.createEncoderByType(MIME);
            try {
                // getCodecInfo needs API 18; on older devices the NoSuchMethodError falls back to
                // scanning MediaCodecList for the first matching encoder.
                colorFormat = selectColorFormat(mediaCodec.getCodecInfo(), MIME);
            } catch (NoSuchMethodError error) {
                Log.e("selectColorFormat", error.getMessage());
                colorFormat = selectColorFormat(selectCodec(MIME), MIME);
            }
            // Frames for 90 or 270 degrees arrive already rotated, so the sides are swapped; for
            // example, 640x480 at 90 becomes a 480x640 format.
            if ((orientation == 90) || (orientation == 270))
                mediaFormat = MediaFormat.createVideoFormat(MIME, height, width);
            else
                mediaFormat = MediaFormat.createVideoFormat(MIME, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);// 影响编码的速度
            // Requests a key frame every second, so the muxer and RTP receivers wait at most about
            // a second for an IDR.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);// GOP即两个I帧之间的间隔
            // selectColorFormat returns 0 when nothing is recognised; the key is then left out of
            // the format.
            if (colorFormat > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            }
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            result = true;
            Log.e("AvcEncoder", "mediaCodec start");
        } catch (Exception ex) {
            Log.e("AvcEncoder", "Exception:" + ex.getMessage());
            close();
        } catch (Error error) {
            Log.e("AvcEncoder", "Error:" + error.getMessage());
            close();
        }
        return result;
    }

    /**
     * Returns the last sequence number used, so a new encoder built with it as num continues the
     * numbering without a gap.
     */
    public short getEndSeq() {
        return seq_num;
    }

    /**
     * A failing stop is logged and release still runs. Clearing the field makes the next
     * offerEncoder call create a fresh codec.
     */
    public void close() {
        try {
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    Log.e("AvcEncoder ", "close mediaCodec:" + e.getMessage());
                }
                mediaCodec.release();
                mediaCodec = null;
            }
        } catch (Exception ex) {
            Log.e("AvcEncoder", "close mediaCodec:" + ex.getMessage());
        } catch (Error error) {
            Log.e("AvcEncoder", "Error:" + error.getMessage());
        }

    }

    // 编码一帧YUV数据，并把编码结果封装成RTP包发送
    public void offerEncoder(byte[] input) {
        Log.e("offerEncoder", "begin");
        // Makes one creation attempt per call. If it fails, the frame is dropped and the failure
        // is counted.
        if (mediaCodec == null) {
            Log.e("offerEncoder", "mediaCodec is null");
            boolean result = createMediaCodec();
            Log.e("offerEncoder", "createMediaCodec:" + result);
            if (mediaCodec == null) {
                errorCount++;
                if (errorCount == 3)
                    videoManager.handleEncodeError();
                return;
            }
        }
        try {
            // Wall-clock microseconds since the first call, not a value derived from the frame
            // count.
            long pts = getPresentationTimeUs();
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            Log.e("offerEncoder", "inputBuffers:" + inputBuffers.length);
            // Timeout 0 means no waiting: when no input buffer is free, the frame is skipped but
            // output is still drained below.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
            Log.e("offerEncoder", "inputBufferIndex:" + inputBufferIndex);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // If the frame is larger than the buffer, put throws; the generic Exception
                // handler logs it and the frame is lost.
                inputBuffer.put(input);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, pts, 0);
            }
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            Log.e("offerEncoder", "outputBuffers:" + outputBuffers.length);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The loop ends at the first negative index (try again later, format or buffers
            // changed), so only buffers ready now are handled and the rest come out on later
            // calls.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            Log.e("offerEncoder", "outputBufferIndex:" + outputBufferIndex);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                // Copies bufferInfo.size bytes starting at the buffer's current position.
                byte[] outData = new byte[bufferInfo.size];
                Log.e("offerEncoder", "outData length:" + outData.length);
                outputBuffer.get(outData);
                // Byte 4 is the NAL header after a 4-byte start code, and its low five bits give
                // the type (5 is IDR, 7 is SPS, 8 is PPS). Output must be at least five bytes
                // long.
                int nalutype = outData[4] & 0x1F;
                Log.e("offerEncoder", "nalutype:" + nalutype);
                MediaFormat outPutFormat = null;
                try {
                    // getOutputFormat(int) needs API 21; older devices fall back to the format the
                    // codec was configured with.
                    outPutFormat = mediaCodec.getOutputFormat(outputBufferIndex);
                } catch (NoSuchMethodError err) {
                    Log.e("offerEncoder", "getOutputFormat:" + err.getMessage());
                    outPutFormat = mediaFormat;
                }
                // Keeps the first format seen for the muxer track.
                if (MediaFormat_VideoTrack == null) {
                    MediaFormat_VideoTrack = outPutFormat;
                }
                if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // should happen before receiving buffers, and should only happen once
                        Log.e("offerEncoder", "INFO_OUTPUT_FORMAT_CHANGED");
                        MediaFormat_VideoTrack = outPutFormat;
                    } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // ignore this
                        Log.e("offerEncoder", "BUFFER_FLAG_CODEC_CONFIG");
                    } else if (mBaseMuxer.needMuxer()) {
                        // The muxer has to begin on a key frame, so while it holds no video
                        // frames, any non-IDR output is skipped.
                        if ((mBaseMuxer.getVideoFrameCount() == 0) && (nalutype != 5)) {
                            Log.e("offerEncoder", "muxer");
                        } else if (MediaFormat_VideoTrack != null) {
                            // Called before each write; samples are written only once the muxer
                            // reports it has started.
                            mBaseMuxer.addVideoTrack(MediaFormat_VideoTrack);
                            if (mBaseMuxer.isStarted()) {
                                if (bufferInfo.size != 0) {
                                    // The sample gets its time from the muxer's clock, not from
                                    // the codec pts.
                                    long newtime = mBaseMuxer.getPresentationTimeUs();
                                    // getVideoByteBuffer rewrites bufferInfo. Its size stays equal
                                    // to outData.length, so the RTP checks below see the same
                                    // size.
                                    ByteBuffer byteBuffer = getVideoByteBuffer(outData, bufferInfo, newtime);
                                    mBaseMuxer.writeSampleData(byteBuffer, bufferInfo, true);
                                }
                            }
                        }
                    }
                }

                // A value of 1 from the first four bytes marks output that begins with a start
                // code; any other output is not sent over RTP.
                int naluHead = ByteUtil.byte2Int(outData, 0);
                //以起始码开头的编码数据转为rtp
                Log.e("offerEncoder", "naluHead:" + naluHead);
                if (naluHead == 1) {
                    // The first such buffer is stored as the parameter sets rather than sent;
                    // later IDR frames are sent with it in front.
                    if (spsAndpps == null) {
                        spsAndpps = new byte[outData.length];
                        System.arraycopy(outData, 0, spsAndpps, 0, outData.length);
                        StringBuffer s = new StringBuffer();
                        for (int i = 0; i < spsAndpps.length; i++) {
                            s.append(spsAndpps[i] + ",");
                        }
                        Log.e("offerEncoder", "spsAndpps:" + s.toString());
                    } else {
                        //发送视频数据
                        if (bufferInfo.size <= 100000 - spsAndpps.length - 14) {
                            // Single-packet mode: the RTP header with marker 1 is followed by the
                            // whole output, start code included. Marker 1 also advances the
                            // timestamp for the next frame.
                            if (outData.length <= H264PacketSize) {
                                byte[] rtpheaderbyte = getRtpheader(1);
                                byte[] nalubuf = outData;
                                if (nalutype == 5) {
                                    nalubuf = new byte[outData.length + spsAndpps.length];
                                    System.arraycopy(spsAndpps, 0, nalubuf, 0, spsAndpps.length);
                                    System.arraycopy(outData, 0, nalubuf, spsAndpps.length, outData.length);
                                }
                                byte[] sendbuf = new byte[rtpheaderbyte.length + nalubuf.length];
                                System.arraycopy(rtpheaderbyte, 0, sendbuf, 0, rtpheaderbyte.length);
                                System.arraycopy(nalubuf, 0, sendbuf, rtpheaderbyte.length, nalubuf.length);
                                Log.e("offerEncoder", "sendData:" + sendbuf.length);
                                videoManager.handleH264Data(sendbuf);
                            } else {
                                // Example: size 3000 gives k = 2 and last = 360. Fragment t=0
                                // carries bytes 0–1319 with the start bit, t=1 carries 1320–2639,
                                // and t=2 carries 2640–2999 with the end bit and marker 1. A size
                                // of exactly 2640 makes last 0, so the final fragment carries no
                                // payload.
                                if (bufferInfo.size > H264PacketSize) {
                                    int k = bufferInfo.size / H264PacketSize;
                                    int last = bufferInfo.size % H264PacketSize;
                                    // Runs k + 1 times, and only the final pass sets the marker.
                                    for (int t = 0; t <= k; t++) {
                                        byte[] sendbuf = null;
                                        if (t == 0) {
                                            sendbuf = getSendData(outData, 0, 1 << 7, 0, t, H264PacketSize);
                                        } else {
                                            if (t < k) {
                                                sendbuf = getSendData(outData, 0, 0, 0, t, H264PacketSize);
                                            } else {
                                                if (k == t) {
                                                    sendbuf = getSendData(outData, 1, 0, 1 << 6, t, last);
                                                }
                                            }
                                        }
                                        Log.e("offerEncoder", "sendData:" + sendbuf.length);
                                        videoManager.handleH264Data(sendbuf);
                                    }
                                }
                            }
                        }
                    }
                }
                Log.e("offerEncoder", "releaseOutputBuffer:" + outputBufferIndex);
                // Each buffer must go back to the codec before the next dequeue, or the encoder
                // runs out of output buffers.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (IllegalStateException ex) {
            // A codec in the wrong state counts towards the three-error limit. Other exceptions
            // are only logged, so that frame is lost without being counted.
            Log.e("offerEncoder", "IllegalStateException:" + ex.getMessage());
            restartMediaCodec();
            errorCount++;
            if (errorCount == 3)
                videoManager.handleEncodeError();
        } catch (Exception ex) {
            Log.e("offerEncoder", "Exception:" + ex.getMessage());
        } catch (Error error) {
            Log.e("AvcEncoder", "Error:" + error.getMessage());
        }
        Log.e("offerEncoder", "finish");
    }

    public void restartMediaCodec() {
    }

    /**
     * Each call moves the sequence number on; the timestamp moves on after the packet that sets the
     * marker, so fragments of one frame share a timestamp. The sequence number is a short and wraps
     * past 32767.
     */
    public byte[] getRtpheader(int marker) {
        seq_num++;// 每包序列号增一
        Log.w("testsend", "netseq:" + seq_num);
        // The cast to short keeps wrap-around small: 32767 goes to -32768, and (short)(-32768 -
        // 32767) is 1, not a huge gap.
        short differ = (short) (seq_num - lastSeq);
        Log.w("testsend", "last:" + lastSeq + ",differ:" + differ);
        if (differ > 1)
            Log.e("testsend", "loss:" + (differ - 1));
        lastSeq = seq_num;
        RtpHeader rtpheader = new RtpHeader();// 因为rtp不经常有变化的东西有版本型填充扩展位CC位载荷类型有效时
        // 只需要改（标识位时标序列号）这些信息
        rtpheader.setSeq_no(seq_num);// 序列号
        rtpheader.setExtension((short) 1);// 表示扩展标志（X） 1 是自定义扩展
        rtpheader.setMarker((short) marker);//告诉接收方一个数据包发送完成没？
        // Fixed source id 10; payload type 96 is the start of the RTP dynamic range.
        rtpheader.setSsrc(10);//同步信号源识别符（SSRC）Synchronization source identifierch
        rtpheader.setPayload((short) 96);// 表示此RTP报文中载荷的类型
        rtpheader.setTimestamp(ts_current);//时标
        // Only the packet that ends a frame moves the timestamp on, which is why marker 0
        // fragments share one.
        if (marker == 1)
            ts_current = ts_current + timestamp_increse;// 时标
        byte[] rtpheaderbyte = rtpheader.TransferByte();
        return rtpheaderbyte;
    }

    /**
     * Builds one FU-A fragment: the RTP header, an FU indicator, an FU header, then naluLength
     * bytes of outData starting at t * 1320. S is 0x80 on the first fragment and E is 0x40 on the
     * last. Fragment 0 of an IDR also carries the parameter sets between the FU header and the
     * data.
     */
    public byte[] getSendData(byte[] outData, int marker, int S, int E, int t, int naluLength) {
        int nalutype = outData[4] & 0x1F;
        byte[] rtpheaderbuffer = getRtpheader(marker);
        byte fuindicators = 0;
        fuindicators = (byte) (fuindicators | (outData[4] & 0x80) << 7);
        // Carries the NAL header's NRI bits (0x60) into bits 5–6 and sets the low five bits to 28
        // (0x1c), the FU-A type.
        fuindicators = (byte) (((fuindicators | (outData[4] & 0x60) >> 5) << 5) | 0x1c);

        // 从outdata得到了fuindicator
        byte fuheaders = 0;
        // S and E fill bits 7 and 6, masking with 0xDF clears bit 5, and the original NAL type
        // goes in the low five bits.
        fuheaders = (byte) ((byte) ((byte) (fuheaders | S) | E) & 0xDF);
        fuheaders = (byte) (fuheaders | nalutype);
        // 从outdata获取到了fuheaders
        byte[] sendbuf = null;
        // Extra room for the parameter sets is made only for the first fragment of an IDR frame.
        if ((t == 0) && (nalutype == 5))
            sendbuf = new byte[rtpheaderbuffer.length + 2 + spsAndpps.length + naluLength];
        else
            sendbuf = new byte[rtpheaderbuffer.length + 2 + naluLength];
        int sendlen = 0;
        System.arraycopy(rtpheaderbuffer, 0, sendbuf, sendlen, rtpheaderbuffer.length);
        sendlen += rtpheaderbuffer.length;
        sendbuf[sendlen++] = fuindicators;
        sendbuf[sendlen++] = fuheaders;
        if ((t == 0) && (nalutype == 5)) {
            System.arraycopy(spsAndpps, 0, sendbuf, sendlen, spsAndpps.length);
            sendlen += spsAndpps.length;
        }
        // Source offset for fragment t; for example, t = 2 reads from byte 2640.
        System.arraycopy(outData, t * H264PacketSize, sendbuf, sendlen, naluLength);
        if (nalutype == 5) {
            if (S == 1 << 7)
                Log.w("testsend", "I start,seq:" + seq_num);
            else if (E == 1 << 6)
                Log.w("testsend", "I end,seq:" + seq_num);
            else
                Log.w("testsend", "I middle,seq:" + seq_num);
        } else {
            if (S == 1 << 7)
                Log.w("testsend", "P start,seq:" + seq_num);
            else if (E == 1 << 6)
                Log.w("testsend", "P end,seq:" + seq_num);
            else
                Log.w("testsend", "P middle,seq:" + seq_num);
        }
        return sendbuf;
    }

    long startPts;

    /**
     * startPts set to 0 means not started, so the first call returns 0. startPts is never reset,
     * so a codec recreated after close continues the same timeline.
     */
    private long getPresentationTimeUs() { // 解码时标
        if (startPts == 0) {
            startPts = System.nanoTime() / 1000;
        }
        long presentationTimeUs = System.nanoTime() / 1000 - startPts;
        Log.e("AACEncoder", "presentationTimeUs:" + presentationTimeUs);
        return presentationTimeUs;

    }

    // 选择编码器支持的颜色格式
    public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // Returns the first colour format, in the order the codec lists them, that
        // isRecognizedFormat accepts; returns 0 if none matches or the capability lookup throws.
        try {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                Log.e("colorFormat", colorFormat + "");
                if (isRecognizedFormat(colorFormat)) {
                    Log.e("isRecognizedFormat", colorFormat + "");
                    return colorFormat;
                }
            }
        } catch (Exception ex) {
            Log.e("selectColorFormat", ex.getMessage());
        }
        Log.e("selectColorFormat", "Couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return 0;
    }

    /**
     * Accepts only the planar and semi-planar YUV 4:2:0 layouts that the converters in this class
     * produce.
     */
    public static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return true;
            default:
                return false;
        }
    }

    public static void YV12ToNV12(byte[] yv12, byte[] nv12, int width, int height) {
        // Example: at 4x2, nLenY is 8 and nLenU is 2, so the destination needs 12 bytes.
        int nLenY = width * height;// y分量占的长度
        int nLenU = nLenY / 4; // u,v占的长度
        System.arraycopy(yv12, 0, nv12, 0, width * height);
        for (int i = 0; i < nLenU; i++) {
            // The plane right after Y goes to the second byte of each chroma pair, and the plane
            // after that goes to the first byte.
            nv12[i * 2 + nLenY + 1] = yv12[nLenY + i]; // u
            nv12[i * 2 + nLenY] = yv12[nLenY + nLenU + i]; // v

        }
    }

    public static void YV12ToI420(byte[] yv12, byte[] i420, int width, int height) {
        System.arraycopy(yv12, 0, i420, 0, width * height);
        // Copies Y unchanged and swaps the two quarter-size chroma planes. At 640x480, the plane
        // at 384000 moves to 307200 and the plane at 307200 moves to 384000.
        System.arraycopy(yv12, width * height + width * height / 4, i420, width * height, width * height / 4);
        System.arraycopy(yv12, width * height, i420, width * height + width * height / 4, width * height / 4);
    }

    // nv21 转 I420
    public static byte[] NV21ToI420(byte[] nv21, byte[] nv12, int width, int height) {
        // Writes into the second array and returns that same array. Its U plane starts at total
        // and its V plane at total * 5 / 4.
        int total = width * height;
        ByteBuffer dstY = ByteBuffer.wrap(nv12, 0, total);
        ByteBuffer dstU = ByteBuffer.wrap(nv12, total, total / 4);
        ByteBuffer dstV = ByteBuffer.wrap(nv12, total / 4 + total, total / 4);
        dstY.put(nv21, 0, total);
        // Even chroma bytes go to V and odd bytes to U. The loop runs to nv21.length, so the
        // source must be exactly width*height*3/2 bytes, or the wrapped buffers overflow.
        for (int i = total; i < nv21.length; i += 2) {
            dstV.put(nv21[i]);
            dstU.put(nv21[i + 1]);
        }
        return nv12;
    }

    // 把nv21转换成nv12
    public static void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        if (nv21 == null || nv12 == null)
            return;
        // The chroma area is iframe / 2 bytes; for example, 640x480 gives 153600 bytes, handled
        // two at a time by the loops below.
        int iframe = width * height;
        int i = 0;
        int j = 0;
        System.arraycopy(nv21, 0, nv12, 0, iframe);
        for (i = 0; i < iframe; i++) {
            nv12[i] = nv21[i];
        }
        // The loops step by 2 and swap the two bytes within each chroma pair.
        for (j = 0; j < iframe / 2; j += 2) {
            nv12[iframe + j + 1] = nv21[j + iframe];
        }
        for (j = 0; j < iframe / 2; j += 2) {
            nv12[iframe + j] = nv21[j + iframe + 1];
        }
    }

    /**
     * NV12到I420
     */
    public static void NV12ToI420(byte[] nv12bytes, byte[] i420bytes, int width, int height) {
        int nLenY = width * height;// y分量占的长度
        int nLenU = nLenY / 4; // u,v占的长度
        System.arraycopy(nv12bytes, 0, i420bytes, 0, width * height);
        for (int i = 0; i < nLenU; i++) {
            // Even chroma bytes go to the first plane and odd bytes to the second, each plane
            // holding nLenU bytes.
            i420bytes[nLenY + i] = nv12bytes[i * 2 + nLenY]; // u
            i420bytes[nLenY + nLenU + i] = nv12bytes[i * 2 + nLenY + 1]; // v
        }
    }

    /**
     * Y: output row i is source column width-1-i, read top to bottom, so the result has width rows
     * of height pixels. Chroma: source pairs are taken from the right-hand pair leftward, each
     * over height/2 rows, keeping byte order within each pair.
     */
    public static void YUV420ReverseRotate90(byte[] src, byte[] dst, int width, int height) {
        int i, j;
        int k = 0;
        int wh = width * height;
        int uvHeight = height >> 1; // uvHeight = height / 2
        for (i = 0; i < width; i++) {
            int nPos = width - 1;
            for (j = 0; j < height; j++) {
                dst[k] = src[nPos - i];
                k++;
                nPos += width;
            }
        }
        for (i = 0; i < width; i += 2) {
            int nPos = wh + width - 1;
            for (j = 0; j < uvHeight; j++) {
                dst[k] = src[nPos - i - 1];
                dst[k + 1] = src[nPos - i];
                k += 2;
                nPos += width;
            }
        }
    }

    /**
     * Y: each source column, read from the bottom row up, becomes one output row, so a height-wide
     * image is produced. Chroma: the same is done over height/2 rows, moving interleaved pairs as
     * units.
     */
    public static void YUV420Rotate90(byte[] src, byte[] des, int width, int height) {
        int n = 0;
        int wh = width * height;
        // copy y
        for (int j = 0; j < width; j++) {
            for (int i = height - 1; i >= 0; i--) {
                des[n++] = src[width * i + j];
            }
        }

        // copy uv
        for (int j = 0; j < width; j += 2) {
            for (int i = height / 2 - 1; i >= 0; i--) {
                des[n] = src[width * i + wh + j];
                des[n + 1] = src[width * i + wh + j + 1];
                n += 2;
            }
        }
    }

    /**
     * Y: the whole plane is reversed. Chroma: rows and pair order are reversed while each pair
     * keeps its two bytes in order; the loop stopping at i > 0 assumes an even width.
     */
    public static void YUV420Rotate180(byte[] src, byte[] des, int width, int height) {
        int n = 0;
        int uh = height >> 1;
        int wh = width * height;
        // copy y
        for (int j = height - 1; j >= 0; j--) {
            for (int i = width - 1; i >= 0; i--) {
                des[n++] = src[width * j + i];
            }
        }
        // copy uv
        for (int j = uh - 1; j >= 0; j--) {
            for (int i = width - 1; i > 0; i -= 2) {
                des[n] = src[width * j + wh + i - 1];
                des[n + 1] = src[width * j + wh + i];
                n += 2;
            }
        }
    }

    /**
     * Reads columns from the right edge, each top to bottom, with chroma pairs kept intact; this
     * gives the same layout as YUV420ReverseRotate90.
     */
    public static void YUV420Rotate270(byte[] src, byte[] des, int width, int height) {
        int n = 0;
        int uh = height >> 1;
        int wh = width * height;
        // copy y
        for (int j = width - 1; j >= 0; j--) {
            for (int i = 0; i < height; i++) {
                des[n++] = src[width * i + j];
            }
        }

        // copy uv
        for (int j = width - 1; j > 0; j -= 2) {
            for (int i = 0; i < uh; i++) {
                des[n++] = src[width * i + wh + j - 1];
                des[n++] = src[width * i + wh + j];
            }
        }

    }

    /**
     * Flips an interleaved-chroma frame left to right in place.
     */
    private void NV21Mirror(byte[] src, int w, int h) {
        int i;
        int a, b;
        byte temp;

        // mirror y
        for (i = 0; i < h; i++) {
            // begin the point of this line.
            a = i * w;
            // end the point of this line.
            b = (i + 1) * w - 1;
            while (a < b) {
                temp = src[a];
                src[a] = src[b];
                src[b] = temp;
                // move to next column
                a++;
                // move to pre column
                b--;
            }
        }
        // begin of v/u.
        int index = w * h;
        // mirror v/u
        for (i = 0; i < h / 2; i++) {
            // begin point of this line.
            a = i * w;
            // end point of this line.
            b = (i + 1) * w - 2;
            // Chroma moves in two-byte pairs, so each pair keeps its byte order while the pairs
            // swap ends of the row.
            while (a < b) {
                // v
                temp = src[a + index];
                src[a + index] = src[b + index];
                src[b + index] = temp;
                // u
                temp = src[a + index + 1];
                src[a + index + 1] = src[b + index + 1];
                src[b + index + 1] = temp;
                // move to next column
                a += 2;
                // move to pre column
                b -= 2;
            }
        }
    }

    /**
     * Flips a three-plane frame left to right in place; each chroma plane is w/2 bytes wide and
     * h/2 rows tall.
     */
    private void YV12Mirror(byte[] src, int w, int h) {
        int i;
        int a, b;
        byte temp;

        // mirror y
        for (i = 0; i < h; i++) {
            // begin the point of this line.
            a = i * w;
            // end the point of this line.
            b = (i + 1) * w - 1;
            while (a < b) {
                temp = src[a];
                src[a] = src[b];
                src[b] = temp;
                // move to next column
                a++;
                // move to pre column
                b--;
            }
        }
        // begin of u
        int index = w * h;
        // mirror u
        for (i = 0; i < h / 2; i++) {
            // begin point of this line.
            a = i * w / 2;
            // end point of this line.
            b = (i + 1) * w / 2 - 1;
            while (a < b) {
                // u
                temp = src[a + index];
                src[a + index] = src[b + index];
                src[b + index] = temp;
                // move to next column
                a++;
                // move to pre column
                b--;
            }
        }
        // Start of the second chroma plane: w*h/4 is computed first, then multiplied by 5; at
        // 640x480, 76800 * 5 = 384000.
        index = w * h / 4 * 5;
        // mirro v
        for (i = 0; i < h / 2; i++) {
            // begin point of this line.
            a = i * w / 2;
            // end point of this line.
            b = (i + 1) * w / 2 - 1;
            while (a < b) {
                // v
                temp = src[a + index];
                src[a + index] = src[b + index];
                src[b + index] = temp;
                // move to next column
                a++;
                // move to pre column
                b--;
            }
        }
    }

    /**
     * Returns the first encoder, in MediaCodecList order, whose supported types match mimeType
     * ignoring case, or null if none does.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rewrites bufferInfo to cover the whole array and sets flags from the NAL type: key frame for
     * 5, codec config for 7 or 8, otherwise 0. The returned buffer wraps the array without copying
     * it.
     */
    private ByteBuffer getVideoByteBuffer(byte[] datas, MediaCodec.BufferInfo bufferInfo, long presentationTimeUs) {
        bufferInfo.offset = 0;
        bufferInfo.size = datas.length;
        if ((datas[4] & 0x1F) == 5) {
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        } else {
            if (((datas[4] & 0x1F) == 7) || ((datas[4] & 0x1F) == 8)) {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
            } else {
                bufferInfo.flags = 0;
            }
        }
        bufferInfo.presentationTimeUs = presentationTimeUs;
        ByteBuffer buffer = ByteBuffer.wrap(datas, bufferInfo.offset, bufferInfo.size);
        return buffer;
    }

    /**
     * Returns 0 before createMediaCodec has chosen a format, or when no recognised format was
     * found.
     */
    public int getColorFormat() {
        return colorFormat;
    }
}
