/*
 * Makes a blocking request to a fixed address and returns the response body as the IP text, or a
 * localized error string when the request fails.
 */
package app.push.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.http.WebRequest;
import app.http.WebResponse;

import cn.zalrito.future.R;

public final class PublicIpFetcher {

    @WorkerThread
    public static String fetchPublicIp(@NonNull Context context) {
        String url = "http://myip.news.example";
        WebResponse response = new WebRequest(url).execute();
        if (response.isSuccess()) {
            return response.getContent();
        }
        return context.getString(R.string.ping_phone_ip_error);
    }
}
