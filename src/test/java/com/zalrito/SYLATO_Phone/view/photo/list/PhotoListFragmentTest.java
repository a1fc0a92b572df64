/*
 * Robolectric tests open a photo-type channel through ChannelOpener and build the
 * ArticleListFragmentActivity from the intent it starts. The first test removes the network before
 * the screen is built and waits for the retry control. It restores the network and taps retry,
 * then checks the picture pages, the channel title and the intent to PhotoScanMulActivity. The
 * second test swipes to page 1 and recreates the activity, then checks the pager comes back on
 * that page. App state and the cached list data for channel 1001 are cleared around each test, so
 * neither test sees the other's loaded data.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanMulActivity;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A photo channel opens as picture pages (the server's photo template) and a picture
 * opens the picture viewer; opened offline, its page's retry control loads it once back online.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        // Resets shared app state before the channel is opened, so no earlier test's data carries
        // over.
        FreshAppState.reset();
        // The channel's list data is kept app-wide by channel (an earlier test opened it as another type).
        BaseNewsFragmentData.remove("1001");
    }

    /**
     * Resets again after each test, so later test classes start from the same state.
     */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    /** The first view of the type on the screen (the pager also lays out the next page beside it). */
    private static <T extends View> T find(View v, Class<T> type) {
        // getGlobalVisibleRect is false for a view wholly off screen, so the neighbouring page the
        // pager lays out beside the current one is skipped.
        if (type.isInstance(v) && v.getGlobalVisibleRect(new Rect())) {
            return type.cast(v);
        }
        // Depth-first, in child order: the first visible match found is returned and the rest of
        // the tree is not searched.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no visible view of the type exists yet, which lets callers poll with
        // UiWait.until.
        return null;
    }

    @Test
    public void photoChannelShowsItsPicturesAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("News");
        // "photo" is the data type the channel opener is expected to turn into the picture-page
        // list.
        channel.setData_type("photo");
        channel.setApi_url("http://api.example/app/photos.php?pk=1001");
        // Starts the channel's screen from the application context; the intent is then read from
        // the application's shadow.
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // Opened offline, the page shows its retry control; back online, pressing it loads the channel.
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry tap.
        NetworkInfo online = net.getActiveNetworkInfo();
        // No active network, so the list built next is expected to fail its load and show the
        // retry control.
        shadowOf(net).setActiveNetworkInfo(null);
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        ImageView retry = list.findViewById(R.id.zakerloading).findViewById(R.id.loading_retry_img);
        assertTrue(UiWait.until(retry::isShown));
        assertNotNull("the retry control has its picture", retry.getDrawable());
        // The network must be back before the tap, or the retry would fail again.
        shadowOf(net).setActiveNetworkInfo(online);
        Touch.tap(retry);
        // Waits for a picture square on screen, which shows the reload has filled the pages.
        assertTrue(UiWait.dump(root), UiWait.until(() -> find(root, PhotoBodyItemView.class) != null));
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.mSlidingView) instanceof PhotoListFragment);
        assertNotNull("the page shows the channel's title", UiWait.text(find(root, PhotoPageView.class), "News"));

        assertTrue("the squares show their pictures",
                UiWait.until(() -> find(root, PhotoBodyItemView.class).getDrawable() != null));

        // Tapping a picture opens the picture viewer of the channel, one page a picture.
        Touch.tap(find(root, PhotoBodyItemView.class));
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(PhotoScanMulActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer learns its channel from the "channelPk" extra, the pk set above.
        assertEquals("1001", viewer.getStringExtra("channelPk"));
        PhotoScanMulActivity pictures = Robolectric.buildActivity(PhotoScanMulActivity.class, viewer).setup().get();
        ViewPager pages = pictures.findViewById(R.id.photoscan_viewpager);
        // At least one page, so the viewer received the channel's pictures.
        assertTrue(pages.getAdapter().getCount() > 0);
    }

    @Test
    public void recreatedListOpensOnThePageItWasOn() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("News");
        channel.setData_type("photo");
        channel.setApi_url("http://api.example/app/photos.php?pk=1001");
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        ActivityController<ArticleListFragmentActivity> list =
                Robolectric.buildActivity(ArticleListFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(UiWait.until(() -> find(list.get().getWindow().getDecorView(), PhotoBodyItemView.class) != null));
        ViewPager pages = (ViewPager) list.get().getSupportFragmentManager().findFragmentById(R.id.mSlidingView).getView();
        // More than one page is needed for the swipe below to have a page to move to.
        assertTrue(pages.getAdapter().getCount() > 1);
        // A leftward drag of 80% of the pager's width, enough to settle on page 1 rather than snap
        // back.
        Touch.drag(pages, -pages.getWidth() * 0.8f, 0);
        assertTrue(UiWait.until(() -> pages.getCurrentItem() == 1));
        // Rebuilt (as on a turn of the screen), the pages open where the user was.
        list.recreate();
        // The new fragment's view may not exist yet right after recreate, so the test waits for it
        // before reading the pager.
        assertTrue(UiWait.until(() -> list.get().getSupportFragmentManager().findFragmentById(R.id.mSlidingView).getView() != null));
        ViewPager rebuilt = (ViewPager) list.get().getSupportFragmentManager().findFragmentById(R.id.mSlidingView).getView();
        assertEquals(1, rebuilt.getCurrentItem());
    }
}
