/*
 * Supplies an input stream over a file, plus that file's path.
 */
package com.jaltatix.util.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * 压缩参数
 */
public interface InputStreamProvider {

  InputStream open() throws IOException;

  String getPath();
}
