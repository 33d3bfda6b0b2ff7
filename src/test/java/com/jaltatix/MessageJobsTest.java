package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import httpstub.StubServer;

import pocstub.Peer;

/** The message jobs from the program's start: texts, voice, SOS and pictures. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	@Test
	public void texts() throws Exception {
		final ProgramStart p = ProgramStart.online();
		Peer.message(1002, 1, "to the group").get();
		ProgramStart.await(() -> String.valueOf(p.poc().getLastVoiceText()).contains("to the group"), 5000);
		assertTrue(p.poc().getLastVoiceText().contains("Bob"));
		Peer.message(1003, 0, "to you").get();
		ProgramStart.await(() -> String.valueOf(p.poc().getLastVoiceText()).contains("to you"), 5000);
		ArrayList<MyMessage> rows = new ArrayList<MyMessage>();
		DataBaseManager.getInstance(p.poc()).getGroupMessages(rows, 1001, 1);
		assertEquals("to the group", rows.get(0).getMessage());
		DataBaseManager.getInstance(p.poc()).getUserMessages(rows, 1001, 1003);
		assertEquals("to you", rows.get(0).getMessage());
		assertEquals(1, (int) AndroidUtil.loadSharedPreferences(p.poc(), "message_user_1003", 0));
		assertEquals(2, (int) AndroidUtil.loadSharedPreferences(p.poc(), "message_1001", 0));

		// The message page lists the group's conversation and clears the count.
		MainView.View_Group.findViewById(R.id.Button_pageMessage).performClick();
		ProgramStart.await(() -> true, 0);
		ListView list = (ListView) MainView.View_Group.findViewById(R.id.ListView_message);
		assertEquals(1, list.getCount());
		assertTrue(list.getItemAtPosition(0).toString().contains("Bob: to the group"));
		assertEquals(0, (int) AndroidUtil.loadSharedPreferences(p.poc(), "message_1001", 0));

		// An empty text is not sent; a text goes to the group and is listed.
		EditText edit = (EditText) MainView.View_Group.findViewById(R.id.EditText_message);
		MainView.View_Group.findViewById(R.id.Button_send).performClick();
		edit.setText("answer");
		MainView.View_Group.findViewById(R.id.Button_send).performClick();
		assertEquals(2, list.getCount());
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "msg") == 1, 5000));
		assertEquals("answer", Peer.account(1002).received.get(0).text);

		// A user tapped, then a group entered: the text goes to the group again.
		ProgramStart.tap(R.id.Button_showUser, "Carol");
		ProgramStart.tap(R.id.Button_showGroup, "Dispatch");
		edit.setText("Dispatch, anyone?");
		MainView.View_Group.findViewById(R.id.Button_send).performClick();
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "msg") == 2, 5000));
		p.stop();
	}

	/** Whether the message page's last row comes to show that text within 5 s. */
	static boolean lastMessageShows(String text) throws Exception {
		final ListView list = (ListView) MainView.View_Group.findViewById(R.id.ListView_message);
		return ProgramStart.await(() -> list.getCount() > 0
				&& list.getItemAtPosition(list.getCount() - 1).toString().contains(text), 5000);
	}

	@Test
	public void voice() throws Exception {
		Config.VersionType = Config.VERSION_L5; // the variant that keeps received talk as WAV files
		try {
			final ProgramStart p = ProgramStart.online();
			ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000); // free storage
			Peer.talk(1002, new byte[3200]).get();
			final DataBaseManager db = DataBaseManager.getInstance(p.poc());
			assertTrue(ProgramStart.await(() -> db.getVoiceMessage(0, 1001) != null, 5000));
			MyMessage row = db.getVoiceMessage(0, 1001);
			assertEquals(1002, row.getOtherId());
			File wav = new File(row.getUriString());
			assertTrue(wav.getPath().startsWith(Config.AudioPath));
			assertTrue(wav.getName().startsWith("Bob-"));
			assertEquals(44 + 3200, wav.length());

			final int[] played = new int[1];
			ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
			p.poc().playLastVoice();
			assertTrue(ProgramStart.await(() -> played[0] >= 3200, 5000));
			played[0] = 0;
			p.poc().playPreviousVoice();
			assertTrue(ProgramStart.await(() -> played[0] >= 3200, 5000));
			p.stop();
		} finally {
			Config.VersionType = 0;
		}
	}

	@Test
	public void voiceKeptOnceTheSettingsPageSaysSo() throws Exception {
		final ProgramStart p = ProgramStart.online();
		final DataBaseManager db = DataBaseManager.getInstance(p.poc());
		Peer.talk(1002, new byte[3200]).get();
		ProgramStart.await(() -> false, 1000);
		assertNull(db.getVoiceMessage(0, 1001));
		MainView.View_Group.findViewById(R.id.CheckBox_recordAudio).performClick();
		Peer.talk(1002, new byte[3200]).get();
		assertTrue(ProgramStart.await(() -> db.getVoiceMessage(0, 1001) != null, 5000));
		MyMessage row = db.getVoiceMessage(0, 1001);
		assertEquals(1002, row.getOtherId());
		assertEquals("Bob", row.getOtherName());
		// Speex frames of 20 ms each, up to the ten of the burst, which replay as 320 bytes each
		final int frames = row.getData().length / SpeexCodec.getFrameBitSize();
		assertTrue(frames > 0 && frames <= 10 && row.getData().length % SpeexCodec.getFrameBitSize() == 0);
		final int[] played = new int[1];
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		p.poc().playLastVoice();
		assertTrue(ProgramStart.await(() -> played[0] >= frames * 320, 5000));
		MainView.View_Group.findViewById(R.id.Button_pageMessage).performClick();
		assertTrue(lastMessageShows("Bob: [Voice]"));
		p.stop();
	}

	@Test
	public void sos() throws Exception {
		final ProgramStart p = ProgramStart.online();
		MainView.View_Group.findViewById(R.id.Button_sos).performClick();
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1003, "data") == 1, 5000));
		assertEquals(2, ProgramStart.deliveries(1003, "msg"));
		assertEquals("sos", Peer.account(1003).received.get(0).text);
		assertEquals("SOS;Alice", new String(Peer.account(1003).received.get(2).data, "UTF-8"));
		assertTrue(text(ShadowDialog.getLatestDialog()).contains("SOS sent"));
		ShadowDialog.getLatestDialog().dismiss();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("unipro.hotkey.help.long"));
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1003, "data") == 2, 5000));

		// An incoming SOS: the dialog and the alarm, looping until it is answered.
		Peer.data(1002, "SOS;Bob".getBytes("UTF-8")).get();
		assertTrue(ProgramStart.await(() -> text(ShadowDialog.getLatestDialog()).contains("Bob sent you an SOS"), 5000));
		Field pool = SoundPlayManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool alarm = shadowOf((SoundPool) pool.get(SoundPlayManager.getInstance(p.poc())));
		alarm.notifyResourceLoaded(R.raw.alarm, true);
		assertEquals(-1, alarm.getResourcePlaybacks(R.raw.alarm).get(0).loop);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.Button_ok).performClick();
		assertFalse(dialog.isShowing());
		p.stop();
	}

	/** Bob puts a picture of three bytes for this client on the picture server; its id, or null. */
	static String upload(String name) throws Exception {
		final String[] id = new String[1];
		AppAction.getInstance(RuntimeEnvironment.getApplication()).uploadPicture(1002, 1001, name, new byte[]{1, 2, 3}, 0,
				new ActionCallbackListener<String>() {
					public void onSuccess(String data) {
						id[0] = data;
					}

					public void onFailure(String message) {
					}
				});
		ProgramStart.await(() -> id[0] != null, 5000);
		return id[0];
	}

	/** The pictures (contentType 3) of a conversation with a user (group 0) or a group, newest last. */
	static ArrayList<MyMessage> pictures(long user, long group) {
		ArrayList<MyMessage> rows = new ArrayList<MyMessage>(), pictures = new ArrayList<MyMessage>();
		DataBaseManager db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		if (group > 0) db.getGroupMessages(rows, 1001, group);
		else db.getUserMessages(rows, 1001, user);
		for (MyMessage m : rows)
			if (m.getContentType() == 3) pictures.add(m);
		return pictures;
	}

	static int state(long user, long group, int index) {
		ArrayList<MyMessage> rows = pictures(user, group);
		return rows.size() > index ? rows.get(index).getState() : -1;
	}

	@Test
	public void pictures() throws Exception {
		final ProgramStart p = ProgramStart.online();
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++) image.setRGB(x, y, random.nextInt());
		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
		ImageIO.write(image, "jpg", big);

		p.poc().compressAndSendPicture(big, 1002, 1);
		assertTrue(ProgramStart.await(() -> state(1002, 0, 0) == 1, 5000));
		assertTrue(ProgramStart.await(() -> state(1002, 0, 0) == 0, 5000));
		File sent = new File(pictures(1002, 0).get(0).getUriString());
		assertTrue(sent.length() < big.length() && sent.getParent().endsWith("1001-user-1002"));
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "photo") == 1, 5000));
		p.poc().compressAndSendPicture(big, 1, 0);
		assertTrue(ProgramStart.await(() -> state(0, 1, 0) == 0, 5000));
		assertEquals(1, ProgramStart.deliveries(1003, "photo"));

		// The picture server is out of reach: one resend, then the row fails.
		StubServer server = ProgramStart.server();
		server.stop();
		p.poc().compressAndSendPicture(big, 1002, 1);
		assertTrue(ProgramStart.await(() -> state(1002, 0, 1) == 4, 10000));
		server.start();

		// Bob puts a picture on the server for this client, which is told of it.
		final String[] id = { upload("bob.jpg") };
		Peer.photo(1002, Long.parseLong(id[0].trim()), "http://127.0.0.1:29997/", "bob.jpg").get();
		assertTrue(ProgramStart.await(() -> pictures(1002, 0).size() == 3 && pictures(1002, 0).get(2).getUriString() != null, 5000));
		File got = new File(pictures(1002, 0).get(2).getUriString());
		assertEquals(new File(Config.PicturePath, "1001-user-1002/bob.jpg").getCanonicalPath(), got.getCanonicalPath());
		assertEquals(3, got.length());
		assertEquals(1, (int) AndroidUtil.loadSharedPreferences(p.poc(), "message_user_1002", 0));

		// With Bob's conversation on the message page, the row of his next picture shows its file once it is in.
		ProgramStart.tap(R.id.Button_showUser, "Bob");
		MainView.View_Group.findViewById(R.id.Button_pageMessage).performClick();
		Peer.photo(1002, Long.parseLong(id[0].trim()), "http://127.0.0.1:29997/", "again.jpg").get();
		assertTrue(lastMessageShows("[again.jpg]"));
		p.stop();
	}

	@Test
	public void picturesSentWhileOfflineComeAtLogin() throws Exception {
		ProgramStart.online().stop();
		assertTrue(upload("missed.jpg") != null);
		ProgramStart p = ProgramStart.online();
		assertTrue(ProgramStart.await(() -> pictures(1002, 0).size() == 1
				&& String.valueOf(pictures(1002, 0).get(0).getUriString()).endsWith("missed.jpg"), 5000));
		p.stop();
	}

	static String text(Dialog dialog) {
		return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.TextView_message)).getText().toString();
	}
}
