package com.zenlezo.autosdk.camera;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * The PoliceCameraManager is used to set the interaction between Camera and the app.
 * <p>
 * For DVR app or DVR service, they could use this class to listener camera's status change,
 * or notify some system DVR status change.
 * <p>
 * For other general app, they could use this class to listener the DVR status change.
 */


public class PoliceCameraManager {
    public static final String TAG = "PoliceCamera";

    private Context mContext;
    private IPoliceCamera mPoliceCamera;

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static PoliceCameraManager mInstance = null;


    /**
     * Initializes PoliceCameraManager.
     */
    private PoliceCameraManager() {
        // Null when the service is not registered yet. getStub looks it up again later.
        mPoliceCamera = IPoliceCamera.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_POLICECAMERA"));
    }

    /**
     * get PoliceCameraManager instance.
     */
    public static PoliceCameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new PoliceCameraManager();
        }

        return mInstance;
    }



    /**
     * Throws IllegalArgumentException if the service still cannot be found. If the binder is dead
     * or does not answer a ping, it is looked up again, and that lookup may return null.
     */
    private IPoliceCamera getStub() {
        if (mPoliceCamera == null) {
            getNewStub();
            if (mPoliceCamera == null) {
                throw new IllegalArgumentException("mPoliceCamera  service doesn't start");
            }
        }
        // pingBinder makes a round trip to the service on every call through getStub.
        if ((!mPoliceCamera.asBinder().isBinderAlive()) || (!mPoliceCamera.asBinder().pingBinder())) {
            //binder has died
            Log.d(TAG,  "mPoliceCamera .asBinder().isBinderAlive() false");
            return getNewStub();
        } else {
            Log.d(TAG,  "mPoliceCamera .asBinder().isBinderAlive() true");
            return mPoliceCamera;
        }
    }

    private IPoliceCamera getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mPoliceCamera = IPoliceCamera.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_POLICECAMERA"));
        return mPoliceCamera;
    }

    /**
     * Adds a listener to get camera status changed.
     *
     * @param cb callback listener to get camera status currently
     * @throws RemoteException
     */
    public void addListener(String packageName, IPoliceCameraListener cb) throws RemoteException {
        // Only a failed re-lookup reaches the null branch. A missing service throws from getStub
        // instead.
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().addListener(packageName, cb);
            } catch (RemoteException e) {
                // RemoteException is logged here and then passed on to the caller.
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Removes the given callback.
     *
     * @param cb listener to remove
     * @throws RemoteException
     */
    public void removeListener(String packageName, IPoliceCameraListener cb) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().removeListener(packageName, cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * notify the System event to camera service
     * @param EventId id of the system event
     * @param value event value
     * @throws RemoteException
     */
    public void notifySystemEvent(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().notifySystemEvent(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
