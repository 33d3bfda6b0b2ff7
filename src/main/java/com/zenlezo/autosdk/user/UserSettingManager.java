/*
 * Forwards user, unit and device queries and a few device settings to a system service found
 * through the Android ServiceManager, wrapping the returned binder in the generated proxy. One
 * shared instance holds that proxy. getStub checks that the proxy's binder is alive and answers a
 * ping, and looks the service up again through getNewStub when it does not. Each public method
 * gets the proxy from getStub and forwards one call, catching RemoteException so the caller gets
 * false, an empty string or nothing back. Some methods also catch the IllegalArgumentException
 * that getStub throws when no service can be found, while others let it reach the caller.
 */
package com.zenlezo.autosdk.user;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class UserSettingManager {
    public static final String TAG = "UserSettingManager";
    private Context mContext = null;
    /**
     * Proxy shared by every method. getNewStub replaces it in place, so a reconnect made during
     * one call is used by all later calls.
     */
    private IHyteraUserManager mHyteraUserManager = null;
    /**
     * Created lazily by getInstance on first use.
     */
    private static UserSettingManager mInstance = null;

    private UserSettingManager() {
        // May be null if the service is not registered yet; getStub retries the lookup on first
        // use.
        mHyteraUserManager = IHyteraUserManager.Stub.asInterface(ServiceManager.getService("com.zenlezo.HyUserManage.IHyteraUserManager"));
    }

    /**
     * Builds the instance only on the first call, so the constructor's lookup runs once and any
     * later recovery depends on getStub.
     */
    public static UserSettingManager getInstance() {
        if(mInstance == null) {
            mInstance = new UserSettingManager();
        }
        return mInstance;
    }

    /**
     * Makes up to two lookups. A null field triggers one, and a non-null proxy whose binder is
     * dead or fails the ping triggers another. When the service is missing in either case, it
     * throws IllegalArgumentException rather than returning null.
     */
    private IHyteraUserManager getStub() {
        if(mHyteraUserManager == null) {
            getNewStub();
        }
        if(mHyteraUserManager == null) {
            throw new IllegalArgumentException("AutoSetting  service doesn't start");
        }
        // A dead or unresponsive binder is replaced by a fresh lookup. When that lookup is null as
        // well, the same exception is thrown rather than returning null.
        if (!(mHyteraUserManager.asBinder().isBinderAlive() && mHyteraUserManager.asBinder().pingBinder()) && getNewStub() == null) {
            throw new IllegalArgumentException("AutoSetting  service doesn't start");
        }
        return mHyteraUserManager;
    }

    /**
     * Always overwrites the shared field, even with null, and returns the new value so callers can
     * test the lookup in a single expression.
     */
    private IHyteraUserManager getNewStub() {
        Log.i(TAG, "getNewStub() invoked");
        mHyteraUserManager = IHyteraUserManager.Stub.asInterface(ServiceManager.getService("com.zenlezo.HyUserManage.IHyteraUserManager"));
        return mHyteraUserManager;
    }

    /**
     * Returns false when the lookup fails, when the remote call throws RemoteException, or when
     * getStub throws IllegalArgumentException. A false result therefore does not tell a rejected
     * key apart from an unreachable service.
     */
    public boolean UserKeyAuthentification(String strKey, String strValue) {
        boolean bRtn = false;

        // The proxy is looked up here and again through getStub inside the try. Each may reconnect,
        // so the proxy checked here need not be the one used below.
        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {
                bRtn = getStub().UserKeyAuthentification(strKey, strValue);
            } catch (RemoteException e) {

                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return bRtn;

    }


    /**
     * Follows the same pattern as UserKeyAuthentification, as do GetUserNumber, GetUnitNumber,
     * GetSerialNo, GetDevID and GetDevName. An empty result means either an empty value or a
     * failed call, and both exception types are caught.
     */
    public String GetUserName(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetUserName();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    public String GetUserNumber(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetUserNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    /**
     * Unlike the neighbouring getters, this catches only RemoteException, so the
     * IllegalArgumentException from getStub reaches the caller when the service is absent. getStub
     * runs twice, so the binder can be checked and replaced between the test and the call.
     */
    public String GetUnitName(){
        String strRtn = "";

        if (getStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetUnitName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    public String GetUnitNumber(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetUnitNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    public String GetSerialNo(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetSerialNo();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    public String GetDevID(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetDevID();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    public String GetDevName(){
        String strRtn = "";

        if (mHyteraUserManager == null && getNewStub() == null) {
            Log.e(TAG, "stub is null");
        } else {
            try {

                strRtn = getStub().GetDevName();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return strRtn;
    }

    /**
     * Each of the two getStub calls pings the binder. IllegalArgumentException from either call
     * propagates to the caller. A RemoteException is only printed, so the caller cannot tell
     * whether the switch took effect.
     */
    public void switchToMassStorage(boolean isSwitch) throws IllegalStateException,IllegalArgumentException {
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }else {
            try {
                getStub().switchToMassStorage(isSwitch);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getMassStorage() throws IllegalStateException,IllegalArgumentException {
        boolean isMassStorage = false;
        // This branch only logs, and the call below runs regardless. Because getStub throws
        // instead of returning null, the call is reached only with a proxy that passed the
        // liveness checks.
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            isMassStorage = getStub().getMassStorage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isMassStorage;
    }

    /**
     * Returns false both when the service reports the feature off and when the remote call fails
     * with RemoteException.
     */
    public boolean CheckBWCEnable() throws IllegalStateException,IllegalArgumentException {
        boolean bRtn = false;
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            bRtn = getStub().CheckBWCEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bRtn;
    }

    /**
     * Passes the key through unchanged. An empty string comes back for a RemoteException as well
     * as for an empty stored value.
     */
    public String GetPocValue(String strKey) throws IllegalStateException,IllegalArgumentException {
        String strRtn = "";
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            strRtn = getStub().GetPocValue(strKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return strRtn;
    }

    /**
     * A RemoteException is printed and the method returns normally, so the caller cannot confirm
     * the mode was disabled.
     */
    public void DisableBWCMode() throws IllegalStateException,IllegalArgumentException {
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            getStub().DisableBWCMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getMassStorage: it returns false on RemoteException and lets the
     * IllegalArgumentException from getStub propagate.
     */
    public boolean getDevPwrPasswdStatus() throws IllegalStateException,IllegalArgumentException{
        boolean isPwrPasswdEnable = false;
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            isPwrPasswdEnable = getStub().getDevPwrPasswdStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isPwrPasswdEnable;
    }

    /**
     * Only the IllegalArgumentException from getStub reaches the caller; a failed remote set is
     * printed and otherwise ignored.
     */
    public void setDevPwrPasswdStatus(boolean status) throws IllegalStateException,IllegalArgumentException{
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }else  {
            try {
                getStub().setDevPwrPasswdStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Returns false on RemoteException as well as when the service reports the feature off.
     */
    public boolean getDevPwrAutoRec() throws IllegalStateException,IllegalArgumentException{
        boolean isAutoRec = false;
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }
        try {
            isAutoRec = getStub().getDevPwrAutoRec();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isAutoRec;
    }

    /**
     * Works like setDevPwrPasswdStatus: a missing service throws to the caller, while a
     * RemoteException is swallowed.
     */
    public void setDevPwrAutoRec(boolean status) throws IllegalStateException,IllegalArgumentException{
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }else {
            try {
                getStub().setDevPwrAutoRec(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Catches both exception types, so a missing service yields an empty string here rather than
     * the exception GetUnitName lets through.
     */
    public String getCharMark(){
        String strRtn = "";
        if(getStub() == null) {
            Log.e(TAG, "stub is null");
        }else {
            try {
                strRtn = getStub().getCharMark();
            } catch (RemoteException e) {
                e.printStackTrace();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return strRtn;
    }

}
