/*
 * Opens HTTP connections to an IP address looked up by DnsResolver while still presenting the
 * original host. When a lookup succeeds, the host in the URL is swapped for the IP and the real
 * name goes in the Host header. For HTTPS, a DnsPodSslSocketFactory and a host name check both
 * read that header back. When the lookup yields nothing, the connection is opened on the original
 * URL.
 */
package net;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.network.dnspod.DnsResolver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.HttpStackImpl;

public class DnsPodHttpStack extends HttpStackImpl {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        String urlString = url.toString();
        String resolveIp = DnsResolver.resolveUrlToIp(urlString);
        HttpURLConnection urlConnection ;
        if(!TextUtils.isEmpty(resolveIp)){
            new StringBuilder().append("DnsPodHurlStack createConnection url: ").append(urlString).append(" HttpURLConnection.getFollowRedirects(): ").append(HttpURLConnection.getFollowRedirects());
            // replaceFirst treats the host as a regular expression and changes only its first
            // match, so the IP replaces the first occurrence of the host name in the full URL
            // string.
            String newUrl = urlString.replaceFirst(url.getHost(), resolveIp);
            new StringBuilder().append("DnsPodHurlStack newUrl:").append(newUrl).append(" Get IP: ").append(resolveIp).append(" for host: ").append(url.getHost()).append(" from HttpDns successfully!");
            URL resolvedUrl = new URL(newUrl);
            urlConnection = (HttpURLConnection) resolvedUrl.openConnection();
            // This header is how the socket factory and verifier recover the real name for the TLS
            // server name and certificate check.
            urlConnection.setRequestProperty("Host",url.getHost());
            // Redirects on the IP-based connection are not followed automatically, so a 3xx
            // response reaches the caller.
            urlConnection.setInstanceFollowRedirects(false); // 不需要设置为True

            applySslFactory(urlConnection);
        }else{
            urlConnection = (HttpURLConnection) url.openConnection();
            // Without a resolved IP, the connection follows the process-wide redirect default.
            urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        }
        return urlConnection;
    }

    private static void applySslFactory(HttpURLConnection urlConnection) {
        // Only HTTPS connections get the custom socket factory and verifier; plain HTTP needs
        // neither.
        if (urlConnection instanceof HttpsURLConnection) {
            final HttpsURLConnection https = (HttpsURLConnection) urlConnection;
            https.setSSLSocketFactory(new DnsPodSslSocketFactory(https));

            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // verify against the original host from the Host header, not the resolved IP
                    String actualHost = https.getRequestProperty("Host");
                    new StringBuilder().append("verify RequestProperty(\"Host\"): ").append(actualHost);
                    // Falls back to the host in the connection's URL when no Host header is set.
                    if(actualHost == null){
                        actualHost = https.getURL().getHost();
                    }
                    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    boolean verified = hostnameVerifier.verify(actualHost, session);
                    new StringBuilder().append("verify host: ").append(actualHost).append(" hostname: ").append(hostname).append(" isAcceptable: ").append(verified);
                    return verified;
                }
            });
        }
    }
}
