/*
 * Lazily created singleton around the platform TextToSpeech engine: construction starts the engine
 * with this object as init listener, and onInit sets TTSInitSuccess on success, along with pitch,
 * the progress listener and, on API 21 and up, the Config stream type. Until then, and after a
 * failed init, speak and stop do nothing. The progress callbacks are empty.
 */
package com.jaltatix.util;

import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

public class MyTTS extends UtteranceProgressListener implements TextToSpeech.OnInitListener
{
    private static MyTTS instance;
    private TextToSpeech tts;
    private boolean TTSInitSuccess = false;
    private PocService service;

    private MyTTS(PocService service)
    {
        super();
        this.service = service;
        init();
    }

    /**
     * The service argument is used only when no instance exists; later calls return the existing
     * one whatever service is passed.
     */
    public static MyTTS getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new MyTTS(service);
        }
        return instance;
    }

    public void init()
    {
        tts = new TextToSpeech(service, this);
    }

    /**
     * 实现 TextToSpeech.OnInitListener.此方法在init完成后会被调用
     */
    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            TTSInitSuccess = true;

            //设置播放语音的音调，1为正常音调
            tts.setPitch(1.0f);

            tts.setOnUtteranceProgressListener(this);

            if (Build.VERSION.SDK_INT >= 21)
            {
                // 创建一个音频属性对象的Builder辅助类
                AudioAttributes.Builder builder = new AudioAttributes.Builder();

                // 设置音频流的合适属性
                builder.setLegacyStreamType(Config.getStreamType());
                AudioAttributes audioAttributes = builder.build();
                tts.setAudioAttributes(audioAttributes);
            }
        }
    }

    /**
     * canBeInterrupt picks QUEUE_FLUSH, which drops queued and playing speech for the new text,
     * over QUEUE_ADD, which appends it.
     */
    public void speak(String text, boolean canBeInterrupt)
    {
        if (TTSInitSuccess)
        {
            if (canBeInterrupt)
            {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
            else
            {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    public void stop()
    {
        if (TTSInitSuccess)
        {
            if (tts.isSpeaking())
            {
                tts.stop();
            }
        }
    }

    /**
     * Clears the singleton and the init flag, so the next getInstance() builds a fresh
     * engine.
     */
    public void destroy()
    {
        // An engine whose init failed is not shut down here; only the flag and instance are
        // cleared.
        if (TTSInitSuccess)
        {
            tts.shutdown();
        }
        TTSInitSuccess = false;
        if (instance == this)
        {
            instance = null;
        }
    }

    public boolean isTTSInitSuccess()
    {
        return TTSInitSuccess;
    }

    @Override
    public void onStart(String utteranceId)
    {

    }

    @Override
    public void onDone(String utteranceId)
    {

    }

    @Override
    public void onError(String utteranceId)
    {

    }
}
