package com.jaltatix.view.photoview;

import android.view.MotionEvent;

/**
 * Returning true stops the default fling handling; e1 may be null, so guard it before reading.
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive a callback when the user flings.
     *
     * @param e1        - First down motion event that started the fling. Depending on the
     *                  ImageView's _ScaleType type, this may be null. Check before using!
     * @param e2        - Second down motion event that triggered the onFling.
     * @param velocityX - Speed of fling in the X axis
     * @param velocityY - Speed of fling in the Y axis
     * @return true if the listener consumed the event, false otherwise.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
