/*
 * Binder stub that turns device key callbacks into service actions: PTT down and up start and end
 * talking, and the SOS key sends SOS data only when held longer than one second. The service is
 * read once from the main view at construction and null-checked on each call.
 */
package com.jaltatix.listener;

import android.app.IGotaKeyHandler;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class GotaKeyHandler extends IGotaKeyHandler.Stub {

    private MainView mainView;

    private PocService service;
    private long keyDownTime;

    public GotaKeyHandler(MainView mainView) {
        super();
        this.mainView = mainView;
        service = mainView.getService();

        Log.e("GotaKeyHandler", "mainView:" + mainView);

    }

    @Override
    public void onPTTKeyDown() {
        Log.e("GotaKeyHandler", "onPTTKeyDown,service:" + service);

        if (service != null)
            service.OnStartPtt();
    }

    @Override
    public void onPTTKeyUp() {
        Log.e("GotaKeyHandler", "onPTTKeyUp,service:" + service);
        if (service != null)
            service.OnEndPtt();
    }

    @Override
    public void onSOSKeyDown() {
        Log.e("GotaKeyHandler", "onSOSKeyDown");
        keyDownTime = System.currentTimeMillis();

    }

    @Override
    public void onSOSKeyUp() {
        // keyDownTime starts at 0, so an up with no recorded down gives a huge duration. A press
        // from 5000 to 6200 gives 1200 and sends, while exactly 1000 does not.
        long duration = System.currentTimeMillis() - keyDownTime;
        Log.e("GotaKeyHandler", "onSOSKeyUp,duration:" + duration);
        if (duration > 1000) {
            Log.e("GotaKeyHandler", "onSOSKeyUp,service:" + service);
            if (service != null) {
                service.SendSOSData();
            }
        }

    }


}
