/*
 * Binds video items in a RecyclerView, each showing a thumbnail, title, like count, heart and
 * pause marker. The adapter keeps the list it is given rather than a copy, so the caller changes
 * that list and sends the notifications. Taps on the heart and pause views go to one listener with
 * a type code and the item.
 */
package com.syrenor.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.bean.VideoInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class TikTokAdapter extends RecyclerView.Adapter {

    private static final String TAG = "TikTokAdapter";

    private Context context;
    private List<VideoInfo> videos;

    /**
     * Null until it is set; taps do nothing until then.
     */
    private TikTokItemListener mListener;

    public void setOnTikTokItemListener(TikTokItemListener listener){
        mListener = listener;
    }

    public TikTokAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * type is 1 for a heart tap and 2 for a pause tap.
     */
    public interface TikTokItemListener{
        void onTikTokItemListener(int type, VideoInfo videoInfo);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the layout params on the layout's root
        // apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok,viewGroup,false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VideoInfo videoBean = videos.get(position);
        VideoHolder topholder = (VideoHolder) viewHolder;
        // The thumbnail is made visible on every bind.
        topholder.thumb.setVisibility(View.VISIBLE);
        Glide.with(context).load(videoBean.getImgUrl()).into(topholder.thumb);
        topholder.title.setText(videoBean.getTitle());
        topholder.count.setText(String.valueOf(videoBean.getLikeCount()));
        // Any like value above zero shows the selected heart.
        if(videoBean.getLike() > 0){
            topholder.heart.setImageResource(R.mipmap.icon_heart_selected);
        }else{
            topholder.heart.setImageResource(R.mipmap.icon_heart_unselected);
        }
        // The pause marker follows the item's pause flag, so a changed flag shows only after the
        // item is bound again.
        if(videoBean.isPause()){
            topholder.pause.setVisibility(View.VISIBLE);
        }else{
            topholder.pause.setVisibility(View.GONE);
        }
        topholder.heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after binding still gets the
                // tap.
                if(mListener != null){
                    mListener.onTikTokItemListener(1,videoBean);
                }
            }
        });

        topholder.pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onTikTokItemListener(2,videoBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        private ImageView thumb;
        private ImageView pause;
        private ImageView heart;
        private TextView title;
        private TextView count;

        VideoHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            pause = view.findViewById(R.id.pause);
            heart = view.findViewById(R.id.heart);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
        }
    }

}
