package com.zenlezo.autosdk.camera2;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * The CameraStatusManager is used to query and control the camera service.
 */
public class CameraStatusManager {
    public static final String TAG = "CameraStatusManager";
    private ICameraStatus mCameraStatus;
    private boolean cameraStatus;
    private boolean mSecondMediaStreamStatus;
    private boolean mIsRecording;
    /**
     * Shared by getInstance. The constructor is public, so separate instances can still be
     * created.
     */
    private static CameraStatusManager mInstance = null;

    /**
     * Initializes CameraStatusManager.
     */
    public CameraStatusManager() {

        cameraStatus = false;
        mSecondMediaStreamStatus = false;
        mIsRecording = false;
        // Null when the service is not registered yet. getStub looks it up again later.
        mCameraStatus = ICameraStatus.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_CAMERASTATUS"));
    }

    /**
     * get CameraStatusManager instance.
     */
    public static CameraStatusManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraStatusManager();
        }

        return mInstance;
    }


    /**
     * Throws IllegalArgumentException if the service still cannot be found. If the binder is dead
     * or does not answer a ping, it is looked up again, and that lookup may return null.
     */
    private ICameraStatus getStub() {
        if (mCameraStatus == null) {
            getNewStub();
            if (mCameraStatus == null) {
                throw new IllegalArgumentException("mCameraStatus  service doesn't start");
            }
        }
        // Every manager call goes through here at least twice, so each one pays two pings before
        // the real transaction.
        if ((mCameraStatus.asBinder().isBinderAlive() == false) || (mCameraStatus.asBinder().pingBinder() == false)) {
            //binder has died
            Log.d(TAG, "mCameraStatus .asBinder().isBinderAlive() false");
            return getNewStub();
        } else {
            Log.d(TAG, "mCameraStatus .asBinder().isBinderAlive() true");
            return mCameraStatus;
        }
    }

    private ICameraStatus getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mCameraStatus = ICameraStatus.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_CAMERASTATUS"));
        return mCameraStatus;
    }

    /**
     * Get Camera service is active.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public boolean getCameraStatus() throws IllegalStateException, IllegalArgumentException {
        boolean status;
        // If re-lookup after a dead binder returns null, this reports false without asking the
        // service.
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            status = false;
        } else {
            try {
                // A RemoteException is reported to the caller as IllegalStateException.
                cameraStatus = getStub().getCameraStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new IllegalStateException("getCameraStatus failed", e);
            }
            status = cameraStatus;
        }
        return status;
    }

    /**
     * close camera preview.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void closeCamera() throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().closeCamera();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * notify the status of camera for user.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void setUserCameraStatus(boolean isOpened) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // isOpened is forwarded to the service's getUserCameraStatus method.
                getStub().getUserCameraStatus(isOpened);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starting or stopping to second media stream.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void setSecondMediaStream(boolean isOpened) throws IllegalStateException, IllegalArgumentException {

        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setSecondMediaStream(isOpened);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * init second media stream parameters.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void initSecondMediaStream(int width, int height, int fps, int bitRate) throws IllegalStateException, IllegalArgumentException {

        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // Values go to the service unchecked. No range check on width, height, fps or
                // bitRate is done here.
                getStub().initSecondMediaStream(width, height, fps, bitRate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * starting to second media stream.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void startSecondMediaStream() throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().startSecondMediaStream();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop second media stream.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void stopSecondMediaStream() throws IllegalStateException, IllegalArgumentException {

        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().stopSecondMediaStream();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get status of second media stream.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public boolean getSecondMediaStreamStatus() throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // On a null stub, the last stored value is returned, which is false
                // until a query succeeds. A RemoteException is reported as IllegalStateException.
                mSecondMediaStreamStatus = getStub().getSecondMediaStreamStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new IllegalStateException("getSecondMediaStreamStatus failed", e);
            }
        }
        return mSecondMediaStreamStatus;
    }

    /**
     * switch SurfaceView visibility.
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void floatWindowShow(boolean isShow) throws IllegalStateException, IllegalArgumentException {

        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().floatWindowShow(isShow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * take a picture
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void takePicture() throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().takePicture();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * check recording
     *
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public boolean checkRecording() throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // On a null stub, the last stored value is returned, which is false
                // until a query succeeds. A RemoteException is reported as IllegalStateException.
                mIsRecording = getStub().checkRecording();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new IllegalStateException("checkRecording failed", e);
            }
        }
        return mIsRecording;
    }
}
