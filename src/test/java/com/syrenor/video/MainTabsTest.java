/*
 * Checks MainActivity's bottom tabs. Recommend opens first and is selected, and Like and Thanks
 * start LoginActivity until someone logs in. After login the tabs swap the visible fragment and
 * the colours. A second test sends the back key three times, waiting just over two seconds after
 * the first press, so only the third press finishes the activity.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenor.video.activity.LoginActivity;
import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.fragment.FragmentLike;
import com.syrenor.video.fragment.FragmentRecommand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class MainTabsTest extends AppTest {

    @Test
    public void recommendFirstAndOtherTabsNeedLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView like = view(main, R.id.tab_like);
        TextView recommand = view(main, R.id.tab_recommand);
        TextView thanks = view(main, R.id.tab_thanks);
        int selected = main.getResources().getColor(R.color.tab_selected);
        // Reading the expected colours from resources keeps the test valid if the palette values
        // change.
        int unselected = main.getResources().getColor(R.color.tab_unselected);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FragmentRecommand);
        assertEquals(selected, recommand.getCurrentTextColor());
        assertEquals(unselected, like.getCurrentTextColor());

        like.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        thanks.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // A refused tab leaves the selection where it was.
        assertEquals(selected, recommand.getCurrentTextColor());

        login("tabs-user", "Tabs");
        like.performClick();
        // Fragment transactions run later on the main looper, so idling it here lets the Like
        // fragment appear before isVisible is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, like.getCurrentTextColor());
        assertEquals(unselected, recommand.getCurrentTextColor());
        // The fragment is found under its class name as tag; any other tag would give null and a
        // NullPointerException below.
        FragmentLike fragmentLike = (FragmentLike) main.getSupportFragmentManager()
                .findFragmentByTag(FragmentLike.class.getName());
        assertTrue(fragmentLike.isVisible());
        recommand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance is checked, so this holds whether the tab switch hides FragmentLike or
        // removes it.
        assertFalse(fragmentLike.isVisible());
        assertEquals(selected, recommand.getCurrentTextColor());

        // A recreated screen (a rotation) shows one Recommend tab, not the old tabs under a new one.
        like.performClick();
        // recreate builds a new activity instance, so from here on controller.get() must be used,
        // not main or the old tab views.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = view(controller.get(), R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(selected, ((TextView) view(controller.get(), R.id.tab_recommand)).getCurrentTextColor());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again;
        // this is a real wait that lengthens the test.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // This press comes soon after the previous one, inside the window, so the activity
        // finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
