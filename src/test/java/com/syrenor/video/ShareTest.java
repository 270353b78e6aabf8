package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syrenor.video.activity.MainActivity;
import com.syrenor.video.fragment.FragmentThanks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 10: the profile's share dialog hands both WeChat targets to the real WeChat SDK. WeChat is
 * not installed here, so the SDK refuses each request with an error log, and that log is the only
 * trace of the request it leaves (no activity, broadcast or service is started).
 */
public class ShareTest extends AppTest {

    @Test
    public void shareDialogSendsBothTargetsToWeChatSdk() {
        login("job10-share", "Sharer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.tab_thanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View thanks = main.getSupportFragmentManager().findFragmentByTag(FragmentThanks.class.getName()).getView();
        TextView nickname = thanks.findViewById(R.id.nickname);
        waitFor("the profile", () -> nickname.getText().toString().contains("("));
        thanks.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("http://www.video-api.example/user/h5/share.html", dialog.getArguments().getString("url"));

        for (int target : new int[]{R.id.weixin_layout, R.id.weixin_circle_layout}) {
            ShadowLog.clear();
            dialog.getDialog().findViewById(target).performClick();
            assertEquals(1, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").size());
            ShadowLog.LogItem refused = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0);
            assertEquals(Log.ERROR, refused.type);
            assertEquals("sendReq failed for wechat app signature check failed", refused.msg);
        }
    }
}
