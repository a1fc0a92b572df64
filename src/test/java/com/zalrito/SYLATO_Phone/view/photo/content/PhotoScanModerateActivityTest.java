/*
 * Robolectric tests of the full-screen picture viewer reached through
 * ArticleContentDispatcher.openPhotoScan. The medias helper builds picture models that point at
 * the test server's /images/ path. The dispatcher's started intent is captured from the calling
 * activity and fed to a built PhotoScanModerateActivity. The test then checks its pager, the page
 * label and the save action. A second test checks that an out-of-range position starts nothing.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * An article's picture tapped (ArticleContentDispatcher.openPhotoScan) opens the full-screen
 * viewer on that picture, paged over all the article's pictures; its save button stores the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScanModerateActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Makes one model per name, with the name as id and the same server image address as both url
     * and m_url.
     */
    private ArrayList<ArticleMediaModel> medias(String... names) {
        ArrayList<ArticleMediaModel> list = new ArrayList<>();
        for (String name : names) {
            ArticleMediaModel m = new ArticleMediaModel();
            m.setId(name);
            // As the server's article pictures carry it: the picture and its larger copy.
            m.setUrl(server.base + "/images/" + name);
            m.setM_url(server.base + "/images/" + name);
            list.add(m);
        }
        return list;
    }

    @Test
    public void tappedPictureOpensTheViewerOnThatPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 selects the second of three pictures; the false flag is passed through
        // unchanged.
        ArticleContentDispatcher.openPhotoScan(caller, medias("photo1.png", "photo2.png", "photo3.png"), 1, false);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhotoScanModerateActivity.class.getName(), next.getComponent().getClassName());

        PhotoScanModerateActivity viewer = Robolectric.buildActivity(PhotoScanModerateActivity.class, next).setup().get();
        ViewPager pager = viewer.findViewById(R.id.photoscan_viewpager);
        // The pager holds one page per picture, here 3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String page = ((TextView) viewer.findViewById(R.id.photoscan_pagenumber_tv)).getText().toString();
        // The label is the 1-based page over the count, zero-padded to two digits: current item 1
        // gives 2, and the count 3 gives "02/03".
        assertEquals("page 2 of 3", "02/03", page);

        // The save button stores the picture shown in the Downloads folder and says so.
        Touch.tap(viewer.findViewById(R.id.photoscan_download_action_fl));
        // The public Downloads folder, where the save is expected to write.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(UiWait.until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one file is expected after the single save, the picture on page 2.
        assertEquals(1, downloads.list().length);
    }

    /** A position past the list opens nothing. */
    @Test
    public void positionPastTheListOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // One picture and position 1: index 1 is past the end of a one-item list, so the
        // dispatcher is expected to start no activity.
        ArticleContentDispatcher.openPhotoScan(caller, medias("photo1.png"), 1, false);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
