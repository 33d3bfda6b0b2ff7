package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;

import com.jaltatix.common.Config;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.engine.MyBluetoothSPP;
import com.jaltatix.util.AndroidUtil;
import com.veltedex.huadean.HdaSdkClient;
import com.zenlezo.autosdk.hardkey.IHardKey;
import com.zenlezo.autosdk.hardkey.IHardKeyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import pocstub.Engine;
import pocstub.Peer;

/** The program driven from outside: static and dynamic broadcasts, the AIDL service, keys, the HDA SDK, Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ExternalControlTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ProgramStart p;

	private ProgramStart start() throws Exception {
		p = ProgramStart.online();
		return p;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void send(String action, String... extras) {
		Intent intent = new Intent(action);
		for (int i = 0; i + 1 < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(intent);
		idle(200);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		assertTrue(ProgramStart.await(condition, 5000));
	}

	/** How many deliveries Bob (1002, online in group 1) got with that kind or text. */
	private static int bob(String what) {
		int n = 0;
		for (Engine.Delivery d : Peer.account(1002).received.toArray(new Engine.Delivery[0]))
			if (what.equals(d.kind) || what.equals(d.text)) n++;
		return n;
	}

	/** Presses, holds and releases; Bob hears a talk burst. */
	private void talk(Runnable down, Runnable up) throws Exception {
		int before = bob("talk");
		Thread.sleep(650); // the program keeps 600 ms of real time between two talks
		down.run();
		idle(500);
		up.run();
		await(() -> bob("talk") > before);
	}

	private void talk(String down, String up) throws Exception {
		talk(() -> send(down), () -> send(up));
	}

	/** Reads a private field of o, or sets a static one (o null) to value. */
	private static Object field(Object o, Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null || o == null) f.set(o, value);
		return f.get(o);
	}

	@Test
	public void staticReceiverOpensUiWhileStoppedAndShutdownGoesOffline() throws Exception {
		for (String action : new String[] {"com.android.intent.ptt.down", Intent.ACTION_BOOT_COMPLETED,
				Intent.ACTION_MY_PACKAGE_REPLACED}) {
			send(action);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(action, MainView.class.getName(), started.getComponent().getClassName());
		}
		assertTrue(AndroidUtil.loadSharedPreferences(app, "CanGetAccountByIMEI", false));
		int type = Config.VersionType;
		try {
			Config.VersionType = Config.VERSION_lg; // a build without UI starts the service
			send("com.dfl.s02.pttDown");
			assertEquals(PocService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		} finally {
			Config.VersionType = type;
		}
		start();
		send(Intent.ACTION_SHUTDOWN);
		await(() -> p.poc().GetCurrentState() == 0);
		p.stop();
	}

	@Test
	public void broadcastApiForOtherApps() throws Exception {
		start();
		PocService s = p.poc();
		talk("com.jaltatix.ptt.down", "com.jaltatix.ptt.up");
		talk("android.intent.action.PTT.down", "android.intent.action.PTT.up");
		send("com.jaltatix.group.next");
		await(() -> s.GetActiveGroupId() == 2);
		send("com.jaltatix.group.previous");
		await(() -> s.GetActiveGroupId() == 1);
		send("com.jaltatix.user.next");
		await(() -> s.getLastVoiceText().startsWith(app.getString(R.string.User)));
		send("com.jaltatix.group.enter", "GroupId", "2");
		await(() -> s.GetActiveGroupId() == 2);
		send("com.jaltatix.group.enter", "GroupId", "99");
		idle(500);
		assertEquals(2, s.GetActiveGroupId());
		send("com.jaltatix.group.monitor", "GroupId", "1");
		await(() -> s.hasMonitorGroup(1L));
		send("com.jaltatix.user.pull", "UserIds", "1003");
		await(() -> Peer.account(1003).group == 2);
		send("com.jaltatix.user.disjoin", "UserIds", "1003,x,");
		await(() -> Peer.account(1003).group == 0);
		send("com.jaltatix.user.disjoin", "UserIds", "");
		send("com.jaltatix.user.invite", "UserIds", "1002");
		await(() -> s.HasTmpGroup());
		send("com.jaltatix.group.exit");
		await(() -> !s.HasTmpGroup());
		send("com.jaltatix.show.account");
		await(() -> s.getLastVoiceText().endsWith(":1001"));
		send("com.jaltatix.show.area");
		await(() -> s.getLastVoiceText().equals("IP:127.0.0.1"));
		send("android.ptt.curr.user");
		await(() -> s.getLastVoiceText().contains("Alice"));
		send("com.jaltatix.show.setting");
		await(() -> ((android.support.v4.view.ViewPager) p.main.get().findViewById(R.id.ViewPager_main))
				.getCurrentItem() == MainView.Page_Setting);
		send("com.jaltatix.set.v2", "account", "1001", "password", "1234");
		await(() -> s.getLastVoiceText().equals(app.getString(R.string.WritePasswordSuccess)));
		final Intent[] reply = new Intent[1];
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				reply[0] = intent;
			}
		}, new IntentFilter("com.jaltatix.shareinfo"));
		app.sendBroadcast(new Intent("com.jaltatix.setting").putExtra("voiceBroadcast", false));
		send("com.jaltatix.get.info", "userName", "", "status", "", "voiceBroadcast", "");
		await(() -> reply[0] != null);
		assertEquals("Alice", reply[0].getStringExtra("userName"));
		assertEquals(2, reply[0].getIntExtra("status", -1));
		assertFalse(reply[0].getBooleanExtra("voiceBroadcast", true));
		send("com.jaltatix.logout");
		await(() -> s.GetCurrentState() == 0);
		send("com.jaltatix.login");
		await(() -> s.GetCurrentState() == 2);
		send("com.jaltatix.set.account", "account", "1003", "password", "1234");
		await(() -> s.GetCurrentState() == 2 && "Carol".equals(s.GetSelfName()));
		p.stop();
	}

	/** A call from another app's client, marshalled as the aidl tool's proxy does. */
	private static void call(IBinder binder, int method, Object arg) throws Exception {
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		data.writeInterfaceToken("com.jaltatix.aidl.Poc");
		if (arg instanceof Long) data.writeLong((Long) arg);
		else if (arg != null) data.writeList((java.util.List<?>) arg);
		binder.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
		reply.readException();
		idle(300);
	}

	@Test
	public void boundAidlClient() throws Exception {
		start();
		PocService s = p.poc();
		ComponentName name = new ComponentName(app, PocStubService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name,
				Robolectric.buildService(PocStubService.class).create().get().onBind(null));
		final IBinder[] bound = new IBinder[1];
		app.bindService(new Intent().setComponent(name), new ServiceConnection() {
			public void onServiceConnected(ComponentName n, IBinder b) {
				bound[0] = b;
			}

			public void onServiceDisconnected(ComponentName n) {
			}
		}, Context.BIND_AUTO_CREATE);
		idle(100);
		IBinder b = bound[0];
		assertNotNull(b);
		call(b, 3, 2L); // enterGroup
		await(() -> s.GetActiveGroupId() == 2);
		call(b, 3, 99L); // an unknown group
		idle(500);
		assertEquals(2, s.GetActiveGroupId());
		call(b, 5, 1L); // addMonitorGroup
		await(() -> s.hasMonitorGroup(1L));
		call(b, 6, 1L); // removeMonitorGroup
		await(() -> !s.hasMonitorGroup(1L));
		call(b, 1, Arrays.asList(1003L)); // pullUser
		await(() -> Peer.account(1003).group == 2);
		call(b, 2, Arrays.asList(1003L)); // disjoinUser
		await(() -> Peer.account(1003).group == 0);
		call(b, 0, Arrays.asList(1002L)); // inviteUser
		await(() -> s.HasTmpGroup());
		call(b, 4, null); // leaveGroup
		await(() -> !s.HasTmpGroup());
		call(b, 7, null); // logout
		await(() -> s.GetCurrentState() == 0);
		call(b, 8, null); // login
		await(() -> s.GetCurrentState() == 2);
		p.stop();
	}

	@Test
	public void keysReachPttSosAndGroups() throws Exception {
		final IHardKeyCallback[] hardKeys = new IHardKeyCallback[1];
		ShadowServiceManager.addBinderService("com.zenlezo.auto.IBINDER_HARDKEY", IHardKey.class, new IHardKey.Stub() {
			public void AlarmKeyEvent(int keyCode, boolean keyAction) {}
			public void PTTKeyEvent(int keyCode, boolean keyAction) {}
			public void PhotoKeyEvent(int keyCode, boolean keyAction) {}
			public void RecordAudioKeyEvent(int keyCode, boolean keyAction) {}
			public void RecordVideoKeyEvent(int keyCode, boolean keyAction) {}
			public void registerHardKeyCallback(IHardKeyCallback callback) {
				hardKeys[0] = callback;
			}
			public void unregisterHardKeyCallback(IHardKeyCallback callback) {}
		});
		int type = Config.VersionType;
		try {
			Config.VersionType = Config.VERSION_zfy_hytera;
			start();
			Config.VersionType = type;
			// zenlezo hard keys
			assertNotNull(hardKeys[0]);
			talk(() -> hardKey(hardKeys[0], true), () -> hardKey(hardKeys[0], false));
			// the accessibility service, asked for at the start
			boolean asked = false;
			for (Intent i : shadowOf(app).getBroadcastIntents())
				asked |= "com.android.start_poc_service".equals(i.getAction())
						&& MyAccessibilityService.class.getName().equals(i.getStringExtra("className"));
			assertTrue(asked);
			AndroidUtil.saveSharedPreferences(app, "CustomPTTKeyCode", 260);
			MyAccessibilityService keys = Robolectric.setupService(MyAccessibilityService.class);
			talk(() -> keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 260)),
					() -> keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 260)));
			assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
			// Meig/Hytera key broadcasts, through the service the start asked for
			Intent service = shadowOf(app).getNextStartedService();
			while (!HyteraKeyService.class.getName().equals(service.getComponent().getClassName()))
				service = shadowOf(app).getNextStartedService();
			Robolectric.buildService(HyteraKeyService.class, service).create();
			String meig = HyteraKeyEventBroadcastReceiver.HYTERA_KEYEVENT_ACTION;
			talk(() -> app.sendBroadcast(new Intent(meig).putExtra("action", 0).putExtra("keycode", 139)),
					() -> app.sendBroadcast(new Intent(meig).putExtra("action", 1).putExtra("keycode", 139)));
			int sos = bob("sos");
			app.sendBroadcast(new Intent(meig).putExtra("action", 0).putExtra("keycode", 132));
			idle(300);
			app.sendBroadcast(new Intent(meig).putExtra("action", 1).putExtra("keycode", 132));
			idle(1500);
			assertEquals(sos, bob("sos"));
			app.sendBroadcast(new Intent(meig).putExtra("action", 0).putExtra("keycode", 132));
			idle(1200);
			await(() -> bob("sos") > sos);
			// Gota firmware keys: PTT, and SOS held over a second
			android.app.IGotaKeyHandler gota = android.app.GotaKeyManager.getKeyHandler();
			talk(gota::onPTTKeyDown, gota::onPTTKeyUp);
			int sos2 = bob("sos");
			gota.onSOSKeyDown();
			Thread.sleep(1100); // the handler times the hold in real time
			gota.onSOSKeyUp();
			await(() -> bob("sos") > sos2);
			// the side key: a short press sends no SOS, as received and through a device handler
			// chosen by VersionType (T5), which then also switches groups
			int sos3 = bob("sos");
			for (int i = 0; i < 2; i++) {
				if (i == 1) Config.VersionType = Config.VERSION_t5;
				app.sendBroadcast(new Intent("com.android.action.selfkey").putExtra("selfkey_action", 0));
				idle(300);
				app.sendBroadcast(new Intent("com.android.action.selfkey").putExtra("selfkey_action", 1));
				assertFalse(ProgramStart.await(() -> bob("sos") > sos3, 2000));
			}
			long group = p.poc().GetActiveGroupId();
			send("com.android.switch_predefine_down");
			await(() -> p.poc().GetActiveGroupId() != group);
		} finally {
			Config.VersionType = type;
		}
		p.stop();
	}

	@Test
	public void accessibilitySosKeyHeldSendsSos() throws Exception {
		start();
		MyAccessibilityService keys = Robolectric.setupService(MyAccessibilityService.class);
		int sos = bob("sos");
		assertTrue(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 132)));
		idle(1200);
		keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 132));
		await(() -> bob("sos") > sos);
		p.stop();
	}

	private static void hardKey(IHardKeyCallback keys, boolean down) {
		try {
			keys.onPTTInputKeyEvent(false, down);
		} catch (android.os.RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void hdaSdkOffWithoutLicenceAndD03ModelKnob() throws Exception {
		ShadowBuild.setModel("D03");
		start();
		send("com.android.knob.add"); // the D03 handler, chosen by the model
		await(() -> p.poc().GetActiveGroupId() == 2);
		assertEquals(-1, HdaSdkClient.getInstance().hdaGetVoltageApi());
		assertFalse(HdaSdkClient.getInstance().hdaBigBatteryStatusApi());
		for (Object r : shadowOf(app).getReceiversForIntent(new Intent("com.hda.pttdown")))
			assertFalse(r instanceof com.veltedex.huadean.key.KeyEventReceiver);
		p.stop();
	}

	@Test
	public void bluetoothHeadsetSppAndBleMicrophones() throws Exception {
		// the two singletons keep the service of the first start in this JVM: this start makes its own
		field(null, MyBluetoothSPP.class, "mBluetoothSPP", null);
		field(null, MyBluetoothEngine.class, "instance", null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice spp = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
		shadowOf(spp).setName("B01");
		shadowOf(adapter).setBondedDevices(Collections.singleton(spp));
		AndroidUtil.saveSharedPreferences(app, "BlueToothPTTAddress", "00:11:22:33:44:02");
		AndroidUtil.saveSharedPreferences(app, "AutoConnectBluetoothBLE", true);
		start();
		// the headset's vendor event
		String vendor = "android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT";
		String args = "android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS";
		talk(() -> app.sendBroadcast(new Intent(vendor).putExtra(args, new Object[] {"TALK", 1})),
				() -> app.sendBroadcast(new Intent(vendor).putExtra(args, new Object[] {"TALK", 0})));
		// the SPP microphone's text commands
		MyBluetoothSPP mic = MyBluetoothSPP.getInstance(app);
		await(() -> field(mic, MyBluetoothSPP.class, "mBluetoothSocket", null) != null);
		BluetoothSocket socket = (BluetoothSocket) field(mic, MyBluetoothSPP.class, "mBluetoothSocket", null);
		java.io.OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
		talk(() -> write(feeder, "C:BRGIN*\n"), () -> write(feeder, "C:END*\n"));
		long group = p.poc().GetActiveGroupId();
		write(feeder, "C:VP*\n");
		await(() -> p.poc().GetActiveGroupId() != group);
		write(feeder, "C:VM*\n");
		await(() -> p.poc().GetActiveGroupId() == group);
		// the BLE microphone: scan, connect, key notifications
		MyBluetoothEngine ble = p.poc().getBluetoothEngine();
		await(() -> shadowOf(adapter).getLeScanCallbacks().size() > 0);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(
				ShadowBluetoothDevice.newInstance("00:11:22:33:44:02"), -50, new byte[0]);
		BluetoothDevice device = (BluetoothDevice) field(ble, MyBluetoothEngine.class, "bluetoothDevice", null);
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
		BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(
				UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB"), 0, 0);
		talk(() -> notify(gatt, key, 1), () -> notify(gatt, key, 0));
		p.stop();
	}

	private static void write(java.io.OutputStream out, String text) {
		try {
			out.write(text.getBytes());
			out.flush();
			Thread.sleep(200);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		idle(200);
	}

	private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic key, int value) {
		key.setValue(new byte[] {(byte) value});
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
	}
}
