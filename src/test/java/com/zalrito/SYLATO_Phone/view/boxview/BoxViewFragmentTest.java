package com.zalrito.SYLATO_Phone.view.boxview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarUpdateFlags;

import app.channel2.AppStyleLoader;
import app.util.CommonParams;
import app.device.PrefsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The news tab's subscriptions page shows the subscribed channels (first-run defaults
 * from the server) as a grid three to a row under the server's promoted channel, and a tap opens
 * a channel's article list.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxViewFragmentTest {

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

    /** The position of the grid cell (made as the grid makes it) that shows the text, else -1. */
    private static int cell(GridView grid, String text) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (UiWait.text(v, text) != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void subscriptionsShowTheSubscribedChannelsAndOpenOne() {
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
        View strip = home.findViewById(R.id.news_sliding_tab);
        assertTrue(UiWait.until(() -> UiWait.text(strip, "Subscribed") != null));
        Touch.tap((View) UiWait.text(strip, "Subscribed").getParent());
        assertTrue(UiWait.until(() -> news.getCurrentFragment() instanceof BoxViewFragment
                && news.getCurrentFragment().getView() != null));
        Fragment subs = news.getCurrentFragment();
        GridView grid = UiWait.find(subs.getView(), GridView.class);
        assertTrue(UiWait.until(() -> cell(grid, "Tech") >= 0));
        assertTrue(cell(grid, "News") >= 0);
        // The banner laid over the grid's header row is sized, and the cells start right below it;
        // a cell's title sits below its picture.
        View banner = subs.getView().findViewById(R.id.box_banner_parent_relatvie);
        assertTrue(UiWait.until(() -> banner.getHeight() > 0));
        grid.setSelection(0);
        assertTrue(UiWait.until(() -> !grid.isLayoutRequested() && UiWait.text(grid, "News") != null));
        TextView title = UiWait.text(grid, "News");
        View newsCell = (View) title.getParent();
        assertEquals(banner.getBottom(), newsCell.getTop());
        View icon = newsCell.findViewById(R.id.box_cell_icon);
        assertTrue(title.getBottom() - title.getTextSize() >= icon.getBottom() - icon.getPaddingBottom());

        // The banner shows the server's promotion (the channel not subscribed); a tap opens that channel.
        assertTrue(UiWait.until(() -> UiWait.text(banner, "Sports") != null && UiWait.text(banner, "Sports").isShown()));
        Touch.tap(UiWait.text(banner, "Sports"));
        Intent promoted = shadowOf(home).getNextStartedActivity();
        assertNotNull(promoted);
        assertEquals(ArticleListFragmentActivity.class.getName(), promoted.getComponent().getClassName());
        assertEquals("1004", ((ChannelModel) promoted.getParcelableExtra("channel")).getPk());

        // Tapping a channel (scrolled into view) opens its article list.
        grid.setSelection(cell(grid, "Tech"));
        assertTrue(UiWait.until(() -> UiWait.text(grid, "Tech") != null));
        // Three to a row across the grid's width: News and Tech share a row, no room right of Tech.
        View tech = (View) UiWait.text(grid, "Tech").getParent();
        assertEquals(((View) UiWait.text(grid, "News").getParent()).getTop(), tech.getTop());
        assertTrue(grid.getWidth() - tech.getRight() < tech.getWidth());
        Touch.tap((View) UiWait.text(grid, "Tech").getParent());
        Intent list = shadowOf(home).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(ArticleListFragmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1002", ((ChannelModel) list.getParcelableExtra("channel")).getPk());

        // A long press on a channel starts editing with it chosen; Delete asks first, then drops it from the grid.
        Touch.longPress((View) UiWait.text(grid, "Tech").getParent());
        View delete = home.findViewById(R.id.box_sub_edit_delete_ll);
        assertTrue("the edit bar shows", UiWait.until(() -> delete != null && delete.isShown()));
        Touch.tap(delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("delete asks first", ask);
        Touch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the channel left the grid", UiWait.until(() -> cell(grid, "Tech") < 0));
        assertTrue(cell(grid, "News") >= 0);
        // The delete reaches the server (SyncUserBlockTask): the device's subscriptions there lose Tech, keep News.
        String subscribed = "/app/rootblock.php?_udid=" + CommonParams.getBaseParams(home).get("_udid");
        assertTrue("the server dropped the channel", UiWait.until(() -> !served(subscribed).contains("\"pk\":\"1002\"")));
        assertTrue(served(subscribed).contains("\"pk\":\"1001\""));
    }

    private String served(String path) {
        try {
            return server.get(path).getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
