/*
 * Shows a start screen that either plays a splash ad or counts down before opening MainActivity.
 * onCreate initializes AdConfig and asks for its config. If the request succeeds and the ad
 * position's init value is 1, a splash ad is loaded; in every other case a skip button counts down
 * from 4 once a second. Countdown end, skip tap, ad error, timeout, null ad, ad skip and ad
 * time-over all call goToMainActivity, which starts MainActivity and finishes this screen.
 */
package com.syrenor.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.ad.AdConfig;
import com.syrenor.video.ad.TTAdManagerHolder;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private Handler mHandler = new Handler();
    private RelativeLayout mSplashContainer;
    private static final String TAG = "SplashActivity";

    /**
     * Seconds shown on the skip button; each Timer tick lowers it by one until it reaches 0.
     */
    private int downCount = 4;
    private TextView cutdown;

    private boolean mHasLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);

        cutdown = findViewById(R.id.cutdown);

        cutdown.setOnClickListener(this);

        mSplashContainer = findViewById(R.id.splash_container);

        AdConfig.init(this);

        AdConfig.getAdConfig(this, new AdConfig.AdResponse() {
            @Override
            public void adResponded(boolean success, String info) {
                if (success) {
                    if (AdConfig.getAdPositionCfg().getInit() == 1) {
                        cutdown.setVisibility(View.GONE);
                        loadTTAd();
                    } else {
                        cutdown.setVisibility(View.VISIBLE);
                        // The label shows the starting count before the first tick, as "跳过(4)"
                        // ("Skip (4)").
                        cutdown.setText("跳过(" + downCount + ")");
                        startTimer();
                    }
                } else {
                    cutdown.setVisibility(View.VISIBLE);
                    cutdown.setText("跳过(" + downCount + ")");
                    startTimer();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cutdown:
                // Pending ticks are removed before leaving, so a queued Timer cannot call
                // goToMainActivity a second time.
                mHandler.removeCallbacksAndMessages(null);
                goToMainActivity();
                break;
        }
    }


    /**
     * Starting at 4, ticks at 1 s, 2 s, 3 s and 4 s show 3, 2, 1 and 0. The tick at 5 s sees 0 and
     * opens MainActivity, so the countdown lasts about five seconds. A run schedules the next tick
     * only while the count is above 0.
     */
    private class Timer implements Runnable {
        @Override
        public void run() {
            if (downCount > 0) {
                downCount -= 1;
                cutdown.setText("跳过(" + downCount + ")");
                startTimer();
            } else if (downCount == 0) {
                goToMainActivity();
            }
        }
    }

    private void startTimer() {
        // Each tick posts a new Timer one second later on mHandler, so one tick at most is
        // pending. onClick and onDestroy cancel it with removeCallbacksAndMessages(null).
        mHandler.postDelayed(new Timer(), 1000);
    }

    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing here keeps the back key in MainActivity from returning to this screen.
        finish();
    }


    private void loadTTAd() {
        LogUtil.d(TAG, "tt");
        // The ad SDK is asked to request any permissions it needs before the ad loader is created.
        TTAdManagerFactory.getInstance(this).requestPermissionIfNecessary(this);

        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(this).createAdNative(this);

        // The slot asks for a 1080x1920 image and allows deep links; the code id is passed as
        // given.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("810902323")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The final 2000 is the load timeout in milliseconds handed to the SDK; if no ad arrives
        // in time, onTimeout moves the user on.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "code:" + String.valueOf(code) + "--msg:" + message);
                mHasLoaded = true;
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                LogUtil.d(TAG, "timeout");
                mHasLoaded = true;
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.d(TAG, "tt success");
                mHasLoaded = true;
                // A null ad is handled like a failure and goes straight to MainActivity.
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //将SplashView 添加到ViewGroup中
                mSplashContainer.removeAllViews();
                // The container is emptied first, so only this ad's view is shown.
                mSplashContainer.addView(view);
                // On this path no countdown runs, so leaving depends on the ad's skip or time-over
                // callbacks; clicks and impressions are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });

            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending Timer so a tick cannot start MainActivity after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back and home key codes, so only the paths above move the
        // user on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
