package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.channel3.ChannelOpener;
import app.flock.GroupPostInfo;
import app.util.CommonParams;

import de.greenrobot.event.EventBus;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationArticleContentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A flock channel opened through ChannelOpener.openFlockChannel starts FlockActivity, whose
 * FlockFragment loads the flock's feed from the server and shows its items; a tapped row opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class FlockActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ChannelModel flock(String pk, String title) {
        ChannelModel channel = new ChannelModel();
        channel.setPk(pk);
        channel.setTitle(title);
        channel.setType("flock");
        channel.setApi_url(server.base + "/flock.php?app_id=" + pk);
        return channel;
    }

    /** Opens the flock pk through the app's channel opener, as a flock channel's row does; its page. */
    public static FlockActivity open(ServerRule server, Activity caller, String pk) {
        ChannelModel channel = new ChannelModel();
        channel.setPk(pk);
        channel.setType("flock");
        channel.setApi_url(server.base + "/flock.php?app_id=" + pk);
        ChannelOpener.openFlockChannel(caller, channel, "");
        return Robolectric.buildActivity(FlockActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openedFlockShowsItsFeedFromTheServer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelOpener.openFlockChannel(caller, flock("1001", "News"), "");
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FlockActivity.class.getName(), next.getComponent().getClassName());

        FlockActivity activity = Robolectric.buildActivity(FlockActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.flock_content_rv);
        assertTrue("the flock's newest item shows", UiWait.until(() -> position(list, "City opens new river park") >= 0));

        // Tapping the item's row in the list opens the article (scrolled to, as a finger would, when the header's
        // parts that arrive later push it below the screen).
        assertTrue(UiWait.until(() -> {
            list.scrollToPosition(position(list, "City opens new river park"));
            return UiWait.text(list, "City opens new river park") != null;
        }));
        Touch.tap(UiWait.text(list, "City opens new river park"));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelIntegrationArticleContentActivity.class.getName(), article.getComponent().getClassName());
    }

    /** A post deleted from its page, as that page reports it, leaves the flock's list: the last row too. */
    @Test
    public void deletedLastPostLeavesTheList() {
        FlockActivity page = open(server, Robolectric.buildActivity(Activity.class).setup().get(), "1001");
        FlockAdapter adapter = (FlockAdapter) ((RecyclerView) page.findViewById(R.id.flock_content_rv)).getAdapter();
        assertTrue(UiWait.until(() -> adapter.getData().size() > 1));
        int last = adapter.getData().size() - 1;
        String pk = adapter.getItem(last).getPk();
        EventBus.getDefault().post(new GroupPostInfo(last, null, pk));
        assertTrue("the deleted post's row is gone", UiWait.until(() -> adapter.indexOfPk(pk) < 0));
    }

    /** The join button of the flock's header joins the flock on the server (for this device, logged out). */
    @Test
    public void joinButtonJoinsTheFlockOnTheServer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelOpener.openFlockChannel(caller, flock("1004", "Sports"), "");
        FlockActivity page = Robolectric.buildActivity(FlockActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View join = page.findViewById(R.id.flock_header_join_btn_area);
        assertTrue(UiWait.until(() -> join.isShown() && join.getGlobalVisibleRect(new Rect())));
        Touch.tap(join);
        String udid = CommonParams.getBaseParams(page).get("_udid");
        assertTrue("the server counts the join", UiWait.until(() -> joined(udid)));
    }

    private boolean joined(String udid) {
        try {
            return server.get("/flock.php?app_id=1004&_udid=" + udid).getDataJson().getJSONObject("intro_info")
                    .getString("join_btn_txt").equals("joined");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first position whose row, as the list's adapter makes it, shows the text, else -1. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int position(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (UiWait.text(holder.itemView, text) != null) {
                return i;
            }
        }
        return -1;
    }
}
