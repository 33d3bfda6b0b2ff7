package com.jaltatix;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by HyteraManager.runHyteraService. While it runs, the key events that the Hytera key
 * service broadcasts are turned into the app's PTT and SOS broadcasts by
 * HyteraKeyEventBroadcastReceiver.
 */
public class HyteraKeyService extends Service {

    private HyteraKeyEventBroadcastReceiver keyEventReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        keyEventReceiver = new HyteraKeyEventBroadcastReceiver(this);
        registerReceiver(keyEventReceiver, new IntentFilter(HyteraKeyEventBroadcastReceiver.HYTERA_KEYEVENT_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(keyEventReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
