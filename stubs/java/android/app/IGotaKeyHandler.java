package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the key-handler binder interface of "Gota" devices' firmware (a hidden framework
 * interface, absent from Android's SDK): the PTT and SOS key callbacks that the app implements.
 */
public interface IGotaKeyHandler extends IInterface {
    void onPTTKeyDown();
    void onPTTKeyUp();
    void onSOSKeyDown();
    void onSOSKeyUp();

    abstract class Stub extends Binder implements IGotaKeyHandler {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
