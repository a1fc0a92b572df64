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
 * Job 34: sharing an article into the community lists the topics the server offers for it; the
 * chosen topic opens the writer with that topic and the article. (Sending needs a login bound to
 * a phone, which the writer checks with the server first; not exercised here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToCommunityActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void fresh() {
        FreshAppState.reset();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void chosenTopicOpensTheWriterWithTheArticle() {
        ArticleModel article = new ArticleModel();
        article.setPk("5001");
        article.setTitle("City opens new river park");
        ShareToCommunityActivity chooser = Robolectric.buildActivity(ShareToCommunityActivity.class,
                ShareToCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), article, null)).setup().get();
        ListView topics = chooser.findViewById(R.id.shareto_community_listview);
        assertTrue("the article's topics listed", UiWait.until(() -> UiWait.row(topics, "Tech")));
        assertTrue(UiWait.row(topics, "News"));

        View row = null;
        for (int i = 0; row == null && i < topics.getAdapter().getCount(); i++) {
            View candidate = topics.getAdapter().getView(i, null, topics);
            row = UiWait.text(candidate, "Tech") != null ? candidate : null;
        }
        assertTrue(row.findViewById(R.id.community_topic_ll).performClick());
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ShareToWriteActivity.class.getName(), next.getComponent().getClassName());

        ShareToWriteActivity writer = Robolectric.buildActivity(ShareToWriteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("topic shown", UiWait.text(writer.getWindow().getDecorView(), "Tech"));
        assertNotNull("article shown", UiWait.text(writer.getWindow().getDecorView(), "City opens new river park"));
    }

    /** Job 34, sending: logged in with a phone, the article shared into a topic leads the topic's posts, carrying the article. */
    @Test
    public void sharedArticleLeadsTheTopicWithTheArticle() throws Exception {
        PostSendController.getInstance(RuntimeEnvironment.getApplication()).release();
        WritePostActivityTest.logIn(server, "13800000034");
        ArticleModel article = new ArticleModel();
        article.setPk("5001");
        article.setTitle("City opens new river park");
        ShareToCommunityActivity chooser = Robolectric.buildActivity(ShareToCommunityActivity.class,
                ShareToCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), article, null)).setup().get();
        ListView topics = chooser.findViewById(R.id.shareto_community_listview);
        assertTrue(UiWait.until(() -> UiWait.row(topics, "Tech")));
        Touch.tap(UiWait.text(topics, "Tech"));
        ShareToWriteActivity writer = Robolectric.buildActivity(ShareToWriteActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ((EditText) writer.findViewById(R.id.shareto_write_edit)).setText("Worth a walk");
        Touch.tap(writer.findViewById(R.id.shareto_write_send));
        assertTrue("the topic's newest post carries the article", UiWait.until(() -> firstSharedTitle("1002")
                .equals("City opens new river park")));
    }

    private String firstSharedTitle(String topic) {
        try {
            JSONObject post = server.get("/api/get_post.php?discussion_id=" + topic).getDataJson().getJSONArray("posts")
                    .getJSONObject(0);
            return post.has("additional_info") ? post.getJSONObject("additional_info").getString("title") : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
