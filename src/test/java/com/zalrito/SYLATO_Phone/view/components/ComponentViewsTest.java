package com.zalrito.SYLATO_Phone.view.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The shared views of view.components, each on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentViewsTest {

    /** A snap to the next page without animation turns layout requests off for the scroll and on again after it. */
    @Test
    public void snapWithoutAnimationTurnsLayoutBackOn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoopSwitchView pages = new LoopSwitchView(screen, null);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(screen));
        }
        screen.setContentView(pages);
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> disabled = new ArrayList<>();
        pages.setOnDisableRequestLayout(disabled::add);

        pages.snapToScreen(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, false]", disabled.toString());
    }
}
