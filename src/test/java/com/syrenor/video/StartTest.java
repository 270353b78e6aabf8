/*
 * Follows SplashActivity to MainActivity. When the API server answers, the ad config is saved, an
 * ad fills the splash container with the countdown hidden, and MainActivity starts after three
 * seconds of looper time. When http.proxyPort names port 1, no request gets through. The cached
 * config is then used, and a countdown from 4 either leads on or is skipped by a tap.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.activity.SplashActivity;
import com.syrenor.video.ad.AdConfig;
import com.syrenor.video.app.App;
import com.syrenor.video.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashAdEndsInMainScreen() {
        assertEquals("1.0.1", App.getInstance().getVersionName());
        assertEquals("2", App.getVersionCode());
        assertEquals("dev", App.getChannel());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup ad = view(splash, R.id.splash_container);
        waitFor("the splash ad", () -> ad.getChildCount() > 0);
        assertEquals(View.GONE, view(splash, R.id.cutdown).getVisibility());
        assertTrue(SharedPreferencesUtils.getString(AdConfig.SP_AD_CONFIG).contains("\"init\":1"));
        // nextStarted gives null because nothing has been started while the ad shows.
        assertNull(nextStarted(splash));

        // idleFor advances the looper clock and runs the delayed hand-over without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdConfigTheCountdownLeadsOnOrIsSkipped() {
        // A cached config is restored, but the countdown follows whenever the config can't be had:
        // here the proxy names a closed port.
        SharedPreferencesUtils.saveString(AdConfig.SP_AD_CONFIG, "{\"init\":1}");
        // The old port is restored in each finally block. The property must already be set, since
        // setProperty throws on a null value.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        SplashActivity splash;
        TextView cutdown;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            cutdown = view(splash, R.id.cutdown);
            // The lambda needs an effectively final variable, hence this copy.
            TextView shown = cutdown;
            waitFor("the countdown", () -> "跳过(4)".contentEquals(shown.getText()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(View.VISIBLE, cutdown.getVisibility());
        assertEquals(1, AdConfig.getAdPositionCfg().getInit());
        // Each looper second lowers the count by one, through 3, 2, 1 and 0, and nothing is
        // started yet.
        for (int n = 3; n >= 0; n--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("跳过(" + n + ")", cutdown.getText().toString());
            assertNull(nextStarted(splash));
        }
        // One more second after 0 starts MainActivity, five seconds after 4 was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Tapping the countdown goes at once.
        System.setProperty("http.proxyPort", "1");
        try {
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TextView skip = view(again, R.id.cutdown);
            waitFor("the countdown", () -> "跳过(4)".contentEquals(skip.getText()));
            // The tap starts MainActivity with no looper time advanced.
            skip.performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
