package com.zalrito.SYLATO_Phone.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.ActionRouter;
import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * An item that opens as a video ("open_type":"video") starts the full-screen player, which
 * prepares its ExoPlayer with the item's video URL and plays the server's clip (on the player's clock: Robolectric
 * has no decoder to draw it).
 * On mobile data the router asks first and plays only on Yes; a change of network pauses the clip under a cover
 * that says a tap plays it on. The player's controls lie over the video.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private String clip;

    private Activity list;

    @Before
    public void openList() {
        FreshAppState.reset();
        clip = server.base + "/videos/clip.mp4";
        list = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    private void activeNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void openVideoItem() throws Exception {
        ADOpenModel model = new ADOpenModel();
        model.fillWithJSONObject(new JSONObject("{\"open_type\":\"video\",\"ad_pk\":\"ad7\",\"video_url\":\"" + clip + "\"}"));
        new ActionRouter(list).dispatchOpenModel(model, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoItemOnWifiOpensThePlayerPreparedWithItsUrl() throws Exception {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        openVideoItem();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayVideoView view = player.get().findViewById(R.id.play_video_view);
        PlayNativeVideoPresenter presenter = (PlayNativeVideoPresenter) view.getPresenter();
        assertNotNull("player made", presenter.mPlayer);
        assertEquals(clip, presenter.mPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(true, presenter.mPlayer.getPlayWhenReady());
        // The playing video is uncovered once the shutter's change after buffering is in (800 ms into the 1 s clip);
        // a tap on it brings up the controller over the video's foot. When the clip ends, its play control replays it.
        assertTrue(UiWait.until(() -> !player.get().findViewById(R.id.play_video_shutter2).isShown()));
        Touch.tap(view);
        android.view.View play = player.get().findViewById(R.id.controller_play_action);
        assertTrue("a tap on the video shows the controller", play.isShown());
        int[] at = new int[2];
        int[] video = new int[2];
        play.getLocationInWindow(at);
        view.getLocationInWindow(video);
        assertTrue("the controls over the video", at[1] >= video[1] && at[1] + play.getHeight() <= video[1] + view.getHeight());
        Touch.tap(player.get().findViewById(R.id.controller_fullscreen_action));
        assertTrue("the bar's full screen control is pressed", presenter.ismIsFullScreen());
        assertTrue(UiWait.until(() -> presenter.mPlayer.getPlaybackState() == Player.STATE_ENDED));
        Touch.tap(play);
        assertTrue("the clip plays again", UiWait.until(() -> presenter.mPlayer.getPlaybackState() == Player.STATE_READY));
        player.pause().stop().destroy();
    }

    @Test
    public void onMobileDataThePlayerOpensOnlyAfterYes() throws Exception {
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        openVideoItem();
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("the prompt says why it asks", UiWait.text(ask.getWindow().getDecorView(), "mobile data"));
        Touch.tap(ask.findViewById(R.id.sylato_dialog_yes));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        // It plays; when the network changes (here Wi-Fi lost, as the system broadcasts it) it pauses under its cover,
        // whose tip says that a tap plays on mobile data; a tap plays the clip on to its end.
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, next).setup();
        android.view.View cover = player.get().findViewById(R.id.play_video_shutter2);
        PlayNativeVideoPresenter presenter = (PlayNativeVideoPresenter) player.get().<PlayVideoView>findViewById(
                R.id.play_video_view).getPresenter();
        assertTrue(UiWait.until(() -> !cover.isShown()));
        list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(UiWait.until(cover::isShown));
        TextView tip = UiWait.text(cover, "Tap to play on mobile data");
        ImageView tipPicture = cover.findViewById(R.id.shutter_wifi_tip_iv);
        assertTrue(UiWait.dump(cover), tip != null && tipPicture.isShown() && tipPicture.getDrawable() != null);
        assertEquals("paused", false, presenter.mPlayer.getPlayWhenReady());
        Touch.tap(tip);
        assertTrue("it plays on", UiWait.until(() -> presenter.mPlayer.getPlaybackState() == Player.STATE_ENDED));
        player.pause().stop().destroy();
    }
}
