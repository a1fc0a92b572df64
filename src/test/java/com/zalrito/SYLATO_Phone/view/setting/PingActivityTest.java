/*
 * Reaches PingActivity as a user would, by long-pressing the toolbar of SettingOptionsActivity
 * opened for font_type, then builds the report screen from the started intent. It waits until the
 * list has an adapter and a row with the HTTP-DNS heading. It then scans rows through getView
 * until that text is found and checks that the part from the heading on lists app.vendor.example
 * as 127.0.0.1.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The hidden network report (long press on the font options' toolbar) resolves the app's
 * hosts through HTTP-DNS; with the server setting the resolver is the replacement server, which
 * answers with its own address.
 */
@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Resetting both before and after the test keeps anything it leaves behind from carrying over.
     */
    @Before
    @After
    public void freshApp() {
        FreshAppState.reset();
    }

    @Test
    public void reportListsTheHostsAsTheResolverAnswers() {
        SettingOptionsActivity fonts = Robolectric.buildActivity(SettingOptionsActivity.class,
                new Intent().putExtra("options", "font_type")).setup().get();
        Touch.longPress(fonts.findViewById(R.id.toolbar));
        Intent next = shadowOf(fonts).getNextStartedActivity();
        assertNotNull("report opened", next);
        assertEquals(PingActivity.class.getName(), next.getComponent().getClassName());

        PingActivity ping = Robolectric.buildActivity(PingActivity.class, next).setup().get();
        ListView list = ping.findViewById(R.id.general_setting_content);
        String httpDns = ping.getString(R.string.ping_http_dns_hosts_ip_tip);
        assertTrue("report shown", UiWait.until(() -> list.getAdapter() != null && UiWait.row(list, httpDns)));
        String report = "";
        // Builds each row with getView and no recycled view, and stops at the first row whose text
        // holds the heading; a row without it leaves report empty and the scan goes on.
        for (int i = 0; i < list.getAdapter().getCount() && report.isEmpty(); i++) {
            TextView row = UiWait.text(list.getAdapter().getView(i, null, list), httpDns);
            report = row == null ? "" : row.getText().toString();
        }
        // Drops everything before the heading, so the host line is searched only in the HTTP-DNS
        // part; each entry there ends with a newline.
        String resolved = report.substring(report.indexOf(httpDns));
        assertTrue(resolved, resolved.contains("app.vendor.example : 127.0.0.1\n"));
    }
}
