package com.jaltatix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatix.api.AppAction;
import com.jaltatix.util.AndroidUtil;

/**
 * Shows the stack trace that CrashHandler passes under "ErrorContent", and sends it to the crash
 * server. It runs in its own process, because CrashHandler kills the app's process right after
 * starting it.
 */
public class PatchDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		TextView textView = new TextView(this);
		String report = getIntent().getStringExtra("ErrorContent");
		textView.setText(report);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
		// the report goes to the crash server, as PocService.sendException sends one
		if (savedInstanceState == null)
			AppAction.getInstance(this).sendException(AndroidUtil.getDeviceInfo(this) + report);
	}
}
