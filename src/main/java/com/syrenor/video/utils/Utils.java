/*
 * Device id and image byte helpers used across the app.
 */
package com.syrenor.video.utils;

import android.graphics.Bitmap;
import android.provider.Settings;

import com.syrenor.video.app.App;

import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * 设备号：IMEI已不可读，用ANDROID_ID
     */
    public static String getIMEI() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 微信缩略图，不超过32KB
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        // Each pass clears the previous output and compresses again 10 points lower, so the result
        // is a single JPEG, not several appended.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The loop stops once the output is at most 32 KB or quality has dropped to 0; the
            // last pass is at quality 10, and its output is returned even if still larger.
            quality -= 10;
        } while (out.size() > 32 * 1024 && quality > 0);
        return out.toByteArray();
    }
}
