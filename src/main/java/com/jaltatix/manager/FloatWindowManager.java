package com.jaltatix.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MicrophoneView;
import com.jaltatix.view.SOSView;

import java.util.ArrayList;

/**
 * Owns the overlay windows for the microphone, the SOS button and a shared video view; every
 * method here expects to run on the thread that added the views.
 */
public class FloatWindowManager {
    private PocService service;
    private MicrophoneView microphone;
    private View videoView;
    private SOSView sosView;

    private WindowManager.LayoutParams LayoutParams_video;

    /**
     * Each caller that wants the video view registers its own flag; the view is removed only once
     * no flag remains.
     */
    private ArrayList<String> videoFlagArrayList = new ArrayList<>();

    public FloatWindowManager(PocService service) {
        this.service = service;
    }

    /**
     * 显示麦克风
     */
    public void showMicrophone() {
        try {
            boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
            boolean displayMicrophone = AndroidUtil.loadSharedPreferences(service, "DisplayMicrophone", Constant.getDefaultDisplayMicrophone());
            // The microphone is added at most once; it stays hidden if the preference is off or
            // overlay permission is missing.
            if (microphone == null && displayMicrophone && hasFloatPermission) {
                WindowManager.LayoutParams floatWindowParams = new WindowManager.LayoutParams();
                // From Android O, other overlay window types are rejected for apps, so
                // TYPE_APPLICATION_OVERLAY is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    floatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                floatWindowParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch modal, so keys and touches outside the button still
                // reach the app underneath.
                floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                floatWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                floatWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                int x = AndroidUtil.loadSharedPreferences(service, "LastPTTX", 0);
                int y = AndroidUtil.loadSharedPreferences(service, "LastPTTY", 0);
                // A stored position of (0, 0) means no saved position; the default puts the button
                // at the right edge, one third down the screen, e.g. y = 640 on a 1920-pixel-high
                // screen.
                if (x == 0 && y == 0) {
                    floatWindowParams.x = AndroidUtil.getScreenWidthPixels(service);
                    floatWindowParams.y = AndroidUtil.getScreenHeightPixels(service) / 3;
                } else {
                    floatWindowParams.x = x;
                    floatWindowParams.y = y;
                }

                MicrophoneView microphoneView = new MicrophoneView(service, floatWindowParams);

                WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(microphoneView, floatWindowParams);
                microphone = microphoneView;
            }
        } catch (Exception e) {
            Log.e("showMicrophone", e.getMessage());
        }
    }

    /**
     * 移除麦克风
     */
    public void removeMicrophone() {
        try {
            // A view with no parent was never attached, and removing it would throw; the reference
            // is then kept as it is.
            if (microphone != null && microphone.getParent() != null) {
                WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(microphone);
                microphone = null;
            }
        } catch (Exception e) {
            Log.e("removeMicrophone", e.getMessage());
        }
    }

    public boolean isShowingMicrophone() {
        return microphone != null;
    }

    /**
     * 显示视频
     */
    public void showVideoView(View view, String flag) {
        try {
            // The flag is recorded even when the view cannot be shown, so a matching
            // removeVideoView call is still needed.
            if (!videoFlagArrayList.contains(flag)) {
                videoFlagArrayList.add(flag);
                Log.errorList("VideoView Show Flag", videoFlagArrayList);
            }

            boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
            // Only one video view at a time; a later view passed while one is showing is ignored.
            if (!hasFloatPermission || videoView != null) {
                return;
            }
            LayoutParams_video = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams_video.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams_video.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            // WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 不可聚焦
            // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 不设置这个标志的话, 当前View如果是全屏, 范围以外的区域接收不到Touch

            LayoutParams_video.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            // In monitor status the video window must not take focus, so key input stays with the
            // window below it.
            if (service.isMonitorStatus()) {
                LayoutParams_video.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }

            LayoutParams_video.format = PixelFormat.RGBA_8888;
            LayoutParams_video.gravity = Gravity.CENTER;
            LayoutParams_video.width = LayoutParams.MATCH_PARENT;
            LayoutParams_video.height = LayoutParams.MATCH_PARENT;

            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // A view still attached to a layout cannot be added to the window manager, so it is
            // detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            windowManager.addView(view, LayoutParams_video);
            videoView = view;

            // 设置系统UI可见性
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            Log.e("showVideoView", e.getMessage());
        }
    }

    /**
     * 移除视频
     */
    public void removeVideoView(String flag) {
        try {
            // Removing a flag that was never added has no effect on the count.
            if (videoFlagArrayList.contains(flag)){
                videoFlagArrayList.remove(flag);
                Log.errorList("VideoView Remove Flag", videoFlagArrayList);
            }

            if (videoFlagArrayList.size() == 0 && videoView != null && videoView.getParent() != null) {
                WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(videoView);
                videoView = null;
            }
        } catch (Exception e) {
            Log.e("removeVideoView", e.getMessage());
        }
    }

    public boolean isShowingVideoView() {
        return videoView != null;
    }

    /**
     * Shrinks the window to 1x1 pixels instead of removing it, so the view stays attached while
     * out of sight.
     */
    public void minimizeVideoView() {
        if (videoView != null) {
            LayoutParams_video.width = 1;
            LayoutParams_video.height = 1;
            LayoutParams_video.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(videoView, LayoutParams_video);
        }
    }

    public void enlargeVideoView() {
        if (videoView != null) {
            LayoutParams_video.width = LayoutParams.MATCH_PARENT;
            LayoutParams_video.height = LayoutParams.MATCH_PARENT;
            // clear FLAG_NOT_FOCUSABLE and the highest flag bit
            LayoutParams_video.flags &= 0x7ffffff7;
            ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(videoView, LayoutParams_video);
        }
    }


    /**
     * 显示SOS
     */
    public void showSOSView() {
        boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        boolean DisplaySOS = AndroidUtil.loadSharedPreferences(service, "DisplaySOS", Constant.getDefaultDisplaySOS());
        // Unlike the microphone path, this is not wrapped in try/catch, so failures from addView
        // reach the caller.
        if (sosView == null && DisplaySOS && hasFloatPermission) {
            WindowManager.LayoutParams floatWindowParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                floatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            floatWindowParams.format = PixelFormat.RGBA_8888;
            floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            floatWindowParams.width = LayoutParams.WRAP_CONTENT;
            floatWindowParams.height = LayoutParams.WRAP_CONTENT;

            //获取上次SOS位置
            int x = AndroidUtil.loadSharedPreferences(service, "LastSOSX", 0);
            int y = AndroidUtil.loadSharedPreferences(service, "LastSOSY", 0);
            if (x == 0 && y == 0) {
                floatWindowParams.x = AndroidUtil.getScreenWidthPixels(service);
                //底部高度
                int yBottom = service.getResources().getDimensionPixelOffset(R.dimen.dp60);
                //按钮高度
                int SpeakButtonHeight = service.getResources().getDimensionPixelOffset(R.dimen.SpeakButton);
                //状态栏的高度（电量，时间）
                int StatusBarHeight = AndroidUtil.getStatusBarHeight(service);

                // Default place sits above the bottom bar, the speak button and the status bar;
                // e.g. 1920 - 180 - 72 - 240 = 1428 pixels from the top.
                floatWindowParams.y = AndroidUtil.getScreenHeightPixels(service) - yBottom - StatusBarHeight - SpeakButtonHeight;
            } else {
                floatWindowParams.x = x;
                floatWindowParams.y = y;
            }
            sosView = new SOSView(service, floatWindowParams);

            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(sosView, floatWindowParams);
        }
    }

    /**
     * 移除SOS
     */
    public void removeSOSView() {
        if (sosView != null && sosView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(sosView);
            sosView = null;
        }
    }
}
