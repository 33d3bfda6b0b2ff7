package com.jaltatix.view.photoview;

import android.view.View;

/**
 * Coordinates are fractions of the view size, unlike photo taps which use the drawable size.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback
     * if
     * the user taps on the actual ImageView, not on empty space next to it.
     *
     * @param view ImageView the user tapped.
     * @param x    where the user tapped from the left of the ImageView, as percentage of the
     *             ImageView width.
     * @param y    where the user tapped from the top of the ImageView, as percentage of the
     *             ImageView height.
     */
    void onViewTap(View view, float x, float y);
}
