// Stand-in for the share SDK's SHARE_MEDIA (com.umeng.socialize.bean.SHARE_MEDIA): the sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
