/*
 * Fixed 今日头条 ad identifiers: the app id plus the banner, splash, list feed and full-screen
 * recommend bottom slots.
 */
package com.syrenor.video.bean;

public class AdAccount {

    /**
     * 今日头条
     */
    public static final String AD_TT_APP_ID = "YOUR_TT_APP_ID";  //今日头条app码
    public static final String AD_TT_BANNER_ID = "YOUR_TT_BANNER_ID"; //今日头条banner广告位
    public static final String AD_TT_SPLASH_ID = "YOUR_TT_SPLASH_ID"; //今日头条开屏广告位

    public static final String AD_TT_FEED_ID = "YOUR_TT_FEED_ID"; //列表广告
    public static final String AD_TT_RECOMAND_BOTTOM_ID = "YOUR_TT_RECOMAND_BOTTOM_ID"; //全屏推荐底部banner

}
