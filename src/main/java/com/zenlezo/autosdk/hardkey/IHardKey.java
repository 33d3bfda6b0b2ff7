/*
 * Defines the binder contract for the hard-key service: five one-way key-event calls, each
 * carrying an int key code and a boolean, plus two synchronous calls that register and unregister
 * an IHardKeyCallback. Stub is the receiving side. A service extends it, implements the methods,
 * and relies on onTransact to unpack each parcel and call the matching method. Proxy is the
 * sending side, which asInterface hands to a client holding a remote binder. Proxy packs the
 * arguments in the exact order onTransact reads them. Both sides must agree on the descriptor
 * string and the transaction codes, so any change here must be matched in the peer.
 */
package com.zenlezo.autosdk.hardkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHardKey extends IInterface {

    /**
     * Base class for the service side. A subclass supplies the seven interface methods and
     * inherits the decoding done in onTransact.
     */
    public static abstract class Stub extends Binder implements IHardKey {
        /**
         * Every Proxy call writes this string as the interface token, and enforceInterface checks
         * it. A parcel built for a different interface is therefore rejected.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.hardkey.IHardKey";
        /**
         * onTransact matches calls only by these numbers, so renumbering any of them breaks a peer
         * built with the old numbers.
         */
        static final int TRANSACTION_AlarmKeyEvent = 5;
        static final int TRANSACTION_PTTKeyEvent = 4;
        static final int TRANSACTION_PhotoKeyEvent = 3;
        static final int TRANSACTION_RecordAudioKeyEvent = 2;
        static final int TRANSACTION_RecordVideoKeyEvent = 1;
        static final int TRANSACTION_registerHardKeyCallback = 6;
        static final int TRANSACTION_unregisterHardKeyCallback = 7;

        /**
         * Client-side implementation that turns each method call into a transact on the remote
         * binder.
         */
        private static class Proxy implements IHardKey {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void RecordVideoKeyEvent(int keyCode, boolean key_action) throws RemoteException {
                // The constant 1 is reused as the wire value for true, and it becomes 0 below when
                // key_action is false.
                int i = Stub.TRANSACTION_RecordVideoKeyEvent;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    if (!key_action) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    // A flags value of 1 is IBinder.FLAG_ONEWAY. transact returns without waiting
                    // for the service, no reply parcel is used, and exceptions from the service
                    // are not reported back. Example: keyCode 24 with key_action true is sent as
                    // token, 24, 1 under code 1.
                    this.mRemote.transact(Stub.TRANSACTION_RecordVideoKeyEvent, _data, null, Stub.TRANSACTION_RecordVideoKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same layout as RecordVideoKeyEvent, sent under code 2. The reused constant
             * only supplies the 1 for true and the one-way flag.
             */
            public void RecordAudioKeyEvent(int keyCode, boolean key_action) throws RemoteException {
                int i = Stub.TRANSACTION_RecordVideoKeyEvent;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    if (!key_action) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_RecordAudioKeyEvent, _data, null, Stub.TRANSACTION_RecordVideoKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same one-way layout, sent under code 3.
             */
            public void PhotoKeyEvent(int keyCode, boolean key_action) throws RemoteException {
                int i = Stub.TRANSACTION_RecordVideoKeyEvent;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    if (!key_action) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_PhotoKeyEvent, _data, null, Stub.TRANSACTION_RecordVideoKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same one-way layout, sent under code 4.
             */
            public void PTTKeyEvent(int keyCode, boolean key_action) throws RemoteException {
                int i = Stub.TRANSACTION_RecordVideoKeyEvent;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    if (!key_action) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_PTTKeyEvent, _data, null, Stub.TRANSACTION_RecordVideoKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same one-way layout, sent under code 5.
             */
            public void AlarmKeyEvent(int keyCode, boolean key_action) throws RemoteException {
                int i = Stub.TRANSACTION_RecordVideoKeyEvent;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    if (!key_action) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_AlarmKeyEvent, _data, null, Stub.TRANSACTION_RecordVideoKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Synchronous call: transact waits for the reply, and readException rethrows any
             * exception the service wrote. A rejected registration therefore reaches
             * HardKeyManager, which rolls back its listener.
             */
            public void registerHardKeyCallback(IHardKeyCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder. The Stub side turns it back into
                    // null through IHardKeyCallback.Stub.asInterface.
                    if (cb != null) {
                        iBinder = cb.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(Stub.TRANSACTION_registerHardKeyCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Uses the same wire layout as registerHardKeyCallback, sent under code 7, and also
             * waits for the reply.
             */
            public void unregisterHardKeyCallback(IHardKeyCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cb != null) {
                        iBinder = cb.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(Stub.TRANSACTION_unregisterHardKeyCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Attaching under DESCRIPTOR lets asInterface return this object directly to callers in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process and was attached under DESCRIPTOR, and a new Proxy otherwise.
         * HardKeyManager relies on the null case to detect a service that is missing from
         * ServiceManager.
         */
        public static IHardKey asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IHardKey)) {
                return new Proxy(obj);
            }
            return (IHardKey) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming call. Each known case checks the token,
         * reads fields in the order the Proxy wrote them, and returns true to mark the code as
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int _arg0;
            boolean _arg1;
            switch (code) {
                case TRANSACTION_RecordVideoKeyEvent /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt();
                    // Any non-zero int decodes as true, so the 1 or 0 written by the Proxy
                    // round-trips exactly.
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    // Key-event cases write nothing to reply, which matches the one-way calls that
                    // expect none.
                    RecordVideoKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_RecordAudioKeyEvent /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    RecordAudioKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_PhotoKeyEvent /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    PhotoKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_PTTKeyEvent /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    PTTKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_AlarmKeyEvent /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    AlarmKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_registerHardKeyCallback /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The no-exception header lets the Proxy's readException return normally. If
                    // the implementation throws, this line is skipped.
                    registerHardKeyCallback(com.zenlezo.autosdk.hardkey.IHardKeyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterHardKeyCallback /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterHardKeyCallback(com.zenlezo.autosdk.hardkey.IHardKeyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // This code is answered by writing DESCRIPTOR into reply, without an interface
                // check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Unknown codes fall through to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Implemented by the service. keyAction travels over the wire as 1 or 0.
     */
    void AlarmKeyEvent(int keyCode, boolean keyAction) throws RemoteException;

    void PTTKeyEvent(int keyCode, boolean keyAction) throws RemoteException;

    void PhotoKeyEvent(int keyCode, boolean keyAction) throws RemoteException;

    void RecordAudioKeyEvent(int keyCode, boolean keyAction) throws RemoteException;

    void RecordVideoKeyEvent(int keyCode, boolean keyAction) throws RemoteException;

    /**
     * Unlike the key-event methods, this call and unregisterHardKeyCallback wait for the service's
     * reply.
     */
    void registerHardKeyCallback(IHardKeyCallback callback) throws RemoteException;

    void unregisterHardKeyCallback(IHardKeyCallback callback) throws RemoteException;
}
