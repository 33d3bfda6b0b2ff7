/*
 * Stands in for the app's native tts library (com.jaltatix.Tts): speech through Debian's espeak-ng
 * (Mandarin voice "cmn"), resampled to 8 kHz with speexdsp. EncodeTTS writes 16-bit mono PCM into the
 * caller's buffer, padded with silence to whole 320-byte sections, and returns its byte count.
 * SetAttributes takes values from -32768 to 32767, 0 normal: volume scales the amplitude (0 to twice),
 * speed the rate (half to double) and pitch the voice's pitch; espeak-ng has no speaking style.
 * LIBS: -lespeak-ng -lspeexdsp
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <espeak-ng/speak_lib.h>
#include <speex/speex_resampler.h>

#define SECTION 160

static int rate; /* espeak-ng's sample rate, 0 until initialised */
static int volume = 100, speed = espeakRATE_NORMAL, pitch = 50;
static SpeexResamplerState *resampler;
static short *out;
static spx_uint32_t cap, len;

static void resample(const short *in, spx_uint32_t n)
{
	while (n > 0 && len < cap) {
		spx_uint32_t in_len = n, out_len = cap - len;
		speex_resampler_process_int(resampler, 0, in, &in_len, out + len, &out_len);
		len += out_len;
		n -= in_len;
		if (in)
			in += in_len;
	}
}

static int synth(short *wav, int n, espeak_EVENT *events)
{
	if (wav)
		resample(wav, n);
	return len >= cap;
}

static int ready(void)
{
	if (!rate) {
		rate = espeak_Initialize(AUDIO_OUTPUT_SYNCHRONOUS, 0, NULL, espeakINITIALIZE_DONT_EXIT);
		if (rate <= 0 || espeak_SetVoiceByName("cmn") != EE_OK)
			return rate = 0;
		espeak_SetSynthCallback(synth);
	}
	return 1;
}

JNIEXPORT jint JNICALL Java_com_jaltatix_Tts_EncodeTTS(JNIEnv *env, jobject self, jstring str, jint length, jbyteArray buffer)
{
	jsize chars = (*env)->GetStringLength(env, str);
	char *text;
	if (!ready())
		return 0;
	if (length < chars)
		chars = length;
	text = calloc((*env)->GetStringUTFLength(env, str) + 1, 1);
	(*env)->GetStringUTFRegion(env, str, 0, chars, text);
	cap = (*env)->GetArrayLength(env, buffer) / 2 / SECTION * SECTION;
	out = malloc(cap * sizeof *out);
	len = 0;
	resampler = speex_resampler_init(1, rate, 8000, SPEEX_RESAMPLER_QUALITY_VOIP, NULL);
	espeak_SetParameter(espeakVOLUME, volume, 0);
	espeak_SetParameter(espeakRATE, speed, 0);
	espeak_SetParameter(espeakPITCH, pitch, 0);
	espeak_Synth(text, strlen(text) + 1, 0, POS_CHARACTER, 0, espeakCHARS_UTF8, NULL, NULL);
	resample(NULL, speex_resampler_get_input_latency(resampler));
	speex_resampler_destroy(resampler);
	while (len % SECTION)
		out[len++] = 0;
	(*env)->SetByteArrayRegion(env, buffer, 0, len * 2, (jbyte *) out);
	free(out);
	free(text);
	return len * 2;
}

JNIEXPORT void JNICALL Java_com_jaltatix_Tts_SetAttributes(JNIEnv *env, jobject self, jint vol, jint spd, jint pit, jint style)
{
	volume = 100 + vol * 100 / 32768;
	speed = espeakRATE_NORMAL + spd * (spd > 0 ? espeakRATE_NORMAL : espeakRATE_NORMAL / 2) / 32768;
	pitch = 50 + pit * 50 / 32768;
}
