package com.jaltatix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.os.Looper;

import com.jaltatix.PocService;
import com.jaltatix.ProgramStart;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void anUnboundImeiGivesAnEmptyUser() throws Exception {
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
}
