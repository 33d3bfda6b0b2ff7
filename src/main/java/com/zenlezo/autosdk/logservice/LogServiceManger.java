package com.zenlezo.autosdk.logservice;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Client-side singleton that forwards fault and event log records to the log service registered
 * under Server over Binder. Each write method is fire-and-forget: it returns nothing and never
 * reports whether the record reached the service.
 */
public class LogServiceManger {
    public static final String TAG = "LogServiceManger";
    /**
     * Name the service is registered under in ServiceManager. It must match the name the service
     * side registers, or every lookup returns null and every record is dropped.
     */
    private static final String Server = "com.zenlezo.auto.IBINDER_AUTOLOGSERVICE";
    private static LogServiceManger mInstance;
    private ILogService mILogService;
    private Context mContext;

    /**
     * The lookup may return null if the service has not started yet. That is tolerated here
     * because getStub retries the lookup before every call.
     */
    private LogServiceManger() {
        mILogService = ILogService.Stub.asInterface(ServiceManager
                .getService(Server));
    }

    /**
     * Lazy initialisation without synchronisation. Two threads calling this for the first time at
     * once can each build their own instance, and each does its own service lookup.
     */
    public static LogServiceManger getInstance() {
        if (mInstance == null) {
            mInstance = new LogServiceManger();
        }
        return mInstance;
    }

    /**
     * Returns a binder proxy that is known to be live at the time of the call. If the service was
     * never found, one more lookup is tried, and if that also fails null is returned.
     */
    private synchronized ILogService getStub() {
        if (mILogService == null) getNewStub();
        if (mILogService == null) {
            Log.e(TAG, "AutoSetting  service doesn't start");
            return null;
        }
        // Both checks are needed: isBinderAlive only reads local state, while pingBinder makes a
        // round trip to the remote process. A proxy left over from a service process that has
        // restarted fails these checks and is replaced by a fresh lookup.
        if (!(mILogService.asBinder().isBinderAlive() && mILogService
                .asBinder().pingBinder())) {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() false");
            // The re-fetched proxy is returned without being checked again, and it may be null if
            // the service is still down at this moment.
            return getNewStub();
        } else {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() true");
            return mILogService;
        }
    }

    /**
     * Replaces the cached proxy with a fresh lookup each time it is called. It can store null, and
     * the next getStub call then retries the lookup.
     */
    private ILogService getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mILogService = ILogService.Stub.asInterface(ServiceManager
                .getService(Server));
        return mILogService;
    }

    /**
     * @Title: writeCameraSensor
     * @Description: 记录摄像头传感器故障
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeCameraSensor(String type, String fault, String time) {
        // getStub runs once per call, and its result serves both this null check and the actual
        // call. A service that was never found ends at this log line.
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeCameraSensor(type, fault, time);
            } catch (RemoteException e) {
                // A RemoteException is swallowed, so a record lost because the service died
                // mid-call is only visible in the stack trace.
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeTFCard
     * @Description: 记录TFcarF故障
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeTFCard(String type, String fault, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeTFCard(type, fault, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeG_Sensor
     * @Description: 记录gsensorF故障
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeG_Sensor(String type, String fault, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeG_Sensor(type, fault, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeWIFI
     * @Description: 记录wifi相关
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeWIFI(String type, String fault, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeWIFI(type, fault, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeBT
     * @Description: 记录BT相关
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeBT(String type, String fault, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeBT(type, fault, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeBattery
     * @Description: 记录电池相关
     * @Param: @param type
     * @Param: @param fault
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeBattery(String type, String fault, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeBattery(type, fault, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writePowerOn
     * @Description: 记录开机
     * @Param: @param type
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writePowerOn(String type, String time) {
        // Power-on and power-off records carry only a type and a time, with no detail argument.
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writePowerOn(type, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeCapture
     * @Description: 记录拍照文件
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeCapture(String type, String filename, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeCapture(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeSoundRecordStart
     * @Description: 记录语音录制开始
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeSoundRecordStart(String type, String filename, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeSoundRecordStart(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeImportantAudioFile
     * @Description: 记录重要音频文件
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeImportantAudioFile(String type, String filename,
                                        String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeImportantAudioFile(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeSoundRecordStop
     * @Description: 记录语音录制停止
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeSoundRecordStop(String type, String filename, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeSoundRecordStop(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeRecordStart
     * @Description: 录像开始
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeRecordStart(String type, String filename, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeRecordStart(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeImportantVideoFile
     * @Description: 记录重要视频文件
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeImportantVideoFile(String type, String filename,
                                        String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeImportantVideoFile(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeRecordStop
     * @Description: 录像停止
     * @Param: @param type
     * @Param: @param filename
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeRecordStop(String type, String filename, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeRecordStop(type, filename, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeTFCardFree
     * @Description: 记录TFcard内存告急
     * @Param: @param type
     * @Param: @param free
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeTFCardFree(String type, String free, String time) {
        // free is passed through as a String. Any unit or format is fixed by the service side, not
        // checked here.
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeTFCardFree(type, free, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeTFCardRunout
     * @Description: 记录TFcard内存耗尽
     * @Param: @param type
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeTFCardRunout(String type, String time) {
        // Same shape as writeTFCardFree but without an amount, so it records the exhausted state
        // only.
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeTFCardRunout(type, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writeBatteryPowerLow
     * @Description: 记录电量不足
     * @Param: @param type
     * @Param: @param battery
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writeBatteryPowerLow(String type, String battery, String time) {
        // battery is forwarded as a String, unchanged.
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writeBatteryPowerLow(type, battery, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: writePowerOff
     * @Description: 记录关机
     * @Param: @param type
     * @Param: @param time
     * @Return: void
     * @Throws
     */
    public void writePowerOff(String type, String time) {
        ILogService stub = getStub();
        if (stub == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                stub.writePowerOff(type, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
