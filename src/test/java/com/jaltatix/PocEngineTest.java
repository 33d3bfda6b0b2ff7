package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioEffect;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import pocstub.Engine;
import pocstub.Peer;

/**
 * The program's start driving the engine stand-in (libpoc, stubs/world.json) through PocService and PocEngine, as a
 * user drives it from MainView's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PocEngineTest {
	private ProgramStart p;

	@After
	public void tearDown() {
		if (p != null) p.stop();
	}

	private ProgramStart online() throws Exception {
		p = ProgramStart.online();
		assertTrue(ProgramStart.await(() -> p.poc().GetActiveGroupId() == 1, 15000));
		return p;
	}

	private View view(int id) {
		return MainView.View_Group.findViewById(id);
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void rightPasswordLogsInToTheMainScreen() throws Exception {
		online();
		assertSame(MainView.View_Group, MainView.ContentView);
		assertEquals("Alice", p.poc().GetSelfName());
	}

	@Test
	public void wrongPasswordStaysOnTheLoginForm() throws Exception {
		p = ProgramStart.start("1001", "123");
		final String[] refused = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.PocString);
		assertTrue(ProgramStart.await(() -> refused[1].equals(((TextView) MainView.View_Login
				.findViewById(R.id.TextView_loginInfo)).getText().toString()), 15000));
		assertEquals(0, p.poc().GetCurrentState());
		assertSame(MainView.View_Login, MainView.ContentView);
	}

	@Test
	public void tappingAGroupEntersIt() throws Exception {
		online();
		ListView list = (ListView) view(R.id.ListView_list);
		int patrol = -1;
		for (int i = 0; i < list.getCount(); i++) if (String.valueOf(list.getItemAtPosition(i)).contains("Patrol")) patrol = i;
		list.performItemClick(null, patrol, patrol);
		assertTrue(ProgramStart.await(() -> p.poc().GetActiveGroupId() == 2, 10000));
	}

	/**
	 * The platform's audio effects that are made and not yet released (Robolectric's own list misses SDK 35's);
	 * robolectric.properties sets it for every test, so all share one sandbox.
	 */
	@Implements(AudioEffect.class)
	public static class LiveEffects extends ShadowAudioEffect {
		static final List<AudioEffect> live = new CopyOnWriteArrayList<>();
		@RealObject AudioEffect effect;

		static long recorderEffects() {
			return live.stream().filter(e -> (e instanceof AutomaticGainControl || e instanceof NoiseSuppressor) && e.getEnabled()).count();
		}

		@Implementation
		protected int native_setup(Object self, String type, String uuid, int priority, int session, int deviceType,
				String deviceAddress, int[] id, Object[] desc, Parcel attribution, boolean probe) {
			live.add(effect);
			return 0;
		}

		@Implementation
		protected void native_release() {
			live.remove(effect);
		}
	}

	@Test
	public void thePttButtonTalksToTheGroup() throws Exception {
		// A device with gain control and noise suppression keeps both on while it talks.
		LiveEffects.live.clear();
		for (UUID type : new UUID[] {AudioEffect.EFFECT_TYPE_AGC, AudioEffect.EFFECT_TYPE_NS})
			ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), type.toString(), AudioEffect.EFFECT_PRE_PROCESSING, "fx", "test"));
		online();
		View ptt = view(R.id.Button_ptt);
		touch(ptt, MotionEvent.ACTION_DOWN);
		assertTrue(ProgramStart.await(() -> PocEngine.isRecording, 10000));
		ProgramStart.await(() -> false, 500);
		assertTrue(ProgramStart.await(() -> LiveEffects.recorderEffects() == 2, 5000));
		touch(ptt, MotionEvent.ACTION_UP);
		List<Engine.Delivery> bob = Peer.account(1002).received;
		assertTrue(ProgramStart.await(() -> !bob.isEmpty(), 10000));
		assertEquals("talk", bob.get(0).kind);
		assertTrue(ProgramStart.await(() -> LiveEffects.recorderEffects() == 0, 5000));
	}

	@Test
	public void aTalkBurstInShowsItsTalkerAndIsPlayed() throws Exception {
		online();
		Peer.talk(1002, new byte[3200]);
		TextView talker = (TextView) view(R.id.TextView_talker);
		assertTrue(ProgramStart.await(() -> PocEngine.isPlaying && talker.getText().toString().contains("Bob"), 10000));
		assertTrue(ProgramStart.await(() -> !PocEngine.isPlaying, 10000));
	}

	@Test
	public void logoutFromTheSettingsPage() throws Exception {
		online();
		view(R.id.Button_logout).performClick();
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 0 && MainView.ContentView == MainView.View_Login, 10000));
	}

	@Test
	public void theFirstGroupRowIsTheBuddyList() throws Exception {
		online();
		view(R.id.Button_showGroup).performClick();
		ListView list = (ListView) view(R.id.ListView_list);
		assertEquals(((Button) view(R.id.Button_showBuddy)).getText().toString(), list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertTrue(ProgramStart.await(() -> PocService.ShowType == PocService.ShowBuddy && ProgramStart.row(list, "Dave") >= 0, 5000));
		view(R.id.Button_showGroup).performClick();
	}

	@Test
	public void checkedUsersAreForcedOffline() throws Exception {
		online();
		ProgramStart.tap(R.id.Button_showUser, "Bob");
		view(R.id.Button_forceExit).performClick();
		ListView list = (ListView) view(R.id.ListView_list);
		String offline = "Bob - " + p.poc().getString(R.string.offline);
		assertTrue(ProgramStart.await(() -> !Peer.account(1002).online && ProgramStart.row(list, offline) >= 0, 5000));
		view(R.id.Button_showGroup).performClick();
	}
}
