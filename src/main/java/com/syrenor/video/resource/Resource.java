/*
 * Builds request URLs for the video API. A static initializer records device and app details once,
 * and the endpoint constants put the chosen domain in front of each path. getFullUrl then appends
 * the shared query parameters, reading the token and user id again on every call.
 */
package com.syrenor.video.resource;

import android.os.Build;
import android.text.TextUtils;

import com.syrenor.video.app.App;
import com.syrenor.video.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Resource {
    private static String DOMAIN;
    public static final String TAG = "Resource";

    private static String uuid;
    private static String token;
    private static String osversion;
    private static String packageName;
    private static String appversion;
    private static String appversioncode;
    private static String channel;

    static {
        if (App.getInstance().isDebug()) {
            DOMAIN = "http://www.video-api.example";
        } else {
            DOMAIN = "http://www.video-api.example";
        }
        uuid = Utils.getIMEI();
        try {
            // Spaces in the model become underscores before URL encoding, so a model of "Pixel 7"
            // is sent as Pixel_7; if encoding throws, osversion stays null.
            osversion = URLEncoder.encode(Build.MODEL.replace(" ", "_"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        packageName = App.getInstance().getPackageName();
        appversion = App.getInstance().getVersionName();
        appversioncode = App.getVersionCode();
        channel = App.getChannel();
    }


    private static String getCommonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("&device=android");
        sb.append("&package_name=").append(packageName);
        sb.append("&channel=").append(channel);
        sb.append("&os_version=").append(osversion);
        sb.append("&version=").append(appversion);
        sb.append("&app_version_code=").append(appversioncode);
        sb.append("&deviceId=").append(uuid);
        // The token is read at call time rather than cached; userid is added only when user info
        // exists and has a non-empty id.
        sb.append("&token=").append(App.getToken());
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid()))
            sb.append("&userid=").append(App.getUserInfo().getUserid());
        return sb.toString();
    }

    public static String getFullUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        // The common params start with "&", so "/home/list/home" becomes
        // "/home/list/home?&device=android..." and "/a?x=1" becomes "/a?x=1&&device=android...".
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(getCommonParams());
        return sb.toString();
    }

    /**
     * Static initializers run in textual order, so these are built after the static block has set
     * DOMAIN; placed above that block they would begin with "null".
     */
    public static final String URL_HOME_LIST = DOMAIN + "/home/list/home";
    public static final String URL_LIKE_LIST = DOMAIN + "/home/list/like";
    public static final String URL_AGREE = DOMAIN + "/home/addDel/like";
    public static final String URL_ADCONFIG = DOMAIN + "/home/init/ad";
    public static final String URL_VIDEO_WATCH = DOMAIN + "/home/read/vid";
    public static final String URL_MINE_INFO = DOMAIN + "/user/my/info";
    public static final String URL_LOGIN = DOMAIN + "/user/login/login";
    public static final String URL_PROTOCOL = DOMAIN + "/info/privacy.html";
}
