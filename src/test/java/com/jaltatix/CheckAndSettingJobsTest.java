package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Patrol check-in, dealer password, update check and crash report, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CheckAndSettingJobsTest {

	static void tag(NdefRecord record) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3})
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
		Robolectric.buildActivity(NfcActivity.class, intent).setup();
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
		final ProgramStart p = ProgramStart.start("1001", "1234");
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 2, 15000));
		// A tag without text fails, and says so.
		tag(NdefRecord.createUri("http://gate.example"));
		assertTrue(ProgramStart.await(() -> p.poc().getString(R.string.CheckInFailed).equals(p.poc().getLastVoiceText()), 5000));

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
}
