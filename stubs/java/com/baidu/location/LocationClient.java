package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu map company's location client (a cloud location service that no
 * registry serves). It starts, stops and holds its listener, but gives no fix by itself: the
 * app's own GPS and network listeners are the location path here.
 */
public class LocationClient {
    private LocationClientOption option;
    private BDLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {}

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }
    public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }
    public boolean isStarted() { return started; }
    public void start() { started = true; }
    public void restart() { started = true; }
    public void stop() { started = false; }
}
