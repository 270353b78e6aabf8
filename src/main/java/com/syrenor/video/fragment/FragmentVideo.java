/*
 * Shows a vertically swiped list of videos, one page per video, with a single player view that is
 * moved into the container of whichever page is selected. Videos come from the VideoManager
 * singleton: the ones it already holds are added in onCreateView, and later batches arrive through
 * a finished listener that is registered there and removed in onDestroyView. Selecting a page
 * updates the title, heart and count and reports the page being left. When scrolling settles on a
 * new page, the player is released, detached and attached to that page by startPlay. mVideoList
 * and mViews stay in step index by index, each startPlay also requests a native ad for the banner
 * area, and tapping the heart sends a like toggle or opens the login screen.
 */
package com.syrenor.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面
 */
public class FragmentVideo extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FragmentVideo";

    //当前位置
    private int mCurrentPosition;
    //上次播放位置
    private int mPlayingPosition;
    //播放index
    private int index;
    /**
     * Set in onAttach and used for inflating pages and for Glide.
     */
    private Context mContext;

    /**
     * Index i here and index i in mViews refer to the same video; both lists are only appended to,
     * in the same order.
     */
    private List<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
    private ImageView avatar;
    private FrameLayout adLayout;
    private LinearLayout heartLayout;
    private ImageView heart;
    private TextView heartCount;

    /**
     * One inflated item_video per video. The adapter is built over this same list, so appended
     * pages appear after notifyDataSetChanged.
     */
    private List<View> mViews = new ArrayList<View>();

    /**
     * The one player shared by all pages; it sits inside at most one page's container at a time.
     */
    private IjkVideoView mIjkVideoView;

    private VerticalViewPager mVerticalViewPager;
    private TextView title;
    private HomeRecommendAdapter recommendAdapter;

    private VideoController mVideoController;

    /**
     * Stays empty until startPlay has run once, so the finished listener can tell whether a first
     * play is still needed.
     */
    private String videoTimeStamp="";
    private String videoId="";

    private boolean isLoading;
    /**
     * Mirrors the like state of the video on screen and is rewritten on every page change and
     * successful like reply.
     */
    private boolean isHeart;
    private VideoManager videoManager;
    private VideoManager.FinishedListener finishedListener;
    private String mPreVideoId = "";

    /**
     * Counts forward page moves and wraps back to 0 on the fifth, so it stays in the range 0 to 4.
     */
    private int mPlayCount = 0;

    private int mSecond;
    /**
     * Created on the thread that builds the fragment, so posted work runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * 将fragment的参数设置为一个Bundle，通过setArguments(args)方法设置参数
     */
    public static FragmentVideo getInstance(Bundle bundle) {
        FragmentVideo fragment = new FragmentVideo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = View.inflate(mContext, R.layout.fragment_video_layout, null);

        videoManager = VideoManager.getInstance();
        // Each finished batch is appended to both lists and the pager is refreshed, so the new
        // pages become swipeable right away.
        videoManager.addFinishedListener(finishedListener = new VideoManager.FinishedListener() {
            @Override
            public void onFinishedListener(boolean success, ArrayList<VideoInfo> list) {
                // Videos and their pages are added in the same loop order, which keeps the two
                // lists aligned for getVideoThumb and startPlay.
                mVideoList.addAll(list);
                for (VideoInfo videoInfo : list) {
                    View item = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                    mViews.add(item);
                }
                recommendAdapter.notifyDataSetChanged();

                // Playback starts from the listener only when nothing has played yet, for example
                // when the manager held no videos and the earlier startPlay returned early.
                if (mVideoList.size() != 0 && TextUtils.isEmpty(videoTimeStamp)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoInfo info = mVideoList.get(0);
                            videoId = info.getVid();
                            title.setText(info.getTitle());
                            heartCount.setText(String.valueOf(info.getLikeCount()));
                            if (info.getLike() == 0) {
                                isHeart = false;
                                heart.setBackgroundResource(R.mipmap.icon_heart_unselected);
                            }else {
                                isHeart = true;
                                heart.setBackgroundResource(R.mipmap.icon_heart_selected);
                            }
                            startPlay();
                        }
                    });
                }

                // Thumbnails are reloaded for every page, old and new, after each batch.
                getVideoThumb();
            }
        });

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

        //创建视频播放器
        mIjkVideoView = new IjkVideoView(mContext);
        mVideoController=new VideoController(mContext);
        mIjkVideoView.setVideoController(mVideoController);
        mIjkVideoView.setScreenScale(5);



        // The player that is actually used loops each video and has caching enabled.
        PlayerConfig playerConfig1 = new PlayerConfig.Builder()
                .enableCache()
                .setLooping()
                .build();

        mIjkVideoView.setPlayerConfig(playerConfig1);


        //动态添加ViewPager视图
        recommendAdapter = new HomeRecommendAdapter(mViews);
        mVerticalViewPager.setAdapter(recommendAdapter);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Read before mCurrentPosition changes, so it holds the id of the page being left.
                mPreVideoId = mVideoList.get(mCurrentPosition).getVid() + "";
                // Only forward swipes count; a swipe from page 3 back to page 2 leaves the count
                // unchanged.
                if (position > mCurrentPosition) {
                    mPlayCount++;
                }

                // The report goes out only for a logged-in user and names the page being left,
                // because mCurrentPosition still points to it here.
                if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())) {
                    videoManager.reportPreviewVideo(mVideoList.get(mCurrentPosition).getVid());
                }

                // From here until startPlay runs, mCurrentPosition differs from mPlayingPosition,
                // and onPageScrollStateChanged uses that difference to move the player.
                mCurrentPosition = position;
                if (mPlayCount == 5) {
                    mPlayCount = 0;
                }
                try {
                    VideoInfo info = mVideoList.get(mCurrentPosition);
                    videoId = info.getVid() + "";
                    title.setText(info.getTitle());
                    heartCount.setText(String.valueOf(info.getLikeCount()));
                    if (info.getLike() == 0) {
                        isHeart = false;
                        heart.setBackgroundResource(R.mipmap.icon_heart_unselected);
                    }else {
                        isHeart = true;
                        heart.setBackgroundResource(R.mipmap.icon_heart_selected);
                    }

                    // Reaching the last page asks for the next batch, using the timestamp of the
                    // last video as the cursor. The results are appended in onFinishedListener.
                    if (mCurrentPosition == mVideoList.size()-1) {
                        videoManager.request(info.getTimestamp());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do while the selected page is already playing, for example after a
                // drag that snaps back to the same page.
                if (mPlayingPosition == mCurrentPosition) return;

                // Acting only once scrolling is idle moves the player once per page change instead
                // of repeatedly during a drag.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    mIjkVideoView.release();
                    //从之前的容器中移除播放器
                    ViewParent playerContainer = mIjkVideoView.getParent();
                    // A view can have only one parent, so it has to be removed here before
                    // startPlay adds it to the new container; otherwise addView throws
                    // IllegalStateException.
                    if (playerContainer != null && playerContainer instanceof FrameLayout) {
                        ((FrameLayout) playerContainer).removeView(mIjkVideoView);
                    }
                    mSecond = 0;
                    startPlay();

                }

            }

        });

        //接收传递过来的index
        index =getArguments().getInt("index");

        // Starts with the videos the manager already holds, one page each, before any listener
        // batch arrives.
        mVideoList.addAll(videoManager.getVideos());
        for (VideoInfo videoInfo : videoManager.getVideos()) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            mViews.add(item);
        }
        recommendAdapter.notifyDataSetChanged();
        mVerticalViewPager.setCurrentItem(index);
        // Set to the starting page so that startPlay attaches the player there.
        mCurrentPosition = index;
        // The pager reports no selection for index 0, so the page's texts and heart are set here.
        if (index < mVideoList.size()) {
            VideoInfo info = mVideoList.get(index);
            title.setText(info.getTitle());
            heartCount.setText(String.valueOf(info.getLikeCount()));
            isHeart = info.getLike() != 0;
            heart.setBackgroundResource(isHeart ? R.mipmap.icon_heart_selected : R.mipmap.icon_heart_unselected);
        }
        // If the list is empty, startPlay returns at once and the first batch from the listener
        // starts playback instead.
        startPlay();
        return view;
    }

    /**
     * Walks mVideoList by index and uses the page at the same index in mViews. Loading is skipped
     * while the fragment has no activity, because Glide is bound to it here.
     */
    private void getVideoThumb() {
        for (int i=0;i<mVideoList.size();i++){
            View itemView =mViews.get(i);
            ImageView thumb = itemView.findViewById(R.id.thumb);
            if (getActivity() != null) {
                Glide.with(getActivity()).load(mVideoList.get(i).getImgUrl()).into(thumb);
            }

        }
    }

    /**
     * 切换视频
     */
    private void startPlay(){
        if(mViews.size()==0){
            return;
        }
        // Every switch requests a fresh ad, which replaces the previous banner.
        loadBanner();
        View itemView=mViews.get(mCurrentPosition);

        FrameLayout playerContainer=itemView.findViewById(R.id.container);

        // The cover image goes into the controller's thumb view, so it is shown while the stream
        // loads.
        Glide.with(getActivity()).load(mVideoList.get(mCurrentPosition).getImgUrl()).into(mVideoController.getThumb());

        playerContainer.addView(mIjkVideoView);

        mIjkVideoView.setUrl(mVideoList.get(mCurrentPosition).getVdUrl());

        mIjkVideoView.setScreenScale(5);

        mIjkVideoView.start();
        // This marks that playback has started once (see onFinishedListener).
        videoTimeStamp = mVideoList.get(mCurrentPosition).getTimestamp();

        // A new listener replaces the previous one on each play; only errors are logged.
        mIjkVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "play error");
            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoPaused() {

            }

            @Override
            public void onComplete() {

            }
        });


        // onPageScrollStateChanged compares this with mCurrentPosition to decide whether a switch
        // is still pending.
        mPlayingPosition=mCurrentPosition;//更新最近播放的position

    }

    /**
     * Builds a GET whose type is 0 when the video is already liked (unlike) and 1 otherwise; for
     * like 1 and vid 42 the suffix is "&type=0&vid=42". info is final so the reply updates the
     * tapped video even after a swipe.
     */
    private void zan(final VideoInfo info) {
        String url = Resource.getFullUrl(Resource.URL_AGREE);
        url += "&type=" + ((info.getLike() > 0) ? 0 : 1) + "&vid=" + info.getVid();
        StringRequest request = new StringRequest(url, RequestMethod.GET);
        OkhttpClient.getInstance().request(0, request, new SimpleResponseListener<String>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // Cleared on success, failure and finish alike.
                isLoading = false;
                if (!TextUtils.isEmpty(response.get())) {
                    LogUtil.d(TAG, response.get());
                    try {
                        JSONObject jObj = new JSONObject(response.get());
                        // Only code 200 changes anything; other codes leave the like state and
                        // count as they were, and unparsable JSON ends in the catch below.
                        if (jObj.has("code")) {
                            int code = jObj.getInt("code");
                            if (code == 200) {
                                if (jObj.has("msg") && !TextUtils.isEmpty(jObj.optString("msg"))) {
                                    ToastUtils.show(jObj.getString("msg"));
                                }

                                // The local state of the tapped video is flipped only on code
                                // 200. The count is the string form of an integer changed by one,
                                // so "12" becomes "11" when unliking and "13" when liking.
                                if (info.getLike() > 0) {
                                    info.setLike(0);
                                    info.setLikeCount(String.valueOf(Integer.valueOf(info.getLikeCount()) - 1));
                                }else {
                                    info.setLike(1);
                                    info.setLikeCount(String.valueOf(Integer.valueOf(info.getLikeCount()) + 1));
                                }

                                // The heart and count show the reply only while that video is
                                // still the one on screen.
                                if (info == mVideoList.get(mCurrentPosition)) {
                                    isHeart = info.getLike() > 0;
                                    heart.setBackgroundResource(isHeart ? R.mipmap.icon_heart_selected : R.mipmap.icon_heart_unselected);
                                    heartCount.setText(String.valueOf(info.getLikeCount()));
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
                isLoading = false;
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                isLoading = false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // A like needs a logged-in user id; without one, the login screen opens and no request is
        // sent.
        if (view.getId() == R.id.heart_count_layout) {
            if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())) {
                zan(mVideoList.get(mCurrentPosition));
            }else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * The listener goes with the pages it fills, so the long-lived VideoManager does not keep a
     * closed screen and its activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.removeFinishedListener(finishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the fragment itself is destroyed, not when its view is.
        mIjkVideoView.release();
    }

    private void loadBanner() {


        // Checks the ad SDK's permissions against the hosting activity before each ad request.
        TTAdManagerFactory.getInstance(getActivity()).requestPermissionIfNecessary(getActivity());


        // 创建TTAdNative对象,banner广告context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(getActivity()).createAdNative(getActivity());

        // 创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(228, 150)
                .build();

        // 请求广告，加载到广告后，拿到广告素材自定义渲染

        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {


            @Override

            public void onError(int code, String message) {
                LogUtil.d(TAG, "load error : " + code + ", " + message);
            }
            @Override

            public void onNativeAdLoad(List<TTNativeAd> list) {

                // Only the first ad in the returned list is shown.
                if (list.get(0) == null) {
                    return;
                }

                // adLayout is passed only to supply layout params; the view is attached after the
                // old banner is cleared, so only one banner is shown at a time.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_native_banner_layout, adLayout, false);
                if (view != null) {
                    adLayout.removeAllViews();
                    adLayout.addView(view);
                    setAdData(view, list.get(0));
                }
            }

        });
    }

    /**
     * Fills the banner from the ad: title, description, logo, the first valid image and a valid
     * icon; parts the ad lacks keep the layout's defaults.
     */
    private void setAdData(View view, TTNativeAd ad) {
        ((TextView) view.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        if (ad.getAdLogo() != null) {
            ((ImageView) view.findViewById(R.id.ad_logo)).setImageBitmap(ad.getAdLogo());
        }
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_native_image));
            }
        }

        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(mContext).load(icon.getImageUrl()).into((ImageView) view.findViewById(R.id.iv_native_icon));
        }

        // The whole banner is registered as the click area, and the creative list is empty, so
        // there is no separate creative-button region.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        ArrayList<View> creativeViews = new ArrayList<>();
        //如果需要点击图文区域也能进行下载或者跳转动作，请将图文区域的view传入

        //调用TTNativeAd.registerViewForInteraction后，返回的view可以被点击
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    LogUtil.d(TAG, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }
}
