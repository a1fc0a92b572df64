package com.zalrito.SYLATO_Phone.view.boxview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.hot.VideoTabFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivityTest;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixVideoItemView;

import app.channel2.AppStyleLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The home screen (BoxViewActivity) shows its bottom tabs with the news tab's page, a tab
 * switches the page, and the toolbar's subscribe action opens the channel library.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxViewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void homeShowsTabsSwitchesPagesAndOpensTheChannelLibrary() {
        BoxViewActivity home = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        View root = home.getWindow().getDecorView();
        View tabs = home.findViewById(R.id.fragment_tab);
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(tabs, "Video") != null));
        assertNotNull(UiWait.text(tabs, "Discover"));
        assertTrue(shown(home, "TAG_BOXVIEW") instanceof NewsIntegrationFragment);

        // The subscribe action of the news tab's toolbar opens the channel library.
        SylatoToolbar toolbar = home.findViewById(R.id.content_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_subscribe).isVisible());
        Touch.tap(home.findViewById(R.id.action_subscribe));
        UiWait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent library = shadowOf(home).getNextStartedActivity();
        assertNotNull(library);
        assertEquals(ChannelListActivity.class.getName(), library.getComponent().getClassName());

        // The video tab replaces the news page with the video page.
        TextView video = UiWait.text(tabs, "Video");
        Touch.tap((View) video.getParent().getParent());
        assertTrue(UiWait.until(() -> shown(home, "TAG_VIDEO") instanceof VideoTabFragment));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAG_BOXVIEW").isHidden());
    }

    /** The video tab's strip holds the channels of the app style's short_video tabs, whose video rows and reader play. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoTabShowsTheServersVideoChannels() {
        AppStyleLoader styles = new AppStyleLoader(RuntimeEnvironment.getApplication());
        styles.saveAppStyle(styles.fetchAppStyle());
        ActivityController<BoxViewActivity> screen = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().windowFocusChanged(true);
        BoxViewActivity home = screen.get();
        View tabs = home.findViewById(R.id.fragment_tab);
        assertTrue(UiWait.until(() -> UiWait.text(tabs, "Video") != null));
        Touch.tap((View) UiWait.text(tabs, "Video").getParent().getParent());
        assertTrue(UiWait.until(() -> shown(home, "TAG_VIDEO") instanceof VideoTabFragment));
        TabLayout strip = home.findViewById(R.id.video_sliding_tab);
        assertTrue(UiWait.until(() -> strip.getTabCount() == 2));
        assertEquals("Life", String.valueOf(strip.getTabAt(0).getText()));
        assertEquals("Sports", String.valueOf(strip.getTabAt(1).getText()));
        // With the channels in the strip the toolbar has no title, and its logo slot draws nothing.
        SylatoToolbar toolbar = home.findViewById(R.id.content_toolbar);
        ImageView logo = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            logo = child instanceof ImageView && ((ImageView) child).getDrawable() == toolbar.getLogo() ? (ImageView) child : logo;
        }
        assertNotNull(logo);
        Bitmap drawn = Bitmap.createBitmap(Math.max(1, logo.getWidth()), Math.max(1, logo.getHeight()), Bitmap.Config.ARGB_8888);
        logo.draw(new Canvas(drawn));
        assertEquals("nothing shows in the title", 0, Color.alpha(drawn.getPixel(0, 0)));

        // The first channel lists its video items; on Wi-Fi a tap on a row's player (its cover) plays the row's clip.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoTabFragment video = (VideoTabFragment) shown(home, "TAG_VIDEO");
        assertTrue(UiWait.until(() -> video.getCurrentFragment().getView() != null
                && UiWait.find(video.getCurrentFragment().getView(), AlveRixVideoItemView.class) != null));
        AlveRixVideoItemView row = UiWait.find(video.getCurrentFragment().getView(), AlveRixVideoItemView.class);
        // The row's cover fills its player, under the player's controls (not stacked below it).
        View cover = row.findViewById(R.id.shutter_preview);
        assertTrue(cover.isShown());
        assertEquals(row.getVideoView().getWidth(), cover.getWidth());
        assertEquals(row.getVideoView().getHeight(), cover.getHeight());
        assertFalse("only the player's own controller is over it", row.findViewById(R.id.stack_video_controller).isShown());
        Touch.tap(row.findViewById(R.id.play_video_shutter2));
        assertTrue("the row plays", row.getVideoView().getPlayerStatus() > 0);
        // A tap on the playing video brings its controller up; its full-screen control asks for landscape and hides
        // the bars, and once the window turns (as the system turns it) the video spans it; the back key returns as a
        // second press does (the player's own state too: the control then enters full screen again), and so does a press.
        View clip = row.getVideoView();
        View window = home.getWindow().getDecorView();
        assertTrue(UiWait.until(() -> !clip.findViewById(R.id.play_video_shutter2).isShown()));
        String inPage = row.getTop() + " " + clip.getWidth() + "x" + clip.getHeight();
        for (String turn : new String[] {"+land", "back", "+land", "+port"}) {
            if (turn.equals("back")) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                turn = "+port";
            } else {
                Touch.tap(clip);
                Touch.tap(clip.findViewById(R.id.ads_controller_fullscreen_iv));
            }
            assertEquals("turns to " + turn, turn.equals("+land") ? 0 : 1, home.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers(turn);
            screen.configurationChange();
            boolean land = turn.equals("+land");
            assertTrue(UiWait.until(() -> window.getWidth() > window.getHeight() == land));
            // In full screen the list holds the video's row still; back in the page it scrolls again.
            assertTrue("bars, strip and list on", UiWait.until(() -> (!land ? "true true true true"
                    : "false false false false").equals(toolbar.isShown() + " " + tabs.isShown() + " " + strip.isShown()
                    + " " + ((View) row.getParent()).isEnabled())));
            if (turn.equals("+land")) {
                int[] at = new int[2];
                int[] list = new int[2];
                clip.getLocationInWindow(at);
                ((View) row.getParent()).getLocationInWindow(list);
                assertEquals("the video fills the window from the list's top", "0," + list[1] + " " + window.getWidth()
                        + "x" + window.getHeight(), at[0] + "," + at[1] + " " + clip.getWidth() + "x" + clip.getHeight());
            } else {
                assertEquals("back in its place", inPage, row.getTop() + " " + clip.getWidth() + "x" + clip.getHeight());
            }
        }
        screen.windowFocusChanged(false);
        // The row opens the reader, whose player takes the article's clip once the page's template has loaded (as the
        // engine reports it).
        Touch.tap(row.findViewById(R.id.top_title));
        ActivityController<RelativeArticleContentActivity> readerScreen = Robolectric.buildActivity(
                RelativeArticleContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().windowFocusChanged(true);
        Activity reader = readerScreen.get();
        WebView page = UiWait.find(reader.getWindow().getDecorView(), WebView.class);
        PlayVideoView player = reader.findViewById(R.id.article_content_videoview);
        assertTrue(UiWait.until(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().endsWith(".html")));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(UiWait.until(() -> player.getPresenter() != null));
        // Its shutter fills the player (not stacked below a taller surface), and the live controller stays hidden.
        View shutter = player.findViewById(R.id.play_video_shutter2);
        assertTrue(shutter.isShown());
        assertEquals(player.getWidth(), shutter.getWidth());
        assertEquals(player.getHeight(), shutter.getHeight());
        assertFalse(player.findViewById(R.id.live_play_video_controller).isShown());
        // The page shows once the engine has reported its size and answered its scripts (the loading view goes from over
        // the player); a tap plays the video, and its full-screen control makes it fill the turned window.
        ArticleListFragmentActivityTest.showPage(reader, page);
        Touch.tap(player.findViewById(R.id.play_video_shutter2));
        assertTrue(UiWait.until(() -> !player.findViewById(R.id.play_video_shutter2).isShown()));
        // Full screen hides the toolbar and the bottom bar (which covered the video's foot); a second press of the control
        // turns back, shows both and puts the video back in its place.
        String inReader = player.getWidth() + "x" + player.getHeight();
        View readerWindow = reader.getWindow().getDecorView();
        for (String turn : new String[] {"+land", "+port"}) {
            Touch.tap(player);
            Touch.tap(player.findViewById(R.id.play_video_controller).findViewById(R.id.controller_fullscreen_action));
            assertEquals("turns to " + turn, turn.equals("+land") ? 0 : 1, reader.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers(turn);
            readerScreen.configurationChange();
            assertTrue(UiWait.until(() -> readerWindow.getWidth() > readerWindow.getHeight() == turn.equals("+land")));
            boolean back = turn.equals("+port");
            assertEquals("toolbar, bottom bar shown", back + " " + back, reader.findViewById(R.id.toolbar).isShown() + " "
                    + reader.findViewById(R.id.article_content_bottom_bar_v).isShown());
            assertEquals(back ? "back in its place" : "the video fills the window", back ? inReader
                    : readerWindow.getWidth() + "x" + readerWindow.getHeight(), player.getWidth() + "x" + player.getHeight());
        }
    }

    /** The tab page of that tag when it is on screen, else null. */
    private static Fragment shown(BoxViewActivity home, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden() ? f : null;
    }
}
