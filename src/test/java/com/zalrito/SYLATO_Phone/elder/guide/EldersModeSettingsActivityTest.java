package com.zalrito.SYLATO_Phone.elder.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.elder.ElderModeManager;

import cn.zalrito.future.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 67: the settings row opens the elder-mode screen; its button turns the mode on, stores it and reports the change. */
@RunWith(RobolectricTestRunner.class)
public class EldersModeSettingsActivityTest {

    @After
    public void off() {
        ElderModeManager.getInstance().setElderMode(false);
    }

    @Test
    public void toggleTurnsElderModeOnAndReportsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EldersModeSettingsActivity.class);
        EldersModeSettingsActivity screen = Robolectric.buildActivity(EldersModeSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toggle = screen.findViewById(R.id.elders_guide_toggle_btn);
        assertEquals(screen.getString(R.string.elders_mode_enable_text), toggle.getText().toString());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ElderModeManager.getInstance().isElderMode());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        EldersModeSettingsActivity again = Robolectric.buildActivity(EldersModeSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.elders_mode_disable_text),
                ((TextView) again.findViewById(R.id.elders_guide_toggle_btn)).getText().toString());
    }
}
