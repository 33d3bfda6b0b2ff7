/*
 * Drives a 128x64 one-bit SPI display through a device node: FlashSpiScreen renders four text
 * lines into an 8-bit alpha bitmap, copies its raw pixels, packs them into 1024 bytes at one bit
 * per pixel and writes them on a new thread. IsFlashing is true from the call until that thread's
 * finally block.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SpiTools
{
    private static final String SCREEN_PATH = "/dev/spi_panel0";

    private static final int SCREEN_Width = 128;

    private static final int SCREEN_Height = 64;

    public static boolean IsFlashing = false;

    public static Bitmap DrawableToBitmap(Drawable drawable)
    {
        // Needs a positive intrinsic size, since createBitmap throws for -1; non-opaque drawables
        // get ARGB_8888 so transparency survives, opaque ones the smaller RGB_565.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        boolean isARGB888 = drawable.getOpacity() != PixelFormat.OPAQUE;
        android.util.Log.w("DrawableToBitmap", "isARGB888:" + isARGB888);
        Bitmap bitmap = Bitmap.createBitmap(w, h, isARGB888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas); // 把 drawable 内容画到画布中
        return bitmap;
    }

    public static byte[] BitmapToBytes(Bitmap bmp)
    {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        android.util.Log.w("BitmapToBytes", "width=" + width + ",height=" + height);

        // getByteCount sizes the buffer for the whole pixel store; for the 128x64 ALPHA_8 bitmap
        // from DrawableOemBitmap that is 8192 bytes, one per pixel in row order.
        int bytess = bmp.getByteCount();
        ByteBuffer buf = ByteBuffer.allocate(bytess);
        bmp.copyPixelsToBuffer(buf);
        byte[] byteArray = buf.array();
        return byteArray;
    }

    public static void FlashSpiScreen(String line1, String line2, String line3, String line4, int SpiScreen_TextSize)
    {
        IsFlashing = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                android.util.Log.e("flashSpiScreen", line1 + "," + line2 + "," + line3 + "," + line4);
                android.util.Log.e("flashSpiScreen", "begin");
                Bitmap bitmap = DrawableOemBitmap(line1, line2, line3, line4, SpiScreen_TextSize);
                byte[] bitmapBytes = BitmapToBytes(bitmap);
                byte[] inputPicBuffer = EncodeBitmapArray(bitmapBytes);
                FileOutputStream fos = null;
                try
                {
                    // If the device node cannot be opened the error is logged, fos stays null and
                    // finally only resets the flag.
                    fos = new FileOutputStream(SCREEN_PATH);
                    fos.write(inputPicBuffer);
                }
                catch (IOException e2)
                {
                    android.util.Log.w("FlashSpiScreen", e2.getMessage());
                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            fos.flush();
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            android.util.Log.w("FlashSpiScreen", e.getMessage());
                        }
                    }

                    IsFlashing = false;
                    android.util.Log.e("flashSpiScreen", "end");
                }
            }
        }).start();
    }

    public static Bitmap DrawableOemBitmap(String line1, String line2, String line3, String line4, int textSize)
    {
        Bitmap baseBitmap = Bitmap.createBitmap(SCREEN_Width, SCREEN_Height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(baseBitmap); // 建立对应 bitmap 的画布
        Paint paint = new Paint();
        // Baselines sit 15 px apart at y = 15, 30, 45 and 60, 5 px from the left, so text taller
        // than 15 px overlaps the line above and anything past the 128x64 bitmap is clipped.
        paint.setTextSize(textSize);//字体大小

        canvas.drawText(line1, 5, 1 * 15, paint);
        canvas.drawText(line2, 5, 2 * 15, paint);
        canvas.drawText(line3, 5, 3 * 15, paint);
        canvas.drawText(line4, 5, 4 * 15, paint);

        return baseBitmap;
    }

    // packs each 8-row strip into bytes, one bit per pixel, lowest bit on top
    public static byte[] EncodeBitmapArray(byte[] mbytes)
    {
        // Output byte (h/8)*128 + w holds column w of an 8-row band, bit i taken from bit 0 of row
        // h+i; e.g. the pixel at row 10, column 3 lands in byte 1*128+3 = 131, bit 2. Input rows
        // are read 128 bytes apart, so the input needs at least 8192 bytes.
        byte[] ret = new byte[1024];
        for (int h = 0; h < 64; h += 8)
        {
            for (int w = 0; w < 128; w++)
            {
                byte current_byte = 0;
                for (int i = 0; i < 8; i++)
                {
                    current_byte = (byte) (current_byte | (((mbytes[(h + i) * 128 + w]) & 0x1) << i));
                }
                ret[(h / 8) * 128 + w] = current_byte;
            }
        }
        return ret;
    }
}
