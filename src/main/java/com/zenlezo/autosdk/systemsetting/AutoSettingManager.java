/*
 * Forwards device-setting reads and writes to a settings service reached through Android's
 * ServiceManager, with all calls going through one cached Binder proxy. The first getInstance call
 * builds the singleton, and its constructor does the first lookup. Every public method then asks
 * getStub for a proxy: getStub re-checks that the binder is alive, swaps in a fresh lookup when it
 * is not, and throws IllegalArgumentException when no proxy can be found at all. Setters log a
 * failed remote call and rethrow it. Getters log it and return a fallback: -1 for int values, or a
 * fixed string for the OSD value.
 */
package com.zenlezo.autosdk.systemsetting;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Client-side singleton for the device settings service registered under
 * "com.zenlezo.auto.IBINDER_AUTOSETTING". It uses the same lookup, liveness check and retry scheme
 * as LogServiceManger.
 */
public class AutoSettingManager {
    public static final String TAG = "AutoSettingManager";
    /**
     * Created lazily by getInstance; it holds the one manager whose cached proxy every public
     * method shares.
     */
    private static AutoSettingManager mInstance;
    /**
     * Cached proxy for the settings service. It is null until a lookup finds the service, and
     * getNewStub replaces it whenever getStub finds the binder dead, so callers never hold it
     * directly.
     */
    private IAutoSetting mAutoSetting;
    private Context mContext;

    /**
     * Does the first lookup. If the service is not registered yet, asInterface yields null for the
     * missing binder and the field stays null until getStub retries.
     */
    private AutoSettingManager() {
        mAutoSetting = IAutoSetting.Stub.asInterface(ServiceManager
                .getService("com.zenlezo.auto.IBINDER_AUTOSETTING"));
    }

    /**
     * The first call builds the instance and so triggers the first lookup. Later calls return the
     * same object, so a service that starts later is found by getStub's retry, not by calling
     * getInstance again.
     */
    public static AutoSettingManager getInstance() {
        if (mInstance == null) {
            mInstance = new AutoSettingManager();
        }
        return mInstance;
    }

    /**
     * Returns the cached proxy when its binder is alive and answers a ping, or else a freshly
     * looked-up one. A service that is still missing after one retry is reported by an unchecked
     * IllegalArgumentException, which no public method catches, so it reaches the caller. A null
     * return can occur only on the dead-binder path, when the fresh lookup also finds nothing.
     */
    private IAutoSetting getStub() {
        // One retry lookup covers a service that registered after construction. Example: the
        // service starts after getInstance ran, so the field is null, this lookup finds it and the
        // checks below run on the new proxy.
        if (mAutoSetting == null) getNewStub();
        if (mAutoSetting == null) {
            // Reached when both the constructor's lookup and the retry found nothing; unlike the
            // dead-binder path, this never returns null.
            throw new IllegalArgumentException(
                    "AutoSetting  service doesn't start");
        }
        // Both tests must pass. isBinderAlive reports whether the remote process is known to be
        // alive, while pingBinder makes a round trip to it, so a service that died or stopped
        // answering sends control to a fresh lookup.
        if (!(mAutoSetting.asBinder().isBinderAlive() && mAutoSetting
                .asBinder().pingBinder())) {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() false");
            // The new proxy is returned without its own liveness check, and it is null if the
            // service is not registered at that moment.
            return getNewStub();
        } else {
            Log.d(TAG, "AutoSetting .asBinder().isBinderAlive() true");
            return mAutoSetting;
        }
    }

    /**
     * Overwrites the cached proxy with the result of a new ServiceManager lookup, so a null result
     * also clears the old dead proxy.
     */
    private IAutoSetting getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mAutoSetting = IAutoSetting.Stub.asInterface(ServiceManager
                .getService("com.zenlezo.auto.IBINDER_AUTOSETTING"));
        return mAutoSetting;
    }

    /**
     * @Title: setEvent
     * @Description: 设置事件
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setEvent(int EventId, String value) throws RemoteException {
        // getStub runs here and again on the call line, so each method does two liveness checks
        // and two pings, and the second call may look up a different proxy than the one checked
        // here.
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setEvent(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Setters print the stack trace and then rethrow, so the caller learns that the
                // value was not applied.
                throw e;
            }
        }
    }

    /**
     * @Title: setLoopVideo
     * @Description: 设置循环录制
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setLoopVideo(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setLoopVideo(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns -1 both when the stub is null and when the remote call throws; unlike the setters,
     * the getters do not rethrow even though they declare RemoteException.
     */
    public int getLoopVideo() throws RemoteException {
        // Fallback kept as the result unless the remote call completes and assigns a value.
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getLoopVideo();
            } catch (RemoteException e) {
                // Swallowed here, so in practice only the IllegalArgumentException from getStub
                // can leave this getter.
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setRecordResolution
     * @Description: 设置录像分辨率
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setRecordResolution(int EventId, int value)
            throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setRecordResolution(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same fallback as getLoopVideo: -1 on a null stub or a failed remote call.
     */
    public int getRecordResolution() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getRecordResolution();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setPhotoResolution
     * @Description: 设置照片分辨率
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setPhotoResolution(int EventId, int value)
            throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setPhotoResolution(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Example: the service died and is not registered again, so getStub's fresh lookup yields
     * null, the error is logged and -1 is returned.
     */
    public int getPhotoResolution() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getPhotoResolution();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setPhotoQuality
     * @Description: 设置照片质量
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setPhotoQuality(int EventId, int value) throws RemoteException {
        // A RemoteException from the service is printed and passed on to the caller, while a
        // service that never started surfaces as IllegalArgumentException from getStub.
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setPhotoQuality(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns -1 when no proxy is available or the call fails, the same rule as every int getter
     * here.
     */
    public int getPhotoQuality() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getPhotoQuality();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setPreRecordTime
     * @Description: 设置预录时间
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setPreRecordTime(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setPreRecordTime(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback; a remote failure is printed and not rethrown.
     */
    public int getPreRecordTime() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getPreRecordTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setPostRecordTime
     * @Description: 设置后录时间
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setPostRecordTime(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setPostRecordTime(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback and error handling as getPreRecordTime.
     */
    public int getPostRecordTime() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getPostRecordTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setRealResolution
     * @Description: 设置实时分辨率
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setRealResolution(int EventId, int value)
            throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setRealResolution(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback; callers that need to tell failure apart must look for -1.
     */
    public int getRealResolution() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getRealResolution();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setWaterMark
     * @Description: 设置是否打开水印
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setWaterMark(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setWaterMark(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Example: at start-up with no service registered, the constructor leaves the proxy null,
     * getStub retries, finds nothing and throws, so this method never reaches its -1 fallback.
     */
    public int getWaterMark() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getWaterMark();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setVolume
     * @Description: 设置音量
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setVolume(int EventId, int value)
            throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setVolume(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback on a null stub or remote failure.
     */
    public int getVolume() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getVolume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * @Title: setLanguage
     * @Description: 设置系统语言
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setLanguage(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setLanguage(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback; the exception is printed, not rethrown.
     */
    public int getLanguage() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getLanguage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * @Title: setStorageSegment
     * @Description: 存储介质
     * @Param: @param EventId
     * @Param: @param value
     * @Param: @throws RemoteException
     * @Return: void
     * @Throws
     */
    public void setStorageSegment(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setStorageSegment(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback and error handling as the other int getters.
     */
    public int getStorageSegment() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getStorageSegment();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads the value that setSwitchAES writes; it returns -1 when the service is unreachable.
     */
    public int getSwitchAES() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getSwitchAES();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads the value that setVideoEncoder writes, with the same -1 fallback.
     */
    public int getVideoEncoder() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getVideoEncoder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Unlike its getter, this rethrows a RemoteException after printing it.
     */
    public void setSwitchAES(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setSwitchAES(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Forwards both arguments unchanged and rethrows a failed remote call.
     */
    public void setVideoEncoder(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setVideoEncoder(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same forwarding and rethrow rule as the other int setters.
     */
    public void setAntibanding(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setAntibanding(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback as the other int getters.
     */
    public int getAntibanding() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getAntibanding();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Forwards both arguments unchanged and rethrows a failed remote call.
     */
    public void setInfrared(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setInfrared(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Same -1 fallback as the other int getters.
     */
    public int getInfrared() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getInfrared();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Besides setEvent, the only setter that sends a String value.
     */
    public void setOSDValue(int EventId, String value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setOSDValue(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Unlike the int getters, the fallback here is a fixed string, returned when the stub is null
     * or the call fails, and it reaches the caller in the same form as a real reply.
     */
    public String getOSDValue() throws RemoteException {
        String value = "0000000000000010";
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                // Any reply replaces the default, including a null string if the service returns
                // one.
                value = getStub().getOSDValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Last setter; it follows the same forward-and-rethrow rule as the rest.
     */
    public void setStrikeSensitivity(int EventId, int value) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                getStub().setStrikeSensitivity(EventId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Last getter; it follows the same -1 fallback, so a caller sees -1 for a missing proxy and
     * for a failed call alike.
     */
    public int getStrikeSensitivity() throws RemoteException {
        int value = -1;
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                value = getStub().getStrikeSensitivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
