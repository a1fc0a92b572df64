package com.zalrito.SYLATO_Phone.elder.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.Button;

import androidx.core.graphics.ColorUtils;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import app.elder.ElderModeManager;
import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Rows;
import testsupport.Touch;

/**
 * Job 67: the elder-mode screen that "more settings" opens: its button names the action a tap
 * takes in readable words, and a tap flips the mode, stores it and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class EldersModeSettingsActivityTest {
    private final boolean before = ElderModeManager.getInstance().isElderMode();

    /** The mode lives in an app-wide singleton: later tests start in the mode this one found. */
    @After
    public void restoreMode() {
        ElderModeManager.getInstance().setElderMode(before);
    }

    @Test
    public void toggleFlipsAndStoresElderModeAndReturnsOk() {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity settings = screen.get();
        Touch.tap(Rows.shown(settings.findViewById(R.id.general_setting_content),
                settings.getString(R.string.setting_elders_mode_title)));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EldersModeSettingsActivity.class.getName(), open.getComponent().getClassName());
        screen.destroy();
        EldersModeSettingsActivity activity = Robolectric.buildActivity(EldersModeSettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button toggle = activity.findViewById(R.id.elders_guide_toggle_btn);
        assertEquals(activity.getString(before ? R.string.elders_mode_disable_text : R.string.elders_mode_enable_text),
                toggle.getText().toString());
        // Its words stand out from its fill.
        assertTrue(ColorUtils.calculateContrast(toggle.getCurrentTextColor(),
                ((GradientDrawable) toggle.getBackground()).getColor().getDefaultColor()) >= 4.5);

        Touch.tap(toggle);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, ElderModeManager.getInstance().isElderMode());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(!before, SettingsStore2.getInstance(app).isEldersModeEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
