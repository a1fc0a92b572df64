package com.zalrito.SYLATO_Phone.view.components.postlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import app.channel3.ChannelOpener;
import app.social.PostSendController;
import app.util.SystemServices;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.PrivacyViewModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A link pasted on the post-link screen of a flock is analysed by the server (its title
 * and author are shown) before it can be posted, with a comment written from its entry; posting needs
 * a login, and back asks before leaving. A link the server refuses shows its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLinkActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private PostLinkActivity screen;

    @Before
    public void openFromTheFlock() {
        FreshAppState.reset();
        TopicModel flock = new TopicModel();
        flock.setPk("1001");
        // The extras FlockPostController.startPostLink hands on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostLinkActivity.class)
                .putExtra("post_link_topic_model_key", (android.os.Parcelable) flock)
                .putExtra("post_link_analysis_url_key", server.base + "/flock/link_analyze.php")
                .putExtra("post_link_post_url_key", server.base + "/flock/link_publish.php");
        screen = Robolectric.buildActivity(PostLinkActivity.class, intent).setup().get();
    }

    @After
    public void dropAppState() {
        SystemServices.setEnabled(false);
        FreshAppState.reset();
    }

    private void paste(String link) {
        ((EditText) screen.findViewById(R.id.post_link_edit_v)).setText(link);
        Touch.tap(screen.findViewById(R.id.post_link_post_btn));
    }

    @Test
    public void analysedLinkShowsItsTitleAndPostingAsksForLogin() {
        paste("https://mp.weixin.qq.com/s/river-park-opens");
        TextView title = screen.findViewById(R.id.post_link_analysis_title);
        assertTrue("analysis shown", UiWait.until(() -> title.getVisibility() == View.VISIBLE
                && "River park opens with a lantern walk".contentEquals(title.getText())));
        assertEquals("City Weekly", ((TextView) screen.findViewById(R.id.analysis_area_name)).getText().toString());

        // The comment entry, with its hint, opens the comment screen; what is written there comes back into it.
        TextView entry = screen.findViewById(R.id.post_link_analysis_edit_content);
        assertEquals("Add a comment…", entry.getHint().toString());
        Touch.tap(entry);
        ReplyCommentActivity comment = Robolectric.buildActivity(ReplyCommentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText field = comment.findViewById(R.id.comment_reply_content_et);
        assertEquals("the field asks for a comment", "Add a comment…", field.getHint().toString());
        field.setText("Worth the walk");
        Touch.tap(comment.findViewById(R.id.comment_reply_iv));
        assertTrue(UiWait.until(() -> "Worth the walk".contentEquals(entry.getText())));

        View send = screen.findViewById(R.id.post_link_post_btn);
        assertTrue("Send is finger-sized", send.getHeight() >= 48 * send.getResources().getDisplayMetrics().density);
        Touch.tap(send);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(SnsLoginActivity.class.getName(), login.getComponent().getClassName());
        // Back with the link still there asks before leaving.
        Touch.tap(screen.findViewById(R.id.post_link_header_back_v));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Button leave = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the button answers the question", "OK", leave.getText().toString());
        Touch.tap(leave);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedLinkShowsTheServersReason() {
        paste("https://mp.weixin.qq.com/s/unknown-page");
        TextView tips = screen.findViewById(R.id.post_link_analysis_tips);
        assertTrue(UiWait.until(() -> tips.getVisibility() == View.VISIBLE
                && "This link can't be posted".contentEquals(tips.getText())));
        assertEquals("nothing to post", View.GONE, screen.findViewById(R.id.post_link_post_btn).getVisibility());
    }

    /**
     * From a flock: a link on the clipboard is offered in the flock's tip, whose post opens this screen with the
     * server's analysis and publish addresses; the analysed link, posted, leads the flock's list as its link's card.
     */
    @Test
    public void linkPostedFromTheFlockLeadsItsList() throws Exception {
        PostSendController.getInstance(RuntimeEnvironment.getApplication()).release();
        WritePostActivityTest.logIn(server, "13800000037");
        // Agreed to the privacy terms (the clipboard is read only then), with a link copied.
        new PrivacyViewModel(RuntimeEnvironment.getApplication()).setPrivacyAgreed(true);
        String link = "https://mp.weixin.qq.com/s/river-park-opens";
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", link));
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setType("flock");
        channel.setApi_url(server.base + "/flock.php?app_id=1001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelOpener.openFlockChannel(caller, channel, "");
        FlockActivity flock = Robolectric.buildActivity(FlockActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View post = flock.findViewById(R.id.flock_post_btn);
        // Pressed once the flock has loaded (its loading view lies over the page until then).
        assertTrue(UiWait.until(() -> post.isShown() && post.isEnabled() && !flock.findViewById(R.id.flock_loading_v).isShown()));
        // The tip is one card with its icon, the link, close and post side by side on it, none bare over the list.
        View card = flock.findViewById(R.id.link_tips_bg);
        assertTrue("the clipboard's link is offered", UiWait.until(card::isShown));
        Rect on = box(card);
        Rect before = null;
        for (int id : new int[] {R.id.link_dialog_icon, R.id.link_tips_content_v, R.id.link_tips_back_v, R.id.link_tips_post_v}) {
            Rect part = box(flock.findViewById(id));
            assertTrue("on the card: " + part + " in " + on, on.contains(part));
            assertTrue("in a row: " + part + " after " + before, before == null
                    || part.left >= before.right && part.top < before.bottom && part.bottom > before.top);
            before = part;
        }
        assertEquals(link, ((TextView) flock.findViewById(R.id.link_tips_content_v)).getText().toString());
        Touch.tap(flock.findViewById(R.id.link_tips_post_v));
        PostLinkActivity links = Robolectric.buildActivity(PostLinkActivity.class, shadowOf(flock).getNextStartedActivity()).setup().get();
        assertTrue(UiWait.until(() -> UiWait.text(links.getWindow().getDecorView(), "River park opens") != null));
        Touch.tap(links.findViewById(R.id.post_link_post_btn));
        assertTrue("the flock's newest post carries the link", UiWait.until(() -> "River park opens with a lantern walk".equals(newestShared())));
        // Sent (the post button is back), the post leads the list as the link's card.
        assertTrue("the post shows its link's card", UiWait.until(() -> post.isEnabled() && R.id.flock_item_link_article_title
                == idOf(UiWait.text(flock.getWindow().getDecorView(), "River park opens with a lantern walk"))));
        Touch.tap(post);
        // The area's entries (here Share a link) show their white words on a fill dark enough to read them.
        assertTrue(ColorUtils.calculateContrast(((TextView) flock.findViewById(R.id.flock_post_link_text)).getCurrentTextColor(),
                ((GradientDrawable) flock.findViewById(R.id.flock_post_link_area).getBackground()).getColor().getDefaultColor()) >= 4.5);
        Touch.tap(flock.findViewById(R.id.flock_post_link_area));
        assertEquals(server.base + "/flock/link_analyze.php", shadowOf(flock).getNextStartedActivity().getStringExtra("post_link_analysis_url_key"));
    }

    private static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static int idOf(View view) {
        return view == null ? View.NO_ID : view.getId();
    }

    private String newestShared() {
        try {
            return server.get("/flock.php?app_id=1001").getDataJson().getJSONArray("list").getJSONObject(0)
                    .getJSONObject("post_info").getJSONObject("additional_info").getString("title");
        } catch (Exception e) {
            return null;
        }
    }
}
