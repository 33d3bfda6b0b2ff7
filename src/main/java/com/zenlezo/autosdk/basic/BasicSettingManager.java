package com.zenlezo.autosdk.basic;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Client-side singleton wrapping the binder service registered as
 * "com.zenlezo.auto.IBINDER_BASICSETTING"; every call re-checks the connection through getStub()
 * first.
 */
public class BasicSettingManager {
    public static final String TAG = "BasicSettingManager";
    private IBasicSetting mSetting = null;
    private Context mContext = null;
    private static BasicSettingManager mInstance = null;

    /**
     * Lazy creation is not synchronized, so two threads calling this for the first time can each
     * build an instance.
     */
    public static BasicSettingManager getInstance() {
        if (mInstance == null) {
            mInstance = new BasicSettingManager();
        }
        return mInstance;
    }
    private BasicSettingManager() {
        // If the service is not registered yet, asInterface yields null here and the lookup is
        // retried lazily in getStub().
        mSetting = IBasicSetting.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_BASICSETTING"));
    }

    private IBasicSetting getStub() {
        if (mSetting == null) {
            getNewStub();
        }

        if (mSetting == null) {
            // Null, not an exception, so the callers take their "stub is null" branches.
            Log.e(TAG, "AutoSetting  service doesn't start");
            return null;
        }

        // Reconnect when the remote binder has died
        if (mSetting.asBinder().isBinderAlive()
                && mSetting.asBinder().pingBinder()) {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() true");
        } else {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() false");
            // The fresh lookup is returned as is and skips the null check above, so a service that
            // is still down makes this return null.
            return getNewStub();
        }
        return mSetting;
    }

    /**
     * Replaces the cached proxy with a new lookup and returns it, which may be null when the
     * service is not registered.
     */
    private IBasicSetting getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mSetting = IBasicSetting.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_BASICSETTING"));

        return mSetting;
    }

    /**
     * Sends an event value to the basic setting service.
     *
     * @param eventId   event id
     * @param event     event value
     */
    public void setEvent(int eventId, String event) throws RemoteException{
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                // getStub() runs again here, so a second liveness check and possibly a second
                // reconnect happen between the test above and the call.
                getStub().setEvent(eventId, event);
            } catch (RemoteException e2) {
                // A failed remote call is only printed, never rethrown, so the declared
                // RemoteException is not thrown from this method.
                e2.printStackTrace();
            }
        }
    }


    /**
     * Sets the language.
     *
     * @param eventId   event id
     * @param language
     */
    public void setLanguage(int eventId, int language) throws RemoteException{
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                getStub().setLanguage(eventId, language);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the language setting.
     *
     * @return the language, or -1 if the remote call failed
     */
    public int getLanguage()throws RemoteException {
        // -1 stays the result when the remote call throws, so callers cannot tell a failure from a
        // service that really returns -1.
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                // A stub that turns null between the two getStub() calls makes this line throw
                // NullPointerException rather than return -1.
                value = getStub().getLanguage();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }


    /**
     * Requests formatting of the TF card.
     * @param eventId   event id
     * @param id
     */
    public void setFormatTFCard(int eventId, int id) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // Formatting and factory reset are passed straight to the service with no
                // confirmation here; any gate has to live in the caller.
                getStub().setFormatTFCard(eventId, id);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the TF card format status.
     * @return the status, or -1 if the remote call failed
     */
    public int getFormatTFCard()throws RemoteException {
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getFormatTFCard();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }

	/**
     * Sets the disk switch.
     * @param eventId   event id
     * @param id
     */
	public void setDiskSwitch(int eventId, int id)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setDiskSwitch(eventId, id);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
	}
	
	/**
     * Gets the disk switch.
     * @return the value, or -1 if the remote call failed
     */
	public int getDiskSwitch()throws RemoteException{
	    int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getDiskSwitch();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
	}

    /**
     * Sets the online upgrade setting.
     * @param eventId   event id
     * @param id
     */
    public void setOnlineUpgrade(int eventId, int id)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setOnlineUpgrade(eventId, id);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the online upgrade setting.
     * @return the value, or -1 if the remote call failed
     */
    public int getOnlineUpgrade()throws RemoteException{
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getOnlineUpgrade();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Requests a factory reset.
     * @param eventId   event id
     * @param id
     */
    public void setFactoryReset(int eventId, int id)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // As with the other setters, a failed call is swallowed, so the caller gets no
                // sign that the reset request was not delivered.
                getStub().setFactoryReset(eventId, id);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }
    /**
     * Gets the factory reset status.
     * @return the value, or -1 if the remote call failed
     */
    public int getFactoryReset()throws RemoteException{
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getFactoryReset();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Sets the sleep time.
     * @param eventId   event id
     * @param value
     */
    public void setSleepTime(int eventId, int value)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setSleepTime(eventId, value);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the sleep time.
     * @return the value, or -1 if the remote call failed
     */
    public int getSleepTime()throws RemoteException{
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getSleepTime();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }


    /**
     * Sets the date.
     * @param eventId   event id
     * @param date
     */
    public void setDate(int eventId, String date)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setDate(eventId, date);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the date.
     * @return the date, or null if the remote call failed
     */
    public String getDate()throws RemoteException{
        // Left null when the remote call throws.
        String date = null;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                date = getStub().getDate();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Sets the time format.
     * @param eventId   event id
     * @param value
     */
    public void setTimeFormat(int eventId, int value)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setTimeFormat(eventId, value);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }
    /**
     * Gets the time format.
     * @return the time format, or -1 if the remote call failed
     */
    public int getTimeFormat()throws RemoteException{
        int time = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                time = getStub().getTimeFormat();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Sets the time.
     * @param eventId   event id
     * @param time
     */
    public void setTime(int eventId, String time)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setTime(eventId, time);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Gets the time.
     * @return the time, or null if the remote call failed
     */
    public String getTime()throws RemoteException{
        // Left null when the remote call throws.
        String value = null;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getTime();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Sets the device encryption.
     * @param eventId   event id
     * @param id
     */
    public void setDeviceEncryption(int eventId, int id)  throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setDeviceEncryption(eventId, id);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }
    /**
     * Gets the device encryption info.
     * @return the value, or -1 if the remote call failed
     */
    public int getDeviceEncryption()throws RemoteException{
        int value = -1;
        if(getStub() == null){
            Log.e(TAG, "stub is null");
        }else{
            try {
                value = getStub().getDeviceEncryption();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }
}
