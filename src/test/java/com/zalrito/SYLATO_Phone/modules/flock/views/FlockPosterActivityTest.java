package com.zalrito.SYLATO_Phone.modules.flock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.flock.FlockShareFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 38: the flock share sheet's poster item opens the poster screen, which renders the flock's
 * 9:16 poster and offers it to WeChat friends or Moments (the WeChat client is a stand-in that
 * logs what it was handed).
 */
@RunWith(RobolectricTestRunner.class)
public class FlockPosterActivityTest {
    @Before
    public void fresh() {
        FreshAppState.reset();
    }

    @After
    public void drop() {
        FreshAppState.reset();
    }

    /** What the flock header hands its share sheet (FlockHeaderController.showShareDialog). */
    private static Bundle shareParams() {
        FlockPosterModel poster = new Gson().fromJson(
                "{\"share_poster_show\":\"Y\",\"poster_desc\":\"River news every day\"}", FlockPosterModel.class);
        poster.setFlockTitle("River news");
        Bundle params = new ShareParams().setTopicPk("1001").setTitle("River news")
                .setShareUrl("http://127.0.0.1:9/flock/1001").setShowPoster(true).toBundle();
        params.putParcelable("KEY_SHARE_POSTER_MODEL", poster);
        return params;
    }

    @Test
    public void posterIsRenderedAndOfferedToWeChat() {
        AppCompatActivity flock = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlockShareFragment sheet = FlockShareFragment.newInstance(shareParams());
        sheet.show(flock.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(sheet.getDialog().findViewById(R.id.share_poster));
        Intent next = shadowOf(flock).getNextStartedActivity();
        assertEquals(FlockPosterActivity.class.getName(), next.getComponent().getClassName());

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
