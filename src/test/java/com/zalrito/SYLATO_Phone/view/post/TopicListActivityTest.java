/*
 * Logs in as the third account and opens the topic list. It waits for the recommended topic "Life"
 * and the empty followed-section text, then taps Life's follow control. Afterwards the empty text
 * must disappear, because the topic now fills the followed part, and the loading mask must stop
 * showing.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import cn.zalrito.future.R;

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
 * The topics screen lists the followed and the recommended topics from the server; a recommended one is followed
 * from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    @Test
    public void followedTopicMovesUpAndTheLoadingMaskGoes() throws Exception {
        WritePostActivityTest.logIn(server, "13800000003");
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The view tree dump is the failure message, so a timeout shows what the screen held.
        assertTrue(UiWait.dump(root), UiWait.until(() -> UiWait.text(root, "Life") != null));
        assertTrue(UiWait.text(root, "No groups yet") != null);

        // The follow control is looked up inside the parent of the "Life" label, so the tap
        // follows that topic and no other row's.
        Touch.tap(((View) UiWait.text(root, "Life").getParent()).findViewById(R.id.topic_item_attention_tv));
        assertTrue("the topic moves into the followed part", UiWait.until(() -> UiWait.text(root, "No groups yet") == null));
        View mask = activity.findViewById(R.id.topic_mask_loading);
        assertTrue("the loading mask leaves the list", UiWait.until(() -> !mask.isShown()));
    }
}
