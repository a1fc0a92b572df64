/*
 * Checks the personalised-recommendation switch both ways against AppSettings and the common
 * request parameters, then taps two parts of the phone permission row. personalizeSwitch polls the
 * main looper until the row is shown. The test first forces the switch on, so the off case always
 * starts from on.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.CommonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Rows;
import testsupport.Touch;

/**
 * The privacy settings' personalised-recommendation switch; turned off, it is stored and
 * every request's common parameters carry _personalize=N; turned on again, the mark goes. A permission's
 * link opens its explanation, its row the system's app settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    private static CompoundButton personalizeSwitch(PrivacySettingsActivity activity) throws Exception {
        String title = activity.getString(R.string.setting_more_personalize_mode_title);
        // At most 200 rounds of 20 ms, about 4 seconds, before giving up with null, which the
        // caller's assertNotNull reports.
        for (int attempt = 0; attempt < 200; attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            View row = Rows.shown(activity.findViewById(R.id.general_setting_content), title);
            if (row != null) {
                return row.findViewById(R.id.setting_simple_item_btn);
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
        // The switch's starting state must match the stored setting.
        assertEquals(AppSettings.isPersonalizeMode(activity), personalize.isChecked());
        // Taps only when the switch is off, so personalisation is on before the off case; while it
        // is on, buildBaseParams adds no _personalize key.
        if (!personalize.isChecked()) {
            Touch.tap(personalize);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(CommonParams.buildBaseParams(activity, false).get("_personalize"));

        Touch.tap(personalize);
        shadowOf(Looper.getMainLooper()).idle();
        // One tap from on turns it off: the setting becomes false and buildBaseParams, called with
        // false, now carries _personalize=N.
        assertEquals(false, AppSettings.isPersonalizeMode(activity));
        assertEquals("N", CommonParams.buildBaseParams(activity, false).get("_personalize"));

        // a permission's "manage" link opens its explanation; its row opens the system's app settings
        View phone = Rows.shown(activity.findViewById(R.id.general_setting_content),
                activity.getString(R.string.setting_privacy_phone_permission_title));
        // The summary view acts as the manage link and opens a web page passed as the url extra.
        Touch.tap(phone.findViewById(R.id.setting_check_item_summary));
        assertEquals("https://app-api.example/docs/protocol_phone.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The name view starts the system's application details settings, checked by the intent
        // action.
        Touch.tap(phone.findViewById(R.id.setting_check_item_name));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
