/*
 * Drives the home feed against the API server: opening it, swiping through pages until the next
 * page loads, pulling to refresh, and liking and unliking with the heart. Each test builds
 * MainActivity afresh in openFeed and idles the main looper until the first title shows; main and
 * pager are then shared by the helpers. The assertions fix the server's data: nine videos on the
 * first load and three more on the next.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.resource.Resource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class FeedTest extends AppTest {

    private MainActivity main;
    private VerticalViewPager pager;

    private void openFeed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = view(main, R.id.list1);
        TextView title = view(main, R.id.title);
        waitFor("the feed", () -> title.getText().length() > 0);
    }

    /**
     * Searches the pager's child pages, so it returns whichever page now holds the player, or null
     * if none does.
     */
    private IjkVideoView player() {
        return player(pager);
    }

    /** A swipe: the pager settles on the page over the frames a phone draws. */
    private void swipeTo(int page) {
        // A smooth setCurrentItem only starts the scroll; the loop advances the clock one 16 ms
        // frame at a time for 60 frames, about a second, and calls computeScroll so the scroller
        // moves and the pager settles on the page.
        pager.setCurrentItem(page);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private int heartRes() {
        // Reads which resource the heart icon's background was created from, so the selected and
        // unselected states can be told apart.
        return shadowOf(((ImageView) view(main, R.id.heart_count_icon)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstPagePlaysAndTheLastPageLoadsTheNext() {
        openFeed();
        // The first load must give nine pages, an unliked first video with 0 likes, and the player
        // set to v12.mp4 and in state 3.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("城市延时摄影", ((TextView) view(main, R.id.title)).getText().toString());
        assertEquals("0", ((TextView) view(main, R.id.heart_count_txt)).getText().toString());
        assertEquals(R.mipmap.icon_heart_unselected, heartRes());
        assertTrue(player().getUrl().endsWith("/v12.mp4"));
        assertEquals(3, player().getCurrentPlayState());
        // The ad layout holds exactly one ad view once the feed is open.
        assertEquals(1, ((ViewGroup) view(main, R.id.ad_layout)).getChildCount());

        // Swiping one page at a time reaches index 8, the last of the nine, which must load the
        // next page and grow the count from 9 to 12.
        for (int page = 1; page <= 8; page++) {
            swipeTo(page);
        }
        waitFor("the next page", () -> pager.getAdapter().getCount() == 12);
        // The pager stays on page 8 after the load, so its title and video are still those of the
        // ninth video.
        assertEquals("山路骑行", ((TextView) view(main, R.id.title)).getText().toString());
        assertTrue(player().getUrl().endsWith("/v04.mp4"));

        // A pull-to-refresh on the first page replaces the feed.
        pager.setCurrentItem(0, false);
        // The refresh listener is a private field of SwipeRefreshLayout, so the test reads
        // mListener by reflection and calls it as a pull would.
        SwipeRefreshLayout refresh = view(main, R.id.refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitFor("the refreshed feed", () -> pager.getAdapter().getCount() == 9);
        IjkVideoView refreshed = player();
        assertNotNull("no page holds the player", refreshed);
        // The player's parent page must be at index 0 in the adapter, so the refreshed first page
        // is the one holding it.
        assertEquals(0, pager.getAdapter().getItemPosition(refreshed.getParent()));
        assertTrue(refreshed.getUrl().endsWith("/v12.mp4"));
        assertEquals(3, refreshed.getCurrentPlayState());
    }

    @Test
    public void heartLikesAndUnlikesForALoggedInUser() throws Exception {
        openFeed();
        View heart = view(main, R.id.heart_count_layout);
        heart.performClick();
        // With no user signed in, the tap opens the login screen instead of liking.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        login("feed-liker", "Liker");
        TextView count = view(main, R.id.heart_count_txt);
        // Counts are compared with the value read before the tap, not with a fixed number.
        int before = Integer.parseInt(count.getText().toString());
        heart.performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertEquals(R.mipmap.icon_heart_selected, heartRes());
        heart.performClick();
        waitFor("the unlike", () -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), count.getText().toString());
        assertEquals(R.mipmap.icon_heart_unselected, heartRes());

        // A logged-in user's swipe is reported as a watch.
        pager.setCurrentItem(1);
        // The swipe's report is checked on the server: myInfo fetches the profile JSON directly
        // and the wait ends once its f2Number field reads 1.
        waitFor("the report", () -> myInfo().contains("\"f2Number\":\"1\""));

        // A reply that comes after a swipe changes the tapped video, not the one now showing.
        int onPage1 = Integer.parseInt(count.getText().toString());
        // The tap on page 1 is followed by a jump to page 2 before its reply arrives.
        heart.performClick();
        pager.setCurrentItem(2, false);
        String shown = count.getText().toString();
        waitFor("the late like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // shown was read right after the jump, so these checks prove the late reply left page 2's
        // count and icon as they were.
        assertEquals(shown, count.getText().toString());
        assertEquals(R.mipmap.icon_heart_unselected, heartRes());
        pager.setCurrentItem(1, false);
        // Back on page 1, the like from the earlier tap shows as one more and a selected heart.
        assertEquals(String.valueOf(onPage1 + 1), count.getText().toString());
        assertEquals(R.mipmap.icon_heart_selected, heartRes());
    }

    private static String myInfo() {
        // Fetches the profile with a plain URL connection, which goes through the same JVM proxy
        // as the app's requests.
        try (InputStream in = new URL(Resource.getFullUrl(Resource.URL_MINE_INFO)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so the waitFor that polls this fails the test
            // at once instead of timing out.
            throw new AssertionError(e);
        }
    }
}
