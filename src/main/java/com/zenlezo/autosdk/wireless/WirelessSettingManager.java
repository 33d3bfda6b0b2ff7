/*
 * Wraps the wireless settings service in a process-wide singleton that looks the service up by
 * name through ServiceManager and forwards each call to it. Every public method first asks getStub
 * for a live binder, which is fetched again when the stored one is missing or dead, then makes the
 * remote call. Failures never escape as exceptions: a missing service or a RemoteException is
 * logged, setters simply return, and getters return -1 for ints or null for Strings.
 */
package com.zenlezo.autosdk.wireless;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Callers reach this class only through getInstance, since the private constructor blocks direct
 * creation.
 */
public class WirelessSettingManager {
    public static final String TAG = "WirelessManager";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static WirelessSettingManager mInstance;
    private Context mContext;
    /**
     * Looked up once when the instance is built. It is null if the service is not registered yet,
     * in which case getStub repeats the lookup later.
     */
    private IWirelessSetting mSetting = IWirelessSetting.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_WIRELESSSETTING"));

    private WirelessSettingManager() {
    }

    /**
     * Synchronized on the class so that two threads calling at once cannot build two instances.
     */
    public static synchronized WirelessSettingManager getInstance() {
        if (mInstance == null) {
            mInstance = new WirelessSettingManager();
        }
        return mInstance;
    }

    /**
     * Returns a live stub, fetching a new one if needed. The binder is checked with isBinderAlive
     * and pingBinder on every call; pingBinder is a round trip to the service process. If the
     * service is still unregistered after a fresh lookup, null is returned.
     */
    private synchronized IWirelessSetting getStub() {
        // Tries a fresh lookup first when nothing is stored, so a service that started after this
        // object was built is picked up.
        if (this.mSetting == null) {
            getNewStub();
        }
        if (this.mSetting == null) {
            Log.e(TAG, "AutoSetting  service doesn't start");
            return null;
        } else if (this.mSetting.asBinder().isBinderAlive() && this.mSetting.asBinder().pingBinder()) {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() true");
            return this.mSetting;
        } else {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() false");
            // The result of this lookup is returned without another liveness check and is null if
            // the service is not registered.
            return getNewStub();
        }
    }

    /**
     * Shares the instance lock with getStub, and the nested call from getStub works because Java
     * monitors are reentrant. It replaces mSetting with whatever the lookup returns, including
     * null.
     */
    private synchronized IWirelessSetting getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        this.mSetting = IWirelessSetting.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_WIRELESSSETTING"));
        return this.mSetting;
    }

    /**
     * Declared to throw RemoteException, yet the remote call's RemoteException is caught and
     * printed, so callers see a silent no-op on failure.
     */
    public void setEvent(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            // getStub runs again here, repeating the liveness check and ping before the one-way
            // call is sent.
            getStub().setEvent(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setWifiEnable(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setWifiEnable(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 both when the service is absent and when the call fails, so callers cannot tell
     * either case from a state the service itself reports as -1.
     */
    public int getWifiState() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return -1;
        }
        try {
            return getStub().getWifiState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setWifiMac(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setWifiMac(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here null means no service or a failed call, but the service may also return null itself.
     */
    public String getWifiMac() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return null;
        }
        try {
            return getStub().getWifiMac();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setWifiMode(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setWifiMode(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getWifiMode() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return -1;
        }
        try {
            return getStub().getWifiMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setWifiAPName(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setWifiAPName(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getWifiAPName() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return null;
        }
        try {
            return getStub().getWifiAPName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The password goes to the service unchanged, and like the other setters no confirmation comes
     * back.
     */
    public void setWifiAPPasswd(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setWifiAPPasswd(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getWifiAPPasswd() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return null;
        }
        try {
            return getStub().getWifiAPPasswd();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Bluetooth and network methods follow the same guard-then-forward pattern as the Wi-Fi
     * ones.
     */
    public void setBluetoothEnable(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setBluetoothEnable(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getBluetoothState() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return -1;
        }
        try {
            return getStub().getBluetoothState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setBluetoothMac(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setBluetoothMac(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no stub is available or the call fails; otherwise it returns the service's
     * string as read.
     */
    public String getBluetoothMac() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return null;
        }
        try {
            return getStub().getBluetoothMac();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBluetoothName(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setBluetoothName(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getBluetoothName() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return null;
        }
        try {
            return getStub().getBluetoothName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setNetworkEnable(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().setNetworkEnable(EventId, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getWifiState: -1 when there is no stub or the call fails, otherwise the
     * service's value.
     */
    public int getNetworkState() throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return -1;
        }
        try {
            return getStub().getNetworkState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
