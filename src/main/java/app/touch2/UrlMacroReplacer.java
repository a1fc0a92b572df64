package app.touch2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Map;

/**
 * Fills the macros of ad report URLs: every occurrence of a key is replaced by its value, taken
 * literally. Keys with an empty value are left in place.
 */
public final class UrlMacroReplacer {

    private static final String VIVO_APP_STORE = "com.bbk.appstore";

    private UrlMacroReplacer() {
    }

    public static String replaceMacros(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                url = url.replace(entry.getKey(), entry.getValue());
            }
        }
        return url;
    }

    /**
     * The version code of the vivo app store, or 0 when it is not installed.
     */
    public static long getAppStoreVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(VIVO_APP_STORE, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
