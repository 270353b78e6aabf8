/*
 * Hosts three tabs, Like, Recommend and Thanks, as fragments in one container and starts on
 * Recommend. setCurrentTab creates each fragment the first time it is needed and adds it. After
 * that it hides the previous fragment and shows the target, so fragments keep their state across
 * switches. currentTab and currentFragment record what is on screen and must stay in step with the
 * transactions. Like and Thanks open only when App holds a user with a non-empty user id;
 * otherwise LoginActivity starts. Back needs a second press within two seconds to exit.
 */
package com.syrenor.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.video.R;
import com.syrenor.video.app.App;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.fragment.FragmentLike;
import com.syrenor.video.fragment.FragmentRecommand;
import com.syrenor.video.fragment.FragmentThanks;
import com.syrenor.video.utils.LogUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout content;
    private TextView tabLike;
    private TextView tabRecommand;
    private TextView tabThanks;
    private static final String TAG = "MainActivity";

    private static final int TAB_LIKE = 0;
    private static final int TAB_RECOMMAND = 1;
    private static final int TAB_THANKS = 2;
    /**
     * -1 means no fragment has been added yet; setCurrentTab then adds the first fragment without
     * hiding anything.
     */
    private int currentTab = -1;
    /**
     * The fragment on screen, which the next switch hides. It is null only before the first
     * switch, which is why the -1 branch never hides it.
     */
    private Fragment currentFragment = null;

    private FragmentRecommand fragmentRecommand;
    private FragmentLike fragmentLike;
    private FragmentThanks fragmentThanks;
    private Gson gson = new Gson();
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the tabs below are built afresh and the fields must
        // point at the fragments that show, so a recreated screen starts again on Recommend.
        super.onCreate(null);
        setContentView(R.layout.activity_main_layout);

        content = findViewById(R.id.content);
        tabLike = findViewById(R.id.tab_like);
        tabRecommand = findViewById(R.id.tab_recommand);
        tabThanks = findViewById(R.id.tab_thanks);

        tabLike.setOnClickListener(this);
        tabRecommand.setOnClickListener(this);
        tabThanks.setOnClickListener(this);

        setCurrentTab(TAB_RECOMMAND);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_like:
                // A login counts only when App has a UserInfo with a non-empty user id;
                // LoginActivity sets the id only when the server returned one.
                if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())) {
                    setCurrentTab(TAB_LIKE);
                    // Besides the fragment transaction, the Recommend fragment's own hide() and
                    // show() are called when leaving and entering that tab.
                    if (fragmentRecommand != null) {
                        fragmentRecommand.hide();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tab_recommand:
                setCurrentTab(TAB_RECOMMAND);
                // fragmentRecommand is not null here, because setCurrentTab(TAB_RECOMMAND) on the
                // line before creates it if needed.
                fragmentRecommand.show();
                break;
            case R.id.tab_thanks:
                if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().getUserid())) {
                    setCurrentTab(TAB_THANKS);
                    if (fragmentRecommand != null) {
                        fragmentRecommand.hide();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }


    /**
     * Each branch follows the same steps. For example, from -1, Recommend is added with no tag.
     * Tapping Like then adds Like, tagged with its class name, and hides Recommend. Tapping
     * Recommend again finds it added, so the code hides Like and shows Recommend. Picking the
     * current tab commits nothing but still resets the colours.
     */
    private void setCurrentTab(int tab) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (tab == TAB_RECOMMAND) {
            if (fragmentRecommand == null) {
                Bundle args = new Bundle();
                fragmentRecommand = FragmentRecommand.getInstance(args);

                LogUtil.d(TAG, "instance:recommand");
            }
            if (currentTab != TAB_RECOMMAND) {
                if (currentTab == -1) {
                    fragmentTransaction.add(R.id.content, fragmentRecommand);
                } else {
                    // isAdded chooses between add and show, because adding a fragment the manager
                    // already holds throws IllegalStateException.
                    if (!fragmentRecommand.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.content, fragmentRecommand, fragmentRecommand.getClass().getName());
                    } else {
                        fragmentTransaction.hide(currentFragment).show(fragmentRecommand);
                    }
                }
                // commit runs only when the tab changes; otherwise the transaction begun above is
                // left unused.
                fragmentTransaction.commit();
            }
            currentTab = TAB_RECOMMAND;
            currentFragment = fragmentRecommand;

            // Colours are set on all three tabs every time, so exactly one shows as selected.
            tabRecommand.setTextColor(getResources().getColor(R.color.tab_selected));
            tabLike.setTextColor(getResources().getColor(R.color.tab_unselected));
            tabThanks.setTextColor(getResources().getColor(R.color.tab_unselected));
        } else if (tab == TAB_LIKE) {
            if (fragmentLike == null) {
                Bundle args = new Bundle();
                fragmentLike = FragmentLike.getInstance(args);

                LogUtil.d(TAG, "instance:like");
            }
            if (currentTab != TAB_LIKE) {
                if (currentTab == -1) {
                    fragmentTransaction.add(R.id.content, fragmentLike);
                } else {
                    if (!fragmentLike.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.content, fragmentLike, fragmentLike.getClass().getName());
                    } else {
                        fragmentTransaction.hide(currentFragment).show(fragmentLike);
                    }
                }
                fragmentTransaction.commit();
            }
            currentTab = TAB_LIKE;
            currentFragment = fragmentLike;

            tabRecommand.setTextColor(getResources().getColor(R.color.tab_unselected));
            tabLike.setTextColor(getResources().getColor(R.color.tab_selected));
            tabThanks.setTextColor(getResources().getColor(R.color.tab_unselected));
        } else if (tab == TAB_THANKS) {
            if (fragmentThanks == null) {
                Bundle args = new Bundle();
                fragmentThanks = FragmentThanks.getInstance(args);

                LogUtil.d(TAG, "instance:thanks");
            }
            if (currentTab != TAB_THANKS) {
                if (currentTab == -1) {
                    fragmentTransaction.add(R.id.content, fragmentThanks);
                } else {
                    if (!fragmentThanks.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.content, fragmentThanks, fragmentThanks.getClass().getName());
                    } else {
                        fragmentTransaction.hide(currentFragment).show(fragmentThanks);
                    }
                }
                fragmentTransaction.commit();
            }
            currentTab = TAB_THANKS;
            currentFragment = fragmentThanks;
            tabRecommand.setTextColor(getResources().getColor(R.color.tab_unselected));
            tabLike.setTextColor(getResources().getColor(R.color.tab_unselected));
            tabThanks.setTextColor(getResources().getColor(R.color.tab_selected));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: mExitTime is 0 and a press at 10000 ms differs by more than 2000, so the
            // hint shows and mExitTime becomes 10000. A press at 11500 differs by 1500 and exits.
            // A press at 12500 would show the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Analytics is told the process is ending before the activity finishes.
                MobclickAgent.onKillProcess(MainActivity.this);
                finish();
            }
            // Every back press is consumed, so the default back handling never runs on this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
