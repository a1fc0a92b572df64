package com.zalrito.SYLATO_Phone.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarUpdateFlags;

import app.channel2.AppStyleLoader;
import app.device.PrefsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * On a fresh install the home screen's news tab asks the server for its sub-tabs (app
 * style), shows them over its pages, and a channel sub-tab lists that channel's articles.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsIntegrationFragmentTest {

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
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsTabShowsTheServersSubTabsAndAChannelsArticles() {
        // The launch step that marks a fresh install, so that the news tab fetches its tabs.
        // A fresh install (no version tag stored), as the launch step that marks it sees it.
        PrefsCache.getPreferences(RuntimeEnvironment.getApplication(), "ROOT_SETTING").edit().remove("versionTag").commit();
        CarUpdateFlags.initForceUpdateFlags();
        // The flag is one-shot and app-wide: a news loader of an earlier test still running may take it,
        // so the style is also cached first, as a previous launch would have left it.
        AppStyleLoader styles = new AppStyleLoader(RuntimeEnvironment.getApplication());
        styles.saveAppStyle(styles.fetchAppStyle());
        BoxViewActivity home = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        NewsIntegrationFragment news = (NewsIntegrationFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_BOXVIEW");
        View page = news.getView();
        ViewPager pager = page.findViewById(R.id.channel_integration_view_pager);
        // The sub-tabs show in the home's news strip, under its toolbar.
        View strip = home.findViewById(R.id.news_sliding_tab);
        assertTrue(UiWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4
                && UiWait.text(strip, "Sports") != null));
        assertEquals("the first tab's word on one line", 1, UiWait.text(strip, "Subscribed").getLineCount());
        assertNotNull(UiWait.text(strip, "Hot"));
        assertNotNull(UiWait.text(strip, "Sports"));
        assertNull("the bundled default tabs are replaced", UiWait.text(strip, "Life"));
        // The daily-hot sub-tab is the one selected first.
        assertTrue(UiWait.until(() -> news.getCurrentFragment() instanceof AlveRixProFragment));

        Touch.tap((View) UiWait.text(strip, "Sports").getParent());
        assertEquals(3, pager.getCurrentItem());
        assertTrue(UiWait.until(() -> news.getCurrentFragment() instanceof ChannelArticleListFragment
                && news.getCurrentFragment().getView() != null));
        Fragment sports = news.getCurrentFragment();
        ListView list = sports.getView().findViewById(R.id.content_lv);
        assertTrue("the channel's article shows", UiWait.until(() -> UiWait.row(list, "Local club wins the cup final")));
    }
}
