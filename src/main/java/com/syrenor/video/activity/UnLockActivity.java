/*
 * Shows a plain screen whose only action is the back button, which finishes the activity. On
 * KitKat and newer it also shows a spacer view sized to the status bar height.
 */
package com.syrenor.video.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrenor.video.R;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.utils.AndroidUtil;

public class UnLockActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UnLockActivity";

    private View virtualBar;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unlock_layout);

        // From KitKat on, the spacer is made visible with the status bar's height, so the content
        // begins below it. Its parent must accept LinearLayout params.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            virtualBar = findViewById(R.id.virtual_bar);
            virtualBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AndroidUtil.getStatusHeight());
            virtualBar.setLayoutParams(params);
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back id is handled; clicks from any other view fall through with no effect.
            case R.id.back:
                finish();
                break;
        }
    }
}
