package com.zalrito.SYLATO_Phone.view.photo.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanMulActivity;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;

import app.elder.ElderModeManager;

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
import testsupport.UiWait;

/**
 * Job 22: a photo channel opens as picture pages (the server's photo template) and a picture
 * opens the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // The channel's list data is kept app-wide by channel (an earlier test opened it as another type).
        BaseNewsFragmentData.remove("1001");
        // Elder mode (another screen's switch) is kept app-wide; these pages are the normal ones.
        if (ElderModeManager.getInstance().isElderMode()) {
            ElderModeManager.getInstance().setElderMode(false);
        }
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photoChannelShowsItsPicturesAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("News");
        channel.setData_type("photo");
        channel.setApi_url("http://api.example/app/photos.php?pk=1001");
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(UiWait.dump(root), UiWait.until(() -> find(root, PhotoBodyItemView.class) != null));
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.mSlidingView) instanceof PhotoListFragment);
        assertNotNull("the page shows the channel's title", UiWait.text(find(root, PhotoPageView.class), "News"));

        // Tapping a picture opens the picture viewer of the channel.
        find(root, PhotoBodyItemView.class).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(PhotoScanMulActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("1001", viewer.getStringExtra("channelPk"));
    }
}
