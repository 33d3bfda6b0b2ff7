package com.jaltatix.manager;

import android.view.KeyEvent;

import com.jaltatix.MainView;

/**
 * Lazy singleton holding the first MainView it was given; later MainView arguments are ignored.
 */
public class MyAudioRecordManager {
    public MainView mainView;

    public static MyAudioRecordManager instance;

    private MyAudioRecordManager(MainView mainView) {
        this.mainView = mainView;
    }


    public static MyAudioRecordManager getInstance(MainView mainView) {
        if (instance == null || instance.mainView != mainView) {
            instance = new MyAudioRecordManager(mainView);
        }
        return instance;
    }

    /**
     * 显示视图
     */
    public void showView() {

    }

    /**
     * 返回主界面
     */
    public void returnMainView() {
        mainView.returnMainView();
    }


    public void onKeyDown(int keyCode, KeyEvent event) {

    }
}
