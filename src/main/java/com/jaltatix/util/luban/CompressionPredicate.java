package com.jaltatix.util.luban;

/**
 * 压缩前判断是否压缩
 */
public interface CompressionPredicate {
  /**
   * Determine whether you need to apply compression
   *
   * @param path The path to files
   */
  boolean apply(String path);
}
