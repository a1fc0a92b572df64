/*
 * Covers replying to post 6001 from ReplyWithImageActivity. In the first test, Ben logs in and
 * opens the post page before the reply screen, so that page is already on screen when the reply
 * arrives. He picks an image, types text and sends. The server must then hold one comment with
 * that text, Ben as author and one uploaded file. The picture must show both on the open post page
 * and on a reopened one. A post writer opened afterwards must count only its own single image. The
 * second test sends blank text and expects nothing to reach the server.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ads.ActionRouter;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostCommentItemView;
import com.zalrito.SYLATO_Phone.view.post.ReplyBundleBuilder;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import org.json.JSONArray;
import org.json.JSONObject;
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
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A logged-in user replies to a post with a text and an image picked in ShowImageActivity;
 * the reply screen hands both to ShareActionTask, which uploads the image and sends the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyWithImageActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    private JSONArray comments(String postPk) throws Exception {
        // Reads the post's comments straight from the server, independent of any screen.
        return new JSONObject(server.get("/api/get_post_comment.php?post_id=" + postPk).getData()).getJSONArray("comments");
    }

    /** The reply to a post, as the post page (GroupPostFragment.sendNewReply) builds and opens it. */
    private ReplyWithImageActivity openReply(String postPk) {
        // The uid comes from the app's stored login, so openReply must be called after logIn.
        String uid = AppSettings.getInstance(RuntimeEnvironment.getApplication()).getLoginUid();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyWithImageActivity.class)
                .putExtras(new ReplyBundleBuilder().setDiscussionId("1002").setPostId(postPk).setUid(uid).toBundle())
                .putExtra("reply_flag", "GroupPostFragment");
        return Robolectric.buildActivity(ReplyWithImageActivity.class, intent).setup().get();
    }

    /** The post's page, as ActionRouter.openGroupPost opens it with the server's post. */
    private GroupPostActivity openPost(String postPk) throws Exception {
        // Builds the post model from the post_info string of the server's answer, which is what
        // openGroupPost receives.
        GroupPostModel model = BasicProObject.convertFromJson(new GroupPostModel(), new JSONObject(
                server.get("/api/get_post_info.php?post_id=" + postPk).getData()).getString("post_info"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openGroupPost(model);
        // The page is built from the intent that openGroupPost just started on the caller.
        GroupPostActivity post = Robolectric.buildActivity(GroupPostActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView page = post.findViewById(R.id.post_web_content);
        // Robolectric's WebView renders nothing: tell its client the page has finished, as the engine would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return post;
    }

    /** Whether the post's comment with the text shows its picture, loaded. */
    private static boolean picture(GroupPostActivity post, String text) {
        View row = UiWait.text(post.findViewById(R.id.post_list_content), text);
        // Climbs from the matched text to its enclosing GroupPostCommentItemView. If the text is
        // missing or has no such ancestor, row ends as null.
        while (row != null && !(row instanceof GroupPostCommentItemView)) {
            row = (View) row.getParent();
        }
        ImageView image = row == null ? null : row.findViewById(R.id.comment_image);
        // The result is true only if the row's comment image is on screen with a drawable set.
        return image != null && image.isShown() && image.getDrawable() != null;
    }

    @Test
    public void replyWithAnImageReachesThePostsComments() throws Exception {
        WritePostActivityTest.logIn(server, "13800000002");
        GroupPostActivity post = openPost("6001");
        ReplyWithImageActivity reply = openReply("6001");

        Touch.tap(reply.findViewById(R.id.comment_pick_img));
        WritePostActivityTest.pickFromGallery(reply, "/photo2.png");
        ((EditText) reply.findViewById(R.id.comment_reply_content_et)).setText("Mine lasts two days");
        Touch.tap(reply.findViewById(R.id.comment_reply_iv));

        // A failed request counts as "not yet", so the wait keeps polling instead of failing the
        // test.
        assertTrue("the reply reaches the post", UiWait.until(() -> {
            try {
                return comments("6001").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject comment = comments("6001").getJSONObject(0);
        assertEquals("Mine lasts two days", comment.getString("content"));
        assertEquals("Ben", comment.getJSONObject("auther").getString("name"));
        JSONArray media = comment.getJSONArray("medias");
        assertEquals("the picked image went with the reply", 1, media.length());
        // The media URL must point into the server's /files/ path, which shows the image was
        // uploaded rather than only referenced.
        assertTrue(media.getJSONObject(0).getString("url").startsWith(server.base + "/files/"));
        assertTrue(reply.isFinishing());
        assertTrue("the reply's picture shows on the post", UiWait.until(() -> picture(post, "Mine lasts two days")));
        // A freshly opened page loads the post again from the server, so the picture must also
        // come back from stored data.
        GroupPostActivity reopened = openPost("6001");
        assertTrue("and after the post is reopened", UiWait.until(() -> picture(reopened, "Mine lasts two days")));

        // The post the user writes next carries only the image picked for it, not the reply's.
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostWriter(topic);
        WritePostActivity writer = Robolectric.buildActivity(WritePostActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Touch.tap(writer.findViewById(R.id.write_post_select_icon_id));
        WritePostActivityTest.pickFromGallery(writer, "/photo3.png");
        // Exactly "1" means the reply's picked image was not carried over into the new post's
        // selection.
        assertEquals("images in the post", "1", ((TextView) writer.findViewById(R.id.choose_pic_num)).getText().toString());
    }

    /** Neither text nor image: nothing is sent, the field asks for a comment and the screen stays. */
    @Test
    public void emptyReplyIsNotSent() throws Exception {
        WritePostActivityTest.logIn(server, "13800000002");
        ReplyWithImageActivity reply = openReply("6001");
        EditText field = reply.findViewById(R.id.comment_reply_content_et);
        // Whitespace alone counts as empty text.
        field.setText("   ");
        Touch.tap(reply.findViewById(R.id.comment_reply_iv));
        // Runs all queued main-thread work, so anything the send tap scheduled has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Instead of sending, the field's hint becomes the empty-comment tip.
        assertEquals(reply.getString(R.string.comment_null_tip), field.getHint().toString());
        assertFalse(reply.isFinishing());
        assertEquals(0, comments("6001").length());
    }
}
