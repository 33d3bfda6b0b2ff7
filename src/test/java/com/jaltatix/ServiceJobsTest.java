package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaltatix.common.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import pocstub.Peer;

/** The jobs PocService runs without a screen: location, heartbeat, LEDs, voice, floating buttons, notification. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	static void fix(ProgramStart p, String provider, double lat, double lng) throws Exception {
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

	/** Fires the first scheduled alarm whose broadcast has this action. */
	static void fire(ProgramStart p, String action) {
		ShadowAlarmManager am = shadowOf((AlarmManager) p.poc().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				am.fireAlarm(a);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no alarm " + action);
	}

	static void network(ProgramStart p, int type, int subtype) {
		shadowOf((ConnectivityManager) p.poc().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
		p.poc().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void heartbeatAndKeepAlive() throws Exception {
		final ProgramStart p = ProgramStart.start("1001", "1234");
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 2, 15000));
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
			Config.VersionType = 80;
			p.poc().sendBroadcast(new Intent("com.jaltatix.user.invite").putExtra("UserIds", "1002"));
			assertTrue(ProgramStart.await(() -> p.poc().HasTmpGroup(), 5000));
			fire(p, KeepAliveUtil.Action_ExitSingleCall);
			assertTrue(ProgramStart.await(() -> !p.poc().HasTmpGroup() && p.poc().GetActiveGroupId() == 1, 5000));
			Config.VersionType = 44;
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
		final ProgramStart p = ProgramStart.start("1001", "1234");
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 2, 15000));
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
}
