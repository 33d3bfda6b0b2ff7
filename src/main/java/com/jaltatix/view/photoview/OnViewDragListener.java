package com.jaltatix.view.photoview;

/**
 * Drag deltas arrive only while no scale gesture is in progress.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the photo is experiencing a drag event. This cannot be invoked when the
     * user is scaling.
     *
     * @param dx The change in the X position of the drag.
     * @param dy The change in the Y position of the drag.
     */
    void onDrag(float dx, float dy);
}
