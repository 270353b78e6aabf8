/*
 * Static helpers that read screen sizes in pixels and convert dp to px.
 */
package com.syrenor.video.utils;

import android.content.Context;
import android.content.res.Resources;

import com.syrenor.video.app.App;

public class AndroidUtil {

    /**
     * 状态栏高度，单位px
     */
    public static int getStatusHeight() {
        Resources res = App.getInstance().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no such dimen, so the height falls back to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // The added 0.5 rounds to nearest before the cast: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
