/*
 * Signs URLs for three protected article paths: signUrl finds the first listed path in the URL,
 * switches ".php" to "_sec.php" and appends "st", a URL-safe Base64 token of Md5Utils.md5Bytes
 * over buildSignString, and "e", the expiry. Signature parameters are parsed before the rewrite;
 * other URLs return unchanged, an empty one gives null.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UrlSigner {
    private static final String[] SECURE_PATHS = {"/sylato/article_mongo.php", "/sylato/article_mongo_nocache.php", "/sylato/article_web3.php"};

    /**
     * Takes today's 04:00:00.000 local time, moves it to tomorrow if already passed, adds three
     * days and returns epoch seconds: at 10:00 the expiry is 04:00 four days later, at 03:00 it is
     * 04:00 three days later.
     */
    private static long getExpireTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();
        if (System.currentTimeMillis() >= timeInMillis) {
            timeInMillis += 86400000;
        }
        return (timeInMillis + 259200000) / 1000;
    }

    /**
     * Base64 flag 0 may add padding and line breaks; '+' and '/' become '-' and '_', and '=' and
     * newlines are removed.
     */
    @NonNull
    private static String base64UrlEncode(String str) {
        String encodeToString = Base64.encodeToString(Md5Utils.md5Bytes(str), 0);
        return encodeToString.replace("+", "-").replace("/", "_").replace("=", "").replace("\n", "");
    }

    /**
     * Joins a fixed prefix, the _sec path, app_id, pk and m in that order, and the expiry with
     * '|'; a missing parameter gives an empty value, as in
     * "...|/sylato/article_mongo_sec.php?app_id=5&pk=&m=|<expiry>".
     */
    private static String buildSignString(Map<String, String> params, String path, long expire) {
        boolean containsKey = params.containsKey("app_id");
        boolean containsKey2 = params.containsKey("pk");
        boolean containsKey3 = params.containsKey("m");
        return "SIGN_SECRET_PLACEHOLDER|" + path + "?app_id=" + (containsKey ? params.get("app_id") : "") + "&pk=" + (containsKey2 ? params.get("pk") : "") + "&m=" + (containsKey3 ? params.get("m") : "") + "|" + expire;
    }

    public static String signUrl(String url) {
        int i;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        new StringBuilder().append("\u539f\u59cb-->").append(url);
        String[] strArr = SECURE_PATHS;
        int i3 = 0;
        while (true) {
            if (i3 >= strArr.length) {
                i = 0;
                break;
            } else if (url.contains(strArr[i3])) {
                i = 1;
                break;
            } else {
                i3++;
            }
        }
        if (i != 0) {
            long expireTime = getExpireTime();
            // url.replace changes every ".php" in the URL, and the new parameters are joined with
            // '&'.
            String replace = strArr[i3].replace(".php", "_sec.php");
            url = url.replace(".php", "_sec.php") + "&st=" + base64UrlEncode(buildSignString(parseQueryParams(url), replace, expireTime)) + "&e=" + expireTime;
            new StringBuilder().append("\u7ed3\u679c-->").append(url);
        }
        return url;
    }

    @NonNull
    private static Map<String, String> parseQueryParams(String url) {
        HashMap hashMap = new HashMap();
        String[] split = url.split("[?]");
        if (split.length > 1) {
            for (String str2 : split[1].split("[&]")) {
                String[] split2 = str2.split("[=]");
                hashMap.put(split2[0], split2.length > 1 ? split2[1] : "");
            }
        }
        return hashMap;
    }
}
