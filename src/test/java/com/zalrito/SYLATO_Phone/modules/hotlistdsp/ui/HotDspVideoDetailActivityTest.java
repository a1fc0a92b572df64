package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * DSP video detail: an in-feed video ad opens its detail screen, which plays the ad's
 * video natively above the advertiser's page and, on closing, hands the playback state back to
 * the feed. (Ad services are stand-ins; the ad item here is what the feed's server answer carries.)
 */
@RunWith(RobolectricTestRunner.class)
public class HotDspVideoDetailActivityTest {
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

    /** An in-feed ad item with a video and a "more" button that opens a web page (as the feed's DSP item carries it). */
    private ArticleModel videoAd() throws Exception {
        ArticleModel ad = new ArticleModel();
        ad.fillWithJSONObject(new JSONObject("{\"pk\":\"ad9\",\"title\":\"Electric bikes\",\"special_info\":{\"embed_video\":{"
                + "\"video_type\":\"mp4\",\"video_url\":\"" + server.base + "/videos/clip.mp4\",\"video_size\":\"1.78\","
                + "\"detail_button\":{\"lable_text\":\"More\",\"open_info\":{\"type\":\"web\",\"web\":{\"url\":\"http://127.0.0.1:9/web/bike.html\"}}}}}}"));
        return ad;
    }

    @Test
    public void detailPlaysTheVideoOverTheAdvertisersPage() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        HotDspVideoDetailActivity.launch(feed, videoAd(), 0, false, true, false, false);
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(HotDspVideoDetailActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<HotDspVideoDetailActivity> screen = Robolectric.buildActivity(HotDspVideoDetailActivity.class, next).setup();
        HotDspVideoDetailActivity detail = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = detail.findViewById(R.id.dsp_detail_web_view);
        assertEquals("http://127.0.0.1:9/web/bike.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(UiWait.text(detail.getWindow().getDecorView(), "Electric bikes") != null);
        PlayVideoView video = detail.findViewById(R.id.hot_dsp_video_view);
        assertTrue("native player for an mp4", video.getPresenter() instanceof PlayNativeVideoPresenter);
        assertEquals("playing (the controller reports play)", 2, video.getPresenter().getPlayerStatus());

        // The page's title starts right under the video (the spacer lies under the player, not between them).
        View title = detail.findViewById(R.id.dsp_detail_title);
        int[] at = new int[2];
        int[] player = new int[2];
        assertTrue("the title right under the video", UiWait.until(() -> {
            title.getLocationInWindow(at);
            video.getLocationInWindow(player);
            return at[1] == player[1] + video.getHeight();
        }));
        android.widget.ImageView back = detail.findViewById(R.id.dsp_back_btn);
        assertTrue("the back button has its picture", back.getDrawable() != null);

        // Once the video plays, a tap on it brings its controller up; its full-screen control asks for landscape, and
        // once the window turns (as the system turns it) the video fills it alone; a second press returns to the page.
        assertTrue(UiWait.until(() -> !video.findViewById(R.id.play_video_shutter2).isShown()));
        String inPage = video.getWidth() + "x" + video.getHeight();
        View window = detail.getWindow().getDecorView();
        View bar = video.findViewById(R.id.play_video_controller);
        for (String turn : new String[] {"+land", "+port"}) {
            if (!bar.isShown()) {
                Touch.tap(video); // up while the clip plays (it stays up once the short clip has ended)
            }
            Touch.tap(bar.findViewById(R.id.controller_fullscreen_action));
            assertEquals("turns to " + turn, turn.equals("+land") ? 0 : 1, detail.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers(turn);
            screen.configurationChange();
            assertSame("the screen is kept across the turn, not rebuilt in its page layout", detail, screen.get());
            boolean full = turn.equals("+land");
            assertTrue(UiWait.until(() -> window.getWidth() > window.getHeight() == full));
            assertEquals(full ? "the video fills the window" : "back in its place",
                    full ? window.getWidth() + "x" + window.getHeight() : inPage, video.getWidth() + "x" + video.getHeight());
            assertEquals("title, page, back shown", !full + " " + !full + " " + !full,
                    title.isShown() + " " + detail.findViewById(R.id.dsp_detail_web_scroll).isShown() + " " + back.isShown());
        }
        Touch.tap(back);
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("ad9", result.getStringExtra("video_id"));
    }

    @Test
    public void closingAfterTheClipHasEndedTellsTheFeedItEnded() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        HotDspVideoDetailActivity.launch(feed, videoAd(), 0, false, true, false, false);
        HotDspVideoDetailActivity detail = Robolectric.buildActivity(HotDspVideoDetailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        PlayVideoView video = detail.findViewById(R.id.hot_dsp_video_view);
        // The short clip plays to its end, where the player shows its replay button.
        assertTrue("the clip ends", UiWait.until(() -> video.findViewById(R.id.shutter_replay).isShown()));
        Touch.tap(detail.findViewById(R.id.dsp_back_btn));
        assertTrue(detail.isFinishing());
        assertTrue("the feed hears the clip ended", shadowOf(detail).getResultIntent().getBooleanExtra("playEnd", false));
    }
}
