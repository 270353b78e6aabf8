package com.syrenor.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: does the host's part as a phone would. Robolectric creates App from the manifest and
 * starts the launcher activity; the main looper runs until the feed's first page is shown.
 * Run with: mvn -q test -Dtest=Launch
 */
public class Launch extends AppTest {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView cutdown = view(splash, R.id.cutdown);
        ViewGroup ad = view(splash, R.id.splash_container);
        waitFor("the ad config", () -> cutdown.getText().length() > 2 || ad.getChildCount() > 0);
        StringBuilder shown = new StringBuilder(ad.getChildCount() > 0 ? "a splash ad" : "");
        Intent next;
        while ((next = nextStarted(splash)) == null) {
            if (cutdown.getVisibility() == View.VISIBLE) {
                shown.append(cutdown.getText()).append(' ');
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Splash: " + shown.toString().trim());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView title = view(main, R.id.title);
        TextView count = view(main, R.id.heart_count_txt);
        waitFor("the feed", () -> title.getText().length() > 0);
        System.out.println("Tabs: " + ((TextView) view(main, R.id.tab_like)).getText() + " | "
                + ((TextView) view(main, R.id.tab_recommand)).getText() + " | "
                + ((TextView) view(main, R.id.tab_thanks)).getText());
        System.out.println("Playing: " + title.getText() + " (" + count.getText() + " likes)");
    }
}
