/*
 * Drives the rich editor from opening to posting an article in flock 1003. It fills the title and
 * the first paragraph, then adds a cover through the gallery picker and crop screen. It removes
 * that cover, adds a second, and replaces it with a third. It opens the preview and finally
 * submits. pickCover and coverShown are used as a pair each time: the first passes activity
 * results back by hand, and the second waits for the editor to display the new file. After
 * submitting, the server's newest post in the flock must carry the title, text, author and exactly
 * one media item whose bytes match the last cover.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.flock.FlockUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageActivity;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.CustomImageView;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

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
 * A logged-in user opens the rich editor from a flock (FlockUtils.openRichEditor), writes a
 * title and a paragraph, previews the server-rendered page in RichPreviewActivity, then posts the
 * article, which then leads the flock's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class RichEditorActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    /**
     * Depth-first search for the first EditText tagged "edit_paragraph". It returns null when no
     * view under v has that tag.
     */
    private static EditText paragraph(View v) {
        if (v instanceof EditText && "edit_paragraph".equals(v.getTag())) {
            return (EditText) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = paragraph(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes element 0 of the posts array as the newest post. A flock with no posts makes
     * getJSONObject throw.
     */
    private JSONObject newestPost(String topic) throws Exception {
        return new JSONObject(server.get("/api/get_post.php?discussion_id=" + topic).getData())
                .getJSONArray("posts").getJSONObject(0);
    }

    /** Picks the gallery's one picture in the cover picker the editor has just opened, crops it, hands the cut back; the crop screen. */
    private static CropImageActivity pickCover(RichEditorActivity editor, String image) throws Exception {
        // openGallery reads the editor's most recently started activity, so the cover control must
        // have been tapped just before this call.
        SelectCoverImageActivity picker = WritePostActivityTest.openGallery(editor, SelectCoverImageActivity.class, image);
        Touch.tap(((GridView) picker.findViewById(R.id.vs_image_grid)).getChildAt(0));
        Intent cropping = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        // The crop screen is built from the exact intent the picker started, so its extras are the
        // ones the picker set.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        View sure = crop.findViewById(R.id.crop_image_sure_tv);
        // Robolectric draws no frames; the crop view reads its picture once drawn, so the screen is drawn as a display does.
        View screen = crop.getWindow().getDecorView();
        // Each polling pass draws the whole window into a throwaway bitmap of the window's size.
        // This repeats until the Sure control becomes visible.
        assertTrue("the picture loads and Sure shows", UiWait.until(() -> {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            return sure.isShown();
        }));
        Touch.tap(sure);
        assertTrue("the crop screen closes with the cut band", UiWait.until(crop::isFinishing));
        // Results travel in order: the crop result goes to the picker, which must then be
        // finishing, and only then is the picker's result given to the editor.
        shadowOf(picker).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The crop screen is returned so the caller can compare the saved cover with the crop
        // view's band.
        return crop;
    }

    /** The file of the cover picture the editor shows, once it shows one other than the previous. */
    private static String coverShown(View coverView, String previous) {
        CustomImageView picture = coverView.findViewById(R.id.edit_imageView);
        // Comparing against previous makes the wait end only when a different file is displayed.
        // With null, as for the first cover, any loaded drawable with a path passes.
        assertTrue("the editor shows the cover", UiWait.until(() -> coverView.isShown() && picture.getDrawable() != null
                && !Objects.equals(picture.getAbsolutePath(), previous)));
        return picture.getAbsolutePath();
    }

    @Test
    public void articleIsPreviewedThenPosted() throws Exception {
        WritePostActivityTest.logIn(server, "13800000001");
        TopicModel flock = new TopicModel();
        flock.setPk("1003");
        flock.setTitle("Life");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlockUtils.openRichEditor(caller, flock);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(RichEditorActivity.class.getName(), next.getComponent().getClassName());
        RichEditorActivity editor = Robolectric.buildActivity(RichEditorActivity.class, next).setup().get();

        View container = editor.findViewById(R.id.edit_richtext);
        // Both hint views must be visible and non-empty while the title is still blank.
        for (int hint : new int[] {R.id.tv_rich_title_left_hint, R.id.tv_rich_title_hint}) {
            TextView shown = container.findViewById(hint);
            assertTrue("the empty title says what it is for", shown.isShown() && shown.getText().length() > 0);
        }
        ((EditText) container.findViewById(R.id.titleEditText)).setText("A weekend by the lake");
        paragraph(container).setText("We rented a small boat and watched the sun go down.");

        // Cover: the editor's cover control opens the one-picture gallery, whose pick opens the crop screen.
        View coverView = container.findViewById(R.id.rich_cover_image_root_view);
        // Before any cover is added, neither the cover view nor the delete control shows.
        assertTrue("no cover yet, nothing to remove", !coverView.isShown()
                && !container.findViewById(R.id.ll_rich_cover_video_delete).isShown());
        Touch.tap(container.findViewById(R.id.tv_rich_add_cover_image));
        CropImageActivity crop = pickCover(editor, "/photo1.png");
        String cover = coverShown(coverView, null);
        BitmapFactory.Options band = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, so the cover's size is read
        // without decoding its pixels.
        band.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cover, band);
        // The band is the crop view's full width and 0.6 of its shorter side high; the cut is scaled to the band's height.
        android.graphics.Rect shown = ((com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageView)
                crop.findViewById(R.id.crop_imageview)).getPanLimitRect();
        // The saved cover must have the same width and height as the crop view's pan limit
        // rectangle.
        assertEquals("the cover's height is the band's", shown.height(), band.outHeight);
        assertEquals("the cover is the band's width", shown.width(), band.outWidth);
        assertTrue("the editor shows the cover across its width",
                UiWait.until(() -> coverView.findViewById(R.id.edit_imageView).getWidth() == band.outWidth));
        // The cover's own controls: Remove brings the add controls back; another is added, then replaced.
        Touch.tap(coverView.findViewById(R.id.ll_rich_cover_image_delete));
        // Removing the cover hides the cover view and brings back the add control, which the next
        // tap relies on.
        assertTrue("the cover is removed", !coverView.isShown() && container.findViewById(R.id.tv_rich_add_cover_image).isShown());
        Touch.tap(container.findViewById(R.id.tv_rich_add_cover_image));
        pickCover(editor, "/photo2.png");
        // Passing the first cover's path makes the wait hold until the second pick shows. The
        // replace pick below then waits on the second path in the same way.
        String second = coverShown(coverView, cover);
        Touch.tap(coverView.findViewById(R.id.ll_rich_cover_image_replace));
        pickCover(editor, "/photo3.png");
        cover = coverShown(coverView, second);

        Touch.tap(editor.findViewById(R.id.tv_rich_editor_preview_btn));
        // A one-element array lets the lambda keep the started intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] preview = new Intent[1];
        assertTrue("the preview opens", UiWait.until(() -> (preview[0] = shadowOf(editor).getNextStartedActivity()) != null));
        assertEquals(RichPreviewActivity.class.getName(), preview[0].getComponent().getClassName());
        // The preview extra names a local file, read as UTF-8. It must contain the title as an h1
        // element.
        String page = new String(Files.readAllBytes(Paths.get(preview[0].getStringExtra("previewFilePath"))), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>A weekend by the lake</h1>"));
        // Checked before the submit tap: the newest post must not yet be the article.
        assertTrue("a preview posts nothing", !newestPost("1003").getString("title").equals("A weekend by the lake"));

        Touch.tap(editor.findViewById(R.id.tv_rich_editor_submit_btn));
        assertTrue("the editor closes after posting", UiWait.until(editor::isFinishing));
        JSONObject post = newestPost("1003");
        assertEquals("A weekend by the lake", post.getString("title"));
        assertEquals("We rented a small boat and watched the sun go down.", post.getString("content"));
        assertNotNull(post.getJSONObject("auther"));
        assertEquals("the cover is posted", 1, post.getJSONArray("medias").length());
        // The uploaded media's bytes must equal the third cover's file, so the replaced cover is
        // not the one posted.
        try (InputStream posted = new URL(post.getJSONArray("medias").getJSONObject(0).getString("url")).openStream()) {
            assertArrayEquals("the post carries the replacing cover", Files.readAllBytes(Paths.get(cover)), posted.readAllBytes());
        }
    }
}
