package com.syrenor.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.app.App;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
        long end = System.currentTimeMillis() + 10000;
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

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
