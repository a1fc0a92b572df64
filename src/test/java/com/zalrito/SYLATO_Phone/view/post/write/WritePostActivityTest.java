package com.zalrito.SYLATO_Phone.view.post.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import ads.ActionRouter;

import app.social.PostSendController;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.flock.FlockActivityTest;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
 * A logged-in user opens the post writer of a topic (ActionRouter.openPostWriter), writes a
 * text, picks an image in ShowImageActivity and sends both; PostSendController submits it and the post then leads the topic's list on the server
 * and shows with its picture in the topic's flock list.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePostActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
        // the sender keeps the first application it saw: each test's sends go to its own
        PostSendController.getInstance(app).release();
    }

    /** Logs in on the server by SMS code: the user with its uid and token. */
    public static JSONObject serverLogin(ServerRule server, String mobile) throws Exception {
        server.get("/app/sms/send_code.php?mobile=" + mobile);
        String code = new JSONObject(server.get("/admin/sms?mobile=" + mobile).getData()).getString("code");
        return new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + mobile + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
    }

    /** Logs in on the server, then stores the account as the app's phone login does. */
    public static void logIn(ServerRule server, String mobile) throws Exception {
        JSONObject user = serverLogin(server, mobile);
        SylatoInfoModel login = new SylatoInfoModel();
        login.setUid(user.getString("uid"));
        login.setToken(user.getString("token"));
        login.setUsername(user.getString("name"));
        login.setMobile(mobile);
        SnsUserHelper.logout(login, RuntimeEnvironment.getApplication(), null, 6);
    }

    /** The device's gallery: one image file, listed by the media store's images table. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, path, "image/png", 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the writer's add-image button and picks the gallery's one image in ShowImageActivity. */
    private void pickImage(WritePostActivity writer, String image) throws Exception {
        Touch.tap(writer.findViewById(R.id.write_post_select_icon_id));
        pickFromGallery(writer, image);
    }

    /**
     * The device's gallery holds the server's image of that name; the picker the host has just
     * started shows it, the user picks it and the picker's result goes back to the host.
     */
    public static void pickFromGallery(Activity host, String image) throws Exception {
        ShowImageActivity picker = openGallery(host, ShowImageActivity.class, image);
        Touch.tap(((GridView) picker.findViewById(R.id.vs_image_grid)).getChildAt(0));
        if (!picker.isFinishing()) {
            Touch.tap(picker.findViewById(R.id.vs_image_finish));
        }
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The device's gallery holds the server's image of that name; the picker (of that type) the host
     * has just started shows it in its grid's one cell, drawn from the file.
     */
    public static <T extends ShowImageActivity> T openGallery(Activity host, Class<T> type, String image) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "gallery" + image);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/images" + image), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.path = file.getPath();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), pick.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, pick).setup().get();
        // The header's words stand out from the theme's colour that the host hands it (white in the white theme).
        int header = ((ColorDrawable) picker.findViewById(R.id.vs_image_header).getBackground()).getColor();
        TextView title = picker.findViewById(R.id.vs_image_title);
        assertTrue("the header's words read", ColorUtils.calculateContrast(title.getCurrentTextColor(), header) > 3);
        GridView grid = picker.findViewById(R.id.vs_image_grid);
        assertTrue("the gallery's image shows", UiWait.until(() -> grid.getAdapter().getCount() == 1));
        assertTrue(UiWait.until(() -> grid.getChildCount() == 1));
        ImageView cell = grid.getChildAt(0).findViewById(R.id.child_image);
        assertTrue("the cell draws the picture", UiWait.until(() -> shownBitmap(cell) != null));
        return picker;
    }

    /** The picture a cube image view shows (the last layer of its fade-in), else null. */
    private static Bitmap shownBitmap(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown instanceof LayerDrawable) {
            shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
        }
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    /** Taps the list's row that shows the text, as laid out on the screen (scrolled to it first). */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (UiWait.text(list.getAdapter().getView(i, null, list), text) != null) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                Touch.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private String topicPosts(String pk) throws Exception {
        return server.get("/api/get_post.php?discussion_id=" + pk).getData();
    }

    @Test
    public void sentPostLeadsTheTopicOnTheServer() throws Exception {
        logIn(server, "13800000001");
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        topic.setTitle("Tech");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostWriter(topic);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WritePostActivity.class.getName(), next.getComponent().getClassName());

        WritePostActivity writer = Robolectric.buildActivity(WritePostActivity.class, next).setup().get();
        View screen = writer.findViewById(R.id.fragment_layout);
        // The media type tabs show their words and switch the hint; the picture tab is the one used.
        Touch.tap(UiWait.text(screen, "Video"));
        assertEquals("Choose up to 1 videos", ((TextView) writer.findViewById(R.id.select_pic_str)).getText().toString());
        Touch.tap(UiWait.text(screen, "Pictures"));
        ((EditText) writer.findViewById(R.id.edit_content)).setText("Battery saver mode really works");
        pickImage(writer, "/photo3.png");
        TextView send = UiWait.text(screen, "Send");
        assertTrue("a send button a finger can hit", send.getHeight() >= 48 * send.getResources().getDisplayMetrics().density);
        Touch.tap(send);

        assertTrue("the writer closes once the post is handed to the sender", UiWait.until(writer::isFinishing));
        assertTrue("the post reaches the topic", UiWait.until(() -> {
            try {
                return topicPosts("1002").contains("Battery saver mode really works");
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject first = new JSONObject(topicPosts("1002")).getJSONArray("posts").getJSONObject(0);
        assertEquals("Battery saver mode really works", first.getString("content"));
        assertEquals("Ana", first.getString("auther_name"));
        JSONArray media = first.getJSONArray("thumbnail_medias");
        assertEquals("the picked image was uploaded with the post", 1, media.length());
        assertTrue(media.getJSONObject(0).getString("url").startsWith(server.base + "/files/"));

        // The topic's flock list shows the post's row with its picture.
        FlockActivity flock = FlockActivityTest.open(server, caller, "1002");
        RecyclerView list = flock.findViewById(R.id.flock_content_rv);
        assertTrue("the post's row shows its picture", UiWait.until(() -> {
            TextView text = UiWait.text(list, "Battery saver mode really works");
            ImageView picture = text == null ? null : list.findContainingItemView(text).findViewById(R.id.flock_item_image);
            return picture != null && picture.isShown() && picture.getGlobalVisibleRect(new Rect()) && picture.getDrawable() != null;
        }));
    }

    /**
     * A login the server no longer knows: the server refuses the post, which stays in the topic's
     * list as unsent with the server's message, and nothing is posted.
     */
    @Test
    public void refusedPostStaysInTheTopicListAsUnsent() throws Exception {
        SylatoInfoModel stale = new SylatoInfoModel();
        stale.setUid("7001");
        stale.setToken("stale-token");
        stale.setMobile("13800000001");
        SnsUserHelper.logout(stale, RuntimeEnvironment.getApplication(), null, 6);
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        topic.setTitle("Tech");
        topic.setApiUrl(server.base + "/api/get_post.php?discussion_id=1002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostWriter(topic);
        WritePostActivity writer = Robolectric.buildActivity(WritePostActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) writer.findViewById(R.id.edit_content)).setText("Does anyone still use a pager?");
        Touch.tap(writer.findViewById(R.id.send_btn));
        assertTrue(UiWait.until(writer::isFinishing));

        PostListActivity list = Robolectric.buildActivity(PostListActivity.class,
                PostListActivity.createTopicIntent(caller, topic, false, -1)).setup().get();
        ListView rows = list.findViewById(R.id.post_list_refreshlv);
        assertTrue("the refused post shows with the server's answer", UiWait.until(() ->
                UiWait.row(rows, "Does anyone still use a pager?") && UiWait.row(rows, "please log in")));
        assertTrue(UiWait.row(rows, "Mine lasts a day and a half"));
        assertTrue("nothing was posted", !topicPosts("1002").contains("pager"));
    }

    /**
     * A friend picked in WriteAddFriendActivity shows as @name in the text and goes to the server as
     * @[uid]; a label picked in WritePostLabelActivity goes in as #label#.
     */
    @Test
    public void mentionedFriendAndLabelGoWithThePost() throws Exception {
        logIn(server, "13800000001");
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        topic.setTitle("Tech");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostWriter(topic);
        WritePostActivity writer = Robolectric.buildActivity(WritePostActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        EditText content = writer.findViewById(R.id.edit_content);
        content.setText("What do you think ");
        content.setSelection(content.length());

        assertNotNull("the @friend button shows its icon", ((ImageButton) writer.findViewById(R.id.add_friend_btn)).getDrawable());
        assertNotNull("the label button shows its icon", ((ImageButton) writer.findViewById(R.id.get_topic_btn)).getDrawable());
        Touch.tap(writer.findViewById(R.id.add_friend_btn));
        Intent pick = shadowOf(writer).getNextStartedActivity();
        assertEquals(WriteAddFriendActivity.class.getName(), pick.getComponent().getClassName());
        WriteAddFriendActivity friends = Robolectric.buildActivity(WriteAddFriendActivity.class, pick).setup().get();
        ListView list = friends.findViewById(R.id.list_view_container);
        assertTrue("the users one may mention show", UiWait.until(() -> UiWait.row(list, "Ben")));
        tapRow(list, "Ben");
        assertTrue(friends.isFinishing());
        shadowOf(writer).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        assertTrue(content.getText().toString(), content.getText().toString().contains("@Ben"));

        Touch.tap(writer.findViewById(R.id.get_topic_btn));
        Intent labelPick = shadowOf(writer).getNextStartedActivity();
        assertEquals(WritePostLabelActivity.class.getName(), labelPick.getComponent().getClassName());
        WritePostLabelActivity labels = Robolectric.buildActivity(WritePostLabelActivity.class, labelPick).setup().get();
        ListView labelList = labels.findViewById(R.id.list_view_container);
        assertTrue("the labels posts carry show", UiWait.until(() -> UiWait.row(labelList, "laptop")));
        tapRow(labelList, "laptop");
        assertTrue(labels.isFinishing());
        shadowOf(writer).receiveResult(labelPick, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

        Touch.tap(writer.findViewById(R.id.send_btn));
        assertTrue("the mention reaches the server by uid", UiWait.until(() -> {
            try {
                return topicPosts("1002").contains("@[7002]");
            } catch (Exception e) {
                return false;
            }
        }));
        String sent = new JSONObject(topicPosts("1002")).getJSONArray("posts").getJSONObject(0).getString("content");
        assertEquals("What do you think\t@[7002]\t #laptop# ", sent);
    }

    /** A picture over 3200 pixels each way (sampled, then scaled down to 1600) goes with the post. */
    @Test
    public void largePictureGoesWithThePost() throws Exception {
        logIn(server, "13800000001");
        TopicModel topic = new TopicModel();
        topic.setPk("1002");
        topic.setTitle("Tech");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(caller).openPostWriter(topic);
        WritePostActivity writer = Robolectric.buildActivity(WritePostActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) writer.findViewById(R.id.edit_content)).setText("The poster for the street fair");
        pickImage(writer, "/poster.png");
        Touch.tap(writer.findViewById(R.id.send_btn));
        assertTrue("the post reaches the topic", UiWait.until(() -> {
            try {
                return topicPosts("1002").contains("street fair");
            } catch (Exception e) {
                return false;
            }
        }));
        JSONArray media = new JSONObject(topicPosts("1002")).getJSONArray("posts").getJSONObject(0).getJSONArray("thumbnail_medias");
        assertEquals("the picture was uploaded with the post", 1, media.length());
    }
}
