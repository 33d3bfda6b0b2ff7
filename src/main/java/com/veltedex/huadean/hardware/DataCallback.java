/*
 * Single-method callback receiving a long timestamp with a string of data.
 */
package com.veltedex.huadean.hardware;

public interface DataCallback {

    void onEvent(long timestamp, String data) ;

}
