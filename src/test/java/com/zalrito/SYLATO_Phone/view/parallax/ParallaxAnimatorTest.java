/*
 * Tests that calling ParallaxAnimator.reset while a metadata load is still running on a background
 * thread leaves no loaded state once that load ends. A Gate subscriber on the default EventBus
 * parks the loading thread at the IntentAction event it posts. The test can then reset exactly
 * mid-load, release the gate, and check the animator after the load's thread has gone idle.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.StoragePaths;
import app.event.IntentAction;
import app.util.FileStorage;
import app.util.Md5Utils;
import de.greenrobot.event.EventBus;
import testsupport.FreshAppState;

/** A scrolling picture's animation, whose metadata loads off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ParallaxAnimatorTest {

    /** Holds the load at the event it posts once the metadata file opens, until released. */
    public static class Gate {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Written by the loading thread and read by the test thread, hence volatile.
         */
        volatile Thread loader;

        /**
         * Runs on the thread that posts the event. It records that thread, signals reached, then
         * blocks until release is counted down.
         */
        public void onEvent(IntentAction action) {
            loader = Thread.currentThread();
            reached.countDown();
            boolean interrupted = false;
            // Keeps waiting through interrupts so the load cannot pass the gate early, then
            // restores the interrupt flag for the caller.
            while (true) {
                try {
                    release.await();
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Gate gate = new Gate();

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // Registered before each test and unregistered after it, so posts from other tests never
        // block on this gate.
        EventBus.getDefault().register(gate);
    }

    @After
    public void dropAppState() {
        EventBus.getDefault().unregister(gate);
        FreshAppState.reset();
    }

    @Test
    public void aLoadStillRunningAtResetLeavesTheAnimatorEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/parallax/cards.zip";
        // metadata.json is written into the directory built from the url through md5Half. Its
        // single entry gives the load something to put in the map.
        File dir = new File(FileStorage.getInstance().getFilesDirPath(
                StoragePaths.AD_INFO_DIR + File.separator + "html" + File.separator + Md5Utils.md5Half(url), context));
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "metadata.json"))) {
            out.write("{\"entries\":[{\"image\":\"car.png\",\"frame\":\"0,0,100,50\"}]}");
        }
        ParallaxAnimator animator = new ParallaxAnimator(context);
        animator.start(url);
        assertTrue(gate.reached.await(10, TimeUnit.SECONDS));
        // The reset runs while the load is parked at the gate, and releasing the gate lets the
        // load finish after the reset.
        animator.reset();
        gate.release.countDown();
        // The load's thread goes back to its pool, waiting for the next task, once the load is over.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the loader thread reaches TIMED_WAITING, which is taken as
        // the load being over. The map must then be empty and hasLoaded false.
        while (gate.loader.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(0, animator.drawableParamsMap.size());
        assertFalse(animator.hasLoaded.get());
    }
}
