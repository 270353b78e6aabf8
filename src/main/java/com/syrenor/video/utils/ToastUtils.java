/*
 * Shows short toasts with the Context given to init, which must run before any show call.
 */
package com.syrenor.video.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void show(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
