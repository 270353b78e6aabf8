/*
 * Plain bean for one video: its id, title, image and video URLs, time, like count and two flags,
 * each with a getter and setter and no checks, so unset strings stay null, like stays 0 and pause
 * stays false.
 */
package com.syrenor.video.bean;

import java.io.Serializable;

/**
 * Describe:视频信息
 */
public class VideoInfo implements Serializable {

    private String vid;
    private String title;
    private String imgUrl;
    private String vdUrl;
    /**
     * Kept as text; no time format is checked or parsed here.
     */
    private String timestamp;
    /**
     * The count is a string, so a caller that adds to it must parse it first and write the result
     * back as text.
     */
    private String likeCount;
    /**
     * An int rather than a boolean; the values it takes are set by the code that fills it.
     */
    private int like;
    private boolean pause;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVdUrl() {
        return vdUrl;
    }

    public void setVdUrl(String vdUrl) {
        this.vdUrl = vdUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
