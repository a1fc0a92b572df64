package com.zalrito.SYLATO_Phone.view.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import testsupport.FreshAppState;
import testsupport.ServerRule;

/**
 * The cover screen that the home screen opens on a start (BoxActivityController.openCover
 * builds the same intent) shows the server's cover picture, counts down and closes by itself.
 * The cover's timers run on RxJava's computation scheduler; the test drives it with a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final TestScheduler clock = new TestScheduler();

    @Before
    public void freshApp() {
        FreshAppState.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void dropAppState() {
        RxJavaPlugins.reset();
        FreshAppState.reset();
    }

    /** Lets the cover's background work and timers run for the given virtual time. */
    private void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void coverShowsTheServersPictureAndClosesAfterItsCountdown() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, CoverActivity.newIntent(1, home)).setup().get();
        run(1000);
        CoverView pic = cover.findViewById(R.id.cover_pic);
        assertEquals(View.VISIBLE, pic.getVisibility());
        // Its Skip and Share buttons (drawn by the cover view) sit side by side, not on top of each other.
        assertFalse(pic.closeButtonRect.isEmpty() || pic.shareButtonRect.isEmpty());
        assertFalse(Rect.intersects(pic.closeButtonRect, pic.shareButtonRect));
        assertFalse("the cover counts down first", cover.isFinishing());
        run(5500);
        assertTrue("the cover closes after its countdown", cover.isFinishing());
    }

    /** Warm start: the server's cover asks for a cover again after back_show_time seconds away; the home screen back after that opens it. */
    @Test
    public void homeBackFromTheBackgroundAfterTheServersIntervalOpensTheCover() throws Exception {
        ActivityController<BoxViewActivity> home = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup();
        Robolectric.buildActivity(CoverActivity.class, CoverActivity.newIntent(1, home.get())).setup();
        run(1000);
        shadowOf(home.get()).clearNextStartedActivities();
        home.pause().stop();
        home.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Thread.sleep(2100);
        home.restart().start().resume();
        Intent cover = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(2, cover.getIntExtra("where_are_cover_from_flag", 0));
    }
}
