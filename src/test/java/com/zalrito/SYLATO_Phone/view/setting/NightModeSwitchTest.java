package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.config.SettingsStore2;
import app.device.PrefsCache;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/**
 * Job 66: the night-mode switch of "more settings" turns the black theme on or off and stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeSwitchTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Settings screens reload the server address from the "serverBaseUrl" setting: it names the replacement server. */
    @Before
    public void storeServerSetting() {
        PrefsCache.getPreferences(RuntimeEnvironment.getApplication(), "ROOT_SETTING").edit()
                .putString("serverBaseUrl", server.base).commit();
    }

    @After
    public void dropServerSetting() {
        PrefsCache.getPreferences(RuntimeEnvironment.getApplication(), "ROOT_SETTING").edit()
                .remove("serverBaseUrl").commit();
    }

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

    @Test
    public void nightSwitchTogglesTheBlackThemeAndStoresIt() {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean before = AppThemeManager.currentTheme.isNightMode();

        ListView list = activity.findViewById(R.id.general_setting_content);
        ListAdapter adapter = list.getAdapter();
        CompoundButton nightSwitch = null;
        for (int i = 0; i < adapter.getCount() && nightSwitch == null; i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && hasText(row, activity.getString(R.string.setting_more_night_mode_title))) {
                nightSwitch = row.findViewById(R.id.setting_simple_item_btn);
            }
        }
        assertNotNull("night-mode switch shown", nightSwitch);
        assertEquals(before, nightSwitch.isChecked());
        nightSwitch.setChecked(!before);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, AppThemeManager.currentTheme.isNightMode());
        assertEquals(!before, PersonalThemeColor.ofIndex(SettingsStore2.getInstance(activity).getPersonalTheme()).isBlackTheme());
        screen.destroy();
    }
}
