/*
 * ViewPager that switches pages without animation, leaves horizontal drags on two map view classes
 * to the map, and drops left and right D-pad keys.
 */
package com.jaltatix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }


    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting a child as scrollable stops the pager from taking its drags. Matching is by
        // exact class name, so subclasses of these map views are not covered.
        if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
            return true;
        } else if (v.getClass().getName().equals("com.mapbox.mapboxsdk.maps.MapView")) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean ret = false;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Returning false here skips both the children's handling and the pager's, so
                // these keys are reported as unhandled.
                ret = false;
                break;
            default:
                ret= super.dispatchKeyEvent(keyEvent);
                break;
        }
        return ret;
    }
}
