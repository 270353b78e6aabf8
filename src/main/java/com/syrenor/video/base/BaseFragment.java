/*
 * Gives each fragment subclass its own Gson for JSON conversion.
 */
package com.syrenor.video.base;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    protected Gson gson = new Gson();
}
