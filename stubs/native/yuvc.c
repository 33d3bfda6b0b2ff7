/*
 * Stands in for the app's native yuvc library (com.jaltatix.util.YuvUtils): the frame operations that
 * VideoManager calls, through Debian's libyuv. Frames are 4:2:0 of width*height*3/2 bytes; the
 * watermark copy has no libyuv operation and is a plain loop.
 * LIBS: -lyuv
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <libyuv.h>

#define BYTES(a) ((uint8_t *) (*env)->GetPrimitiveArrayCritical(env, a, NULL))
#define DONE(a, p) (*env)->ReleasePrimitiveArrayCritical(env, a, p, 0)

/* Mirrors a frame in place, left to right; the chroma plane is kept as interleaved pairs. */
JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVNV21Mirror(JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h)
{
	int size = w * h * 3 / 2;
	uint8_t *copy = malloc(size), *s = BYTES(src);
	memcpy(copy, s, size);
	NV12Mirror(copy, w, copy + w * h, w, s, w, s + w * h, w, w, h);
	DONE(src, s);
	free(copy);
}

/* Rotates a planar frame clockwise by 90, 180 or 270 degrees; for 90 and 270 dst is h wide, w high. */
JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVI420Rotate(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h, jint degree)
{
	int dw = degree % 180 ? h : w, n = w * h;
	uint8_t *s = BYTES(src), *d = BYTES(dst);
	I420Rotate(s, w, s + n, w / 2, s + n * 5 / 4, w / 2, d, dw, d + n, dw / 2, d + n * 5 / 4, dw / 2, w, h, degree);
	DONE(dst, d);
	DONE(src, s);
}

JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVNV21ToI420(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h)
{
	int n = w * h;
	uint8_t *s = BYTES(src), *d = BYTES(dst);
	NV21ToI420(s, w, s + n, w, d, w, d + n, w / 2, d + n * 5 / 4, w / 2, w, h);
	DONE(dst, d);
	DONE(src, s);
}

/* YV12 holds the V plane before the U plane. */
JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVYV12ToNV12(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h)
{
	int n = w * h;
	uint8_t *s = BYTES(src), *d = BYTES(dst);
	I420ToNV12(s, w, s + n * 5 / 4, w / 2, s + n, w / 2, d, w, d + n, w, w, h);
	DONE(dst, d);
	DONE(src, s);
}

JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVYV12ToI420(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h)
{
	int n = w * h;
	uint8_t *s = BYTES(src), *d = BYTES(dst);
	I420Copy(s, w, s + n * 5 / 4, w / 2, s + n, w / 2, d, w, d + n, w / 2, d + n * 5 / 4, w / 2, w, h);
	DONE(dst, d);
	DONE(src, s);
}

JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_YUVNV21ToNV12(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint w, jint h)
{
	int n = w * h;
	uint8_t *s = BYTES(src), *d = BYTES(dst);
	NV21ToNV12(s, w, s + n, w, d, w, d + n, w, w, h);
	DONE(dst, d);
	DONE(src, s);
}

/* Android colours (0xAARRGGBB) to BT.601 NV21; an odd last row gets its luma only. */
JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_rgb2YCbCr420(JNIEnv *env, jclass cls, jintArray colors, jbyteArray yuv, jint w, jint h)
{
	uint8_t *argb = (*env)->GetPrimitiveArrayCritical(env, colors, NULL), *d = BYTES(yuv);
	ARGBToNV21(argb, w * 4, d, w, d + w * h, w, w, h & ~1);
	if (h & 1)
		ARGBToI400(argb + (h - 1) * w * 4, w * 4, d + (h - 1) * w, w, w, 1);
	DONE(yuv, d);
	(*env)->ReleasePrimitiveArrayCritical(env, colors, argb, 0);
}

/* Copies the mark's luma into the frame at (x, y); mark values 16 and 128 are see-through. */
JNIEXPORT void JNICALL Java_com_jaltatix_util_YuvUtils_addWatermark(JNIEnv *env, jclass cls, jbyteArray frame, jint image_w, jbyteArray mark, jint mark_w, jint mark_h, jint x, jint y)
{
	int i, j, rows = (*env)->GetArrayLength(env, frame) * 2 / 3 / image_w;
	uint8_t *f = BYTES(frame), *m = BYTES(mark);
	for (i = 0; i < mark_h; i++)
		for (j = 0; j < mark_w && y + i >= 0 && y + i < rows; j++)
			if (m[i * mark_w + j] != 16 && m[i * mark_w + j] != 128)
				f[(y + i) * image_w + x + j] = m[i * mark_w + j];
	DONE(mark, m);
	DONE(frame, f);
}
