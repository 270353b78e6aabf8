/*
 * Fetches pages of videos from the like-list endpoint, keeps them in one shared list and passes
 * each non-empty page to the registered listeners. It also sends a watch report for a single video
 * id. request builds a GET URL with a timestamp and hands it to the shared HTTP client. Its
 * success callback checks for code 200, parses data.list with Gson, clears the stored list when
 * the timestamp is "0", appends the page and then notifies each listener. getVideos returns the
 * stored list object itself, so callers see later pages being added to it.
 */
package com.syrenor.video.videomanager;

import android.text.TextUtils;

import com.syrenor.video.bean.VideoInfo;
import com.syrenor.video.net.OkhttpClient;
import com.syrenor.video.resource.Resource;
import com.syrenor.video.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoManager {
    private static VideoManager INSTANCE;
    private static final String TAG = "VideoManager";
    /**
     * Static, so every instance reads and writes the same list; the constructor assigns a fresh
     * list, so creating another instance drops the accumulated videos.
     */
    private static ArrayList<VideoInfo> videos;
    private ArrayList<FinishedListener> finishedListeners;
    /**
     * Set true when request starts and set false again on success, failure or finish.
     */
    private boolean isLoading = false;

    public VideoManager() {
        videos = new ArrayList<>();
        finishedListeners = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VideoManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoManager();
        }
        return INSTANCE;
    }

    public void addFinishedListener(FinishedListener finishedListener) {
        finishedListeners.add(finishedListener);
    }

    public void removeFinishedListener(FinishedListener finishedListener) {
        finishedListeners.remove(finishedListener);
    }

    public ArrayList<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * time becomes the timestamp query parameter. "0" marks a first page, which replaces the
     * stored videos, while any other value appends to them. Results reach callers only through the
     * listener callbacks.
     */
    public void request(String time) {
        isLoading = true;
        String url = Resource.getFullUrl(Resource.URL_LIKE_LIST) + "&timestamp=" + time;
        LogUtil.d(TAG, url);
        StringRequest stringRequest =
                new StringRequest(url, RequestMethod.GET);
        OkhttpClient.getInstance().request(0, stringRequest
                , new SimpleResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        isLoading = false;
                        // A null or empty body is ignored, leaving the stored list and the
                        // listeners untouched.
                        if (!TextUtils.isEmpty(response.get())) {
                            LogUtil.d(TAG, response.get());
                            try {
                                JSONObject jsonObject = new JSONObject(response.get());
                                // Only a response whose code field is 200 is processed; any other
                                // code is dropped without notifying anyone.
                                if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                                    if (jsonObject.has("data")
                                            && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                                        // getJSONObject throws JSONException if data is not an
                                        // object, and the catch below absorbs it.
                                        JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                                        // An absent, null or empty list stops here. An empty page
                                        // therefore neither clears the stored videos nor calls
                                        // listeners, even when time is "0".
                                        if (dataJsonObj.has("list") && !dataJsonObj.isNull("list") && dataJsonObj.getJSONArray("list").length() > 0) {
                                            Gson gson = new Gson();
                                            // Gson parses the raw JSON text of list, and the
                                            // TypeToken supplies VideoInfo as the element type.
                                            ArrayList<VideoInfo> list = gson.fromJson(
                                                    dataJsonObj.getString("list"),
                                                    new TypeToken<List<VideoInfo>>() {
                                                    }.getType()
                                            );
                                            LogUtil.d(TAG, "count:" + list.size());
                                            // Pages accumulate here; a first page ("0") replaces
                                            // them, so indexes match the caller's refreshed list.
                                            if ("0".equals(time)) {
                                                videos.clear();
                                            }
                                            // With 10 stored items, a 5-item page for time "0"
                                            // leaves 5 items, while the same page for any other
                                            // time leaves 15.
                                            videos.addAll(list);
                                            if (finishedListeners != null && finishedListeners.size() > 0) {
                                                for (int i = 0; i < finishedListeners.size(); i++) {
                                                    // Each listener receives only this page, not the
                                                    // whole stored list, and the flag passed on this
                                                    // path is the literal true.
                                                    finishedListeners.get(i).onFinishedListener(true, list);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; listeners are not told about the
                                // failure.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        // A failed request only clears the loading flag, so listeners receive no
                        // callback for it.
                        isLoading = false;
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        isLoading = false;
                    }
                });
    }

    /**
     * Sends a GET to the watch endpoint with vid appended as a query parameter. The reply is only
     * logged, and nothing is stored or passed to listeners.
     */
    public void reportPreviewVideo(String vid) {
        String url = Resource.getFullUrl(Resource.URL_VIDEO_WATCH) + "&vid=" + vid;
        LogUtil.d(TAG, url);
        StringRequest stringRequest =
                new StringRequest(url, RequestMethod.GET);
        OkhttpClient.getInstance().request(0, stringRequest
                , new SimpleResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        super.onSucceed(what, response);
                        if (!TextUtils.isEmpty(response.get())) {
                            LogUtil.d(TAG, response.get());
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

    /**
     * Called for each listener once per non-empty page, in registration order; videoList holds
     * that page's items only.
     */
    public interface FinishedListener {
        void onFinishedListener(boolean finished,
                                ArrayList<VideoInfo> videoList);
    }
}
