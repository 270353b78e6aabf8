package com.syrenor.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.syrenor.video.R;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.fragment.FragmentVideo;

public class VideoActivity extends BaseActivity {

    private final static String TAG = "VideoActivity";

    private Context mContext;

    private RelativeLayout mContainer;

    private FragmentVideo fragmentVideo;

    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved fragments are not restored, so a recreated activity holds only the fragment added
        // below.
        super.onCreate(null);
        setContentView(R.layout.activity_video_layout);

        mContainer = findViewById(R.id.container);
        // The "index" extra defaults to 0 when it is absent. It is passed on to FragmentVideo
        // unchanged, under the same key.
        index = getIntent().getIntExtra("index",0);
        Bundle bd = new Bundle();
        bd.putInt("index",index);
        fragmentVideo = FragmentVideo.getInstance(bd);
        // The fragment is added on every onCreate; it starts again at the "index" extra.
        getSupportFragmentManager().beginTransaction().add(R.id.container,fragmentVideo).commit();
    }
}
