/*
 * Shared constants: an app folder on external storage with its crash subfolder, and the WeChat app
 * credentials used by App and ShareDialog.
 */
package com.syrenor.video.config;

import android.os.Environment;

/**
 * Describe:所有常量
 */
public class Constant {

    public static final String TAG = Constant.class.getSimpleName();

    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apollo";
    public static final String CRASH_ROOT = ROOT + "/crash";

    /**
     * 微信
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

}
