/*
 * Logs in, opens the Thanks tab and checks the profile header and its counters, the web pages its
 * entries open and the paging of the ad list. opens checks the BaseWebActivity intent that one
 * click starts, and texts joins several labels so that one assertion covers the whole grid.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.syrenor.video.activity.BaseWebActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.adapter.ThanksAdsAdapter;
import com.syrenor.video.fragment.FragmentThanks;
import com.syrenor.video.widgets.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 9: the Thanks tab's profile header, its entries and the feed-ad list. */
public class ProfileTest extends AppTest {

    private static final String SITE = "http://www.video-api.example";

    @Test
    public void profileFillsHeaderOpensPagesAndPagesAds() {
        login("job9-profile", "Nick");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        view(main, R.id.tab_thanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View thanks = main.getSupportFragmentManager().findFragmentByTag(FragmentThanks.class.getName()).getView();
        TextView nickname = thanks.findViewById(R.id.nickname);
        // The header fills in only after the profile request returns, hence the wait.
        waitFor("the profile", () -> nickname.getText().toString().equals("Nick(普通用户)"));
        // The figures 0, 0, 0 and 1 are a new user's: the server counts whole days since sign-up
        // plus one, so the first day gives 0 + 1.
        assertEquals("0 喜欢的视频 0 观看次数 0 看过的视频 1 加入天数 帮助中心 意见反馈 关于我们", texts(thanks,
                R.id.grid_1_t, R.id.grid_1_b, R.id.grid_2_t, R.id.grid_2_b, R.id.grid_3_t, R.id.grid_3_b,
                R.id.grid_4_t, R.id.grid_4_b, R.id.fun_1_txt, R.id.fun_2_txt, R.id.fun_3_txt));

        opens(main, thanks, R.id.avatar, SITE + "/user/h5/avatar.html", "");
        opens(main, thanks, R.id.message, SITE + "/user/h5/msg.html", "消息");
        opens(main, thanks, R.id.fun_1_layout, SITE + "/info/help.html", "帮助中心");
        opens(main, thanks, R.id.fun_2_layout, SITE + "/info/feedback.html", "意见反馈");
        opens(main, thanks, R.id.fun_3_layout, SITE + "/info/about.html", "关于我们");

        LoadMoreListView list = thanks.findViewById(R.id.ad_list);
        // ListView wraps its adapter when header or footer views exist, and getWrappedAdapter
        // reaches the ThanksAdsAdapter.
        ThanksAdsAdapter ads = (ThanksAdsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 3; i++) {
            TextView row = ads.getView(i, null, list).findViewById(R.id.nickname);
            assertEquals("Ad " + i + " of YOUR_FEED_AD_CODE_ID", row.getText());
        }
        int count = ads.getCount();
        // Two end-of-list reports before the looper runs add only three rows, so no second load
        // starts while one is pending.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScroll(list, 0, list.getCount(), list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 3, ads.getCount());
        // Once that load is done, one more end-of-list scroll adds three more rows, giving count +
        // 6.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 6, ads.getCount());

        controller.pause().resume();
        assertEquals("Nick", nickname.getText().toString());
    }

    /**
     * If the click started nothing, the intent is null and this fails with a NullPointerException
     * rather than an assertion message.
     */
    private static void opens(MainActivity main, View thanks, int id, String url, String title) {
        thanks.findViewById(id).performClick();
        Intent page = nextStarted(main);
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(title, page.getStringExtra("title"));
    }

    /**
     * A space goes before a text only once the builder is non-empty, so an empty first text also
     * drops the space before the second.
     */
    private static String texts(View thanks, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) thanks.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
