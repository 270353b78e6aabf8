// Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp.Logger): turns the request queue's debug log on and names its tag.
package com.yanzhenjie.nohttp;

public class Logger {

    public static boolean debug;
    public static String tag = "NoHttp";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }
}
