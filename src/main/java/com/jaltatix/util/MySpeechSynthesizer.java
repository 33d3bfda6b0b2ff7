/*
 * Wraps the Baidu speech synthesizer: the constructor copies the offline model files from assets
 * into a BaiDuTTS folder under the app files directory, then configures the engine in mixed
 * online/offline mode and records whether offline authorization succeeded. On one device model,
 * matched by Build.MODEL, both steps are skipped, so the engine stays null, speak returns -1 and
 * stop does nothing. This object is the synthesis listener, but only onError acts.
 */
package com.jaltatix.util;

import android.os.Build;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;

public class MySpeechSynthesizer implements SpeechSynthesizerListener
{
    // 语音合成客户端
    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Developer credentials passed to the SDK; the *_iptalkie set is applied after them when
     * Config.VersionType is VERSION_iptalkie.
     */
    private static final String AppId = "YOUR_APP_ID";

    private static final String ApiKey = "YOUR_API_KEY";

    private static final String SecretKey = "YOUR_SECRET_KEY";

    private static final String AppId_iptalkie = "YOUR_APP_ID_2";

    private static final String ApiKey_iptalkie = "YOUR_API_KEY_2";

    private static final String SecretKey_iptalkie = "YOUR_SECRET_KEY_2";

    private static final String BAIDU_DIR_NAME = "BaiDuTTS";

    // 中文模型文件
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";

    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";

    // 授权文件
    private static final String LICENSE_FILE_NAME = "bd_license";

    // 英文模型文件
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";

    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";

    private String baiduDirPath;

    private PocService service;

    private boolean isSuccess = false;

    public MySpeechSynthesizer(PocService service)
    {
        this.service = service;

        if(!Build.MODEL.equals("MI 5s Plus"))
        {
            // initialEnv must run first: it sets baiduDirPath, from which every model and license
            // path in initialTts is built.
            initialEnv();
            initialTts();
        }
    }

    /**
     * Returns the SDK's result for the request, or -1 when no engine was created; with
     * canBeInterrupt true the current playback is stopped first, otherwise the text is handed over
     * without stopping anything.
     */
    public int speak(String text, boolean canBeInterrupt)
    {
        int result = -1;
        if (mSpeechSynthesizer != null)
        {
            if (canBeInterrupt)
            {
                stop();    //切换语音前，停止当前播放
            }

            result = mSpeechSynthesizer.speak(text);
        }
        return result;
    }

    /**
     * 停止
     */
    public void stop()
    {
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.stop();
        }
    }

    /**
     * 初始化环境，把模型文件从assets拷贝到文件目录
     */
    private void initialEnv()
    {
        // The directory path is computed on the first call and reused afterwards.
        if (baiduDirPath == null)
        {
            baiduDirPath = AndroidUtil.getFilesDir(service) + "/" + BAIDU_DIR_NAME;
        }

        CommonUtil.makeDir(baiduDirPath);

        AndroidUtil.copyFromAssetsToSdcard(service, false, SPEECH_FEMALE_MODEL_NAME, baiduDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        AndroidUtil.copyFromAssetsToSdcard(service, false, TEXT_MODEL_NAME, baiduDirPath + "/" + TEXT_MODEL_NAME);

        // English models come from the english/ folder of assets but are copied flat into the same
        // directory as the Chinese ones, matching the paths later given to loadEnglishModel.
        AndroidUtil.copyFromAssetsToSdcard(service, false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, baiduDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        AndroidUtil.copyFromAssetsToSdcard(service, false, "english/" + ENGLISH_TEXT_MODEL_NAME, baiduDirPath + "/" + ENGLISH_TEXT_MODEL_NAME);
    }

    /**
     * 初始化语音合成客户端并启动引擎
     */
    private void initialTts()
    {
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();

        // 设置开发者信息
        mSpeechSynthesizer.setAppId(AppId);
        mSpeechSynthesizer.setApiKey(ApiKey, SecretKey);

        if (Config.VersionType == Config.VERSION_iptalkie)
        {
            mSpeechSynthesizer.setAppId(AppId_iptalkie);
            mSpeechSynthesizer.setApiKey(ApiKey_iptalkie, SecretKey_iptalkie);
        }

        mSpeechSynthesizer.setContext(service);

        // 设置语音合成状态监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);

        // 离线模型文件和授权文件路径
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, baiduDirPath + "/" + TEXT_MODEL_NAME);
        // Model paths point at the files initialEnv copied; the license file is looked up in the
        // same directory.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, baiduDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, baiduDirPath + "/" + LICENSE_FILE_NAME);

        // 设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "7");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "3");
        // Takes the output stream type from Config, as MyTTS also does.
        mSpeechSynthesizer.setAudioStreamType(Config.getStreamType());

        // 离在线融合模式
        mSpeechSynthesizer.initTts(TtsMode.MIX);

        /**
         * 加载离线英文资源
         */
        mSpeechSynthesizer.loadEnglishModel(baiduDirPath + "/" + ENGLISH_TEXT_MODEL_NAME, baiduDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);

        /**
         * 检验鉴权结果
         */
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
        // Reflects offline authorization only; it stays false when initialization was skipped.
        this.isSuccess = authInfo.isOfflineSuccess();
    }

    /**
     * 是否离线鉴权成功
     *
     * @return
     */
    public boolean isSuccess()
    {
        return isSuccess;
    }


    /**
     * 播放开始事件
     *
     * @param utteranceId
     */
    public void onSpeechStart(String utteranceId)
    {

    }

    /**
     * 播放进度回调接口
     *
     * @param utteranceId
     * @param progress
     */
    public void onSpeechProgressChanged(String utteranceId, int progress)
    {

    }

    /**
     * 播放结束
     *
     * @param utteranceId
     */
    public void onSpeechFinish(String utteranceId)
    {

    }

    /**
     * Only the utterance id is logged; the SpeechError details are dropped.
     */
    public void onError(String utteranceId, SpeechError error)
    {
        Log.e("MySpeechSynthesizer", utteranceId);
    }

    @Override
    public void onSynthesizeStart(String s)
    {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i)
    {
    }

    @Override
    public void onSynthesizeFinish(String s)
    {
    }
}
