/*
 * Each test logs Ana in, opens SnsCommentActivity for feed 9001 through SnsNavigator, and waits
 * for the list's rows before acting. Because Robolectric only records started intents, the reply
 * editor is built separately from the intent the comment bar fires, while the comment activity
 * stays alive to show the new row. Server state is read through comments() and, in the delete
 * test, written directly with Ana's `session` before the screen opens. rowOf climbs from a text
 * view up to the list's direct child, so long presses land on the whole row.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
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
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A feed item's comments (SnsNavigator.openComments → SnsCommentActivity) load from the
 * server; a comment written in the reply editor the comment bar opens is sent, kept by the server
 * and joins the list. The writer's own comment is deleted from its long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsCommentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Ana's session, for writing to the server as her. */
    private String session;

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
        // Same '&'-prefixed suffix shape as a query tail, used below to add a comment as Ana.
        session = "&_uid=" + info.getUid() + "&_utoken=" + info.getToken();
    }

    private SnsCommentActivity openComments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The feed id and its author's uid are passed as strings: feed 9001, user 7002.
        SnsNavigator.openComments(caller, "9001", "7002");
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SnsCommentActivity.class, open).setup().get();
    }

    private String comments() {
        try {
            // On any exception the text is "", so contains checks read as "not present".
            return server.get("/comment_list.php?feed_id=9001").getData();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void aWrittenCommentIsSentAndJoinsTheList() throws Exception {
        SnsCommentActivity activity = openComments();
        ListView list = activity.findViewById(R.id.list_view_container);
        // The decor view dump is attached to the failure message to show what was on screen if the
        // rows never came.
        assertTrue("the comments loaded\n" + UiWait.dump(activity.getWindow().getDecorView()),
                UiWait.until(() -> UiWait.row(list, "Lovely light in that photo.")));
        View tip = activity.findViewById(R.id.bottom_tip_text_view);
        // The tip must be under a quarter of its parent's height and end flush with its bottom:
        // with a 1000 px parent, it must be under 250 px high and have bottom 1000.
        assertTrue("the tip is a bar at the list's foot, not a panel over the list",
                tip.getHeight() * 4 < ((View) tip.getParent()).getHeight() && tip.getBottom() == ((View) tip.getParent()).getHeight());

        Touch.tap(activity.findViewById(R.id.comment_reply_view));
        // The comment bar's tap is expected to start the reply editor; the captured intent carries
        // what it needs.
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, editor).setup().get();
        EditText text = reply.findViewById(R.id.comment_reply_content_et);
        text.setText("Where was this taken?");
        // Tapping the send icon sends the typed text; the reply activity is never finished, so the
        // comment list must pick the comment up on its own.
        Touch.tap(reply.findViewById(R.id.comment_reply_iv));

        assertTrue("the server keeps the comment", UiWait.until(() -> comments().contains("Where was this taken?")));
        assertTrue("the comment joined the list", UiWait.until(() -> UiWait.row(list, "Where was this taken?")));
    }

    /** Emoji, keyboard and emoji again in quick taps in the reply editor: the emoji panel stays open. */
    @Test
    public void emojiPanelStaysOpenAfterAQuickSwitchBack() {
        SnsCommentActivity activity = openComments();
        Touch.tap(activity.findViewById(R.id.comment_reply_view));
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        View emoji = reply.findViewById(R.id.emotion_button);
        View panel = reply.findViewById(R.id.ll_emotion_layout);
        // Three quick taps: emoji, then keyboard, then emoji again.
        Touch.tap(emoji);
        Touch.tap(emoji);
        Touch.tap(emoji);
        // Advances the main looper's clock by a second so any delayed posts from the taps run
        // before the check.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The panel must be both enabled and VISIBLE; either alone does not count as open.
        assertTrue("the emoji panel is open", panel.isEnabled() && panel.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownCommentIsDeletedFromItsLongPressMenu() throws Exception {
        // The comment is added on the server as Ana before the screen opens; percent-encoding
        // gives the text "Typo, sorry".
        server.get("/add_comment.php?feed_id=9001&content=Typo%2C%20sorry" + session);
        SnsCommentActivity activity = openComments();
        ListView list = activity.findViewById(R.id.list_view_container);
        assertTrue(UiWait.until(() -> UiWait.row(list, "Typo, sorry")));
        assertTrue(UiWait.row(list, "Lovely light in that photo."));
        // Someone else's comment offers no menu.
        Touch.longPress(rowOf(list, "Lovely light in that photo."));
        // Running pending main-looper tasks lets a menu that would be shown get added before the
        // null check.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG));

        Touch.longPress(rowOf(list, "Typo, sorry"));
        UiWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG) != null);
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogBuilder.DIALOG_TAG);
        assertNotNull("the own comment offers its menu", menu);
        // The menu's own window is searched for the "Delete" label, since the dialog is not part
        // of the activity's view tree.
        View delete = UiWait.text(menu.getDialog().getWindow().getDecorView(), "Delete");
        assertNotNull(delete);
        Touch.tap(delete);

        assertTrue("the comment left the list", UiWait.until(() -> !UiWait.row(list, "Typo, sorry")));
        // Read once, without waiting, after the row has left the list.
        assertFalse(comments().contains("Typo, sorry"));
    }

    /** The list's shown row that shows the text. */
    private static View rowOf(ListView list, String text) {
        // Returns null when no shown view has the text; otherwise the loop climbs parents until it
        // reaches the list's direct child, the row view itself.
        View row = UiWait.text(list, text);
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }
}
