package com.zalrito.SYLATO_Phone.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.device.PrefsCache;

import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;

/**
 * Job 70: "version check" in more settings asks the update server; when it offers no newer
 * version the user is told the app is up to date and no update is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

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
    public void versionCheckWithoutNewerVersionSaysUpToDate() throws Exception {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.general_setting_content);
        ListAdapter adapter = list.getAdapter();
        View row = null;
        for (int i = 0; i < adapter.getCount() && row == null; i++) {
            View r = adapter.getView(i, null, list);
            if (r != null && hasText(r, activity.getString(R.string.setting_verison_check_title))) {
                row = r;
            }
        }
        assertNotNull("version-check row shown", row);
        row.findViewById(R.id.setting_item).performClick();

        String upToDate = activity.getString(R.string.setting_is_already_newest_tip);
        for (int i = 0; i < 300 && !upToDate.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(activity).getBooleanPref("newversion_hasnewversion"));
        screen.destroy();
    }
}
