/*
 * An IOException for an unexpected HTTP status code, whose message embeds the status and both
 * header maps.
 */
package app.net.error;


import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponseException extends IOException {
    private final int statusCode;
    private final Map<String, List<String>> requestHeaders;
    private final Map<String, List<String>> responseHeaders;

    public HttpResponseException(int statusCode,
                                 Map<String, List<String>> requestHeaders,
                                 Map<String, List<String>> responseHeaders) {
        super(String.format("response code error: %d, \n request headers: %s \n response headers: %s",
                statusCode, requestHeaders, responseHeaders));
        this.statusCode = statusCode;
        this.requestHeaders = copyHeaders(requestHeaders);
        this.responseHeaders = copyHeaders(responseHeaders);
    }

    /**
     * Copies each value list into a fresh HashMap, so later changes to the caller's maps or lists
     * do not alter the stored headers. Both maps and every value list must be non-null, or
     * construction throws NullPointerException.
     */
    private static Map<String, List<String>> copyHeaders(Map<String, List<String>> headers) {
        final Map<String, List<String>> newHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            newHeaders.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return newHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
