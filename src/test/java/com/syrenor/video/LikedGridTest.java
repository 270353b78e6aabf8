/*
 * Checks the Like tab's grid after liking ten videos through the feed: a first page of nine shown
 * newest first, a next page of one on scrolling, an empty page past the end, a refresh, and a
 * second MainActivity that loads its own grid once the first is destroyed.
 */
package com.syrenor.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.adapter.LikeAdapter;
import com.syrenor.video.videomanager.VideoManager;
import com.syrenor.video.fragment.FragmentLike;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 5: the Like tab's grid of liked videos, its paging, refresh and banner. */
public class LikedGridTest extends AppTest {

    @Test
    public void gridPagesRefreshesAndShowsBanner() {
        login("job5-liked-grid", "Grid");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Ten likes fill one page of nine and leave one for the second page.
        List<String> liked = likeInFeed(main, 10);
        view(main, R.id.tab_like).performClick();
        // Idling lets the tab switch's fragment transaction run before the fragment is looked up
        // by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        View like = main.getSupportFragmentManager().findFragmentByTag(FragmentLike.class.getName()).getView();
        RecyclerView list = like.findViewById(R.id.list);
        LikeAdapter adapter = (LikeAdapter) list.getAdapter();
        waitFor("the first page", () -> adapter.getItemCount() == 9);
        // Three columns, so the nine items fill three rows.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 9; i++) {
            // Position i holds liked[9 - i]: position 0 is the tenth like, the last one made, so
            // the grid is newest first.
            assertEquals(liked.get(9 - i), adapter.getDatas().get(i).getTitle());
        }
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView heart = cell.findViewById(R.id.icon_like);
        // Each cell of a liked video shows the selected heart and the video's own like count.
        assertEquals(R.mipmap.icon_recommend_heart_selected, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(adapter.getDatas().get(0).getLikeCount(), ((TextView) cell.findViewById(R.id.count)).getText());
        FrameLayout ad = like.findViewById(R.id.ad_layout);
        assertEquals("Ad 0 of YOUR_AD_CODE_ID", ((TextView) ad.findViewById(R.id.tv_native_ad_title)).getText());

        // Records the last inserted range, to show the next page is appended as a range insert at
        // the end.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // Scrolling far past the end shows the last item and triggers the next page.
        list.scrollBy(0, 10000);
        // A second scroll at the bottom before the reply asks for nothing more.
        list.scrollBy(0, -30);
        // This downward scroll shows the last item again while the item count is still 9.
        list.scrollBy(0, 30);
        waitFor("the next page", () -> adapter.getItemCount() == 10);
        // The appended item is liked[0], the oldest like, at position 9 after the nine newer ones.
        assertEquals(liked.get(0), adapter.getDatas().get(9).getTitle());
        assertArrayEquals(new int[] {9, 1}, inserted);

        // Past the end the server answers an empty list: no listener runs, so no new banner either.
        View banner = ad.getChildAt(0);
        // Nothing should change, so the wait just lets half a second of wall time pass while
        // idling the looper, then checks the count and banner.
        list.scrollBy(0, 10000);
        long end = System.currentTimeMillis() + 500;
        waitFor("the empty page", () -> System.currentTimeMillis() > end);
        assertEquals(10, adapter.getItemCount());
        // assertSame on the child proves the banner view was kept, not replaced.
        assertSame(banner, ad.getChildAt(0));

        // The refresh is again triggered through the private listener, and must bring back the
        // first page of nine with the newest like first.
        SwipeRefreshLayout refresh = like.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitFor("the refreshed page", () -> adapter.getItemCount() == 9);
        assertEquals(liked.get(9), adapter.getDatas().get(0).getTitle());
        // VideoManager's list, which the video screen opens at a cell's index, is replaced too.
        assertEquals(adapter.getDatas(), VideoManager.getInstance().getVideos());

        // A closed grid leaves VideoManager, and the next screen's loads reach only its own grid.
        controller.destroy();
        // The new activity builds a new grid, and the wait passes only once that grid itself gets
        // its nine items.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(again, R.id.tab_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list2 = again.getSupportFragmentManager().findFragmentByTag(FragmentLike.class.getName())
                .getView().findViewById(R.id.list);
        waitFor("the grid again", () -> list2.getAdapter().getItemCount() == 9);
    }
}
