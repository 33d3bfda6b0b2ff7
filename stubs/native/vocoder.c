/*
 * Stands in for the app's native vocoder library (com.jaltatix.car.audio.Vocoder): EVRC decoding through
 * FFmpeg's evrc decoder in Debian's libavcodec. Only Decode has a caller (voice-message playback); a
 * 10-byte frame without a rate byte is a half-rate packet, and one decodes to 160 samples of 8 kHz
 * 16-bit PCM (320 bytes).
 * LIBS: -lavcodec -lavutil
 */
#include <jni.h>
#include <libavcodec/avcodec.h>

#define FRAME 160

static AVCodecContext *ctx;
static AVPacket *pkt;
static AVFrame *frame;

/* Decodes one code frame into 320 bytes of PCM; returns the number of PCM bytes, or -1. */
JNIEXPORT jint JNICALL Java_com_jaltatix_car_audio_Vocoder_Decode(JNIEnv *env, jobject self, jbyteArray code, jbyteArray raw)
{
	uint8_t buf[32 + AV_INPUT_BUFFER_PADDING_SIZE] = {0};
	jshort pcm[FRAME] = {0};
	int i, n, len = (*env)->GetArrayLength(env, code);
	if (!ctx) {
		ctx = avcodec_alloc_context3(avcodec_find_decoder(AV_CODEC_ID_EVRC));
		if (avcodec_open2(ctx, ctx->codec, NULL) < 0) {
			avcodec_free_context(&ctx);
			return -1;
		}
		pkt = av_packet_alloc();
		frame = av_frame_alloc();
	}
	if (len > 32)
		len = 32;
	(*env)->GetByteArrayRegion(env, code, 0, len, (jbyte *) buf);
	pkt->data = buf;
	pkt->size = len;
	if (avcodec_send_packet(ctx, pkt) < 0 || avcodec_receive_frame(ctx, frame) < 0)
		return -1;
	n = frame->nb_samples < FRAME ? frame->nb_samples : FRAME;
	for (i = 0; i < n; i++) {
		float s = ((const float *) frame->data[0])[i] * 32768;
		pcm[i] = s > 32767 ? 32767 : s < -32768 ? -32768 : (jshort) s;
	}
	(*env)->SetByteArrayRegion(env, raw, 0, FRAME * 2, (jbyte *) pcm);
	return FRAME * 2;
}
