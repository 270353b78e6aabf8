/*
 * Shows a three-column grid of videos fetched through the shared VideoManager, with
 * pull-to-refresh, load-more paging and a native banner ad. onCreateView wires the grid, registers
 * one finished listener with VideoManager and fires the first request with the cursor "0". Every
 * finished request stops the refresh spinner, appends the returned videos on success and calls
 * loadBanner. loadBanner requests a native ad and hands the first one to setAdData, which fills
 * the ad view and registers it for clicks. Paging sends the last item's timestamp as the cursor,
 * while refresh empties the grid and starts again from "0".
 */
package com.syrenor.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.ad.TTAdManagerHolder;
import com.syrenor.video.adapter.LikeAdapter;
import com.syrenor.video.base.BaseFragment;
import com.syrenor.video.bean.VideoInfo;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.videomanager.VideoManager;
import com.syrenor.video.widgets.ILoadMoreListener;
import com.syrenor.video.widgets.LoadMoreRecyclerView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FragmentLike extends BaseFragment {
    private static final String TAG = FragmentLike.class.getSimpleName();
    private Context mContext;
    private SwipeRefreshLayout swipeLayout;
    private LoadMoreRecyclerView list;
    private LikeAdapter adapter;
    private boolean isLoading = false;
    private FrameLayout adLayout;

    /**
     * Passes the bundle through setArguments, so the fragment can read it back through
     * getArguments, including after the system recreates it.
     */
    public static FragmentLike getInstance(Bundle bun) {
        FragmentLike like = new FragmentLike();
        like.setArguments(bun);
        return like;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating views and for Glide. onAttach runs before onCreateView, so it is set
        // by the time the layout is built.
        this.mContext = context;
    }

    private VideoManager videoManager;
    /**
     * Held in a field so that onDestroyView can remove the same instance it added.
     */
    private VideoManager.FinishedListener finishedListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_like_layout, null);
        swipeLayout = view.findViewById(R.id.refresh_layout);
        adLayout = view.findViewById(R.id.ad_layout);
        videoManager = VideoManager.getInstance();
        list = view.findViewById(R.id.list);
        adapter = new LikeAdapter(mContext);
        // Three columns per row, so six loaded videos fill two rows.
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        list.setAdapter(adapter);
        list.setLoadMoreListener(new ILoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtil.d(TAG, "more");
                // The timestamp of the last shown item is the paging cursor. The finished listener
                // appends the results, so each page continues after the current end of the list.
                videoManager.request(adapter.getDatas().get(adapter.getDatas().size() - 1).getTimestamp());
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(TAG, "refresh");
                // The grid is cleared and redrawn before the request, so the first page is not
                // appended after the old items.
                adapter.getDatas().clear();
                adapter.notifyDataSetChanged();
                // "0" is the same start cursor that the first load in onCreateView uses.
                videoManager.request("0");
            }
        });
        // The listener is assigned inline so that the field and VideoManager hold the same object.
        videoManager.addFinishedListener(finishedListener = new VideoManager.FinishedListener() {
            @Override
            public void onFinishedListener(boolean isSuccess, ArrayList<VideoInfo> datas) {
                LogUtil.d(TAG, "size:" + (datas == null ? 0 : datas.size()));
                // The spinner stops on both success and failure, and after load-more requests as
                // well as refreshes.
                swipeLayout.setRefreshing(false);
                if (isSuccess) {
                    // On failure, nothing is added and the videos already shown stay in place.
                    adapter.addDatas(datas);
                }
                // The banner is requested again after every finished request, whether it succeeded
                // or not.
                loadBanner();
            }
        });
        videoManager.request("0");
        return view;
    }

    /**
     * The listener goes with the view it fills, so the long-lived VideoManager does not keep a
     * closed grid and its activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.removeFinishedListener(finishedListener);
    }

    /**
     * Requests the SDK permissions if needed, builds an ad loader bound to the activity and asks
     * for one native ad slot with a deep-link flag and an accepted image size of 228 by 150.
     */
    private void loadBanner() {
        //必要的能力，没有请注意，否则无法获取到广告
        TTAdManagerFactory.getInstance(getActivity()).requestPermissionIfNecessary(getActivity());

        //创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(getActivity()).createAdNative(getActivity());

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setImageAcceptedSize(228, 150)
                .build();

        // On error the failure is only logged, so any ad already in adLayout stays.
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // 只展示 获取到的第一条广告
                if (list.get(0) != null) {
                    // The view is inflated against adLayout only for its layout parameters. It is
                    // attached by hand after removeAllViews, so the slot holds one ad view at a
                    // time.
                    View adView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.item_native_banner_layout, adLayout, false);
                    if (adView != null) {
                        adLayout.removeAllViews();
                        adLayout.addView(adView);
                        setAdData(adView, list.get(0));
                    }
                }
            }
        });
    }

    /**
     * Copies the ad's title, description and logo into the view. The main image and the icon are
     * loaded by Glide only when they are present and valid.
     */
    private void setAdData(View nativeAdView, TTNativeAd nativeAd) {
        ((TextView) nativeAdView.findViewById(R.id.tv_native_ad_title)).setText(nativeAd.getTitle());
        ((TextView) nativeAdView.findViewById(R.id.tv_native_ad_desc)).setText(nativeAd.getDescription());
        if (nativeAd.getAdLogo() != null) {
            ((ImageView) nativeAdView.findViewById(R.id.ad_logo)).setImageBitmap(nativeAd.getAdLogo());
        }

        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            // Only the first image of the ad is shown.
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(((ImageView) nativeAdView.findViewById(R.id.iv_native_image)));
            }
        }
        TTImage icon = nativeAd.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(mContext).load(icon.getImageUrl()).into(((ImageView) nativeAdView.findViewById(R.id.iv_native_icon)));
        }

        //可以被点击的view, 也可以把nativeAdView的子view传进去

        List<View> clickViewList = new ArrayList<>();
        // The whole ad view is clickable. The creative list stays empty, so no view is registered
        // for the creative action.
        clickViewList.add(nativeAdView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        //nativeAdView必须是ViewGroup
        nativeAd.registerViewForInteraction((ViewGroup) nativeAdView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            // All three interaction callbacks only log the ad title.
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
