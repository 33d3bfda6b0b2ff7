/*
 * Floating push-to-talk button placed with WindowManager layout parameters. Pressing starts
 * talking and dragging moves the window. Lifting or cancelling stops talking and saves the window
 * position under LastPTTX and LastPTTY.
 */
package com.jaltatix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;

public class MicrophoneView extends LinearLayout implements View.OnTouchListener {

    private float lastX;
    private float lastY;
    private PocService service;
    private WindowManager.LayoutParams layoutParams;

    public MicrophoneView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        this.layoutParams = layoutParams;
        LayoutInflater.from(service).inflate(R.layout.ptt_speak, this);
        LinearLayout ptt_speak = (LinearLayout) findViewById(R.id.LinearLayout_pttSpeak);
        // A null long-click listener still marks the layout long-clickable, so its own touch
        // handling claims the gesture and MOVE and UP events keep arriving even though onTouch
        // returns false.
        ptt_speak.setOnLongClickListener(null);
        ptt_speak.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.OnStartPtt();
                service.setTouchingPTT(true);
                // Raw screen coordinates are used because the view moves with the finger;
                // view-relative coordinates would shift under each layout update.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                // Each MOVE shifts the window by how far the finger moved since the previous
                // event; for example, going from raw x 300 to 312 adds 12 to layoutParams.x.
                layoutParams.x += dx;
                layoutParams.y += dy;
                WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(this, layoutParams);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                service.OnEndPtt();
                service.setTouchingPTT(false);
                AndroidUtil.saveSharedPreferences(service, "LastPTTX", layoutParams.x);
                AndroidUtil.saveSharedPreferences(service, "LastPTTY", layoutParams.y);
                break;
        }
        return false;
    }

}
