/*
 * Opens BaseWebActivity with url and title extras. Checks that the WebView loads the url with
 * JavaScript on and a JsAndJava bridge named stub. A title extra wins over the page title, while a
 * null one lets the page title show, and the back key steps back through history before closing.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrenor.video.activity.BaseWebActivity;
import com.syrenor.video.utils.JsAndJava;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTest {

    private static final String URL = "http://www.video-api.example/info/privacy.html";

    /**
     * A null title still puts the extra, with a null value, which the activity treats like no
     * title.
     */
    private static BaseWebActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", URL).putExtra("title", title);
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    private static void backKey(BaseWebActivity web) {
        // Both the down and the up event are sent, as a real key press does.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsTheUrlWithTheBridgeAndShowsTheTitleExtra() {
        BaseWebActivity web = open("协议");
        WebView webView = view(web, R.id.web);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("stub") instanceof JsAndJava);
        // The title callback is called by hand, because the shadow WebView loads no page.
        shadow.getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("协议", ((TextView) view(web, R.id.title)).getText().toString());

        BaseWebActivity untitled = open(null);
        WebView other = view(untitled, R.id.web);
        shadowOf(other).getWebChromeClient().onReceivedTitle(other, "Page");
        assertEquals("Page", ((TextView) view(untitled, R.id.title)).getText().toString());
        view(untitled, R.id.back).performClick();
        assertTrue(untitled.isFinishing());
    }

    @Test
    public void backKeyWalksTheHistoryThenCloses() {
        BaseWebActivity web = open("协议");
        ShadowWebView shadow = shadowOf((WebView) view(web, R.id.web));
        // setCanGoBack sets what canGoBack reports. While it is true, the back key calls goBack
        // and keeps the screen; once it is false, the count stays at 1 and the activity finishes.
        shadow.setCanGoBack(true);
        backKey(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        backKey(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
