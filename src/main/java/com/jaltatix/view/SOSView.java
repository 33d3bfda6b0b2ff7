/*
 * Floating SOS button placed with WindowManager layout parameters. Holding it for two seconds
 * without dragging sends an SOS through the service; dragging moves the window, and releasing
 * saves its position under LastSOSX and LastSOSY. The press schedules SOSCallback on the service
 * handler, moves update lastX and lastY, and the callback compares them with the press point.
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
import com.jaltatix.util.Log;

public class SOSView extends LinearLayout implements View.OnTouchListener {

    private int lastX, lastY, firstDisX, firstDisY;

    private PocService service;
    private WindowManager.LayoutParams layoutParams;
    /**
     * A single instance, so removeCallbacks on release removes exactly the runnable that
     * ACTION_DOWN posted.
     */
    private SOSCallback sosCallback = new SOSCallback();

    public SOSView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        this.layoutParams = layoutParams;
        LayoutInflater.from(service).inflate(R.layout.sos, this);
        LinearLayout ptt_speak = (LinearLayout) findViewById(R.id.LinearLayout_sos);
        // A null long-click listener still makes the layout long-clickable, which keeps MOVE and
        // UP events coming even though onTouch returns false.
        ptt_speak.setOnLongClickListener(null);
        ptt_speak.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                firstDisX = lastX;
                firstDisY = lastY;
                service.getHandler().postDelayed(sosCallback, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                layoutParams.x += dx;
                layoutParams.y += dy;
                WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(this, layoutParams);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            // ACTION_UP or ACTION_CANCEL disarms the SOS callback.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                service.getHandler().removeCallbacks(sosCallback);
                AndroidUtil.saveSharedPreferences(service, "LastSOSX", layoutParams.x);
                AndroidUtil.saveSharedPreferences(service, "LastSOSY", layoutParams.y);
                break;
        }
        return false;
    }

    class SOSCallback implements Runnable {

        @Override
        public void run() {
            // Measures net displacement when the callback runs, not the path travelled. A finger
            // dragged 80 px away and back to within 10 px still counts as held, while one that
            // ends 60 px to the right counts as dragged.
            int leadX = Math.abs(lastX - firstDisX);
            int leadY =  Math.abs(lastY - firstDisY);

            Log.i("SOSView","leadX:"+leadX);
            Log.i("SOSView","leadY:"+leadY);

            // Only a press held without dragging sends the SOS
            if(leadY<50&&leadX<50){
                Log.i("SOSView","SendSOSData");
                service.SendSOSData();
            }
        }
    }

}
