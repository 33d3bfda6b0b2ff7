package com.baidu.tts.client;

/** Stand-in for the Baidu cloud speech SDK's listener interface (see SpeechSynthesizer). */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);
    void onSynthesizeFinish(String utteranceId);
    void onSpeechStart(String utteranceId);
    void onSpeechProgressChanged(String utteranceId, int progress);
    void onSpeechFinish(String utteranceId);
    void onError(String utteranceId, SpeechError error);
}
