/*
 * Tracks the app's activities through the application's lifecycle callbacks: a
 * created-minus-destroyed count, a started-minus-stopped count, and a foreground flag. The flag is
 * set on resume and cleared when the started count falls back to 0. init must run before
 * getInstance, which returns null until then.
 */
package com.jaltatix.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private boolean isForground;
    private int activityCount;
    private int foregroundActivityCount;
    private static MyActivityLifecycleCallbacks instance;
    private long runTime;

    private MyActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Application application) {
        // Each call builds a new instance that registers itself; an earlier instance stays
        // registered but is no longer reachable through getInstance.
        instance = new MyActivityLifecycleCallbacks(application);
    }

    public static MyActivityLifecycleCallbacks getInstance() {
        return instance;
    }

    public boolean isForground() {
        return isForground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (foregroundActivityCount == 0) {
            // runTime holds the start time while any activity is started and is turned into an
            // elapsed span when the last one stops, e.g. started at 10000 and stopped at 25000
            // leaves 15000.
            runTime = System.currentTimeMillis();
        }
        foregroundActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivityCount--;
        if (foregroundActivityCount == 0) {
            isForground = false;
            runTime = System.currentTimeMillis() - runTime;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }

    public int getActivityCount() {
        return activityCount;
    }
}
