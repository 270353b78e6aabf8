/*
 * Player controller built on BaseVideoController that inflates layout_douyin_controller. It shows
 * a thumbnail while the player is idle and hides it once playback starts. Tapping backPauseBtn
 * toggles pause and resume. getThumb exposes the image view so callers can load a cover picture
 * into it.
 */
package com.syrenor.video.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syrenor.video.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.L;

/**
 * Describe:播放控制器
 */
public class VideoController extends BaseVideoController {

    private ImageView thumb;
    private View backPauseBtn;

    public VideoController(@NonNull Context context) {
        super(context);
    }

    public VideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // These lookups go through controllerView, so they are done only after super.initView()
        // has run.
        thumb = controllerView.findViewById(R.id.iv_thumb);
        backPauseBtn = controllerView.findViewById(R.id.backPauseBtn);
        backPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Raw state numbers are matched as the trailing comments name them. Any other state leaves
        // the thumbnail as it was, e.g. going 0→2 keeps it visible until state 3 hides it.
        switch (playState) {
            case 0: //STATE_IDLE
                L.e("STATE_IDLE");
                thumb.setVisibility(VISIBLE);
                break;
            case 2: //STATE_PREPARED
                L.e("STATE_PREPARED");
                break;
            case 3: //STATE_PLAYING
                L.e("STATE_PLAYING");
                thumb.setVisibility(GONE);
                break;
        }
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_douyin_controller;
    }
}
