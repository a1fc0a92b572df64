/*
 * Checks the post messages screen for one account after another account has acted on that
 * account's post 6001. Ben's comment and like are sent as raw server requests using only his
 * server login. Ana is then logged in through the app, and the screen is built, so the list loads
 * her messages. Tapping the like row must start GroupPostActivity with an address whose post data
 * is post 6001.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import org.json.JSONObject;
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
 * The post messages screen (PostPersonalMessageListActivity, as the personal centre opens it)
 * lists what others did to the user's posts, a comment and a like; a tapped like opens the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPersonalMessageListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs both before and after each test, so app state left by one test never reaches the next.
     */
    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    @Test
    public void commentAndLikeOnOwnPostShowAsMessages() throws Exception {
        JSONObject ben = WritePostActivityTest.serverLogin(server, "13800000002");
        // The uid and token from the server login become query parameters, so the next two
        // requests are made as Ben without changing the app's stored login.
        String session = "_uid=" + ben.getString("uid") + "&_utoken=" + ben.getString("token");
        server.get("/api/add_comment.php?post_id=6001&content=Great%20tip&" + session);
        server.get("/flock/vote.php?pk=6001&" + session);
        // This comes after Ben's actions, so the account stored in the app, and whose messages
        // load, is the one that owns the post.
        WritePostActivityTest.logIn(server, "13800000001");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostPersonalMessageListActivity messages = Robolectric.buildActivity(PostPersonalMessageListActivity.class,
                PostPersonalMessageListActivity.createIntent(caller, "")).setup().get();
        ListView list = messages.findViewById(R.id.personal_message_content);
        // Only this check waits, so the like and name checks expect their rows to be present once
        // the comment row is.
        assertTrue("Ben's comment on Ana's post shows", UiWait.until(() -> UiWait.row(list, "Great tip")));
        assertTrue("Ben's like shows", UiWait.row(list, "liked your post"));
        assertTrue("with who did it", UiWait.row(list, "Ben"));

        // A tapped like opens the liked post, loaded from its own address.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (UiWait.text(row, "liked your post") != null) {
                Touch.tap(row);
                break;
            }
        }
        Intent post = shadowOf(messages).getNextStartedActivity();
        assertNotNull(post);
        assertEquals(GroupPostActivity.class.getName(), post.getComponent().getClassName());
        String address = post.getStringExtra("group_post_preload_url_key");
        // The extra holds a full URL. Cutting off server.base leaves the path that server.get
        // takes, and the answer's post_info.pk must be 6001.
        assertEquals("6001", new JSONObject(server.get(address.substring(server.base.length())).getData())
                .getJSONObject("post_info").getString("pk"));
    }
}
