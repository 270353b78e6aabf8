/*
 * Static access to the private "config" preferences; init must run before any get or save, since
 * sp is set only there.
 */
package com.syrenor.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
