package com.jaltatix.util;

/**
 * Native YUV frame operations; the native library must be loaded before any of these are called.
 */
public class YuvUtils {

    /**
     * YUVNV21Mirror
     *
     * @param src    输入输出yuv
     * @param width  宽
     * @param height 高
     */
    public native static void YUVNV21Mirror(byte[] src, int width, int height);

    /**
     * YUVI420Mirror
     *
     * @param src    输入输出yuv
     * @param width  宽
     * @param height 高
     */
    public native static void YUVI420Mirror(byte[] src, int width, int height);

    /**
     * YUVI420Rotate
     *
     * @param src    输入
     * @param dst    旋转后输出
     * @param width  宽
     * @param height 高
     * @param degree 旋转角度
     */
    public native static void YUVI420Rotate(byte[] src, byte[] dst, int width, int height, int degree);

    /**
     * YUVNV21ToI420
     *
     * @param src    输入
     * @param dst    输出yuv
     * @param width  宽
     * @param height 高
     */
    public native static void YUVNV21ToI420(byte[] src, byte[] dst, int width, int height);


    /**
     * YUVYV12ToNV12
     *
     * @param src    输入
     * @param dst    输出
     * @param width  宽
     * @param height 高
     */
    public native static void YUVYV12ToNV12(byte[] src, byte[] dst, int width, int height);


    /**
     * YUVYV12ToI420
     *
     * @param src    输入
     * @param dst    输出
     * @param width  宽
     * @param height 高
     */
    public native static void YUVYV12ToI420(byte[] src, byte[] dst, int width, int height);

    /**
     * YUVNV21ToNV12
     *
     * @param src    输入
     * @param dst    输出
     * @param width  宽
     * @param height 高
     */
    public native static void YUVNV21ToNV12(byte[] src, byte[] dst, int width, int height);


    /**
     * @param colors     ARGB值数组
     * @param yuv        NV21数据
     * @param width      宽度
     * @param height     高度
     */
    public native static void rgb2YCbCr420(int[] colors, byte[] yuv, int width, int height);

    /**
     * @param nv21_data       NV21数据
     * @param image_w         宽度
     * @param nv21_mark_data  NV21水印数据
     * @param mark_w          水印宽度
     * @param mark_h          水印高度
     * @param startx          水印起始位置X
     * @param starty          水印起始位置Y
     */
    public native static void addWatermark(byte[] nv21_data, int image_w, byte[] nv21_mark_data, int mark_w, int mark_h,
                                    int startx, int starty);

}
