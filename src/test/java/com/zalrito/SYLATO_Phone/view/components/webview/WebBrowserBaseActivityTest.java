package com.zalrito.SYLATO_Phone.view.components.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Touch;
import testsupport.UiWait;

/**
 * The in-app browser opened with the extras its callers put loads the page and shows the title; its "more"
 * popup reloads the page and copies the link of a page that defines no share info.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserBaseActivityTest {

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pageIsLoadedWithItsTitle() {
        // The user agreed to the privacy terms at start (copying needs it).
        LaunchPreferences.getInstance(RuntimeEnvironment.getApplication()).setMerelyBrowsing(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class)
                .putExtra("url", "https://docs.example/help/about.html")
                .putExtra(WebBrowserBaseActivity.TITLE_KEY, "About us")
                .putExtra("def", false);
        WebBrowserBaseActivity screen = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = UiWait.find(screen.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://docs.example/help/about.html"));
        assertTrue(shows(screen.getWindow().getDecorView(), "About us"));

        // Once the page has loaded (as the engine reports it), "more" opens the popup whose "Refresh" reloads the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        Touch.tap(screen.findViewById(R.id.webview_title_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(more);
        Touch.tap(more.getContentView().findViewById(R.id.refresh));
        assertTrue(((SwipeRefreshLayout) screen.findViewById(R.id.webview_refreshview)).isRefreshing());
        assertFalse(more.isShowing());

        // "Copy link" asks the page for its share info; this page defines no zk_get_share_info, so the script alerts
        // the plain event (its else branch, delivered as the engine would), and the page's own URL is copied.
        Touch.tap(screen.findViewById(R.id.webview_title_more));
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Touch.tap(more.getContentView().findViewById(R.id.copy_link));
        Matcher alert = Pattern.compile("else\\{ *alert\\('([^']*)'\\)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl(), alert.find());
        // A script URL runs in the page and leaves it where it is (the shadow takes it for the page's URL).
        shadowOf(web).pushEntryToHistory(loaded);
        shadowOf(web).getWebChromeClient().onJsAlert(web, loaded, alert.group(1), new JsResult(r -> { }));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(loaded, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refreshOnTheErrorViewReloadsThePageThatFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserBaseActivity.class)
                .putExtra("url", "https://docs.example/help/about.html")
                .putExtra("def", false);
        WebBrowserBaseActivity screen = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = UiWait.find(screen.getWindow().getDecorView(), WebView.class);

        // A link on the page leads to a page whose load fails (as the engine reports it), and the error view shows.
        String failed = "https://docs.example/help/next.html";
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", failed);
        shadowOf(web).getWebViewClient().onPageFinished(web, failed);
        Touch.tap(screen.findViewById(R.id.pay_result_error_refresh_btn));
        assertEquals(failed, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void takingAPhotoWithoutACameraAppAnswersThePage() {
        // Camera allowed, but no app on the device takes pictures.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, WebBrowserBaseActivity.class)
                .putExtra("url", "https://docs.example/help/upload.html")
                .putExtra("def", false);
        WebBrowserBaseActivity screen = Robolectric.buildActivity(WebBrowserBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = UiWait.find(screen.getWindow().getDecorView(), WebView.class);

        boolean[] answered = {false};
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = true, null));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        Touch.tap(UiWait.text(chooser.getWindow().getDecorView(), "Take a photo"));
        assertTrue("the page's file request is answered", answered[0]);
    }
}
