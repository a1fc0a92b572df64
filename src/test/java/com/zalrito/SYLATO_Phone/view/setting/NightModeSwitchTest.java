/*
 * Opens more settings, finds the night-mode row by its title and taps its switch. It then checks
 * that the running theme in AppThemeManager and the stored personal theme have both flipped to the
 * opposite of the state read before the tap.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.zalrito.future.R;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;

/**
 * The night-mode switch of "more settings" turns the black theme on or off and stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeSwitchTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void nightSwitchTogglesTheBlackThemeAndStoresIt() {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The starting state is read rather than assumed, so the test holds whichever theme the
        // app starts in.
        boolean before = AppThemeManager.currentTheme.isNightMode();

        ListView list = activity.findViewById(R.id.general_setting_content);
        View row = Rows.shown(list, activity.getString(R.string.setting_more_night_mode_title));
        assertNotNull("night-mode switch shown", row);
        CompoundButton nightSwitch = row.findViewById(R.id.setting_simple_item_btn);
        // The switch must mirror the current theme before it is tapped.
        assertEquals(before, nightSwitch.isChecked());
        Touch.tap(nightSwitch);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, AppThemeManager.currentTheme.isNightMode());
        // The stored index is mapped back through PersonalThemeColor.ofIndex, so the stored theme
        // must be the black one exactly when night mode is now on.
        assertEquals(!before, PersonalThemeColor.ofIndex(SettingsStore2.getInstance(activity).getPersonalTheme()).isBlackTheme());
        screen.destroy();
    }
}
