/*
 * Robolectric tests of the topic post list, PostListActivity with its PostListFragment, built
 * against the test server's topic 1002. The topic helper makes a TopicModel whose api url points
 * at the server's get_post address. Each test builds the activity, either from ActionRouter's
 * intent or from createTopicIntent, and first waits for the topic's newest post to appear. After
 * that, the tests cover the list's layout, the write button before and after login, a like and a
 * follow as the server records them, the hot reload's empty view, and the display of a post whose
 * topic text holds a mention. Logins go through WritePostActivityTest.logIn, and app state is
 * reset both before and after every test.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ads.ActionRouter;
import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;

import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import cn.zalrito.future.R;

import java.util.ArrayList;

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
 * A topic opened through ActionRouter.openPostList starts PostListActivity, whose
 * PostListFragment loads the topic's posts from the server and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs both before and after each test, so logins and follows made here reach neither the next
     * test nor other classes.
     */
    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    /**
     * Topic whose api url is the server's get_post address for the same pk, so the list loads that
     * topic's posts.
     */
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
        // The router starts the activity from the caller; the test reads that intent back from the
        // caller's shadow instead of running it.
        new ActionRouter(caller).openPostList(topic("1002", "Tech"));
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());

        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, next).setup().get();
        assertTrue(UiWait.text(activity.getWindow().getDecorView(), "Tech") != null);
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue("the topic's newest post shows", UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));
        assertTrue("an older post shows with its author", UiWait.row(list, "Ben"));
        View tip = activity.findViewById(R.id.top_tip);
        // The tip must be under a quarter of its parent's height and sit at its top edge; for a
        // parent 800 px tall, the tip must be under 200 px.
        assertTrue("the tip is a bar at the list's head, not a panel over the list",
                tip.getHeight() * 4 < ((View) tip.getParent()).getHeight() && tip.getTop() == 0);
        Rect shown = new Rect();
        // Foot line is the window height less 64 dp in pixels: at density 2.0 and a 1600 px
        // window, 1600 − 128 = 1472. The list must be fully visible and end below that line.
        int foot = activity.getWindow().getDecorView().getHeight() - (int) (64 * activity.getResources().getDisplayMetrics().density);
        assertTrue("the list is wholly on the screen, down to its foot", list.getGlobalVisibleRect(shown)
                && shown.height() == list.getHeight() && shown.bottom > foot);
    }

    /** The write button: logged out it asks for a login; logged in it opens the writer for this topic. */
    @Test
    public void writeButtonNeedsALoginThenOpensTheWriter() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic("1002", "Tech"), false, -1)).setup().get();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        // The list must be loaded before the write button is tapped.
        assertTrue(UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));

        Touch.tap(activity.findViewById(R.id.post_list_write_iv));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsLoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, the tap goes to the login screen with requestSource 10 rather than to the
        // writer.
        assertEquals(10, login.getIntExtra("requestSource", 0));

        // Logs in on the server and in the app; the same activity is then tapped again without
        // being rebuilt.
        WritePostActivityTest.logIn(server, "13800000001");
        Touch.tap(activity.findViewById(R.id.post_list_write_iv));
        Intent writer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), writer.getComponent().getClassName());
        // The writer gets the topic as a Parcelable under "KEY_BLOCK_INFO"; its pk must be the
        // list's topic.
        TopicModel topic = writer.getParcelableExtra("KEY_BLOCK_INFO");
        assertEquals("1002", topic.getPk());
    }

    /**
     * A tapped like on a row goes to the server (PostLikeManager), which then counts the user among the post's likers;
     * the header's follow control subscribes the user to the topic on the server.
     */
    @Test
    public void likedPostAndFollowedTopicReachTheServer() throws Exception {
        // The number used elsewhere for Ben's account, so the server's liker list is checked for
        // "Ben" below.
        WritePostActivityTest.logIn(server, "13800000002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic("1002", "Tech"), false, -1)).setup().get();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue(UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));

        // Scans the laid-out children for the row holding the newest post's text; the loop stops
        // at the first match.
        View row = null;
        for (int i = 0; row == null && i < list.getChildCount(); i++) {
            View candidate = list.getChildAt(i);
            row = UiWait.text(candidate, "Mine lasts a day and a half") != null ? candidate : null;
        }
        // The row is taller than the screen's rest: the user scrolls its buttons into view.
        View like = row.findViewById(R.id.post_list_item_button3_rl);
        Rect shown = new Rect();
        // Scrolls by one button height at a time until the like button is fully visible, giving up
        // after 20 steps.
        for (int i = 0; i < 20 && (!like.getGlobalVisibleRect(shown) || shown.height() < like.getHeight()); i++) {
            list.scrollListBy(like.getHeight());
        }
        Touch.tap(like);
        // Polls the server's liker list, since the like request finishes after the tap returns.
        assertTrue("the like reaches the server", UiWait.until(() -> {
            try {
                return server.get("/api/like_post.php?act=list&post_id=6001").getData().contains("\"Ben\"");
            } catch (Exception e) {
                return false;
            }
        }));
        // After one like by one user, the server's count reads "1".
        assertEquals("1", new JSONObject(server.get("/api/like_post.php?act=list&post_id=6001").getData()).getString("like_num"));

        // The header's follow control subscribes the user to the topic; the header then offers its more menu instead.
        Touch.tap(activity.findViewById(R.id.header_not_follow));
        AppSettings settings = AppSettings.getInstance(activity);
        // Built from the app's stored login, so the query lists the subscriptions of the account
        // that tapped follow.
        String subscribed = "/api/list_discussion.php?act=subscribe_discussion&_uid=" + settings.getLoginUid() + "&_utoken=" + settings.getLoginToken();
        assertTrue("the subscription reaches the server", UiWait.until(() -> {
            try {
                return server.get(subscribed).getData().contains("\"pk\":\"1002\"");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue("the follow control gives way to the more control", UiWait.until(() -> activity.findViewById(R.id.post_list_more).isShown()));
        // Following hides the follow control; the same tap both subscribes and swaps the header.
        assertFalse(activity.findViewById(R.id.header_not_follow).isShown());
        Touch.tap(activity.findViewById(R.id.post_list_more));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG);
        assertNotNull("the more control opens the topic's menu", UiWait.text(menu.getDialog().getWindow().getDecorView(), "Unfollow"));
    }

    /**
     * The more menu's hot/all item reloads the followed topic's list from the hot-posts address; a success that
     * carries no posts list leaves the screen up with its empty view.
     */
    @Test
    public void hotReloadWithoutAPostsListShowsTheEmptyView() throws Exception {
        // A third account, so the follow made here is separate from the one in the previous test.
        WritePostActivityTest.logIn(server, "13800000003");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic("1002", "Tech"), false, -1)).setup().get();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue(UiWait.until(() -> UiWait.row(list, "Mine lasts a day and a half")));
        // The more control only appears once the topic is followed, so the test follows first.
        Touch.tap(activity.findViewById(R.id.header_not_follow));
        assertTrue(UiWait.until(() -> activity.findViewById(R.id.post_list_more).isShown()));

        Touch.tap(activity.findViewById(R.id.post_list_more));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG);
        View items = menu.getDialog().getWindow().getDecorView();
        Touch.tap(UiWait.text(items, "Show all posts"));
        View loading = activity.findViewById(R.id.post_list_loadingv);
        // The loading view shows as the list's empty view when the reload brings no posts list.
        assertTrue("the reload ends in the list's empty view", UiWait.until(loading::isShown));
        // The activity must stay up: a reply with no posts list must not close the screen.
        assertFalse(activity.isFinishing());
    }

    /** A post whose topic holds a mention ("#news @Ana today#") shows its text once, without repeating the topic's words. */
    @Test
    public void mentionInsideATopicShowsThePostTextOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflates one list row by itself, with no parent, to test the text display with no server
        // data.
        View row = LayoutInflater.from(activity).inflate(R.layout.post_list_item, null, false);
        PostListItemView item = row.findViewById(R.id.post_list_item_layout);
        GroupPostContentTipInfoModel mention = new GroupPostContentTipInfoModel();
        mention.setType("discussion_at");
        // Start "6" is the index of "@" in "#news @Ana today# more": "#news " takes indices 0 to
        // 5, so "@Ana" begins at 6.
        mention.setStart("6");
        mention.setText("@Ana");
        ArrayList<GroupPostContentTipInfoModel> tips = new ArrayList<>();
        tips.add(mention);
        item.setContent("#news @Ana today# more", tips);
        // The shown text must equal the input exactly, with the mention inside the topic's hash
        // marks shown once.
        assertEquals("#news @Ana today# more", ((TextView) item.findViewById(R.id.post_list_content_tv)).getText().toString());
    }
}
