/*
 * Carries calls to read and change a set of integer and string settings from one process to a
 * service in another over Android Binder. A client passes an IBinder to Stub.asInterface. It gets
 * back either the service object itself, when both run in the same process, or a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel and sends them under a fixed
 * transaction code. Stub.onTransact matches that code, checks the token, reads the arguments in
 * the same order and calls the abstract method that a service subclass implements. Setters go out
 * one-way with no reply, while getters block until the reply brings back either an exception or
 * the value.
 */
package com.zenlezo.autosdk.systemsetting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses a process
 * boundary and transact can fail, for instance when the remote process has died; a caller holding
 * the local Stub calls the implementation directly instead.
 */
public interface IAutoSetting extends IInterface {
    /**
     * The second argument travels as a String, written after the int; through a Proxy the call is
     * one-way, so the caller gets no sign of whether the service acted on it or threw.
     */
    void setEvent(int EventId, String DestIP) throws RemoteException;

    /**
     * Every setter takes EventId first and the value second; the Proxy writes them in that order
     * and onTransact reads them in the same order, so swapping or adding parameters means changing
     * both sides together.
     */
    void setLoopVideo(int EventId, int duration) throws RemoteException;

    /**
     * Getters take no arguments and, unlike setters, wait for the service to answer, so a call
     * made from a thread that must stay responsive is held up for as long as the remote side
     * takes.
     */
    int getLoopVideo() throws RemoteException;

    void setRecordResolution(int EventId, int resolution) throws RemoteException;

    int getRecordResolution() throws RemoteException;

    void setPhotoResolution(int EventId, int resolution) throws RemoteException;

    int getPhotoResolution() throws RemoteException;

    void setPhotoQuality(int EventId, int quality) throws RemoteException;

    int getPhotoQuality() throws RemoteException;

    void setPreRecordTime(int EventId, int duration) throws RemoteException;

    int getPreRecordTime() throws RemoteException;
/**缓存录制时间**/


    void setPostRecordTime(int EventId, int duration) throws RemoteException;




    int getPostRecordTime() throws RemoteException;
/**缓存录制时间end**/


    void setRealResolution(int EventId, int resolution) throws RemoteException;

    int getRealResolution() throws RemoteException;

    void setWaterMark(int EventId, int mode) throws RemoteException;

    int getWaterMark() throws RemoteException;

    void setVolume(int EventId, int volume) throws RemoteException;

    int getVolume() throws RemoteException;

    void setLanguage(int EventId, int language) throws RemoteException;

    int getLanguage() throws RemoteException;

    void setStorageSegment(int EventId, int duration) throws RemoteException;

    int getStorageSegment() throws RemoteException;

    /**
     * These two getters are declared before their setters, and the transaction codes follow this
     * declaration order (23 and 24 ahead of 25 and 26), so the numbering tracks position in this
     * list rather than getter/setter pairing.
     */
    int getSwitchAES() throws RemoteException;

    int getVideoEncoder() throws RemoteException;

    void setSwitchAES(int EventId, int property) throws RemoteException;

    void setVideoEncoder(int EventId, int property) throws RemoteException;

    void setAntibanding(int EventId, int property) throws RemoteException;

    int getAntibanding() throws RemoteException;

    void setInfrared(int EventId, int property) throws RemoteException;

    int getInfrared() throws RemoteException;

    /**
     * Parcel.writeString accepts null and readString returns it as null, so an implementation of
     * setOSDValue can receive a null property.
     */
    void setOSDValue(int EventId, String property) throws RemoteException;

    /**
     * The only getter returning a String; it hands back whatever the service wrote into the reply,
     * which can be null.
     */
    String getOSDValue() throws RemoteException;

    void setStrikeSensitivity(int EventId, int property) throws RemoteException;

    int getStrikeSensitivity() throws RemoteException;

    /**
     * A service extends this abstract Binder and supplies the 35 interface methods; returning an
     * instance from a bound service publishes it, and its onTransact turns each incoming Parcel
     * into a call on one of those methods.
     */
    public static abstract class Stub extends Binder implements IAutoSetting {
        /**
         * Token that every Proxy call writes first and every onTransact case checks; asInterface
         * also looks it up locally, so client and service must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.systemsetting.IAutoSetting";

        /**
         * FIRST_CALL_TRANSACTION is 1, so setEvent is code 1, getLoopVideo is 1 + 2 = 3 and
         * getStrikeSensitivity is 1 + 34 = 35; inserting a constant anywhere but at the end shifts
         * every later code, so client and service must be built from the same list.
         */
        static final int TRANSACTION_setEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setLoopVideo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLoopVideo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setRecordResolution = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getRecordResolution = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setPhotoResolution = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getPhotoResolution = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setPhotoQuality = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getPhotoQuality = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setPreRecordTime = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getPreRecordTime = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setPostRecordTime = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getPostRecordTime = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setRealResolution = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getRealResolution = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setWaterMark = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getWaterMark = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setVolume = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getVolume = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setLanguage = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getLanguage = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setStorageSegment = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getStorageSegment = (IBinder.FIRST_CALL_TRANSACTION + 22);
        /**
         * Codes 24 and 25 belong to the two getters and 26 and 27 to the matching setters,
         * following declaration order; onTransact dispatches by value, so its case order does not
         * matter, but each constant must stay tied to the same Proxy call.
         */
        static final int TRANSACTION_getSwitchAES = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getVideoEncoder = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_setSwitchAES = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_setVideoEncoder = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_setAntibanding = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getAntibanding = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_setInfrared = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getInfrared = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_setOSDValue = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getOSDValue = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_setStrikeSensitivity = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getStrikeSensitivity = (IBinder.FIRST_CALL_TRANSACTION + 34);


        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface return it directly to callers in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenlezo.autosdk.systemsetting.IAutoSetting interface,
         * generating a proxy if needed.
         */
        public static IAutoSetting asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a local object registered under this
            // DESCRIPTOR. In that case calls go straight to the implementation with no Parcel and
            // no one-way flag, so setters then run synchronously on the caller's thread and their
            // exceptions reach the caller.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAutoSetting))) {
                return ((IAutoSetting) iin);
            }
            // Any other binder is wrapped in a new Proxy on each call; a Proxy holds nothing but
            // the binder, so several Proxies for one binder behave the same.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Binder is the object itself, whereas Proxy.asBinder returns
            // the remote handle it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads arguments in the order the Proxy wrote them, calls
            // the implementation and returns true to mark the code as handled; reading in a
            // different order would take the wrong bytes for each argument.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the framework's query for which interface a binder
                    // implements; it is answered with the descriptor alone, with no token check
                    // and no call into the implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setEvent: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR, so a Parcel meant for
                    // another interface never reaches setEvent.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // No reply is written for setters: the Proxy sends them one-way with a null
                    // reply Parcel, so nothing would read it, and an exception thrown by a setter
                    // is not delivered back to the caller.
                    this.setEvent(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setLoopVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setLoopVideo(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getLoopVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Getters write writeNoException before the value because the Proxy calls
                    // readException first, which consumes that marker, and only then reads the
                    // int; both sides must keep this two-step order.
                    int _result = this.getLoopVideo();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setRecordResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setRecordResolution(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getRecordResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRecordResolution();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPhotoResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setPhotoResolution(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getPhotoResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPhotoResolution();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPhotoQuality: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setPhotoQuality(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getPhotoQuality: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPhotoQuality();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                // setPreRecordTime arrives as code 10 (1 + 9), and getPreRecordTime, right after
                // it, as code 11.
                case TRANSACTION_setPreRecordTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setPreRecordTime(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getPreRecordTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPreRecordTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // setPostRecordTime is code 12; getPostRecordTime, below, is code 13.
                case TRANSACTION_setPostRecordTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setPostRecordTime(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_getPostRecordTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPostRecordTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setRealResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setRealResolution(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getRealResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRealResolution();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setWaterMark: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setWaterMark(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getWaterMark: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getWaterMark();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setVolume(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setLanguage(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLanguage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setStorageSegment: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setStorageSegment(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getStorageSegment: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStorageSegment();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 24 comes right after getStorageSegment (23), following declaration order
                // rather than the pairing of each setter with its getter used elsewhere.
                case TRANSACTION_getSwitchAES: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSwitchAES();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVideoEncoder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVideoEncoder();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setSwitchAES: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setSwitchAES(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setVideoEncoder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setVideoEncoder(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setAntibanding: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setAntibanding(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_getAntibanding: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAntibanding();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setInfrared: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setInfrared(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getInfrared: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getInfrared();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // setEvent and this case are the only setters whose second argument is read with
                // readString; readInt here would consume the string's length prefix instead of its
                // text.
                case TRANSACTION_setOSDValue: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.setOSDValue(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getOSDValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getOSDValue();
                    reply.writeNoException();
                    // writeString accepts null, so a null value from getOSDValue reaches the
                    // Proxy's readString as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setStrikeSensitivity: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setStrikeSensitivity(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getStrikeSensitivity: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStrikeSensitivity();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for any code it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the binder lives in another process: each method fills a Parcel, calls
         * transact on mRemote with its code and, for getters, reads the answer from a reply
         * Parcel.
         */
        private static class Proxy implements IAutoSetting {
            /**
             * The Proxy's only state, set once by the constructor from asInterface and never
             * reassigned; if the remote process dies, calls through it throw RemoteException.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IAutoSetting; returns the same token that every method here writes
             * first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setEvent(int EventId, String DestIP) throws RemoteException {
                // Parcels come from a pool through obtain and go back through recycle in finally,
                // so a RemoteException from transact still releases them; a Parcel must not be
                // used after recycle.
                Parcel _data = Parcel.obtain();
                try {
                    // The token has to be written before any argument because enforceInterface in
                    // onTransact reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(DestIP);
                    // FLAG_ONEWAY makes transact return once the data is sent, with no reply; the
                    // service handles EventId and DestIP later on its side, and failures there do
                    // not reach this caller.
                    mRemote.transact(Stub.TRANSACTION_setEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setLoopVideo(int EventId, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(duration);
                    mRemote.transact(Stub.TRANSACTION_setLoopVideo, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getLoopVideo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Getters need a second Parcel for the reply and pass flags 0, so transact blocks
                // until the service's onTransact has filled the reply and returned.
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLoopVideo, _data, _reply, 0);
                    // readException rethrows an exception that the reply carries; otherwise it
                    // steps past the marker from writeNoException, leaving the int as the next
                    // value to read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both Parcels are recycled whether transact or readException threw; _result
                    // is read before this point, so nothing is read from a recycled Parcel.
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is always assigned here, because any throw inside the try skips this
                // return.
                return _result;
            }

            @Override
            public void setRecordResolution(int EventId, int resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(resolution);
                    // TRANSACTION_setRecordResolution is 1 + 3 = 4, and the service's switch maps
                    // 4 back to setRecordResolution, so the resolution lands in the right setter
                    // only if both sides agree on that number.
                    mRemote.transact(Stub.TRANSACTION_setRecordResolution, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getRecordResolution() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 5 (1 + 4) makes the service call getRecordResolution and write its int
                    // after the no-exception marker.
                    mRemote.transact(Stub.TRANSACTION_getRecordResolution, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPhotoResolution(int EventId, int resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(resolution);
                    // Code 6; like every setter it carries exactly two ints after the token, in
                    // EventId-then-value order.
                    mRemote.transact(Stub.TRANSACTION_setPhotoResolution, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getPhotoResolution() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPhotoResolution, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPhotoQuality(int EventId, int quality) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(quality);
                    // Code 8 (1 + 7); quality travels as a plain int with no range check on either
                    // side of the call.
                    mRemote.transact(Stub.TRANSACTION_setPhotoQuality, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getPhotoQuality() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPhotoQuality, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPreRecordTime(int EventId, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(duration);
                    mRemote.transact(Stub.TRANSACTION_setPreRecordTime, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getPreRecordTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPreRecordTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPostRecordTime(int EventId, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(duration);
                    mRemote.transact(Stub.TRANSACTION_setPostRecordTime, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getPostRecordTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPostRecordTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setRealResolution(int EventId, int resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(resolution);
                    // Code 14 for setRealResolution; getRealResolution, below, uses 15.
                    mRemote.transact(Stub.TRANSACTION_setRealResolution, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getRealResolution() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRealResolution, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setWaterMark(int EventId, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(mode);
                    // mode is the second int after EventId; onTransact reads it into _arg1 before
                    // calling setWaterMark.
                    mRemote.transact(Stub.TRANSACTION_setWaterMark, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getWaterMark() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWaterMark, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setVolume(int EventId, int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(volume);
                    // Code 18 (1 + 17); being one-way, this returns before the service has applied
                    // the volume, so an immediate getVolume can still report the earlier value.
                    mRemote.transact(Stub.TRANSACTION_setVolume, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setLanguage(int EventId, int language) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(language);
                    // Code 20; setLanguage and getLanguage share no state in the Proxy, so every
                    // read goes to the service.
                    mRemote.transact(Stub.TRANSACTION_setLanguage, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getLanguage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLanguage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setStorageSegment(int EventId, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(duration);
                    // Code 22 (1 + 21); getStorageSegment, below, is code 23.
                    mRemote.transact(Stub.TRANSACTION_setStorageSegment, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getStorageSegment() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStorageSegment, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSwitchAES() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 24 (1 + 23), placed ahead of setSwitchAES because the numbering follows
                    // declaration order.
                    mRemote.transact(Stub.TRANSACTION_getSwitchAES, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVideoEncoder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 25, the second of the two getters numbered before their setters.
                    mRemote.transact(Stub.TRANSACTION_getVideoEncoder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSwitchAES(int EventId, int property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(property);
                    // Code 26 (1 + 25), although setSwitchAES is the setter paired with
                    // getSwitchAES at 24.
                    mRemote.transact(Stub.TRANSACTION_setSwitchAES, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setVideoEncoder(int EventId, int property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(property);
                    // Code 27 for setVideoEncoder, closing the out-of-pair run that started at 24.
                    mRemote.transact(Stub.TRANSACTION_setVideoEncoder, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setAntibanding(int EventId, int property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(property);
                    // Code 28; onTransact reads property as the second int and passes it to
                    // setAntibanding.
                    mRemote.transact(Stub.TRANSACTION_setAntibanding, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getAntibanding() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAntibanding, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setInfrared(int EventId, int property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(property);
                    // Code 30 (1 + 29); getInfrared, below, uses 31.
                    mRemote.transact(Stub.TRANSACTION_setInfrared, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getInfrared() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInfrared, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public void setOSDValue(int EventId, String property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    // The property may be null; it is written as a null marker, and readString on
                    // the service side returns null.
                    _data.writeString(property);
                    // Code 32 (1 + 31), one-way like the other setters.
                    mRemote.transact(Stub.TRANSACTION_setOSDValue, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public String getOSDValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 33; the reply holds the no-exception marker followed by a String rather
                    // than an int.
                    mRemote.transact(Stub.TRANSACTION_getOSDValue, _data, _reply, 0);
                    _reply.readException();
                    // readString matches the writeString in onTransact; reading an int here would
                    // pick up the string's length instead of its text.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setStrikeSensitivity(int EventId, int property) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(property);
                    // Code 34 (1 + 33), the last setter.
                    mRemote.transact(Stub.TRANSACTION_setStrikeSensitivity, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getStrikeSensitivity() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 35 (1 + 34), the highest code in use; a method added to the interface
                    // would take 36.
                    mRemote.transact(Stub.TRANSACTION_getStrikeSensitivity, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

    }
}
