package com.zalrito.SYLATO_Phone.view.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ads.ActionRouter;

import app.ar.ArLoadTask;
import app.event.ArResultWrapper;
import app.http.WebServiceResult;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.components.webview.ARActivity;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The AR page (ActionRouter.openArWebPage) hears what the AR resources are, the user agrees
 * to load them, the page's database and its target video are downloaded, and the page's scan link,
 * tapped again until the video is in, finds the cached video and opens the scanner. The
 * scanner on this machine, which has no AR camera (the AR SDK stand-in reports the device
 * unsupported), takes its failure path: an error dialog whose only button leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScanTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void arPageFindsItsDownloadedVideoAndTheScannerReportsTheUnsupportedDevice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionRouter(host).openArWebPage(server.base + "/web/ar.html", false, null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), page.getComponent().getClassName());
        ARActivity activity = Robolectric.buildActivity(ARActivity.class, page).setup().get();

        // The AR resources as the AR loader hands them on from the server's answer, not yet on the device.
        String video = server.base + "/images/photo1.png?name=poster-b.mp4";
        WebServiceResult answer = new WebServiceResult();
        answer.setStatus(1);
        answer.setData("{\"pk\":\"ar-1\",\"database\":{\"xml_url\":\"" + server.base + "/images/tech.png?f=ar.xml\","
                + "\"data_url\":\"" + server.base + "/images/tech.png?f=ar.dat\"},"
                + "\"targets\":[{\"name\":\"poster-b\",\"ad_type\":\"1\",\"resource_url\":\"" + video + "\"}]}");
        AppGetARResult ar = AppBasicProResult.convertFromWebResult(new AppGetARResult(), answer);
        EventBus.getDefault().post(new ArResultWrapper(ar, true));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            ask = f instanceof DialogFragment ? (DialogFragment) f : ask;
        }
        assertNotNull("asks to load the resources", ask);
        Touch.tap(ask.getDialog().findViewById(R.id.dialog_yes_button));
        // The page's scan link, tapped again while the video still loads, opens the scanner once it finds the
        // cached video. The AR library counts as loaded, as on a device with one (this machine has none).
        WebView web = UiWait.find(activity.getWindow().getDecorView(), WebView.class);
        String scan = server.base + "/web/ar.html?_zkcmd=active_sanner";
        Intent[] scanner = new Intent[1];
        ArLoadTask.libLoaded = true;
        try {
            assertTrue("the scan finds the cached video", UiWait.until(() -> shadowOf(web).getWebViewClient()
                    .shouldOverrideUrlLoading(web, scan) && (scanner[0] = shadowOf(activity).getNextStartedActivity()) != null));
        } finally {
            ArLoadTask.libLoaded = false;
        }
        assertEquals(VideoPlaybackActivity.class.getName(), scanner[0].getComponent().getClassName());
        assertNotNull(ArLoadTask.findCachedFile(activity, "ar-1", video));

        VideoPlaybackActivity scanScreen = Robolectric.buildActivity(VideoPlaybackActivity.class, scanner[0]).setup().get();
        AlertDialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("init error shown", dialog);
        assertTrue(dialog.isShowing());
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(scanScreen.isFinishing());
    }
}
