package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.entity.RtpHeader;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.MyRtpPacketComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FilenameFilter;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pocstub.Engine;
import pocstub.Peer;

/**
 * The video screen's jobs on Robolectric's camera, codec and audio shadows, with the engine stand-in on the other
 * side. The fake H.264 encoder answers each frame with a small IDR NAL; the AAC decoder passes data through.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
	static final List<String> decoded = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void devices() {
		decoded.clear();
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video/avc").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
						.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
						.setColorFormats(new int[] { 21 }).build()).build());
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 21, 64,
				(in, out) -> out.put(new byte[] { 0, 0, 0, 1, 0x65, 7 })));
		for (String type : new String[] { "video/avc", "audio/mp4a-latm" })
			ShadowMediaCodec.addDecoder(type, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
				decoded.add(type);
				out.put(in);
			}));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 16); // 8 kHz 16-bit mono in real time
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
	}

	/** The system creates the video screen's surfaces, and the camera delivers frames. */
	static void frames(MainView m, int count) {
		for (int id : new int[] { R.id.SurfaceView_preview, R.id.SurfaceView_play }) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) MainView.View_Video.findViewById(id))
					.getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
				callback.surfaceCreated(holder);
		}
		Camera camera = current(m);
		if (camera == null)
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		for (int i = 0; i < count; i++)
			shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
	}


	static byte[] rtp(int payload, int seq, int length) {
		RtpHeader header = new RtpHeader();
		header.setPayload((short) payload);
		header.setSeq_no((short) seq);
		header.setMarker((short) 1);
		byte[] data = new byte[length];
		System.arraycopy(header.TransferByte(), 0, data, 0, 12);
		data[16] = 0x65; // an IDR after its start code
		return data;
	}

	@Test
	public void videoCall() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		Peer.inviteVideo(1002, 480).get();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 2, 5000));
		MainView.View_Video.findViewById(R.id.Button_accept).performClick();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 3, 5000));
		frames(m, 4);
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "video") > 0, 5000));

		for (int seq = 1; seq <= 6; seq++) {
			PocEngine.ReceiveVideoData(rtp(96, seq, 40));
			PocEngine.ReceiveVideoData(rtp(0x20, seq, 12 + 320));
		}
		assertTrue(ProgramStart.await(() -> decoded.contains("video/avc") && decoded.contains("audio/mp4a-latm"), 5000));

		MainView.View_Video.findViewById(R.id.Button_hangUp).performClick();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 0, 5000));

		// this client calls Carol, who answers at once
		m.inviteVideo(1003);
		assertEquals(1, m.getVideoStatus());
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 3, 5000));
		m.hangUp(null);
		assertEquals(0, m.getVideoStatus());
		p.stop();
	}
	/** The start asks for the overlay that the video screen and the floating buttons are shown on. */
	@Test
	public void overlayPermissionAsked() throws Exception {
		ProgramStart p = ProgramStart.online();
		p.main.windowFocusChanged(true);
		String asked = "";
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			asked += i.getAction() + " " + i.getData() + ";";
		assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:com.jaltatix;"));
		assertTrue(ShadowToast.showedToast(p.main.get().getString(R.string.needFloatPermission)));
		p.stop();
	}

	/** With the overlay allowed, the first video use after the start opens the camera; accept shows for a call alone. */
	@Test
	public void firstVideoOnOverlay() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		View accept = MainView.View_Video.findViewById(R.id.Button_accept);
		PocEngine.HandleVideoContent(0);
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 4 && MainView.View_Video.isShown(), 5000));
		assertFalse(accept.isShown());
		frames(m, 1);
		assertTrue(current(m) != null);
		m.hangUp(null);
		Peer.inviteVideo(1002, 480).get();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 2 && accept.isShown(), 5000));
		accept.performClick();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 3, 5000));
		frames(m, 4);
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "video") > 0, 5000));
		m.hangUp(null);
		p.stop();
	}

	@Test
	public void monitoredAndLiveUpload() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		PocEngine.HandleVideoContent(0);
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 4 && m.isMonitoring(), 5000));
		int sent = Engine.server.size();
		frames(m, 4);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// with no call peer, the server keeps what is sent
		assertTrue(ProgramStart.await(() -> Engine.server.size() > sent, 5000));
		m.hangUp(null);
		assertEquals(0, m.getVideoStatus());

		// the upload resolution chosen on the settings page: 240 lines instead of 480
		Spinner resolution = (Spinner) MainView.View_Group.findViewById(R.id.Spinner_videoUploadResolution);
		assertEquals("480", resolution.getSelectedItem());
		resolution.setSelection(0);
		MainView.View_Group.findViewById(R.id.Button_uploadVideo).performClick();
		assertEquals(5, m.getVideoStatus());
		assertTrue(ProgramStart.await(() -> ShadowToast.showedToast(m.getString(R.string.UploadingVideo)), 5000));
		int monitored = Engine.server.size();
		frames(m, 4);
		assertEquals(240, current(m).getParameters().getPreviewSize().height);
		assertTrue(m.IsUploadingVideo());
		assertTrue(ProgramStart.await(() -> Engine.server.size() > monitored, 5000));
		MainView.View_Group.findViewById(R.id.Button_uploadVideo).performClick();
		assertEquals(0, m.getVideoStatus());
		p.stop();
	}

	@Test
	public void localVideoRecording() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		FilenameFilter mine = (d, name) -> name.startsWith("1001-") && name.endsWith(".mp4");
		File[] before = new File(Config.VideoPath).listFiles(mine);
		p.poc().recordVideo();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 7 && m.IsRecordingVideo(), 5000));
		frames(m, 3);
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(m, "videoManager"), "camera");
		m.openFlash();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		PocEngine.NotifySetResolution((short) 240);
		assertTrue(ProgramStart.await(() -> ShadowCamera.getLastOpenedCameraId() == 0 && current(m).getParameters()
				.getPreviewSize().height == 240, 5000));
		PocEngine.NotifySwitchCamera();
		assertTrue(ProgramStart.await(() -> ShadowCamera.getLastOpenedCameraId() == 1, 5000));
		p.poc().markImportantVideo();
		assertTrue(ProgramStart.await(() -> ShadowToast.showedToast(m.getString(R.string.success)), 5000));
		p.poc().recordVideo();
		assertTrue(ProgramStart.await(() -> m.getVideoStatus() == 0, 5000));
		File[] videos = new File(Config.VideoPath).listFiles(mine);
		// 1001-<time>.mp4; Robolectric's codecs give the muxer formats it cannot take, so it stays empty
		assertEquals((before == null ? 0 : before.length) + 1, videos.length);
		p.stop();
	}

	static Camera current(MainView m) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(m, "videoManager"), "camera");
	}

	@Test
	public void takePicture() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		File dir = new File(Config.PicturePath, "1001-upload");
		String[] before = dir.list();
		p.poc().takePicture();
		ProgramStart.await(() -> false, 1700); // the camera settles before the picture
		frames(m, 2);
		assertTrue(ProgramStart.await(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(dir.getPath() + "/Alice-"), 5000));
		File picture = new File(ShadowToast.getTextOfLatestToast());
		// Robolectric's YuvImage writes no JPEG bytes, so the file is there but empty
		assertTrue(picture.exists() && picture.getName().endsWith(".jpg"));
		assertEquals((before == null ? 0 : before.length) + 1, dir.list().length);
		// the camera ran for the picture alone
		assertTrue(ProgramStart.await(() -> current(m) == null, 5000));
		assertEquals(0, m.getVideoStatus());
		p.stop();
	}

	@Test
	public void localAudioRecording() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		p.poc().recordAudio();
		assertTrue(ProgramStart.await(() -> m.isRecordingAudio(), 5000));
		Thread.sleep(600);
		p.poc().recordAudio();
		assertTrue(ProgramStart.await(() -> !m.isRecordingAudio(), 5000));
		File[] wavs = new File(Config.AudioPath).listFiles((d, name) -> name.startsWith("1001-") && name.endsWith(".wav"));
		assertEquals(1, wavs.length);
		byte[] wav = java.nio.file.Files.readAllBytes(wavs[0].toPath());
		assertTrue(wav.length > 44 + 1600);
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
		p.stop();
	}
	static File file(String dir, String name, long age) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(name.getBytes());
		}
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	static ListView list(int id) {
		ListView list = (ListView) MainView.ContentView.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void fileManagerAndUpload() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		File old = file(Config.VideoPath, "old.mp4", 600000);
		File newest = file(Config.VideoPath, "new.mp4", 0);
		File photo = file(Config.PicturePath, "photo.jpg", 0);
		File audio = file(Config.AudioPath, "audio.wav", 0);
		File document = file(Config.DocumentPath, "notes.txt", 0);
		MainView.View_Group.findViewById(R.id.Button_file).performLongClick();
		ProgramStart.await(() -> false, 300);
		ListView videos = (ListView) MainView.ContentView.findViewById(R.id.ListView_video);
		assertEquals(newest, videos.getAdapter().getItem(0));
		assertEquals(old, videos.getAdapter().getItem(videos.getAdapter().getCount() - 1));
		ViewPager tabs = (ViewPager) MainView.ContentView.findViewById(R.id.viewPager);
		tabs.setCurrentItem(3, false);
		assertEquals(document, list(R.id.ListView_document).getAdapter().getItem(0));
		tabs.setCurrentItem(2, false);
		ListView audios = list(R.id.ListView_audio);
		assertEquals(audio, audios.getAdapter().getItem(0));
		GridView photos = (GridView) MainView.ContentView.findViewById(R.id.GridView_photo);
		assertEquals(photo, photos.getAdapter().getItem(0));
		audios.performItemClick(audios.getChildAt(0), 0, 0);
		MainView.ContentView.findViewById(R.id.Button_action).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(ProgramStart.await(() -> MainView.ContentView.findViewById(R.id.ListView_upload) != null, 2000));
		ListView rows = list(R.id.ListView_upload);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(ProgramStart.await(() -> {
			shadowOf(rows).populateItems();
			return ((TextView) rows.getChildAt(0).findViewById(R.id.TextView_upload_status)).getText()
					.equals(m.getString(R.string.UploadSuccess));
		}, 20000));

		m.returnMainView();
		MainView.View_Group.findViewById(R.id.Button_file).performClick();
		ProgramStart.await(() -> false, 300);
		shadowOf(photos).populateItems();
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		assertTrue(MainView.ContentView.findViewById(R.id.ViewPager_photo) != null);
		p.stop();
	}

	@Test
	public void fileManagerBackArrowReturns() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView.View_Group.findViewById(R.id.Button_file).performClick();
		MainView.ContentView.findViewById(R.id.ImageView_fileBack).performClick();
		assertEquals(MainView.View_Group, MainView.ContentView);
		p.stop();
	}

	/** Received packets are sorted in sequence order across the sequence number's wrap. */
	@Test
	public void packetOrderAcrossSequenceWrap() {
		ArrayList<byte[]> packets = new ArrayList<>();
		for (int seq : new int[] { 32766, -32768, 32767, -32767 }) {
			packets.add(rtp(96, seq, 40));
			Collections.sort(packets, new MyRtpPacketComparator());
		}
		String order = "";
		for (byte[] packet : packets)
			order += ByteUtil.byte2Short(packet, 2) + " ";
		assertEquals("32766 32767 -32768 -32767 ", order);
	}

	@Test
	public void harmlessMistakes() throws Exception {
		ProgramStart p = ProgramStart.online();
		MainView m = p.main.get();
		// no camera: VideoManager opens none and takes no picture
		ShadowCamera.clearCameraInfo();
		File pictures = new File(Config.PicturePath, "1001-upload");
		int count = pictures.exists() ? pictures.list().length : 0;
		p.poc().takePicture();
		ProgramStart.await(() -> false, 1700);
		frames(m, 0);
		ProgramStart.await(() -> false, 500);
		assertTrue(current(m) == null && (pictures.exists() ? pictures.list().length : 0) == count);
		assertEquals(0, m.getVideoStatus());

		// upload with no file selected
		MainView.View_Group.findViewById(R.id.Button_file).performLongClick();
		View file = MainView.ContentView;
		Dialog before = ShadowDialog.getLatestDialog();
		file.findViewById(R.id.Button_action).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertTrue(MainView.ContentView == file);
		p.stop();
	}
}
