/*
 * Checks the flock tab's top-right toolbar button. Each tab is a FlockTabFragment in its own
 * AppCompatActivity, and the joined state is read through FlockUtils.isChannelJoined by flock pk.
 * A tap while not joined joins the flock. A tap while joined opens a bubble, and its confirmation
 * dialog quits only that flock.
 */
package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.flock.FlockUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerRule;
import testsupport.Touch;

/** A flock tab's toolbar: its top-right button joins the flock, and once joined it opens the quit bubble. */
@RunWith(RobolectricTestRunner.class)
public class FlockTabFragmentTest {

    /**
     * Starts the test server that each tab's api_url points at.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Two flock tabs open, both joined: quitting one through its toolbar leaves the other joined. */
    @Test
    public void quittingOneFlockTabLeavesTheOtherJoined() {
        // Two hosts, one per flock (1001 and 1004), so each button belongs to its own tab.
        View news = tab("1001", "News").findViewById(R.id.flock_tool_bar_more_btn);
        View sports = tab("1004", "Sports").findViewById(R.id.flock_tool_bar_more_btn);
        // Neither flock is joined yet, so each first tap joins its flock.
        Touch.tap(news);
        Touch.tap(sports);
        assertTrue(FlockUtils.isChannelJoined("1001") && FlockUtils.isChannelJoined("1004"));

        // Sports is now joined, so the same button opens the quit bubble instead of joining again.
        Touch.tap(sports);
        // The bubble is a PopupWindow shown for the app, so the latest one is the one just opened.
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the bubble's content asks for confirmation in an AlertDialog.
        Touch.tap(bubble.getContentView());
        // The positive button confirms the quit. The check that follows needs only 1004 to be
        // left.
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse("the quit flock is left", FlockUtils.isChannelJoined("1004"));
        assertTrue("the other flock stays joined", FlockUtils.isChannelJoined("1001"));
    }

    /**
     * Builds a flock channel whose api_url points at the test server and hosts its tab fragment in
     * a new activity's content area.
     */
    private AppCompatActivity tab(String pk, String title) {
        ChannelModel channel = new ChannelModel();
        channel.setPk(pk);
        channel.setTitle(title);
        channel.setType("flock");
        channel.setApi_url(server.base + "/flock.php?app_id=" + pk);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FlockTabFragment.newInstance(channel, null)).commitNow();
        return host;
    }
}
