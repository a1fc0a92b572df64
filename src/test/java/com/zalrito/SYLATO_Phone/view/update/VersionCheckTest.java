package com.zalrito.SYLATO_Phone.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 70: "version check" in more settings asks the update server; when it offers no newer
 * version the user is told the app is up to date and no update is recorded; nor does the home's
 * check at start record one for an older version.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void versionCheckWithoutNewerVersionSaysUpToDate() throws Exception {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.general_setting_content);
        View row = Rows.shown(list, activity.getString(R.string.setting_verison_check_title));
        assertNotNull("version-check row shown", row);
        Touch.tap(row.findViewById(R.id.setting_item));

        String upToDate = activity.getString(R.string.setting_is_already_newest_tip);
        for (int i = 0; i < 300 && !upToDate.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(activity).getBooleanPref("newversion_hasnewversion"));

        // The home's check at start (BoxViewActivity), within two hours of that one, answers from the stored answer
        // of the last check: a version there older than this 1.0 (0.9.0) is no update either.
        File stored = FileStorage.getInstance().getOrCreateDirFile(StoragePaths.DATA_STR_DIR, "app_version", activity);
        FileStorage.getInstance().writeText("{\"version\":\"0.9.0\"}", stored, false);
        UpdateChecker home = new UpdateChecker(activity);
        home.execute();
        assertTrue(UiWait.until(() -> home.getStatus() == AsyncTask.Status.FINISHED));
        assertFalse(AppSettings.getInstance(activity).getBooleanPref("newversion_hasnewversion"));
        screen.destroy();
    }
}
