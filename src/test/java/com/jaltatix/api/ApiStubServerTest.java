package com.jaltatix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.jaltatix.PocService;
import com.jaltatix.ProgramStart;
import com.jaltatix.entity.Message;
import com.jaltatix.entity.User;
import com.jaltatix.function.check.JsonCheck;
import com.jaltatix.function.check.UpdateEventResult;
import com.jaltatix.util.AndroidUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The jobs that talk HTTP to the maker's servers, through AppAction as PocService calls it, against stubs/ (StubServer). */
@RunWith(RobolectricTestRunner.class)
public class ApiStubServerTest {
	private AppAction appAction;

	/** Keeps what AppAction hands back; await() runs the main looper until it comes. */
	private static class Reply<T> implements ActionCallbackListener<T> {
		T data;
		String failure;

		public void onSuccess(T data) {
			this.data = data;
		}

		public void onFailure(String message) {
			failure = message;
		}

		Reply<T> await() throws InterruptedException {
			for (int i = 0; i < 400 && data == null && failure == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The program's tests share ProgramStart's server.
		ProgramStart.server();
		appAction = AppAction.getInstance(RuntimeEnvironment.getApplication());
		// Manual-IP login (LoginMode 2, Ip 127.0.0.1), as SaveParams and getLoginUrl leave it.
		PocService.Self = Robolectric.buildService(PocService.class).get();
		AndroidUtil.saveSharedPreferences(PocService.Self, "LoginMode", 2);
		AndroidUtil.saveSharedPreferences(PocService.Self, "Ip", "127.0.0.1");
		PocService.LoginUrl = "127.0.0.1";
		Api.ResetIp();
	}

	@After
	public void tearDown() {
		PocService.Self = null;
	}

	@Test
	public void theAccountBoundToTheImeiComesBackAndAnUnboundImeiGivesAnEmptyUser() throws Exception {
		Reply<User> bound = new Reply<User>();
		appAction.reloadAccountPwd("robolectric-866000000000001", bound);
		bound.await();
		assertEquals("1001", bound.data.getAccount());
		assertEquals("1234", bound.data.getPassword());

		// The server answers "0": a User without account, which PocService announces as unbound.
		Reply<User> unbound = new Reply<User>();
		appAction.reloadAccountPwd("robolectric-866000000000099", unbound);
		unbound.await();
		assertNull(unbound.data.getAccount());
	}

	@Test
	public void withoutAnAccountTheProgramFetchesTheOneBoundToItsImeiAndLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "866000000000001");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final ProgramStart p = ProgramStart.start("", "");
		assertTrue(ProgramStart.await(() -> p.poc().GetCurrentState() == 2, 20000));
		assertEquals("1001", AndroidUtil.loadSharedPreferences(app, "Account", ""));
		p.stop();
	}

	@Test
	public void anNfcCheckInIsAnsweredWithItsPointAndItsResultsAreAccepted() throws Exception {
		Reply<String> check = new Reply<String>();
		appAction.CheckNFC(1001, "gate", "00", check);
		JsonCheck jsonCheck = new Gson().fromJson(check.await().data, JsonCheck.class);
		assertEquals("", jsonCheck.getRemarks());
		assertEquals("Main gate", jsonCheck.getPointList().get(0).getName());
		assertEquals("Locked", JsonCheck.getNames(jsonCheck, 1, 1, 1).get("result"));

		Reply<String> unknown = new Reply<String>();
		appAction.CheckNFC(1001, "nowhere", "00", unknown);
		assertEquals(0, new Gson().fromJson(unknown.await().data, JsonCheck.class).getPointList().size());

		// As CheckView sends the selected results; result 9 is not one of the point's.
		Reply<Pair<Map<String, List<String>>, byte[]>> upload = new Reply<Pair<Map<String, List<String>>, byte[]>>();
		appAction.uploadCheckEvent(1001, jsonCheck.getPointList().get(0).getTime(), "1,1,2|1,1,9|", upload);
		Map<String, List<String>> headers = upload.await().data.first;
		UpdateEventResult result = new UpdateEventResult(headers.get("Time").get(0), headers.get("Result").get(0));
		assertEquals(jsonCheck.getPointList().get(0).getTime(), result.getTime());
		assertEquals(0, result.getUpdateResultList().get(0).getStatusId());
		assertEquals(1, result.getUpdateResultList().get(1).getStatusId());
	}

	@Test
	public void aPictureSentByOneAccountReachesTheOther() throws Exception {
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		Reply<String> upload = new Reply<String>();
		appAction.uploadPicture(2001, 2002, "photo.jpg", jpeg, 0, upload);
		assertEquals(null, upload.await().failure);

		// Someone else finds nothing new.
		Reply<String[]> other = new Reply<String[]>();
		appAction.pullMessage(2003, new byte[0], other);
		assertNull(other.await().data);

		Reply<String[]> pull = new Reply<String[]>();
		appAction.pullMessage(2002, "5,6".getBytes("utf-8"), pull);
		List<Message> list = Message.getPictureList(pull.await().data[0], pull.data[1]);
		assertEquals(1, list.size());
		Message message = list.get(0);
		assertEquals(2001, message.getUserId());
		assertEquals("photo.jpg", message.getFileName());

		Reply<byte[]> download = new Reply<byte[]>();
		appAction.downloadPicture(2002, message.getId(), message.getFileName(), message.getUrl(), download);
		assertArrayEquals(jpeg, download.await().data);
	}
}
