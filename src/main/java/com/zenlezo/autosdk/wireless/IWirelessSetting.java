/*
 * Defines a Binder contract for reading and changing Wi-Fi, access point, Bluetooth and network
 * settings exposed by a service, with the marshalling code for both ends of the link. A client
 * gets an IWirelessSetting from Stub.asInterface. In the service's own process that is the Stub
 * subclass itself; elsewhere it is a Proxy that writes the arguments into a Parcel and sends them
 * under a numeric transaction code. On the receiving side onTransact reads the same fields in the
 * same order and calls the matching abstract method on the concrete Stub. Setters travel one-way
 * and return nothing, while getters wait for a reply that carries an exception header followed by
 * an int or String result.
 */
package com.zenlezo.autosdk.wireless;

import android.os.RemoteException;

/**
 * Each method is declared to throw RemoteException, which the Proxy raises when the binder call
 * itself fails.
 */
public interface IWirelessSetting extends android.os.IInterface {
    /**
     * Abstract base that a service extends to implement these methods. It is itself the Binder
     * object handed out to clients, and its onTransact turns incoming parcels into calls on the
     * subclass.
     */
    public static abstract class Stub extends android.os.Binder implements IWirelessSetting {
        /**
         * Token written at the start of every request and checked by enforceInterface. It is also
         * the key under which the Stub attaches itself, so both sides must agree on it exactly or
         * calls are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.zenlezo.autosdk.wireless.IWirelessSetting";
        /**
         * Transaction codes shared by Proxy and onTransact. A call is routed purely by this
         * number, so renumbering one side without the other sends requests to the wrong method.
         * Setters and getters pair up: for example, setWifiMac is 4 and getWifiMac is 5.
         */
        static final int TRANSACTION_getBluetoothMac = 15;
        static final int TRANSACTION_getBluetoothName = 17;
        static final int TRANSACTION_getBluetoothState = 13;
        static final int TRANSACTION_getNetworkState = 19;
        static final int TRANSACTION_getWifiAPName = 9;
        static final int TRANSACTION_getWifiAPPasswd = 11;
        static final int TRANSACTION_getWifiMac = 5;
        static final int TRANSACTION_getWifiMode = 7;
        static final int TRANSACTION_getWifiState = 3;
        static final int TRANSACTION_setBluetoothEnable = 12;
        static final int TRANSACTION_setBluetoothMac = 14;
        static final int TRANSACTION_setBluetoothName = 16;
        static final int TRANSACTION_setEvent = 1;
        static final int TRANSACTION_setNetworkEnable = 18;
        static final int TRANSACTION_setWifiAPName = 8;
        static final int TRANSACTION_setWifiAPPasswd = 10;
        static final int TRANSACTION_setWifiEnable = 2;
        static final int TRANSACTION_setWifiMac = 4;
        static final int TRANSACTION_setWifiMode = 6;

        /**
         * Client-side implementation used when the binder lives in another process. It holds no
         * state beyond the remote reference, so each call builds fresh parcels and blocks only for
         * getters.
         */
        private static class Proxy implements IWirelessSetting {
            /**
             * Remote endpoint that every transact goes through; asBinder also returns it so
             * callers can check liveness.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void setEvent(int EventId, java.lang.String value) throws RemoteException {
                // Writes the token, then the event id, then the value, and onTransact case 1 reads
                // them back in exactly this order. Adding or reordering a field must change both
                // sides.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    // Flag 1 is FLAG_ONEWAY: no reply parcel is passed, transact returns without
                    // waiting, and an exception thrown by the service is not reported back to the
                    // caller.
                    this.mRemote.transact(Stub.TRANSACTION_setEvent, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            /**
             * Same layout as setEvent but with an int value, which case 2 reads on the service
             * side with two readInt calls.
             */
            public void setWifiEnable(int EventId, int value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(value);
                    this.mRemote.transact(Stub.TRANSACTION_setWifiEnable, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public int getWifiState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a synchronous call: the thread blocks until the service
                    // has filled _reply.
                    this.mRemote.transact(Stub.TRANSACTION_getWifiState, _data, _reply, 0);
                    // Consumes the exception header written by the service. If the service wrote
                    // an exception instead of writeNoException, it is rethrown here before any
                    // result is read.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels are recycled whatever happens, the reply first, so nothing
                    // leaks when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * String setters write the value with writeString, so a null value travels as null and
             * readString in onTransact reads it back as null.
             */
            public void setWifiMac(int EventId, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setWifiMac, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public java.lang.String getWifiMac() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getWifiMac, _data, _reply, 0);
                    _reply.readException();
                    // readString yields null if the service returned null, so callers of
                    // getWifiMac must allow for it.
                    java.lang.String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setWifiMode(int EventId, int value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(value);
                    this.mRemote.transact(Stub.TRANSACTION_setWifiMode, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Follows getWifiState exactly apart from the code. The int returned is whatever the
             * service writes, and no range is checked here.
             */
            public int getWifiMode() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getWifiMode, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setWifiAPName(int EventId, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setWifiAPName, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public java.lang.String getWifiAPName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getWifiAPName, _data, _reply, 0);
                    _reply.readException();
                    java.lang.String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent one-way like the other setters, so the caller gets no confirmation that the
             * password was accepted.
             */
            public void setWifiAPPasswd(int EventId, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setWifiAPPasswd, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public java.lang.String getWifiAPPasswd() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getWifiAPPasswd, _data, _reply, 0);
                    _reply.readException();
                    java.lang.String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The Bluetooth, network and Wi-Fi setters share the same two-field layout; only the
             * transaction code tells them apart.
             */
            public void setBluetoothEnable(int EventId, int value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(value);
                    this.mRemote.transact(Stub.TRANSACTION_setBluetoothEnable, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public int getBluetoothState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getBluetoothState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setBluetoothMac(int EventId, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setBluetoothMac, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public java.lang.String getBluetoothMac() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getBluetoothMac, _data, _reply, 0);
                    _reply.readException();
                    java.lang.String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setBluetoothName(int EventId, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setBluetoothName, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public java.lang.String getBluetoothName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getBluetoothName, _data, _reply, 0);
                    _reply.readException();
                    java.lang.String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18. Like every setter it passes null as the reply parcel, because no result is
             * expected.
             */
            public void setNetworkEnable(int EventId, int value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(value);
                    this.mRemote.transact(Stub.TRANSACTION_setNetworkEnable, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Highest code, 19. A new method would need a new code plus a matching case in
             * onTransact.
             */
            public int getNetworkState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getNetworkState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR. This is what lets
            // queryLocalInterface in asInterface find it, so same-process calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWirelessSetting asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process. A remote binder gives null
            // here and is wrapped in a new Proxy on every asInterface call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IWirelessSetting)) {
                return new Proxy(obj);
            }
            return (IWirelessSetting) iin;
        }

        /**
         * The Stub is its own binder, unlike Proxy, which returns the remote reference.
         */
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs for each incoming call and returns true once a known code has been handled.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws SecurityException if the caller's token does not equal DESCRIPTOR, so
                    // a parcel built for another interface never reaches setEvent.
                    data.enforceInterface(DESCRIPTOR);
                    setEvent(data.readInt(), data.readString());
                    // Setters write nothing to reply, which matches the one-way call that passes
                    // no reply parcel.
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    setWifiEnable(data.readInt(), data.readInt());
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getWifiState();
                    // The result must follow writeNoException, because the Proxy calls
                    // readException before readInt; swapping the two would make the client misread
                    // the result.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    setWifiMac(data.readInt(), data.readString());
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result2 = getWifiMac();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    setWifiMode(data.readInt(), data.readInt());
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    int _result3 = getWifiMode();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    setWifiAPName(data.readInt(), data.readString());
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result4 = getWifiAPName();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    setWifiAPPasswd(data.readInt(), data.readString());
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result5 = getWifiAPPasswd();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                // Codes from 12 on are labelled with their constants, while 1 to 11 use the
                // literal values; both must stay equal to the constants above.
                case TRANSACTION_setBluetoothEnable /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    setBluetoothEnable(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_getBluetoothState /*13*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result6 = getBluetoothState();
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                case TRANSACTION_setBluetoothMac /*14*/:
                    data.enforceInterface(DESCRIPTOR);
                    setBluetoothMac(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_getBluetoothMac /*15*/:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result7 = getBluetoothMac();
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;
                case TRANSACTION_setBluetoothName /*16*/:
                    data.enforceInterface(DESCRIPTOR);
                    setBluetoothName(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_getBluetoothName /*17*/:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result8 = getBluetoothName();
                    reply.writeNoException();
                    reply.writeString(_result8);
                    return true;
                case TRANSACTION_setNetworkEnable /*18*/:
                    data.enforceInterface(DESCRIPTOR);
                    setNetworkEnable(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_getNetworkState /*19*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result9 = getNetworkState();
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    return true;
                // Answers a request for the interface descriptor by writing DESCRIPTOR, with no
                // token check, since the caller does not yet know the token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder's default handling, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Getters return the service's current value: ints for states and modes, and Strings for
     * names, addresses and the password. This interface fixes no meaning for any int value.
     */
    java.lang.String getBluetoothMac() throws RemoteException;

    java.lang.String getBluetoothName() throws RemoteException;

    int getBluetoothState() throws RemoteException;

    int getNetworkState() throws RemoteException;

    java.lang.String getWifiAPName() throws RemoteException;

    java.lang.String getWifiAPPasswd() throws RemoteException;

    java.lang.String getWifiMac() throws RemoteException;

    int getWifiMode() throws RemoteException;

    int getWifiState() throws RemoteException;

    /**
     * Setters take an eventId and a value and pass both through unchanged to the service; no
     * result comes back.
     */
    void setBluetoothEnable(int eventId, int value) throws RemoteException;

    void setBluetoothMac(int eventId, java.lang.String value) throws RemoteException;

    void setBluetoothName(int eventId, java.lang.String value) throws RemoteException;

    void setEvent(int eventId, java.lang.String value) throws RemoteException;

    void setNetworkEnable(int eventId, int value) throws RemoteException;

    void setWifiAPName(int eventId, java.lang.String value) throws RemoteException;

    void setWifiAPPasswd(int eventId, java.lang.String value) throws RemoteException;

    void setWifiEnable(int eventId, int value) throws RemoteException;

    void setWifiMac(int eventId, java.lang.String value) throws RemoteException;

    void setWifiMode(int eventId, int value) throws RemoteException;
}
