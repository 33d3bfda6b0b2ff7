/*
 * Maps hardware key events, each reported with a long-press flag and a down flag, onto service
 * actions. The PTT, alarm, video, audio and shutter keys each pick an action from that pair of
 * flags, and combinations that aren't handled do nothing. The service is used without null checks,
 * so the constructor must be given a non-null one.
 */
package com.jaltatix.listener;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.zenlezo.autosdk.hardkey.HardKeyManager;

public class MyHyteraHardKeyListener implements HardKeyManager.HardKeyListener {
    private PocService service;

    public MyHyteraHardKeyListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onPTTInputKeyEvent(boolean longPress, boolean down) {
        Log.e("MyHardKeyListener", "onPTTInputKeyEvent");
        Log.e("MyHardKeyListener", "longPress：" + longPress + ",down:" + down);
        // A long-press down does nothing while any release, long or short, ends PTT; only a short
        // down starts it.
        if (longPress) {
            if (!down) {
                service.OnEndPtt();
            }
        } else {
            if (down) {
                service.OnStartPtt();
            } else {
                service.OnEndPtt();
            }
        }

    }

    @Override
    public void onAlarmInputKeyEvent(boolean longPress, boolean down) {
        Log.e("MyHardKeyListener", "onAlarmInputKeyEvent");
        // A long-press down sends SOS and a short release marks the video as important; other
        // combinations are ignored.
        if (longPress) {
            if (down) {
                service.SendSOSData();
            }
        } else {
            if (!down) {
                service.markImportantVideo();
            }
        }
    }

    @Override
    public void onRecordVideoInputKeyEvent(boolean longPress, boolean down) {
        Log.e("MyHardKeyListener", "onRecordVideoInputKeyEvent");
        if (longPress) {

        } else {
            if (down) {
                // A short press starts an upload only when a main view exists and reports video
                // status 0 or 4.
                if (service.getMainView() != null && (service.getMainView().getVideoStatus() == 0 || service.getMainView().getVideoStatus() == 4)) {
                    service.uploadVideo();
                }
            } else {
                if (service.getMainView() != null && service.getMainView().IsRecordingOrUploadingVideo()) {
                    service.hangUp();
                }
            }
        }

    }

    @Override
    public void onRecordAudioInputKeyEvent(boolean longPress, boolean down) {
        Log.e("MyHardKeyListener", "onRecordAudioInputKeyEvent");
        if (longPress) {

        } else {
            if (!down) {
                service.recordAudio();
            } else {
            }
        }
    }

    @Override
    public void onShutterInputKeyEvent(boolean longPress, boolean down) {
        Log.e("MyHardKeyListener", "onShutterInputKeyEvent");
        // A long-press down starts video recording; a short release takes a picture.
        if (longPress) {
            if (down) {
                service.recordVideo();
            }
        } else {
            if (!down) {
                service.takePicture();
            }
        }

    }

}
