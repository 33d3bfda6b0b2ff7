/*
 * Captures local camera video into H.264 and reassembles incoming RTP packets into H.264 frames
 * for playback. Creating the preview surface triggers realStartVideoRecord, which uses the USB
 * camera manager, a UVC camera or an android Camera to deliver frames through handlePreviewFrame
 * into rawDataQueue. EncodeVideoThread takes each frame, rotates, converts, watermarks and feeds
 * it to AvcEncoder. On the receiving side, playH264Data reorders packets, unpackH264 and addNalu
 * rebuild frames in naulbuf, and DecodeVideoThread feeds them from codeDataQueue to AvcDecoder.
 * The isRecording and isPlaying flags end both thread loops, so a restart must stop, join the
 * encoder thread, then start again.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Resolution;
import com.jaltatix.entity.RtpHeader;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.AvcDecoder;
import com.jaltatix.util.AvcEncoder;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyRtpPacketComparator;
import com.jaltatix.util.VideoTimestamp;
import com.jaltatix.util.YuvUtils;
import com.google.gson.Gson;
import com.veltedex.huadean.HdaSdkClient;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.UVCCamera;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implements Camera.PreviewCallback so the android Camera path hands each preview frame to
 * onPreviewFrame. The same frames then go through handlePreviewFrame, the entry point that the UVC
 * callback also uses.
 */
@SuppressWarnings({"deprecation","UnusedReturnValue","UnusedParameters"})
public class VideoManager implements Camera.PreviewCallback {

	private static final String TAG = "VideoManager";
	// Number of packets held in codeDataSortList before the lowest one is released, which gives a
	// reordering window of this many packets.
	private static final int CodeDataCacheSize = 5;
	// Bound on remembered lost sequence numbers. notifyLossSeqNumber trims the list to this size,
	// dropping the oldest entries, before it adds new ones.
	private static final int lossSeqNumberCacheSize = 500;
	// Gaps of this size or larger are not reported as loss. For example, sequence 100 followed by
	// 105 reports 101 to 104, while 100 followed by 140 reports nothing.
	private static final int LossSeqNumberDifferenceLimit = 30;
	// Capacity of naulbuf. A frame that would grow past it makes addNalu discard the partial
	// frame.
	public static final int MaxNaluSize = 100000;

	// These watermark sizes are static, so every instance shares them, and realStartVideoRecord
	// overwrites the first five according to the chosen frame height.
	private static int WaterMarkWidth = 400;
	private static int WaterMarkHeight = 76;
	private static int WaterMarkTextSize = 18;
	private static int WaterMarkTextHeight = 15;
	private static int WaterMarkTextBottom = 5;
	private static int WaterMarkX = 15;
	private static int WaterMarkY = 5;
	private static int WaterMarkBottom = 15;

	public static final float BitRateLevel_VeryLow = 3f/4;
	public static final float BitRateLevel_Low = 1.5f;
	public static final float BitRateLevel_Middle = 3;
	public static final float BitRateLevel_Hight = 6;
	public static final float BitRateLevel_VeryHight = 12;

	private MainView mainView;
	private SurfaceView SurfaceView_preview;
	private SurfaceView SurfaceView_play;
	private SurfaceHolder SurfaceHolder_preview;
	private SurfaceHolder SurfaceHolder_play;
	private UVCCameraManager uvcCameraManager;
	private FangyuanUSBCameraManager fangyuanUSBCameraManager;
	private Camera camera;
	private EncodeVideoThread encodeVideoThread;
	private DecodeVideoThread decodeVideoThread;
	// -1 means no camera has been chosen. startRecord only stores an id that is inside the
	// device's camera count.
	private int cameraId = -1;
	private int orientation;
	// Frames seen since the last check-timer tick. The timer logs the count and sets it back to
	// zero every second.
	private int previewFrameRate;
	private Timer Timer_checkCamera;
	private int width;//width>height为横屏，width<height为竖屏
	private int height;
	private int previewFormat;
	// Target preview height looked up by exact match. realStartVideoRecord caps it at 720 for
	// chat, monitor and upload use.
	private int preferredResolution;
	// Pending screenshot and photo requests. Each decoded frame consumes one screenshot and each
	// encoded frame consumes one photo.
	private int ScreenShotNumber;
	private int TakePhotoNumber;

	private boolean isRecording = false;
	private boolean isPlaying = false;

	// yuv420 receives the frame in the encoder's colour layout. rotateYuv420 receives the rotated
	// frame, or becomes a reference to the raw frame itself when no rotation is needed.
	private byte[] yuv420;
	private byte[] rotateYuv420;
	// Unbounded hand-off from the camera callbacks to EncodeVideoThread, which polls it every 50
	// ms.
	private BlockingQueue<byte[]> rawDataQueue;
	// Reordering buffer of raw RTP packets kept sorted by myVideoStreamComparator.
	private ArrayList<byte[]> codeDataSortList;
	// Whole reassembled H.264 frames waiting for DecodeVideoThread.
	private BlockingQueue<byte[]> codeDataQueue;
	private ArrayList<Short> lossSeqNumberCache;
	private long beginPreviewFrameTime;
	private long lastPreviewTime;
	private long lastPlayFrameTime;
	private long lastWatermarkTime;
	// Passed to each new AvcEncoder and refreshed from getEndSeq when an encoder stops, so
	// numbering carries on across encoder restarts.
	private short seqNumber;
	private int lastPlayFrameCount;
	private int playFrameCount;
	// Previous packet sequence, used only to log the size of gaps.
	private short lastSeq;
	// Requested preview fps range, scaled by 1000 as the Camera API expects. After startPreview it
	// is overwritten with the range the camera actually applied.
	private int[] fpsRange = new int[]{30000, 30000};
	private int FrameRate = 30;
	// Fallback heights in order of preference. Because the search stops at the first match, 480 is
	// tried before 640, 720 and so on.
	private int[] PossibleResolution = new int[]{480, 640, 720, 960, 320, 240, 1080};
	private byte[] videoWatermarkYuv;
	// Frame reassembly buffer. naulpos is both the write offset and the length of the frame built
	// so far.
	private byte[] naulbuf= new byte[MaxNaluSize];
	private int naulpos;
	private int lastPlayWidth;
	private int lastPlayHeight;
	private int lastPreviewWidth;
	private int lastPreviewHeight;
	private boolean isFrontCameraId;
	private VideoStreamStatus m_streamstatus=VideoStreamStatus.Frame_INIT;
	private MyRtpPacketComparator myVideoStreamComparator;
	private boolean isFlashOn = false;
	private boolean isNightVisionOpen;
	private Gson gson;
	private ArrayList<String> flagArrayList;
	// Sequence number of the last packet accepted into naulbuf. Each continuation packet must be
	// exactly one higher.
	public long m_videostreamseq;
	// Stays true while a layout change posted by resizeSurfaceView has not yet run, so a second
	// change is not queued.
	private boolean hasPostSetPlayLayoutParams = false;
	private boolean isMinimizeMode = false;
	private boolean isMaximizePreviewMode = false;
	// These are true for as long as the matching thread's run method is executing. Callers check
	// them to decide whether to join before restarting.
	private boolean isEncodeVideoing = false;
	private boolean isDecodeVideoing = false;
	private MyIFrameCallback myIFrameCallback;

	// Registers the surface callbacks, so recording starts when the preview surface is created and
	// playback starts when the play surface is created. It also turns night vision off and routes
	// UVC frames to MyIFrameCallback.
	public VideoManager(MainView context, SurfaceView SurfaceView_preview, SurfaceView SurfaceView_play)
	{
		gson = new Gson();
		flagArrayList = new ArrayList<String>();
		myVideoStreamComparator = new MyRtpPacketComparator();
		lossSeqNumberCache = new ArrayList<Short>();
		codeDataSortList = new ArrayList<byte[]>();
		codeDataQueue = new LinkedBlockingQueue<byte[]> ();
		rawDataQueue = new LinkedBlockingQueue<byte[]> ();
		isNightVisionOpen = false;
		this.mainView = context;
		this.SurfaceView_preview = SurfaceView_preview;
		this.SurfaceView_play = SurfaceView_play;
		this.SurfaceHolder_preview = SurfaceView_preview.getHolder();
		this.SurfaceHolder_preview.addCallback(previewSurfaceHolderCallback);
		this.SurfaceHolder_play = SurfaceView_play.getHolder();
		this.SurfaceHolder_play.addCallback(playSurfaceHolderCallback);
		closeNightVision();
		uvcCameraManager = UVCCameraManager.getInstance(context);
		myIFrameCallback = new MyIFrameCallback();
		uvcCameraManager.setMyIFrameCallback(myIFrameCallback);
		// The USB camera manager exists only for one build type. Everywhere else
		// fangyuanUSBCameraManager stays null, and realStartVideoRecord skips that path.
		if(Config.VersionType == Config.VERSION_fangyuan)
			fangyuanUSBCameraManager = FangyuanUSBCameraManager.getInstance(context);
    }

	// Releases any camera already held before opening another. An out-of-range id or a failed open
	// leaves camera null, and callers test for that.
	private void openCamera(int cameraId){
		Log.e("openCamera", "cameraId:"+cameraId);
		releaseCamera();
		int cameraCount = Camera.getNumberOfCameras();
		Log.e("openCamera", "cameraCount:"+cameraCount);

		if(cameraId >= 0 && cameraId < cameraCount)
		{
			try
			{
				camera = Camera.open(cameraId);
			}
			catch(Exception e)
			{
				Log.e("openCamera failed", e.getMessage());
			}
		}
	}

	private void releaseCamera(){
		if(camera != null)
		{
			camera.release();
			camera = null;
		}
	}

	// Each caller registers its flag once. Only when the preview view is not yet shown does this
	// pick the camera and resolution and make both views visible; their surface callbacks then
	// start recording and playback. An out-of-range cameraId keeps the previous id.
	public void startRecord(int cameraId, String flag, boolean takePhoto){
		if(!flagArrayList.contains(flag))
		{
			flagArrayList.add(flag);
			Log.el("Video Start Record Flag", flagArrayList);
		}
		if(!SurfaceView_preview.isShown() )
		{
			int cameraCount = Camera.getNumberOfCameras();
			if(cameraId >= 0 && cameraId < cameraCount)
			{
				this.cameraId = cameraId;
			}
			mainView.setSwitchFlashVisibility(cameraId);
			// The chat flag reads the VideoRecordResolution preference and every other flag reads
			// VideoUploadResolution, both defaulting to a height of 480.
			if(flag.equals("VideoFlag_Chat")) {
				preferredResolution = AndroidUtil.loadSharedPreferences(mainView, "VideoRecordResolution", 480);
			}
			else {
				preferredResolution = AndroidUtil.loadSharedPreferences(mainView, "VideoUploadResolution", 480);
			}
			Log.e(TAG, "startRecord,preferredResolution:" + preferredResolution);
			// Clearing the count first means no photo request from an earlier session is carried
			// into this one.
			TakePhotoNumber = 0;
			// The photo request is added 1500 ms later, so it is served by a frame captured after
			// the camera has had time to start.
			if(takePhoto) {
				mainView.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TakePhotoNumber++;
					}
				}, 1500);
			}
			SurfaceView_preview.setVisibility(View.VISIBLE);
			SurfaceView_play.setVisibility(View.VISIBLE);
			AndroidUtil.keepCPU(mainView.getApplicationContext());
			VideoTimestamp.resetTime();
			Log.e(TAG, "startRecord");
		}
	}

	public void startRecord(int cameraId, String flag){
		startRecord(cameraId, flag, false);
	}

	// Preview is torn down only when no flag remains. checkFlag first drops flags whose activity
	// in mainView has already ended, so a stale flag cannot keep the camera running. Playback is
	// stopped before recording, and then the check timer is cancelled.
	public void stopRecord(String flag)
	{
		flagArrayList.remove(flag);
		checkFlag();
		if(flagArrayList.size()!=0)
		{
			StringBuffer s = new StringBuffer();
			for(int i = 0; i < flagArrayList.size(); i++){
				s.append(flagArrayList.get(i) + ",");
			}
			Log.e("StopVideoRecord","flagArrayList:"+s.toString());
			return;
		}
		SurfaceView_preview.setVisibility(View.GONE);
		SurfaceView_play.setVisibility(View.GONE);
		realStopVideoPlay();
		realStopVideoRecord();
		stopCheckCameraTimer();
		Log.e(TAG, "stopRecord");
	}

	// Each flag is kept only while mainView still reports the matching state, judged by video
	// status values 3, 7, 5, or 4 and 8, or by the matching recording, uploading or monitoring
	// query.
	public void checkFlag()
	{
		if(mainView.getVideoStatus()!=3)
		{
			flagArrayList.remove("VideoFlag_Chat");
		}
		if(mainView.getVideoStatus()!=7 && !mainView.IsRecordingVideo())
		{
			flagArrayList.remove("VideoFlag_Record");
		}
		if(mainView.getVideoStatus()!=5 && !mainView.IsUploadingVideo())
		{
			flagArrayList.remove("VideoFlag_Upload");
		}
		if(mainView.getVideoStatus()!=4
				&& mainView.getVideoStatus()!=8
				&& !mainView.isMonitoring()) {
			flagArrayList.remove("VideoFlag_Monitor");
		}
	}

	// Returns 0 when started. It returns -1 when already recording or on an exception, -2 without
	// a preview holder, -3 if the camera cannot open, -4 if the preview display fails and -5 if no
	// usable preview format exists. Sources are tried in order: the USB camera manager if
	// connected, then a UVC camera, then the android Camera.
	public int realStartVideoRecord()
	{
		int result; 
		try
		{
			Log.e("startVideoRecord", "begin");
			if(isRecording)
			{
				Log.e("startVideoRecord", "already is recording");
				return -1;
			}
			if(SurfaceHolder_preview == null)
			{
				Log.e("startVideoRecord", "SurfaceHolder_preview is null");
				return -2;
			}
			// Capping the height at 720 applies to the chat, monitor and upload flags. A
			// record-only session keeps a preferred height such as 1080.
			if(flagArrayList.contains("VideoFlag_Chat")
			|| flagArrayList.contains("VideoFlag_Monitor")
			|| flagArrayList.contains("VideoFlag_Upload"))
			{
				if(preferredResolution > 720)
				{
					preferredResolution = 720;
				}
			}
			// This path leaves width and height as they were from the previous session, and the
			// buffers below are sized from them.
			if(fangyuanUSBCameraManager != null && fangyuanUSBCameraManager.isConnected())
			{
				fangyuanUSBCameraManager.StartRecord();
			}
			else if(UVCCameraManager.getUVCCamera() != null)
			{
				// The exact preferred height wins first. Otherwise the PossibleResolution heights
				// are tried in order, filtered by orientation.
				UVCCamera mUVCCamera = UVCCameraManager.getUVCCamera();
				Log.e("startVideoRecord", "mUVCCamera:"+mUVCCamera);
				mUVCCamera.setPreviewDisplay(SurfaceHolder_preview);
				mUVCCamera.setAutoFocus(true);
				List<Size> supportedPreviewSizes = mUVCCamera.getSupportedSizeList();
				for(Size size : supportedPreviewSizes)
				{
					Log.i("supportedPreviewSizes",size.width+","+size.height);
				}
				boolean setSuccess = false;
				if(preferredResolution > 0)
				{
					for(Size size : supportedPreviewSizes)
					{
						if(size.height == preferredResolution)
						{
							Log.e("startVideoRecord", "setPreviewSize:"+size.width+","+size.height);
							width = size.width;
							height = size.height;
							mUVCCamera.setPreviewSize(width, height);
							setSuccess = true;
							break;
						}
					}
				}

				if(!setSuccess)
				{
					for(int possibleResolution : PossibleResolution)
					{
						for(Size size : supportedPreviewSizes)
						{
							// In portrait configuration only sizes with width below height pass,
							// and in landscape only sizes with width above height. For example,
							// with portrait set, 480x640 is accepted and 640x480 is rejected.
							if(size.height == possibleResolution
							&& (Config.isPortraitCamera() || (!Config.isPortraitCamera() && size.width > size.height))
							&& (!Config.isPortraitCamera() || (Config.isPortraitCamera() && size.width < size.height)))
							{
								Log.e("startVideoRecord", "setPreviewSize:"+size.width+","+size.height);
								width = size.width;
								height = size.height;
								mUVCCamera.setPreviewSize(width, height);
								setSuccess = true;
								break;
							}
						}
						if(setSuccess)
						{
							break;
						}
					}
				}
				// UVC frames are treated as NV21 with no rotation. isFrontCameraId is set to true,
				// which lets the encoder thread apply its mirror check for a particular UVC device
				// name.
				orientation = 0;
				previewFormat = ImageFormat.NV21;
				isFrontCameraId = true;
				uvcCameraManager.startPreview();
				mainView.notifyUseUVCCamera();
			}
			else
			{
				openCamera(cameraId);
				if(camera == null)
				{
					Log.e("startVideoRecord", "open Camera failed");
					return -3;
				}
				// The display orientation only turns the on-screen preview. The sensor orientation
				// stored in orientation is what the encoder thread uses to rotate the frames it
				// sends.
				int displayOrientation = getCameraDisplayOrientation(mainView, cameraId);
				Log.e("startVideoRecord", "displayOrientation:" + displayOrientation);
				camera.setDisplayOrientation(displayOrientation);
				orientation = getCameraOrientation(cameraId);
				Log.e("startVideoRecord", "CameraOrientation:" + orientation);
				try
				{
					camera.setPreviewDisplay(SurfaceHolder_preview);
				}
				catch(IOException e)
				{
					Log.e("startVideoRecord", "setPreviewDisplay:" + e.getMessage());
					realStopVideoRecord();
					releaseCamera();
					return -4;
				}
				Parameters parameters=camera.getParameters();
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				if(supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				{
					Log.e("startVideoRecord", "setFocusMode:continuous-video");
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}

				// Width and height set by the picture-size search are replaced below whenever a
				// preview size is chosen. In the non-CBR branch the preview is always 320x240.
				boolean setSuccess = false;
				List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
				for(int resolution : PossibleResolution)
				{
					for(Camera.Size size : supportedPictureSizes)
					{
						Log.e("startVideoRecord", "PictureSize:"+size.width+","+size.height);
						if(size.height == resolution
								&& (Config.isPortraitCamera() || (!Config.isPortraitCamera() && size.width > size.height))
								&& (!Config.isPortraitCamera() || (Config.isPortraitCamera() && size.width < size.height)))
						{
							Log.e("startVideoRecord", "setPictureSize:"+size.width+","+size.height);
							width = size.width;
							height = size.height;
							parameters.setPictureSize(width, height);
							setSuccess = true;
							break;
						}
					}
					if(setSuccess)
					{
						break;
					}
				}
				// The CBR branch needs API 21 or later and the BITRATE_MODE_CBR field, which is
				// checked by reflection. Only then are the preferred and fallback preview sizes
				// used.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CommonUtil.hasField(MediaCodecInfo.EncoderCapabilities.class, "BITRATE_MODE_CBR"))
				{
					Log.e("startVideoRecord", "Support BITRATE_MODE_CBR");
					List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
					for(Camera.Size size : supportedPreviewSizes)
					{
						Log.e("supportedPreviewSizes",size.width+","+size.height);
					}
					setSuccess = false;
					// One build type always uses a 480x640 preview and skips the size search.
					if(Config.VersionType == Config.VERSION_g25_land)
					{
						width = 480;
						height = 640;
						parameters.setPreviewSize(width, height);
						setSuccess = true;
					}
					if(!setSuccess)
					{
						if(preferredResolution > 0)
						{
							for(Camera.Size size : supportedPreviewSizes)
							{
								if(size.height == preferredResolution)
								{
									Log.e("startVideoRecord", "setPreviewSize:"+size.width+","+size.height);
									width = size.width;
									height = size.height;
									parameters.setPreviewSize(width, height);
									setSuccess = true;
									break;
								}
							}
						}
					}
					if(!setSuccess)
					{
						for(int possibleResolution : PossibleResolution)
						{
							for(Camera.Size size : supportedPreviewSizes)
							{
								if(size.height == possibleResolution
										&& (Config.isPortraitCamera() || (!Config.isPortraitCamera() && size.width > size.height))
										&& (!Config.isPortraitCamera() || (Config.isPortraitCamera() && size.width < size.height)))
								{
									Log.e("startVideoRecord", "setPreviewSize:"+size.width+","+size.height);
									width = size.width;
									height = size.height;
									parameters.setPreviewSize(width, height);
									setSuccess = true;
									break;
								}
							}
							if(setSuccess)
							{
								break;
							}
						}
					}
				}
				else
				{
					// Without CBR support the preview is always set to 320x240.
					Log.e("startVideoRecord", "Not support BITRATE_MODE_CBR");

					Camera.Size size = getMinSupportedPreviewSize(parameters);
					Log.e("startVideoRecord", "setPreviewSize:"+size.width+","+size.height);
					width = 320;
					height = 240;
					parameters.setPreviewSize(width, height);
				}

				// NV21 is preferred and YV12 is the fallback. With neither, recording is stopped
				// and the camera released, so nothing is left half open.
				List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
				if(supportedPreviewFormats.contains(ImageFormat.NV21))
				{
					previewFormat = ImageFormat.NV21;
					parameters.setPreviewFormat(ImageFormat.NV21);
					Log.e("startVideoRecord", "setPreviewFormat:NV21");
				}
				else if(supportedPreviewFormats.contains(ImageFormat.YV12))
				{
					previewFormat = ImageFormat.YV12;
					parameters.setPreviewFormat(ImageFormat.YV12);
					Log.e("startVideoRecord", "setPreviewFormat:YV12");
				}
				else
				{
					Log.e("startVideoRecord", "No support preview format");
					realStopVideoRecord();
					releaseCamera();
					return -5;
				}

				// The fps range is applied only when the camera lists exactly 30000 to 30000.
				// Otherwise the camera's default stays in place.
				List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
				for(int[] range : supportedPreviewFpsRange)
				{
					if(range[0] == fpsRange[0] && range[1] == fpsRange[1])
					{
						Log.e("startVideoRecord", "setPreviewFpsRange:" + fpsRange[0] + "," + fpsRange[1]);
						parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
						break;
					}
				}
				List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
				if(supportedPreviewFrameRates.contains(FrameRate))
				{
					Log.e("startVideoRecord", "setPreviewFrameRate:" + FrameRate);
					parameters.setPreviewFrameRate(FrameRate);
				}
				// The stored night-vision level, defaulting to 2, is passed through the camera
				// parameter "ir-status" before the parameters are applied.
				int nightVisionIndex = AndroidUtil.loadSharedPreferences(mainView, "NightVision", 2);
				parameters.set("ir-status", nightVisionIndex);
				camera.setParameters(parameters);
				// Preview callbacks use three buffers of w*h*3/2 bytes, for example 460800 bytes
				// at 640x480. onPreviewFrame returns each buffer to the camera; without that,
				// frames would stop after the three buffers are used.
				camera.setPreviewCallbackWithBuffer(this);
				Camera.Size size = parameters.getPreviewSize();
				for(int i = 0; i < 3; ++i)
				{
					camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
				}
				camera.startPreview();
				// The fps range and frame rate are read back after startPreview, so the encoder
				// and the service get the values the camera actually applied.
				camera.getParameters().getPreviewFpsRange(fpsRange);
				Log.e("startVideoRecord", "PreviewFpsRange:" + fpsRange[0] + "," + fpsRange[1]);
				FrameRate = camera.getParameters().getPreviewFrameRate();
				Log.e("startVideoRecord", "PreviewFrameRate:" + FrameRate);
				mainView.getService().SetVideoFrameRate(FrameRate);
				isFrontCameraId = isFrontCameraId(cameraId);
			}
			beginPreviewFrameTime = 0;
			beginPreviewFrameTime = System.currentTimeMillis();
			// Both buffers hold 12 bits per pixel, for example 1382400 bytes for 1280x720.
			yuv420 = new byte[getYuvBufferSize(width, height)];
			rotateYuv420 = new byte[getYuvBufferSize(width, height)];
			// Watermark size follows the frame height: one size from 720 up, one from 480 up, and
			// the smallest below 480.
			if(height >= 720)
			{
				WaterMarkWidth = 400;
				WaterMarkHeight = 100;
				WaterMarkTextSize = 24;
				WaterMarkTextHeight = 25;
				WaterMarkTextBottom = 5;
			}
			else
			if(height >= 480)
			{
				WaterMarkWidth = 400;
				WaterMarkHeight = 70;
				WaterMarkTextSize = 15;
				WaterMarkTextHeight = 15;
				WaterMarkTextBottom = 5;
			}
			else
			{
				WaterMarkWidth = 400;
				WaterMarkHeight = 55;
				WaterMarkTextSize = 10;
				WaterMarkTextHeight = 12;
				WaterMarkTextBottom = 3;
			}
			// The encoder thread is created only after the buffers and watermark sizes are set,
			// because its run method reads them.
			encodeVideoThread = new EncodeVideoThread();
			encodeVideoThread.setPriority(10);
			encodeVideoThread.start();
			isRecording = true;
			Log.e("startVideoRecord", "isRecording");
			result = 0;
		}
		catch(Exception e)
		{
			result = -1;
			Log.e("realStartVideoRecord", e.getMessage());
			releaseCamera();
		}
		return result;
	}

	// Every frame calls this, but the timer is created only while the field is null. Each second
	// it resets the frame count. If no frame has arrived for over 5000 ms while the video status
	// is 3, 4, 5, 7 or 8, it stops recording, waits for the encoder thread and starts again. This
	// runs on the Timer thread.
	public void startCheckCameraTimer()
	{
		if(Timer_checkCamera == null)
		{
			Timer_checkCamera = new Timer();
			Timer_checkCamera.schedule(new TimerTask(){
				public void run(){
					Log.e("startCheckCameraTimer", "previewFrameRate:" + previewFrameRate);
					previewFrameRate = 0;
					long time = System.currentTimeMillis() - lastPreviewTime;
					Log.e("startCheckCameraTimer", "time:" + time);
					if(time > 5000)
					{
						int videoStatus = mainView.getVideoStatus();
						if(videoStatus == 7
						|| videoStatus == 3
						|| videoStatus == 4
						|| videoStatus == 8
						|| videoStatus == 5)
						{
							Log.e("startCheckCameraTimer", "Restart Record");
							realStopVideoRecord();
							if(isEncodeVideoing)
							{
								try {
									encodeVideoThread.join();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							realStartVideoRecord();
						}
					}
				}
			}, 0, 1000);
		}
	}

	// Cancelling also nulls the field, so the next frame can schedule a fresh timer.
	public void stopCheckCameraTimer()
	{
		if(Timer_checkCamera != null)
		{
			Timer_checkCamera.cancel();
			Timer_checkCamera = null;
		}
	}

	// The next decoded frame passed to handleDecodedYuvData is saved as a JPEG.
	public void ScreenShot()
	{
		ScreenShotNumber ++;
	}

	// The next frame taken by the encoder thread is saved as a watermarked JPEG.
	public void TakePhoto()
	{
		TakePhotoNumber ++;
	}

	public void handleH264Data(byte[] h264Data)
	{
		mainView.handleH264Data(h264Data);
	}

	// Clearing isRecording ends the encoder loop within one 50 ms poll, but this method does not
	// wait for it. Callers that restart check isEncodeVideoing and join first. Frames still queued
	// are dropped.
	public void realStopVideoRecord(){
		Log.e("stopVideoRecord", "isRecording:"+isRecording);
		if(isRecording)
		{
			isRecording = false;
			stopPreview();
			releaseCamera();
			if(fangyuanUSBCameraManager != null)
				fangyuanUSBCameraManager.StopRecord();
			rawDataQueue.clear();
		}
	}

	// The preview callback is removed before stopping, so no further frames are delivered. The UVC
	// preview is stopped in every case.
	public void stopPreview(){
		if(camera != null)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		uvcCameraManager.stopPreview();
	}

	// Returns 1 when already playing, -2 without a play holder and 0 when the decoder thread is
	// started. Any pending screenshot count is cleared.
	public int realStartVideoPlay() {
		int result;
		Log.e("startVideoPlay", "begin");
		if(isPlaying)
		{
			Log.e("startVideoPlay", "already is playing");
			result = 1;
		}
		else if(SurfaceHolder_play == null)
		{
			Log.e("startVideoPlay", "SurfaceHolder_play is null");
			result = -2;
		}
		else
		{
			lastPlayFrameTime = 0;
			ScreenShotNumber = 0;
			decodeVideoThread = new DecodeVideoThread();
			decodeVideoThread.setPriority(10);
			decodeVideoThread.start();
			isPlaying = true;
			Log.e("startVideoPlay", "isPlaying");
			result = 0;
		}
		return result;
	}

	// The decoder is created with a 640x480 size hint and the play surface. Polling with a 50 ms
	// timeout makes the loop recheck isPlaying at least that often. An exception on one frame is
	// printed and the loop continues.
	class DecodeVideoThread extends Thread {

		@Override
		public void run() {
			isDecodeVideoing = true;
			try
			{
				AvcDecoder avcDecoder = new AvcDecoder(VideoManager.this, 640, 480, FrameRate, SurfaceHolder_play.getSurface());
				while (isPlaying)
				{
					try
					{
						Log.e("DecodeVideoThread", "codeDataQueue.size:"+codeDataQueue.size());
						byte[] data = codeDataQueue.poll(50, TimeUnit.MILLISECONDS);
						Log.e("DecodeVideoThread", "data:"+data);
						if(data != null) {
							Log.e("DecodeVideoThread", "decodeH264:"+data.length);
							avcDecoder.decodeH264(data);
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				if(avcDecoder != null)
				{
					avcDecoder.close();
				}
				Log.e("DecodeVideoThread", "end");
			}
			catch(Exception e)
			{
				Log.e("DecodeVideoThread", e.getMessage());
			}
			isDecodeVideoing = false;
		}
	}

	// Each call consumes at most one pending screenshot. The frame is written as a quality-100
	// JPEG named from the account and a second-resolution timestamp, and a sound is played when it
	// is saved.
	public void handleDecodedYuvData(byte[] data, int picture_width, int picture_height, int colorFormat)
	{
		Log.e("handleDecodedYuvData", "ScreenShotNumber:"+ScreenShotNumber);
		if(ScreenShotNumber > 0)
		{
			ScreenShotNumber --;
			YuvImage yuvImage = new YuvImage(data, colorFormat, picture_width, picture_height, null);
			try
			{
				String time = CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance());
				FileOutputStream fileOutputStream = new FileOutputStream(Config.PicturePath + "/" + mainView.getService().GetAccount() + "-" + time + ".jpg");
				yuvImage.compressToJpeg(new Rect(0, 0, picture_width, picture_height), 100, fileOutputStream);
				fileOutputStream.close();
				mainView.playVoice(25);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// The decoder thread notices the cleared flag within one poll and closes the decoder. Clearing
	// the reorder list and loss cache stops packets from the old stream affecting the next one.
	public void realStopVideoPlay() {
		Log.e("stopVideoPlay", "isPlaying:"+isPlaying);
		if(isPlaying)
		{
			isPlaying = false;
			codeDataQueue.clear();
			codeDataSortList.clear();
			lossSeqNumberCache.clear();
		}
	}

	// Packets of 12 bytes or fewer hold no payload and are ignored. Each packet is sorted into the
	// list, and once five are held the first one is removed and unpacked, so four packets always
	// stay buffered for reordering. When a frame completes, its bytes are copied out and naulpos
	// is reset for the next frame.
	public void playH264Data(byte[] data){
		if(data != null)
		{
			Log.e("playH264Data", "isPlaying:" + isPlaying);
			Log.e("playH264Data", "data:" + data.length);
			if(isPlaying) {
				try {
					if (data.length > 12) {
						Log.i("testpack", "data:" + data.length);
						codeDataSortList.add(data);
						Collections.sort(codeDataSortList, myVideoStreamComparator);
						Log.e("playH264Data", "codeDataSortList:" + codeDataSortList.size());
						if (codeDataSortList.size() >= VideoManager.CodeDataCacheSize) {
							data = codeDataSortList.get(0);
							codeDataSortList.remove(0);
							boolean isFinished = unpackH264(data, data.length);
							Log.e("playH264Data", "unpackH264 isFinished:" + isFinished);
							if (isFinished) {
								byte[] h264Data = Arrays.copyOfRange(naulbuf, 0, naulpos);
								naulpos = 0;
								Log.e("testpack", "h264Data:" + h264Data.length);
								boolean result = codeDataQueue.offer(h264Data);
								Log.e("playH264Data", "codeDataQueue.offer:" + result);
								// A full-screen preview is shrunk back to the small size once
								// remote frames arrive, unless minimize or maximized-preview mode
								// asks to keep the current layout.
								if (!isMinimizeMode && !isMaximizePreviewMode) {
									Log.e("resizePreviewSurfaceView", "begin");
									boolean isPreviewVideoFullScreen = false;
									Log.e("playH264Data", "LayoutParams_preview width:" + lastPreviewWidth);
									if (lastPreviewWidth == LayoutParams.MATCH_PARENT) {
										isPreviewVideoFullScreen = true;
									}
									if (isPreviewVideoFullScreen) {
										normalPreviewSurfaceView();
									}
									Log.e("resizePreviewSurfaceView", "end");
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("playH264Data", "Exception\uff1a" + e.getMessage());
				}
			}
		}
	}

	// Finds sequence gaps next to addData, which must be an element of datas, matched by
	// reference. Its neighbours are read at byte offset 2 of each packet. The first element is
	// compared with the next one, the last with the previous one, and any other with both. Gaps of
	// 2 to 29 are listed, for example 50 then 53 yields 51 and 52. A list with fewer than two
	// packets yields nothing.
	public static ArrayList<Short> getLossSeqNumbers(ArrayList<byte[]> datas, byte[] addData, String tag) {
		Log.e(tag, "getLossSeqNumbers begin");
		ArrayList<Short> lossSeqNumbersArrayList = new ArrayList<Short>();
		if(datas.size() > 1) {
			int addDataIndex = datas.indexOf(addData);
			if (addDataIndex == 0) {
				short begin = ByteUtil.byte2Short(datas.get(0), 2);
				short end = ByteUtil.byte2Short(datas.get(1), 2);
				Log.e(tag, "begin:" + (begin + 1));
				Log.e(tag, "end:" + (end - 1));
				int difference = end - begin;
				if (difference > 1 && difference < VideoManager.LossSeqNumberDifferenceLimit) {
					for (short i = (short) (begin + 1); i < end; ++i) {
						lossSeqNumbersArrayList.add(i);
					}
				}
			} else if (addDataIndex == datas.size() - 1) {
				short begin = ByteUtil.byte2Short(datas.get(datas.size() - 2), 2);
				short end = ByteUtil.byte2Short(datas.get(datas.size() - 1), 2);
				Log.e(tag, "begin:" + (begin + 1));
				Log.e(tag, "end:" + (end - 1));
				int difference = end - begin;
				if (difference > 1 && difference < VideoManager.LossSeqNumberDifferenceLimit) {
					for (short i = (short) (begin + 1); i < end; ++i) {
						lossSeqNumbersArrayList.add(i);
					}
				}
			} else {
				short begin = ByteUtil.byte2Short(datas.get(addDataIndex - 1), 2);
				short end = ByteUtil.byte2Short(datas.get(addDataIndex), 2);
				Log.e(tag, "begin1:" + (begin + 1));
				Log.e(tag, "end1:" + (end - 1));
				int difference = end - begin;
				if (difference > 1 && difference < VideoManager.LossSeqNumberDifferenceLimit) {
					for (short i = (short) (begin + 1); i < end; ++i) {
						lossSeqNumbersArrayList.add(i);
					}
				}
				begin = ByteUtil.byte2Short(datas.get(addDataIndex), 2);
				end = ByteUtil.byte2Short(datas.get(addDataIndex + 1), 2);
				Log.e(tag, "begin2:" + (begin + 1));
				Log.e(tag, "end2:" + (end - 1));
				difference = end - begin;
				if (difference > 1 && difference < VideoManager.LossSeqNumberDifferenceLimit) {
					for (short i = (short) (begin + 1); i < end; ++i) {
						lossSeqNumbersArrayList.add(i);
					}
				}
			}
		}
		if(lossSeqNumbersArrayList.size() > 0) {
			Log.e(tag, "lossSeqNumbersArrayList:" + lossSeqNumbersArrayList.size());
		}
		Log.e(tag, "getLossSeqNumbers end");
		return lossSeqNumbersArrayList;
	}

	// Sends each newly lost sequence number once. Numbers already in the cache are skipped. The
	// rest go out as an RTP header with payload type 98 and sequence 0, followed by a JSON array
	// such as [51,52].
	public void notifyLossSeqNumber(ArrayList<Short> lossSeqNumbers) {
		if (lossSeqNumbers.size() != 0) {
			Log.e("testloss", "notifyLossSeqNumber begin");
			Log.i("testloss", "lossSeqNumberCache:" + lossSeqNumberCache.size());
			// Trimming happens before new numbers are added, so the cache can exceed 500 until the
			// next call.
			if(lossSeqNumberCache.size() > lossSeqNumberCacheSize) {
				lossSeqNumberCache.subList(0, lossSeqNumberCache.size() - lossSeqNumberCacheSize).clear();
			}
			ArrayList<Short> firstLossSeqNumberList = new ArrayList<Short>();
			for(Short lossSeqNumber : lossSeqNumbers)
			{
				if(!lossSeqNumberCache.contains(lossSeqNumber))
				{
					firstLossSeqNumberList.add(lossSeqNumber);
					lossSeqNumberCache.add(lossSeqNumber);
				}
			}
			if(firstLossSeqNumberList.size() != 0) {
				RtpHeader rtpheader = new RtpHeader();
				rtpheader.setSeq_no((short) 0);
				rtpheader.setExtension((short) 0);
				rtpheader.setMarker((short) 0);
				rtpheader.setSsrc(0);
				rtpheader.setPayload((short) 98);
				rtpheader.setTimestamp((int) (System.currentTimeMillis() / 1000));
				byte[] rtpheaderbyte = rtpheader.TransferByte();
				String lossSeqNumberString = gson.toJson(firstLossSeqNumberList);
				Log.i("testloss", "lossSeqNumberString:" + lossSeqNumberString);
				byte[] data = lossSeqNumberString.getBytes();
				byte[] sendbuf = new byte[rtpheaderbyte.length + data.length];
				System.arraycopy(rtpheaderbyte, 0, sendbuf, 0, rtpheaderbyte.length);
				System.arraycopy(data, 0, sendbuf, rtpheaderbyte.length, data.length);
				mainView.SendVideoData(sendbuf);
				Log.e("testloss", "notifyLossSeqNumber end");
			}
		}
	}

	// Returns true when naulbuf holds a whole frame, which is up to naulpos. Packets under 14
	// bytes cannot carry the two fragmentation bytes and reset the frame. Type 28 is an H.264
	// fragmentation unit; bits 0x80 and 0x40 of its header mark the first and last fragment. The
	// low five bits of that header give the fragment's NAL type.
	public boolean unpackH264(byte[] data , int lens){
		if(data == null || lens < 14 || lens > data.length)
		{
			naulpos = 0;
			return false;
		}
		short netseq = ByteUtil.byte2Short(data, 2);
		byte fuindicator = data[12];
		byte fuheader = data[13];
		int nal=fuindicator & 0x1f;
		int flag=fuheader & 0xe0;
		// The mark flag is taken from the low bit of byte 1. The final return reports it as frame
		// completion.
		int ismark=data[1] & 0x01;
		Log.w("testpack", "netseq:" + netseq);
		short differ = (short)(netseq - lastSeq);
		if(differ > 1)
		{
			Log.e("testpack", "netseq:" + netseq + ",last:" + lastSeq + ",loss:" + (differ - 1));
		}
		lastSeq = netseq;
		// An I-frame start always restarts the buffer. A P start is accepted only straight after a
		// finished frame with the next sequence number. Middle and end fragments must follow a
		// start or middle of the same kind. After any rejection m_videostreamseq is not advanced,
		// so the rest of that frame keeps failing until a new I-frame start arrives.
		if(nal==28)
		{
			if(flag==128)
			{
				if(IsSPSPPS(fuheader))
				{
					Log.w("testpack", "I start");
					naulpos = 0;
					m_streamstatus=VideoStreamStatus.I_FRAME_START;
				}
				else{
					Log.w("testpack", "P start");
					if(m_streamstatus==VideoStreamStatus.I_FRAME_END || m_streamstatus==VideoStreamStatus.P_FRAME_END)
					{
						if((netseq-m_videostreamseq)!=1)
						{
							naulpos = 0;
							Log.w("testpack", "loss:reset");
							return false;
						}
					}
					else{
						naulpos = 0;
						Log.w("testpack", "reset");
						return false;
					}
					m_streamstatus=VideoStreamStatus.P_FRAME_START;
				}
				addNalu(data, lens, netseq);
			}
			else if(flag==64)
			{
				if(IsSPSPPS(fuheader))
				{
					Log.w("testpack", "I end");
					if(m_streamstatus==VideoStreamStatus.I_FRAME_START || m_streamstatus==VideoStreamStatus.I_FRAME_PUSHING)
					{
						if((netseq-m_videostreamseq)!=1)
						{
							naulpos = 0;
							Log.w("testpack", "loss:reset");
							return false;
						}
					}
					else{
						naulpos = 0;
						Log.w("testpack", "reset");
						return false;
					}
					m_streamstatus=VideoStreamStatus.I_FRAME_END;
				}
				else{
					Log.w("testpack", "P end");
					if(m_streamstatus==VideoStreamStatus.P_FRAME_START || m_streamstatus==VideoStreamStatus.P_FRAME_PUSHING)
					{
						if((netseq-m_videostreamseq)!=1)
						{
							naulpos = 0;
							Log.w("testpack", "loss:reset");
							return false;
						}
					}
					else{
						naulpos = 0;
						Log.w("testpack", "reset");
						return false;
					}
					m_streamstatus=VideoStreamStatus.P_FRAME_END;
				}
				addNalu(data, lens, netseq);
			}
			else //middle 
			{
				if(IsSPSPPS(fuheader))
				{
					Log.w("testpack", "I middle");
					if(m_streamstatus==VideoStreamStatus.I_FRAME_START || m_streamstatus==VideoStreamStatus.I_FRAME_PUSHING )
					{
						if((netseq-m_videostreamseq)!=1)
						{
							naulpos = 0;
							Log.w("testpack", "loss:reset");
							return false;
						}
					}
					else{
						naulpos = 0;
						Log.w("testpack", "reset");
						return false;
					}
					m_streamstatus=VideoStreamStatus.I_FRAME_PUSHING;
				}
				else{
					Log.w("testpack", "P middle");
					if(m_streamstatus==VideoStreamStatus.P_FRAME_START || m_streamstatus==VideoStreamStatus.P_FRAME_PUSHING )
					{
						if((netseq-m_videostreamseq)!=1)
						{
							naulpos = 0;
							Log.w("testpack", "loss:reset");
							return false;
						}
					}
					else{
						naulpos = 0;
						Log.w("testpack", "reset");
						return false;
					}
					m_streamstatus=VideoStreamStatus.P_FRAME_PUSHING;
				}
				addNalu(data, lens, netseq);
			}
		}
		else
		{
			// A non-fragmented packet is copied whole after the 12-byte header. Its type is read
			// at byte 16, four bytes into the payload, so the payload is expected to start with
			// four bytes ahead of the NAL header.
			if(lens < 17 || lens - 12 > naulbuf.length)
			{
				naulpos = 0;
				m_streamstatus=VideoStreamStatus.Frame_INIT;
				Log.w("testpack", "reset");
				return false;
			}
			if(IsSPSPPS(data[16]))
			{
				Log.w("testpack", "I nalu");
				m_streamstatus=VideoStreamStatus.I_FRAME_END;
			}
			else{
				Log.w("testpack", "P nalu");
				// A single P packet out of sequence is dropped without clearing naulpos or the
				// state.
				if((netseq-m_videostreamseq)!=1)
				{
					return false;
				}
				m_streamstatus=VideoStreamStatus.P_FRAME_END;
			}
			m_videostreamseq=netseq;
			System.arraycopy(data, 12, naulbuf, 0, lens - 12);
			naulpos = lens - 12;
		}
		if(m_streamstatus == VideoStreamStatus.Frame_INIT)
		{
			return false;
		}
		return ismark==1;
	}

	// Appends one fragment's payload, skipping the 12-byte header and the two fragmentation bytes,
	// then records the packet's sequence number. A fragment that would overrun naulbuf discards
	// the frame and returns the state to Frame_INIT. For example, with 99000 bytes held, a
	// 1514-byte packet adds 1500 bytes and overflows the 100000-byte buffer.
	public void addNalu(byte[] data , int lens, short netseq){
		Log.e("addNalu", "netseq:"+netseq);
		if(lens < 14 || lens > data.length || naulpos < 0 || lens - 14 > naulbuf.length - naulpos)
		{
			Log.w("testpack", "nalu too large:reset");
			naulpos = 0;
			m_streamstatus=VideoStreamStatus.Frame_INIT;
			return;
		}
		System.arraycopy(data, 14, naulbuf, naulpos, lens - 14);
		naulpos += lens - 14;
		m_videostreamseq=netseq;
		return;
	}

	public static boolean IsSPSPPS(byte type){
		int t= type & 0x1f;
		Log.e("testpack", "type:" + t);
		return t == 7 || t == 8 || t == 5;
	}

	// Gives the first camera facing the other way from the current one, or -1 if there is none.
	// The current camera is left unchanged.
	public int getConvertCameraId()
	{
		int cameraId = this.cameraId;
		int targetCameraId;
		if(isFrontCameraId(this.cameraId))
		{
			targetCameraId = getFirstBackCameraId();
		}
		else
		{
			targetCameraId = getFirstFrontCameraId();
		}
		int cameraCount = Camera.getNumberOfCameras();
		if(targetCameraId < 0 || targetCameraId >= cameraCount)
		{
			targetCameraId = -1;
		}
		return targetCameraId;
	}

	// Does nothing while a UVC camera is recording. The switch stops recording, waits for the
	// encoder thread and starts again with the new id. The flash is turned off when moving to a
	// front camera.
	public void convertCamera()
	{
		if(!uvcCameraManager.isRecording())
		{
			Log.e("convertCamera", "cameraId:"+cameraId);
			int targetCameraId;
			if(isFrontCameraId(cameraId))
			{
				targetCameraId = getFirstBackCameraId();
			}
			else
			{
				targetCameraId = getFirstFrontCameraId();
			}
			Log.e("convertCamera", "targetCameraId:"+targetCameraId);
			int cameraCount = Camera.getNumberOfCameras();
			if(targetCameraId >= 0 && targetCameraId < cameraCount)
			{
				cameraId = targetCameraId;
				realStopVideoRecord();
				if(isEncodeVideoing)
				{
					try {
						encodeVideoThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				realStartVideoRecord();
				mainView.setSwitchFlashVisibility(cameraId);
				if(isFrontCameraId(targetCameraId) && isFlashOn)
				{
					closeFlash();
				}
				Log.e("convertCamera", "finish");
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is copied before the buffer goes back to the camera, so the queued copy
		// cannot be overwritten before it is encoded.
		byte[] frame = data != null ? data.clone() : null;
		camera.addCallbackBuffer(data);
		handlePreviewFrame(frame);
	}

	// The bytes are copied out of the ByteBuffer before it is cleared. handlePreviewFrame is then
	// posted to the main handler, so UVC frames are queued from the main thread.
	class MyIFrameCallback implements IFrameCallback{
		@Override
		public void onFrame(final ByteBuffer frame) {
			final byte[] data = new byte[frame.remaining()];
			frame.get(data, 0, data.length);
			frame.clear();
			mainView.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Log.e("MyIFrameCallback", "data:"+data.length);
					handlePreviewFrame(data);
				}
			});
		}
	}

	// lastPreviewTime is updated even when not recording, which keeps the check timer from
	// restarting a stopped session. Frames arriving while isRecording is false, as during an
	// encoder restart, are dropped.
	public void handlePreviewFrame(byte[] data){
		Log.e("onPreviewFrame", "isRecording:"+isRecording);
		lastPreviewTime = System.currentTimeMillis();
		if(isRecording) {
			Log.e("onPreviewFrame", "time:"+System.currentTimeMillis());
			startCheckCameraTimer();
			++previewFrameRate;
			if(data != null)
			{
				Log.e("onPreviewFrame", "length:"+data.length);
				try
				{
					Log.e("onPreviewFrame", "begin offer");
					boolean result = rawDataQueue.offer(data);
					Log.e("rawDataQueue.offer", "result:"+result);
				}
				catch(Exception e)
				{
					Log.e("rawDataQueue.offer", e.getMessage());
				}
			}
			else
			{
				Log.e("onPreviewFrame", "data is null");
			}
		}
	}

	// The encoder gets a bitrate of width*height*1.5, for example 460800 for 640x480, plus the
	// previous seqNumber so numbering continues. Each frame is rotated, optionally saved as a
	// photo, converted to the encoder's colour format, watermarked and encoded.
	class EncodeVideoThread extends Thread {
		@Override
		public void run() {
			isEncodeVideoing = true;
			try {
				AvcEncoder avcEncoder = new AvcEncoder(VideoManager.this, width,
						height, FrameRate, (int) (width * height * 1.5F), previewFormat, cameraId, orientation, seqNumber);
				int colorFormat = avcEncoder.getColorFormat();
				while (isRecording) {
					Log.e("EncodeVideoThread", "rawDataQueue size:"+rawDataQueue.size());
					byte[] data = rawDataQueue.poll(50, TimeUnit.MILLISECONDS);
					if (avcEncoder != null && data != null) {
						Log.e("EncodeVideoThread", "offerEncoder:" + data.length);
						Log.e("EncodeVideoThread", "begin:" + System.currentTimeMillis());
						Log.e("offerEncoder", "YUV420Rotate:" + orientation);
						// With no rotation, rotateYuv420 is pointed at the frame array itself
						// rather than copied into, so later writes to it change that frame.
						if (orientation == 90) {
							YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 90);
						} else if (orientation == 180) {
							YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 180);
						} else if (orientation == 270) {
							YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 270);
						} else {
							rotateYuv420 = data;
						}
						// A 90 or 270 degree rotation swaps the dimensions, so a 640x480 frame
						// becomes 480x640.
						int picture_width = width;
						int picture_height = height;
						if(orientation == 90 || orientation == 270) {
							picture_width = height;
							picture_height = width;
						}
						Log.e("offerEncoder", "TakePhotoNumber:" + TakePhotoNumber);
						// The photo's watermark is drawn at the top left of the same array that is
						// converted next. That frame's encoded copy therefore also carries it.
						if(TakePhotoNumber > 0) {
							--TakePhotoNumber;
							String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
							videoWatermarkYuv = getWatermarkYuv(WaterMarkWidth, WaterMarkHeight, mainView.getString(R.string.account)+":"+mainView.getAccount(), mainView.getString(R.string.name)+":"+mainView.getName(),
									time, WaterMarkTextSize, WaterMarkX, WaterMarkY, WaterMarkTextHeight, WaterMarkTextBottom);
							YuvUtils.addWatermark(rotateYuv420, picture_width, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, 0);
							YuvImage yuvImage = new YuvImage(rotateYuv420, previewFormat, picture_width, picture_height, null);
							try
							{
								String path = getPhotoPathName();
								FileOutputStream fileOutputStream = new FileOutputStream(path);
								yuvImage.compressToJpeg(new Rect(0, 0, picture_width, picture_height), 100, fileOutputStream);
								fileOutputStream.close();
								mainView.playVoice(25);
								mainView.notifyTakePicture(path);
							}
							catch(IOException e) {
								e.printStackTrace();
							}
						}
						if(previewFormat == ImageFormat.NV21)
						{
							if(colorFormat == 19) {
								//yuv420 === yuv yyyyyyyy uu vv
								Log.e("offerEncoder", "NV21ToI420");
								YuvUtils.YUVNV21ToI420(rotateYuv420, yuv420, width, height);
							}
							else if(colorFormat == 21) {
								//nv12 === yuv yyyyyyyy uv uv
								Log.e("offerEncoder", "NV21ToNV12");
								YuvUtils.YUVNV21ToNV12(rotateYuv420, yuv420, width, height);
							}
							if(isFrontCameraId && (Build.MODEL.equals("DSJ-HISZ2A1") || (uvcCameraManager.isRecording() && uvcCameraManager.getManufacturerName().equals("2M WebCam")))) {
								Log.e("offerEncoder", "NV21Mirror");
								YuvUtils.YUVNV21Mirror(yuv420, width, height);
							}
						} else
						if(previewFormat == ImageFormat.YV12)
						{
							if(colorFormat == 19) {
								//yuv420 === yuv yyyyyyyy uu vv  y u v
								Log.e("offerEncoder", "YV12ToI420");
								YuvUtils.YUVYV12ToI420(rotateYuv420, yuv420, width, height);
							}
							else if(colorFormat == 21) {
								//nv12 === yuv yyyyyyyy uv uv
								Log.e("offerEncoder", "YV12ToNV12");
								YuvUtils.YUVYV12ToNV12(rotateYuv420, yuv420, width, height);
							}
						}
						Log.e("offerEncoder", "Watermark");
						// The watermark bitmap is rebuilt at most once per second, and frames
						// within the same second reuse it. It sits at the bottom left: y =
						// picture_height - WaterMarkHeight - WaterMarkBottom, for example 480 - 70
						// - 15 = 395.
						long now_second = System.currentTimeMillis()/1000;
						if(now_second - lastWatermarkTime > 0) {
							lastWatermarkTime = now_second;
							String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
							videoWatermarkYuv = getWatermarkYuv(WaterMarkWidth, WaterMarkHeight, mainView.getString(R.string.account)+":"+mainView.getAccount(), mainView.getString(R.string.name)+":"+mainView.getName(),
									time, WaterMarkTextSize, WaterMarkX, WaterMarkY, WaterMarkTextHeight, WaterMarkTextBottom);
						}
						YuvUtils.addWatermark(yuv420, picture_width, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, picture_height - WaterMarkHeight - WaterMarkBottom);
						avcEncoder.offerEncoder(yuv420);
						Log.e("EncodeVideoThread","end:"+System.currentTimeMillis());
					}

				}
				// The last sequence number is saved before closing, so the next encoder continues
				// from it.
				seqNumber = avcEncoder.getEndSeq();
				avcEncoder.close();
			}
			catch(Exception e)
			{
				Log.e("EncodeVideoThread", e.getMessage());
			}
			isEncodeVideoing = false;
		}
	}

	// One device model is always reported as having no front camera. Otherwise the lowest-index
	// front-facing camera is returned, or -1.
	public static int getFirstFrontCameraId(){
		if(Build.MODEL.equals("instk8735_6ttb_c"))
		{
			return -1;
		}
		else {
			int cameraCount = Camera.getNumberOfCameras();
			Log.e("getFirstBackCameraId", "cameraCount:" + cameraCount);
			for (int i = 0; i < cameraCount; i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Log.e("getFirstBackCameraId", "return:" + i);
					return i;
				}
			}
			Log.e("getFirstBackCameraId", "return:" + -1);
			return -1;
		}
	}

	public static boolean HasFrontAndBackCamera(){
		return getFirstFrontCameraId() >= 0 && getFirstBackCameraId() >= 0;
	}

	public static int getFirstBackCameraId(){
		int cameraCount = Camera.getNumberOfCameras();
		Log.e("getFirstBackCameraId", "cameraCount:"+cameraCount);
		for(int i = 0; i < cameraCount; i++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				Log.e("getFirstBackCameraId", "return:"+i);
				return i;
			}
		}
		Log.e("getFirstBackCameraId", "return:"+-1);
		return -1;
	}

	// Returns the second back-facing camera, or the only one if there is just one, or -1 if there
	// is none.
	public static int getSecondBackCameraId(){
		int cameraCount = Camera.getNumberOfCameras();
		int num = 0;
		int cameraId = -1;
		for(int i = 0; i < cameraCount; i++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				cameraId = i;
				num++;
				if(num == 2)
				{
					return cameraId;
				}
			}
		}
		return cameraId;
	}

	// Maps the display's Surface rotation constant to degrees. Any other value gives 0.
	public static int getDisplayRotation(Activity activity){
		int result = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation)
		{
			case Surface.ROTATION_0: result = 0; break;
			case Surface.ROTATION_90: result = 90; break;
			case Surface.ROTATION_180: result = 180; break;
			case Surface.ROTATION_270: result = 270; break;
		}
		return result;
	}

	// A front camera uses (sensor + display) % 360, mirrored as (360 - r) % 360; for example 270
	// at rotation 0 gives 90. A back camera uses (sensor - display + 360) % 360; for example 90 at
	// rotation 90 gives 0. Some device models and one build type override the result.
	public static int getCameraDisplayOrientation(Activity activity, int cameraId){
		int result = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		int degrees = getDisplayRotation(activity);
		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
			if(Build.MODEL.equals("c3705_37t_66_n"))
			{
				result = 0;
			}
			else if(Build.MODEL.equals("DSJ-HISZ2A1"))
			{
				result = 180;
			}
		}
		else
		{
			result = (cameraInfo.orientation - degrees + 360) % 360;
			if(Build.MODEL.equals("PTM9200")
			|| Build.MODEL.equals("DSJ-HISZ2A1")
			|| Build.MODEL.equals("5V")
			|| Build.MODEL.equals("PTMZ01")
			|| Config.VersionType == Config.VERSION_zfy_jy
			|| Build.MODEL.equals("DSJ-5S")
			|| Build.MODEL.equals("s700"))
			{
				result = 0;
			}
		}
		if(Build.MODEL.equals("DSJ"))
		{
			result = 0;
		}
		return result;
	}

	// Sensor orientation with per-model overrides. The encoder thread uses this value as the
	// rotation applied to outgoing frames.
	public static int getCameraOrientation(int cameraId){
		int result = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		result = cameraInfo.orientation;
		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			if(Build.MODEL.equals("c3705_37t_66_n"))
			{
				result = 0;
			}
			else if((Build.MODEL.equals("DSJ-HISZ2A1")))
			{
				result = 180;
			}
		}
		else
		{
			if(Build.MODEL.equals("PTM9200")
			|| Build.MODEL.equals("DSJ-HISZ2A1")
			|| Build.MODEL.equals("5V")
			|| Config.VersionType == Config.VERSION_zfy_jy
			|| Build.MODEL.equals("DSJ-5S")
			|| Build.MODEL.equals("s700"))
			{
				result = 0;
			}
		}
		if(Build.MODEL.equals("PTMZ01")
		|| Build.MODEL.equals("DSJ"))
		{
			result = 0;
		}
		return result;
	}

	// Shrinks the remote view to one pixel and fills the screen with the local preview.
	public void showPreviewOnly() {
		Log.e(TAG, "showPreviewOnly");
		minimizePlaySurfaceView();
		enlargePreviewSurfaceView();
	}

	public void normalSurfaceView() {
		Log.e(TAG, "normalSurfaceView");
		normalPreviewSurfaceView();
		enlargePlaySurfaceView();
	}

	// Full-screen sizes are recorded, so changeToLastSurfaceViewSize and playH264Data can tell
	// what the preview showed last.
	public void enlargePreviewSurfaceView() {
		ViewGroup.LayoutParams LayoutParams_preview = SurfaceView_preview.getLayoutParams();
		LayoutParams_preview.width = LayoutParams.MATCH_PARENT;
		LayoutParams_preview.height = LayoutParams.MATCH_PARENT;
		SurfaceView_preview.setLayoutParams(LayoutParams_preview);
		lastPreviewWidth = LayoutParams.MATCH_PARENT;
		lastPreviewHeight = LayoutParams.MATCH_PARENT;
		Log.e(TAG, "enlargePreviewSurfaceView");
	}

	public void enlargePlaySurfaceView() {
		ViewGroup.LayoutParams LayoutParams_play = SurfaceView_play.getLayoutParams();
		LayoutParams_play.width = LayoutParams.MATCH_PARENT;
		LayoutParams_play.height = LayoutParams.MATCH_PARENT;
		SurfaceView_play.setLayoutParams(LayoutParams_play);
		lastPlayWidth = LayoutParams.MATCH_PARENT;
		lastPlayHeight = LayoutParams.MATCH_PARENT;
		Log.e(TAG, "enlargePlaySurfaceView");
	}

	// Minimizing does not record the size, so leaving minimize mode restores the size from before
	// it.
	public void minimizePlaySurfaceView() {
		ViewGroup.LayoutParams LayoutParams_play = SurfaceView_play.getLayoutParams();
		LayoutParams_play.width = 1;
		LayoutParams_play.height = 1;
		SurfaceView_play.setLayoutParams(LayoutParams_play);
		Log.e(TAG, "minimizePlaySurfaceView");
	}

	public void minimizePreviewSurfaceView() {
		ViewGroup.LayoutParams LayoutParams_preview = SurfaceView_preview.getLayoutParams();
		LayoutParams_preview.width = 1;
		LayoutParams_preview.height = 1;
		SurfaceView_preview.setLayoutParams(LayoutParams_preview);
		Log.e(TAG, "minimizePreviewSurfaceView");
	}

	// The small preview is 60 by 80 dp. It is also recorded as the last size.
	public void normalPreviewSurfaceView() {
		ViewGroup.LayoutParams LayoutParams_preview = SurfaceView_preview.getLayoutParams();
		LayoutParams_preview.width = mainView.getResources().getDimensionPixelOffset(R.dimen.dp60);
		LayoutParams_preview.height = mainView.getResources().getDimensionPixelOffset(R.dimen.dp80);
		SurfaceView_preview.setLayoutParams(LayoutParams_preview);
		lastPreviewWidth = mainView.getResources().getDimensionPixelOffset(R.dimen.dp60);
		lastPreviewHeight = mainView.getResources().getDimensionPixelOffset(R.dimen.dp80);
		Log.e(TAG, "normalPreviewSurfaceView");
	}

	public void minimizeSurfaceView() {
		Log.e(TAG, "minimizeSurfaceView");
		minimizePreviewSurfaceView();
		minimizePlaySurfaceView();
	}

	// Returns false unless a camera is open, even on the paths that do not use it. One model
	// switches the torch on camera "1" through CameraManager, another writes to a sysfs flash
	// node, and the rest set torch mode in the camera parameters.
	public boolean openFlash(){
		boolean result;
		try {
			if (camera != null) {
				if (Build.MODEL.equals("DSJ-HISZ2A1")) {
					CameraManager cameraManager = (CameraManager) mainView.getSystemService(Context.CAMERA_SERVICE);
					String cameraIdString = "1";
					cameraManager.setTorchMode(cameraIdString, true);
				}
				else if(Build.MODEL.equals("DSJ"))
				{
					AndroidUtil.writeToDevice(1, "/sys/devices/platform/zzx-misc/flash_stats");
				}
				else {
					Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
				isFlashOn = true;
				result = true;
			} else {
				result = false;
			}
		}
		catch (Exception e)
		{
			Log.e("openFlash", e.getMessage());
			result = false;
		}
		return result;
	}

	// Passes the level to HdaSdkClient. This class uses 0 for off and 30 for on.
	public void setM42NightVision(int number){
		Log.e("setM42NightVision", "number:"+number);
		HdaSdkClient.getInstance().hdaSetIrdaLightApi(number);
	}

	// Works like openFlash but turns the light off. It returns false when no camera is open or
	// when an exception occurs.
	public boolean closeFlash(){
		boolean result = false;
		try {
			if (camera != null) {
				if (Build.MODEL.equals("DSJ-HISZ2A1")) {
					CameraManager cameraManager = (CameraManager) mainView.getSystemService(Context.CAMERA_SERVICE);
					String cameraIdString = "1";
					cameraManager.setTorchMode(cameraIdString, false);
				}
				else if(Build.MODEL.equals("DSJ"))
				{
					AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/flash_stats");
				}
				else {
					Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
				isFlashOn = false;
				result = true;
			}
		}
		catch (Exception e)
		{
			Log.e("closeFlash", e.getMessage());
		}
		return result;
	}

	public boolean isFlashOn()
	{
		return isFlashOn;
	}

	// Always writes "ir-status". Status 0 and 1 also switch an IR motor node and the mono colour
	// effect for one build type, or the light level on one model. Other status values leave
	// isNightVisionOpen as it was. Returns true whenever a camera was open and no exception
	// occurred.
	public boolean setNightVision(int status)
	{
		boolean result = false;
		try {
			if (camera != null) {
				Parameters parameters = camera.getParameters();
				parameters.set("ir-status", status);
				camera.setParameters(parameters);
				if(Config.VersionType == Config.VERSION_zfy_jy)
				{
					if(status == 0)
					{
						AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/irmotor");
						Parameters param = camera.getParameters();
						param.setColorEffect(Parameters.EFFECT_NONE);
						camera.setParameters(param);
						isNightVisionOpen = false;
					}
					else if(status == 1)
					{
						AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/irmotor");
						Parameters param = camera.getParameters();
						param.setColorEffect(Parameters.EFFECT_MONO);
						camera.setParameters(param);
						isNightVisionOpen = true;
					}
				}
				else
				if(Build.MODEL.equals("s700"))
				{
					if(status == 0)
					{
						setM42NightVision(0);
						isNightVisionOpen = false;
					}
					else if(status == 1)
					{
						setM42NightVision(30);
						isNightVisionOpen = true;
					}
				}
				result = true;
			} else {
				result = false;
			}
		}
		catch (Exception e)
		{
			Log.e("setNightVision", e.getMessage());
		}
		return result;
	}

	// Turns the IR hardware off without a camera, which lets the constructor call it before any
	// camera is open.
	public void closeNightVision()
	{
		if(Config.VersionType == Config.VERSION_zfy_jy) {
			AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/irmotor");
		}
		else
		if(Build.MODEL.equals("s700"))
		{
			setM42NightVision(0);
		}
		isNightVisionOpen = false;
	}

	// For a front camera the new rotation is sensor minus ori, with 360 added if negative; for
	// example 0 - 90 gives 270. For a back camera it is sensor plus ori. An id that is neither
	// keeps the current value. A change restarts only the encoder thread; the camera keeps
	// running, and frames arriving meanwhile are dropped. One model ignores these updates.
	public void updateOrientation(int ori){
		if(!Build.MODEL.equals("DSJ-HISZ2A1"))
		{
			Log.e("updateOrientation", "orientation:" + ori);
			int newOrientation = orientation;
			if (isFrontCameraId(cameraId)) {
				newOrientation = getCameraOrientation(cameraId) - ori;
				if (newOrientation < 0) {
					newOrientation = 360 + newOrientation;
				}
			} else if (isBackCameraId(cameraId)) {
				newOrientation = getCameraOrientation(cameraId) + ori;
				// The sum can reach 450 or more, for example 270 + 270 = 540, so 360 is taken off
				// any sum of 360 or more.
				if (newOrientation >= 360) {
					newOrientation -= 360;
				}
			}
			if (newOrientation != orientation) {
				Log.e("updateOrientation", "newOrientation:" + newOrientation);
				orientation = newOrientation;
				// restart the encoder so it picks up the new rotation
				if (isRecording) {
					isRecording = false;
					if(isEncodeVideoing)
					{
						try {
							encodeVideoThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isRecording = true;
					encodeVideoThread = new EncodeVideoThread();
					encodeVideoThread.setPriority(10);
					encodeVideoThread.start();
				}
			}
		}
	}

	// Returns an empty list when no android Camera is open.
	public ArrayList<Resolution> getSupportedPreviewSizes(){
		ArrayList<Resolution> previewSizes = new ArrayList<Resolution>();
		if(camera != null)
		{
			Parameters parameters = camera.getParameters();
			List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
			for(Camera.Size size : supportedPreviewSizes)
			{
				Resolution resolution = new Resolution();
				resolution.width = size.width;
				resolution.height = size.height;
				previewSizes.add(resolution);
			}
		}
		return previewSizes;
	}

	// Only acts while recording. A request for height 360 falls back to 320 when 360 is not
	// offered. Only failure is reported, through SendResolutionAck(-1).
	public void updateResolution(int resolution)
	{
		if(isRecording)
		{
			boolean setSuccess;
			if(uvcCameraManager.isRecording())
			{
				setSuccess = realUpdateResolutionUVC(resolution);
				if(!setSuccess && resolution == 360)
				{
					setSuccess = realUpdateResolutionUVC(320);
				}
			}
			else
			{
				setSuccess = realUpdateResolution(resolution);
				if(!setSuccess && resolution == 360)
				{
					setSuccess = realUpdateResolution(320);
				}
			}
			if(!setSuccess)
			{
				mainView.getService().SendResolutionAck(-1);
			}
		}
	}

	// Restarts recording only when some preview size has exactly the requested height. The restart
	// still caps chat, monitor and upload sessions at 720.
	public boolean realUpdateResolution(int resolution){
		boolean setSuccess = false;
		if(camera != null)
		{
			Parameters parameters = camera.getParameters();
			List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
			for(Camera.Size size : supportedPreviewSizes)
			{
				if(size.height == resolution)
				{
					preferredResolution = resolution;
					realStopVideoRecord();
					if(isEncodeVideoing)
					{
						try {
							encodeVideoThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					realStartVideoRecord();
					setSuccess = true;
					break;
				}
			}
		}
		return setSuccess;
	}

	// Works like realUpdateResolution but checks the UVC camera's size list.
	public boolean realUpdateResolutionUVC(int resolution){
		boolean setSuccess = false;
		if(UVCCameraManager.getUVCCamera() != null)
		{
			List<Size> supportedPreviewSizes = UVCCameraManager.getUVCCamera().getSupportedSizeList();
			for(Size size : supportedPreviewSizes)
			{
				if(size.height == resolution)
				{
					preferredResolution = resolution;
					realStopVideoRecord();
					if(isEncodeVideoing)
					{
						try {
							encodeVideoThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					realStartVideoRecord();
					setSuccess = true;
					break;
				}
			}
		}
		return setSuccess;
	}

	public int[] getCurrentWidthAndHeight()
	{
		return new int[]{width, height};
	}

	// Keeps the first size with the smallest height. Strict comparison means a later size of equal
	// height does not replace it.
	public Camera.Size getMinSupportedPreviewSize(Parameters parameters){
		Camera.Size minSize = null;
		List<Camera.Size> SupportedPreviewSizes = parameters.getSupportedPreviewSizes();
		for(Camera.Size size : SupportedPreviewSizes)
		{
			if(minSize == null || size.height < minSize.height)
			{
				minSize = size;
			}
		}
		Log.e("getMinSupportedPreviewSize", "width:"+minSize.width+",height:"+minSize.height);
		return minSize;
	}

	// An invalid id, such as the unset -1, makes getCameraInfo throw, and that is reported as not
	// front-facing.
	public static boolean isFrontCameraId(int cameraId){
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		catch(Exception e)
		{
			return false;
		}
    }

	public static boolean isBackCameraId(int cameraId){
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	// A null bitmap gives null. Otherwise the pixels are read row by row and converted into a
	// w*h*3/2 buffer.
	public static byte[] getYUVByBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int size = width * height;

		int pixels[] = new int[size];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		byte[] data = new byte[getYuvBufferSize(width, height)];
		YuvUtils.rgb2YCbCr420(pixels, data, width, height);
		return data;
	}

	// Chroma is written U then V, interleaved after the luma plane, with one pair per 2x2 block at
	// row i>>1 and column j&~1. The four pixels of a block write the same pair, so the last one
	// written wins. For a 4x2 image, luma fills bytes 0 to 7 and chroma 8 to 11.
	public static byte[] rgb2YCbCr420(int[] pixels, int width, int height) {
		int len = width * height;
		// yuv格式数组大小，y亮度占len长度，u,v各占len/4长度。
		byte[] yuv = new byte[len * 3 / 2];
		int y, u, v;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// 屏蔽ARGB的透明度值
				int rgb = pixels[i * width + j] & 0x00FFFFFF;
				// 像素的颜色顺序为bgr，移位运算。
				int r = rgb & 0xFF;
				int g = (rgb >> 8) & 0xFF;
				int b = (rgb >> 16) & 0xFF;
				// 套用公式
				y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
				// 调整
				y = (y < 16) ? 16 : ((y > 255) ? 255 : y);
				u = (u < 0) ? 0 : ((u > 255) ? 255 : u);
				v = (v < 0) ? 0 : ((v > 255) ? 255 : v);
				// 赋值
				yuv[i * width + j] = (byte) y;
				yuv[len + (i >> 1) * width + (j & ~1) + 0] = (byte) u;
				yuv[len + +(i >> 1) * width + (j & ~1) + 1] = (byte) v;
			}
		}
		return yuv;
	}


	/**
	 * 
	 * 获取图像大小
	 * @param width 图像宽
	 * @param height 图像高
	 * 
	 */
	public static int getYuvBufferSize(int width, int height) {
		// Luma needs width*height bytes and the two quarter-size chroma planes half that again;
		// for example 640x480 gives 460800. Integer division truncates odd products.
		return width * height * 3 / 2;
	}


	// The bitmap is recycled right after conversion, since only the YUV bytes are kept.
	public byte[] getWatermarkYuv(int markWidth, int markHeight, String line1, String line2, String line3,
			int textSize, int x, int y, int textHeight, int textBottom) {
		Bitmap bitmap = getVideoWatermark(markWidth, markHeight, line1, line2, line3,
				textSize, x, y, textHeight, textBottom);
		byte[] videoWatermarkYuv = VideoManager.getYUVByBitmap(bitmap);
		bitmap.recycle();
		return videoWatermarkYuv;
	}

	// Copies luma only into the top-left corner of data, one byte at a time. Bytes equal to the
	// background value 16 are skipped, so only text pixels overwrite the frame.
	public void addWatermark(byte[] data, int width, byte[] videoWatermarkYuv, int markWidth, int markHeight) {
		int j = 0;
		int startY = 0;
		int startX = 0;
		for (int i = startY; i < markHeight + startY; i++) {
			for(int c = 0; c < markWidth; ++c) {
				if(videoWatermarkYuv[j * markWidth + c] != 16 && videoWatermarkYuv[j * markWidth + c] != 128) {
					System.arraycopy(videoWatermarkYuv, j * markWidth + c, data, i * width + startX + c, 1);
				}
			}
			j++;
		}
	}

	// Draws three white lines on a transparent bitmap with baselines at
	// k*(textHeight+textBottom)+10. With the 480 tier (15 and 5) these are 30, 50 and 70, the last
	// one on the bottom edge of a 70-pixel mark.
	public Bitmap getVideoWatermark(int width, int height, String line1, String line2, String line3,
									int textSize, int x, int y, int textHeight, int textBottom)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		canvas.drawText(line1, x, textHeight + textBottom + 10, paint);
		canvas.drawText(line2, x, (textHeight + textBottom) * 2 + 10, paint);
		canvas.drawText(line3, x, (textHeight + textBottom) * 3 + 10, paint);
		return bitmap;
	}

	public void setBitmapBGColor(Bitmap bitmap, int color)
	{
		for(int i = 0; i < bitmap.getWidth(); i++)
		{
			for(int j = 0; j < bitmap.getHeight(); j++)
			{
				bitmap.setPixel(i, j, color);
			}
		}
	}

	// Only a 1080-high session reacts; it posts a drop to 720 onto the main handler.
	public void handleEncodeError(){
		if(height == 1080)
		{
			mainView.getHandler().post(new Runnable() {
				@Override
				public void run() {
					updateResolution(720);
				}
			});
		}
	}

	// Recording starts when the preview surface is created. Destroying it nulls the holder, so
	// realStartVideoRecord returns -2 until the surface is created again.
	private PreviewSurfaceHolderCallback previewSurfaceHolderCallback = new PreviewSurfaceHolderCallback();

	class PreviewSurfaceHolderCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			Log.e("PreviewSurfaceHolderCallback", "surfaceChanged");
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			Log.e("PreviewSurfaceHolderCallback", "surfaceCreated");
			SurfaceHolder_preview = arg0;
			realStartVideoRecord();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			Log.e("PreviewSurfaceHolderCallback", "surfaceDestroyed");
			SurfaceHolder_preview = null;
		}

	}

	// Playback starts when the play surface is created. A destroyed surface nulls the holder, so
	// realStartVideoPlay returns -2 until it comes back.
	private PlaySurfaceHolderCallback playSurfaceHolderCallback = new PlaySurfaceHolderCallback();

	class PlaySurfaceHolderCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			Log.e("PlaySurfaceHolderCallback", "surfaceChanged");
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			Log.e("PlaySurfaceHolderCallback", "surfaceCreated");
			SurfaceHolder_play = arg0;
			realStartVideoPlay();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			Log.e("PlaySurfaceHolderCallback", "surfaceDestroyed");
			SurfaceHolder_play = null;
		}
	}

	public boolean currentIsFrontCameraId(){
		// Camera id 0 counts as well; the unset id -1 is never reported as front.
		return cameraId >= 0 && isFrontCameraId(cameraId);
	}

	public int getCameraId()
	{
		return cameraId;
	}

	public boolean isNightVisionOpen()
	{
		return isNightVisionOpen;
	}

	// Reacts only during video status 3, outside minimize mode, and for landscape output. On the
	// main handler it shows the normal-size switch when VideoFullScreen is set. Otherwise it shows
	// the full-size switch and fits the view to the video's aspect.
	public void handlePlayVideoFormat(MediaFormat outPutFormat) {
		Log.e("handlePlayVideoFormat", "begin");
		final int outWidth = outPutFormat.getInteger(MediaFormat.KEY_WIDTH);
		final int outHeight = outPutFormat.getInteger(MediaFormat.KEY_HEIGHT);
		final int colorFormat = outPutFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
		Log.e("handlePlayVideoFormat", "outWidth:" + outWidth);
		Log.e("handlePlayVideoFormat", "outHeight:" + outHeight);
		Log.e("handlePlayVideoFormat", "colorFormat:" + colorFormat);
		if(mainView.getVideoStatus() == 3 && !isMinimizeMode && outWidth > outHeight)
		{
			mainView.getHandler().post(new Runnable() {
				@Override
				public void run() {
					boolean VideoFullScreen = AndroidUtil.loadSharedPreferences(mainView, "VideoFullScreen", true);
					if(VideoFullScreen) {
						mainView.showNormalSizeSwitch();
					}
					else {
						mainView.showFullSizeSwitch();
						resizeSurfaceView(outWidth, outHeight);
					}
				}
			});
		}
		Log.e("handlePlayVideoFormat", "end");
	}

	// The height keeps the video's aspect at the view's current width; for example a 1080-wide
	// view and 640x480 video give 810. The change is applied only if it fits on screen and none is
	// already pending. The ratios are compared as exact floats.
	public void resizeSurfaceView(int outWidth, int outHeight) {
		if(mainView.getVideoStatus() == 3) {
			if (!hasPostSetPlayLayoutParams) {
				int realLastPlayWidth = SurfaceView_play.getWidth();
				int realLastPlayHeight = SurfaceView_play.getHeight();
				final float rate1 = (float) outWidth / outHeight;
				final float rate2 = (float) realLastPlayWidth / realLastPlayHeight;
				Log.e("handlePlayVideoFormat", "realLastPlayWidth:" + realLastPlayWidth);
				Log.e("handlePlayVideoFormat", "realLastPlayHeight:" + realLastPlayHeight);
				Log.e("handlePlayVideoFormat", "rate1:" + rate1);
				Log.e("handlePlayVideoFormat", "rate2:" + rate2);
				if (rate1 != rate2) {
					final int new_height = realLastPlayWidth * outHeight / outWidth;
					Log.e("handlePlayVideoFormat", "LayoutParams_play new height:" + new_height);
					int screenHeight = AndroidUtil.getScreenHeightPixels(mainView);
					Log.e("handlePlayVideoFormat", "LayoutParams_play screenHeight:" + screenHeight);
					if (new_height <= screenHeight) {
						hasPostSetPlayLayoutParams = true;
						mainView.getHandler().post(new Runnable() {
							@Override
							public void run() {
								hasPostSetPlayLayoutParams = false;
								ViewGroup.LayoutParams LayoutParams_play = SurfaceView_play.getLayoutParams();
								LayoutParams_play.height = new_height;
								SurfaceView_play.setLayoutParams(LayoutParams_play);
								lastPlayHeight = new_height;
							}
						});
					}
				}
			}
		}
	}

	// Restores both views to the sizes last recorded by the enlarge, normal and resize methods.
	public void changeToLastSurfaceViewSize() {
		ViewGroup.LayoutParams LayoutParams_preview = SurfaceView_preview.getLayoutParams();
		LayoutParams_preview.width = lastPreviewWidth;
		LayoutParams_preview.height = lastPreviewHeight;
		SurfaceView_preview.setLayoutParams(LayoutParams_preview);
		ViewGroup.LayoutParams LayoutParams_play = SurfaceView_play.getLayoutParams();
		LayoutParams_play.width = lastPlayWidth;
		LayoutParams_play.height = lastPlayHeight;
		SurfaceView_play.setLayoutParams(LayoutParams_play);
		Log.e(TAG, "changeSurfaceViewToLastSize");
	}

	public boolean isMinimizeMode() {
		return isMinimizeMode;
	}

	public void setMinimizeMode(boolean isMinimizeMode) {
		this.isMinimizeMode = isMinimizeMode;
		if(isMinimizeMode) {
			minimizeSurfaceView();
		}
		else {
			changeToLastSurfaceViewSize();
		}
	}

	// Toggles the preview between full screen and small. maximize mode is set when enlarging, so
	// playH264Data does not shrink the preview back.
	public void switchPreviewSurfaceView() {
		Log.e("switchPreviewSurfaceView", "LayoutParams_preview width:" + lastPreviewWidth);
		boolean isPreviewVideoFullScreen = false;
		if(lastPreviewWidth == LayoutParams.MATCH_PARENT) {
			isPreviewVideoFullScreen = true;
		}
		if(isPreviewVideoFullScreen) {
			normalPreviewSurfaceView();
			isMaximizePreviewMode = false;
		}
		else
		{
			enlargePreviewSurfaceView();
			isMaximizePreviewMode = true;
		}
	}

	public void resetMaximizePreviewMode()
	{
		isMaximizePreviewMode = false;
	}

	// Prefers the first front camera, then the first back camera. Returns -1 when neither exists.
	public int getPriorityFrontCameraId() {
		int id = getFirstFrontCameraId();
		if(id < 0) {
			id = getFirstBackCameraId();
		}
		return id;
    }

	// Photos go in an account-named upload folder under PicturePath, created if needed. Files are
	// named from the user's own name and a second-resolution time, so two photos in the same
	// second get the same path.
	public String getPhotoPathName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = dateFormat.format(new Date());
		String fileName = mainView.getService().GetSelfName() + "-" + time;
		String childPath = Config.PicturePath;
		childPath += ("/" + mainView.getService().GetAccount() + "-upload");
		CommonUtil.makeDir(childPath);
		String path = childPath + "/" + fileName + ".jpg";
		return path;
	}
}
