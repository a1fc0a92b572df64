/*
 * Tests RoundedImageView's corner tag and border by reading internal fields through reflection:
 * tagDrawable after an icon fetch that runs on ThreadPoolManager's pool, borderWidth on the
 * RoundedDrawable it draws, and tagRect after a tag position is set. App state is reset before and
 * after each test so nothing stored carries over.
 */
package com.zalrito.SYLATO_Phone.view.components.roundedimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.executor.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import rounded.RoundedDrawable;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;

/** An article picture's corner tag, whose icon is fetched off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RoundedImageViewTest {

    /**
     * Serves the tag icon that the tests request.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void aTagClearedWhileItsIconLoadsStaysCleared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedImageView picture = new RoundedImageView(activity);
        activity.setContentView(picture);
        // Read through reflection with access checks turned off, because the test needs the tag's
        // drawable itself.
        Field tag = RoundedImageView.class.getDeclaredField("tagDrawable");
        tag.setAccessible(true);
        String icon = server.base + "/images/news.png";

        // A list row bound to a tagged article is bound again, to one without a tag, before the icon has come.
        picture.setSpecialIconUrl(icon);
        // Cleared straight after the request, before the fetch can finish, which is the race this
        // test covers.
        picture.clearTagDrawable();
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPool();
        // Waits until the pool has completed every task it was given, so the icon fetch is over;
        // idling the main looper then runs anything the fetch posted back, and only after both
        // does a null tag show that the late icon was dropped.
        assertTrue(UiWait.until(() -> pool.getCompletedTaskCount() == pool.getTaskCount()));
        ShadowLooper.idleMainLooper();
        assertNull("the cleared row shows no tag", tag.get(picture));

        // Bound to a tagged article again, the row shows its tag.
        picture.setSpecialIconUrl(icon);
        // Polls until the fetched icon sets the tag; the checked IllegalAccessException is wrapped
        // because the lambda cannot throw it.
        assertTrue(UiWait.until(() -> {
            try {
                return tag.get(picture) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void borderTurnedOffIsNoLongerDrawn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedImageView picture = new RoundedImageView(activity);
        // A 4 px border and a bitmap are set first, so turning the border off must change a
        // drawable that already has one.
        picture.setBorderWidth(4f);
        picture.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

        picture.setNeedDrawBorder(false);
        Field width = RoundedDrawable.class.getDeclaredField("borderWidth");
        width.setAccessible(true);
        // Reads borderWidth from the drawable the view holds, with a delta of 0, so only an exact
        // zero passes.
        assertEquals("the picture is drawn without a border", 0f, width.getFloat(picture.getDrawable()), 0f);
    }

    @Test
    public void tagPositionSetAfterLayoutMovesTheTag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedImageView picture = new RoundedImageView(activity);
        // Laid out at 300 by 200 before the position is set, so the tag must move within a size
        // that is already known instead of waiting for the next layout.
        picture.layout(0, 0, 300, 200);

        // A laid-out row is bound to an article whose tag sits at the top left.
        picture.setTagPosition(BoxPromoteItemView.TagPosition.LEFT_TOP.value);
        Field rect = RoundedImageView.class.getDeclaredField("tagRect");
        rect.setAccessible(true);
        // For LEFT_TOP the tag's rectangle starts at x 0.
        assertEquals("the tag is at the left edge", 0, ((Rect) rect.get(picture)).left);
    }
}
