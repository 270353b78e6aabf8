// Stand-in for the share SDK's UMShareAPI (com.umeng.socialize.UMShareAPI): WeChat sign-in that fails unless a test has put an account on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI instance = new UMShareAPI();
    private static Map<String, String> weixinAccount;

    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    // Test hook: puts a signed-in WeChat app with this account on the device; a null openid takes it away.
    public static void installWeixinAccount(String openid, String screenName, String profileImageUrl) {
        if (openid == null) {
            weixinAccount = null;
            return;
        }
        weixinAccount = new HashMap<>();
        weixinAccount.put("openid", openid);
        weixinAccount.put("screen_name", screenName);
        weixinAccount.put("profile_image_url", profileImageUrl);
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account = platform == SHARE_MEDIA.WEIXIN ? weixinAccount : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account != null) {
                    listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(account));
                } else {
                    String app = platform == SHARE_MEDIA.WEIXIN ? "WeChat" : platform.name();
                    listener.onError(platform, ACTION_GET_INFO, new Throwable(app + " is not installed"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in answers straight away, so no activity result is awaited.
    }
}
