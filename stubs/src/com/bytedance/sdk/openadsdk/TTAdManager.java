// Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk.TTAdManager): keeps the app id, makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private String appId;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public void requestPermissionIfNecessary(Context context) {
        // The stand-in needs no permissions.
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
