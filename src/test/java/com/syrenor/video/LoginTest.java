/*
 * Covers WeChat sign-in through the login screen: a successful login keeps the token and user in
 * App and in the "config" preferences and restores them when App is created again, a failure
 * without a WeChat account saves nothing, and the agreement and no-login buttons open the licence
 * page and close the screen.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syrenor.video.activity.BaseWebActivity;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.app.App;
import com.syrenor.video.resource.Resource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private static String saved() {
        // Reads the same preferences file and key the app writes the user to, so tests check what
        // was persisted and not only App's statics.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).getString("userInfo", "");
    }

    @Test
    public void signsInKeepsTheUserAndRestoresItOnTheNextStart() {
        // A nickname with a space and an ampersand checks that it comes back from the server
        // unchanged.
        login("wx-login-a", "小 明&小红");
        String token = App.getToken();
        String userid = App.getUserInfo().getUserid();
        assertFalse(token.isEmpty());
        assertFalse(userid.isEmpty());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().contains(token));

        // Clearing the statics and then calling onCreate again acts as a fresh start, so the
        // token, user id and nickname must come back from preferences.
        App.setUserInfo(null);
        App.setToken(null);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(token, App.getToken());
        assertEquals(userid, App.getUserInfo().getUserid());
        assertEquals("小 明&小红", App.getUserInfo().getNickname());

        // Logging in again with the same openid must give the same userid, not a new account.
        login("wx-login-a", "小 明&小红");
        assertEquals(userid, App.getUserInfo().getUserid());

        // the profile shows the nickname the server keeps
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.tab_thanks).performClick();
        // The nickname view may not exist yet, so null is checked first; the text ends with a
        // parenthesis once the server's role label has been appended.
        waitFor("the profile", () -> view(main, R.id.nickname) != null
                && ((TextView) view(main, R.id.nickname)).getText().toString().endsWith(")"));
        assertEquals("小 明&小红(普通用户)", ((TextView) view(main, R.id.nickname)).getText().toString());
    }

    @Test
    public void withoutWeixinTheErrorShowsAndNothingIsSaved() {
        // No WeChat account is installed here, since AppTest's @After clears it after each test,
        // so the login fails.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertNull(App.getUserInfo());
        // After a failed login the token reads as an empty string while the user stays null, and
        // the screen stays open.
        assertEquals("", App.getToken());
        assertEquals("", saved());
        assertFalse(login.isFinishing());
    }

    @Test
    public void noLoginClosesAndTheAgreementOpensTheLicence() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.agreement).performClick();
        Intent web = nextStarted(login);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The agreement passes the licence URL to the web screen under the "url" extra.
        assertEquals(Resource.URL_PROTOCOL, web.getStringExtra("url"));
        view(login, R.id.no_login).performClick();
        assertTrue(login.isFinishing());
    }
}
