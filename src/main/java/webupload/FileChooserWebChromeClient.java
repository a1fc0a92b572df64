/*
 * Forwards WebView file chooser requests to a FileChooserCallback given at construction, while the
 * superclass, built with the activity, still sees the array-form request. With no callback set,
 * the single-uri requests are dropped and the array request returns false.
 */
package webupload;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.view.components.webview.FullscreenVideoChromeClient;

public class FileChooserWebChromeClient extends FullscreenVideoChromeClient {

    private FileChooserCallback callback;

    public FileChooserWebChromeClient(FileChooserCallback callback, Activity activity) {
        super(activity);
        this.callback = callback;
    }

    // For Android 5.0+
    @Override
    @RequiresApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The superclass sees the request first, but its return value is ignored; only the
        // callback's answer reaches WebView.
        super.onShowFileChooser(webView,filePathCallback,fileChooserParams);
        // False tells WebView that no chooser was handled here.
        return callback != null && callback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    // For Android 4.0+
    @RequiresApi(14)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (callback != null) {
            callback.openFileChooser(uploadMsg, acceptType);
        }
    }

    // For Android 4.4+
    @Override
    @RequiresApi(19)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (callback != null) {
            callback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

}
