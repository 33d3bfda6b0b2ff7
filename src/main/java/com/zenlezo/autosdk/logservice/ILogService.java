package com.zenlezo.autosdk.logservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the device log service (IBINDER_AUTOLOGSERVICE) that LogServiceManger
 * writes its fault, file and power events to.
 * Only the client side is here: Stub.asInterface gives a Proxy, which must agree with the service
 * on the descriptor, the transaction codes (in declaration order) and the argument order.
 */
public interface ILogService extends IInterface {

    public static abstract class Stub extends Binder implements ILogService {
        private static final String DESCRIPTOR = "com.zenlezo.autosdk.logservice.ILogService";
        static final int TRANSACTION_writeCameraSensor = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_writeTFCard = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_writeG_Sensor = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_writeWIFI = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_writeBT = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_writeBattery = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_writePowerOn = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_writeCapture = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_writeSoundRecordStart = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_writeImportantAudioFile = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_writeSoundRecordStop = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_writeRecordStart = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_writeImportantVideoFile = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_writeRecordStop = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_writeTFCardFree = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_writeTFCardRunout = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_writeBatteryPowerLow = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_writePowerOff = IBinder.FIRST_CALL_TRANSACTION + 17;

        /**
         * Null for a null binder, the Stub itself in its own process, else a Proxy that parcels
         * each call.
         */
        public static ILogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILogService) {
                return (ILogService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ILogService {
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
                        data.writeString((String) arg);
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

            @Override
            public void writeCameraSensor(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeCameraSensor, type, fault, time).recycle();
            }

            @Override
            public void writeTFCard(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeTFCard, type, fault, time).recycle();
            }

            @Override
            public void writeG_Sensor(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeG_Sensor, type, fault, time).recycle();
            }

            @Override
            public void writeWIFI(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeWIFI, type, fault, time).recycle();
            }

            @Override
            public void writeBT(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeBT, type, fault, time).recycle();
            }

            @Override
            public void writeBattery(String type, String fault, String time) throws RemoteException {
                call(TRANSACTION_writeBattery, type, fault, time).recycle();
            }

            @Override
            public void writePowerOn(String type, String time) throws RemoteException {
                call(TRANSACTION_writePowerOn, type, time).recycle();
            }

            @Override
            public void writeCapture(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeCapture, type, filename, time).recycle();
            }

            @Override
            public void writeSoundRecordStart(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeSoundRecordStart, type, filename, time).recycle();
            }

            @Override
            public void writeImportantAudioFile(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeImportantAudioFile, type, filename, time).recycle();
            }

            @Override
            public void writeSoundRecordStop(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeSoundRecordStop, type, filename, time).recycle();
            }

            @Override
            public void writeRecordStart(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeRecordStart, type, filename, time).recycle();
            }

            @Override
            public void writeImportantVideoFile(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeImportantVideoFile, type, filename, time).recycle();
            }

            @Override
            public void writeRecordStop(String type, String filename, String time) throws RemoteException {
                call(TRANSACTION_writeRecordStop, type, filename, time).recycle();
            }

            @Override
            public void writeTFCardFree(String type, String free, String time) throws RemoteException {
                call(TRANSACTION_writeTFCardFree, type, free, time).recycle();
            }

            @Override
            public void writeTFCardRunout(String type, String time) throws RemoteException {
                call(TRANSACTION_writeTFCardRunout, type, time).recycle();
            }

            @Override
            public void writeBatteryPowerLow(String type, String battery, String time) throws RemoteException {
                call(TRANSACTION_writeBatteryPowerLow, type, battery, time).recycle();
            }

            @Override
            public void writePowerOff(String type, String time) throws RemoteException {
                call(TRANSACTION_writePowerOff, type, time).recycle();
            }
        }
    }

    void writeCameraSensor(String type, String fault, String time) throws RemoteException;

    void writeTFCard(String type, String fault, String time) throws RemoteException;

    void writeG_Sensor(String type, String fault, String time) throws RemoteException;

    void writeWIFI(String type, String fault, String time) throws RemoteException;

    void writeBT(String type, String fault, String time) throws RemoteException;

    void writeBattery(String type, String fault, String time) throws RemoteException;

    void writePowerOn(String type, String time) throws RemoteException;

    void writeCapture(String type, String filename, String time) throws RemoteException;

    void writeSoundRecordStart(String type, String filename, String time) throws RemoteException;

    void writeImportantAudioFile(String type, String filename, String time) throws RemoteException;

    void writeSoundRecordStop(String type, String filename, String time) throws RemoteException;

    void writeRecordStart(String type, String filename, String time) throws RemoteException;

    void writeImportantVideoFile(String type, String filename, String time) throws RemoteException;

    void writeRecordStop(String type, String filename, String time) throws RemoteException;

    void writeTFCardFree(String type, String free, String time) throws RemoteException;

    void writeTFCardRunout(String type, String time) throws RemoteException;

    void writeBatteryPowerLow(String type, String battery, String time) throws RemoteException;

    void writePowerOff(String type, String time) throws RemoteException;
}
