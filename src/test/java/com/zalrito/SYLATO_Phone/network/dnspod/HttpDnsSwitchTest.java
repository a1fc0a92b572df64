package com.zalrito.SYLATO_Phone.network.dnspod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;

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
import testsupport.UiWait;

/**
 * Job 73: the channel search's debug keyword switches HTTP-DNS on and off; while on, the app's
 * own hosts are resolved through the HTTP-DNS resolver (here the replacement server, through the
 * server setting), while off they are not.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsSwitchTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void fresh() {
        FreshAppState.reset();
    }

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
        search(page, "zakerset:httpdns=1");
        assertEquals(page.getString(R.string.http_dns_open_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", DnsResolver.resolveUrlToIp("http://api.newsapp.example/app/common_api.php"));

        search(page, "zakerset:httpdns=0");
        assertEquals(page.getString(R.string.http_dns_close_tip), ShadowToast.getTextOfLatestToast());
        assertNull(DnsResolver.resolveUrlToIp("http://app.newsapp.example/app/common_api.php"));
    }
}
