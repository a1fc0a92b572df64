/*
 * Toggles FLAG_DEBUGGABLE on the application's ApplicationInfo to check that more settings builds
 * its debug rows only in a debuggable build, then walks three of them in one session. The
 * diagnosis row is found by its title and must start DiagnosticActivity. The ad type row's summary
 * must start an options screen for dsp_type. The push simulation dialog's Fill, Clear and OK
 * buttons are driven, and the resulting notification is read from the shadow NotificationManager.
 * The flag is cleared again at the end so the ApplicationInfo is left as a release build.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import testsupport.Rows;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * "more settings" adds its debug group only in a debuggable build; there the network
 * diagnosis row opens the diagnosis screen, the ad type row its options, and the push simulation
 * row a dialog that fills in, clears and sends a push.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingsTest {

    /**
     * Returns the row whose text is the network diagnosis title, or null when the list has no such
     * row; the release case is detected by that null.
     */
    private static View diagnosisRow(SettingMoreActivity activity) {
        return Rows.shown(activity.findViewById(R.id.general_setting_content),
                activity.getString(R.string.setting_debug_network_diagnostic));
    }

    @Test
    public void debugGroupOnlyInDebuggableBuildsOpensTheDiagnosis() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The bit is changed before each screen is built, the release screen first.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        ActivityController<SettingMoreActivity> release = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no debug rows in a release build", diagnosisRow(release.get()));
        release.destroy();

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity debug = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = diagnosisRow(debug);
        assertNotNull("network diagnosis row in a debuggable build", row);
        // The tap goes to the row's setting_item view, not to the row itself.
        Touch.tap(row.findViewById(R.id.setting_item));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DiagnosticActivity.class.getName(), next.getComponent().getClassName());
        // A row with a summary opens at a tap on the summary too.
        Touch.tap(Rows.shown(debug.findViewById(R.id.general_setting_content),
                debug.getString(R.string.setting_debug_dsp_type_title)).findViewById(R.id.setting_check_item_summary));
        // The summary tap must start an activity whose options extra names dsp_type.
        next = shadowOf(debug).getNextStartedActivity();
        assertNotNull("the ad type row opens its options", next);
        assertEquals("dsp_type", next.getStringExtra("options"));

        // Push simulation: Fill puts the template in with a new push id, Clear empties the field, and
        // OK sends the filled push, which arrives and shows as a notification.
        LaunchPreferences.getInstance(debug).setMerelyBrowsing(false);
        // POST_NOTIFICATIONS is granted on the application's shadow, after browsing-only mode is
        // turned off just above, before any push is sent.
        shadowOf(debug.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Touch.tap(Rows.shown(debug.findViewById(R.id.general_setting_content),
                debug.getString(R.string.setting_push_simulation_title)).findViewById(R.id.setting_item));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText json = dialog.findViewById(R.id.edit_content);
        Touch.tap(dialog.findViewById(R.id.btn_fill));
        // The filled text is parsed as JSON, and data.push_id must be non-empty.
        assertFalse(new JSONObject(json.getText().toString()).getJSONObject("data").getString("push_id").isEmpty());
        Touch.tap(dialog.findViewById(R.id.btn_clear));
        // Clear leaves the field as an empty string.
        assertEquals("", json.getText().toString());
        // Filling again after Clear gives OK a complete push to send.
        Touch.tap(dialog.findViewById(R.id.btn_fill));
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowNotificationManager shown = shadowOf(debug.getSystemService(NotificationManager.class));
        // The push is handled asynchronously, so the test waits until exactly one notification is
        // posted; its title must be the template's headline.
        assertTrue("the push arrives", UiWait.until(() -> shown.size() == 1));
        assertEquals("City opens new river park", shadowOf(shown.getAllNotifications().get(0)).getContentTitle().toString());
        screen.destroy();
        // Leaves the debuggable bit cleared, as a release build has it.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    }
}
