/*
 * Checks, under Robolectric, that a NewArticleBorderImageView set as an activity's whole content
 * starts square and that, after setWidthHeightScale(0.5f), its height follows the new ratio once
 * the next layout runs.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.FreshAppState;

/** An article card's picture, whose height follows its width at a set ratio. */
@RunWith(RobolectricTestRunner.class)
public class NewArticleBorderImageViewTest {

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @Test
    public void aNewRatioAfterLayoutGivesTheNewHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewArticleBorderImageView picture = new NewArticleBorderImageView(activity, null);
        activity.setContentView(picture);
        // Idling the main looper runs the pending layout pass, so getWidth and getHeight hold real
        // sizes before they are compared; the same is needed after the ratio changes.
        ShadowLooper.idleMainLooper();
        assertEquals(picture.getWidth(), picture.getHeight());

        picture.setWidthHeightScale(0.5f);
        ShadowLooper.idleMainLooper();

        assertEquals(picture.getWidth() / 2, picture.getHeight());
    }
}
