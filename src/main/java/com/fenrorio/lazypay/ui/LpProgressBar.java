/*
 * Behaves exactly as a ProgressDialog, since it only passes the context on.
 */
package com.fenrorio.lazypay.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a LazyPay call runs.
 */
public class LpProgressBar extends ProgressDialog {

    public LpProgressBar(Context context) {
        super(context);
    }
}
