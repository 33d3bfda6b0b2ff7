/*
 * Scrolls one line of text leftward when the measured text is wider than the view, moving the draw
 * position by speed pixels per Handler message and redrawing; text that fits is drawn by TextView
 * unchanged. setText measures the text, resets the position and restarts the message loop.
 * Attaching starts the loop after two seconds, and detaching sets mStopMarquee and drops pending
 * messages.
 */
package com.jaltatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MarqueeTextView2 extends TextView {

    // TextView上字原来的宽度
    private float mTextWidth;
    // TextView显示字的内容
    private String mText;
    // 字的水平绘制位置
    private float mCoordinateX = 1280;
    // 滚出后重新开始的位置
    private int mScrollWidth = 1280;
    private int speed=30;
    private Context context;

    public MarqueeTextView2(Context context) {
        super(context);
        this.context = context;
    }


    public MarqueeTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MarqueeTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MarqueeTextView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }


    public float getCurrentPosition() {
        return mCoordinateX;
    }

    public void setCurrentPosition(float currentPosition) {
        this.mCoordinateX = currentPosition;
    }

    public int getScrollWidth() {
        return mScrollWidth;
    }

    /**
     * Setter for the restart position used once the text has fully left the view.
     */
    public void Context(int scrollWidth) {
        this.mScrollWidth = scrollWidth;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Once the text fits, the position is pinned at 0 and no further message is
                    // sent, so the loop ends until setText or attach restarts it.
                    if (getWidth() >= mTextWidth)
                    {
                        mCoordinateX = 0;
                        invalidate();
                    } else if (mCoordinateX < -mTextWidth) {
                        // Once the text has scrolled fully off the left edge, it restarts at
                        // mScrollWidth with no delay.
                        mCoordinateX = mScrollWidth;
                        invalidate();
                        if (!mStopMarquee) {
                            this.sendEmptyMessageDelayed(0, 0);
                        }
                    } else {
                        mCoordinateX -= speed;
                        invalidate();

                        if (!mStopMarquee) {
                            // Pauses 2 s on the step whose position lands in [0, speed); every
                            // other step waits 1 s. With speed 30 and a start at 60, the steps go
                            // to 30 and then 0, and 0 waits 2 s before the text goes negative.
                            if (mCoordinateX >= 0 && (mCoordinateX - speed) < 0)
                                this.sendEmptyMessageDelayed(0,2000);
                            else
                                this.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Overloads TextView's setText rather than overriding it, so only calls with a String argument
     * measure the text; setText(CharSequence) calls skip this.
     */
    public void setText(String text) {
        mText = text;
        mTextWidth = getPaint().measureText(mText);
        mCoordinateX=0;

        int screenWidth= AndroidUtil.getScreenWidthPixels(context);
        // The restart position is the smaller of text width and screen width: a 500 px text on a
        // 720 px screen restarts at x=500.
        if (mTextWidth>screenWidth) {
            mScrollWidth = screenWidth;
        }else{
            mScrollWidth = (int)mTextWidth;
        }

        // Removing pending messages first keeps a single scroll loop running.
        if (mHandler.hasMessages(0))
            mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10);
        super.setText(text);
    }

    // 开始滚动
    @Override
    protected void onAttachedToWindow() {
        mStopMarquee = false;
        mHandler.removeMessages(0);
        if (!isEmpty(mText))
            mHandler.sendEmptyMessageDelayed(0, 2000);
        super.onAttachedToWindow();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // 停止滚动
    private boolean mStopMarquee;

    @Override
    protected void onDetachedFromWindow() {
        mStopMarquee = true;
        if (mHandler.hasMessages(0))
            mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() >= mTextWidth) {
            super.onDraw(canvas);
        } else {
            if (!isEmpty(mText)) {
                TextPaint paint = this.getPaint();
                int mColor = this.getCurrentTextColor();
                paint.setColor(mColor);
                // Uses a fixed baseline y of 15 px rather than the TextView layout.
                canvas.drawText(mText, mCoordinateX, 15, paint);
            }
            Log.i("onDraw", "mText:" + mText + ",mCoordinateX:" + mCoordinateX);
        }
    }

}
