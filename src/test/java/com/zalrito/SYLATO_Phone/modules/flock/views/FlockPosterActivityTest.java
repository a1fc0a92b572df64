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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.flock.FlockActivityTest;
import com.zalrito.SYLATO_Phone.flock.FlockShareFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The flock page's share button opens its share sheet, which offers the server's poster; the poster item
 * opens the poster screen, which renders the flock's 9:16 poster and offers it to WeChat friends or Moments (the
 * WeChat client is a stand-in that logs what it was handed). The poster's card lists the flock's first posts and its
 * footer the QR code of the flock's share address (drawn for real: native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlockPosterActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void fresh() {
        FreshAppState.reset();
        // Glide's source pool as a one-core phone has it (one thread), where the poster's own picture loads run too.
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(1).build()));
    }

    @After
    public void drop() {
        FreshAppState.reset();
        Glide.tearDown();
    }

    /**
     * The flock's page shows its share button (the server's intro_info), which opens the share sheet; its poster
     * item is tapped. Gives the screen that the tap starts.
     */
    private Intent posterItemTapped() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlockActivity flock = FlockActivityTest.open(server, caller, "1001");
        View share = flock.findViewById(R.id.flock_tool_bar_share_btn);
        assertTrue(UiWait.until(() -> share.isShown() && share.getWidth() > 0));
        Touch.tap(share);
        shadowOf(Looper.getMainLooper()).idle();
        FlockShareFragment sheet = (FlockShareFragment) flock.getSupportFragmentManager().findFragmentByTag("FeatureShareFragment");
        Touch.tap(sheet.getDialog().findViewById(R.id.share_poster));
        return shadowOf(flock).getNextStartedActivity();
    }

    @Test
    public void posterIsRenderedAndOfferedToWeChat() {
        Intent next = posterItemTapped();
        assertEquals(FlockPosterActivity.class.getName(), next.getComponent().getClassName());
        // The poster is drawn over the flock's picture (its white title would otherwise stand on white).
        FlockPosterModel model = next.getParcelableExtra("KEY_SHARE_POSTER_MODEL");
        assertTrue(model.getFlockLogo().endsWith(".png"));
        assertNotNull("the poster's card lists the flock's posts", model.getPosterData());
        assertEquals("the card lists the flock's newest post first", "City opens new river park", model.getPosterData().get(0).getTitle());

        FlockPosterActivity posterScreen = Robolectric.buildActivity(FlockPosterActivity.class, next).setup().get();
        assertTrue("poster rendered, share sheet up", UiWait.until(() ->
                posterScreen.getSupportFragmentManager().findFragmentByTag("Poster_share_menu") != null));
        Bitmap rendered = ((BitmapDrawable) ((ImageView) posterScreen.findViewById(R.id.poster_image)).getDrawable()).getBitmap();
        assertEquals("a 9:16 portrait poster", 16 * rendered.getWidth() / 9, rendered.getHeight(), 2);
        int w = rendered.getWidth(), h = rendered.getHeight();
        assertTrue("the white card shows its posts (their names and titles: dark text)", dark(rendered, w / 4, h * 42 / 100, w * 6 / 10, h * 8 / 10, 0x60) > 100);
        assertTrue("the white footer shows the QR code (black modules)", dark(rendered, w * 7 / 10, h * 84 / 100, w, h, 0x20) > 100);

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

    @Test
    public void posterIsRenderedWhenAnAuthorLogoFailsToLoad() {
        Intent next = posterItemTapped();
        // The first post's author picture is gone from the server (404): its logo bitmap is null.
        FlockPosterModel model = next.getParcelableExtra("KEY_SHARE_POSTER_MODEL");
        model.getPosterData().get(0).getAuthorInfoModel().getLogo().setUrl(server.base + "/images/no-such-author.png");

        FlockPosterActivity posterScreen = Robolectric.buildActivity(FlockPosterActivity.class, next).setup().get();
        assertTrue("poster rendered without that logo, share sheet up", UiWait.until(() ->
                posterScreen.getSupportFragmentManager().findFragmentByTag("Poster_share_menu") != null));
    }

    /** How many pixels of the area [x0,x1)x[y0,y1) are dark: red, green and blue each at most max. */
    private static int dark(Bitmap b, int x0, int y0, int x1, int y1, int max) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = b.getPixel(x, y);
                n += Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) <= max ? 1 : 0;
            }
        }
        return n;
    }
}
