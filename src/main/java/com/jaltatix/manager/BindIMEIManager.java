/*
 * Declares a callback for bind and unbind outcomes and two methods taking a user id, an IMEI for
 * binding, and that callback.
 */
package com.jaltatix.manager;

public class BindIMEIManager {

    interface BindIMEICallBack {
        void bindImeiResult(boolean isSuccess);

        void unBindImeiResult(boolean isSuccess);
    }

    public void bindImei(long userId, String imei, BindIMEICallBack bindIMEICallBack) {

    }

    public void unBindImei(long userId, BindIMEICallBack bindIMEICallBack) {

    }
}
