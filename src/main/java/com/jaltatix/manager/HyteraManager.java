package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.HyteraKeyService;

/**
 * Starts key-handling services used on Hytera devices.
 */
public class HyteraManager {
    //通过广播请求系统启动按键辅助服务
    public static void runHyteraSystemService(Context context) {
        // Asks the system, by broadcast, to start the named accessibility service; it only takes
        // effect where a receiver for this action exists.
        Intent intent = new Intent();
        intent.putExtra("packageName", "com.meigsmart.meigkeyaccessibility");
        intent.putExtra("className", "com.meigsmart.meigkeyaccessibility.KeyAccessibilityService");
        intent.setAction("com.android.start_poc_service");
        context.sendBroadcast(intent);
    }

    public static void runHyteraService(Context context) {
        Intent intent = new Intent(context, HyteraKeyService.class);
        context.startService(intent);
    }
}
