/*
 * Tracks one USB video camera through a USBMonitor and exposes it through the static getUVCCamera.
 * register starts device watching; an attached device triggers a permission request, and once
 * connected the listener releases any earlier camera, opens the new one with an MJPEG or fallback
 * YUYV default preview size, stores it and tells MainView a camera is connected. startPreview and
 * stopPreview attach or detach the frame callback set by setMyIFrameCallback and keep isRecording
 * in step, while a disconnect releases the camera and reports false.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

public class UVCCameraManager {
    private static final String TAG = "UVCCameraManager";

    private Context context;
    private USBMonitor mUSBMonitor;
    /**
     * Static, so the open camera is reachable through getUVCCamera without the instance; null
     * while no camera is connected.
     */
    private static UVCCamera mUVCCamera = null;
    private boolean isRecording = false;
    private static UVCCameraManager instance = null;
    private MyOnDeviceConnectListener mOnDeviceConnectListener;

    private UVCCameraManager(Context _context) {
        context = _context;

        mOnDeviceConnectListener = new MyOnDeviceConnectListener();
        mUSBMonitor = new USBMonitor(context, mOnDeviceConnectListener);
    }
    /**
     * Lazily creates the single instance without locking; only the first Context is used.
     */
    public static UVCCameraManager getInstance(Context _context) {
        if (instance == null) {
            instance = new UVCCameraManager(_context);
        }
        return instance;
    }

    private VideoManager.MyIFrameCallback mIFrameCallback;

    /**
     * Set this before startPreview, which passes the field's current value to the camera; a later
     * change does not reach a running preview.
     */
    public void setMyIFrameCallback(VideoManager.MyIFrameCallback _mIFrameCallback) {
        this.mIFrameCallback = _mIFrameCallback;
    }

    /**
     * Does nothing until onConnect has stored a camera; frames are then delivered to the callback
     * in YUV420SP format.
     */
    public void startPreview() {
        synchronized (UVCCameraManager.this) {
            if (mUVCCamera != null) {
                Log.debug(TAG, "startPreview");
                mUVCCamera.startPreview();
                mUVCCamera.setFrameCallback(mIFrameCallback, UVCCamera.PIXEL_FORMAT_YUV420SP);
                isRecording = true;
            }
        }
    }
    /**
     * Passing a null callback stops frame delivery, which releaseCamera relies on before closing
     * the camera.
     */
    public void stopPreview() {
        synchronized (UVCCameraManager.this) {
            if (mUVCCamera != null) {
                Log.debug(TAG, "stopPreview");
                mUVCCamera.stopPreview();
                mUVCCamera.setFrameCallback(null, 0);
                isRecording = false;
            }
        }
    }

    /**
     * Stops the preview first, then clears callbacks and closes and destroys the camera;
     * exceptions from these calls are ignored so the field is still reset to null.
     */
    private void releaseCamera() {
        stopPreview();
        synchronized (UVCCameraManager.this) {
            if (mUVCCamera != null) {
                Log.debug(TAG, "releaseCamera");
                try {
                    mUVCCamera.setStatusCallback(null);
                    mUVCCamera.setButtonCallback(null);
                    mUVCCamera.close();
                    mUVCCamera.destroy();
                } catch (final Exception e) {
                }
                isRecording = false;
                mUVCCamera = null;
            }
        }
    }

    /**
     * Starts the monitor delivering attach and connect events to the listener.
     */
    public void register() {
        synchronized (UVCCameraManager.this) {
            if (mUSBMonitor != null) {
                Log.debug(TAG, "register");
                mUSBMonitor.register();
            }
        }
    }
    public void unregister() {
        synchronized (UVCCameraManager.this) {
            if (mUSBMonitor != null) {
                Log.debug(TAG, "unregister");
                mUSBMonitor.unregister();
            }
        }
    }

    /**
     * Destroys the monitor and nulls it, so later register and unregister calls do nothing.
     */
    public void destroy() {
        synchronized (UVCCameraManager.this) {
            if (mUSBMonitor != null) {
                Log.debug(TAG, "destroy");
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }
    }

    public static UVCCamera getUVCCamera() {
        return mUVCCamera;
    }
    public boolean isRecording() {
        return isRecording;
    }
    public void setRecording(boolean _isRecording) {
        this.isRecording = _isRecording;
    }

    /**
     * Returns an empty string when no camera is open or the device query throws an Error;
     * NoSuchMethodError is caught first but is itself an Error, and both branches only log.
     */
    public String getDeviceName() {
        String DeviceName = "";
        synchronized (UVCCameraManager.this) {
            if (mUVCCamera != null) {
                try {
                    DeviceName = mUVCCamera.getDevice().getDeviceName();
                }catch (NoSuchMethodError e) {
                    Log.debug(TAG, "getDeviceName:" + e.getMessage());
                }catch (Error e) {
                    Log.debug(TAG, "getDeviceName:" + e.getMessage());
                }
            }
        }
        return DeviceName;
    }
    public String getManufacturerName() {
        String ManufacturerName = "";
        synchronized (UVCCameraManager.this) {
            if (mUVCCamera != null) {
                try {
                    ManufacturerName = mUVCCamera.getDevice().getManufacturerName();
                }catch (NoSuchMethodError e) {
                    Log.debug(TAG, "getManufacturerName:" + e.getMessage());
                }catch (Error e) {
                    Log.debug(TAG, "getManufacturerName:" + e.getMessage());
                }
            }
        }
        return ManufacturerName;
    }

    class MyOnDeviceConnectListener implements USBMonitor.OnDeviceConnectListener {
        @Override
        public void onAttach(UsbDevice device) {
            Log.debug(TAG, "onAttach:" + device.getDeviceName());
            // Asks for USB access on attach; the camera is opened later in onConnect, not here.
            mUSBMonitor.requestPermission(device);
        }
        @Override
        public void onDettach(UsbDevice device) {
            // Detach only logs; camera cleanup happens in onDisconnect.
            Log.debug(TAG, "onDettach:" + device.getDeviceName());
        }
        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            Log.debug(TAG, "onConnect:" + device.getDeviceName());

            // Any previously opened camera is released first, so at most one camera is held.
            releaseCamera();

            final UVCCamera camera = new UVCCamera();
            camera.open(ctrlBlock);

            // Tries MJPEG at the library default size, then falls back to YUYV; if both are
            // rejected the new camera is destroyed and the method returns without notifying
            // MainView, and because the earlier camera is already released, mUVCCamera stays null.
            try {
                camera.setPreviewSize(UVCCamera.DEFAULT_PREVIEW_WIDTH, UVCCamera.DEFAULT_PREVIEW_HEIGHT, UVCCamera.FRAME_FORMAT_MJPEG);
            } catch (final IllegalArgumentException e) {
                try {
                    camera.setPreviewSize(UVCCamera.DEFAULT_PREVIEW_WIDTH, UVCCamera.DEFAULT_PREVIEW_HEIGHT, UVCCamera.FRAME_FORMAT_YUYV);
                } catch (final IllegalArgumentException e1) {
                    camera.destroy();
                    return;
                }
            }

            synchronized (this) {
                mUVCCamera = camera;
            }

            // Button presses from the camera are only logged.
            mUVCCamera.setButtonCallback(new IButtonCallback() {
                @Override
                public void onButton(int button, int state) {
                    Log.debug("onButton", "button:" + button + ",state:" + state);
                }
            });

            // Reached only after the camera is stored and configured; failed setups return before
            // this.
            MainView.notifyCameraConnect(true);
        }
        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Log.debug(TAG, "onDisconnect:" + device.getDeviceName());

            // Releasing before notifying means getUVCCamera already returns null when MainView
            // learns of the disconnect.
            releaseCamera();

            MainView.notifyCameraConnect(false);
        }
        @Override
        public void onCancel(final UsbDevice device) {
            Log.debug(TAG, "onCancel:" + device.getDeviceName());
        }
    }

}
