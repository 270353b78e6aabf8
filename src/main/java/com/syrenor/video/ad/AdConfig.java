/*
 * Holds the app's ad position configuration in one static field that every caller shares. init
 * fills it from the JSON cached in shared preferences, or with an empty config when nothing is
 * cached; getAdPositionCfg runs init on first use. getAdConfig fetches a fresh copy from the
 * server. On success it replaces the field and rewrites the cache, so the next start reads the
 * newest config.
 */
package com.syrenor.video.ad;

import android.content.Context;
import android.text.TextUtils;

import com.syrenor.video.bean.AdPositionCfg;
import com.syrenor.video.net.OkhttpClient;
import com.syrenor.video.resource.Resource;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    private static final String TAG = "AdConfig";

    public static final String SP_AD_CONFIG = "adConfig";

    /**
     * Null until init runs or a fetch succeeds.
     */
    private static AdPositionCfg config;

    /**
     * A non-empty cache is parsed with Gson. An empty or missing cache gives a default
     * AdPositionCfg, so later reads get an object.
     */
    public static void init(Context ctx){
        String cached = SharedPreferencesUtils.getString(AdConfig.SP_AD_CONFIG);
        if(!TextUtils.isEmpty(cached)){
            Gson g = new Gson();
            config = g.fromJson(cached,AdPositionCfg.class);
        }else{
            config = new AdPositionCfg();
        }
    }

    public static AdPositionCfg getAdPositionCfg(){
        if(config == null){
            init(null);
        }
        return config;
    }

    public static void getAdConfig(Context ctx,final AdResponse resp){
        String url = Resource.getFullUrl(Resource.URL_ADCONFIG);
        StringRequest request = new StringRequest(url,RequestMethod.GET);
        OkhttpClient.getInstance().request(0, request, new SimpleResponseListener<String>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                if(!TextUtils.isEmpty(response.get())){
                    LogUtil.d(TAG,response.get());
                    try {
                        JSONObject jo = new JSONObject(response.get());
                        // Only a body with code 200 and non-empty data updates the config and the
                        // cache. An empty body, another code, missing data or a JSON error returns
                        // without calling resp.
                        if(jo.has("code") && jo.getInt("code") == 200){
                            if(jo.has("data") && !TextUtils.isEmpty(jo.getString("data"))){
                                Gson g = new Gson();
                                config = g.fromJson(jo.getString("data"),AdPositionCfg.class);
                                // The raw data string is cached in the same form that init parses
                                // later.
                                SharedPreferencesUtils.saveString(AdConfig.SP_AD_CONFIG,jo.getString("data"));
                                if(resp != null){
                                    // resp gets the whole response body, not just the data part.
                                    resp.adResponded(true,response.get());
                                }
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
                // On a failed request the config held in memory and the cache stay as they were.
                if(resp != null){
                    resp.adResponded(false,response.get());
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    public interface AdResponse {
        void adResponded(boolean isSuccess, String data);
    }
}
