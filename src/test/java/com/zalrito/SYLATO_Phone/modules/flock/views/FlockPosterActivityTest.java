package com.zalrito.SYLATO_Phone.modules.flock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.flock.FlockShareFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;

import app.channel3.ChannelOpener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 38: the flock page's share button opens its share sheet, which offers the server's poster; the poster item
 * opens the poster screen, which renders the flock's 9:16 poster and offers it to WeChat friends or Moments (the
 * WeChat client is a stand-in that logs what it was handed).
 */
@RunWith(RobolectricTestRunner.class)
public class FlockPosterActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void fresh() {
        FreshAppState.reset();
    }

    @After
    public void drop() {
        FreshAppState.reset();
    }

    @Test
    public void posterIsRenderedAndOfferedToWeChat() {
        // The flock's page shows its share button (the server's intro_info), which opens the share sheet.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setType("flock");
        channel.setApi_url(server.base + "/flock.php?app_id=1001");
        ChannelOpener.openFlockChannel(caller, channel, "");
        FlockActivity flock = Robolectric.buildActivity(FlockActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View share = flock.findViewById(R.id.flock_tool_bar_share_btn);
        assertTrue(UiWait.until(() -> share.isShown() && share.getWidth() > 0));
        Touch.tap(share);
        shadowOf(Looper.getMainLooper()).idle();
        FlockShareFragment sheet = (FlockShareFragment) flock.getSupportFragmentManager().findFragmentByTag("FeatureShareFragment");
        Touch.tap(sheet.getDialog().findViewById(R.id.share_poster));
        Intent next = shadowOf(flock).getNextStartedActivity();
        assertEquals(FlockPosterActivity.class.getName(), next.getComponent().getClassName());
        // The poster is drawn over the flock's picture (its white title would otherwise stand on white).
        assertTrue(((FlockPosterModel) next.getParcelableExtra("KEY_SHARE_POSTER_MODEL")).getFlockLogo().endsWith(".png"));

        FlockPosterActivity posterScreen = Robolectric.buildActivity(FlockPosterActivity.class, next).setup().get();
        assertTrue("poster rendered, share sheet up", UiWait.until(() ->
                posterScreen.getSupportFragmentManager().findFragmentByTag("Poster_share_menu") != null));
        Bitmap rendered = ((BitmapDrawable) ((ImageView) posterScreen.findViewById(R.id.poster_image)).getDrawable()).getBitmap();
        assertEquals("a 9:16 portrait poster", 16 * rendered.getWidth() / 9, rendered.getHeight(), 2);

        DialogFragment menu = (DialogFragment) posterScreen.getSupportFragmentManager().findFragmentByTag("Poster_share_menu");
        View decor = menu.getDialog().getWindow().getDecorView();
        assertNotNull(UiWait.text(decor, "Moments"));
        assertNull("the poster sheet leaves Weibo out", UiWait.text(decor, "Weibo"));
        Touch.tap(menu.getDialog().findViewById(R.id.share_wechat));
        boolean handedToWeChat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallbackRegistry")) {
            handedToWeChat |= item.msg.endsWith(": image");
        }
        assertTrue("the poster image went to the WeChat client (a stand-in here)", handedToWeChat);
    }
}
