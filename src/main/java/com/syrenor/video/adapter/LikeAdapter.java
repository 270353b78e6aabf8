/*
 * Backs a grid of liked videos in a RecyclerView; each item shows a cover, a like icon and the
 * like count. The list only grows, through addDatas, which appends and notifies just the inserted
 * range. A tap opens VideoActivity at the item's position, or LoginActivity when no user is logged
 * in.
 */
package com.syrenor.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.VideoActivity;
import com.syrenor.video.app.App;
import com.syrenor.video.bean.VideoInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter {
    private static final String TAG = "LikeAdapter";

    private Context mContext;
    private ArrayList<VideoInfo> datas;
    /**
     * Read once from the default display in the constructor; a later rotation does not update it.
     */
    private int screenWidth;

    public LikeAdapter(Context context){
        this.mContext = context;
        datas = new ArrayList<>();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it send no notifications.
     */
    public ArrayList<VideoInfo> getDatas(){
        return this.datas;
    }

    public void addDatas(ArrayList<VideoInfo> data){
        int size = datas.size();
        datas.addAll(data);
        // The added items are inserted after the old ones. Example: 5 existing items plus 3 new
        // ones inserts positions 5 to 7.
        notifyItemRangeInserted(size,data.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the layout params on the item layout's root are not applied.
        return new LikeAdapter.VHolder(View.inflate(mContext, R.layout.item_like_layout,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final VideoInfo item = datas.get(position);
        VHolder h = (VHolder) viewHolder;
        // The cover is one third of the screen width wide and half of it tall; on a 1080-px screen
        // that is 360 by 540.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth/3,screenWidth/2);
        h.cover.setLayoutParams(rlp);
        // A null item keeps whatever the recycled holder showed, but it still gets the click
        // listener.
        if(item != null){
            if(!TextUtils.isEmpty(item.getImgUrl())){
                Glide.with(mContext).load(item.getImgUrl()).into(h.cover);
            }
            // Any like value above zero shows the selected heart.
            if(item.getLike() > 0){
                h.iconLike.setImageResource(R.mipmap.icon_recommend_heart_selected);
            }else{
                h.iconLike.setImageResource(R.mipmap.icon_recommend_heart_normal);
            }
            h.count.setText(String.valueOf(item.getLikeCount()));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user, or one with an empty id, is sent to login instead of to the
                // video.
                if(App.getUserInfo() ==null || TextUtils.isEmpty(App.getUserInfo().getUserid())){
                    mContext.startActivity(new Intent().setClass(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent();
                // The position at bind time is passed as "index", which VideoActivity hands on to
                // its fragment.
                intent.putExtra("index",position);
                intent.setClass(mContext,VideoActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class VHolder extends RecyclerView.ViewHolder{

        private ImageView cover;

        private ImageView iconLike;

        private TextView count;

        public VHolder(@NonNull View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            iconLike = view.findViewById(R.id.icon_like);
            count = view.findViewById(R.id.count);
        }
    }
}
