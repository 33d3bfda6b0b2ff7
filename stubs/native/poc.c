/*
 * Stand-in for the push-to-talk engine's native library (libpoc, and libpoc_yl for intercom-only builds), which
 * talks to the push-to-talk server; neither can be had. Each native of com.jaltatix.PocEngine forwards to the
 * static method of the same name and signature in the Java stand-in pocstub.Engine, which keeps the state.
 * ALSO: poc_yl
 */
#include <jni.h>

static jclass engine;

/* FindClass here uses the loader of the class that loaded this library, as PocEngine's loader does. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	jclass c = (*env)->FindClass(env, "pocstub/Engine");
	if (c == NULL) return JNI_ERR;
	engine = (*env)->NewGlobalRef(env, c);
	return JNI_VERSION_1_6;
}

#define ARGS(...) __VA_ARGS__
#define NATIVE(ret, Type, name, sig, params, ...) \
	JNIEXPORT ret JNICALL Java_com_jaltatix_PocEngine_##name(JNIEnv *env, jobject self ARGS params) { \
		static jmethodID m; \
		if (m == NULL) m = (*env)->GetStaticMethodID(env, engine, #name, sig); \
		return (ret) (*env)->CallStatic##Type##Method(env, engine, m, ##__VA_ARGS__); \
	}

NATIVE(void, Void, GetAudioData, "([BI)V", (, jbyteArray a, jint b), a, b)
NATIVE(void, Void, OutNeedDataNotify, "(I)V", (, jint a), a)
NATIVE(void, Void, RecordData, "([BI)V", (, jbyteArray a, jint b), a, b)
NATIVE(jstring, Object, GetUrl, "()Ljava/lang/String;", ())
NATIVE(jint, Int, SetUrl, "(Ljava/lang/String;)I", (, jstring a), a)
NATIVE(jlong, Long, GetID, "()J", ())
NATIVE(jstring, Object, GetIp, "()Ljava/lang/String;", ())
NATIVE(jstring, Object, GetAccount, "()Ljava/lang/String;", ())
NATIVE(jstring, Object, GetPwd, "()Ljava/lang/String;", ())
NATIVE(jstring, Object, GetSelfName, "()Ljava/lang/String;", ())
NATIVE(jint, Int, SendCmd, "()I", ())
NATIVE(jint, Int, Init, "()I", ())
NATIVE(jint, Int, GetCurrentState, "()I", ())
NATIVE(jint, Int, SetLogType, "(I)I", (, jint a), a)
NATIVE(jint, Int, GroupCount, "()I", ())
NATIVE(jlong, Long, GetGroupId, "(I)J", (, jint a), a)
NATIVE(jstring, Object, GetGroupName, "(I)Ljava/lang/String;", (, jint a), a)
NATIVE(jint, Int, GroupIsMonitor, "(I)I", (, jint a), a)
NATIVE(jint, Int, GroupIsTmpGroup, "(I)I", (, jint a), a)
NATIVE(jlong, Long, GetActiveGroupId, "()J", ())
NATIVE(jstring, Object, GetActiveGroupName, "()Ljava/lang/String;", ())
NATIVE(jint, Int, GroupUserCount, "(I)I", (, jint a), a)
NATIVE(jlong, Long, GetGroupUserId, "(II)J", (, jint a, jint b), a, b)
NATIVE(jstring, Object, GetGroupUserName, "(II)Ljava/lang/String;", (, jint a, jint b), a, b)
NATIVE(jint, Int, GetGroupUserStatus, "(II)I", (, jint a, jint b), a, b)
NATIVE(void, Void, SetGps, "(FF)V", (, jfloat a, jfloat b), a, b)
NATIVE(void, Void, SetLocation, "(Ljava/lang/String;)V", (, jstring a), a)
NATIVE(void, Void, PunchCard, "(Ljava/lang/String;I)V", (, jstring a, jint b), a, b)
NATIVE(jint, Int, HasTmpGroup, "()I", ())
NATIVE(jint, Int, EnterGroup, "(J)I", (, jlong a), a)
NATIVE(jint, Int, LeaveGroup, "()I", ())
NATIVE(jint, Int, CancelLogin, "()I", ())
NATIVE(jint, Int, DisJoinUser, "([J)I", (, jlongArray a), a)
NATIVE(jint, Int, ForceUserExit, "([J)I", (, jlongArray a), a)
NATIVE(jint, Int, AddMonitorGroup, "(J)I", (, jlong a), a)
NATIVE(jint, Int, StartPTT, "()I", ())
NATIVE(jint, Int, EndPTT, "()I", ())
NATIVE(jint, Int, InviteTmpGroup, "([J)I", (, jlongArray a), a)
NATIVE(jint, Int, PullUsersToGroup, "([J)I", (, jlongArray a), a)
NATIVE(jint, Int, RemoveMonitorGroup, "(J)I", (, jlong a), a)
NATIVE(jint, Int, SendGroupMsg, "(JLjava/lang/String;)I", (, jlong a, jstring b), a, b)
NATIVE(jint, Int, SendGroupData, "(J[B)I", (, jlong a, jbyteArray b), a, b)
NATIVE(jint, Int, SendUserMsg, "(JLjava/lang/String;)I", (, jlong a, jstring b), a, b)
NATIVE(jint, Int, SendUserData, "(J[B)I", (, jlong a, jbyteArray b), a, b)
NATIVE(jint, Int, TaskRun, "()I", ())
NATIVE(jint, Int, TaskCancel, "()I", ())
NATIVE(jint, Int, Destroy, "()I", ())
NATIVE(jint, Int, SetParam, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", (, jstring a, jstring b, jstring c), a, b, c)
NATIVE(jint, Int, SetParamEncode, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", (, jstring a, jstring b, jstring c), a, b, c)
NATIVE(jint, Int, SetAudioFormat, "(I)I", (, jint a), a)
NATIVE(jint, Int, Login, "()I", ())
NATIVE(jint, Int, Logout, "()I", ())
NATIVE(jint, Int, GetPrivilege, "()I", ())
NATIVE(void, Void, NotifyPhotoToUser, "(J)V", (, jlong a), a)
NATIVE(void, Void, NotifyPhotoToGroup, "(J)V", (, jlong a), a)
NATIVE(jint, Int, UpLoadVideo, "(Ljava/lang/String;)I", (, jstring a), a)
NATIVE(void, Void, EndUpLoadVideo, "()V", ())
NATIVE(jint, Int, SendVideoData, "([BI)I", (, jbyteArray a, jint b), a, b)
NATIVE(jint, Int, ReceiveUart, "(Ljava/lang/String;)I", (, jstring a), a)
NATIVE(jint, Int, SetPttTimeLimit, "(I)I", (, jint a), a)
NATIVE(jint, Int, GetGpsInterval, "()I", ())
NATIVE(jint, Int, InviteVideo, "(J)I", (, jlong a), a)
NATIVE(void, Void, InviteVideoEx, "(JI)V", (, jlong a, jint b), a, b)
NATIVE(jint, Int, AcceptVideo, "()I", ())
NATIVE(jint, Int, EndVideo, "()I", ())
NATIVE(void, Void, MarkVideo, "()V", ())
NATIVE(void, Void, CancelMarkVideo, "()V", ())
NATIVE(void, Void, SetAudioAdaptive, "(I)V", (, jint a), a)
NATIVE(void, Void, SetVideoFrameRate, "(I)V", (, jint a), a)
NATIVE(jint, Int, SetLanguage, "(I)I", (, jint a), a)
NATIVE(jint, Int, SetTTSStatus, "(I)I", (, jint a), a)
NATIVE(jint, Int, SetHeartTime, "(I)I", (, jint a), a)
NATIVE(void, Void, SendResolutionAck, "(I)V", (, jint a), a)
