/*
 * Keeps the Context it is built with for the page's script object.
 */
package com.syrenor.video.utils;

import android.content.Context;

/**
 * 网页中的"stub"对象
 */
public class JsAndJava {

    private Context mContext;

    public JsAndJava(Context context) {
        this.mContext = context;
    }
}
