/*
 * Broadcast receiver that turns connectivity broadcasts into one boolean, true when the mobile or
 * the Wi-Fi network reports connected, and passes it to a NetChangeListener.
 */
package com.garvalio.se;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Copied once at construction; later changes to EVSEProcessTask.netChangeListener do not reach
     * this receiver.
     */
    public NetChangeListener listener = EVSEProcessTask.netChangeListener;
    private boolean connected = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions in the registered filter, such as the Wi-Fi state ones, are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo != null && mobNetInfo.isConnected()) ||
                    (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                connected = true;
            }else{
                connected = false;
            }
            if(listener!=null){
                listener.onNetChange(connected);
            }

        }
    }

    public interface NetChangeListener{
        void onNetChange(boolean isConnected);
    }
}
