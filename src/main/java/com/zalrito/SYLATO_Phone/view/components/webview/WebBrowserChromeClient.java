/*
 * Chrome client for the in-app browser that adds dialogs on top of the file-chooser client. Alerts
 * go first to the superclass, then to a share-request check, and otherwise to a native confirm
 * dialog. Confirms always use that dialog, in its confirm mode. Geolocation requests get an
 * OK/Cancel prompt, and the choice is never retained.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

import app.util.DialogHelper;

import webupload.FileChooserCallback;
import webupload.FileChooserWebChromeClient;

public class WebBrowserChromeClient extends FileChooserWebChromeClient {
    private Activity activity;
    private WebViewJsAlertCallBack jsAlertCallBack;

    /**
     * The alert callback is created here from the activity, so jsAlertCallBack is non-null for
     * every instance built through this constructor.
     */
    public WebBrowserChromeClient(Activity activity, FileChooserCallback fileChooserCallback) {
        super(fileChooserCallback, activity);
        this.activity = activity;
        this.jsAlertCallBack = new WebViewJsAlertCallBack(activity);
    }

    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // The superclass gets the first chance to claim the alert; if it does, nothing else runs.
        if (super.onJsAlert(webView, str, str2, jsResult)) {
            return true;
        }
        WebViewJsAlertCallBack webViewJsAlertCallBack = this.jsAlertCallBack;
        if (webViewJsAlertCallBack != null) {
            if (webViewJsAlertCallBack.onShareJsRequest(webView, str, str2, jsResult)) {
                // A recognised share request is cancelled rather than confirmed, so the page sees
                // the alert as dismissed.
                jsResult.cancel();
                return true;
            }
            // The false flag selects the alert form of the dialog, while onJsConfirm passes true.
            return DialogHelper.showConfirmDialog(this.activity, webView, str, str2, jsResult, false);
        }
        return DialogHelper.showConfirmDialog(this.activity, webView, str, str2, jsResult, false);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String str, final GeolocationPermissions.Callback callback) {
        // With no live activity the request is denied at once, because a dialog cannot be shown
        // and the callback must still be answered.
        if (this.activity == null || this.activity.isFinishing()) {
            callback.invoke(str, false, false);
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setTitle(str)
                .setMessage("This page wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i11) {
                        // The third argument false asks WebView not to remember the grant, so the
                        // prompt appears again on the next request.
                        callback.invoke(str, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i11) {
                        callback.invoke(str, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing with back or an outside tap counts as a denial, so the callback
                    // is answered on every exit path.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(str, false, false);
                    }
                })
                .show();
    }

    @Override
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        return DialogHelper.showConfirmDialog(this.activity, webView, str, str2, jsResult, true);
    }
}
