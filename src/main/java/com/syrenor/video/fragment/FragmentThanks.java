/*
 * Shows a profile screen with the user's avatar, nickname, message and share buttons, and a list
 * whose header holds four number and label cells and three link entries, with feed ads below.
 * onCreateView binds the views and starts two independent loads. getInfo fetches profile JSON into
 * mineInfo and fills the header. getAds requests feed ads and appends them to the adapter, and the
 * list calls it again through its load-more listener. onResume repaints the avatar and nickname
 * from the app-wide user info, while onClick opens web pages, the login screen or the share dialog
 * using data from mineInfo, so every branch that reads mineInfo does nothing until getInfo has
 * succeeded.
 */
package com.syrenor.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.activity.BaseWebActivity;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.ad.TTAdManagerHolder;
import com.syrenor.video.adapter.ThanksAdsAdapter;
import com.syrenor.video.app.App;
import com.syrenor.video.base.BaseFragment;
import com.syrenor.video.bean.MineBean;
import com.syrenor.video.bean.UserInfo;
import com.syrenor.video.dialog.ShareDialog;
import com.syrenor.video.net.OkhttpClient;
import com.syrenor.video.resource.Resource;
import com.syrenor.video.utils.LogUtil;
import com.syrenor.video.widgets.ILoadMoreListener;
import com.syrenor.video.widgets.LoadMoreListView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves six views; onClick tells them apart by view id.
 */
public class FragmentThanks extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FragmentThanks";

    private LoadMoreListView adListView;
    /**
     * Set in onAttach and used for inflation, Glide loads and starting activities, so none of
     * those may run before the fragment is attached.
     */
    private Context mContext;

    private ImageView avatar;
    private TextView nickname;
    private ImageView message;
    private ImageView share;

    private LinearLayout headerLayout;

    private LinearLayout fun1Layout;
    private LinearLayout fun2Layout;
    private LinearLayout fun3Layout;
    private ImageView fun1Img;
    private ImageView fun2Img;
    private ImageView fun3Img;
    private TextView fun1Txt;
    private TextView fun2Txt;
    private TextView fun3Txt;

    private TextView grid1t;
    private TextView grid2t;
    private TextView grid3t;
    private TextView grid4t;
    private TextView grid1b;
    private TextView grid2b;
    private TextView grid3b;
    private TextView grid4b;

    /**
     * Null until the first successful getInfo response; onClick reads it for every URL it opens.
     */
    private MineBean mineInfo;

    private ThanksAdsAdapter adsAdapter;

    /**
     * Storing the bundle as arguments lets the platform recreate the fragment with the same
     * bundle.
     */
    public static FragmentThanks getInstance(Bundle bundle) {
        FragmentThanks fragmentThanks = new FragmentThanks();
        fragmentThanks.setArguments(bundle);
        return fragmentThanks;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // If there is no app-wide user info, nothing changes and whatever getInfo wrote stays on
        // screen.
        if (App.getUserInfo() != null) {
            UserInfo userInfo = App.getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(mContext).load(userInfo.getAvatar()).into(avatar);
            } else {
                // With no avatar the logo is shown and the four number cells are reset to "0";
                // with an avatar the cells keep the values getInfo last wrote.
                avatar.setImageResource(R.mipmap.logo);
                grid1t.setText("0");
                grid2t.setText("0");
                grid3t.setText("0");
                grid4t.setText("0");
            }
            // A non-empty nickname here replaces the text getInfo wrote, dropping its bracketed
            // suffix, on every resume.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nickname.setText(userInfo.getNickname());
            } else {
                nickname.setText("");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the attached context and no parent; the returned view is attached by the
        // fragment machinery.
        View view = View.inflate(mContext, R.layout.fragment_thanks_layout, null);
        avatar = view.findViewById(R.id.avatar);
        nickname = view.findViewById(R.id.nickname);
        message = view.findViewById(R.id.message);
        share = view.findViewById(R.id.share);
        adListView = view.findViewById(R.id.ad_list);

        // The stats cells and link entries live in a separately inflated header, so they are
        // looked up in headerLayout rather than in view.
        headerLayout = (LinearLayout) View.inflate(mContext, R.layout.header_thanks_layout, null);
        grid1t = headerLayout.findViewById(R.id.grid_1_t);
        grid2t = headerLayout.findViewById(R.id.grid_2_t);
        grid3t = headerLayout.findViewById(R.id.grid_3_t);
        grid4t = headerLayout.findViewById(R.id.grid_4_t);
        grid1b = headerLayout.findViewById(R.id.grid_1_b);
        grid2b = headerLayout.findViewById(R.id.grid_2_b);
        grid3b = headerLayout.findViewById(R.id.grid_3_b);
        grid4b = headerLayout.findViewById(R.id.grid_4_b);

        fun1Layout = headerLayout.findViewById(R.id.fun_1_layout);
        fun2Layout = headerLayout.findViewById(R.id.fun_2_layout);
        fun3Layout = headerLayout.findViewById(R.id.fun_3_layout);

        fun1Img = headerLayout.findViewById(R.id.fun_1_img);
        fun2Img = headerLayout.findViewById(R.id.fun_2_img);
        fun3Img = headerLayout.findViewById(R.id.fun_3_img);

        fun1Txt = headerLayout.findViewById(R.id.fun_1_txt);
        fun2Txt = headerLayout.findViewById(R.id.fun_2_txt);
        fun3Txt = headerLayout.findViewById(R.id.fun_3_txt);

        adListView.addHeaderView(headerLayout);
        adsAdapter = new ThanksAdsAdapter(getActivity());
        adListView.setAdapter(adsAdapter);
        // Each load-more asks getAds for another batch; both ad callbacks call setLoadingFinish,
        // so further loads can be triggered even after an error.
        adListView.setLoadMoreListener(new ILoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAds();
            }
        });

        avatar.setOnClickListener(this);
        message.setOnClickListener(this);
        share.setOnClickListener(this);

        fun1Layout.setOnClickListener(this);
        fun2Layout.setOnClickListener(this);
        fun3Layout.setOnClickListener(this);

        // The profile and ad requests are started together and complete independently, so the
        // header may fill before or after the first ads arrive.
        getInfo();
        getAds();
        return view;
    }

    private void getInfo() {
        String url = Resource.getFullUrl(Resource.URL_MINE_INFO);
        LogUtil.d(TAG, url);
        StringRequest request = new StringRequest(url, RequestMethod.GET);
        // Only onSucceed does work; on failure mineInfo and the header keep their previous or
        // layout values.
        OkhttpClient.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // An empty body is ignored, leaving mineInfo as it was.
                if (!TextUtils.isEmpty(response.get())) {
                    LogUtil.d(TAG, response.get());
                    mineInfo = gson.fromJson(response.get(), MineBean.class);
                    if (mineInfo != null && mineInfo.getData() != null) {
                        MineBean.DataBean dataBean = mineInfo.getData();
                        Glide.with(mContext).load(dataBean.getAvatar()).into(avatar);
                        // A nickname N with shenfen S is shown as "N(S)"; an empty nickname leaves
                        // the existing text untouched even when shenfen is set.
                        if (!TextUtils.isEmpty(dataBean.getNickname())) {
                            if (!TextUtils.isEmpty(dataBean.getShenfen())) {
                                nickname.setText(dataBean.getNickname() + "(" + dataBean.getShenfen() + ")");
                            } else {
                                nickname.setText(dataBean.getNickname());
                            }
                        }
                        // Each number and description is applied only when non-empty, so a missing
                        // field keeps the cell's earlier text instead of blanking it.
                        if (!TextUtils.isEmpty(dataBean.getF1Number())) {
                            grid1t.setText(dataBean.getF1Number());
                        }
                        if (!TextUtils.isEmpty(dataBean.getF1Desc())) {
                            grid1b.setText(dataBean.getF1Desc());
                        }

                        if (!TextUtils.isEmpty(dataBean.getF2Number())) {
                            grid2t.setText(dataBean.getF2Number());
                        }
                        if (!TextUtils.isEmpty(dataBean.getF2Desc())) {
                            grid2b.setText(dataBean.getF2Desc());
                        }

                        if (!TextUtils.isEmpty(dataBean.getF3Number())) {
                            grid3t.setText(dataBean.getF3Number());
                        }
                        if (!TextUtils.isEmpty(dataBean.getF3Desc())) {
                            grid3b.setText(dataBean.getF3Desc());
                        }

                        if (!TextUtils.isEmpty(dataBean.getF4Number())) {
                            grid4t.setText(dataBean.getF4Number());
                        }
                        if (!TextUtils.isEmpty(dataBean.getF4Desc())) {
                            grid4b.setText(dataBean.getF4Desc());
                        }

                        // B3 entries map by position to the three link entries: with two entries
                        // only fun1 and fun2 get titles, fun3 keeps its layout text, and entries
                        // past the third are ignored. onClick uses the same index and size checks.
                        if (mineInfo.getData().getB3() != null && mineInfo.getData().getB3().size() > 0) {
                            fun1Txt.setText(mineInfo.getData().getB3().get(0).getTitle());
                            if (mineInfo.getData().getB3().size() > 1) {
                                fun2Txt.setText(mineInfo.getData().getB3().get(1).getTitle());
                            }
                            if (mineInfo.getData().getB3().size() > 2) {
                                fun3Txt.setText(mineInfo.getData().getB3().get(2).getTitle());
                            }
                        }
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

    /**
     * Every call asks for any needed permissions, builds a new native ad loader and requests up to
     * three feed ads with deep-link support and 640x320 images.
     */
    private void getAds() {
        LogUtil.d(TAG, "tt");
        TTAdManager adManager = TTAdManagerFactory.getInstance(getActivity());
        adManager.requestPermissionIfNecessary(getActivity());
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(getActivity()).createAdNative(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FEED_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();

        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "tt-code:" + code + "---:" + message);
                // The list may be null if the callback arrives before the view exists; the check
                // avoids calling it then.
                if (adListView != null) {
                    adListView.setLoadingFinish();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.d(TAG, "tt-count:" + ads.size());
                // Loading is marked finished before the ads are appended, so the list can request
                // the next batch.
                if (adListView != null) {
                    adListView.setLoadingFinish();
                }
                // On error nothing is appended; on success the batch is added after any ads
                // already in the adapter.
                adsAdapter.addAds((ArrayList<TTFeedAd>) ads);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A logged-in user, meaning one with a non-empty user id, opens the avatar web page with
        // an empty title, but only once mineInfo has data; anyone else goes to the login screen
        // whether or not mineInfo is loaded.
        if (id == R.id.avatar) {
            if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())) {
                if (mineInfo != null && mineInfo.getData() != null) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, BaseWebActivity.class);
                    loginIntent.putExtra("url", mineInfo.getData().getAvatarH5());
                    loginIntent.putExtra("title", "");
                    mContext.startActivity(loginIntent);
                }
            } else {
                Intent loginIntent = new Intent();
                loginIntent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(loginIntent);
            }
        } else if (id == R.id.share) {
            // The share URL is passed in a bundle, and the dialog is shown on the host cast to
            // MainActivity, so this fragment must be hosted by that activity.
            if (mineInfo != null && mineInfo.getData() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mineInfo.getData().getShareH5());
                ShareDialog.getInstance(bundle).show((MainActivity) mContext);
            }
        } else if (id == R.id.message) {
            // Unlike the avatar and share branches, this one also requires a non-empty message
            // URL.
            if (mineInfo != null && mineInfo.getData() != null && !TextUtils.isEmpty(mineInfo.getData().getMsgH5())) {
                Intent messageIntent = new Intent();
                messageIntent.setClass(mContext, BaseWebActivity.class);
                messageIntent.putExtra("url", mineInfo.getData().getMsgH5());
                messageIntent.putExtra("title", "消息");
                mContext.startActivity(messageIntent);
            }
        } else if (id == R.id.fun_1_layout) {
            // The size check matches the index read below, so a tap on an entry with no matching
            // B3 item does nothing.
            if (mineInfo != null && mineInfo.getData() != null && mineInfo.getData().getB3() != null && mineInfo.getData().getB3().size() > 0) {
                Intent b3Intent = new Intent();
                b3Intent.setClass(mContext, BaseWebActivity.class);
                b3Intent.putExtra("url", mineInfo.getData().getB3().get(0).getUrl());
                b3Intent.putExtra("title", mineInfo.getData().getB3().get(0).getTitle());
                mContext.startActivity(b3Intent);
            }
        } else if (id == R.id.fun_2_layout) {
            if (mineInfo != null && mineInfo.getData() != null && mineInfo.getData().getB3() != null && mineInfo.getData().getB3().size() > 1) {
                Intent b3Intent = new Intent();
                b3Intent.setClass(mContext, BaseWebActivity.class);
                b3Intent.putExtra("url", mineInfo.getData().getB3().get(1).getUrl());
                b3Intent.putExtra("title", mineInfo.getData().getB3().get(1).getTitle());
                mContext.startActivity(b3Intent);
            }
        } else if (id == R.id.fun_3_layout) {
            if (mineInfo != null && mineInfo.getData() != null && mineInfo.getData().getB3() != null && mineInfo.getData().getB3().size() > 2) {
                Intent b3Intent = new Intent();
                b3Intent.setClass(mContext, BaseWebActivity.class);
                b3Intent.putExtra("url", mineInfo.getData().getB3().get(2).getUrl());
                b3Intent.putExtra("title", mineInfo.getData().getB3().get(2).getTitle());
                mContext.startActivity(b3Intent);
            }
        }
    }
}
