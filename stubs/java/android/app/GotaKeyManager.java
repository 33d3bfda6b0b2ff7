package android.app;

/**
 * Stand-in for the key service of "Gota" devices' firmware, which no SDK serves and no file of
 * the program names: it takes the app's key handler, and the device's PTT and SOS keys call it.
 */
public class GotaKeyManager {
    private static IGotaKeyHandler keyHandler;

    public static void setKeyHandler(IGotaKeyHandler handler) {
        keyHandler = handler;
    }

    public static IGotaKeyHandler getKeyHandler() {
        return keyHandler;
    }
}
