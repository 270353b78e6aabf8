/*
 * Application subclass that keeps process-wide session and build state in static fields. onCreate
 * sets the singleton, starts the crash, toast and preference helpers, then restores the saved user
 * JSON into userInfo and token. It then reads the version and manifest meta-data, and finally
 * initializes NoHttp, Umeng analytics and the WeChat share platform. The getters return what
 * onCreate stored, so before it runs they give null or false.
 */
package com.syrenor.video.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.syrenor.video.bean.UserInfo;
import com.syrenor.video.config.Constant;
import com.syrenor.video.crash.CrashHandler;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.utils.SharedPreferencesUtils;
import com.syrenor.video.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();
    private static UserInfo userInfo;
    private static String versionName; //版本号（本地）
    private static String versionCode; //版本code（本地）
    private static String channel; //渠道
    private static boolean isDebug; //是否为调试模式
    private static boolean isDeveloper; //是否为开发者模式
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App INSTANCE;
    private static String token;

    private static String packageName;

    public static App getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getVersionName() {
        return versionName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 获取token，默认""
     */
    public static String getToken() {
        // Null and empty both map to "", so callers can append the token without a null check.
        if(!TextUtils.isEmpty(token)){
            return token;
        }
        return "";
    }

    public static void setToken(String token) {
        App.token = token;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        App.userInfo = userInfo;
    }

    /**
     * Umeng is told the process is ending before System.exit(0) stops it, so the report must come
     * first.
     */
    public void exit() {
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext loads the secondary dex files before onCreate touches
        // any class in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        CrashHandler.getInstance().init(this);
        ToastUtils.init(this);
        // Must come before the getString call below, which reads through this helper.
        SharedPreferencesUtils.init(this);
        String userInfoJson = SharedPreferencesUtils.getString("userInfo");
        if(!TextUtils.isEmpty(userInfoJson)) {
            userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
            // The token is taken only when the saved user has a non-empty one; otherwise it stays
            // null and getToken returns "".
            if(!TextUtils.isEmpty(userInfo.getToken())) {
                token = userInfo.getToken();
            }
        }

        //读取版本信息及配置信息
        try {
            packageName=getPackageName();
            //读取版本信息
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            // The int code is kept as text, e.g. 12 becomes "12".
            versionCode = String.valueOf(packageInfo.versionCode);

            //读取配置信息
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is absent, so a missing flag counts as
            // off.
            isDebug = info.metaData.getBoolean("DEBUG");
            isDeveloper = info.metaData.getBoolean("DEV");
            channel = info.metaData.getString("UMENG_CHANNEL");
            // Either flag alone turns on LogUtil and NoHttp logging.
            if(isDebug || isDeveloper) {
                LogUtil.setEnable(true);
                Logger.setDebug(true);
                Logger.setTag("apollo");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NoHttp.initialize(this);
        //友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        //友盟分享
        PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_APP_SECRET);

    }
}
