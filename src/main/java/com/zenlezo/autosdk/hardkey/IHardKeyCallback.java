/*
 * Defines the binder contract for key events that flow back from the hard-key service to a
 * registered client: five one-way methods, one per key, each carrying a long-press flag and a
 * pressed-down flag. Stub is the receiving side, which HardKeyManager.HardKeyCallbackStub extends.
 * Its onTransact decodes two ints per call into booleans and invokes the matching method. Proxy is
 * the sending side for whoever holds the callback's binder. It writes the two flags as 1 or 0 in
 * the order onTransact reads them. Every Proxy call is one-way, so the sender neither waits for
 * listeners nor hears about their failures.
 */
package com.zenlezo.autosdk.hardkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHardKeyCallback extends IInterface {

    /**
     * Extended by HardKeyManager.HardKeyCallbackStub. The constructor attaches the instance under
     * DESCRIPTOR.
     */
    public static abstract class Stub extends Binder implements IHardKeyCallback {
        /**
         * enforceInterface checks this against the token the sender writes on every incoming call.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.hardkey.IHardKeyCallback";
        /**
         * These codes overlap IHardKey's numbers but are matched only within this interface's
         * onTransact. Renumbering any of them breaks a sender built with the old numbers.
         */
        static final int TRANSACTION_onAlarmInputKeyEvent = 2;
        static final int TRANSACTION_onPTTInputKeyEvent = 1;
        static final int TRANSACTION_onRecordAudioInputKeyEvent = 4;
        static final int TRANSACTION_onRecordVideoInputKeyEvent = 3;
        static final int TRANSACTION_onShutterInputKeyEvent = 5;

        /**
         * Sender-side wrapper that turns each event into a transact on the remote callback binder.
         */
        private static class Proxy implements IHardKeyCallback {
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

            public void onPTTInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
                // Holds the wire value of pressdown, which is 1 unless pressdown is false.
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // longPress is encoded by reusing the constant 1 for true, so both flags share
                    // the same 1-or-0 form.
                    _data.writeInt(longPress ? Stub.TRANSACTION_onPTTInputKeyEvent : 0);
                    if (!pressdown) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    // A flags value of 1 is IBinder.FLAG_ONEWAY, so the sender continues without
                    // waiting for the listener and reads no reply. Example: a long press being
                    // released, with longPress true and pressdown false, is sent as token, 1, 0
                    // under code 1.
                    this.mRemote.transact(Stub.TRANSACTION_onPTTInputKeyEvent, _data, null, Stub.TRANSACTION_onPTTInputKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same two-flag layout, sent under code 2.
             */
            public void onAlarmInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longPress ? Stub.TRANSACTION_onPTTInputKeyEvent : 0);
                    if (!pressdown) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onAlarmInputKeyEvent, _data, null, Stub.TRANSACTION_onPTTInputKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same two-flag layout, sent under code 3.
             */
            public void onRecordVideoInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longPress ? Stub.TRANSACTION_onPTTInputKeyEvent : 0);
                    if (!pressdown) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onRecordVideoInputKeyEvent, _data, null, Stub.TRANSACTION_onPTTInputKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same two-flag layout, sent under code 4.
             */
            public void onRecordAudioInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longPress ? Stub.TRANSACTION_onPTTInputKeyEvent : 0);
                    if (!pressdown) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onRecordAudioInputKeyEvent, _data, null, Stub.TRANSACTION_onPTTInputKeyEvent);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Uses the same two-flag layout, sent under code 5.
             */
            public void onShutterInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longPress ? Stub.TRANSACTION_onPTTInputKeyEvent : 0);
                    if (!pressdown) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onShutterInputKeyEvent, _data, null, Stub.TRANSACTION_onPTTInputKeyEvent);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and IHardKey's Stub passes that null on to
         * registerHardKeyCallback. A binder attached in this process gives back the local stub, so
         * its methods are called directly without parceling. Any other binder is wrapped in a
         * Proxy.
         */
        public static IHardKeyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IHardKeyCallback)) {
                return new Proxy(obj);
            }
            return (IHardKeyCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the process that registered the callback, once per incoming event. Each case
         * checks the token, reads longPress and then pressdown, and calls the method. In
         * HardKeyManager that method passes the event on to the listeners.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _arg0;
            boolean _arg1;
            switch (code) {
                case TRANSACTION_onPTTInputKeyEvent /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Non-zero means true, so the Proxy's 1 decodes as true and its 0 as false.
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    } else {
                        _arg0 = false;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    // Nothing is written to reply, because the one-way sender reads none.
                    onPTTInputKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_onAlarmInputKeyEvent /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    } else {
                        _arg0 = false;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    onAlarmInputKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_onRecordVideoInputKeyEvent /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    } else {
                        _arg0 = false;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    onRecordVideoInputKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_onRecordAudioInputKeyEvent /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    } else {
                        _arg0 = false;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    onRecordAudioInputKeyEvent(_arg0, _arg1);
                    return true;
                case TRANSACTION_onShutterInputKeyEvent /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = true;
                    } else {
                        _arg0 = false;
                    }
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    onShutterInputKeyEvent(_arg0, _arg1);
                    return true;
                // Answered with DESCRIPTOR and no interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Codes other than the five events and the code above go to Binder's default
                // handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Implemented on the client side, which receives the two flags as the sender encoded them.
     */
    void onAlarmInputKeyEvent(boolean longPress, boolean down) throws RemoteException;

    void onPTTInputKeyEvent(boolean longPress, boolean down) throws RemoteException;

    void onRecordAudioInputKeyEvent(boolean longPress, boolean down) throws RemoteException;

    void onRecordVideoInputKeyEvent(boolean longPress, boolean down) throws RemoteException;

    void onShutterInputKeyEvent(boolean longPress, boolean down) throws RemoteException;
}
