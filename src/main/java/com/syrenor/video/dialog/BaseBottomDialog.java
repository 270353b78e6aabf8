/*
 * Base for full-width dialogs anchored at the bottom edge: a subclass supplies the layout id and
 * wires its views in initView. onCreateView inflates the layout and keeps it in mView, which
 * findViewById reads, so findViewById works only once onCreateView has run, for instance from
 * initView on.
 */
package com.syrenor.video.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的全宽对话框，内容为getLayoutID()的布局
 */
public abstract class BaseBottomDialog extends DialogFragment {

    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog's content is set, so this runs
        // while the view is being created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(getLayoutID(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog and its window exist, so the window sits at the bottom
        // at full width and wraps its content's height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public void show(FragmentActivity activity) {
        // Tags the fragment with the subclass's simple name, so each dialog class is shown under
        // its own tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    protected abstract int getLayoutID();

    protected abstract void initView(Bundle savedInstanceState);
}
