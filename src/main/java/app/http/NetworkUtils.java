/*
 * Stateless helpers for HTTP handling. They classify a response by its Content-Type, extract a
 * redirect target from headers, and grade the active connection into a speed category that carries
 * a timeout value.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import permission.PermissionHelper;

public final class NetworkUtils {

    public static ContentTypeCategory getContentType(HttpResponse httpResponse) {
        Header[] allHeaders = httpResponse.getAllHeaders();
        if (allHeaders == null) {
            return ContentTypeCategory.isOther;
        }
        for (Header header : allHeaders) {
            // Only the first header named exactly "Content-Type" is used, and its whole value must
            // equal a listed MIME type, so "image/png; x" maps to isOther.
            if ("Content-Type".equals(header.getName())) {
                return ContentTypeCategory.fromMimeType(header.getValue());
            }
        }
        return ContentTypeCategory.isOther;
    }

    public static String getRedirectUrl(Header[] headers, boolean isHttps) {
        String str = null;
        for (Header header : headers) {
            new StringBuilder("NetworkPropertyUtils getRedirectUrl allResponseHeaders name :").append(header.getName()).append(" - value : ").append(header.getValue());
            // Only the spellings "Location" and "location" are matched, and the first match wins;
            // a missing header returns null.
            if (TextUtils.equals(header.getName(), "Location") || TextUtils.equals(header.getName(), "location")) {
                str = header.getValue();
                break;
            }
        }
        if (!TextUtils.isEmpty(str) && !str.startsWith("https://") && !str.startsWith("http://")) {
            // Protocol-relative redirect: prepend the scheme of the original request
            if (str.startsWith("//")) {
                str = (isHttps ? "https:" : "http:") + str;
            }
            new StringBuilder("NetworkPropertyUtils getRedirectUrl: ").append(str);
        }
        return str;
    }

    public static NetworkSpeed getNetworkSpeed(@NonNull Context context) {
        if (context == null) {
            return NetworkSpeed.unknown;
        }
        NetworkSpeed networkSpeed = NetworkSpeed.unknown;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return networkSpeed;
        }
        int type = activeNetworkInfo.getType();
        // Connectivity type 1 is Wi-Fi and is always graded high; type 0 is mobile and needs the
        // phone-state permission before its telephony network type can be read.
        if (type == 1) {
            return NetworkSpeed.isHigh;
        }
        if (type == 0 && PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            // Each telephony network type code maps to slow, general or high, and any unlisted
            // code stays unknown.
            switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return NetworkSpeed.isSlow;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return NetworkSpeed.isGeneral;
                case 13:
                    return NetworkSpeed.isHigh;
                default:
                    return networkSpeed;
            }
        } else {
            return networkSpeed;
        }
    }

    public enum ContentTypeCategory {
        isZip("application/zip", "multipart/x-zip"),
        isImage("image/jpeg", "image/png", "image/webp"),
        isGzip("application/x-gzip", "multipart/x-gzip"),
        isOther(new String[0]);
        
        /**
         * Compared by exact string equality; isOther has an empty list, so fromMimeType returns it
         * as the default.
         */
        List<String> mimeTypes;

        private ContentTypeCategory(String... strArr) {
            this.mimeTypes = Arrays.asList(strArr);
        }

        public static ContentTypeCategory fromMimeType(String str) {
            if (isZip.mimeTypes.contains(str)) {
                return isZip;
            } else if (isImage.mimeTypes.contains(str)) {
                return isImage;
            } else {
                return isGzip.mimeTypes.contains(str) ? isGzip : isOther;
            }
        }
    }

    public enum NetworkSpeed {
        /**
         * Slower grades carry larger timeouts, and unknown shares the general value.
         */
        isSlow(12000),
        isGeneral(6000),
        isHigh(3000),
        unknown(6000);
        
        public int timeout;

        private NetworkSpeed(int timeout) {
            this.timeout = timeout;
        }
    }
}
