/*
 * Debug logging that prints only while enabled; the flag starts from the build's LOG_DEBUG and
 * setEnable can change it.
 */
package com.syrenor.video.utils;

import android.util.Log;

import com.syrenor.video.BuildConfig;

public class LogUtil {

    private static boolean enable = BuildConfig.LOG_DEBUG;

    public static void setEnable(boolean enable) {
        LogUtil.enable = enable;
    }

    public static void d(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }
}
