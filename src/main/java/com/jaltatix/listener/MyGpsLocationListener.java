/*
 * Location listener that acts only on GPS fixes: it logs altitude, bearing, position and speed,
 * passes the fix to the service, stops the service's Baidu location, and stamps the fix time. That
 * time is kept in a static field that MyNetworkLocationListener reads to decide whether its own
 * fixes are still needed. GPS status changes are only logged.
 */
package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class MyGpsLocationListener implements LocationListener {
    private static final String TAG = "MyGpsLocationListener";
    /**
     * Static and shared across instances; it stays 0 until the first GPS fix, so before that any
     * elapsed time computed from it is the full current epoch time.
     */
    public static long lastLocationTime;
    private PocService service;

    public MyGpsLocationListener(PocService service) {
        this.service = service;

    }

    @Override
    public void onLocationChanged(Location location) {
        // 判断是否为空
        if (location != null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            Log.e(TAG, "onLocationChanged");
            double Altitude = location.getAltitude(); //获取海拔
            float Bearing = location.getBearing(); //获取方位角
            //获取经纬度
            double Latitude = location.getLatitude();
            double Longitude = location.getLongitude();
            float Speed = location.getSpeed();
            //显示日志信息
            Log.e("MyNetworkLocationListener", "Altitude：" + Altitude);
            Log.e("MyNetworkLocationListener", "Bearing：" + Bearing);
            Log.e("MyNetworkLocationListener", "Latitude：" + Latitude);
            Log.e("MyNetworkLocationListener", "Longitude：" + Longitude);
            Log.e("MyNetworkLocationListener", "Speed：" + Speed);
            Log.e(TAG, "onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude());
            service.onReceiveLocation(location);
            service.stopBaiduLocation();
            // Stamped after the service calls, so the time marks the last fix already handed on.
            lastLocationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
// 位置状态发生改变
// 1.当GPS状态为可见时
// 2.当GPS状态为服务区外时
// 3.当GPS状态为暂停服务时
        switch (status) {
            case LocationProvider.AVAILABLE:
                Log.i(TAG, "当前GPS状态为可见状态");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Log.i(TAG, "当前GPS状态为服务区外状态");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.i(TAG, "当前GPS状态为暂停服务状态");
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
// GPS状态为可见时
        LocationManager.GPS_PROVIDER.equals(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
// GPS状态为不可见时
        LocationManager.GPS_PROVIDER.equals(provider);
    }
}
