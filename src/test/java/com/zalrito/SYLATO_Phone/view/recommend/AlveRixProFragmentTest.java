package com.zalrito.SYLATO_Phone.view.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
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

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The news tab's daily-hot page lists the server's hot articles (from the catalogue's
 * daily_hot_url), the most discussed first; at its end the tab bar's refresh tip shows over the content.
 */
@RunWith(RobolectricTestRunner.class)
public class AlveRixProFragmentTest {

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
    public void dailyHotListsTheServersHotArticles() {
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
        ViewPager pager = news.getView().findViewById(R.id.channel_integration_view_pager);
        assertTrue(UiWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        // Scrolled to its end, the first page loads the next and the tab bar shows its one-time tip to tap it to
        // refresh: over the content, its words light on the code's dark bubble, the bar left where it was.
        assertTrue(UiWait.until(() -> news.getCurrentFragment() instanceof AlveRixProFragment
                && news.getCurrentFragment().getView() != null));
        ListView hot = news.getCurrentFragment().getView().findViewById(R.id.prohotdaily_content_lv);
        assertTrue(UiWait.until(() -> UiWait.row(hot, "City opens new river park")));
        View bar = home.findViewById(R.id.boxview_tab);
        int barTop = top(bar);
        hot.setSelection(hot.getCount() - 1);
        TextView tip = home.findViewById(R.id.tab_pop_tip_tv);
        assertTrue(UiWait.until(() -> tip.getText().length() > 0 && tip.getHeight() > 0));
        assertTrue(ColorUtils.calculateLuminance(tip.getCurrentTextColor()) > 0.5);
        assertEquals(barTop, top(bar));
        assertTrue(top(tip) + tip.getHeight() < barTop + bar.getHeight() / 4);

        View strip = home.findViewById(R.id.news_sliding_tab);
        assertTrue(UiWait.until(() -> UiWait.text(strip, "Hot") != null));
        Touch.tap((View) UiWait.text(strip, "Hot").getParent());
        assertEquals(NewsIntegrationFragment.INDEX_OF_HOT_DAILY, pager.getCurrentItem());
        // The pager scrolls to the page on the frames the screen draws.
        assertTrue(UiWait.until(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        }));
        assertTrue(UiWait.until(() -> news.getCurrentFragment() instanceof AlveRixProFragment
                && news.getCurrentFragment().getView() != null));
        ListView list = news.getCurrentFragment().getView().findViewById(R.id.prohotdaily_content_lv);
        assertTrue(UiWait.dump(list), UiWait.until(() -> UiWait.row(list, "City opens new river park")));
        assertTrue(UiWait.row(list, "Rail line extension approved"));
        // The most commented article leads the list.
        assertEquals("City opens new river park", ((ArticleModel) list.getAdapter().getItem(0)).getTitle());

        // A tapped row opens its article in the pager of the list's articles.
        int first = list.getHeaderViewsCount();
        list.setSelection(first);
        assertTrue(UiWait.until(() -> list.getFirstVisiblePosition() == first && list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertNotNull(UiWait.dump(row), UiWait.text(row, "City opens new river park"));
        Touch.tap(row);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertNotNull("the article opens", article);
        assertEquals(FeatureContentActivity.class.getName(), article.getComponent().getClassName());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
