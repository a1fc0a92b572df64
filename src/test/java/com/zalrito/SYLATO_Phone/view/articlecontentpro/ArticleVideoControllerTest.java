/*
 * Plays a clip from the test server in a PlayVideoView on a bare activity and waits until it
 * plays. It then hands the activity and view to ArticleVideoController, calling prepareAndReport
 * before releaseVideo. Last, it checks that the player held from before reads status 0 and that
 * the view keeps no player.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.PlayerControl;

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

/** An article's video, which its page pauses and reports when left and then releases. */
@RunWith(RobolectricTestRunner.class)
public class ArticleVideoControllerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        // Clears app-wide state before and after, so nothing from another test leaks in or out.
        FreshAppState.reset();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void aVideoReleasedOnLeavingThePagePlaysNoMore() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayVideoView video = new PlayVideoView(page);
        page.setContentView(video);
        video.playVideo(new PlayVideoModel.Builder().setVideoId(server.base + "/videos/clip.mp4").build());
        video.startPlay();
        // Playback does not start at once, so the test waits on isPlaying rather than asserting
        // right away.
        assertTrue("it plays", UiWait.until(video::isPlaying));
        // Taken before release, because afterwards the view holds no player whose status could
        // still be read.
        PlayerControl<PlayVideoModel> player = video.getPresenter();

        // The page is left: the video is paused and reported, then released.
        ArticleVideoController controller = new ArticleVideoController(page, video);
        controller.prepareAndReport();
        controller.releaseVideo();
        // Runs whatever the release posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("it plays no more", 0, player.getPlayerStatus());
        assertTrue("the view holds no player", video.hasNoPresenter());
    }
}
