/*
 * Drives the channel list's search field with three values of the debug keyword and checks what
 * each one does. Value 1 turns HTTP-DNS on, and DnsResolver then maps an app host to the loopback
 * address. Value 0 turns it off, and the lookup then returns null. Value 2333 starts
 * DnsPodTrackerActivity, which the test builds from the intent the list started. In the tracker,
 * the first action runs the requests, and the copy action appears once they end and puts the log
 * on the clipboard. One reset method runs both before and after the test, so flags and app state
 * do not carry between tests.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;

import net.NetworkFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The channel search's debug keyword switches HTTP-DNS on and off; while on, the app's
 * own hosts are resolved through the HTTP-DNS resolver (here the replacement server, through the
 * server setting), while off they are not. Its tracker keyword opens the DNS tracker, which runs and copies its log.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsSwitchTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs both before and after each test; NetworkFlags.enabled is a static field and would
     * otherwise keep whatever an earlier test set.
     */
    @Before
    @After
    public void fresh() {
        FreshAppState.reset();
        NetworkFlags.enabled = false;
    }

    /**
     * Types the text and fires the search action, as the keyboard's search key would, then waits
     * until a toast has been shown, which the callers read at once.
     */
    private static void search(ChannelListActivity page, String text) {
        EditText field = page.findViewById(R.id.search_field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UiWait.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void debugKeywordSwitchesHttpDns() {
        ChannelListActivity page = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // With value 1 the tip toast confirms the switch, and the api host then resolves to the
        // loopback address.
        search(page, "zakerset:httpdns=1");
        assertEquals(page.getString(R.string.http_dns_open_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", DnsResolver.resolveUrlToIp("http://api.newsapp.example/app/common_api.php"));

        search(page, "zakerset:httpdns=0");
        assertEquals(page.getString(R.string.http_dns_close_tip), ShadowToast.getTextOfLatestToast());
        // With value 0 a lookup for the app host returns null.
        assertNull(DnsResolver.resolveUrlToIp("http://app.newsapp.example/app/common_api.php"));

        // the tracker keyword opens the tracker; Start runs its requests, Copy copies the log
        search(page, "zakerset:httpdns=2333");
        // This value starts an activity as well as showing a toast; getNextStartedActivity takes
        // that intent off the list, and the tracker is built from it.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DnsPodTrackerActivity.class.getName(), next.getComponent().getClassName());
        DnsPodTrackerActivity tracker = Robolectric.buildActivity(DnsPodTrackerActivity.class, next).setup().get();
        // The copy button (action3) becomes visible only when tracking ends, so its visibility
        // serves as the wait condition.
        Touch.tap(tracker.findViewById(R.id.dns_pod_action1));
        View copy = tracker.findViewById(R.id.dns_pod_action3);
        assertTrue("tracking ends", UiWait.until(() -> copy.getVisibility() == View.VISIBLE));
        TextView log = tracker.findViewById(R.id.dns_pod_log_text_view);
        // The whole log is the failure message, so a failed check shows what was logged.
        assertTrue(log.getText().toString(), log.getText().toString().contains("start request url: http"));
        Touch.tap(copy);
        ClipboardManager clipboard = (ClipboardManager) tracker.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must match the log text exactly.
        assertEquals(log.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
