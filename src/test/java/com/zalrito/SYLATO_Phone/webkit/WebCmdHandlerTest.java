/*
 * Each test opens the app's browser on a page and drives the WebView client that the browser
 * installed, so no real page has to load. openPage resets the shared app state, builds the browser
 * activity, drains the main looper and takes the WebView, its client and the activity's shadow.
 * navigate hands the client one URL, requires it to be intercepted, runs what that posted and
 * reports which screen was started. dropAppState resets the state again after each test.
 */
package com.zalrito.SYLATO_Phone.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.FreshAppState;
import testsupport.UiWait;

/**
 * A page in the app's browser commands the app by navigating to command URLs
 * (_zkcmd=...&cmd_arg=<json>, network_diagnosis, zkopenthirdapp open links); the WebView client
 * intercepts them and opens the screen they name, and a command whose argument is not JSON runs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCmdHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebView web;
    private WebViewClient client;
    private ShadowActivity browser;

    @Before
    public void openPage() {
        // Reset before the activity is built, so that it reads empty settings rather than an
        // earlier test's.
        FreshAppState.reset();
        Intent intent = new Intent(app, WebBrowserBaseActivity.class).putExtra("url", "http://news.example/page.html").putExtra("def", false);
        WebBrowserBaseActivity activity = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();
        // Lets the activity finish its layout, so that the WebView is in the view tree when it is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        web = UiWait.find(activity.getWindow().getDecorView(), WebView.class);
        // Calling this client directly takes the place of the page navigating: the URL reaches the
        // same interception code.
        client = shadowOf(web).getWebViewClient();
        browser = shadowOf(activity);
    }

    /**
     * Gives the started screen's class name, the action of an intent with no component, or null if
     * nothing was started; for example "?_zkcmd=network_diagnosis" gives
     * "com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity".
     */
    private String navigate(String url) {
        // A true result means the WebView does not load this URL itself.
        assertTrue("intercepted: " + url, client.shouldOverrideUrlLoading(web, url));
        shadowOf(Looper.getMainLooper()).idle();
        // Each read consumes one recorded intent, so each call sees only the screen its own URL
        // opened.
        Intent next = browser.getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void commandUrlsOpenTheScreensTheyName() throws Exception {
        // A command whose argument is not JSON runs nothing.
        client.shouldOverrideUrlLoading(web, "http://news.example/page.html?_zkcmd=elderly&cmd_arg=" + enc("{not json"));
        shadowOf(Looper.getMainLooper()).idle();
        // This also leaves no intent from the bad command behind for the next navigate to read.
        assertNull(browser.getNextStartedActivity());
        assertEquals("com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity",
                navigate("http://news.example/page.html?_zkcmd=elderly&cmd_arg=" + enc("{\"type\":\"open\"}")));
        assertEquals("com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity",
                navigate("http://news.example/page.html?_zkcmd=network_diagnosis"));

        // In the open-link form the JSON goes in androidphone_cmd_arg; unlike navigate, this call
        // does not check whether the URL was intercepted.
        client.shouldOverrideUrlLoading(web, "zkopenthirdapp://open?open_type=web&androidphone_cmd_arg="
                + enc("{\"open_type\":\"web\",\"web_url\":\"http://news.example/other.html\"}") + "&from=page");
        shadowOf(Looper.getMainLooper()).idle();
        Intent other = browser.getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), other.getComponent().getClassName());
        // Only the start of the URL is checked, so anything appended to it still passes.
        assertTrue(other.getStringExtra("url").startsWith("http://news.example/other.html"));
    }

    /**
     * URL-encodes the JSON, so that its braces and quotes survive as a query value:
     * {"type":"open"} becomes %7B%22type%22%3A%22open%22%7D.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }
}
