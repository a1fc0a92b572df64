package com.zalrito.SYLATO_Phone.view.channelintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import ads.ActionRouter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.recommend.favorite.FavoriteActivity;
import com.zalrito.SYLATO_Phone.view.recommend.favorite.FavoriteOwerTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A tag chip opened through ActionRouter.openArticleTag shows the tag's page with its title
 * and the tag's articles from the server; its subscribe action subscribes to the tag, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTagActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void tagPageShowsTheTagsArticles() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel tag = new ChannelModel();
        tag.setPk("1002");
        tag.setTitle("Tech");
        tag.setApi_url(server.base + "/app/articles.php?pk=1002");
        new ActionRouter(caller).openArticleTag(tag);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ArticleTagActivity.class.getName(), next.getComponent().getClassName());

        ArticleTagActivity activity = Robolectric.buildActivity(ArticleTagActivity.class, next).setup().get();
        assertEquals("Tech", ((TextView) activity.findViewById(R.id.article_tag_title)).getText().toString());
        ListView list = activity.findViewById(R.id.content_lv);
        assertTrue("the tag's article shows", UiWait.until(() -> UiWait.row(list, "Phone batteries that last a week")));

        // The toolbar's subscribe action subscribes to the tag and then hides itself.
        Touch.tap(activity.findViewById(R.id.article_tag_subscribe));
        assertTrue(UiWait.until(() -> "Subscribed to Tech".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(activity.findViewById(R.id.article_tag_subscribe));
        // The server keeps it: the favourite-tags screen lists it among my tags.
        FavoriteActivity tags = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertTrue(UiWait.until(() -> tags.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof FavoriteOwerTabFragment && UiWait.text(f.getView(), "Tech") != null)));
    }
}
