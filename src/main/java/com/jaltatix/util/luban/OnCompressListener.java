package com.jaltatix.util.luban;

import java.io.File;

/**
 * 压缩回调
 */

public interface OnCompressListener {
  /**
   * Fired before compression
   */
  void onStart();

  /**
   * Fired when the compression is successful
   */
  void onSuccess(File file);

  /**
   * Fires when compression fails
   */
  void onError(Throwable e);
}
