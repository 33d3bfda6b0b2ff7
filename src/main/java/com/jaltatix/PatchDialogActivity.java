package com.jaltatix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the stack trace that CrashHandler passes under "ErrorContent". It runs in its own
 * process, because CrashHandler kills the app's process right after starting it.
 */
public class PatchDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		TextView textView = new TextView(this);
		textView.setText(getIntent().getStringExtra("ErrorContent"));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
