package com.zenlezo.autosdk.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the user-management service that UserSettingManager looks up: user and
 * unit names, key authentication, mass storage, body-camera mode and power settings.
 * Only the client side is here: Stub.asInterface gives a Proxy, which must agree with the service
 * on the descriptor, the transaction codes (in declaration order) and the argument order.
 */
public interface IHyteraUserManager extends IInterface {

    public static abstract class Stub extends Binder implements IHyteraUserManager {
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.user.IHyteraUserManager";
        static final int TRANSACTION_UserKeyAuthentification = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_GetUserName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GetUserNumber = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_GetUnitName = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GetUnitNumber = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_GetSerialNo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_GetDevID = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_GetDevName = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_switchToMassStorage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getMassStorage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_CheckBWCEnable = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_GetPocValue = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_DisableBWCMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getDevPwrPasswdStatus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setDevPwrPasswdStatus = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getDevPwrAutoRec = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setDevPwrAutoRec = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getCharMark = IBinder.FIRST_CALL_TRANSACTION + 17;

        /**
         * Null for a null binder, the Stub itself in its own process, else a Proxy that parcels
         * each call.
         */
        public static IHyteraUserManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHyteraUserManager) {
                return (IHyteraUserManager) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IHyteraUserManager {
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

            private String callString(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean UserKeyAuthentification(String strKey, String strValue) throws RemoteException {
                return callBoolean(TRANSACTION_UserKeyAuthentification, strKey, strValue);
            }

            @Override
            public String GetUserName() throws RemoteException {
                return callString(TRANSACTION_GetUserName);
            }

            @Override
            public String GetUserNumber() throws RemoteException {
                return callString(TRANSACTION_GetUserNumber);
            }

            @Override
            public String GetUnitName() throws RemoteException {
                return callString(TRANSACTION_GetUnitName);
            }

            @Override
            public String GetUnitNumber() throws RemoteException {
                return callString(TRANSACTION_GetUnitNumber);
            }

            @Override
            public String GetSerialNo() throws RemoteException {
                return callString(TRANSACTION_GetSerialNo);
            }

            @Override
            public String GetDevID() throws RemoteException {
                return callString(TRANSACTION_GetDevID);
            }

            @Override
            public String GetDevName() throws RemoteException {
                return callString(TRANSACTION_GetDevName);
            }

            @Override
            public void switchToMassStorage(boolean isSwitch) throws RemoteException {
                call(TRANSACTION_switchToMassStorage, isSwitch).recycle();
            }

            @Override
            public boolean getMassStorage() throws RemoteException {
                return callBoolean(TRANSACTION_getMassStorage);
            }

            @Override
            public boolean CheckBWCEnable() throws RemoteException {
                return callBoolean(TRANSACTION_CheckBWCEnable);
            }

            @Override
            public String GetPocValue(String strKey) throws RemoteException {
                return callString(TRANSACTION_GetPocValue, strKey);
            }

            @Override
            public void DisableBWCMode() throws RemoteException {
                call(TRANSACTION_DisableBWCMode).recycle();
            }

            @Override
            public boolean getDevPwrPasswdStatus() throws RemoteException {
                return callBoolean(TRANSACTION_getDevPwrPasswdStatus);
            }

            @Override
            public void setDevPwrPasswdStatus(boolean status) throws RemoteException {
                call(TRANSACTION_setDevPwrPasswdStatus, status).recycle();
            }

            @Override
            public boolean getDevPwrAutoRec() throws RemoteException {
                return callBoolean(TRANSACTION_getDevPwrAutoRec);
            }

            @Override
            public void setDevPwrAutoRec(boolean status) throws RemoteException {
                call(TRANSACTION_setDevPwrAutoRec, status).recycle();
            }

            @Override
            public String getCharMark() throws RemoteException {
                return callString(TRANSACTION_getCharMark);
            }
        }
    }

    boolean UserKeyAuthentification(String strKey, String strValue) throws RemoteException;

    String GetUserName() throws RemoteException;

    String GetUserNumber() throws RemoteException;

    String GetUnitName() throws RemoteException;

    String GetUnitNumber() throws RemoteException;

    String GetSerialNo() throws RemoteException;

    String GetDevID() throws RemoteException;

    String GetDevName() throws RemoteException;

    void switchToMassStorage(boolean isSwitch) throws RemoteException;

    boolean getMassStorage() throws RemoteException;

    boolean CheckBWCEnable() throws RemoteException;

    String GetPocValue(String strKey) throws RemoteException;

    void DisableBWCMode() throws RemoteException;

    boolean getDevPwrPasswdStatus() throws RemoteException;

    void setDevPwrPasswdStatus(boolean status) throws RemoteException;

    boolean getDevPwrAutoRec() throws RemoteException;

    void setDevPwrAutoRec(boolean status) throws RemoteException;

    String getCharMark() throws RemoteException;
}
