/*
 * Defines the Binder callback contract that delivers an int camera status and an app package name
 * to a listener. Stub receives onStatusChanged transactions, reads status then package name and
 * calls the implementation. PoliceCameraListener is the sending-side proxy that asInterface
 * returns when the listener lives in another process. Status values are plain ints (0 preview, 1
 * recording, 2 audio only, -1 unknown, -2 not available), and no range check is made on them.
 * Calls are one-way, so the sender does not wait for the listener.
 */
package com.zenlezo.autosdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The IPoliceCameraListener interface
 *
 */
public interface IPoliceCameraListener extends IInterface {
    /**
     * camera is not recording.
     * */
    public static final int STATUS_PREVIEW = 0;
    /**
     * camera is recording.
     * */
    public static final int STATUS_RECORDING = 1;

    /**
     * camera is audio recording only.
     * */
    public static final int STATUS_AUDIO_RECORDING_ONLY = 2;

    /**
     * Camera is not available.
     * */
    public static final int STATUS_NOT_AVAILABLE = -2;

    /**
     * Camera status is unknown.
     * */
    public static final int STATUS_UNKNOWN = -1;

    /**
     * This should be invoked when Camera status change
     * @param status the Camera current status
     * */
    public void onStatusChanged(int status, String appPkgName) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IPoliceCameraListener {
        /**
         * This token differs from IPoliceCamera's, so a listener binder cannot be passed where the
         * camera service interface is expected.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.camera.IPoliceCameraListener";
        /**
         * The only call code; the proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION );

        public Stub() {
            // Lets asInterface in the same process return this object directly.
            attachInterface(this, DESCRIPTOR);
        }


        public static IPoliceCameraListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPoliceCameraListener))) {
                return ((IPoliceCameraListener) iin);
            }
            // Despite its name, PoliceCameraListener only forwards calls through the remote
            // binder.
            return new PoliceCameraListener(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    // Rejects a transaction whose interface token is not this listener's
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int status = data.readInt();
                    String appPkgName = data.readString();
                    this.onStatusChanged(status, appPkgName);
                    // No reply is written because the proxy sends this call one-way.
                    return true;
                }
            }
            // Codes other than the two handled above are passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class PoliceCameraListener implements IPoliceCameraListener {
            /**
             * Remote listener binder that every call is sent through.
             */
            private IBinder mRemote;

            PoliceCameraListener(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Notifies the remote listener of a camera status change.
             * @param status of camera status
             * @throws RemoteException
             */
            public void onStatusChanged(int status, String appPkgName) throws RemoteException {
                // The parcel is recycled in the finally block even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeString(appPkgName);
                    // A one-way call returns without waiting, so an exception thrown by the
                    // listener never reaches the sender.
                    mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
