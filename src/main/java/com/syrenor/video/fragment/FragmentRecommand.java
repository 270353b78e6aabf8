/*
 * Shows a vertically swiped feed of videos, one page per video, with a single shared player view
 * moved into whichever page is current. getData fetches a batch by timestamp cursor, where "0"
 * asks for the first page, and appends entries to mVideoList and one inflated page view each to
 * mViews. The pager listener tracks the selected page, updates the title and like state, and on
 * scroll idle detaches the player and calls startPlay. Tapping the heart sends a like toggle
 * through zan, or opens login when no user id is known. loadBanner replaces the native ad in
 * adLayout on each batch request and each play.
 */
package com.syrenor.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.ad.TTAdManagerHolder;
import com.syrenor.video.adapter.HomeRecommendAdapter;
import com.syrenor.video.app.App;
import com.syrenor.video.base.BaseFragment;
import com.syrenor.video.bean.VideoInfo;
import com.syrenor.video.controller.VideoController;
import com.syrenor.video.net.OkhttpClient;
import com.syrenor.video.resource.Resource;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.utils.ToastUtils;
import com.syrenor.video.videomanager.VideoManager;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mVideoList and mViews staying index-aligned: entry i of one is the data for the page
 * at index i of the other, and every lookup by mCurrentPosition reads both.
 */
public class FragmentRecommand extends BaseFragment implements View.OnClickListener {

    private final static String TAG = "FragmentRecommand";

    private Context mContext;

    /**
     * Only attaches the given bundle as fragment arguments before returning the new instance.
     */
    public static FragmentRecommand getInstance( Bundle bundle){
        FragmentRecommand recommand = new FragmentRecommand();
        recommand.setArguments(bundle);
        return recommand;
    }

    private SwipeRefreshLayout refreshLayout;
    private TextView title;
    private TextView heartCount;
    private ImageView heart;
    private ImageView avatar;
    private LinearLayout heartLayout;
    private VerticalViewPager mVerticalViewPager;
    private IjkVideoView mIjkVideoView;
    private VideoController mVideoController;
    private int mSecond;
    /**
     * Index of the page the pager last selected; used to index both lists and to decide refresh
     * enabling and auto-play.
     */
    private int mCurrentPosition;
    /**
     * Page that startPlay last put the player into; compared against mCurrentPosition so a swipe
     * that settles back on the same page keeps the video running.
     */
    private int mPlayingPosition;


    private List<VideoInfo> mVideoList = new ArrayList<>();
    private List<View> mViews = new ArrayList<>();
    private HomeRecommendAdapter recommendAdapter;
    /**
     * Empty means nothing has played since the last first-page load; startPlay fills it with the
     * playing video's timestamp, and getData auto-plays item 0 only while it is empty.
     */
    private String videoTimeStamp = "";

    private String videoId = "";
    /**
     * Counts forward page changes only and wraps to 0 on reaching 5.
     */
    private int mPlayCount = 0;

    /**
     * Bound to the looper of the thread that builds the fragment; getData posts the first-item
     * auto-play through it.
     */
    private Handler mHandler = new Handler();
    private VideoManager videoManager;

    /**
     * Mirrors whether the video on screen is liked; set on selection, on auto-play and after a
     * like reply.
     */
    private boolean isHeart;
    /**
     * Holds at most one banner; each loaded ad removes the previous one.
     */
    private FrameLayout adLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflation in onCreateView and the request callbacks, so onCreateView depends on
        // onAttach having run first, which the fragment lifecycle ensures.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_recommand_layout, null);

        refreshLayout = view.findViewById(R.id.refresh);
        videoManager = VideoManager.getInstance();

        title = view.findViewById(R.id.title);
        heartLayout = view.findViewById(R.id.heart_count_layout);
        heart = view.findViewById(R.id.heart_count_icon);
        heartCount = view.findViewById(R.id.heart_count_txt);
        avatar = view.findViewById(R.id.avatar);
        adLayout = view.findViewById(R.id.ad_layout);

        heartLayout.setOnClickListener(this);



        mVerticalViewPager = view.findViewById(R.id.list1);
        mIjkVideoView = new IjkVideoView(mContext);
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .setLooping()
                .build();

        mIjkVideoView.setPlayerConfig(playerConfig);
        mIjkVideoView = new IjkVideoView(mContext);
        mVideoController = new VideoController(mContext);
        mIjkVideoView.setVideoController(mVideoController);
        mIjkVideoView.setScreenScale(5);
        // Looping makes each video repeat while its page stays on screen, so no completion
        // handling is needed to keep playback going.
        PlayerConfig config = new PlayerConfig.Builder()
                .enableCache()
                .setLooping()
                .build();
        mIjkVideoView.setPlayerConfig(config);

//初始化适配器
        recommendAdapter = new HomeRecommendAdapter(mViews);
        // The adapter is built over mViews; getData calls notifyDataSetChanged after it adds or
        // clears page views.
        mVerticalViewPager.setAdapter(recommendAdapter);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only moves to a higher index count: going from page 2 to 3 increments, going
                // from 3 back to 2 does not.
                if (position > mCurrentPosition) {
                    mPlayCount++;
                }
                mCurrentPosition = position;
                //已登录时上报浏览记录
                if(App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())){
                    videoManager.reportPreviewVideo(mVideoList.get(mCurrentPosition).getVid());
                }
                if (mPlayCount == 5) {
                    mPlayCount = 0;
                }
                // Any exception while filling the page header is swallowed, so a bad entry leaves
                // the previous title and heart showing.
                try {
                    VideoInfo videoInfo = mVideoList.get(mCurrentPosition);
                    // Concatenation with an empty string stores the id in string form for the
                    // click handlers.
                    videoId = videoInfo.getVid() + "";
                    title.setText(videoInfo.getTitle());
                    heartCount.setText(String.valueOf(videoInfo.getLikeCount()));
                    if (videoInfo.getLike() == 0) {
                        isHeart = false;
                        heart.setBackgroundResource(R.mipmap.icon_heart_unselected);
                    } else {
                        isHeart = true;
                        heart.setBackgroundResource(R.mipmap.icon_heart_selected);
                    }

                    // Reaching the last loaded page appends the next batch. Loading starts as soon
                    // as that page is selected, not when the user swipes past the end, so the
                    // cursor is this last video's timestamp, not that of the video still playing.
                    if (mCurrentPosition == mVideoList.size() -1){
                        // With 10 videos loaded, selecting index 9 requests the batch after item
                        // 9's timestamp, and the new pages arrive as index 10 onward.
                        getData(videoInfo.getTimestamp());
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //state 为 0 表示滑动已停止
                if (mPlayingPosition == mCurrentPosition) return;
                // Acting only when the scroll settles keeps the player from being torn down
                // mid-drag; the earlier return skips the case where the pager came back to the
                // page already playing.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The player is released and taken out of the old page's container because a
                    // view can have only one parent, and startPlay adds it to the new page.
                    mIjkVideoView.release();
                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }

                    mSecond = 0;
                    startPlay();
                }
            }
        });
        // Pull-to-refresh asks for the first page; on success getData clears both lists and
        // auto-plays the new item 0.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData("0");
            }
        });

        // First load; since videoTimeStamp is still empty, its success path starts the first
        // video.
        getData("0");
        return view;
    }

    // 得到视频的封面图
    private void getVideoThumb() {
        // Reloads the cover of every page on each call, so after an append the earlier pages are
        // loaded again as well; the loop walks mVideoList and indexes mViews, relying on equal
        // sizes.
        for (int i = 0; i < mVideoList.size(); i++) {
            View itemView = mViews.get(i);
            ImageView thumb = itemView.findViewById(R.id.thumb);
            // Skips image loading when the fragment is no longer attached to an activity.
            if(getActivity() != null) {
                Glide.with(getActivity()).load(mVideoList.get(i).getImgUrl()).into(thumb);
            }
        }
    }

    /**
     * Puts the shared player into the current page's container, points it at that video's URL and
     * starts it, then records the page as playing.
     */
    private void startPlay() {
        // Nothing to play before the first batch has arrived.
        if (mViews.size() == 0) return;
        // Refresh is enabled only on page 0, so on later pages a downward drag goes to the pager
        // instead of starting a refresh.
        if (mCurrentPosition == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // Each play requests a fresh banner, so the ad changes along with the video.
        loadBanner();
        View itemView = mViews.get(mCurrentPosition);
        FrameLayout playerContainer = itemView.findViewById(R.id.container);

        // The current video's cover goes into the controller's thumb view.
        Glide.with(getActivity()).load(mVideoList.get(mCurrentPosition).getImgUrl())
                .into(mVideoController.getThumb());

        //把ijkVideoView添加到item的容器中
        playerContainer.addView(mIjkVideoView);
        mIjkVideoView.setUrl(mVideoList.get(mCurrentPosition).getVdUrl());
        mIjkVideoView.setScreenScale(5);
        mIjkVideoView.start();
        // Marks that playback has started (see getData).
        videoTimeStamp = mVideoList.get(mCurrentPosition).getTimestamp();

        // A new listener is set on every play; of its callbacks only onError does anything, and
        // that is a log line.
        mIjkVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoPaused() {
            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "play error");
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onInfo(int what, int extra) {

            }
        });
        mPlayingPosition = mCurrentPosition;
    }

    /**
     * The timestamp is the paging cursor: "0" asks for the first page, and any other value asks
     * for what follows that video.
     */
    private void getData(String timestamp) {
        loadBanner();
        String url = Resource.getFullUrl(Resource.URL_HOME_LIST) + "&timestamp=" + timestamp;
        LogUtil.d(TAG, url);
        final StringRequest stringRequest = new StringRequest(url, RequestMethod.GET);

        OkhttpClient.getInstance().request(0, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // The refresh spinner stops on any successful response, whether or not it carries
                // videos; onFailed stops it too.
                refreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(response.get())) {
                    LogUtil.d(TAG, response.get());
                    try {
                        JSONObject object = new JSONObject(response.get());
                        // Each check must pass in turn (code 200, non-empty data, a non-null and
                        // non-empty list); otherwise the response is dropped and both lists stay
                        // as they were.
                        if (object.has("code") && object.getInt("code") == 200) {
                            if (object.has("data") && !TextUtils.isEmpty(object.getString("data"))) {
                                JSONObject data = object.getJSONObject("data");

                                if (data.has("list") && !data.isNull("list")) {
                                    JSONArray listArr = data.getJSONArray("list");
                                    if (listArr.length() > 0) {
                                        Gson gson = new Gson();
                                        // The list is parsed again from its string form, this time
                                        // into VideoInfo objects.
                                        ArrayList<VideoInfo> list = gson.fromJson(data.getString("list")
                                                , new TypeToken<List<VideoInfo>>(){}.getType());
                                        // A cursor that parses to zero marks a first page:
                                        // position, play marker and both lists are reset before
                                        // the batch is added, so a refresh replaces the feed
                                        // instead of appending to it.
                                        if(Integer.valueOf(timestamp)==0) {
                                            mCurrentPosition = 0;
                                            videoTimeStamp = "";
                                            mVideoList.clear();
                                            mViews.clear();
                                        }
                                        // Data and views are appended together, one inflated page
                                        // per entry, which keeps the two lists index-aligned.
                                        mVideoList.addAll(list);

                                        for (VideoInfo videoInfo : list) {
                                            //页面布局
                                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                                            mViews.add(view);
                                        }

                                        recommendAdapter.notifyDataSetChanged();
                                        // Auto-play of the first item happens only while
                                        // videoTimeStamp is empty: before anything has played, or
                                        // after a first page (load or refresh) replaced the list.
                                        if (mVideoList.size() != 0 && TextUtils.isEmpty(videoTimeStamp) && mCurrentPosition == 0){

                                            // Posting defers the setup until the current callback
                                            // has returned.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Fills the title and heart for item 0 here rather
                                                    // than relying on the page-change listener to do it.
                                                    VideoInfo videoInfo = mVideoList.get(0);
                                                    videoId = videoInfo.getVid();
                                                    title.setText(videoInfo.getTitle());
                                                    heartCount.setText(
                                                            String.valueOf(videoInfo.getLikeCount()));
                                                    if (videoInfo.getLike() == 0) {
                                                        isHeart = false;
                                                        heart.setBackgroundResource(
                                                                R.mipmap.icon_heart_unselected);
                                                    } else {
                                                        isHeart = true;
                                                        heart.setBackgroundResource(
                                                                R.mipmap.icon_heart_selected);
                                                    }
                                                    // The player leaves the page it played on,
                                                    // which a refresh has taken out of the pager.
                                                    mIjkVideoView.release();
                                                    if (mIjkVideoView.getParent() instanceof FrameLayout) {
                                                        ((FrameLayout) mIjkVideoView.getParent()).removeView(mIjkVideoView);
                                                    }
                                                    // startPlay sets videoTimeStamp, so later batches
                                                    // append without restarting playback.
                                                    startPlay();
                                                }
                                            });
                                        }

                                        // Covers load after every successful batch, including the
                                        // first page.
                                        getVideoThumb();
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the feed keeps its current content.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    /**
     * Pauses only if the player is currently playing.
     */
    public void hide() {
        if (mIjkVideoView != null && mIjkVideoView.isPlaying()) {
            mIjkVideoView.pause();
        }
    }

    /**
     * Resumes whenever the player exists, without checking its state.
     */
    public void show() {
        if (mIjkVideoView != null) mIjkVideoView.resume();
    }

    /**
     * The type flag is 0 when the video is currently liked and 1 otherwise; a video with like 1
     * sends type 0 to undo the like.
     */
    private void zan(final VideoInfo info) {
        String url = Resource.getFullUrl(Resource.URL_AGREE)+"&type="+(info.getLike() > 0 ? 0:1)+"&vid="+info.getVid();
        StringRequest stringRequest = new StringRequest(url, RequestMethod.GET);

        OkhttpClient.getInstance().request(0, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                if (!TextUtils.isEmpty(response.get())) {
                    LogUtil.d(TAG, response.get());
                    try {
                        JSONObject object = new JSONObject(response.get());
                        if (object.has("code") && object.getInt("code") == 200) {
                            if (object.has("msg") && !TextUtils.isEmpty(object.optString("msg"))) {
                                ToastUtils.show(object.getString("msg"));
                            }
                            // Local state of the tapped video flips only after the server
                            // answers code 200.
                            if (info.getLike() > 0) {
                                //取消赞
                                info.setLike(0);
                                // The count is kept as a string, so it is parsed, changed and
                                // stored back: "12" becomes "11" here, and "12" becomes "13" in
                                // the other branch.
                                info.setLikeCount(String.valueOf(Integer.valueOf(info.getLikeCount()) - 1));
                            } else {
                                //赞
                                info.setLike(1);
                                info.setLikeCount(String.valueOf(Integer.valueOf(info.getLikeCount()) + 1));
                            }
                            // The heart and count show the reply only while that video is still
                            // the one on screen.
                            if (info == mVideoList.get(mCurrentPosition)) {
                                isHeart = info.getLike() > 0;
                                heart.setBackgroundResource(isHeart ? R.mipmap.icon_heart_selected : R.mipmap.icon_heart_unselected);
                                heartCount.setText(String.valueOf(info.getLikeCount()));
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

    @Override
    public void onClick(View v) {
        // The heart layout is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.heart_count_layout:
                //点赞
                if(App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())){
                    zan(mVideoList.get(mCurrentPosition));
                }else{
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the fragment is destroyed.
        mIjkVideoView.release();
    }

    /**
     * Each call gets the ad manager, asks it for any permissions it needs, and requests one native
     * banner; the result is shown asynchronously in adLayout.
     */
    private void loadBanner() {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(getActivity());
        ttAdManager.requestPermissionIfNecessary(getActivity());

        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(getActivity()).createAdNative(getActivity());
        AdSlot nativeAdSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(228, 150)
                .build();
        mTTAdNative.loadNativeAd(nativeAdSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG,"load error : " + code + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first returned ad is used.
                if (ads.get(0) != null) {
                    // Inflating against adLayout without attaching gives the banner the
                    // container's layout params; removeAllViews then keeps a single banner
                    // showing.
                    View nativeBannerAdView = LayoutInflater.from(mContext).inflate(R.layout.item_native_banner_layout, adLayout, false);
                    if (nativeBannerAdView != null) {
                        adLayout.removeAllViews();
                        adLayout.addView(nativeBannerAdView);
                        setAdData(nativeBannerAdView, ads.get(0));
                    }
                }
            }

        });
    }

    /**
     * Fills the banner with the ad's title, description, optional logo, first valid image and
     * icon, then registers the view with the ad so its clicks and impressions are tracked.
     */
    private void setAdData(View adView, TTNativeAd ad) {
        TextView tvNativeAdTitle = adView.findViewById(R.id.tv_native_ad_title);
        tvNativeAdTitle.setText(ad.getTitle());
        TextView tvDesc = adView.findViewById(R.id.tv_native_ad_desc);
        tvDesc.setText(ad.getDescription());
        if(ad.getAdLogo()!= null){
            ImageView adLogo = adView.findViewById(R.id.ad_logo);
            adLogo.setImageBitmap(ad.getAdLogo());
        }
        List<TTImage> imageList = ad.getImageList();

        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            if(image != null && image.isValid()) {
                ImageView ivNativeImg = adView.findViewById(R.id.iv_native_image);
                Glide.with(mContext).load(image.getImageUrl()).into(ivNativeImg);
            }
        }

        TTImage icon = ad.getIcon();

        if(icon != null && icon.isValid()) {
            ImageView ivNativeIcon = adView.findViewById(R.id.iv_native_icon);
            Glide.with(mContext).load(icon.getImageUrl()).into(ivNativeIcon);
        }

        // The whole banner view is the click area.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        // The creative list is left empty, so no separate creative button is registered.
        ArrayList<View> creativeViews = new ArrayList<>();

        // The interaction callbacks only log clicks and impressions.
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG,"广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG,"广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG,"广告" + ad.getTitle() + "展示");
                }
            }
        });


    }

}
