/*
 * Dialog key listener that returns false for every key, leaving each key to the dialog's normal
 * handling.
 */
package com.jaltatix.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class MyDialogKeyListener implements DialogInterface.OnKeyListener{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
