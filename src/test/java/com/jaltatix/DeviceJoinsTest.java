package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dorvodex.usbcamera.manager.UsbDeviceMgr;
import com.dorvodex.usbcamera.service.StartUvcService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.FangyuanUSBCameraManager;
import com.jaltatix.manager.UVCCameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import pocstub.Engine;
import pocstub.Peer;

/** The parts joined to their users: the USB body-camera recorder, the UVC camera, the speech-enhancement SDK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJoinsTest {

	static int logs(String msg) {
		int n = 0;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("com.jaltatix"))
			if (msg.equals(i.msg)) n++;
		return n;
	}

	static boolean logged(String msg) {
		return logs(msg) > 0;
	}

	/** The fangyuan build's video screen finds the recorder on the mount point the run names, and records on it. */
	@Test
	public void usbRecorder() throws Exception {
		File dcim = new File("/dev/shm/DCIM");
		System.setProperty("msccamera.mount", "/dev/shm");
		Config.VersionType = Config.VERSION_fangyuan;
		try {
			final ProgramStart p = ProgramStart.start("1001", "1234");
			Object video = ReflectionHelpers.getField(p.main.get(), "videoManager");
			final FangyuanUSBCameraManager recorder = ReflectionHelpers.getField(video, "fangyuanUSBCameraManager");
			assertTrue(recorder.isConnected());
			String started = "";
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
				started += i.getComponent().getClassName();
			assertTrue(started.contains(StartUvcService.class.getName()));
			// the record key starts it, and pressing it again stops it
			p.poc().recordVideo();
			assertTrue(ProgramStart.await(() -> p.main.get().getVideoStatus() == 7, 5000));
			VideoJobsTest.frames(p.main.get(), 0);
			assertTrue(ProgramStart.await(() -> UsbDeviceMgr.getInstance().GetVideoStatus(), 5000));
			// The recorder streams 1280x720 frames to the manager's callback.
			assertTrue(ProgramStart.await(() -> logged("FangyuanUSBCameraManager:frameCallback:14400"), 5000));
			p.poc().recordVideo();
			assertTrue(ProgramStart.await(() -> !UsbDeviceMgr.getInstance().GetVideoStatus(), 5000));
			assertEquals(1, dcim.list().length);
			assertTrue(dcim.list()[0].startsWith("VID"));
			// and its stream has ended
			int frames = logs("FangyuanUSBCameraManager:frameCallback:14400");
			ProgramStart.await(() -> false, 300);
			assertEquals(frames, logs("FangyuanUSBCameraManager:frameCallback:14400"));
			UsbDeviceMgr.getInstance().destroy();
			p.stop();
		} finally {
			Config.VersionType = 0;
			for (File f : dcim.listFiles()) f.delete();
			dcim.delete();
		}
	}

	/** A UVC camera plugged in while the video screen exists is opened. */
	@Test
	public void uvcCamera() throws Exception {
		ReflectionHelpers.setStaticField(UVCCameraManager.class, "instance", null);
		final ProgramStart p = ProgramStart.start("1001", "1234");
		UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
		config.setInterfaces(new UsbInterface[] {new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VIDEO, 1, 0)});
		UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 239, 2, 1, "Maker", "Camera", "1.0",
				new UsbConfiguration[] {config}, null, false, false, false, false, true).build(new IUsbSerialReader.Default());
		UsbManager usb = (UsbManager) p.poc().getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(camera, true);
		p.poc().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
		assertTrue(ProgramStart.await(() -> UVCCameraManager.getUVCCamera() != null, 5000));
		assertEquals("/dev/bus/usb/001/002", UVCCameraManager.getUVCCamera().getDevice().getDeviceName());
		// unplugged, it is released again
		shadowOf(usb).removeUsbDevice(camera);
		p.poc().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
		assertTrue(ProgramStart.await(() -> UVCCameraManager.getUVCCamera() == null, 5000));
		p.stop();
		// once the screen is gone, its USB watch is gone too: a camera plugged in then is left alone
		shadowOf(usb).addOrUpdateUsbDevice(camera, true);
		p.poc().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
		assertFalse(ProgramStart.await(() -> UVCCameraManager.getUVCCamera() != null, 1000));
	}

	/** The speech-enhancement SDK's licence is refused, and a talk is recorded and sent without it. */
	@Test
	public void speechEnhancementRefused() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 0x21);
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		final ProgramStart p = ProgramStart.online();
		p.poc().sendBroadcast(new Intent("com.jaltatix.ptt.down"));
		assertTrue(ProgramStart.await(() -> logged("MyEVSEProcessManager:ErrorDesc:licence refused"), 5000));
		ProgramStart.await(() -> false, 1500);
		p.poc().sendBroadcast(new Intent("com.jaltatix.ptt.up"));
		assertTrue(ProgramStart.await(() -> !Peer.account(1002).received.isEmpty(), 5000));
		Engine.Delivery talk = Peer.account(1002).received.get(0);
		assertEquals("talk", talk.kind);
		int loud = 0;
		for (byte b : talk.data) if (b != 0) loud++;
		assertTrue(loud > talk.data.length / 2);
		ShadowAudioRecord.clearSource();
		p.stop();
	}
}
