package com.baidu.location;

/**
 * Stand-in for a fix of the Baidu location SDK (see LocationClient). The stand-in client makes
 * none; the location types are the kinds of fix the app tells apart.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    private double altitude, latitude, longitude;
    private float direction, speed;
    private int locType, locationWhere;

    public double getAltitude() { return altitude; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getDirection() { return direction; }
    public float getSpeed() { return speed; }
    public int getLocType() { return locType; }
    public int getLocationWhere() { return locationWhere; }
}
