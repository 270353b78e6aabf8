/*
 * Feeds a ListView with native feed ads from the SDK. Each ad is drawn as a post-like row with an
 * avatar, title, description, ad logo and up to three images. addAds appends ads and refreshes the
 * whole list. getView reuses rows through a holder kept in the view tag, fills them by the ad's
 * image mode, and registers the row with the SDK so that clicks and impressions reach the
 * listener.
 */
package com.syrenor.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.utils.AndroidUtil;
import com.syrenor.video.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ThanksAdsAdapter extends BaseAdapter {

    private static final String TAG = "ThanksAdsAdapter";

    private Context context;

    private ArrayList<TTFeedAd> ads;

    /**
     * Captured once in the constructor and used to size each row's cover.
     */
    private int screenWidth;

    public ThanksAdsAdapter(Context ctx){
        this.context = ctx;
        this.ads = new ArrayList<>();
        screenWidth = AndroidUtil.getScreenWidth(this.context);
    }

    /**
     * Appends to the end and redraws every row, because BaseAdapter offers only whole-list
     * notification.
     */
    public void addAds(ArrayList<TTFeedAd> list){
        ads.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TTHolder h = null;
        View v = convertView;
        // A new row is inflated and its child views are cached in a TTHolder stored in the tag.
        // Recycled rows take the holder back and skip the lookups.
        if(convertView == null){
            h = new TTHolder();
            v = View.inflate(context,R.layout.item_thanks_ad_layout,null);
            h.item = (ViewGroup)v;
            h.avatar = v.findViewById(R.id.avatar);
            h.nickname = v.findViewById(R.id.nickname);
            h.content = v.findViewById(R.id.content);
            h.cover = v.findViewById(R.id.cover);
            h.coverLayout = v.findViewById(R.id.cover_layout);
            h.cover1 = v.findViewById(R.id.cover_1);
            h.cover2 = v.findViewById(R.id.cover_2);
            h.cover3 = v.findViewById(R.id.cover_3);
            h.adLogo = v.findViewById(R.id.ad_logo);
            v.setTag(h);
        }else{
            h = (TTHolder)v.getTag();
        }
        final TTFeedAd ad = ads.get(position);
        // Logs the image count, counting a null list as zero.
        LogUtil.d(TAG,"size:"+(ad.getImageList() == null ? 0 : ad.getImageList().size()));
        // With no logo bitmap, the logo view keeps what a recycled row last showed.
        if(ad.getAdLogo() != null){
            h.adLogo.setImageBitmap(ad.getAdLogo());
        }
        // Modes 4, 3 and 2 run the same steps: icon or fallback logo as the avatar, description
        // and title or empty text, cover sizing and up to three images. Other modes set none of
        // these here.
        if(ad.getImageMode() == 4) {
            // The app logo stands in when the ad has no icon or the icon URL is empty.
            if(ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())){
                Glide.with(context).load(ad.getIcon().getImageUrl()).into(h.avatar);
            }else{
                h.avatar.setImageResource(R.mipmap.logo);
            }
            if(!TextUtils.isEmpty(ad.getDescription())){
                h.content.setText(ad.getDescription());
            }else{
                // The text is cleared so that a recycled row does not show the previous ad's text.
                h.content.setText("");
            }

            if(!TextUtils.isEmpty(ad.getTitle())){
                h.nickname.setText(ad.getTitle());
            }else{
                h.nickname.setText("");
            }

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)h.cover.getLayoutParams();
            // The cover spans the screen width minus 30 dp and is 175 dp tall. If dip2px gives 90
            // px for 30 dp on a 1080-px screen, the width is 990 px.
            rlp.width = screenWidth - AndroidUtil.dip2px(context,30);
            rlp.height = AndroidUtil.dip2px(context,175);
            h.cover.setLayoutParams(rlp);

            // Images fill cover1 to cover3 in list order. With one image only cover1 is loaded;
            // with five, only the first three are.
            if(ad.getImageList() != null && !ad.getImageList().isEmpty()){
                Glide.with(context).load(ad.getImageList().get(0).getImageUrl()).into(h.cover1);
                if(ad.getImageList().size() > 1){
                    Glide.with(context).load(ad.getImageList().get(1).getImageUrl()).into(h.cover2);
                }
                if(ad.getImageList().size() > 2){
                    Glide.with(context).load(ad.getImageList().get(2).getImageUrl()).into(h.cover3);
                }
            }

        } else if(ad.getImageMode() == 3) {
            // Same avatar fallback as the mode 4 branch.
            if(ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())){
                Glide.with(context).load(ad.getIcon().getImageUrl()).into(h.avatar);
            }else{
                h.avatar.setImageResource(R.mipmap.logo);
            }
            if(!TextUtils.isEmpty(ad.getDescription())){
                h.content.setText(ad.getDescription());
            }else{
                h.content.setText("");
            }

            if(!TextUtils.isEmpty(ad.getTitle())){
                h.nickname.setText(ad.getTitle());
            }else{
                h.nickname.setText("");
            }

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)h.cover.getLayoutParams();
            rlp.width = screenWidth - AndroidUtil.dip2px(context,30);
            rlp.height = AndroidUtil.dip2px(context,175);
            h.cover.setLayoutParams(rlp);

            if(ad.getImageList() != null && !ad.getImageList().isEmpty()){
                Glide.with(context).load(ad.getImageList().get(0).getImageUrl()).into(h.cover1);
                if(ad.getImageList().size() > 1){
                    Glide.with(context).load(ad.getImageList().get(1).getImageUrl()).into(h.cover2);
                }
                if(ad.getImageList().size() > 2){
                    Glide.with(context).load(ad.getImageList().get(2).getImageUrl()).into(h.cover3);
                }
            }
        } else if(ad.getImageMode() == 2) {
            // Same avatar fallback as the other two branches.
            if(ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())){
                Glide.with(context).load(ad.getIcon().getImageUrl()).into(h.avatar);
            }else{
                h.avatar.setImageResource(R.mipmap.logo);
            }
            if(!TextUtils.isEmpty(ad.getDescription())){
                h.content.setText(ad.getDescription());
            }else{
                h.content.setText("");
            }

            if(!TextUtils.isEmpty(ad.getTitle())){
                h.nickname.setText(ad.getTitle());
            }else{
                h.nickname.setText("");
            }

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)h.cover.getLayoutParams();
            // Same cover size as in the other branches: full width minus 30 dp, 175 dp tall.
            rlp.width = screenWidth - AndroidUtil.dip2px(context,30);
            rlp.height = AndroidUtil.dip2px(context,175);
            h.cover.setLayoutParams(rlp);

            if(ad.getImageList() != null && !ad.getImageList().isEmpty()){
                Glide.with(context).load(ad.getImageList().get(0).getImageUrl()).into(h.cover1);
                if(ad.getImageList().size() > 1){
                    Glide.with(context).load(ad.getImageList().get(1).getImageUrl()).into(h.cover2);
                }
                if(ad.getImageList().size() > 2){
                    Glide.with(context).load(ad.getImageList().get(2).getImageUrl()).into(h.cover3);
                }
            }

        }
        // The whole row is the one clickable view, and the creative-view list is empty.
        final ViewGroup item = h.item;
        List<View> list = new ArrayList<>();
        //可点击的view的列表，不能传null响。
        list.add(item);
        // Registration runs on every getView, so a recycled row is registered again for its new
        // ad. The callbacks only log.
        ad.registerViewForInteraction(item, list, new ArrayList<View>(), new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    LogUtil.d(TAG,"点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    LogUtil.d(TAG,"被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    LogUtil.d(TAG,"显示");
                }
            }
        });
        return v;
    }

    /**
     * Caches one row's child views, so getView calls findViewById only when it inflates a row.
     */
    private static class TTHolder {
        public ViewGroup item;
        public ImageView avatar;
        public TextView nickname;
        public TextView content;
        public ImageView cover;
        public LinearLayout coverLayout;
        public ImageView adLogo;

        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
    }
}
