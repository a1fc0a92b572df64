/*
 * Checks two views from view.components in isolation: that a LoopSwitchView snapped without
 * animation turns layout requests off and back on exactly once, and that a RoundBubbleTextView
 * fills its bubble with the background colour resource it is given.
 */
package com.zalrito.SYLATO_Phone.view.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.zalrito.future.R;

/** The shared views of view.components, each on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentViewsTest {

    /** A snap to the next page without animation turns layout requests off for the scroll and on again after it. */
    @Test
    public void snapWithoutAnimationTurnsLayoutBackOn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Three child pages make index 2 a valid snap target.
        LoopSwitchView pages = new LoopSwitchView(screen, null);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(screen));
        }
        // Attached and idled first so the view is laid out before the listener is set.
        screen.setContentView(pages);
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> disabled = new ArrayList<>();
        // Registered after the first layout, so only the calls made by the snap are recorded, each
        // appended in order.
        pages.setOnDisableRequestLayout(disabled::add);

        pages.snapToScreen(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The exact list requires one disable followed by one re-enable, with no further calls.
        assertEquals("[true, false]", disabled.toString());
    }

    /** A bubble given a background colour resource is drawn in that colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleIsDrawnInTheBackgroundSet() {
        RoundBubbleTextView bubble = new RoundBubbleTextView(RuntimeEnvironment.getApplication(), null);
        bubble.setPadding(20, 20, 20, 20);
        bubble.setTextBackground(R.color.white);
        // Unspecified specs let the bubble take its own size, which includes the 20 px padding on
        // every side.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubble.measure(unspecified, unspecified);
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(drawn));
        // The pixel sampled sits at the horizontal centre, 3 px above the bottom edge, inside the
        // padding rather than under the text; comparing hex strings makes a failure show both ARGB
        // values.
        assertEquals(Integer.toHexString(Color.WHITE), Integer.toHexString(drawn.getPixel(bubble.getWidth() / 2, bubble.getHeight() - 3)));
    }
}
