/*
 * Only forwards the support AlertDialog constructors. They are protected, so only subclasses or
 * code in this package can create instances.
 */
package com.jaltatix.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDiaog extends AlertDialog {
    protected AlertDiaog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertDiaog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected AlertDiaog(Context context) {
        super(context);
    }
}
