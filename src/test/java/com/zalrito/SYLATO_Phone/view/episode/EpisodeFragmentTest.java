package com.zalrito.SYLATO_Phone.view.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;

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

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * An episode (album) channel opens as EpisodeFragment, whose rows show each article's
 * title, picture, text and date from the channel's list; the picture opens the viewer on it, a
 * row's comment entry opens the article's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // The channel's list data is kept app-wide by channel (an earlier test opened it as another type).
        BaseNewsFragmentData.remove("1001");
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void episodeChannelListsItsArticles() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("News");
        channel.setData_type("episode");
        channel.setApi_url("http://api.example/app/articles.php?pk=1001");
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(UiWait.until(() -> list.getSupportFragmentManager().findFragmentById(R.id.mSlidingView) instanceof EpisodeFragment));
        ListView rows = UiWait.find(root, ListView.class);
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.row(rows, "City opens new river park")));
        // The row shows the article's text.
        View first = UiWait.find(root, EpisodeListItem.class);
        assertNotNull(UiWait.text(first, "what happened and what comes next"));
        // Its date carries the time once (the app's form: year-month-day-hour-minute-second).
        String date = ((TextView) first.findViewById(R.id.episode_list_item_time)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d{1,2}-\\d{1,2}-\\d{1,2}-\\d{1,2}-\\d{1,2}"));
        // Its picture loads over the placeholder, and a tap opens the viewer on the article's pictures.
        ImageView pic = first.findViewById(R.id.episode_list_item_pic);
        assertTrue(UiWait.until(() -> pic.getDrawable() instanceof BitmapDrawable));
        Touch.tap(pic);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoScanSimpleActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringArrayListExtra("listURL").toString(), viewer.getStringArrayListExtra("listURL").get(0).endsWith("/images/photo1.png"));

        // The row's comment entry (scrolled into view: the row's picture is tall) opens the article's comments.
        rows.scrollListBy(first.getBottom() - rows.getHeight());
        Touch.tap(first.findViewById(R.id.comment_layout));
        Intent comments = shadowOf(list).getNextStartedActivity();
        assertNotNull(comments);
        assertEquals(CommentDetailProActivity.class.getName(), comments.getComponent().getClassName());
    }
}
