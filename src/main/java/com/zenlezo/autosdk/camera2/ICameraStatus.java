package com.zenlezo.autosdk.camera2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the camera-status service (IBINDER_CAMERASTATUS) that CameraStatusManager
 * looks up: camera state, the second media stream, the float window, pictures, recording.
 * Only the client side is here: Stub.asInterface gives a Proxy, which must agree with the service
 * on the descriptor, the transaction codes (in declaration order) and the argument order.
 */
public interface ICameraStatus extends IInterface {

    public static abstract class Stub extends Binder implements ICameraStatus {
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.camera2.ICameraStatus";
        static final int TRANSACTION_getCameraStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_closeCamera = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUserCameraStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setSecondMediaStream = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_initSecondMediaStream = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startSecondMediaStream = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopSecondMediaStream = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getSecondMediaStreamStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_floatWindowShow = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_takePicture = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_checkRecording = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * Null for a null binder, the Stub itself in its own process, else a Proxy that parcels
         * each call.
         */
        public static ICameraStatus asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICameraStatus) {
                return (ICameraStatus) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ICameraStatus {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the arguments in order and returns the reply past its exception header; the
             * caller recycles it. A service-side exception is rethrown here.
             */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callBoolean(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean getCameraStatus() throws RemoteException {
                return callBoolean(TRANSACTION_getCameraStatus);
            }

            @Override
            public void closeCamera() throws RemoteException {
                call(TRANSACTION_closeCamera).recycle();
            }

            @Override
            public void getUserCameraStatus(boolean isOpened) throws RemoteException {
                call(TRANSACTION_getUserCameraStatus, isOpened).recycle();
            }

            @Override
            public void setSecondMediaStream(boolean isOpened) throws RemoteException {
                call(TRANSACTION_setSecondMediaStream, isOpened).recycle();
            }

            @Override
            public void initSecondMediaStream(int width, int height, int fps, int bitRate) throws RemoteException {
                call(TRANSACTION_initSecondMediaStream, width, height, fps, bitRate).recycle();
            }

            @Override
            public void startSecondMediaStream() throws RemoteException {
                call(TRANSACTION_startSecondMediaStream).recycle();
            }

            @Override
            public void stopSecondMediaStream() throws RemoteException {
                call(TRANSACTION_stopSecondMediaStream).recycle();
            }

            @Override
            public boolean getSecondMediaStreamStatus() throws RemoteException {
                return callBoolean(TRANSACTION_getSecondMediaStreamStatus);
            }

            @Override
            public void floatWindowShow(boolean isShow) throws RemoteException {
                call(TRANSACTION_floatWindowShow, isShow).recycle();
            }

            @Override
            public void takePicture() throws RemoteException {
                call(TRANSACTION_takePicture).recycle();
            }

            @Override
            public boolean checkRecording() throws RemoteException {
                return callBoolean(TRANSACTION_checkRecording);
            }
        }
    }

    boolean getCameraStatus() throws RemoteException;

    void closeCamera() throws RemoteException;

    void getUserCameraStatus(boolean isOpened) throws RemoteException;

    void setSecondMediaStream(boolean isOpened) throws RemoteException;

    void initSecondMediaStream(int width, int height, int fps, int bitRate) throws RemoteException;

    void startSecondMediaStream() throws RemoteException;

    void stopSecondMediaStream() throws RemoteException;

    boolean getSecondMediaStreamStatus() throws RemoteException;

    void floatWindowShow(boolean isShow) throws RemoteException;

    void takePicture() throws RemoteException;

    boolean checkRecording() throws RemoteException;
}
