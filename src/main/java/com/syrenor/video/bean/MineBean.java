/*
 * Response model for the personal-centre screen. The outer object carries a numeric code, a
 * message and a nested DataBean. DataBean holds the profile fields (avatar, nickname, shenfen) and
 * four description/number string pairs named f1 to f4. It also holds H5 page links for messages,
 * sharing and profile, plus a list of B3Bean title and url entries. Every class is plain fields
 * with getters and setters, so values come out exactly as they were set.
 */
package com.syrenor.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:个人中心界面数据
 */
public class MineBean implements Serializable{

    /**
     * Envelope fields; data stays null until setData is called or a parser fills it.
     */
    private int code;
    private DataBean data;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created without an enclosing MineBean instance.
     */
    public static class DataBean {

        private String avatar;
        /**
         * The f1 to f4 numbers are Strings, so they are shown as given and must be parsed before
         * any arithmetic.
         */
        private String f1Desc;
        private String f1Number;
        private String f2Number;
        private String msgH5;
        private String nickname;
        private String shenfen;
        private String shareH5;
        private String avatarH5;//个人信息H5
        private String f2Desc;
        private String f3Desc;
        private String f3Number;
        private String f4Desc;
        private String f4Number;
        /**
         * Null until set; each element pairs a title with its url.
         */
        private List<B3Bean> b3;

        public String getShenfen() {
            return shenfen;
        }

        public void setShenfen(String shenfen) {
            this.shenfen = shenfen;
        }

        public String getF3Number() {
            return f3Number;
        }

        public void setF3Number(String f3Number) {
            this.f3Number = f3Number;
        }

        public String getF4Desc() {
            return f4Desc;
        }

        public void setF4Desc(String f4Desc) {
            this.f4Desc = f4Desc;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getF2Number() {
            return f2Number;
        }

        public void setF2Number(String f2Number) {
            this.f2Number = f2Number;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMsgH5() {
            return msgH5;
        }

        public void setMsgH5(String msgH5) {
            this.msgH5 = msgH5;
        }

        public String getAvatarH5() {
            return avatarH5;
        }

        public void setAvatarH5(String avatarH5) {
            this.avatarH5 = avatarH5;
        }

        public String getShareH5() {
            return shareH5;
        }

        public void setShareH5(String shareH5) {
            this.shareH5 = shareH5;
        }

        public String getF4Number() {
            return f4Number;
        }

        public void setF4Number(String f4Number) {
            this.f4Number = f4Number;
        }

        public String getF1Number() {
            return f1Number;
        }

        public void setF1Number(String f1Number) {
            this.f1Number = f1Number;
        }

        public String getF2Desc() {
            return f2Desc;
        }

        public void setF2Desc(String f2Desc) {
            this.f2Desc = f2Desc;
        }

        public String getF3Desc() {
            return f3Desc;
        }

        public void setF3Desc(String f3Desc) {
            this.f3Desc = f3Desc;
        }

        public String getF1Desc() {
            return f1Desc;
        }

        public void setF1Desc(String f1Desc) {
            this.f1Desc = f1Desc;
        }

        public List<B3Bean> getB3() {
            return b3;
        }

        public void setB3(List<B3Bean> b3) {
            this.b3 = b3;
        }

        /**
         * Static for the same reason as DataBean; it holds only a title and a url.
         */
        public static class B3Bean {

            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
