/*
 * An IOException carrying the failing image URL and a dnsRetry flag, which
 * DelegatingImageListener.onLoadingFailed reads.
 */
package imageutil;

import java.io.IOException;

public class ImageLoadException extends IOException {
    public final String url;
    public final boolean dnsRetry;

    public ImageLoadException(String url, boolean dnsRetry) {
        this.url = url;
        this.dnsRetry = dnsRetry;
    }
}
