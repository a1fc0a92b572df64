/*
 * Robolectric tests that drive the QR flow from a ChannelListActivity host and check what it
 * starts. The scan helper runs the scan-result task and pumps the main looper until the host
 * records a started activity; the tests then read that intent's target and extras, and sometimes
 * build the started activity to inspect its views. Each test builds its own host, and the server
 * rule is set up for each test.
 */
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
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/**
 * A scanned QR code's content goes to the server (qrcode_scan_url) through the task the
 * scan result starts (CustomCaptureFragment.ScanResultTask); a link opens in the browser, content
 * the server does not open is shown as plain text on TextDisplayActivity. Pressing scan opens the
 * capture screen in QR mode.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** What the scan result's task opens for the content. */
    private static Intent scan(ChannelListActivity host, String content) throws InterruptedException {
        new CustomCaptureFragment.ScanResultTask(host, content).execute();
        Intent next = null;
        // Each round idles the main looper so the task's posted result can run, then checks for a
        // start; with at least 20 ms of sleep per round, 300 rounds wait about 6 seconds or more
        // before giving up.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(host).getNextStartedActivity();
        }
        // Failing here names the scanned content, so a timeout shows which case opened nothing.
        assertNotNull("something opened for " + content, next);
        return next;
    }

    @Test
    public void scannedLinkOpensTheBrowserAndTextIsShownAsText() throws Exception {
        ChannelListActivity host = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // A full https link is expected to reach the browser unchanged as the url extra.
        Intent web = scan(host, "https://news.example/story");
        assertEquals(WebBrowserBaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/story", web.getStringExtra("url"));

        // The same host is reused; the browser intent was already taken by getNextStartedActivity,
        // so this loop only sees the new start.
        Intent next = scan(host, "hello from a poster");
        assertEquals(TextDisplayActivity.class.getName(), next.getComponent().getClassName());
        // The started screen is built from the recorded intent so its shown text can be read back.
        TextDisplayActivity text = Robolectric.buildActivity(TextDisplayActivity.class, next).setup().get();
        assertEquals("hello from a poster", ((TextView) text.findViewById(R.id.qr_code_view_stub)).getText().toString());
    }

    @Test
    public void pressingScanOpensTheCaptureScreenInQrMode() {
        ChannelListActivity host = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        View scan = host.findViewById(R.id.scan_button);
        assertNotNull("scan button", scan);
        // The tap starts the capture screen synchronously, so the intent is read without idling.
        testsupport.Touch.tap(scan);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("capture screen started", next);
        assertEquals(VideoPlaybackActivity.class.getName(), next.getComponent().getClassName());

        VideoPlaybackActivity capture = Robolectric.buildActivity(VideoPlaybackActivity.class, next).setup().get();
        // Idling lets the fragment transaction run before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment qr = capture.getSupportFragmentManager().findFragmentByTag("QR_CODE");
        // instanceof is false for null, so a missing fragment fails here rather than throwing.
        assertTrue("QR capture fragment shown", qr instanceof CustomCaptureFragment && qr.isAdded());
        assertTrue(qr.getView().findViewById(R.id.zxing_barcode_scanner) instanceof DecoratedBarcodeView);
    }
}
