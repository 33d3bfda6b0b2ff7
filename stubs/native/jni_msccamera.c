/*
 * Stand-in for the firmware of the USB body-camera recorder (libjni_msccamera, the natives of
 * com.dorvodex.usbcamera.mscCamera), a device that cannot be had. The recorder is found on the mount point that the
 * run names in the Java system property msccamera.mount: GMInitFd answers 0 for that path and -1 for every other.
 * A record makes VID<time>.MP4 in the folder DCIM under that mount when it stops. A started stream sends a frame of
 * type 1 to mscCamera.frameCallback every 1/fps s from its own thread until it is stopped.
 * LIBS: -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define CAM(ret, name, ...) JNIEXPORT ret JNICALL Java_com_dorvodex_usbcamera_mscCamera_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static JavaVM *jvm;
static jclass camera;
static char dir[512];
static int recording, fmt_w = 1280, fmt_h = 720;
static volatile int streaming;
static int stream_w, stream_h, stream_fps;
static pthread_t stream_thread;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	jvm = vm;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	camera = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/dorvodex/usbcamera/mscCamera"));
	return JNI_VERSION_1_6;
}

static void frame(JNIEnv *env, const char *data, int len, int type) {
	jbyteArray a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
	(*env)->CallStaticVoidMethod(env, camera, (*env)->GetStaticMethodID(env, camera, "frameCallback", "([BII)V"), a, len, type);
	(*env)->DeleteLocalRef(env, a);
}

static void *stream(void *arg) {
	JNIEnv *env;
	(*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
	int len = stream_w * stream_h / 64;
	char *data = calloc(len, 1);
	data[3] = 1; /* an H.264 start code */
	while (streaming) {
		frame(env, data, len, 1);
		usleep(1000000 / stream_fps);
	}
	free(data);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static void stop_stream(void) {
	if (streaming) {
		streaming = 0;
		pthread_join(stream_thread, NULL);
	}
}

static int make(const char *prefix, const char *ext) {
	char name[64], buf[1024];
	time_t t = time(NULL);
	strftime(name, 32, "%Y%m%d%H%M%S", localtime(&t));
	snprintf(buf, sizeof buf, "%s/%s%s.%s", dir, prefix, name, ext);
	FILE *f = fopen(buf, "w");
	if (f == NULL) return 0;
	fprintf(f, "%s%s.%s %dx%d\n", prefix, name, ext, fmt_w, fmt_h);
	return fclose(f) == 0;
}

CAM(jint, GMInitFd, jint vid, jint pid, jint fd, jstring usbfs) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jstring named = (*env)->CallStaticObjectMethod(env, system, (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "msccamera.mount"));
	if (named == NULL) return -1;
	const char *m = (*env)->GetStringUTFChars(env, named, NULL), *p = (*env)->GetStringUTFChars(env, usbfs, NULL);
	int found = strcmp(m, p) == 0;
	if (found) snprintf(dir, sizeof dir, "%s/DCIM", p);
	(*env)->ReleaseStringUTFChars(env, named, m);
	(*env)->ReleaseStringUTFChars(env, usbfs, p);
	if (!found) return -1;
	mkdir(dir, 0755);
	return 0;
}

CAM(void, GMDeinit) {
	stop_stream();
	recording = 0;
	dir[0] = 0;
}

CAM(jboolean, GMSetTime, jint y, jint M, jint d, jint h, jint m, jint s) { return dir[0] != 0; }

CAM(jboolean, GMStartRecord) {
	if (!dir[0]) return JNI_FALSE;
	recording = 1;
	return JNI_TRUE;
}

CAM(jboolean, GMStopRecord) {
	if (!recording) return JNI_FALSE;
	recording = 0;
	return make("VID", "MP4");
}

CAM(jboolean, GMGetVideoStatus) { return recording; }
CAM(jboolean, GMChangeMode, jint m) { return dir[0] != 0; }

/* 0xEE restarts the recorder, which ends a recording; the heartbeat (0xEA) and the other commands need no answer. */
CAM(void, GMCmdSet, jint cmd) {
	if (cmd == 0xee) recording = 0;
}

CAM(jint, GMStartStream, jint w, jint h, jint fps) {
	if (!dir[0] || streaming) return -1;
	stream_w = w;
	stream_h = h;
	stream_fps = fps > 0 ? fps : 30;
	streaming = 1;
	return pthread_create(&stream_thread, NULL, stream, NULL) == 0 ? 0 : (streaming = 0, -1);
}

CAM(void, GMStopSpecStream, jint type) { stop_stream(); }
