package com.syrenor.video.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page for each view of the list. The list is the caller's own: after changing it the caller
 * calls notifyDataSetChanged, and pages whose view left the list are rebuilt.
 */
public class HomeRecommendAdapter extends PagerAdapter {

    private List<View> mViews;

    public HomeRecommendAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mViews.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
