// Stand-in for the video player's BaseVideoController (com.dueeeke.videoplayer.controller.BaseVideoController): a layout over the player.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

public abstract class BaseVideoController extends FrameLayout {

    protected View controllerView;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controllerView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    public void setPlayState(int playState) {
    }

    // Pauses or resumes the player this controller is attached to.
    protected void doPauseResume() {
        // Unlike the library, which hands the controller its player, this stub casts getParent, so
        // it needs the direct nesting that setVideoController makes.
        IjkVideoView player = (IjkVideoView) getParent();
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }
}
