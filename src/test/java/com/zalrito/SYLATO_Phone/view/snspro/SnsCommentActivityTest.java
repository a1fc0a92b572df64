package com.zalrito.SYLATO_Phone.view.snspro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;

/**
 * Job 47: a feed item's comments (SnsNavigator.openComments → SnsCommentActivity) load from the
 * server; a comment written in the reply editor the comment bar opens is sent, kept by the server
 * and joins the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsCommentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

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
        SnsUserHelper.logout(info, app, null, 6);
    }

    @Test
    public void aWrittenCommentIsSentAndJoinsTheList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnsNavigator.openComments(caller, "9001", "7002");
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        SnsCommentActivity activity = Robolectric.buildActivity(SnsCommentActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.list_view_container);
        assertTrue("the comments loaded\n" + UiWait.dump(activity.getWindow().getDecorView()),
                UiWait.until(() -> UiWait.row(list, "Lovely light in that photo.")));

        activity.findViewById(R.id.comment_reply_view).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, editor).setup().get();
        EditText text = reply.findViewById(R.id.comment_reply_content_et);
        text.setText("Where was this taken?");
        reply.findViewById(R.id.comment_reply_iv).performClick();

        assertTrue("the server keeps the comment", UiWait.until(() -> {
            try {
                return server.get("/comment_list.php?feed_id=9001").getData().contains("Where was this taken?");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue("the comment joined the list", UiWait.until(() -> UiWait.row(list, "Where was this taken?")));
    }
}
