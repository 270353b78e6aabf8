/*
 * Drives VideoActivity over VideoManager's videos. A guest's heart tap starts LoginActivity. A
 * logged-in user then opens the first liked cell, toggles the like twice, swipes before a reply
 * arrives, pages on to load more and recreates the screen. assertShows checks that a page plays
 * its video and shows its texts, and tapHeart checks one tap's toast and icon.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.activity.VideoActivity;
import com.syrenor.video.bean.VideoInfo;
import com.syrenor.video.fragment.FragmentLike;
import com.syrenor.video.videomanager.VideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/** Job 6: the full-screen pager over VideoManager's videos, opened from the liked grid. */
public class VideoScreenTest extends AppTest {

    @Test
    public void likedCellOpensPlaysPagesAndLikes() {
        // As on a fresh start, VideoManager holds nothing yet.
        VideoManager.getInstance().getVideos().clear();
        ActivityController<VideoActivity> guest = Robolectric.buildActivity(VideoActivity.class).setup();
        view(guest.get(), R.id.heart_count_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(guest.get()).getComponent().getClassName());
        // The closed screen leaves VideoManager; the grid's loads below would reach it otherwise.
        guest.destroy();

        login("job6-video-screen", "Screen");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // likeInFeed returns the liked titles in order. The server lists likes newest first, so
        // the last one, index 9, heads the grid.
        List<String> liked = likeInFeed(main, 10);
        view(main, R.id.tab_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(FragmentLike.class.getName())
                .getView().findViewById(R.id.list);
        // Pages hold nine items, so ten likes give nine here and one on the next page.
        waitFor("the liked grid", () -> list.getAdapter().getItemCount() == 9);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(main);
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        // The -1 default makes an absent index extra fail the check.
        assertEquals(0, open.getIntExtra("index", -1));
        // The screen is built from the recorded intent by hand, since Robolectric records started
        // activities instead of launching them.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, open).setup();
        VideoActivity screen = controller.get();
        VideoInfo info = assertShows(screen, 0);
        assertEquals(liked.get(9), info.getTitle());
        TextView count = view(screen, R.id.heart_count_txt);
        // The video is already liked, so the first tap unlikes it and the count drops by one, and
        // the second tap restores it.
        int likes = Integer.parseInt(info.getLikeCount());
        tapHeart(screen, "取消点赞", R.mipmap.icon_heart_unselected);
        assertEquals(String.valueOf(likes - 1), count.getText());
        tapHeart(screen, "点赞成功", R.mipmap.icon_heart_selected);
        assertEquals(String.valueOf(likes), count.getText());

        // A reply that comes after a swipe changes the tapped video, not the one now showing.
        VerticalViewPager pager = view(screen, R.id.list1);
        // This tap unlikes video 0, and the pager moves to page 1 before the reply comes.
        view(screen, R.id.heart_count_layout).performClick();
        pager.setCurrentItem(1, false);
        String shown = count.getText().toString();
        waitFor("the late unlike", () -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, count.getText().toString());
        assertEquals(R.mipmap.icon_heart_selected, shadowOf(view(screen, R.id.heart_count_icon).getBackground()).getCreatedFromResId());
        assertEquals(0, info.getLike());
        // Page 8 is the last of the first nine, and showing it makes the screen load the next
        // page. The tenth video is the oldest like, liked.get(0).
        pager.setCurrentItem(8, false);
        waitFor("more liked videos", () -> pager.getAdapter().getCount() == 10);
        assertEquals(liked.get(0), VideoManager.getInstance().getVideos().get(9).getTitle());

        // A recreated screen (a rotation) keeps one video page, not two players over each other.
        controller.recreate();
        assertEquals(1, ((ViewGroup) view(controller.get(), R.id.container)).getChildCount());
        // The new instance plays index 0 again, the index its intent carries.
        assertShows(controller.get(), 0);
    }

    /**
     * Idles first so the current page is bound, then compares the player and the texts with the
     * VideoManager entry. A play state other than 3 fails.
     */
    private static VideoInfo assertShows(VideoActivity screen, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        VideoInfo info = VideoManager.getInstance().getVideos().get(index);
        IjkVideoView player = player(screen.getWindow().getDecorView());
        assertEquals(info.getVdUrl(), player.getUrl());
        assertEquals(3, player.getCurrentPlayState());
        assertEquals(info.getTitle(), ((TextView) view(screen, R.id.title)).getText());
        assertEquals(info.getLikeCount(), ((TextView) view(screen, R.id.heart_count_txt)).getText());
        return info;
    }

    private static void tapHeart(VideoActivity screen, String toast, int heart) {
        // Toasts are counted rather than compared by text, because the same text can show twice in
        // a row.
        int toasts = ShadowToast.shownToastCount();
        view(screen, R.id.heart_count_layout).performClick();
        waitFor("the like", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(heart, shadowOf(view(screen, R.id.heart_count_icon).getBackground()).getCreatedFromResId());
    }
}
