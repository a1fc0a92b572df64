package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import cn.zalrito.future.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A post tapped in its topic's list (seed posts of the community data) opens on its page, the
 * post model's content_url, and lists its comments from the server, counted, each with its floor.
 * Its reply bar opens the reply writer.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPostActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    @Test
    public void tappedPostOpensOnItsPageWithItsComments() throws Exception {
        JSONObject ben = WritePostActivityTest.serverLogin(server, "13800000002");
        for (String text : new String[] {"Two+days+with+mine", "Same+here"}) {
            server.get("/api/add_comment.php?post_id=6001&content=" + text + "&_uid=" + ben.getString("uid")
                    + "&_utoken=" + ben.getString("token"));
        }
        WritePostActivityTest.logIn(server, "13800000001");
        Intent open = tapPostInTechTopic();
        assertEquals(GroupPostActivity.class.getName(), open.getComponent().getClassName());

        GroupPostActivity post = Robolectric.buildActivity(GroupPostActivity.class, open).setup().get();
        WebView page = post.findViewById(R.id.post_web_content);
        assertTrue("the post's page loads", UiWait.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/web/post/6001.html")));
        // Robolectric's WebView renders nothing: tell its client the page has finished, as the engine would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ListView comments = post.findViewById(R.id.post_list_content);
        // Newest first: the second comment is the first row.
        assertTrue("its comments show", UiWait.until(() -> UiWait.text(comments, "Same here") != null));
        // The like count stands clear of the comment rows drawn below it.
        View comment = UiWait.text(comments, "Same here");
        while (comment.getParent() != comments) {
            comment = (View) comment.getParent();
        }
        View likes = post.findViewById(R.id.like_num);
        int[] count = new int[2];
        int[] first = new int[2];
        likes.getLocationInWindow(count);
        comment.getLocationInWindow(first);
        assertTrue("the like count is not under the comments", count[1] + likes.getHeight() <= first[1]);
        // The comments' header counts them, and each comment shows its floor.
        assertTrue(UiWait.dump(comments), UiWait.text(comments, "2 comments") != null);
        assertTrue(UiWait.dump(comment), UiWait.text(comment, "2 floor") != null);

        // The reply bar at the page's foot opens the reply writer.
        Touch.tap(post.findViewById(R.id.post_reply_v));
        assertEquals(ReplyWithImageActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest's like and unlike of a post (its avatar has no icon) both reach the server. */
    @Test
    public void guestsUnlikeReachesTheServer() throws Exception {
        GroupPostActivity post = Robolectric.buildActivity(GroupPostActivity.class, tapPostInTechTopic()).setup().get();
        WebView page = post.findViewById(R.id.post_web_content);
        assertTrue(UiWait.until(() -> shadowOf(page).getLastLoadedUrl() != null));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        View like = post.findViewById(R.id.like_button);
        assertTrue("the like button is ready", UiWait.until(() -> like.isShown() && like.isEnabled() && like.isClickable()));
        Touch.tap(like);
        assertTrue("liked", UiWait.until(() -> likes() == 1));
        assertTrue("the like button is ready again", UiWait.until(like::isClickable));
        Touch.tap(like);
        assertTrue("unliked on the server too", UiWait.until(() -> likes() == 0));
    }

    private int likes() {
        try {
            return server.get("/api/like_post.php?act=list&post_id=6001").getDataJson().getInt("like_num");
        } catch (Exception e) {
            return -1;
        }
    }

    /** Opens the Tech topic's post list and taps its post 6001; returns what that starts. */
    private Intent tapPostInTechTopic() {
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        topic.setTitle("Tech");
        topic.setApiUrl(server.base + "/api/get_post.php?discussion_id=1002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic, false, -1)).setup().get();
        ListView posts = list.findViewById(R.id.post_list_refreshlv);
        assertTrue(UiWait.until(() -> UiWait.text(posts, "Mine lasts a day and a half") != null));
        View row = UiWait.text(posts, "Mine lasts a day and a half");
        while (row.getParent() != posts) {
            row = (View) row.getParent();
        }
        Touch.tap(row);
        return shadowOf(list).getNextStartedActivity();
    }
}
