package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

/**
 * Stand-in for the Baidu cloud speech synthesizer, a service behind an app id and keys that no
 * registry serves. It takes the settings and always fails authorisation, so the licence check
 * stays in force and the app's own speech engine speaks instead; speak returns -1.
 */
public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_VOLUME = "volume";

    private static SpeechSynthesizer instance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setAppId(String appId) {}
    public void setApiKey(String apiKey, String secretKey) {}
    public void setContext(Context context) {}
    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {}
    public void setParam(String key, String value) {}
    public void setAudioStreamType(int streamType) {}
    public void initTts(TtsMode mode) {}
    public void loadEnglishModel(String textModelFile, String speechModelFile) {}

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    public int speak(String text) {
        return -1;
    }

    public void stop() {}
}
