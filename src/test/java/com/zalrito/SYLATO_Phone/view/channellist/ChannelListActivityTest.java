package com.zalrito.SYLATO_Phone.view.channellist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FreshAppState;
import testsupport.ServerRule;

/**
 * Job 15: the home search bar opens the channel screen in search mode, which shows the server's
 * hot search words.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void searchOpensWithTheServersHotWords() throws Exception {
        Activity search = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newSearchIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        assertTrue("hot word shows", waitFor(search, "City opens new river park"));
        assertTrue(shows(search.getWindow().getDecorView(), "Rail line extension approved"));
    }
}
