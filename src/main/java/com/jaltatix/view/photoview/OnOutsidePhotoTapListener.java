package com.jaltatix.view.photoview;

import android.widget.ImageView;

/**
 * Invoked instead of the photo tap callback when the tap misses the drawable.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive taps that land outside of the photo.
     *
     * @param imageView - ImageView the user has tapped on.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
