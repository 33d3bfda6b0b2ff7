package com.jaltatix.util.luban;

/**
 * 修改压缩后的文件名和压缩格式
 */
public interface OnRenameListener {
  /**
   * Set the filename after compression
   * @param filePath The path of input file
   * @return The filename after setting compression
   */
  String rename(String filePath);
}
