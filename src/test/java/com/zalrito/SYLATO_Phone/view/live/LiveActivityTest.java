package com.zalrito.SYLATO_Phone.view.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ads.ActionRouter;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A live room opened as the app opens one (ActionRouter.openLive → LiveActivity) loads the
 * room from the server: its comments show, its stream plays and another picked over the video is handed to
 * the player, a comment written in the room's editor is sent to it, and its host can be followed; an upright
 * room lists its shops.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private final java.util.List<ActivityController<LiveActivity>> rooms = new java.util.ArrayList<>();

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
        info.setMobile(user.getString("mobile"));
        SnsUserHelper.logout(info, app, null, 6);
    }

    /**
     * Closes the rooms as leaving them does: an open room polls its comments on a timer thread and
     * listens on the app's event bus, which would otherwise go on into the tests that follow.
     */
    @After
    public void leaveRooms() {
        for (ActivityController<LiveActivity> room : rooms) {
            room.pause().stop().destroy();
        }
    }

    private LiveActivity openRoom() {
        return openRoom("L1");
    }

    private LiveActivity openRoom(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ADLiveInfoModel live = new ADLiveInfoModel();
        live.setApi_url("http://live.newsapp.example/live/room.php?live_id=" + id);
        live.setNeed_userinfo("Y");
        new ActionRouter(caller).openLive(live, "test", "1");
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(open);
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, open).setup();
        rooms.add(room);
        return room.get();
    }

    @Test
    public void roomShowsItsCommentsAndHandsTheStreamToThePlayer() throws Exception {
        LiveActivity activity = openRoom();
        View root = activity.getWindow().getDecorView();
        boolean shown = UiWait.until(() -> UiWait.find(root, LiveCustomListView.class) != null
                && UiWait.row(UiWait.find(root, LiveCustomListView.class), "Great view from the bridge"));
        assertTrue("the room's comments show", shown);
        View header = UiWait.find(root, LiveHostHeadView.class);
        android.widget.TextView host = UiWait.text(header, "Chen");
        assertNotNull("the host is named", host);
        assertTrue("the name shows whole in its header", host.getTop() >= 0 && host.getBottom() <= header.getHeight());
        // The name is drawn over the video, where a tap reaches the host's header.
        Touch.tap(host);
        android.widget.TextView status = activity.findViewById(R.id.live_view_status);
        assertTrue("the room's status stands at the video's top right, clear of the back icon", status.isShown()
                && "live".contentEquals(status.getText()) && status.getLeft() > activity.findViewById(R.id.live_title_back).getRight());
        // The room plays its stream (the server's clip, on the player's clock: Robolectric has no decoder to draw it).
        VideoLiveView video = UiWait.find(root, VideoLiveView.class);
        assertEquals(server.base + "/videos/live.mp4", handedToPlayer(video));
        PlayVideoView player = video.getPlayVideoView();
        assertTrue("the stream plays", UiWait.until(() -> player.isPlaying()
                && !activity.findViewById(R.id.play_video_shutter2).isShown()));
        // The live controller's bar comes to the video's foot, a finger high, by itself a second after the picture
        // starts and with a tap on the playing video (tapped again while the bar is away and the video uncovered).
        View bar = activity.findViewById(R.id.live_play_video_content_view);
        assertTrue("a tap brings the bar", barUp(activity, player, bar));
        int[] at = new int[2];
        int[] frame = new int[2];
        bar.getLocationInWindow(at);
        player.getLocationInWindow(frame);
        assertEquals("the bar at the video's foot", frame[1] + player.getHeight(), at[1] + bar.getHeight());
        assertEquals(48 * bar.getResources().getDisplayMetrics().density, bar.getHeight(), 1);
        // The bar's full-screen control fills the window with the video, turned sideways as the room asks; the second
        // press brings the room back upright, and so does the controller's back shown in full screen.
        View content = activity.findViewById(android.R.id.content);
        View back = bar.getRootView().findViewById(R.id.controller_back_iv);
        for (View out : new View[] {bar.findViewById(R.id.controller_fullscreen_iv), back}) {
            assertTrue(barUp(activity, player, bar));
            Touch.tap(bar.findViewById(R.id.controller_fullscreen_iv));
            turn(activity, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, "+land");
            assertTrue("the video fills the window", UiWait.until(() -> content.getWidth() > content.getHeight()
                    && video.getWidth() == content.getWidth() && video.getHeight() == content.getHeight()));
            assertTrue("in full screen the bar offers the controller's back", barUp(activity, player, bar) && back.isShown());
            Touch.tap(out);
            turn(activity, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
            assertTrue("the room comes back upright", UiWait.until(() -> video.getWidth() == content.getWidth()
                    && Math.abs(video.getWidth() * 9 / 16 - video.getHeight()) <= 1
                    && activity.findViewById(R.id.live_title_back).isShown()));
            // Upright again, the room is laid out to the window at once: the comment list reaches down to the comment
            // bar, whose entry and share button lie whole within the window, and the share button opens the share
            // sheet (closed again by the back key).
            View commentBar = activity.findViewById(R.id.live_comment_send_content);
            View share = commentBar.findViewById(R.id.live_comment_share_button);
            View list = UiWait.find(root, LiveCustomListView.class);
            list.getLocationInWindow(at);
            commentBar.getLocationInWindow(frame);
            assertEquals("the comment list reaches down to the comment bar", frame[1], at[1] + list.getHeight());
            assertTrue("the comment entry and share button lie within the window",
                    wholeOnScreen(commentBar.findViewById(R.id.live_comment_edit)) && wholeOnScreen(share));
            Touch.tap(share);
            android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("the share button opens the share sheet", sheet != null && sheet.isShowing());
            sheet.onBackPressed();
        }
        // When the bar slides away, the room's streams are offered over the video; the one picked is handed to the
        // player (the bar coming back hides the strip, so the offer is pressed again when it shows).
        View streams = activity.findViewById(R.id.live_controller_video_stream_button);
        LiveVideoStreamView strip = activity.findViewById(R.id.live_controller_video_stream);
        assertTrue("the streams are offered", UiWait.until(() -> {
            if (streams.isShown()) {
                Touch.tap(streams);
            } else if (UiWait.text(strip, "Riverside") != null) {
                Touch.tap(((LiveVideoStreamItemView) UiWait.text(strip, "Riverside").getParent()).getShadeView());
            }
            return handedToPlayer(video).equals(server.base + "/live/stream/s2.m3u8");
        }));
        // Opened again, the strip (the new player's) marks the stream that plays, and the room's first stream, as the
        // server lists it, can be picked again and plays.
        JSONObject first = new JSONObject(server.get("/live/room.php?live_id=L1").getData()).getJSONObject("detail_info")
                .getJSONObject("stream_info").getJSONArray("streams").getJSONObject(0);
        View offer = activity.findViewById(R.id.live_controller_video_stream_button);
        LiveVideoStreamView again = activity.findViewById(R.id.live_controller_video_stream);
        String current = activity.getString(R.string.live_video_stream_item_current);
        assertTrue("the streams are offered again", UiWait.until(() -> {
            if (offer.isShown()) {
                Touch.tap(offer);
            }
            return again.isShown() && UiWait.text(again, current) != null;
        }));
        assertEquals("the strip marks the stream that plays", "Riverside", ((LiveVideoStreamAdapter) again.getAdapter())
                .getVideo(again.getChildAdapterPosition((View) UiWait.text(again, current).getParent())).getTitle());
        assertTrue("the first stream is picked again and plays", UiWait.until(() -> {
            if (offer.isShown()) {
                Touch.tap(offer);
            } else if (UiWait.text(again, first.optString("title")) != null) {
                Touch.tap(((LiveVideoStreamItemView) UiWait.text(again, first.optString("title")).getParent()).getShadeView());
            }
            return handedToPlayer(video).equals(first.optString("url")) && player.isPlaying();
        }));
    }

    /** Turns the window as a phone does to the orientation the room asks for. */
    private void turn(LiveActivity activity, int asked, String qualifiers) {
        assertEquals("the room asks to turn " + qualifiers, asked, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(qualifiers);
        rooms.get(0).configurationChange(app.getResources().getConfiguration());
    }

    /** Brings the live controller's bar up at the video's foot with taps on the playing video, at a finger's pace. */
    private static boolean barUp(LiveActivity activity, PlayVideoView player, View bar) {
        return UiWait.until(() -> {
            if ((!bar.isShown() || bar.getTranslationY() == 500) && !activity.findViewById(R.id.play_video_shutter2).isShown()) {
                // At a finger's pace: the controller drops a toggle within 300 ms of the last one.
                java.util.concurrent.locks.LockSupport.parkNanos(400_000_000L);
                // The player's thread may have covered the video meanwhile (buffering): then the tap waits.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                if (!activity.findViewById(R.id.play_video_shutter2).isShown()) {
                    Touch.tap(player);
                }
            }
            return bar.isShown() && bar.getTranslationY() == 0;
        });
    }

    @Test
    public void aCommentWrittenInTheEditorIsSentToTheRoom() throws Exception {
        LiveActivity activity = openRoom();
        View root = activity.getWindow().getDecorView();
        assertTrue(UiWait.until(() -> UiWait.find(root, LiveCustomListView.class) != null
                && UiWait.row(UiWait.find(root, LiveCustomListView.class), "Great view from the bridge")));

        // The comment bar slides in once the room's tabs are in; the entry is tapped when it is all on screen.
        assertTrue(UiWait.until(() -> wholeOnScreen(activity.findViewById(R.id.live_comment_edit))));
        Touch.tap(activity.findViewById(R.id.live_comment_edit));
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the comment editor opens", editor);
        LiveWriteCommentActivity write = Robolectric.buildActivity(LiveWriteCommentActivity.class, editor.intent).setup().get();
        View box = write.getWindow().getDecorView();
        UiWait.find(box, EditText.class).setText("Hello from the park");
        Touch.tap(UiWait.find(box, Button.class));
        assertTrue(write.isFinishing());
        Shadows.shadowOf(activity).receiveResult(editor.intent, Shadows.shadowOf(write).getResultCode(),
                Shadows.shadowOf(write).getResultIntent());

        assertTrue("the server keeps the comment", UiWait.until(() -> {
            try {
                return server.get("/live/comments.php?live_id=L1").getData().contains("Hello from the park");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue("the comment shows in the room", UiWait.until(() ->
                UiWait.row(UiWait.find(root, LiveCustomListView.class), "Hello from the park")));
    }

    @Test
    public void followingTheHostFromTheRoom() {
        LiveActivity activity = openRoom();
        View root = activity.getWindow().getDecorView();
        assertTrue("the room offers to follow its host", UiWait.until(() -> UiWait.find(root, LiveSubscribeView.class) != null
                && UiWait.find(root, LiveSubscribeView.class).getVisibility() == View.VISIBLE));
        LiveSubscribeView follow = UiWait.find(root, LiveSubscribeView.class);
        Touch.tap(follow.getSubscribeButton());
        assertTrue("the server now lists the host among those Ana follows", UiWait.until(() -> {
            try {
                return server.get("/friendships_following.php?access_uid=7001").getData().contains("Chen");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue("the offer goes", UiWait.until(() -> follow.getVisibility() != View.VISIBLE));
    }

    @Test
    public void anUprightRoomListsItsShops() {
        LiveActivity activity = openRoom("L2");
        // The entrance is laid out at once but hidden until the room's shop list address has loaded.
        assertTrue("the upright room offers its shops", UiWait.until(() -> activity.findViewById(R.id.v_live_shops_entrance) != null
                && wholeOnScreen(activity.findViewById(R.id.v_live_shops_entrance))));
        // The press counts once the room is interactive and its shop list address is in.
        assertTrue("the shop list opens", UiWait.until(() -> {
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null) {
                Touch.tap(activity.findViewById(R.id.v_live_shops_entrance));
            }
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        }));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.v_live_shops_container);
        assertTrue("the room's goods are listed", UiWait.until(() -> shown(list, "Riverside honey")));
        assertTrue(shown(list, "Park map poster"));
    }

    /** Whether the view is shown with all of it on the screen. */
    private static boolean wholeOnScreen(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** Whether a row the list's adapter makes shows the text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean shown(androidx.recyclerview.widget.RecyclerView list, String text) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (UiWait.text(holder.itemView, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The address of the stream the live video view handed to its player. */
    private static String handedToPlayer(VideoLiveView video) {
        try {
            java.lang.reflect.Field model = PlayVideoView.class.getDeclaredField("videoModel");
            model.setAccessible(true);
            return ((PlayVideoModel) model.get(video.getPlayVideoView())).videoId;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
