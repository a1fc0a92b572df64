package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ArticleCommentOneItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The article's comment page, opened as the reader's bottom bar opens it
 * (CommentDetailProActivity.newIntent), loads the article's comments from the server and shows them; its comment
 * bar opens the reply editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailProActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void commentPageShowsTheArticlesComments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleModel article = new ArticleModel();
        article.setPk("5001");
        article.setTitle("City opens new river park");
        Intent open = CommentDetailProActivity.newIntent(caller, "5001", "1001", article.getTitle(), article);
        CommentDetailProActivity activity = Robolectric.buildActivity(CommentDetailProActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.comment_content_lv);
        assertTrue("comments loaded", UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The list's first row: the comment and its writer.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(UiWait.text(row, "Great news for the neighbourhood."));
        assertNotNull(UiWait.text(row, "Ana"));
        // On the screen, the row's like button sits at its right end, clear of the time at its left.
        assertTrue(UiWait.until(() -> UiWait.find(list, ArticleCommentOneItemView.class) != null));
        ArticleCommentOneItemView shown = UiWait.find(list, ArticleCommentOneItemView.class);
        View like = shown.findViewById(R.id.comment_likenum_tv);
        assertTrue(like.getWidth() > 0 && like.getLeft() > shown.getWidth() / 2);

        // The comment bar at the bottom opens the reply editor.
        Touch.tap(activity.findViewById(R.id.article_comment_bottom_new_bar_v));
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
    }
}
