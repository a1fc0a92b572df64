package com.zalrito.SYLATO_Phone.view.ar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 75: the AR screen as the AR web page opens it with a loaded resource. This machine has no AR
 * camera (the AR SDK stand-in reports the device unsupported), so the screen takes its failure
 * path: an error dialog whose only button leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScanTest {

    @Test
    public void unsupportedDeviceShowsTheInitErrorAndExits() throws Exception {
        AppGetARResult ar = new AppGetARResult();
        ar.setPk("ar-1");
        List<ARTargetModel> targets = new ArrayList<>();
        targets.add(new ARTargetModel());
        ar.setTargets(targets);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class)
                .putExtra("ar_model_key", (Parcelable) ar);

        VideoPlaybackActivity activity = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup().get();
        AlertDialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("init error shown", dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
