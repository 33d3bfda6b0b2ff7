/*
 * Defines a Binder interface for reading and changing device settings across processes, plus the
 * Stub and Proxy classes that carry each call through a Parcel. A client passes the IBinder it was
 * handed to Stub.asInterface and gets either the service object itself (same process) or a Proxy.
 * The Proxy writes the interface token and arguments into a Parcel and sends it with a numeric
 * transaction code; Stub.onTransact on the service side checks the token, reads the arguments back
 * in the same order and calls the matching abstract method. Setters are sent one-way with no
 * reply, while getters wait for a reply that carries an exception marker and then the value. Both
 * sides must agree on DESCRIPTOR, on the TRANSACTION_ constants and on the order of fields in each
 * Parcel.
 */
package com.zenlezo.autosdk.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//基础设置协议
public interface IBasicSetting extends IInterface {
    /**
     * Like every setter here, the proxy sends this one-way, so a remote caller returns without
     * waiting for the service to handle it and receives no result or error from the service's
     * implementation. The int is written before the String, and onTransact reads them in that
     * order.
     */
    void setEvent(int EventId, String info) throws RemoteException;        //事件(监听的时候用)

    //语言设置
    void setLanguage(int EventId, int options) throws RemoteException;
    /**
     * Every getter in this interface is sent as a blocking call; the proxy waits for the reply, so
     * a slow or hung service blocks the calling thread until the value or an exception comes back.
     */
    int getLanguage() throws RemoteException;

    //格式化TF卡
    void setFormatTFCard(int EventId, int options) throws RemoteException;
    int getFormatTFCard() throws RemoteException;

    //磁盘开关
    void setDiskSwitch(int EventId, int options) throws RemoteException;
    int getDiskSwitch() throws RemoteException;

    //在线升级
    void setOnlineUpgrade(int EventId, int options) throws RemoteException;
    int getOnlineUpgrade() throws RemoteException;

    //出厂设置
    void setFactoryReset(int EventId, int options) throws RemoteException;
    int getFactoryReset() throws RemoteException;

    //休眠时间
    void setSleepTime(int EventId, int options) throws RemoteException;
    int getSleepTime() throws RemoteException;

    //设备日期
    void setDate(int EventId, String info) throws RemoteException;
    /**
     * The value arrives through Parcel.readString, which can hand back null if the service
     * returned null, so callers should not assume a non-null String.
     */
    String getDate() throws RemoteException;

    //日期格式
    void setTimeFormat(int EventId, int options) throws RemoteException;
    int getTimeFormat() throws RemoteException;

    //设备时间
    void setTime(int EventId, String info) throws RemoteException;
    String getTime() throws RemoteException;

    //开机是否需要输入图形密码
    void setDeviceEncryption(int EventId, int options) throws RemoteException;
    int getDeviceEncryption() throws RemoteException;


    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IBasicSetting
    {
        /**
         * Written as the first item of every request Parcel and checked by enforceInterface on
         * arrival; both processes must use exactly the same string or each call is rejected. It is
         * also the key attachInterface registers and queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.basic.IBasicSetting";

        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this Binder
            // returns the object itself and asInterface can skip the Proxy when the caller lives
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBasicSetting interface,
         * generating a proxy if needed.
         */
        public static IBasicSetting asInterface(IBinder obj)
        {
            // A null binder yields null here, so callers must check the result before using it,
            // for example when a service connection has not delivered a binder yet.
            if ((obj==null)) {
                return null;
            }
            // For a Binder created in this process this returns the object attached by the Stub
            // constructor; for a binder that points into another process it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Both the null test and the type test must pass before the local object is cast and
            // returned; otherwise control falls through to creating a Proxy.
            if (((iin!=null)&&(iin instanceof IBasicSetting))) {
                return ((IBasicSetting)iin);
            }
            // Each call through this path builds a fresh Proxy, so two asInterface calls on the
            // same remote binder return different objects that share one mRemote.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            // On the service side the Stub is itself the Binder that gets passed to other
            // processes, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // The code selects the method; each case must read the Parcel in the exact order and
            // types the Proxy wrote, because Parcel has no field names and a mismatch reads the
            // wrong bytes.
            switch (code)
            {
                // Answers the framework's standard descriptor query by writing DESCRIPTOR into the
                // reply without calling any method of this interface.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setEvent:
                {
                    // Reads the token the Proxy put first with writeInterfaceToken and throws if
                    // it does not equal DESCRIPTOR, which stops a Parcel meant for another
                    // interface being parsed as this one.
                    data.enforceInterface(DESCRIPTOR);
                    // EventId is read first and info second, matching the Proxy's writeInt then
                    // writeString.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // Nothing is written to reply for setters, because the Proxy sends them with
                    // FLAG_ONEWAY and a null reply Parcel, so there is no reply to fill.
                    this.setEvent(_arg0, _arg1);
                    return true;
                }

                //语言设置
                case TRANSACTION_setLanguage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Returning true after the call tells the Binder framework the code was
                    // handled; the second int becomes the options argument.
                    this.setLanguage(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getLanguage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The service's getter runs synchronously inside the transaction, on a thread
                    // that handles incoming Binder calls.
                    int _result = this.getLanguage();
                    // The reply layout is a no-exception marker followed by the value; the Proxy
                    // calls readException before readInt, so dropping this line would make it read
                    // the value as the marker.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //格式化TF卡
                case TRANSACTION_setFormatTFCard:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Same two-int layout as the language setter: EventId then options.
                    this.setFormatTFCard(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getFormatTFCard:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getFormatTFCard();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //磁盘开关
                case TRANSACTION_setDiskSwitch:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // The argument order EventId then options matches setDiskSwitch in the Proxy.
                    this.setDiskSwitch(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getDiskSwitch:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDiskSwitch();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //在线升级
                case TRANSACTION_setOnlineUpgrade:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Same pattern: token check, two ints, then a one-way call with no reply.
                    this.setOnlineUpgrade(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getOnlineUpgrade:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getOnlineUpgrade();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //出厂设置
                case TRANSACTION_setFactoryReset:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Runs the service's factory-reset setter with the two ints read above; as
                    // with the other setters, no result goes back to the caller.
                    this.setFactoryReset(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getFactoryReset:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getFactoryReset();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //休眠时间
                case TRANSACTION_setSleepTime:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Same two-int layout as the other int setters.
                    this.setSleepTime(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getSleepTime:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSleepTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                //设备日期
                case TRANSACTION_setDate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Unlike the int setters, the second field is a String, so this case uses
                    // readString to match the Proxy's writeString.
                    String _arg1 = data.readString();

                    this.setDate(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getDate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The String result may be null; writeString encodes null so the Proxy's
                    // readString gets null back.
                    String _result = this.getDate();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                //日期格式
                case TRANSACTION_setTimeFormat:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // The TRANSACTION_setTimeFormat code pairs with these two int reads;
                    // Proxy.setTimeFormat writes the same two ints.
                    this.setTimeFormat(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getTimeFormat:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getTimeFormat();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }


                //设备时间
                case TRANSACTION_setTime:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // String argument again, matching writeString in Proxy.setTime.
                    String _arg1 = data.readString();

                    this.setTime(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getTime:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Result goes back as a String after the no-exception marker, the same layout
                    // as getDate.
                    String _result = this.getTime();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }


                //开机是否需要输入图形密码
                case TRANSACTION_setDeviceEncryption:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();

                    // Final setter case; the EventId and options values are passed through
                    // unchanged to the service's implementation.
                    this.setDeviceEncryption(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getDeviceEncryption:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Last getter case, using the int reply layout shared with the other int
                    // getters.
                    int _result = this.getDeviceEncryption();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }


                default:
                {
                    // Codes not matched above go to Binder's own handling, which also covers
                    // framework-level codes; an unknown code there makes transact report it as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IBasicSetting
        {
            /**
             * The binder received in asInterface; every call goes through it, and it is also what
             * asBinder returns.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder rather than this object, so code that compares or
                // re-sends binders sees the real remote endpoint.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                // Not part of IBasicSetting; it exposes the same token the Proxy writes into each
                // request.
                return DESCRIPTOR;
            }

            @Override
            public void setEvent(int EventId, String info) throws RemoteException
            {
                // Parcels come from a shared pool, so each one obtained here must be handed back
                // with recycle in the finally block.
                Parcel _data = Parcel.obtain();
                try
                {
                    // The token must be written before the arguments; onTransact calls
                    // enforceInterface first and would reject or misread a Parcel without it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeString(info);

                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // service, so this method returns before the service has run setEvent.
                    mRemote.transact(Stub.TRANSACTION_setEvent, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws, for example when the remote process has died.
                    _data.recycle();
                }
            }

            //语言设置
            @Override
            public void setLanguage(int EventId, int options) throws RemoteException
            {
                // Same one-way pattern as setEvent, but the second argument is an int.
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // The code must equal the TRANSACTION_setLanguage value the Stub switches on;
                    // with FIRST_CALL_TRANSACTION at 1 this is code 2.
                    mRemote.transact(Stub.TRANSACTION_setLanguage, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getLanguage() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                // Getters need a second Parcel for the reply, which transact fills before
                // returning.
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags of 0 make this a blocking call: transact returns only after the
                    // service's onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_getLanguage, _data, _reply, 0);
                    // Reads the marker written by writeNoException and rethrows an exception if
                    // the service side wrote one in its place, so the readInt below runs only on
                    // success.
                    _reply.readException();
                    // The value must be copied out before the finally block recycles the reply
                    // Parcel.
                    _result = _reply.readInt();
                }
                finally
                {
                    // Both Parcels are recycled even if transact or readException throws, so the
                    // pool is not drained on failure.
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after the finally block, so the value is already a local copy
                // independent of the recycled Parcel.
                return _result;
            }

            //格式化TF卡
            @Override
            public void setFormatTFCard(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // Code 4 on the wire when FIRST_CALL_TRANSACTION is 1; it must match the
                    // Stub's constant for the same name.
                    mRemote.transact(Stub.TRANSACTION_setFormatTFCard, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getFormatTFCard() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks until the service returns its getFormatTFCard value.
                    mRemote.transact(Stub.TRANSACTION_getFormatTFCard, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //磁盘开关
            @Override
            public void setDiskSwitch(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // One-way send: the caller is not told whether the service accepted the
                    // options value.
                    mRemote.transact(Stub.TRANSACTION_setDiskSwitch, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getDiskSwitch() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Same request and reply layout as getLanguage; only the transaction code
                    // differs.
                    mRemote.transact(Stub.TRANSACTION_getDiskSwitch, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //在线升级
            @Override
            public void setOnlineUpgrade(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // Returns as soon as the request is queued, without waiting for the service.
                    mRemote.transact(Stub.TRANSACTION_setOnlineUpgrade, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getOnlineUpgrade() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks until the reply arrives, as every getter here does.
                    mRemote.transact(Stub.TRANSACTION_getOnlineUpgrade, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //出厂设置
            @Override
            public void setFactoryReset(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // One-way like the other setters; any exception thrown by the service's
                    // setFactoryReset stays on the service side.
                    mRemote.transact(Stub.TRANSACTION_setFactoryReset, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getFactoryReset() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Reply layout is the exception marker then one int.
                    mRemote.transact(Stub.TRANSACTION_getFactoryReset, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //休眠时间
            @Override
            public void setSleepTime(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // EventId then options, the order onTransact reads them.
                    mRemote.transact(Stub.TRANSACTION_setSleepTime, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getSleepTime() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Waits for the service's value, then checks for an exception before reading
                    // it.
                    mRemote.transact(Stub.TRANSACTION_getSleepTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //设备日期
            @Override
            public void setDate(int EventId, String info) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    // A null info is allowed by writeString and reaches the service as null
                    // through readString.
                    _data.writeString(info);
                    // Sent one-way with code 14 when FIRST_CALL_TRANSACTION is 1.
                    mRemote.transact(Stub.TRANSACTION_setDate, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public String  getDate() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_getDate, _data, _reply, 0);
                    _reply.readException();
                    // Reads a String rather than an int, matching the Stub's writeString for this
                    // code.
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //日期格式
            @Override
            public void setTimeFormat(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // Same two-int one-way request as the other int setters.
                    mRemote.transact(Stub.TRANSACTION_setTimeFormat, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getTimeFormat() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks for the reply; the result is an int like the other int getters.
                    mRemote.transact(Stub.TRANSACTION_getTimeFormat, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            //设备时间
            @Override
            public void setTime(int EventId, String info) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    // The String is written after EventId, the order onTransact reads them for
                    // setTime.
                    _data.writeString(info);
                    mRemote.transact(Stub.TRANSACTION_setTime, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public String  getTime() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_getTime, _data, _reply, 0);
                    _reply.readException();
                    // May yield null if the service returned null from getTime.
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            //开机是否需要输入图形密码
            @Override
            public void setDeviceEncryption(int EventId, int options) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(EventId);
                    _data.writeInt(options);

                    // Last one-way setter; its code is FIRST_CALL_TRANSACTION + 19.
                    mRemote.transact(Stub.TRANSACTION_setDeviceEncryption, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public int getDeviceEncryption() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks until the service answers with its int value.
                    mRemote.transact(Stub.TRANSACTION_getDeviceEncryption, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, and rise by one per method; with
         * twenty-one methods they run from 1 to 21. Both processes must be built with the same
         * numbering, because a code that shifts on one side alone would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_setEvent					= (IBinder.FIRST_CALL_TRANSACTION + 0);

        //语言设置
        static final int TRANSACTION_setLanguage				= (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * Each getter takes the number right after its setter, for example setLanguage at offset 1
         * and getLanguage at offset 2.
         */
        static final int TRANSACTION_getLanguage				= (IBinder.FIRST_CALL_TRANSACTION + 2);

        //格式化TF卡
        static final int TRANSACTION_setFormatTFCard			= (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getFormatTFCard			= (IBinder.FIRST_CALL_TRANSACTION + 4);

        //磁盘开关
        static final int TRANSACTION_setDiskSwitch			= (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDiskSwitch			= (IBinder.FIRST_CALL_TRANSACTION + 6);

        //在线升级
        static final int TRANSACTION_setOnlineUpgrade			= (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getOnlineUpgrade			= (IBinder.FIRST_CALL_TRANSACTION + 8);

        //出厂设置
        static final int TRANSACTION_setFactoryReset			= (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getFactoryReset			= (IBinder.FIRST_CALL_TRANSACTION + 10);

        //休眠时间
        static final int TRANSACTION_setSleepTime				= (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getSleepTime				= (IBinder.FIRST_CALL_TRANSACTION + 12);

        //设备日期
        static final int TRANSACTION_setDate					= (IBinder.FIRST_CALL_TRANSACTION + 13);
        /**
         * Offsets 13 and 14 belong to the String-valued date calls; the Stub uses readString and
         * writeString for these codes rather than the int methods.
         */
        static final int TRANSACTION_getDate					= (IBinder.FIRST_CALL_TRANSACTION + 14);

        //日期格式
        static final int TRANSACTION_setTimeFormat			= (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getTimeFormat			= (IBinder.FIRST_CALL_TRANSACTION + 16);

        //设备时间
        static final int TRANSACTION_setTime					= (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getTime					= (IBinder.FIRST_CALL_TRANSACTION + 18);

        //开机是否需要输入图形密码
        static final int TRANSACTION_setDeviceEncryption 		= (IBinder.FIRST_CALL_TRANSACTION + 19);
        /**
         * Highest code in use; adding a method means taking offset 21 and handling it in both
         * onTransact and Proxy.
         */
        static final int TRANSACTION_getDeviceEncryption 		= (IBinder.FIRST_CALL_TRANSACTION + 20);

    }
}
