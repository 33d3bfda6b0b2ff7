/*
 * Stands in for the app's native speexcodec-jni library (com.jaltatix.SpeexCodec): Speex narrowband
 * through Debian's libspeex. One frame is 160 samples of 16-bit PCM (320 bytes); init(4) sets
 * quality 4, which codes a frame in 20 bytes.
 * LIBS: -lspeex
 */
#include <jni.h>
#include <speex/speex.h>

#define FRAME 160

static void *enc, *dec;
static SpeexBits ebits, dbits;

JNIEXPORT void JNICALL Java_com_jaltatix_SpeexCodec_init(JNIEnv *env, jclass cls, jint type)
{
	int quality = type;
	enc = speex_encoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &quality);
	dec = speex_decoder_init(&speex_nb_mode);
	speex_bits_init(&ebits);
	speex_bits_init(&dbits);
}

/* Codes one 320-byte PCM frame into out; returns the number of code bytes. */
JNIEXPORT jint JNICALL Java_com_jaltatix_SpeexCodec_Encode(JNIEnv *env, jclass cls, jbyteArray pcm, jbyteArray out)
{
	spx_int16_t samples[FRAME];
	char code[200];
	int n, len = (*env)->GetArrayLength(env, out);
	(*env)->GetByteArrayRegion(env, pcm, 0, FRAME * 2, (jbyte *) samples);
	speex_bits_reset(&ebits);
	speex_encode_int(enc, samples, &ebits);
	n = speex_bits_write(&ebits, code, sizeof code);
	if (n > len)
		n = len;
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) code);
	return n;
}

/* Decodes one code frame into 320 bytes of PCM; returns the number of PCM bytes, or -1. */
JNIEXPORT jint JNICALL Java_com_jaltatix_SpeexCodec_DeCode(JNIEnv *env, jclass cls, jbyteArray code, jbyteArray pcm)
{
	spx_int16_t samples[FRAME];
	char buf[200];
	int len = (*env)->GetArrayLength(env, code);
	if (len > (int) sizeof buf)
		len = sizeof buf;
	(*env)->GetByteArrayRegion(env, code, 0, len, (jbyte *) buf);
	speex_bits_read_from(&dbits, buf, len);
	if (speex_decode_int(dec, &dbits, samples) != 0)
		return -1;
	(*env)->SetByteArrayRegion(env, pcm, 0, FRAME * 2, (jbyte *) samples);
	return FRAME * 2;
}

JNIEXPORT void JNICALL Java_com_jaltatix_SpeexCodec_deinit(JNIEnv *env, jclass cls)
{
	speex_encoder_destroy(enc);
	speex_decoder_destroy(dec);
	speex_bits_destroy(&ebits);
	speex_bits_destroy(&dbits);
	enc = dec = NULL;
}
