package com.jaltatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page title of a ViewPager's adapter. The current page's title takes the
 * indicator colour and is underlined; a tab click shows its page.
 */
public class TabPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * MODE_WRAP_EXPAND_NOSAME: each tab wraps its title and the tabs share the spare width, so
     * their widths differ; the underline is as wide as the title, not the tab.
     */
    public enum IndicatorMode {
        MODE_WRAP_EXPAND_NOSAME
    }

    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private int indicatorHeight = 4;
    private boolean smoothScroll;
    private static final int TEXT_COLOR = Color.DKGRAY;

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(Color.BLUE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 0, 16, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page, smoothScroll);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * smoothScroll: whether a tab click scrolls to its page or jumps there.
     */
    public void setIndicatorMode(IndicatorMode mode, boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setIndicatorColorResource(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        onPageSelected(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? paint.getColor() : TEXT_COLOR);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (viewPager == null || viewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        TextView tab = (TextView) getChildAt(viewPager.getCurrentItem());
        float half = tab.getPaint().measureText(tab.getText().toString()) / 2;
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        canvas.drawRect(center - half, getHeight() - indicatorHeight, center + half, getHeight(), paint);
    }
}
