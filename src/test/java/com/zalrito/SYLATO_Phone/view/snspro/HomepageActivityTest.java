package com.zalrito.SYLATO_Phone.view.snspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.event.FeedItemHolder;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import testsupport.FreshAppState;
import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A user's home page (SnsNavigator.openHomepage → HomepageActivity, DynamicFragment) shows
 * the user's feed from the server, "my dynamics" those of whom the user follows; a like of a feed
 * item is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as Ana (7001) through the server's SMS login. */
    @Before
    public void loggedIn() throws Exception {
        FreshAppState.reset();
        String phone = "13800000001";
        server.get("/app/sms/send_code.php?mobile=" + phone);
        String code = new JSONObject(server.get("/admin/sms?mobile=" + phone).getData()).getString("code");
        JSONObject user = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + phone + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel info = new SylatoInfoModel();
        info.setUid(user.getString("uid"));
        info.setUsername(user.getString("name"));
        info.setToken(user.getString("token"));
        SnsUserHelper.logout(info, app, null, 6);
    }

    private HomepageActivity openBensPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnsUserModel ben = new SnsUserModel();
        ben.setUid("7002");
        ben.setName("Ben");
        SnsNavigator.openHomepage(caller, ben);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(HomepageActivity.class, started).setup().get();
    }

    /** The row of the feed list (as the list makes it) that shows the text. */
    private static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (UiWait.text(v, text) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void homePageShowsTheUsersFeed() {
        HomepageActivity activity = openBensPage();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue("Ben's feed loaded", UiWait.until(() -> row(list, "Walked along the new river park") != null));
        // Ben is no notable user, and the page is not Ana's own: his header, once filled, shows no notable-user picture and no hide switch.
        TextView items = activity.findViewById(R.id.sns_listheader_content_iv_01);
        assertTrue(UiWait.until(() -> items.getText().length() > 0));
        assertFalse("no notable-user picture", activity.findViewById(R.id.kol_iv).isShown());
        assertFalse("no hide switch", activity.findViewById(R.id.sns_list_header_switch_btn).isShown());
        // Ben's own post (action_type discussion_post) shows its picture: the post's part and its first picture are shown.
        View post = row(list, "Walked along the new river park");
        for (int id : new int[] {R.id.sns_item_post_image_area, R.id.sns_item_medias_area, R.id.sns_list_content_iv_01}) {
            assertEquals(View.VISIBLE, post.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, post.findViewById(R.id.sns_item_card_area).getVisibility());
        assertNotNull(row(list, "The rail extension"));
        assertNull("Ana's own item is not on Ben's page", row(list, "Library open late"));
        // The newest item, of an earlier year: its row starts with the year; the areas the item is not of are hidden whole.
        // The user scrolls down from the page's head to the item.
        View item = Rows.shown(list, "Walked along the new river park this morning.");
        assertNotNull("Ben's post scrolled to", item);
        View year = item.findViewById(R.id.list_item_year_header_tv);
        int[] yearAt = new int[2];
        int[] dateAt = new int[2];
        year.getLocationInWindow(yearAt);
        item.findViewById(R.id.sns_item_date_tv).getLocationInWindow(dateAt);
        assertTrue("the year heads the row", year.isShown() && yearAt[1] < dateAt[1]);
        assertFalse("no deleted-item notice", item.findViewById(R.id.sns_item_deleted_tv).isShown());
        assertTrue("the header counts Ben's two items: " + items.getText(), UiWait.until(() -> items.getText().toString().startsWith("2\n")));

        Touch.tap(activity.findViewById(R.id.actionbar_back));
        assertTrue("back leaves the page", activity.isFinishing());
    }

    /** "My dynamics" (SnsNavigator.openDynamic → DynamicActivity) shows Ana's items and those of whom she follows. */
    @Test
    public void myDynamicsShowTheFeedsOfWhomIFollow() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnsNavigator.openDynamic(caller, SnsUserHelper.getSnsUserModel(app));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.post_list_refreshlv);
        assertTrue("the dynamics loaded", UiWait.until(() -> row(list, "Library open late") != null));
        assertNotNull("Ben, whom Ana follows", row(list, "Walked along the new river park"));
    }

    /**
     * The like of a feed item as SnsLikeTask sends it (its row view, SnsListItemView, is hosted by no
     * list of the program): the server keeps it, and a second task with the delete type takes it back.
     */
    @Test
    public void likeTaskLikesAndUnlikesTheFeedItem() throws Exception {
        FeedModel feed = new FeedModel();
        feed.setFeed_id("9001");
        SnsUserModel ben = new SnsUserModel();
        ben.setUid("7002");
        feed.setUserModel(ben);
        new SnsLikeTask(app, feed, null).execute("sns_add_like_post_type");
        assertTrue("the server keeps Ana's like", UiWait.until(() -> likers("9001").contains("Ana")));
        new SnsLikeTask(app, feed, null).execute("sns_delete_like_post_type");
        assertTrue("the like is taken back", UiWait.until(() -> !likers("9001").contains("Ana")));
        assertTrue(likers("9001").contains("Chen"));
    }

    /** Ana taps the like icon of a row given a feed item: the server keeps her like. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void likeIconOfARowLikesItsFeedItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SnsListItemView row = new SnsListItemView(host, null);
        row.onFinishInflate(); // as a layout holding the row would, once its children are in
        host.setContentView(row);
        row.setFeedModel(BasicProObject.convertFromJson(new FeedModel(), "{\"feed_id\":\"9001\",\"auther\":{\"uid\":\"7002\"},"
                + "\"like\":{\"like_num\":\"1\",\"like_list\":[],\"is_liked\":\"0\"}}"));

        Touch.tap(row.findViewById(R.id.ic_sns_list_like));

        assertTrue("the server keeps Ana's like", UiWait.until(() -> likers("9001").contains("Ana")));
    }

    /** Ana taps the delete label of a row given her feed item: the delete is sent, and once the server answers the lists are told to drop the item. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp") // the row's delete label under its comment lines
    public void deleteLabelOfARowDeletesItsFeedItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SnsListItemView row = new SnsListItemView(host, null);
        row.onFinishInflate();
        host.setContentView(row);
        row.setFeedModel(BasicProObject.convertFromJson(new FeedModel(), "{\"feed_id\":\"9001\",\"auther\":{\"uid\":\"7001\"}}"));
        DeletedFeeds deleted = new DeletedFeeds();
        EventBus.getDefault().register(deleted);
        try {
            Touch.tap(row.findViewById(R.id.sns_delete_tv));
            assertTrue("the lists are told the feed item is deleted", UiWait.until(() -> "9001".equals(deleted.feedId)));
        } finally {
            EventBus.getDefault().unregister(deleted);
        }
    }

    public static class DeletedFeeds {
        volatile String feedId;

        public void onEventMainThread(FeedItemHolder holder) {
            feedId = holder.feed.getFeed_id();
        }
    }

    private String likers(String feed) {
        try {
            return server.get("/liker_list.php?feed_id=" + feed).getData();
        } catch (Exception e) {
            return "";
        }
    }
}
