/*
 * Turns any uncaught exception into a crash screen: the constructor saves the previous default
 * handler and installs this one process-wide. handleException logs the stack trace, starts
 * PatchDialogActivity with it as "ErrorContent", cancels notification 1 and calls
 * AndroidUtil.exit. The saved handler runs only when handleException returns false, which happens
 * only for a null throwable.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PatchDialogActivity;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Each call builds a new handler, and a second call saves the first one as its previous
     * handler.
     */
    public static void init(Context context) {
        instance = new CrashHandler(context);
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean hasHandle = handleException(ex);
        if (!hasHandle && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        String exInfo = CommonUtil.getStackTrace(ex);
        Log.e("handleException",exInfo);
        Intent startIntent = new Intent(context, PatchDialogActivity.class);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("ErrorContent", exInfo);
        context.startActivity(startIntent);
        AndroidUtil.cancelNotification(context,1);
        AndroidUtil.exit();
        return true;
    }

}
