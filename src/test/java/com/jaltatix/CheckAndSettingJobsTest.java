package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.view.MicrophoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/** Patrol check-in, dealer password, update check, crash report and the settings page, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CheckAndSettingJobsTest {

	static ActivityController<NfcActivity> tag(NdefRecord record) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3})
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
		return Robolectric.buildActivity(NfcActivity.class, intent).setup();
	}

	/** The check dialog's list once it shows, clicking the item at that position (header at 0). */
	static ListView click(int position) throws Exception {
		assertTrue(ProgramStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ListView_check) != null, 5000));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView_check);
		if (position > 0) {
			View item = list.getAdapter().getView(position, null, list);
			list.performItemClick(item, position, position);
		}
		return list;
	}

	static String item(ListView list, int position) {
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.TextView_name)).getText().toString();
	}

	static void ok() throws Exception {
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ProgramStart.await(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled(), 5000));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void patrolCheckIn() throws Exception {
		// CheckView's list items change the dialog's header while the list measures them, so every
		// frame lays the dialog out again, which is slow here: no frames are drawn.
		ShadowChoreographer.setPaused(true);
		final ProgramStart p = ProgramStart.online();
		// A tag without text fails, and says so.
		ActivityController<NfcActivity> uri = tag(NdefRecord.createUri("http://gate.example"));
		assertTrue(ProgramStart.await(() -> p.poc().getString(R.string.CheckInFailed).equals(p.poc().getLastVoiceText()), 5000));
		// Brought back with no new tag, it reads none.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		uri.pause().stop().restart().start().resume();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(i -> "com.jaltatix.nfc.pushcard".equals(i.getAction())));

		// The gate's tag: its one point opens on its event; a result is chosen and sent.
		tag(NdefRecord.createTextRecord("en", "gate"));
		assertEquals("Is the gate locked?", item(click(0), 1));
		assertEquals("Locked", item(click(1), 1));
		click(1);
		ok();
		final Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(ProgramStart.await(() -> ShadowDialog.getLatestDialog() != check, 5000));
		assertEquals("Main gate -> Is the gate locked? -> Locked : " + p.poc().getString(R.string.success), item(click(0), 1));
		ShadowDialog.getLatestDialog().dismiss();

		// At the car park, a GPS check-in with no result chosen sends nothing.
		Thread.sleep(2000);
		LocationManager lm = (LocationManager) p.poc().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(22.5450);
		l.setLongitude(114.0600);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		p.poc().sendBroadcast(new Intent("com.jaltatix.gps.pushcard"));
		assertEquals("Are the lights on?", item(click(0), 1));
		final Dialog gps = ShadowDialog.getLatestDialog();
		ok();
		ProgramStart.await(() -> false, 2000);
		assertTrue(ShadowDialog.getLatestDialog() == gps && !gps.isShowing());
		p.stop();
	}

	static void say(final ProgramStart p, Intent intent, int expected) throws Exception {
		p.poc().sendBroadcast(intent);
		final String text = p.poc().getString(expected);
		assertTrue(text, ProgramStart.await(() -> text.equals(p.poc().getLastVoiceText()), 5000));
		Field last = PocService.class.getDeclaredField("lastVoiceText");
		last.setAccessible(true);
		last.set(p.poc(), null);
	}

	static Intent set(String account, String dealerPassword, int type) {
		return new Intent("com.jaltatix.set.v2").putExtra("account", account).putExtra("DealerPassword", dealerPassword)
				.putExtra("DealerPasswordType", type);
	}

	static Intent change(String oldPassword, String newPassword, int type) {
		return new Intent("com.jaltatix.set.DealerPassword").putExtra("oldPassword", oldPassword)
				.putExtra("newPassword", newPassword).putExtra("DealerPasswordType", type);
	}

	@Test
	public void dealerPassword() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "866000000000002");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final ProgramStart p = ProgramStart.online();
		// On the server (type 2): set, refused when wrong, accepted when right.
		say(p, change("", "abc", 2), R.string.setDealearPasswordSuccessfully);
		say(p, set("1003", "wrong", 2), R.string.DealearPasswordError);
		assertEquals("1001", AndroidUtil.loadSharedPreferences(app, "Account", ""));
		say(p, set("1003", "abc", 2), R.string.WriteAccountSuccess);
		assertEquals("1003", AndroidUtil.loadSharedPreferences(app, "Account", ""));
		say(p, change("bad", "def", 2), R.string.DealearPasswordError);
		say(p, change("abc", "def", 2), R.string.setDealearPasswordSuccessfully);
		say(p, set("1004", "abc", 2), R.string.DealearPasswordError);

		// In the local file (type 1), kept as SHA-1.
		say(p, change("", "xyz", 1), R.string.setDealearPasswordSuccessfully);
		assertEquals(AndroidUtil.getSha1("xyz"), CommonUtil.readFileContent(Config.getDealearPasswordFilePath()));
		say(p, change("bad", "q", 1), R.string.DealearPasswordError);
		say(p, set("1004", "q", 1), R.string.DealearPasswordError);
		say(p, set("1004", "xyz", 1), R.string.WriteAccountSuccess);
		assertEquals("1004", AndroidUtil.loadSharedPreferences(app, "Account", ""));
		p.stop();
	}

	@Test
	public void updateAndCrash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// INSTALL_PACKAGES is a system permission, not granted to this app on a phone.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf("android.permission.INSTALL_PACKAGES")] = "";
		final ProgramStart p = ProgramStart.online();
		// Version 2 is offered: the start's own check shows it; then the one from the settings page,
		// and the download with its progress bar.
		assertTrue(ProgramStart.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
		final Dialog atStart = ShadowDialog.getLatestDialog();
		atStart.dismiss();
		MainView.View_Group.findViewById(R.id.Button_checkUpdate).performClick();
		assertTrue(ProgramStart.await(() -> ShadowDialog.getLatestDialog() != atStart, 5000));
		final AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(ProgramStart.await(() -> ShadowDialog.getLatestDialog() != notice, 5000));
		final Dialog download = ShadowDialog.getLatestDialog();
		final File apk = new File(app.getExternalFilesDir(null), "poc.apk");
		assertTrue(ProgramStart.await(() -> !download.isShowing(), 5000));
		assertEquals(new File("stubs/http/poc.apk").length(), apk.length());
		assertTrue(((ProgressBar) download.findViewById(R.id.update_progress)).getProgress() == 100);
		final Intent[] install = new Intent[1];
		assertTrue(ProgramStart.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 2000));
		assertEquals(AndroidUtil.getUriFromFile(app, apk), install[0].getData());
		// The same version as offered: up to date.
		info.versionCode = 2;
		MainView.View_Group.findViewById(R.id.Button_checkUpdate).performClick();
		assertTrue(ProgramStart.await(() -> "Up to date".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));

		// An uncaught exception: the crash screen with its text, and the process ends.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("broken on purpose");
		});
		crash.start();
		crash.join();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PatchDialogActivity.class.getName(), intent.getComponent().getClassName());
		PatchDialogActivity patch = Robolectric.buildActivity(PatchDialogActivity.class, intent).setup().get();
		ScrollView shown = (ScrollView) ((ViewGroup) patch.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) shown.getChildAt(0)).getText().toString().contains("broken on purpose"));
		assertTrue(ProgramStart.await(() -> ProgramStart.server().crashReports.stream()
				.anyMatch(r -> r.contains("broken on purpose")), 5000));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		p.stop();
	}

	static boolean floating(Class<?> type) {
		Context app = RuntimeEnvironment.getApplication();
		for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (type.isInstance(v)) return true;
		return false;
	}

	@Test
	public void settingsPage() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		final ProgramStart p = ProgramStart.online();
		// The floating PTT button shows once its box is ticked, and goes when it is cleared.
		CompoundButton mic = (CompoundButton) MainView.View_Group.findViewById(R.id.CheckBox_displayMicrophone);
		assertFalse(mic.isChecked());
		mic.performClick();
		assertTrue(floating(MicrophoneView.class));
		mic.performClick();
		assertFalse(floating(MicrophoneView.class));
		// Saving power, read at the start, is turned off: the short heartbeat at once.
		assertEquals(40, p.poc().getCurrentHeartTime());
		MainView.View_Group.findViewById(R.id.CheckBox_savePower).performClick();
		assertEquals(6, p.poc().getCurrentHeartTime());
		// A custom PTT key code talks.
		((EditText) MainView.View_Group.findViewById(R.id.EditText_customPTTKeyCode)).setText("131");
		MyAccessibilityService keys = Robolectric.setupService(MyAccessibilityService.class);
		assertTrue(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 131)));
		ProgramStart.await(() -> false, 500);
		keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 131));
		assertTrue(ProgramStart.await(() -> ProgramStart.deliveries(1002, "talk") == 1, 5000));
		p.stop();
	}
}
