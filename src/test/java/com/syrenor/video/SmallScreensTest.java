/*
 * Checks UnLockActivity's status-bar spacer and back button, and TestActivity's feed ad. It also
 * checks TikTokAdapter, driven through a RecyclerView set as a plain Activity's content. video
 * builds each row's VideoInfo, and assertBound binds one row before reading its views.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.video.activity.TestActivity;
import com.syrenor.video.activity.UnLockActivity;
import com.syrenor.video.adapter.TikTokAdapter;
import com.syrenor.video.bean.VideoInfo;
import com.syrenor.video.utils.AndroidUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmallScreensTest extends AppTest {

    @Test
    public void unlockShowsTheStatusBarSpacerAndBackCloses() {
        UnLockActivity unlock = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        View bar = view(unlock, R.id.virtual_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Checking for a positive height keeps the next equality from passing when both values are
        // 0.
        assertTrue(AndroidUtil.getStatusHeight() > 0);
        assertEquals(AndroidUtil.getStatusHeight(), bar.getLayoutParams().height);
        view(unlock, R.id.back).performClick();
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void adTestScreenShowsTheFirstFeedAd() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Idling runs the queued main-looper work, so the ad view is in the container before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = view(test, R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals("Ad 0 of 910902418", ((TextView) container.getChildAt(0)).getText().toString());
    }

    /**
     * setLike takes 1 or 0, and the like count is passed as a string.
     */
    private static VideoInfo video(String title, String count, int like, boolean pause) {
        VideoInfo v = new VideoInfo();
        v.setTitle(title);
        v.setLikeCount(count);
        v.setLike(like);
        v.setPause(pause);
        return v;
    }

    /**
     * The scroll and idle come first because findViewHolderForAdapterPosition gives null for a row
     * that is not laid out. heart is a drawable resource id, and pause is a View visibility
     * constant.
     */
    private static void assertBound(RecyclerView list, int position, String title, String count,
                                    int heart, int pause) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals(count, ((TextView) item.findViewById(R.id.count)).getText().toString());
        ImageView image = item.findViewById(R.id.heart);
        assertEquals(heart, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(pause, item.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void tikTokAdapterBindsItemsAndHandsOnTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        VideoInfo liked = video("湖面", "5", 1, true);
        VideoInfo other = video("小猫", "0", 0, false);
        TikTokAdapter adapter = new TikTokAdapter(activity, Arrays.asList(liked, other));
        List<Object> taps = new ArrayList<>();
        // Each tap appends its type and then its VideoInfo, so the list alternates the two.
        adapter.setOnTikTokItemListener((type, info) -> taps.addAll(Arrays.asList(type, info)));
        list.setAdapter(adapter);
        // Setting the list as content attaches it, so it is laid out and binds holders.
        activity.setContentView(list);

        assertBound(list, 0, "湖面", "5", R.mipmap.icon_heart_selected, View.VISIBLE);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        item.findViewById(R.id.heart).performClick();
        item.findViewById(R.id.pause).performClick();
        // A heart tap reports type 1 and a pause tap reports type 2, each with the row's own item.
        assertEquals(Arrays.asList(1, liked, 2, liked), taps);
        // A like of 0 shows the unselected heart, and a pause of false hides the pause view as
        // GONE, not INVISIBLE.
        assertBound(list, 1, "小猫", "0", R.mipmap.icon_heart_unselected, View.GONE);
    }
}
