package com.syrenor.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.app.App;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import apiserver.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in server (stubs/server), which the JVM
 * reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        ApiServer.start();
        // App keeps the user in statics, which outlive one test's Application.
        App.setUserInfo(null);
        App.setToken(null);
    }

    @After
    public void signOutOfWeixin() {
        UMShareAPI.installWeixinAccount(null, null, null);
    }

    /** Runs the main looper until the condition holds; replies come from the server's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a WeChat account in through the login screen, as a user would. */
    public static void login(String openid, String nickname) {
        UMShareAPI.installWeixinAccount(openid, nickname, "http://www.video-api.example/media/img/a.jpg");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        waitFor("login", login::isFinishing);
    }

    /** Likes n distinct videos with the recommend feed's heart; returns their titles in order. */
    public static List<String> likeInFeed(MainActivity main, int n) {
        VerticalViewPager pager = view(main, R.id.list1);
        TextView title = view(main, R.id.title);
        waitFor("the feed", () -> title.getText().length() > 0);
        List<String> liked = new ArrayList<>();
        for (int i = 0; liked.size() < n; i++) {
            int at = i;
            waitFor("feed page " + i, () -> pager.getAdapter().getCount() > at);
            pager.setCurrentItem(i, false);
            if (!liked.contains(title.getText().toString())) {
                liked.add(title.getText().toString());
                int toasts = ShadowToast.shownToastCount();
                view(main, R.id.heart_count_layout).performClick();
                waitFor("the like", () -> ShadowToast.shownToastCount() > toasts);
            }
        }
        return liked;
    }

    /** The player view inside v, if any. */
    public static IjkVideoView player(View v) {
        if (v instanceof IjkVideoView) {
            return (IjkVideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            IjkVideoView p = player(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
