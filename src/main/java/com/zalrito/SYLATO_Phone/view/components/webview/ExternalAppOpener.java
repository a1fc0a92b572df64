/*
 * Decides whether a URL that a web view is about to load should go to another app instead.
 * openThirdApp reads the URL's scheme. For http, https, file and javascript, in any letter case,
 * it returns false so the caller loads the URL itself. Any other scheme is sent as an ACTION_VIEW
 * intent, and the calling activity is finished.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 外部应用打开工具类 - 通过非网页scheme唤起第三方app
 */
public final class ExternalAppOpener {

    /**
     * 统一的第三方App打开方法
     *
     * @param activity 当前Activity
     * @param urlValue URL字符串
     * @return true表示已处理（无需继续），false表示未处理（需要加载URL）
     */
    public static boolean openThirdApp(Activity activity, String urlValue) {
        // The result starts as true ("handled"), so every early exit and any caught exception tell
        // the caller not to load the URL.
        boolean isDealWithOtherByScheme = true;
        if (activity == null || TextUtils.isEmpty(urlValue)) {
            return isDealWithOtherByScheme;
        }

        new StringBuilder().append(" InnerBrowserOpenThirdAppHelper tryOpenAppByUri: ").append(urlValue);
        try {
            Uri weblinkUri = Uri.parse(urlValue);
            String scheme = weblinkUri.getScheme();
            // A URL with no scheme, such as "page.html", ends here and is also reported as
            // handled.
            if (TextUtils.isEmpty(scheme)) {
                return isDealWithOtherByScheme;
            }
            // 排除http、https、file、javascript协议，这些交给WebView加载
            if (!TextUtils.equals(scheme.toLowerCase(), "http")
                    && !TextUtils.equals(scheme.toLowerCase(), "https")
                    && !TextUtils.equals(scheme.toLowerCase(), "file")
                    && !TextUtils.equals(scheme.toLowerCase(), "javascript")) {

                new StringBuilder().append(" InnerBrowserOpenThirdAppHelper get app scheme: ")
                        .append(scheme);
                
                // For example, "tel:123" has scheme "tel", which is not one of the four web
                // schemes, so it is launched. If no app can take it, startActivity throws, finish
                // is skipped, and the catch still leads to a return of true.
                Intent weblinkIntent = new Intent(Intent.ACTION_VIEW, weblinkUri);
                activity.startActivity(weblinkIntent);
                activity.finish();
                
                new StringBuilder().append(" InnerBrowserOpenThirdAppHelper launch app scheme: ")
                        .append(scheme);
            } else {
                isDealWithOtherByScheme = false;
            }
        } catch (Exception e) {
            new StringBuilder().append(" InnerBrowserOpenThirdAppHelper can't launch app because: ")
                    .append(e.getMessage());
        }
        return isDealWithOtherByScheme;
    }
}
