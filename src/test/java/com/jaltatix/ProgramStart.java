package com.jaltatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltatix.api.Api;
import com.jaltatix.api.AppAction;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.engine.MyBluetoothSPP;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.FangyuanUSBCameraManager;
import com.jaltatix.manager.MyEVSEProcessManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.MyTTS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import httpstub.StubServer;
import pocstub.Engine;
import pocstub.Peer;

/**
 * The program's start on Robolectric, as Android would run it: the Application of the manifest (which loads the
 * native libraries), the HTTP stand-in server, MainView launched, PocService started and bound, and the engine
 * stand-in's auto-login with an account of its world (stubs/world.json). Run it with
 * {@code mvn -B test -Dtest=ProgramStart}: it prints what happened and saves a screenshot (target/start.png). The
 * screenshot needs Robolectric's native graphics, which the pom sets for all tests, so that they share one sandbox.
 * The tests of the program's jobs start it through {@link #start}.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {
	private static StubServer server;

	/** The HTTP stand-in that all starts share, started on first use. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(new File("stubs/http")).start();
			// Robolectric's native runtime looks up its JNI class references (FileDescriptor, the NIO buffers) once,
			// on first use, and aborts the JVM if that lookup fails: make that first use here, on the test thread.
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		}
		return server;
	}

	public ActivityController<MainView> main;
	public ServiceController<PocService> service;

	/**
	 * The program's singletons, which a new process starts without: Robolectric keeps the static fields of the app's
	 * classes from test to test, and these would keep an earlier test's Application, service or screen.
	 */
	static final Class<?>[] SINGLETONS = { DataBaseManager.class, AppAction.class, Api.class, AudioPlayManager.class,
			VoicePlayManager.class, AudioRecordManager.class, MyTTS.class, MyBluetoothEngine.class, MyBluetoothSPP.class,
			SoundPlayManager.class, UVCCameraManager.class, FangyuanUSBCameraManager.class, MyEVSEProcessManager.class };

	/** Starts the program with the account and password saved, as a user would have typed them once. */
	public static ProgramStart start(String account, String password) throws Exception {
		server();
		for (Class<?> c : SINGLETONS)
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
		PocService.Status_Current = PocService.Logining;
		Application app = RuntimeEnvironment.getApplication();
		AndroidUtil.saveSharedPreferences(app, "Account", account);
		AndroidUtil.saveSharedPreferences(app, "Password", password);
		AndroidUtil.saveSharedPreferences(app, "LoginMode", 2);
		AndroidUtil.saveSharedPreferences(app, "Ip", "127.0.0.1");
		ProgramStart p = new ProgramStart();
		p.service = Robolectric.buildService(PocService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PocService.class),
				p.service.get().onBind(null));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		p.main = Robolectric.buildActivity(MainView.class, launch).setup();
		p.service.startCommand(0, 1);
		return p;
	}

	/** Starts the program as account 1001 and waits until it is online, with its group view laid out. */
	public static ProgramStart online() throws Exception {
		ProgramStart p = start("1001", "1234");
		assertTrue(await(() -> p.poc().GetCurrentState() == 2 && PocService.Status_Current == 3
				&& MainView.ContentView == MainView.View_Group
				&& ((ViewGroup) MainView.View_Group.findViewById(R.id.ViewPager_main)).getChildCount() == 3, 15000));
		return p;
	}

	public PocService poc() {
		return service.get();
	}

	/** Runs the main looper, as Android would, until the condition holds; false after the time-out. */
	public static boolean await(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return true;
	}

	/** How many deliveries of that kind the account has received. */
	public static int deliveries(long account, String kind) {
		int n = 0;
		for (Engine.Delivery d : new ArrayList<Engine.Delivery>(Peer.account(account).received))
			if (d.kind.equals(kind)) n++;
		return n;
	}

	/** The first row of the list that starts with that text, or -1. */
	public static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) if (String.valueOf(list.getItemAtPosition(i)).startsWith(text)) return i;
		return -1;
	}

	/** Shows the list of that button on the group page, and taps its row of that name. */
	public static void tap(int button, String name) throws Exception {
		MainView.View_Group.findViewById(button).performClick();
		final ListView list = (ListView) MainView.View_Group.findViewById(R.id.ListView_list);
		assertTrue(await(() -> row(list, name) >= 0, 5000));
		list.performItemClick(null, row(list, name), 0);
	}

	public void stop() {
		main.pause().stop().destroy();
		service.destroy();
	}

	@Test
	public void run() throws Exception {
		final ProgramStart p = start("1001", "1234");
		boolean online = await(() -> p.poc().GetCurrentState() == 2, 15000);
		System.out.println("Program started: state " + p.poc().GetCurrentState() + (online ? " (online)" : "")
				+ ", account " + p.poc().GetAccount() + ", name " + p.poc().GetSelfName()
				+ ", active group " + p.poc().GetActiveGroupId());
		View view = p.main.get().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		File file = new File(System.getProperty("start.screenshot", "target/start.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		p.stop();
	}
}
