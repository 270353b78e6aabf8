// Stand-in for the ad SDK's TTAdManagerFactory (com.bytedance.sdk.openadsdk.TTAdManagerFactory): hands out the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return manager;
    }
}
