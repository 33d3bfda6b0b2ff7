/*
 * Wraps an Android MediaCodec H.264 decoder that renders decoded frames onto a Surface and reports
 * each output format to a VideoManager. The constructor stores the size, frame rate and Surface,
 * then starts the codec. Each decodeH264 call feeds one frame, creating the codec again if it is
 * null and calling restartMediaCodec when the codec throws IllegalStateException. close releases
 * the codec, and the next decodeH264 call builds a new one. Two static helpers pick a YUV 420
 * color format from a codec's capabilities.
 */
package com.jaltatix.util;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.jaltatix.manager.VideoManager;

import java.nio.ByteBuffer;

@SuppressLint("InlinedApi") 
public class AvcDecoder{
	/**
	 * Null before creation, after a failed creation and after close; decodeH264 treats null as the
	 * signal to create the codec again.
	 */
	private MediaCodec mediaCodec;
	private VideoManager videoManager;
	private int frameRate;
	/**
	 * Counts only frames actually queued; it is never reset, so timestamps keep rising across
	 * restarts and recreations.
	 */
	private long frameIndex;
	private static final String MIME_TYPE = "video/avc";
	private int width,height;
	private static final byte[] sps = new byte[] {
		0x00, 0x00, 0x00, 0x01, 0x67, 0x64, 0x00, 0x28, (byte) 0xAC, 0x34, (byte) 0xC5, 0x01, (byte) 0xE0, 0x11, 0x1F,
		0x78, 0x0B, 0x50, 0x10, 0x10, 0x1F, 0x00, 0x00, 0x03, 0x03, (byte) 0xE9, 0x00, 0x00, (byte) 0xEA, 0x60, (byte) 0x94
	};
	private static final byte[] pps = new byte[] {
		0x00, 0x00, 0x00, 0x01, 0x68, (byte) 0xEE, 0x3C, (byte) 0x80
	};
	private Surface surface;
	/**
	 * Kept so restartMediaCodec can configure the codec again with the same format and Surface.
	 */
	private MediaFormat mediaFormat;
	@SuppressLint("NewApi") 
	public AvcDecoder(VideoManager videoManager,int width, int height,int frameRate, Surface surface) {
		// Below API 16 no field is set and no codec is created, so width, height and frameRate
		// stay zero.
		if(android.os.Build.VERSION.SDK_INT >= 16){
			this.frameRate = frameRate;
			this.width = width;
			this.height = height;
			this.surface = surface;
			this.videoManager = videoManager;
			createMediaCodec();
		}
	}
	public boolean createMediaCodec(){
		boolean result = false;
		try {
			Log.e("AvcDecoder","begin");
				Log.e("AvcDecoder","create mediaCodec");
				mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
				// The format is built from the width and height passed in;
				// the decoder reports its real size through the output format later.
				mediaFormat=MediaFormat.createVideoFormat(MIME_TYPE, width,height);
				// Passing the Surface makes the decoder render there, so decodeH264 copies no
				// output bytes.
				mediaCodec.configure(mediaFormat, surface, null, 0);
		        mediaCodec.start(); 
		        result = true;
		        Log.e("AvcDecoder","mediaCodec start");
		} catch (Exception e) {
			Log.e("AvcDecoder","Exception:"+e.getMessage());
		} catch (Error e) {
			Log.e("AvcDecoder","Error:"+e.getMessage());
		}
		
		return result;
	}
	public void close(){
		try {
		if(mediaCodec!=null){
				try {
					mediaCodec.stop();
				} catch (Exception e) {
					Log.e("AvcEncoder ","close mediaCodec:"+e.getMessage());
				}
				mediaCodec.release();
				mediaCodec = null;
				Log.e("AvcDecoder","close");
			}
		} catch (Exception e) {
			Log.e("AvcDecoder","close mediaCodec:"+e.getMessage());
		} catch (Error e) {
			Log.e("AvcDecoder","Error:"+e.getMessage());
		}
	}
	
	@SuppressLint("NewApi") 
	public boolean decodeH264(byte[] frameData) {
		if(mediaCodec==null){
			Log.e("decodeH264","mediaCodec is null");
			boolean result = createMediaCodec();
			Log.e("decodeH264","createMediaCodec:"+result);
			// Checks the field rather than the returned flag, because configure or start can fail
			// after the codec object was created, leaving it non-null but not started.
			if(mediaCodec==null){
				return false;
			}
		}
		
		try {
		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		Log.e("decodeH264","inputBuffers:"+inputBuffers.length);
		// A zero timeout means no waiting: when every input buffer is busy the frame is dropped,
		// frameIndex does not advance, and the method still returns true.
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
		Log.e("decodeH264","inputBufferIndex:"+inputBufferIndex);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			// The frame must fit in the buffer; an overflow falls to the generic handler below and
			// the frame is lost.
			inputBuffer.put(frameData);
			long presentationTimeUs = computePresentationTimeUs(frameIndex);
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, frameData.length, presentationTimeUs, 0);
	        frameIndex++;
	    }
		mediaCodec.getOutputBuffers();
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		Log.e("decodeH264","outputBufferIndex:"+outputBufferIndex);
		// Drains every output buffer that is ready now; negative codes such as try-again or
		// format-changed end the loop.
		while (outputBufferIndex >= 0) {
			
			try {
				MediaFormat outPutFormat = mediaCodec.getOutputFormat(outputBufferIndex);  
	            int outWidth = outPutFormat.getInteger(MediaFormat.KEY_WIDTH);  
	            int outHeight = outPutFormat.getInteger(MediaFormat.KEY_HEIGHT);  
	            int colorFormat = outPutFormat.getInteger("color-format");  
	            Log.e("decodeH264","outWidth:"+outWidth);
	            Log.e("decodeH264","outHeight:"+outHeight);
	            Log.e("decodeH264","colorFormat:"+colorFormat);
	            videoManager.handlePlayVideoFormat(outPutFormat);
			} catch (Exception e) {
				Log.e("decodeH264","getOutputFormat:"+e.getMessage());
			}
			
            Log.e("decodeH264","outputBufferIndex:"+outputBufferIndex);
            // Passing true sends the frame to the Surface and returns the buffer to the codec.
            mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		}
		} catch ( IllegalStateException e) {
			Log.e("decodeH264","IllegalStateException:"+e.getMessage());
			// Resets the codec so the next call can decode; the current frame is not retried.
			restartMediaCodec();
		} catch (Exception e) {
			Log.e("decodeH264","Exception:"+e.getMessage());
		} catch (Error e) {
			Log.e("decodeH264","Error:"+e.getMessage());
		}
		Log.e("decodeH264","finish");
		// Returns true whenever a codec existed, even if decoding threw.
		return true;
	}
	@SuppressLint("NewApi")
	public void restartMediaCodec(){
		try {
			if(mediaCodec!=null){
				// reset on API 21 and later, and stop on older versions, both return the codec to
				// the uninitialized state that configure needs.
				if(android.os.Build.VERSION.SDK_INT >= 21){
					Log.e("AvcDecoder","restart");
					mediaCodec.reset();
				}else{
					mediaCodec.stop();
				}
				mediaCodec.configure(mediaFormat, surface, null, 0);
		        mediaCodec.start(); 
		        Log.e("AvcDecoder","mediaCodec restart");
		        }
		} catch (Exception e) {
			Log.e("AvcDecoder","restart Exception:"+e.getMessage());
		}  catch (Error e) {
			Log.e("AvcDecoder","Error:"+e.getMessage());
		}
	}
	private long computePresentationTimeUs(long frameIndex) {
        // With frameRate 25, frame 2 gives 132 + 2000000 / 25 = 80132 microseconds; frameRate must
        // be nonzero.
        return 132 + frameIndex * 1000000 / frameRate;
    }
	@SuppressLint("NewApi") 
	public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                Log.e("colorFormat",colorFormat+"");
                if (isRecognizedFormat(colorFormat)) {
                	Log.e("isRecognizedFormat",colorFormat+"");
                    return colorFormat;
                }
            }
        } catch (Exception e) {
			Log.e("selectColorFormat",e.getMessage());
		} 
        Log.e("selectColorFormat", "Couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);

        // Zero means no recognized format was found or the capabilities lookup threw.
        return 0;
    }


	/**
	 * Only planar and semi-planar YUV 420 count; every other code returns false.
	 */
	public static boolean isRecognizedFormat(int colorFormat) {
	    switch (colorFormat) {
	        // these are the formats we know how to handle
	        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
	        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
	            return true;
	        default:
	            return false;
	    }
	}
}
