package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.media.SoundPool;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.MyTTS;
import com.jaltatix.view.MicrophoneView;
import com.jaltatix.view.SOSView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import pocstub.Peer;

/** The jobs PocService runs without a screen: location, heartbeat, LEDs, voice, floating buttons, notification. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	static void fix(ProgramStart p, String provider, double lat, double lng) throws Exception {
		Thread.sleep(5); // a later millisecond than the last send, which SendCmd compares with
		LocationManager lm = (LocationManager) p.poc().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(provider, true);
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(System.nanoTime());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fires the first scheduled alarm whose broadcast has this action, once it is set. */
	static void fire(ProgramStart p, String action) throws Exception {
		ShadowAlarmManager am = shadowOf((AlarmManager) p.poc().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
		assertTrue(action, ProgramStart.await(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
				if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) found[0] = a;
			return found[0] != null;
		}, 5000));
		am.fireAlarm(found[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void network(ProgramStart p, int type, int subtype) {
		shadowOf((ConnectivityManager) p.poc().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
		p.poc().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void heartbeatAndKeepAlive() throws Exception {
		final ProgramStart p = ProgramStart.online();
		// Saving power: 40 s on WiFi and 4G, 6 s on 2G/3G.
		assertEquals(40, p.poc().getCurrentHeartTime());
		network(p, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(6, p.poc().getCurrentHeartTime());
		network(p, ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(40, p.poc().getCurrentHeartTime());
		// The wake-up alarm sends the heartbeat, which carries the newest fix.
		p.poc().SetGps(1, 2, 0, 0, 0);
		fire(p, KeepAliveUtil.Action_WakeUp);
		fire(p, KeepAliveUtil.Action_WakeUp);
		assertTrue(Peer.account(1001).location.startsWith("lat:1.0;lng:2.0;"));
		try {
			// Variant 80 leaves a temporary group after its delay, variant 44 a group other than the first.
			Config.VersionType = Config.VERSION_lg;
			p.poc().sendBroadcast(new Intent("com.jaltatix.user.invite").putExtra("UserIds", "1002"));
			assertTrue(ProgramStart.await(() -> p.poc().HasTmpGroup(), 5000));
			fire(p, KeepAliveUtil.Action_ExitSingleCall);
			assertTrue(ProgramStart.await(() -> !p.poc().HasTmpGroup() && p.poc().GetActiveGroupId() == 1, 5000));
			Config.VersionType = Config.VERSION_nextel;
			p.poc().sendBroadcast(new Intent("com.jaltatix.group.enter").putExtra("GroupId", "2"));
			assertTrue(ProgramStart.await(() -> p.poc().GetActiveGroupId() == 2, 5000));
			fire(p, KeepAliveUtil.Action_ExitGroup);
			assertTrue(ProgramStart.await(() -> p.poc().GetActiveGroupId() == 1, 5000));
		} finally {
			Config.VersionType = 0;
		}
		p.stop();
	}

	@Test
	public void location() throws Exception {
		MyGpsLocationListener.lastLocationTime = 0;
		final ProgramStart p = ProgramStart.online();
		// With no GPS fix yet, a network fix is used; it is sent with the next heartbeat.
		fix(p, LocationManager.NETWORK_PROVIDER, 10, 20);
		p.poc().SendCmd();
		assertTrue(Peer.account(1001).location.startsWith("lat:10.0;lng:20.0;direction:"));
		fix(p, LocationManager.GPS_PROVIDER, 11, 21);
		p.poc().SendCmd();
		assertTrue(Peer.account(1001).location.startsWith("lat:11.0;lng:21.0;"));
		// A network fix while GPS is recent is dropped, and a fix already sent is not sent again.
		Peer.account(1001).location = null;
		fix(p, LocationManager.NETWORK_PROVIDER, 12, 22);
		p.poc().SendCmd();
		assertNull(Peer.account(1001).location);
		p.stop();
	}

	static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction())) return true;
		return false;
	}

	static Notification led(ProgramStart p) {
		return shadowOf((NotificationManager) p.poc().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
	}

	@Test
	public void leds() throws Exception {
		final ProgramStart p = ProgramStart.online();
		// Another's talk lights green, one's own red; both go off at the end.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Peer.talk(1002, new byte[8000]);
		assertTrue(ProgramStart.await(() -> sent("com.intent.greenled.on"), 5000));
		assertEquals(Color.GREEN, led(p).ledARGB);
		assertTrue(ProgramStart.await(() -> sent("com.intent.greenled.off") && led(p) == null, 5000));
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		p.poc().sendBroadcast(new Intent("com.jaltatix.ptt.down"));
		assertTrue(ProgramStart.await(() -> sent("com.intent.redled.on"), 5000));
		assertEquals(Color.RED, led(p).ledARGB);
		p.poc().sendBroadcast(new Intent("com.jaltatix.ptt.up"));
		assertTrue(ProgramStart.await(() -> sent("com.intent.redled.off") && led(p) == null, 5000));
		try {
			// Variants with a notification light: red blinking offline (189), green online (12).
			Config.VersionType = Config.VERSION_Digi;
			p.poc().LogOut();
			assertTrue(ProgramStart.await(() -> led(p) != null && led(p).ledARGB == PocService.LED_RED_ON, 8000));
			Config.VersionType = Config.Version_Xinwh;
			p.poc().OnLogin();
			assertTrue(ProgramStart.await(() -> led(p) != null && led(p).ledARGB == PocService.LED_GREEN_ON, 8000));
		} finally {
			Config.VersionType = 0;
		}
		p.stop();
	}

	@Test
	public void voice() throws Exception {
		final ProgramStart p = ProgramStart.online();
		AtomicInteger audio = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener played = (t, data, f) -> audio.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(played);
		// Until the system's speech engine is ready, the tts library speaks.
		p.poc().sendBroadcast(new Intent("android.ptt.curr.group"));
		assertTrue(ProgramStart.await(() -> audio.get() > 0, 5000));
		ShadowTextToSpeech tts = shadowOf((TextToSpeech) ReflectionHelpers.getField(MyTTS.getInstance(p.poc()), "tts"));
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		p.poc().sendBroadcast(new Intent("android.ptt.curr.group"));
		assertTrue(ProgramStart.await(() -> String.valueOf(tts.getLastSpokenText()).contains("Dispatch"), 5000));
		SoundPlayManager sounds = SoundPlayManager.getInstance(p.poc());
		// Silent during a phone call.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) p.poc().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		tts.clearLastSpokenText();
		Object before = ReflectionHelpers.getField(sounds, "soundPool");
		p.poc().sendBroadcast(new Intent("android.ptt.curr.group"));
		p.poc().playVoice(SoundPlayManager.Voice_Success);
		audio.set(0);
		ProgramStart.await(() -> false, 500);
		assertNull(tts.getLastSpokenText());
		assertEquals(0, audio.get());
		assertSame(before, ReflectionHelpers.getField(sounds, "soundPool"));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		p.poc().playVoice(SoundPlayManager.Voice_Success);
		SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.success, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.success));
		ShadowAudioTrack.removeAudioDataListener(played);
		p.stop();
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void floatingButtons() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AndroidUtil.saveSharedPreferences(app, "DisplayMicrophone", true);
		AndroidUtil.saveSharedPreferences(app, "DisplaySOS", true);
		ShadowSettings.setCanDrawOverlays(true);
		final ProgramStart p = ProgramStart.start("1001", "1234");
		// The microphone shows when the program is in the background.
		p.main.pause().stop();
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 2 && PocService.Status_Current == 3, 15000));
		View mic = null, sos = null;
		for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof MicrophoneView) mic = v.findViewById(R.id.LinearLayout_pttSpeak);
			if (v instanceof SOSView) sos = v.findViewById(R.id.LinearLayout_sos);
		}
		int x = ((WindowManager.LayoutParams) mic.getRootView().getLayoutParams()).x;
		touch(mic, MotionEvent.ACTION_DOWN, 100, 100);
		ProgramStart.await(() -> false, 1500);
		touch(mic, MotionEvent.ACTION_MOVE, 90, 100);
		touch(mic, MotionEvent.ACTION_UP, 90, 100);
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "talk") == 1, 5000));
		assertEquals(x - 10, (int) AndroidUtil.loadSharedPreferences(app, "LastPTTX", 0));
		// A cancelled touch ends the talk too.
		touch(mic, MotionEvent.ACTION_DOWN, 100, 100);
		ProgramStart.await(() -> false, 1500);
		touch(mic, MotionEvent.ACTION_CANCEL, 100, 100);
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "talk") == 2, 5000));
		// The SOS button sends after a 2 s hold.
		touch(sos, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1003, "data") == 1, 5000));
		touch(sos, MotionEvent.ACTION_MOVE, 100, 120);
		touch(sos, MotionEvent.ACTION_UP, 100, 120);
		assertTrue(AndroidUtil.loadSharedPreferences(app, "LastSOSY", 0) > 0);
		// A cancelled touch sends none.
		touch(sos, MotionEvent.ACTION_DOWN, 100, 100);
		touch(sos, MotionEvent.ACTION_CANCEL, 100, 100);
		assertFalse(ProgramStart.await(() -> ProgramStart.deliveries(1003, "data") > 1, 3000));
		p.main.destroy();
		p.service.destroy();
	}

	@Test
	public void notification() throws Exception {
		final ProgramStart p = ProgramStart.online();
		NotificationManager nm = (NotificationManager) p.poc().getSystemService(Context.NOTIFICATION_SERVICE);
		String online = p.poc().getString(R.string.currentStatus) + p.poc().getString(R.string.online);
		assertTrue(ProgramStart.await(() -> shadowOf(nm).getNotification(3) != null
				&& online.equals(String.valueOf(shadowOf(shadowOf(nm).getNotification(3)).getContentTitle())), 8000));
		Notification n = shadowOf(nm).getNotification(3);
		n.contentIntent.send();
		assertEquals(MainView.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		p.poc().LogOut();
		assertTrue(ProgramStart.await(() -> String.valueOf(shadowOf(shadowOf(nm).getNotification(3)).getContentTitle()).endsWith(p.poc().getString(R.string.offline)), 8000));
		p.stop();
	}

	static int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction())) n++;
		return n;
	}

	@Test
	public void noNotificationLeftWhenTheServiceEnds() throws Exception {
		final ProgramStart p = ProgramStart.online();
		NotificationManager nm = (NotificationManager) p.poc().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(ProgramStart.await(() -> shadowOf(nm).getNotification(3) != null, 8000));
		int offline = broadcasts("android.ptt.offline");
		p.stop();
		// the logout goes offline after the service has ended
		assertTrue(ProgramStart.await(() -> broadcasts("android.ptt.offline") > offline, 8000));
		assertNull(shadowOf(nm).getNotification(3));
	}

	@Test
	public void usersPositionsShowAfterTheHeartbeat() throws Exception {
		MyGpsLocationListener.lastLocationTime = 0;
		final ProgramStart p = ProgramStart.online();
		// the heartbeat carries the fix; the engine then reports its send time
		fix(p, LocationManager.GPS_PROVIDER, 31, 121);
		p.poc().SendCmd();
		TextView location = (TextView) MainView.View_Group.findViewById(R.id.TextView_location);
		assertTrue(ProgramStart.await(() -> location.getText().toString().contains("\"UserId\":1001,\"Lat\":31.0,\"Lng\":121.0"), 8000));
		p.stop();
	}
}
