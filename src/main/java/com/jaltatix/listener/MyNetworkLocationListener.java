/*
 * Location listener for network fixes, used as a fallback to GPS. Each network fix is logged,
 * time-stamped, and stops the service's Baidu location. It is passed to the service only when GPS
 * has gone stale and the UploadGPSOnly preference is off. Staleness is measured from the static
 * time that MyGpsLocationListener stamps.
 */
package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyNetworkLocationListener implements LocationListener {
    private PocService service;
    public static long lastLocationTime;

    public MyNetworkLocationListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // 判断是否为空
        if (location != null && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            Log.e("MyNetworkLocationListener", "onLocationChanged");
            // Stamped before any filtering, so it records every network fix, including ones that
            // are not passed on.
            lastLocationTime = System.currentTimeMillis();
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

            service.stopBaiduLocation();
            long gpsLocationTimeInterval = System.currentTimeMillis() - MyGpsLocationListener.lastLocationTime;
            Log.e("MyNetworkLocationListener", "gpsLocationTimeInterval:" + gpsLocationTimeInterval);
            // The threshold is one minute plus the service's location interval, added as
            // milliseconds: with an interval of 30000, a GPS fix 100000 ms old passes and one
            // 80000 ms old does not. Before any GPS fix the GPS time is 0, so the elapsed time is
            // the full current epoch time and passes unless the interval is larger.
            if (gpsLocationTimeInterval > 1000 * 60 + service.GetLocationInterval()) {
                // The preference is read on every qualifying fix, with
                // Constant.getDefaultUploadGPSOnly() as the default value.
                Boolean UploadGPSOnly = AndroidUtil.loadSharedPreferences(service, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
                if (!UploadGPSOnly) {
                    Log.e("MyNetworkLocationListener", "onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude());
                    service.onReceiveLocation(location);
                }

            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationManager.NETWORK_PROVIDER.equals(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationManager.NETWORK_PROVIDER.equals(provider);
    }


}
