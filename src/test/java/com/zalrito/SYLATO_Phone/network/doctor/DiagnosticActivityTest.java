package com.zalrito.SYLATO_Phone.network.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The network diagnosis probes the endpoints the server lists (appcheck url_list) and,
 * on the second press, uploads the report to the address the list gave; the server's answer
 * decides the success shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void diagnosisRunsAndItsReportIsUploaded() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiagnosticActivity.start(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DiagnosticActivity.class.getName(), open.getComponent().getClassName());
        DiagnosticActivity page = Robolectric.buildActivity(DiagnosticActivity.class, open).setup().get();
        TextView report = page.findViewById(R.id.diagnostic_tv);
        String done = page.getString(R.string.diagnostic_success).trim();

        Touch.tap(page.findViewById(R.id.upload_message_btn));
        assertTrue(report.getText().toString(), UiWait.until(() -> report.getText().toString().contains(done)));
        // Each step's process and address stand on a line of their own, with no markup shown.
        String process = page.getString(R.string.diagnostic_process_name, "api") + ": http://api.newsapp.example/app/common_api.php";
        assertTrue(report.getText().toString(), java.util.Arrays.asList(report.getText().toString().split("\n")).contains(process));
        assertFalse(report.getText().toString(), report.getText().toString().contains("<br>"));
        // The public address line, a line of its own: the address the server saw the phone call from.
        String address = java.net.URI.create(server.base).getHost() + page.getString(R.string.diagnostic_all_dns);
        assertTrue(report.getText().toString(), java.util.Arrays.asList(report.getText().toString().split("\n")).contains(address));

        Touch.tap(page.findViewById(R.id.upload_message_btn));
        TextView title = page.findViewById(R.id.diagnostic_success_tv);
        String uploaded = page.getString(R.string.diagnostic_upload_success_title);
        assertTrue(report.getText().toString(), UiWait.until(() -> uploaded.contentEquals(title.getText())));
    }
}
