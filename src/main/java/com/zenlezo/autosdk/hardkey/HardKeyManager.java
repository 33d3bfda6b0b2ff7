/*
 * Gives app code one shared entry point to the hard-key binder service looked up in
 * ServiceManager, both for pushing key events to it and for receiving key events back. Listeners
 * live in a list locked on itself. The first listener added creates a single HardKeyCallbackStub
 * and registers it with the service, and removing the last one unregisters it. Events from the
 * service arrive on that stub, which copies the list under the lock and passes each event to every
 * listener in the copy. Every outbound call goes through getStub, which replaces a missing or dead
 * binder and re-registers the current callback on the new one, so listeners keep receiving events
 * after the service is looked up again.
 */
package com.zenlezo.autosdk.hardkey;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Obtain the one instance through getInstance, since the constructor is private.
 */
public class HardKeyManager {
    public static final String TAG = "HardKeyManager";
    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static HardKeyManager mInstance = null;
    private Context mContext;
    /**
     * Service binder. It is null if the service was not registered when the lookup ran, and
     * getNewStub replaces it whenever getStub finds it missing or dead.
     */
    private IHardKey mHardKey;
    /**
     * Created when the first listener is added and set back to null when the list empties or
     * remote registration fails. recoverLink re-registers it on each new binder.
     */
    private HardKeyCallbackStub mHardKeyCallback;
    /**
     * Guarded by synchronizing on the list itself. registerHardKeyListener refuses duplicates, so
     * each listener appears at most once.
     */
    private ArrayList<HardKeyListener> mHardKeyObservers;

    /**
     * Methods run on whichever thread delivers the incoming binder call to HardKeyCallbackStub,
     * with longPress and down passed through as received.
     */
    public interface HardKeyListener {
        void onAlarmInputKeyEvent(boolean longPress, boolean down);

        void onPTTInputKeyEvent(boolean longPress, boolean down);

        void onRecordAudioInputKeyEvent(boolean longPress, boolean down);

        void onRecordVideoInputKeyEvent(boolean longPress, boolean down);

        void onShutterInputKeyEvent(boolean longPress, boolean down);
    }

    /**
     * Receives the service's key events in this process and relays each one to the listeners in
     * the order they were registered.
     */
    class HardKeyCallbackStub extends IHardKeyCallback.Stub {
        HardKeyCallbackStub() {
        }

        public void onPTTInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
            // Only PTT events are logged here, and they are logged at error level.
            Log.e(HardKeyManager.TAG, "onPTTInputKeyEvent -- longPress = " + longPress + "  down = " + pressdown);
            // A snapshot of the list is iterated, so a listener may register or unregister from
            // inside a callback.
            Iterator iterator = HardKeyManager.this.snapshotObservers().iterator();
            while (iterator.hasNext()) {
                ((HardKeyListener) iterator.next()).onPTTInputKeyEvent(longPress, pressdown);
            }
        }

        /**
         * Uses the same snapshot-then-dispatch pattern as onPTTInputKeyEvent. A listener that
         * throws stops delivery to the listeners after it in the copy.
         */
        public void onAlarmInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
            Iterator iterator = HardKeyManager.this.snapshotObservers().iterator();
            while (iterator.hasNext()) {
                ((HardKeyListener) iterator.next()).onAlarmInputKeyEvent(longPress, pressdown);
            }
        }

        public void onRecordVideoInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
            Iterator iterator = HardKeyManager.this.snapshotObservers().iterator();
            while (iterator.hasNext()) {
                ((HardKeyListener) iterator.next()).onRecordVideoInputKeyEvent(longPress, pressdown);
            }
        }

        public void onRecordAudioInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
            Iterator iterator = HardKeyManager.this.snapshotObservers().iterator();
            while (iterator.hasNext()) {
                ((HardKeyListener) iterator.next()).onRecordAudioInputKeyEvent(longPress, pressdown);
            }
        }

        public void onShutterInputKeyEvent(boolean longPress, boolean pressdown) throws RemoteException {
            Iterator iterator = HardKeyManager.this.snapshotObservers().iterator();
            while (iterator.hasNext()) {
                ((HardKeyListener) iterator.next()).onShutterInputKeyEvent(longPress, pressdown);
            }
        }
    }

    /**
     * The lock is held only while the list is copied. Slow listeners therefore never block
     * registration from other threads.
     */
    private ArrayList<HardKeyListener> snapshotObservers() {
        synchronized (this.mHardKeyObservers) {
            return new ArrayList<HardKeyListener>(this.mHardKeyObservers);
        }
    }

    /**
     * Looks the service up once. A null result is accepted here, and getStub retries the lookup on
     * first use.
     */
    private HardKeyManager() {
        this.mHardKeyObservers = new ArrayList();
        this.mHardKey = IHardKey.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_HARDKEY"));
    }

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static HardKeyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HardKeyManager();
        }
        return mInstance;
    }

    // Returns the cached service binder, fetching a new one when it is missing or dead.
    private IHardKey getStub() {
        // With no binder yet, it fetches one and re-registers any existing callback before the
        // liveness check below.
        if (this.mHardKey == null) {
            getNewStub();
            recoverLink();
        }
        if (this.mHardKey != null) {
            // A binder that fails either check is treated as dead. The replacement is returned
            // without being checked again and is null if the service is still not registered,
            // which is the only way this method returns null.
            if (!this.mHardKey.asBinder().isBinderAlive() || !this.mHardKey.asBinder().pingBinder()) {
                Log.d(TAG, "mHardKey .asBinder().isBinderAlive() false");
                getNewStub();
                recoverLink();
                return this.mHardKey;
            }
            Log.d(TAG, "mHardKey .asBinder().isBinderAlive() true");
            return this.mHardKey;
        }
        // Reached only when no binder could be found at all. The callers' null checks therefore
        // only catch the null returned on the dead-binder path.
        throw new IllegalArgumentException("mHardKey  service doesn't start");
    }

    private IHardKey getNewStub() {
        Log.i(TAG, "getNewStub() 123 invoked");
        this.mHardKey = IHardKey.Stub.asInterface(ServiceManager.getService("com.zenlezo.auto.IBINDER_HARDKEY"));
        return this.mHardKey;
    }

    /**
     * Runs after each fresh lookup so that a callback registered on the old binder is attached to
     * the new one. With no callback there is nothing to re-register. A RemoteException here is
     * only printed, and the caller keeps the new binder anyway.
     */
    private void recoverLink() {
        if (this.mHardKey == null) {
            Log.e(TAG, "recoverLink stub is null");
            return;
        }
        if (this.mHardKeyCallback != null) {
            try {
                this.mHardKey.registerHardKeyCallback(this.mHardKeyCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds hl once, and a repeated call with the same listener only logs. Example: with an empty
     * list, adding A creates the stub and registers it remotely. Adding B afterwards only appends
     * B to the list, because the stub already exists.
     */
    public void registerHardKeyListener(HardKeyListener hl) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        boolean added;
        synchronized (this.mHardKeyObservers) {
            added = !this.mHardKeyObservers.contains(hl) && this.mHardKeyObservers.add(hl);
        }
        if (added) {
            if (this.mHardKeyCallback == null) {
                this.mHardKeyCallback = new HardKeyCallbackStub();
                try {
                    // If the service rejects the callback, both the stub and the listener are
                    // rolled back before the exception is rethrown. A later call then retries the
                    // whole registration.
                    getStub().registerHardKeyCallback(this.mHardKeyCallback);
                } catch (RemoteException e) {
                    this.mHardKeyCallback = null;
                    synchronized (this.mHardKeyObservers) {
                        this.mHardKeyObservers.remove(hl);
                    }
                    throw e;
                }
            }
        }
        Log.i(TAG, new StringBuilder().append("registerHardKeyListener hl : ").append(hl == null ? null : hl.getClass().getName()).toString());
    }

    /**
     * Removes hl if present. When that empties the list, the callback is unregistered remotely and
     * cleared, so the next registerHardKeyListener creates a fresh stub.
     */
    public void unRegisterHardKeyListener(HardKeyListener hl) throws RemoteException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        synchronized (this.mHardKeyObservers) {
            if (this.mHardKeyObservers.contains(hl)) {
                this.mHardKeyObservers.remove(hl);
            }
        }
        // If unregisterHardKeyCallback throws, mHardKeyCallback keeps its value and the
        // RemoteException reaches the caller.
        if (this.mHardKeyCallback != null && this.mHardKeyObservers.size() == 0) {
            getStub().unregisterHardKeyCallback(this.mHardKeyCallback);
            this.mHardKeyCallback = null;
        }
        Log.i(TAG, new StringBuilder().append("unRegisterHmiListener hl : ").append(hl == null ? null : hl.getClass().getName()).toString());
    }

    /**
     * Forwards a record-video key event to the service as a one-way call. A RemoteException is
     * printed and swallowed. A service that was never found surfaces as the
     * IllegalArgumentException thrown by getStub.
     */
    public void RecordVideoKeyEvent(int keyCode, boolean key_action) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().RecordVideoKeyEvent(keyCode, key_action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as RecordVideoKeyEvent, for the record-audio key.
     */
    public void RecordAudioKeyEvent(int keyCode, boolean key_action) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().RecordAudioKeyEvent(keyCode, key_action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as RecordVideoKeyEvent, for the photo key, and also logs every event
     * at error level.
     */
    public void PhotoKeyEvent(int keyCode, boolean key_action) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        Log.e(TAG, "keyCode = " + keyCode + "  key_action = " + key_action);
        try {
            getStub().PhotoKeyEvent(keyCode, key_action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as RecordVideoKeyEvent, for the PTT key.
     */
    public void PTTKeyEvent(int keyCode, boolean key_action) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().PTTKeyEvent(keyCode, key_action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as RecordVideoKeyEvent, for the alarm key.
     */
    public void AlarmKeyEvent(int keyCode, boolean key_action) throws IllegalStateException, IllegalArgumentException {
        if (getStub() == null) {
            Log.e(TAG, "stub is null");
            return;
        }
        try {
            getStub().AlarmKeyEvent(keyCode, key_action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
