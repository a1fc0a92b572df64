package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import ads.ActionRouter;

import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import cn.zalrito.future.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;

/**
 * Job 40: a topic opened through ActionRouter.openPostList starts PostListActivity, whose
 * PostListFragment loads the topic's posts from the server and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    private TopicModel topic(String pk, String title) {
        TopicModel topic = new TopicModel();
        topic.setPk(pk);
        topic.setTitle(title);
        topic.setApiUrl(server.base + "/api/get_post.php?discussion_id=" + pk);
        return topic;
    }

    @Test
    public void openedTopicListsItsPostsFromTheServer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostList(topic("1002", "Tech"));
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());

        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, next).setup().get();
        assertTrue(UiWait.text(activity.getWindow().getDecorView(), "Tech") != null);
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue("the topic's newest post shows", UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));
        assertTrue("an older post shows with its author", UiWait.row(list, "Ben"));
    }

    /** The write button: logged out it asks for a login; logged in it opens the writer for this topic. */
    @Test
    public void writeButtonNeedsALoginThenOpensTheWriter() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic("1002", "Tech"), false, -1)).setup().get();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue(UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));

        activity.findViewById(R.id.post_list_write_iv).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(10, login.getIntExtra("requestSource", 0));

        WritePostActivityTest.logIn(server, "13800000001");
        activity.findViewById(R.id.post_list_write_iv).performClick();
        Intent writer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), writer.getComponent().getClassName());
        TopicModel topic = writer.getParcelableExtra("KEY_BLOCK_INFO");
        assertEquals("1002", topic.getPk());
    }
}
