package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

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
 * The favourite-tags screen (opened for result from the daily-hot page) shows the
 * server's hot tags; a chosen hot tag is saved on the server and shows among my tags next time.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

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

    private static FavoriteActivity open() {
        return Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
    }

    @Test
    public void aChosenHotTagIsSavedAsMine() {
        FavoriteActivity first = open();
        View root = first.getWindow().getDecorView();
        assertTrue(UiWait.until(() -> UiWait.text(root, "Football") != null));
        assertNull("no tags of mine yet", UiWait.text(mine(first), "Football"));

        // "Add tags" turns to the hot tags; choosing one makes it one of mine; saving sends it and closes the screen.
        Touch.tap(first.findViewById(R.id.faorite_add_now));
        View pages = first.findViewById(R.id.favorite_content);
        // The pager scrolls to the hot tags on the frames the screen draws.
        assertTrue(UiWait.until(() -> {
            pages.computeScroll();
            return fullyShown(UiWait.text(root, "Football"));
        }));
        Touch.tap((View) UiWait.text(root, "Football").getParent().getParent());
        assertTrue(UiWait.text(mine(first), "Football") != null);
        // The "My tags"/"Other tags" strip stands over its pages, a finger high; "My tags" turns back to my tags.
        View strip = first.findViewById(R.id.favoriteIndicator);
        int[] stripAt = new int[2];
        int[] pagesAt = new int[2];
        strip.getLocationInWindow(stripAt);
        pages.getLocationInWindow(pagesAt);
        assertTrue("the strip above its pages", stripAt[1] + strip.getHeight() <= pagesAt[1]);
        assertTrue("finger-sized", strip.getHeight() >= 48 * strip.getResources().getDisplayMetrics().density);
        Touch.tap(UiWait.text(strip, "My tags"));
        assertEquals(0, ((ViewPager) pages).getCurrentItem());
        Touch.tap(first.findViewById(R.id.favoriteBottom));
        assertTrue(UiWait.until(first::isFinishing));
        assertEquals(FavoriteActivity.RESULT_CHANGED, shadowOf(first).getResultCode());

        // The server keeps it: the screen opened again lists it among my tags.
        FavoriteActivity again = open();
        assertTrue(UiWait.until(() -> UiWait.text(mine(again), "Football") != null));
    }

    private static boolean fullyShown(View v) {
        Rect shown = new Rect();
        return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth();
    }

    /** The "my tags" page. */
    private static View mine(FavoriteActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteOwerTabFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
