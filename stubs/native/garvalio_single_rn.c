/*
 * Stand-in for the speech-enhancement SDK's native library (libgarvalio_single_rn, the natives of
 * com.garvalio.se.EVSEProcessTask), whose sign-in and licence server cannot be had. It takes the app id and secret
 * and the licence path, but refuses every licence: checkLicense answers false, and startTask calls the error
 * callback the task named (onGetProcessError) with code 1 and answers false, so no audio is ever processed.
 */
#include <jni.h>
#include <string.h>

#define TASK(ret, name, ...) JNIEXPORT ret JNICALL Java_com_garvalio_se_EVSEProcessTask_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

static char error_callback[64];

TASK(jlong, initProcessTask, jobject task, jstring appId, jstring secretKey) {
	return 1;
}

TASK(void, setInDirectBuffer, jobject buffer) {}
TASK(void, setOutDirectBuffer, jobject buffer) {}
TASK(jboolean, setUuidAndPkgName, jlong handle, jstring uuid, jstring pkgName) { return JNI_TRUE; }
TASK(void, setUuid, jlong handle, jstring uuid) {}
TASK(jboolean, setNetworkState, jlong handle, jboolean connected) { return JNI_TRUE; }
TASK(void, setEnableProcess, jlong handle, jboolean enable) {}
TASK(jboolean, setSuccessCallBack, jlong handle, jstring name) { return JNI_TRUE; }

/* No licence file is ever valid. */
TASK(jboolean, checkLicense, jlong handle, jstring licensePath) {
	return JNI_FALSE;
}

TASK(jboolean, setErrorCallBack, jlong handle, jstring name) {
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	strncpy(error_callback, s, sizeof error_callback - 1);
	(*env)->ReleaseStringUTFChars(env, name, s);
	return JNI_TRUE;
}

TASK(jboolean, startTask, jlong handle) {
	if (error_callback[0]) {
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), error_callback, "(ILjava/lang/String;)V");
		if (m != NULL) (*env)->CallVoidMethod(env, self, m, 1, (*env)->NewStringUTF(env, "licence refused"));
	}
	return JNI_FALSE;
}

TASK(void, stopTask, jlong handle) {}
TASK(void, writeAudioDirectly, jlong handle, jint size) {}
TASK(jint, readBufferDirectly, jlong handle, jint size, jobject awake, jboolean fixed) { return 0; }
