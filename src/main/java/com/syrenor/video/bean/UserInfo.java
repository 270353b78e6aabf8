/*
 * Plain bean for the signed-in user, with getters and setters only and no checks, so any field
 * stays null until a setter or a deserializer fills it.
 */
package com.syrenor.video.bean;

import java.io.Serializable;

/**
 * Describe:登录用户，以JSON保存在"userInfo"下
 */
public class UserInfo implements Serializable {

    /**
     * Session token; LoginTest checks that the saved "userInfo" text contains it.
     */
    private String token;
    private String userid;
    private String avatar;
    private String nickname;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
