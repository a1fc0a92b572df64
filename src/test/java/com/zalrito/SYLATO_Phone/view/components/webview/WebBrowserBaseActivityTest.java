package com.zalrito.SYLATO_Phone.view.components.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 18: the in-app browser opened with the extras its callers put loads the page and shows the title; its "more"
 * popup reloads the page.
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
    }
}
