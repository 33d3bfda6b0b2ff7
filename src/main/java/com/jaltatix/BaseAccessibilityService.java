package com.jaltatix;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Base of the key-watching accessibility services. Window events are not used, and no key is
 * consumed here; the key filter is asked for in res/xml/accessibility_service.xml.
 */
public abstract class BaseAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }
}
