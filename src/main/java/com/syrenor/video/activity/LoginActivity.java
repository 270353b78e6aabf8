/*
 * Runs a third-party login through the Umeng share API and registers the result with the app's
 * server. Tapping login asks mUMShareAPI for WEIXIN user info, and the outcome comes back through
 * onActivityResult into authListener. onComplete passes openid, screen name and avatar URL to
 * login(), which sends a GET request. On a code-200 reply with a data object, login() builds a
 * UserInfo, saves it as JSON in shared preferences, sets it on App and closes the screen.
 * initUMLogin runs in onCreate because onClick uses the mUMShareAPI field it sets.
 */
package com.syrenor.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.video.R;
import com.syrenor.video.app.App;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.bean.UserInfo;
import com.syrenor.video.net.OkhttpClient;
import com.syrenor.video.resource.Resource;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.utils.SharedPreferencesUtils;
import com.syrenor.video.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView login;
    private TextView noLogin;
    private TextView agreement;
    private UMShareAPI mUMShareAPI;
    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);

        login = findViewById(R.id.login);
        noLogin = findViewById(R.id.no_login);
        agreement = findViewById(R.id.agreement);


        login.setOnClickListener(this);
        noLogin.setOnClickListener(this);
        agreement.setOnClickListener(this);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我已经阅读并同意");
        SpannableString spannableString = new SpannableString(" 财神视频软件许可及服务协议");
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        agreement.setText(spannableStringBuilder);


        initUMLogin();

    }


    private void initUMLogin(){
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(false);

        // The config is built first and then set on the instance for this activity; the login tap
        // in onClick goes through this same instance.
        mUMShareAPI = UMShareAPI.get(this);
        mUMShareAPI.setShareConfig(umShareConfig);
    }

    /**
     * Receives the outcome of getPlatformInfo. Errors and cancels show a long toast and leave the
     * screen open for another try.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.d(TAG, "第三方登录" + share_media.name());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.d(TAG, "第三方登录成功" + data.toString());

            // Only the WEIXIN branch goes on to the server login; QQ and SINA results are only
            // logged, so those platforms end without signing in.
            if ("QQ".equals(platform.name())) {
                LogUtil.d(TAG, "第三方登录QQ" + data);
            } else if("WEIXIN".equals(platform.name())){
                // The three values come from the keys shown; Map.get returns null for any key the
                // platform did not supply.
                login(data.get("openid"), data.get("screen_name"), data.get("profile_image_url"));
                LogUtil.d(TAG, "第三方登录微信" + data);
            } else if("SINA".equals(platform.name())){
                LogUtil.d(TAG, "第三方登录微博" + data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.d(TAG, t.getMessage());
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API gets the result of the external authorization screen here, and
        // authListener's callbacks depend on it reaching the API.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:

                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.no_login:
                finish();
                break;
            case R.id.agreement:
                // Opens BaseWebActivity with the "url" and "title" extras it reads, so its bar
                // shows this fixed name rather than the page title.
                Intent intent = new Intent();
                intent.putExtra("url", Resource.URL_PROTOCOL);
                intent.putExtra("title", "财神视频软件许可及服务协议");
                intent.setClass(this, BaseWebActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void login(String openId, String name, String headImg) {
        // Builds on the base login URL from Resource.getFullUrl by adding query parameters.
        // Nickname and avatar go through Uri.encode, so a name "A B" is sent as "A%20B", while
        // openid is appended as is.
        String url = Resource.getFullUrl(Resource.URL_LOGIN) + "&openid=" + openId + "&nickname=" + Uri.encode(name) + "&avatar=" + Uri.encode(headImg);
        StringRequest stringRequest = new StringRequest(url, RequestMethod.GET);

        // The what value 0 tags this request and comes back as the what argument in each callback
        // below.
        OkhttpClient.getInstance().request(0, stringRequest, new SimpleResponseListener<String>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                // An empty body is ignored. A body that is not JSON, or whose data value is not an
                // object, throws JSONException, which is only printed, and the screen stays open.
                if (!TextUtils.isEmpty(response.get())) {
                    LogUtil.d(TAG, response.get());
                    try {
                        JSONObject result = new JSONObject(response.get());

                        // Only code 200 with a non-empty data value counts as success; any other
                        // code ends with no toast and no change.
                        if (result.has("code") && result.getInt("code") == 200) {
                            if (result.has("data") && !TextUtils.isEmpty(result.getString("data"))) {
                                JSONObject data = result.getJSONObject("data");

                                // optString with an empty default lets a missing token or userid
                                // be skipped below. A reply with no token leaves App's token as it
                                // was, and one with no userid leaves UserInfo without an id.
                                String token = data.optString("token", "");
                                String userId = data.optString("userid", "");
                                UserInfo userInfo = new UserInfo();
                                if(!TextUtils.isEmpty(token)) {
                                    userInfo.setToken(token);
                                    App.setToken(token);
                                }
                                if(!TextUtils.isEmpty(userId)) {
                                    userInfo.setUserid(userId);
                                }
                                // Avatar and nickname come from the platform profile passed into
                                // login(), not from the server reply.
                                userInfo.setAvatar(headImg);
                                userInfo.setNickname(name);

                                // The same UserInfo is stored as JSON under "userInfo" and set on
                                // App. MainActivity reads App.getUserInfo().getUserid() to decide
                                // whether the Like and Thanks tabs need login.
                                SharedPreferencesUtils.saveString("userInfo", gson.toJson(userInfo));
                                App.setUserInfo(userInfo);
                                ToastUtils.show("登录成功！");
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }
}
