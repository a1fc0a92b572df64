package com.zalrito.SYLATO_Phone.view.share.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.social.PostSendController;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.post.PostCacheManager;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Sharing an article into the community lists the topics the server offers for it; the
 * chosen topic opens the writer with that topic and the article, and Send posts the user's words
 * with the article into that topic.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToCommunityActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Logged in through the server's SMS login, which binds the phone: sending needs both. */
    @Before
    public void fresh() throws Exception {
        FreshAppState.reset();
        // The post sender is app-wide and keeps the first context it was given.
        PostSendController.getInstance(RuntimeEnvironment.getApplication()).release();
        WritePostActivityTest.logIn(server, "13800000001");
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void chosenTopicOpensTheWriterWhoseSendPostsIntoIt() throws Exception {
        ArticleModel article = new ArticleModel();
        article.setPk("5001");
        article.setTitle("City opens new river park");
        ShareToCommunityActivity chooser = Robolectric.buildActivity(ShareToCommunityActivity.class,
                ShareToCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), article, null)).setup().get();
        ListView topics = chooser.findViewById(R.id.shareto_community_listview);
        assertTrue("the article's topics listed", UiWait.until(() -> UiWait.row(topics, "Tech")));
        assertTrue(UiWait.row(topics, "News"));

        View row = null;
        for (int i = 0; row == null && i < topics.getChildCount(); i++) {
            row = UiWait.text(topics.getChildAt(i), "Tech") != null ? topics.getChildAt(i) : null;
        }
        Touch.tap(row.findViewById(R.id.community_topic_ll));
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ShareToWriteActivity.class.getName(), next.getComponent().getClassName());

        ShareToWriteActivity writer = Robolectric.buildActivity(ShareToWriteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("topic shown", UiWait.text(writer.getWindow().getDecorView(), "Tech"));
        assertNotNull("article shown", UiWait.text(writer.getWindow().getDecorView(), "City opens new river park"));

        ((EditText) writer.findViewById(R.id.shareto_write_edit)).setText("Worth a visit");
        Touch.tap(writer.findViewById(R.id.shareto_write_send));
        assertTrue("posted into the topic", UiWait.until(() -> firstShared("1002").toString().contains("Worth a visit")));
        assertEquals("the topic's newest post carries the article", "City opens new river park", firstSharedTitle("1002"));

        // The user subscribes to News and Life (the app's own subscribe request). A tag's post list (as a post's #tag#
        // opens it): its write button opens the chooser in tag mode, listing those and then the server's other topics
        // (more_discussion, the flocks not subscribed): Sports, which the article's topics lack; the user posts into it.
        assertTrue(new PostCacheManager(chooser).setSubscribeState("1001", true).isSuccess());
        assertTrue(new PostCacheManager(chooser).setSubscribeState("1003", true).isSuccess());
        PostListActivity tagList = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTagListIntent(chooser, "laptop")).setup().get();
        assertTrue(UiWait.until(() -> tagList.getPostListFragment() != null));
        Touch.tap(tagList.findViewById(R.id.post_list_write_iv));
        ShareToCommunityActivity tagChooser = Robolectric.buildActivity(ShareToCommunityActivity.class,
                shadowOf(tagList).getNextStartedActivity()).setup().get();
        ListView tagTopics = tagChooser.findViewById(R.id.shareto_community_listview);
        assertTrue("the subscribed and the server's topics listed", UiWait.until(() -> UiWait.row(tagTopics, "Sports")));
        assertTrue(UiWait.row(tagTopics, "News") && UiWait.row(tagTopics, "Life"));
        Touch.tap(UiWait.text(tagTopics, "Sports"));
        WritePostActivity postWriter = Robolectric.buildActivity(WritePostActivity.class,
                shadowOf(tagChooser).getNextStartedActivity()).setup().get();
        ((EditText) postWriter.findViewById(R.id.edit_content)).setText("Who watched the derby?");
        Touch.tap(postWriter.findViewById(R.id.send_btn));
        assertTrue("posted into Sports", UiWait.until(() -> String.valueOf(firstShared("1004")).contains("Who watched the derby?")));
    }

    /** The topic's newest post, null when it has none. */
    private JSONObject firstShared(String topic) {
        try {
            return server.get("/api/get_post.php?discussion_id=" + topic).getDataJson().getJSONArray("posts").optJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String firstSharedTitle(String topic) throws Exception {
        JSONObject post = firstShared(topic);
        return post.has("additional_info") ? post.getJSONObject("additional_info").getString("title") : "";
    }
}
