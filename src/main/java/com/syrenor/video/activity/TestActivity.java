/*
 * Shows a test screen that asks for native feed ads and puts the first ad returned into the
 * layout's container. onCreate binds the layout and container, then calls getAds. getAds builds
 * the request and passes the result to an asynchronous listener.
 */
package com.syrenor.video.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.syrenor.video.R;
import com.syrenor.video.ad.TTAdManagerHolder;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class TestActivity extends BaseActivity {

    private static final String TAG = "TestActivity";

    private FrameLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_layout);

        container = findViewById(R.id.container);

        getAds();
    }

    /**
     * Asks for any permissions the ad SDK needs, then loads up to three feed ads for the slot. The
     * container must already be found, because the success callback adds to it.
     */
    private void getAds() {
        LogUtil.d(TAG,"tt");
        TTAdManagerFactory.getInstance(this).requestPermissionIfNecessary(this);
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(this).createAdNative(this);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("910902418")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();

        //请求广告
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Failures are only logged: nothing is shown and no retry is made.
                LogUtil.d(TAG,"tt-code:"+code+"---:"+message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtil.d(TAG,"tt-count:"+list.size());
                // Only the first ad is shown; an empty list or a null first entry leaves the
                // container unchanged.
                if(!list.isEmpty() && list.get(0) != null){
                    container.addView(list.get(0).getAdView());
                }
            }
        });
    }
}
