package com.zalrito.SYLATO_Phone.view.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zalrito.future.R;

import androidx.fragment.app.Fragment;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/**
 * Job 74: a scanned QR code's content goes to the server (qrcode_scan_url) through the task the
 * scan result starts (CustomCaptureFragment.ScanResultTask); content the server does not open is
 * shown as plain text on TextDisplayActivity. Pressing scan opens the capture screen in QR mode.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scannedTextTheServerDoesNotOpenIsShownAsText() throws Exception {
        ChannelListActivity host = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        new CustomCaptureFragment.ScanResultTask(host, "hello from a poster").execute();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("text screen opened", next);
        assertEquals(TextDisplayActivity.class.getName(), next.getComponent().getClassName());

        TextDisplayActivity text = Robolectric.buildActivity(TextDisplayActivity.class, next).setup().get();
        assertEquals("hello from a poster", ((TextView) text.findViewById(R.id.qr_code_view_stub)).getText().toString());
    }

    @Test
    public void pressingScanOpensTheCaptureScreenInQrMode() {
        ChannelListActivity host = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        View scan = host.findViewById(R.id.scan_button);
        assertNotNull("scan button", scan);
        testsupport.Touch.tap(scan);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("capture screen started", next);
        assertEquals(VideoPlaybackActivity.class.getName(), next.getComponent().getClassName());

        VideoPlaybackActivity capture = Robolectric.buildActivity(VideoPlaybackActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment qr = capture.getSupportFragmentManager().findFragmentByTag("QR_CODE");
        assertTrue("QR capture fragment shown", qr instanceof CustomCaptureFragment && qr.isAdded());
        assertTrue(qr.getView().findViewById(R.id.zxing_barcode_scanner) instanceof DecoratedBarcodeView);
    }
}
