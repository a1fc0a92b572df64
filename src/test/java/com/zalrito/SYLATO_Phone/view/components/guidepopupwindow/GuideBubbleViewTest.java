package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A guide bubble below its anchor points its arrow at the anchor: an anchor left of the bubble's
 * centre gives a negative offset, which drawing keeps on the left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideBubbleViewTest {

    @Test
    public void arrowLeftOfTheCentreStaysLeft() {
        GuideBubbleBottomView bubble = new GuideBubbleBottomView(RuntimeEnvironment.getApplication());
        bubble.layout(0, 0, 400, 60);
        bubble.setPointOffsetX(-50);
        bubble.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(-50, bubble.pointOffsetX);
    }
}
