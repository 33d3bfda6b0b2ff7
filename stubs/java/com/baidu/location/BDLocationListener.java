package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener interface (see LocationClient). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
