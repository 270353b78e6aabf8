/*
 * Gives each activity subclass its own Gson for JSON conversion.
 */
package com.syrenor.video.base;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

    protected Gson gson = new Gson();
}
