// Stand-in for the WebRTC audio-processing JNI library behind com.google.webrtc.apm.WebRtcJni
// (noise suppression, mobile echo control, gain control), handed on to Debian's speexdsp:
// the preprocessor denoises (NS) or levels (AGC), the echo canceller does AECM.
// LIBS: -lspeexdsp -lm
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex_echo.h>
#include <speex/speex_preprocess.h>

enum { NS, AECM, AGC };

typedef struct {
	int frame;                 /* 10 ms of samples */
	SpeexPreprocessState *pp;  /* NS and AGC */
	SpeexEchoState *echo;      /* AECM */
	pthread_mutex_t lock;      /* the far end comes from the player's thread */
	int nfar, cap;             /* far-end samples held, at most one filter length */
	spx_int16_t *far;
} Apm;

JNIEXPORT jlong JNICALL Java_com_google_webrtc_apm_WebRtcJni_create(JNIEnv *env, jclass cls, jint kind, jint fs, jint arg)
{
	static const int suppress[] = { -10, -15, -25, -35 };  /* dB, NS modes mild .. very aggressive */
	int on = 1, level;
	Apm *a;
	if (fs <= 0 || fs % 100 || !(a = calloc(1, sizeof *a)))
		return 0;
	a->frame = fs / 100;
	if (kind == AECM) {
		a->cap = fs / 4;
		a->far = malloc(a->cap * sizeof *a->far);
		a->echo = speex_echo_state_init(a->frame, a->cap);
		speex_echo_ctl(a->echo, SPEEX_ECHO_SET_SAMPLING_RATE, &fs);
		pthread_mutex_init(&a->lock, NULL);
	} else {
		a->pp = speex_preprocess_state_init(a->frame, fs);
		if (kind == NS) {
			level = suppress[arg < 0 ? 0 : arg > 3 ? 3 : arg];
			speex_preprocess_ctl(a->pp, SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, &level);
		} else {
			on = 0;
			speex_preprocess_ctl(a->pp, SPEEX_PREPROCESS_SET_DENOISE, &on);
			on = 1;
			speex_preprocess_ctl(a->pp, SPEEX_PREPROCESS_SET_AGC, &on);
		}
	}
	return (jlong)(intptr_t)a;
}

JNIEXPORT void JNICALL Java_com_google_webrtc_apm_WebRtcJni_setAgc(JNIEnv *env, jclass cls, jlong h, jint targetDbfs, jint gainDb)
{
	Apm *a = (Apm *)(intptr_t)h;
	float level = 32767.0f * powf(10.0f, -targetDbfs / 20.0f);
	if (!a->pp)
		return;
	speex_preprocess_ctl(a->pp, SPEEX_PREPROCESS_SET_AGC_LEVEL, &level);
	speex_preprocess_ctl(a->pp, SPEEX_PREPROCESS_SET_AGC_MAX_GAIN, &gainDb);
}

JNIEXPORT void JNICALL Java_com_google_webrtc_apm_WebRtcJni_bufferFarend(JNIEnv *env, jclass cls, jlong h, jshortArray farend, jint n)
{
	Apm *a = (Apm *)(intptr_t)h;
	int keep;
	if (!a->echo || n <= 0)
		return;
	if (n > a->cap)
		n = a->cap;
	pthread_mutex_lock(&a->lock);
	keep = a->nfar + n > a->cap ? a->cap - n : a->nfar;  /* the oldest samples go first */
	memmove(a->far, a->far + a->nfar - keep, keep * sizeof *a->far);
	(*env)->GetShortArrayRegion(env, farend, 0, n, a->far + keep);
	a->nfar = keep + n;
	pthread_mutex_unlock(&a->lock);
}

/* Processes each whole 10 ms block of in; a shorter tail is copied unchanged. */
JNIEXPORT jboolean JNICALL Java_com_google_webrtc_apm_WebRtcJni_process(JNIEnv *env, jclass cls, jlong h, jshortArray in, jshortArray out)
{
	Apm *a = (Apm *)(intptr_t)h;
	jsize n = (*env)->GetArrayLength(env, in), i;
	spx_int16_t *x = malloc((n + 1) * sizeof *x), play[a->frame], clean[a->frame];
	if (!x)
		return JNI_FALSE;
	(*env)->GetShortArrayRegion(env, in, 0, n, x);
	for (i = 0; i + a->frame <= n; i += a->frame) {
		if (a->pp) {
			speex_preprocess_run(a->pp, x + i);
			continue;
		}
		pthread_mutex_lock(&a->lock);
		int played = a->nfar >= a->frame;
		if (played) {
			memcpy(play, a->far, sizeof play);
			a->nfar -= a->frame;
			memmove(a->far, a->far + a->frame, a->nfar * sizeof *a->far);
		}
		pthread_mutex_unlock(&a->lock);
		if (played) {  /* with nothing played there is no echo to remove */
			speex_echo_cancellation(a->echo, x + i, play, clean);
			memcpy(x + i, clean, sizeof clean);
		}
	}
	(*env)->SetShortArrayRegion(env, out, 0, n, x);
	free(x);
	return JNI_TRUE;
}
