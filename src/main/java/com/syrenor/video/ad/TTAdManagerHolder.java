package com.syrenor.video.ad;

import android.content.Context;

import com.syrenor.video.bean.AdAccount;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * Gives the ad SDK's manager, set up with the app id on the first call.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getInstance(Context context) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        if (!sInit) {
            ttAdManager.setAppId(AdAccount.AD_TT_APP_ID);
            sInit = true;
        }
        return ttAdManager;
    }
}
