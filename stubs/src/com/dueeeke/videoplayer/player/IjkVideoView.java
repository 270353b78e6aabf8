// Stand-in for the video player's view (com.dueeeke.videoplayer.player.IjkVideoView): walks the play states, decodes nothing.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.VideoListener;

public class IjkVideoView extends FrameLayout {

    /**
     * Only these states exist here; onComplete, onError and onInfo never fire, unlike the
     * library's player.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private BaseVideoController controller;
    private VideoListener listener;
    private String url;
    private int currentPlayState = STATE_IDLE;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        // Nothing is decoded, so looping and caching change nothing.
    }

    public void setScreenScale(int scale) {
        // Nothing is drawn, so the scale changes nothing.
    }

    public void setVideoListener(VideoListener videoListener) {
        listener = videoListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    public boolean isPlaying() {
        return currentPlayState == STATE_PLAYING;
    }

    /**
     * Unlike the library, which prepares asynchronously, this stub goes through preparing,
     * prepared and playing in one call, firing onPrepared and onVideoStarted before it returns.
     */
    public void start() {
        if (currentPlayState != STATE_IDLE) return;
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        if (listener != null) listener.onPrepared();
        setPlayState(STATE_PLAYING);
        if (listener != null) listener.onVideoStarted();
    }

    public void pause() {
        if (currentPlayState != STATE_PLAYING) return;
        setPlayState(STATE_PAUSED);
        if (listener != null) listener.onVideoPaused();
    }

    public void resume() {
        if (currentPlayState != STATE_PAUSED) return;
        setPlayState(STATE_PLAYING);
        if (listener != null) listener.onVideoStarted();
    }

    public void release() {
        setPlayState(STATE_IDLE);
    }

    private void setPlayState(int state) {
        currentPlayState = state;
        if (controller != null) controller.setPlayState(state);
    }
}
