/*
 * Receives the file chooser requests a WebChromeClient forwards, in the single-uri forms for older
 * API levels and the uri-array form for API 21 and up; the implementer answers the given
 * ValueCallback.
 */
package webupload;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public interface FileChooserCallback {

    @RequiresApi(14)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

    @RequiresApi(19)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    @RequiresApi(21)
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

}
