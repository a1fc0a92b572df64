package com.zalrito.SYLATO_Phone.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.update.UpdatePrefs;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.FreshAppState;
import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * "version check" in more settings asks the update server, which offers the release kept
 * in its data folder (2.0, newer than the app's 1.0): the row then tells of the new version, and
 * the update dialog offers it, whose Update downloads the served file. The home's check at start,
 * within two hours of that one, answers from the stored answer of the last check: a version there
 * older than this 1.0 (0.9.0) is no update.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The screen reloads the server setting from the settings singleton, which an earlier test may hold. */
    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @Test
    public void versionCheckOffersTheServersNewerVersion() throws Exception {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.general_setting_content);
        View row = Rows.shown(list, activity.getString(R.string.setting_verison_check_title));
        assertNotNull("version-check row shown", row);
        Touch.tap(row.findViewById(R.id.setting_item));

        String hasNew = activity.getString(R.string.setting_check_new_version_title_hasnew);
        assertTrue(UiWait.dump(list), UiWait.until(() -> Rows.shown(list, hasNew) != null));
        assertTrue(AppSettings.getInstance(activity).getBooleanPref("newversion_hasnewversion"));
        assertNotEquals(activity.getString(R.string.setting_is_already_newest_tip), ShadowToast.getTextOfLatestToast());

        // the check from settings offers the version in the update dialog; its Update downloads the file
        Intent offer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        UpdateActivity dialog = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        DialogFragment offerDialog = (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.DIALOG_TAG);
        TextView update = offerDialog.getView().findViewById(R.id.dialog_no_button);
        assertEquals("Update", update.getText().toString());
        Touch.tap(update);
        File apk = new File(FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, activity), "SYLATO_v2.0_2.0.apk");
        assertTrue("the version is downloaded", UiWait.until(apk::isFile));

        AppVersionResult offered = AppVersionLoader.loadCachedVersion(activity);
        assertEquals("2.0", offered.getVersion());
        byte[] file = new URL(offered.getUrl()).openStream().readAllBytes();
        assertEquals("the offered file is served", offered.getFileMd5(), HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(file)));

        File stored = FileStorage.getInstance().getOrCreateDirFile(StoragePaths.DATA_STR_DIR, "app_version", activity);
        FileStorage.getInstance().writeText("{\"version\":\"0.9.0\"}", stored, false);
        UpdateChecker home = new UpdateChecker(activity);
        home.execute();
        assertTrue(UiWait.until(() -> home.getStatus() == AsyncTask.Status.FINISHED));
        assertFalse(AppSettings.getInstance(activity).getBooleanPref("newversion_hasnewversion"));
        screen.destroy();
    }

    /**
     * An offer that names a market app but gives no market link (not a special market): the market
     * button, on the update dialog screen and on the update dialog, tells that the market cannot be
     * opened instead of crashing on the missing link.
     */
    @Test
    public void marketButtonWithoutMarketLinkTellsOfTheError() {
        Application app = RuntimeEnvironment.getApplication();
        String error = app.getString(R.string.update_open_mark_error);
        Intent offer = new Intent().putExtra("VERSION", "2.0").putExtra("CONTENT_DES", "New")
                .putExtra("BUTTONTITLE", "Market").putExtra("COMPONENTNAME", "com.example.market");

        AppSettings.getInstance(app).setBooleanPref(UpdatePrefs.KEY_UPDATE, true);
        UpdateDialogActivity screen = Robolectric.buildActivity(UpdateDialogActivity.class,
                new Intent(offer).setClass(app, UpdateDialogActivity.class)).setup().get();
        Touch.tap(screen.findViewById(R.id.update_dialog_updatemiddle));
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        AppSettings.getInstance(app).setBooleanPref(UpdatePrefs.KEY_UPDATE, true);
        UpdateActivity dialog = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(offer).setClass(app, UpdateActivity.class)).setup().get();
        DialogFragment offerDialog = (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.DIALOG_TAG);
        Touch.tap(offerDialog.getView().findViewById(R.id.dialog_yes_button));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /** An update download that fails (the server has no such file) leaves its failure notice, whose tap retries. */
    @Test
    public void failedUpdateDownloadKeepsItsFailureNotice() {
        Application app = RuntimeEnvironment.getApplication();
        ApkDownloadManager manager = ApkDownloadManager.create("2.0", "SYLATO_v2.0", server.base + "/update/none.apk", app);
        manager.startDownload();
        assertTrue(UiWait.until(() -> manager.downloadTask.getStatus() == AsyncTask.Status.FINISHED));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("failure notice shown", shadowOf(notifications).getNotification(529500));
    }
}
