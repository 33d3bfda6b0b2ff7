package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltatix.util.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import pocstub.Engine;
import pocstub.Peer;

/** PocService driving the engine (the stand-in libpoc that MyApplication loads, stubs/world.json) as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class PocEngineTest {
	private PocService service;

	@Before
	public void setUp() throws Exception {
		service = Robolectric.setupService(PocService.class);
		AndroidUtil.saveSharedPreferences(service, "LoginMode", 2);
		AndroidUtil.saveSharedPreferences(service, "Ip", "127.0.0.1");
		AndroidUtil.saveSharedPreferences(service, "Account", "1001");
		// the engine thread's TaskRunReturn: settings and receivers, 500 ms later
		await(service::isTaskRun);
	}

	private void login(String password) throws Exception {
		AndroidUtil.saveSharedPreferences(service, "Password", password);
		service.OnLogin();
		if (password.equals("1234")) {
			await(() -> "Dispatch".equals(AndroidUtil.loadSharedPreferences(service, "OnlineGroupName", "")));
		}
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private boolean broadcast(String action) {
		for (Intent i : shadowOf(service.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) return true;
		}
		return false;
	}

	@Test
	public void rightPasswordLogsInAndEntersTheAccountsGroup() throws Exception {
		login("1234");
		assertEquals(3, PocService.Status_Current);
		assertEquals("Alice", AndroidUtil.loadSharedPreferences(service, "OnlineName", ""));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		login("123");
		await(() -> broadcast("com.jaltatix.ptt.pwderror"));
		assertEquals(0, service.GetCurrentState());
		assertEquals(1, PocService.Status_Current);
	}

	@Test
	public void enteringAGroup() throws Exception {
		login("1234");
		service.EnterGroup(2, false);
		await(() -> "Patrol".equals(AndroidUtil.loadSharedPreferences(service, "OnlineGroupName", "")));
		assertEquals(2, service.GetActiveGroupId());
	}

	@Test
	public void aTalkBurstReachesTheGroupOnly() throws Exception {
		login("1234");
		service.OnStartPtt();
		await(() -> PocEngine.isRecording);
		byte[] pcm = "a burst of speech".getBytes(StandardCharsets.ISO_8859_1);
		service.handlePCMData(pcm, pcm.length);
		service.OnEndPtt();
		List<Engine.Delivery> bob = Peer.account(1002).received;
		await(() -> !bob.isEmpty());
		assertEquals("talk", bob.get(0).kind);
		assertTrue(new String(bob.get(0).data, StandardCharsets.ISO_8859_1).contains("a burst of speech"));
		// Carol is online, but in another group
		assertTrue(Peer.account(1003).received.isEmpty());
	}

	@Test
	public void aTalkBurstInIsPlayed() throws Exception {
		login("1234");
		Peer.talk(1002, new byte[3200]).get();
		await(() -> broadcast("com.jaltatix.ptt.startplay") && broadcast("com.jaltatix.ptt.stopplay"));
		assertFalse(PocEngine.isPlaying);
	}
}
