/*
 * Resolves the host of an own-site URL to an IP by querying an HTTP DNS service. resolveUrlToIp
 * checks the device, the application and the setting. resolveHostIp then consults DnsPodCache's
 * failure backoff and any cached entry before sending an encrypted query to the primary endpoint
 * and, if that gives nothing, to the backup one. Successful replies are cached per host and
 * failures start a ten-minute backoff, with each step logged through DnsPodLog under the URL.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;
import app.rom.RomUtils;
import app.util.FileStorage;
import app.util.UrlUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通过 HTTPDNS 将 URL 的 host 解析为 IP, 结果缓存在 {@link DnsPodCache} 中.
 */
public final class DnsResolver {
    public static String resolveUrlToIp(String url) {
        // Returns null when the RomUtils ROM check matches, before any setting is read.
        if (RomUtils.isOnePlus()) {
            return null;
        }

        SYLATOApplication application = SYLATOApplication.getInstance();
        if (application == null) {
            return null;
        }
        boolean isOpenHttpDns = SettingsStore2.getInstance(application).isOpenHttpDns();
        if (isOpenHttpDns) { // 对DNS 进行解析
            String host = extractHost(url);
            String ip = resolveHostIp(host, url);
            DnsPodLog.getInstance().append2(url,
                    String.format("analysisUrlFromHost url mark: %s , analysisIp: %s", url, ip)).flush(url);
            return ip;
        } else {
            return null;
        }
    }

    private static String resolveHostIp(String host, String url) {
        // Null for URLs that extractHost rejects (other sites or malformed), so only own-site
        // hosts are resolved.
        if(TextUtils.isEmpty(host)) {
            return null;
        }
        // 上次失败后 10 分钟内不再解析
        if(!DnsPodCache.needsRefresh(host)) {
            return null;
        }
        String result;
        DnsPodCache.CacheData cache = DnsPodCache.getCache(host);
        result = null;
        // getValidIp returns null for an expired entry, which falls through to a fresh query.
        if(cache != null) {
            result = cache.getValidIp();
        }
		if(!TextUtils.isEmpty(result)) {
			DnsPodLog.getInstance().append2(url,String.format("analysisUrlFromHost url: %s , get cache ip: %s",url,result)).flush(url);
			return result;
		}

        // 下面是正常流程
        String encryptedHost = SearchKeywordJumper.encryptDes(host);
        if (TextUtils.isEmpty(encryptedHost)) {
            return null;
        }
        // The primary query uses 500 ms timeouts; the backup endpoint, with 5000 ms timeouts, is
        // tried only when it yields nothing.
        DnsPodCache.CacheData cacheData = queryDnsCache(encryptedHost, false);
        DnsPodLog.getInstance().append2(url,
                String.format("analysisUrlFromHost url: %s , get Ip: %s",
                        url, cacheData == null ? "null" : cacheData.ips[0])).flush(url);
        if(cacheData == null) {
            cacheData = queryDnsCache(encryptedHost, true);
            DnsPodLog.getInstance().append2(url,
                    String.format("analysisUrlFromHost url: %s , backupIp get Ip: %s",
                            url, cacheData == null ? "null" : cacheData.ips[0])).flush(url);
        }

        if(cacheData == null) {
            DnsPodCache.markFailure(host); // 只有在失败了才进行标记
        } else {
            // Stores the fresh entry, replacing any expired one, and returns its first address
            // through the same expiry check used for cached hits.
            DnsPodCache.putCache(host, cacheData);
	        result = cacheData.getValidIp();
        }

        return result;
    }

    private static DnsPodCache.CacheData queryDnsCache(@NonNull String host, boolean isBackupUrl) {
        String urlFromHost = SearchKeywordJumper.buildDnsUrl(host, isBackupUrl);
        String dnsResult = performRequest(urlFromHost, isBackupUrl);

        // Null for a failed or empty response; a failed decryption gives null, which
        // parseCacheData also maps to null.
        if(TextUtils.isEmpty(dnsResult)) {
            return null;
        }

        String buildResult = SearchKeywordJumper.decryptDes(dnsResult);

        return DnsPodCache.parseCacheData(buildResult);
    }

    public static String extractHost(String url) {
        if (!UrlUtils.isOwnSiteUrl(url, true)) {
            return null;
        }

        String result = null;
        try {
            URL initUrl = new URL(url);
            result = initUrl.getHost();
        } catch (MalformedURLException e) {
        }
        return result;
    }

    private static String performRequest(@NonNull String requestUrl, boolean isBackupUrl) {
        InputStream stream = null;
        HttpURLConnection conn = null;
        String dnsPodResult = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Applies the process-wide redirect default to this connection.
            conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            if(!isBackupUrl) {
                conn.setConnectTimeout(500);
                conn.setReadTimeout(500);
            } else {
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
            }

            conn.setUseCaches(false);
            conn.setDoInput(true); // default true
            conn.setRequestMethod("GET"); //default GET

            int responseCode = conn.getResponseCode();
            // Any status other than 200 counts as no answer.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return dnsPodResult;
            }

            stream = conn.getInputStream();
            if(stream == null) {
                return dnsPodResult;
            }

            dnsPodResult = FileStorage.getInstance().readStream(stream);
        } catch (Exception e) {
            // Any exception, timeouts included, yields null, while the finally block still closes
            // the stream and disconnects.
            return null;
        } finally {
            if (stream != null) {
                IoUtils.closeSilently(stream);
            }
            if(conn != null) {
                conn.disconnect();
            }
        }
        return dnsPodResult;
    }

    public static String resolveIp(String host) {
        // With a null URL every DnsPodLog call returns early, so lookups through this method are
        // not logged.
        return resolveHostIp(host, null);
    }
}
