// Stand-in for the video player's VideoListener (com.dueeeke.videoplayer.listener.VideoListener): player events.
package com.dueeeke.videoplayer.listener;

public interface VideoListener {

    void onVideoStarted();

    void onVideoPaused();

    void onError();

    void onComplete();

    void onPrepared();

    void onInfo(int what, int extra);
}
