/*
 * Intercepts key presses and routes BACK, HOME and key code 348 to MainView actions. Every other
 * key, every key release, and BACK outside the video layout go through normal RelativeLayout
 * dispatch.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

public class MyRelativeLayout extends RelativeLayout {

    /**
     * Must be set through setMainView before a HOME or 348 press, or a BACK press on the video
     * layout, reaches dispatchKeyEvent, since those paths use it without a null check.
     */
    private MainView mainView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("MyRelativeLayout","dispatchKeyEvent:"+event.getKeyCode());
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // BACK on the video layout first closes a shown full-size photo. Otherwise
                        // it hangs up in states 7 or 5, and otherwise it sends the task to the
                        // back. The press is consumed in every case.
                        if (this == MainView.View_Video) {
                            if (mainView.getVideoFullPhotoImageView().isShown()) {
                                mainView.getVideoFullPhotoImageView().setVisibility(View.GONE);
                            }else if(mainView. getVideoStatus()==7||mainView.getVideoStatus()==5) {
                                mainView. hangUp(null,true,true);
                            }else{
                                mainView. moveTaskToBack();
                            }
                            return true;
                        }
                    }
                    break;
                    case 348:
                    case KeyEvent.KEYCODE_HOME:{
                        if(mainView. getVideoStatus()==7||mainView.getVideoStatus()==5) {
                            if (mainView.getVideoFullPhotoImageView().isShown()) {
                                mainView.getVideoFullPhotoImageView().setVisibility(View.GONE);
                            } else {
                                mainView.hangUp(null,true,false);
                            }
                        }
                            // HOME and 348 are consumed even when the state is neither 7 nor 5 and
                            // nothing else happens.
                            return true;
                    }
                }
            }
            break;
        }

        return super.dispatchKeyEvent(event);
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }
}
