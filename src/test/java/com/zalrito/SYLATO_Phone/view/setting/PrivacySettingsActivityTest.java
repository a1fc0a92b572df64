package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.CommonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 72: the privacy settings' personalised-recommendation switch; turned off, it is stored and
 * every request's common parameters carry _personalize=N; turned on again, the mark goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static CompoundButton personalizeSwitch(PrivacySettingsActivity activity) throws Exception {
        String title = activity.getString(R.string.setting_more_personalize_mode_title);
        for (int attempt = 0; attempt < 200; attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.general_setting_content);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (row != null && hasText(row, title)) {
                    return row.findViewById(R.id.setting_simple_item_btn);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void personalizeSwitchIsStoredAndMarksRequests() throws Exception {
        PrivacySettingsActivity activity = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        CompoundButton personalize = personalizeSwitch(activity);
        assertNotNull("personalised-recommendation switch shown", personalize);
        assertEquals(AppSettings.isPersonalizeMode(activity), personalize.isChecked());
        if (!personalize.isChecked()) {
            personalize.setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(CommonParams.buildBaseParams(activity, false).get("_personalize"));

        personalize.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, AppSettings.isPersonalizeMode(activity));
        assertEquals("N", CommonParams.buildBaseParams(activity, false).get("_personalize"));
    }
}
