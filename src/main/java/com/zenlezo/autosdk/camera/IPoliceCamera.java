/*
 * Defines a Binder IPC contract through which a client registers and unregisters status listeners
 * by package name and sends a system event as an int id plus a string value. Stub runs on the
 * service side: onTransact checks the interface token, reads the arguments in the same order Proxy
 * writes them and calls the abstract methods. Proxy runs on the client side: it packs each call
 * into a Parcel and sends it through the remote IBinder. asInterface chooses between the two,
 * giving the Stub itself when it is in the same process and a Proxy otherwise. Listener calls wait
 * for a reply and rethrow service-side exceptions, while system events are one-way and return at
 * once.
 */
package com.zenlezo.autosdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The IPoliceCamera interface
 */
public interface IPoliceCamera extends IInterface {

    /**
     * Adds a listener.
     * @param packageName pkgName
     * @param cb  The object of the class IPoliceCameraListener
     * @throws RemoteException
     */
    void addListener(String packageName, IPoliceCameraListener cb) throws RemoteException;

    /**
     * Deletes an added listener.
     * @param packageName pkgName
     * @param cb The object of the class IPoliceCameraListener
     * @throws RemoteException
     */
    void removeListener(String packageName, IPoliceCameraListener cb) throws RemoteException;

    /**
     * notify system Event.
     * @param value key value
     * @throws RemoteException
     */
    void notifySystemEvent(int EventId, String value) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IPoliceCamera {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same value.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.camera.IPoliceCamera";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; Proxy and onTransact must agree on
         * them, so renumbering breaks peers built with the old values.
         */
        static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION ) ;
        static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notifySystemEvent = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it in the same process and calls skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPoliceCamera asInterface(IBinder obj) {
            // A null binder, for example when no service was found, yields null, so callers must
            // check the result.
            if ((obj == null)) {
                return null;
            }
            // Returns the Stub itself only when the binder lives in this process; for a remote
            // binder it returns null and a Proxy is built below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPoliceCamera))) {
                return ((IPoliceCamera) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addListener: {
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR, so mismatched callers never reach the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // A null binder gives a null listener; a remote binder becomes a proxy whose
                    // calls go back to the registering process.
                    IPoliceCameraListener listener = IPoliceCameraListener.Stub.asInterface(data.readStrongBinder());
                    this.addListener(packageName, listener);
                    // Writes a no-exception header so the client's readException sees success.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    IPoliceCameraListener listener = IPoliceCameraListener.Stub.asInterface(data.readStrongBinder());
                    this.removeListener(packageName, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifySystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int EventId = data.readInt();
                    String value = data.readString();
                    this.notifySystemEvent(EventId, value);
                    // Nothing is written to reply because Proxy sends this call with FLAG_ONEWAY
                    // and no reply parcel.
                    return true;
                }
            }
            // Codes not handled above are passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPoliceCamera {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
             * Adds a listener.
             * @param packageName pkgName
             * @param cb  The object of the class IPoliceCameraListener
             * @throws RemoteException
             */
            public void addListener(String packageName, IPoliceCameraListener cb) throws RemoteException {
                // Parcels are taken from a pool and returned in the finally block even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder; otherwise its binder is sent so
                    // the service can call back across processes.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Flags 0 make this a blocking call that waits until the service's onTransact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_addListener, _data, _reply, 0);
                    // Rethrows an exception the service side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Deletes an added listener.
             * @param packageName pkgName
             * @param cb The object of the class IPoliceCameraListener
             * @throws RemoteException
             */
            public void removeListener(String packageName, IPoliceCameraListener cb) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * notify system Event.
             * @param value key value
             * @throws RemoteException
             */
            public void notifySystemEvent(int EventId, String value) throws RemoteException {
                // Only a data parcel is needed, since a one-way call gets no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    // FLAG_ONEWAY returns once the data is handed to the driver; failures inside
                    // the service's notifySystemEvent are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_notifySystemEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}
