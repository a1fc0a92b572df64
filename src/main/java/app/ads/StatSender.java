/*
 * Sends a statistics request to a URL on the RxJava io scheduler without blocking the caller.
 * sendStat returns as soon as the work is subscribed, and the request itself runs later on a
 * background thread.
 */
package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.http.WebServiceClient;
import app.http.WebServiceResult;

/**
 * Utility class for sending statistics requests in the background.
 */
public final class StatSender {

    /**
     * Sends a statistics request.
     *
     * @param statUrl The URL to send stats to
     * @param params Optional parameters
     */
    public static void sendStat(@NonNull final String statUrl, @Nullable final Map<String, String> params) {
        // This catch only covers errors while building or subscribing the Completable. Errors
        // thrown inside run() happen later on the io thread and are not caught here.
        try {
            io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    // Runs on an io-scheduler thread with 0 passed as the attempt count. A null
                    // result is handled and gives a null status in the text.
                    WebServiceResult result = WebServiceClient.getInstance().requestWithMaxAttempts(statUrl, params, 0);
                    StringBuilder builder = new StringBuilder();
                    builder.append(" sendStat result: ");
                    builder.append(result == null ? null : Integer.valueOf(result.getStatus()));
                    builder.append("\n statUrl: ");
                    builder.append(statUrl);

                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append(" sendStat Exception -> ");
            builder.append(e.getMessage());
        }
    }
}
