/*
 * Small URL helpers used by AdBlockController to compare landing and link domains and to look up
 * hosts.
 */
package adblock;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {

    static String extractRootDomain(String urls) {
        Pattern p = Pattern.compile("[\\w-]+\\.(com\\.cn|net\\.cn|gov\\.cn|org\\.cn|com|net|org|gov|cc|biz|info|cn|co)\\b()*");
        Matcher matcher = p.matcher(urls);
        String temp = null;
        if (matcher.find()) {
            temp = matcher.group();
        }
        return temp == null || temp.trim().equals("") ? null : temp;
    }

    /**
     * Returns null for an empty URL, for one Uri.parse throws on, and for one that has no host
     * part.
     */
    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }
}
