/*
 * Runs one HTTP request with retry, redirect, mirror switching and response decoding. The
 * constructor picks the HTTP stack and a RetryPolicy; callers add parameters, then call
 * fetchEntity, openStream, openStreamQuietly or execute, and each of these goes through
 * performRequest. performRequest loops until a 2xx response and sends failures through
 * retryOnException, where RetryPolicy decides whether another pass is allowed. Static state is
 * shared by all instances: the time of the last network failure, which turns the mirror on for
 * five minutes, the patch switch, and a generation counter that cancelAll bumps to stop requests
 * already created.
 */
package app.http;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.network.trace.HttpResponseUtils;
import com.zalrito.SYLATO_Phone.network.trace.RequestTraceRecorder;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import app.device.AppConfig;
import imageutil.ImageLoadException;
import app.util.PromotionUrlMatcher;
import app.util.UserAgentHolder;

import net.DnsPodHttpStack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.ByteArrayBuffer;
import request.RequestException;

public class WebRequest
{
    /**
     * Read only when an instance builds its RetryPolicy, so a change affects later requests; with
     * 1, each non-redirect retry doubles the timeout, e.g. 4000 becomes 8000, then 16000.
     */
    public static float backoffMultiplier = 1f;
    @NonNull
    private final MirrorUrlRequest<Object> request;
    private final net.HttpStack httpStack;
    private final RetryPolicy retryPolicy;
    @NonNull
    private final RequestTraceRecorder traceRecorder = new RequestTraceRecorder();
    /**
     * 最近一次网络请求错误的时间戳，不为0且未超时时使用ip补丁；
     */
    private static final AtomicLong lastNetworkErrorTime = new AtomicLong(0);
    /**
     * Counts cancelAll calls; a request made before the latest call gives up at its next attempt.
     */
    private static final AtomicLong cancelGeneration = new AtomicLong(0);
    /**
     * Snapshot taken at construction; performRequest compares it before each pass, so after
     * cancelAll this request throws "cancelled" at its next attempt, while requests created later
     * are not affected.
     */
    private final long generation = cancelGeneration.get();
    /**
     * 5 * 60 * 1000 = 300000 ms; a recorded failure newer than this keeps the mirror on.
     */
    private static final long ip_patch_timeout = 5 * 60 * 1000;
    private String userAgent;
    private static int connectTimeoutMs = 4000;
    private static int readTimeoutMs = 12000;
    /**
     * With 2, RetryPolicy allows two retries: after the third failing send attemptCount is 3,
     * which exceeds 2, so the exception is rethrown.
     */
    private static int maxAttempts = 2;
    /**
     * Switched by handlePatchConfig from request parameters and read by every instance through
     * shouldUseIpPatch.
     */
    private static boolean patchEnabled = true;

    public WebRequest(String url) {
        this(url, 0);
    }

    public WebRequest(String url, String userAgent) {
        this(url);
        // Set after this(url) has built the stack and policy; performRequest sends it only for
        // URLs that isOwnServiceUrl rejects.
        this.userAgent = userAgent;
    }

    public WebRequest(String url, int method) {
        this(url, method, true);
    }

    /**
     * DnsPodHttpStack is chosen only when asked for and AppConfig.baseUrl is empty. The policy
     * starts at connectTimeoutMs; method 1 switches to readTimeoutMs and method 0 to the
     * network-speed timeout, while other methods keep connectTimeoutMs.
     */
    public WebRequest(String url, int method, boolean isDnsPod) {
        if (isDnsPod && TextUtils.isEmpty(AppConfig.baseUrl)) {
            httpStack = new DnsPodHttpStack();
        } else {
            httpStack = new net.HttpStackImpl();
        }
        request = new MirrorUrlRequest<>(method, url);
        retryPolicy = new RetryPolicy(connectTimeoutMs, maxAttempts, backoffMultiplier);
        if (method == 1) {
            retryPolicy.setTimeout(readTimeoutMs);
        } else if (method == 0) {
            retryPolicy.setTimeout(NetworkUtils.getNetworkSpeed(SYLATOApplication.getInstance()).timeout);
        }
        request.setRetryPolicy(retryPolicy);
    }

    /**
     * 按重试策略进行重试，超出次数时抛出异常
     *
     * @param url       url
     * @param request   request
     * @param exception exception
     */
    private void retryOnException(String url, AccountLoginTask<?> request, RequestException exception) throws RequestException {
        // Read before RetryPolicy.retry raises the timeout, so the logged value belongs to the
        // pass that failed. Returning normally lets performRequest loop and send again; when the
        // policy gives up, its exception leaves performRequest.
        int timeout = request.getTimeoutMs();

        try {
            retryPolicy.retry(exception);
        } catch (RequestException e) {
            new StringBuilder().append("attemptRetryOnException giveup for: ").append(url).append(" timeout: ").append(timeout);
            throw e;
        }
        new StringBuilder().append("attemptRetryOnException for: ").append(url).append(" timeout: ").append(timeout);
    }

    /**
     * 关闭流
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the start of every pass of performRequest, so on a retry these parameters are passed
     * to the request again; nothing is added outside the main process.
     */
    private void ensureDebugParams() {
        if (SYLATOApplication.isMainProcess) {
            if (AppConfig.testUserEnabled) {
                addParam("_testuser", "1");
            }
            if (AppConfig.noCacheEnabled) {
                addParam("nocache", "1");
            }
            if (AppConfig.appIdDebugEnabled) {
                String url = this.request.getUrl();
                if (PromotionUrlMatcher.containsPromotionUrl(url)) {
                    new StringBuilder().append("ensureDebugParams isAppIdDebugApi: ").append(url);
                    addParam("_appid", "androidphonetest");
                }
            }
        }
    }

    /**
     * 处理patch相关的配置
     *
     * @return 是否处理了
     */
    private boolean handlePatchConfig(String key, String value) {
        // The patch key is always consumed (true) even when its value is neither known value, in
        // which case patchEnabled keeps its state; any other key returns false and goes on to the
        // request.
        if ("whether_open_patch_client_key".equals(key)) {
            if ("ip_patch_close_client_value".equals(value)) {// 关闭补丁
                patchEnabled = false;
            } else if ("ip_patch_open_client_value".equals(value)) {// 打开补丁
                patchEnabled = true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据前几次请求失败的时间判断，是否应该使用ip补丁
     *
     * @return true or false
     */
    private static boolean shouldUseIpPatch() {
        // 没有打开补丁开关，直接返回
        if (!patchEnabled) {
            return false;
        }
        // 以前失败过，当前仍然使用
        long cur_start_request_time = lastNetworkErrorTime.get();
        long now = System.currentTimeMillis();
        // Zero means no failure on record. Example: failure at t, now t+200000, t is after
        // now-300000, so true; at t+300000 it is no longer after, so false.
        if (cur_start_request_time != 0 && cur_start_request_time > now - ip_patch_timeout) {
            return true;
        }

        // 是否强制使用ip补丁
        return SYLATOApplication.isMainProcess && AppConfig.forceIpPatch;
    }

    /**
     * A plain substring test on path and host decides which user agent is sent; an empty or null
     * URL counts as not matching.
     */
    private boolean isOwnServiceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null && path.contains("example")) {
            return true;
        }
        String host = uri.getHost();
        return host != null && host.contains("example");
    }

    /**
     * 将当前时间作为上次请求失败的时间，供下次判断
     */
    private static void markNetworkFailure() {
        // Records the time only while shouldUseIpPatch is false, so further failures inside the
        // window don't extend it; the mirror turns off five minutes after the failure that turned
        // it on.
        if (!shouldUseIpPatch()) {
            lastNetworkErrorTime.set(System.currentTimeMillis());
        }
    }

    /**
     * webrequest处理过程
     * 1、addParam 2、performRequest 3、接收返回 4、处理返回
     */
    public void addParam(String key, String value) {
        // Patch-switch keys change the static switch and are never sent to the server.
        if (handlePatchConfig(key, value)) {
            return;
        }
        request.addParam(key, value);
    }

    public void addParams(Map<String, String> params) {
        if (params != null) {
            // Removes the key from the caller's own map before forwarding, so the map passed in is
            // changed; handlePatchConfig returns true for this key, so removal happens whenever it
            // is present.
            if (params.containsKey("whether_open_patch_client_key") && handlePatchConfig("whether_open_patch_client_key", params.get("whether_open_patch_client_key"))) {
                params.remove("whether_open_patch_client_key");
            }
        }
        request.addParams(params);
    }

    /**
     * Returns the entity unread, or null when the request fails; failures are only logged to the
     * trace. The read timeout replaces the constructor's timeout before sending.
     */
    public HttpEntity fetchEntity() {
        HttpResponse response = null;
        HttpEntity entity = null;
        try {
            retryPolicy.setTimeout(readTimeoutMs);
            response = performRequest();
            if (response != null) {
                entity = response.getEntity();
            }
            long l = HttpResponseUtils.getResponseContentLength(response);
            traceRecorder.setResponseLog("2", l);
        } catch (RequestException e) {
            traceRecorder.setResponseLog("1", -1);
            e.printStackTrace();
        }
        return entity;
    }

    public InputStream openStream() throws ImageLoadException {
        HttpResponse response;
        InputStream inputStream;
        try {
            retryPolicy.setTimeout(readTimeoutMs);
            response = performRequest();
            inputStream = readResponseStream(response);
            long l = HttpResponseUtils.getResponseContentLength(response);
            traceRecorder.setResponseLog("2", l);

        } catch (Exception e) {
            traceRecorder.setResponseLog("1", -1);
            // Any exception, including a non-200 status, becomes ImageLoadException built from the
            // URL and whether the DnsPod stack was used.
            throw new ImageLoadException(request.getUrl(), httpStack instanceof DnsPodHttpStack);
        }
        return inputStream;
    }

    /**
     * 网络请求，并返回数据流，这个过程忽略异常
     *
     * @return inputStream
     */
    public InputStream openStreamQuietly() {
        // Same path as openStream, but a RequestException yields null instead of an exception;
        // other exception types are not caught.
        HttpResponse response;
        InputStream inputStream = null;
        try {
            retryPolicy.setTimeout(readTimeoutMs);
            response = performRequest();
            inputStream = readResponseStream(response);
            long l = HttpResponseUtils.getResponseContentLength(response);
            traceRecorder.setResponseLog("2", l);

        } catch (RequestException e) {
            traceRecorder.setResponseLog("1", -1);
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Status 0 is the failure value; a fresh WebResponse already starts at 0.
     */
    private static void markFailed(WebResponse webResponse) {
        if (webResponse != null) {
            webResponse.setStatus(0);
        }
    }

    @NonNull
    public WebResponse execute() {
        // A failure still returns this non-null object with status 0 and, since finalizeMessage
        // never runs for it, a null message. execute keeps the constructor's timeout instead of
        // switching to the read timeout.
        WebResponse webResponse = new WebResponse();
        try {
            HttpResponse response = performRequest();
            webResponse = readResponseBody(response);
        } catch (RequestException e) {
            traceRecorder.setResponseLog("1", -1);
            markFailed(webResponse);
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * 读取返回的数据流
     */
    private InputStream readResponseStream(HttpResponse response) throws RequestException {
        if (response != null) {

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            HttpEntity entity = response.getEntity();
            // Only exactly 200 with a body passes; other 2xx codes such as 204 get past
            // performRequest but are rejected here.
            if (statusCode != HttpStatus.SC_OK || entity == null) {
                throw new RequestException("server error");
            } else {
                BufferedHttpEntity bufferedEntity = null;
                InputStream inputStream = null;

                try {
                    // For a streamed entity the body is copied into memory, so the stream from
                    // getContent stays readable after consumeContent and the finally block release
                    // the network entity.
                    bufferedEntity = new BufferedHttpEntity(entity);
                    inputStream = bufferedEntity.getContent();
                    bufferedEntity.consumeContent();
                    new StringBuilder().append(" parseResponse url: ").append(request.getRequestUrl());
                    for (Header header : response.getAllHeaders()) {
                        new StringBuilder().append("parseResponse header name :").append(header.getName()).append(" - value : ").append(header.getValue());
                    }

                    NetworkUtils.ContentTypeCategory mimeType = NetworkUtils.getContentType(response);
                    new StringBuilder().append(" parseResponse mimeType: ").append(mimeType);
                    /**
                     * 根据返回类型解压
                     */
                    switch (mimeType) {
                        case isGzip:
                            GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                            inputStream = new BufferedInputStream(gzipInputStream);
                            break;

                        case isZip:
                            inputStream = new ZipInputStream(inputStream);
                            break;
                        default:
                            inputStream = new BufferedInputStream(inputStream);
                            break;
                    }

                } catch (OutOfMemoryError e) {
                    System.gc();
                    // Wrapped so that callers which only catch RequestException also handle
                    // running out of memory; System.gc only asks the VM to collect.
                    throw new RequestException(e);
                } catch (Exception e) {
                    throw new RequestException(e);
                } finally {
                    // Both entities are released once the copy exists; IOExceptions here are
                    // ignored so they can't replace the returned stream or an error already
                    // thrown.
                    try {
                        // 对相关的流操作做释放处理
                        if (bufferedEntity != null) {
                            bufferedEntity.consumeContent();
                        }
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }
                return inputStream;
            }
        } else {
            throw new RequestException("server error");
        }
    }

    /**
     * 读取数据并返回WebResponse对象
     */
    private WebResponse readResponseBody(HttpResponse response) throws RequestException {

        // Stays -1 when there is no response or entity, or the server sends no length;
        // finalizeMessage then adds the unknown-length note.
        long contentLength = -1;
        WebResponse webResponse = new WebResponse();
        if (response != null) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                contentLength = entity.getContentLength();
            }
        }
        // Throws for a null response or non-200 status, so past this line a body is present.
        InputStream inputStream = readResponseStream(response);
        //处理返回的数据并封包

        BufferedInputStream bufferedInputStream = null;
        ByteArrayBuffer byteArrayBuffer = null;
        try {

            // openStream hands a zip body on as the ZipInputStream itself (ArLoadTask unzips it);
            // here its first entry is read as the content.
            if (inputStream instanceof ZipInputStream) {
                ((ZipInputStream) inputStream).getNextEntry();
                // ZipInputStream reports end of stream at the end of the current entry, so only
                // that entry's bytes are read; a zip with no entries reads as empty content.
                inputStream = new BufferedInputStream(inputStream);
            }
            if (inputStream instanceof BufferedInputStream) {
                bufferedInputStream = (BufferedInputStream) inputStream;
                byteArrayBuffer = new ByteArrayBuffer(1024 * 10);
                byte[] buff = new byte[1024 * 10];
                int len;
                // Copies in 10 KB chunks until read returns -1; the buffer grows as needed, so the
                // whole body is held in memory.
                while ((len = bufferedInputStream.read(buff, 0, buff.length)) >= 0) {
                    byteArrayBuffer.append(buff, 0, len);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                String content = new String(byteArrayBuffer.toByteArray(), "utf-8");
                webResponse.setStatus(1);
                webResponse.setContent(content);
                webResponse.setContentLength(contentLength);

                // Trace result 2 for JSON bodies and 3 for other text; failure paths log 1.
                if (HttpResponseUtils.isValidJson(content)) {
                    traceRecorder.setResponseLog("2", contentLength);
                } else {
                    traceRecorder.setResponseLog("3", contentLength);
                }
            } else {
                webResponse.setStatus(0);
                webResponse.setContentLength(contentLength);
            }
            //生成结果描述
            webResponse.finalizeMessage();

        } catch (OutOfMemoryError e) {
            System.gc();
            throw new RequestException(e);
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            // inputStream and bufferedInputStream are the same object when the read branch ran;
            // closing a BufferedInputStream again has no further effect.
            if (byteArrayBuffer != null) {
                byteArrayBuffer.clear();
            }
            closeQuietly(inputStream);
            closeQuietly(bufferedInputStream);
        }
        return webResponse;
    }

    /**
     * 设置响应时间
     */
    public void setConnectTimeout(int timeout) {
        // Sets the policy's current timeout, which covers the whole attempt; fetchEntity,
        // openStream and openStreamQuietly overwrite it with readTimeoutMs, so it lasts only
        // through execute.
        retryPolicy.setTimeout(timeout);
    }

    /**
     * 设置最大重试次数
     */
    public void setMaxAttempts(int maxAttempts) {
        // Checked at the next failure; 0 means a single send with no non-redirect retry, e.g.
        // attemptCount 1 already exceeds 0. Redirects are capped separately at 10.
        retryPolicy.setMaxAttempts(maxAttempts);
    }

    /**
     * 重置最近一次网络请求错误的时间
     */
    /**
     * Stops the requests made so far: each gives up (RequestException) before its next attempt.
     */
    public static void cancelAll() {
        // A pass already inside httpStack.performRequest is not interrupted; the check runs only
        // at the top of each pass.
        cancelGeneration.incrementAndGet();
    }

    public static void resetPatchTimestamp() {
        // Zero means no failure on record, so the mirror stays off unless forced.
        lastNetworkErrorTime.set(0);
    }

    public HttpResponse performRequest() throws RequestException {
        HttpResponse response;
        // elapsedRealtime is monotonic, so the logged lifetime, which spans every retry, ignores
        // wall-clock changes.
        long startTs = SystemClock.elapsedRealtime();
        String url = this.request.getUrl();
        // set request
        traceRecorder.setRequestLog(url);

        while (true) {
            if (generation != cancelGeneration.get()) {
                throw new RequestException("cancelled");
            }
            response = null;
            Map<String, String> headers = new HashMap<>();
            String userAgent;
            // Own-service URLs get the base agent; others get the caller's agent if set, else the
            // full agent. The check uses the original URL, not a redirect target.
            if (isOwnServiceUrl(url)) {
                userAgent = UserAgentHolder.getBaseUserAgent();
            } else {
                userAgent = TextUtils.isEmpty(this.userAgent) ? UserAgentHolder.getFullUserAgent() : this.userAgent;
            }
            headers.put("User-Agent", userAgent);
            headers.put("x-requested-with", "");
            try {
                this.ensureDebugParams();
                // Evaluated on every pass, so a failure recorded during an earlier pass moves the
                // retry to the mirror.
                boolean shouldUseIpPatch = shouldUseIpPatch();
                this.request.setUseMirror(shouldUseIpPatch);
                response = httpStack.performRequest(request, headers);
                int statusCode = response.getStatusLine().getStatusCode();
                //重定向地址的判断
                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    Header[] responseHeaders = response.getAllHeaders();
                    String absoluteUrl = NetworkUtils.getRedirectUrl(responseHeaders, request.isHttpsUrl());
                    if (!TextUtils.isEmpty(absoluteUrl)) {
                        throw new RequestKeyValue(url, absoluteUrl);
                    }
                }
                new StringBuilder().append("performRequest statusCode: ").append(statusCode);
                long endTs = SystemClock.elapsedRealtime();
                long requestLifetime = endTs - startTs;
                // Example: 404 throws here and is caught with a response set, below 500, so the
                // request gives up at once; 503 records a network failure and retries.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("status code: " + statusCode);
                }
                android.util.Log.d("WebRequest", String.format("performRequest requestLifetime : %s , retry count : %s ", requestLifetime, retryPolicy.getAttemptCount()));
                return response;
            } catch (RequestKeyValue keyValue) {
                // Redirects go through RetryPolicy as SimpleRequest, counted apart from attempts,
                // capped at 10 and leaving the timeout unchanged.
                request.setRedirectUrl(keyValue.value);
                retryOnException("redirect", request, new SimpleRequest());
            } catch (UnknownHostException e) {
                // Only host lookup failures and 5xx responses record a network failure; the
                // timeouts below retry without turning the mirror on.
                markNetworkFailure();
                retryOnException("unknown-host-exception", request, new RequestException("server error"));
            } catch (SocketTimeoutException e) {
                retryOnException("socket", request, new RequestException("timeout"));
            } catch (ConnectTimeoutException e) {
                retryOnException("connection", request, new RequestException("timeout"));
            } catch (MalformedURLException e) {
                new StringBuilder().append("performRequest giveup for MalformedURLException: ").append(e.getMessage());
                // Returns the response as it stands, normally null, without retry; fetchEntity
                // then yields null and readResponseStream treats null as server error.
                return response;
            } catch (IOException e) {
                // No response means the send itself failed, which ends the request without retry.
                if (response == null) {
                    new StringBuilder().append("performRequest giveup for NoConnectionError: ").append(e.getMessage());
                    throw new RequestException(e);
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode < 500) {
                    new StringBuilder().append("performRequest giveup for NetworkError: ").append(e.getMessage());
                    throw new RequestException(e);
                } else {
                    //服务器错误时拉起ip补丁并重试；
                    markNetworkFailure();
                    retryOnException("server-host-to-source", request, new RequestException("server error"));
                }
            } catch (Exception e) {
                // Any other exception, including runtime ones from the stack, is printed and
                // replaced with a bare RequestException.
                e.printStackTrace();
                throw new RequestException();
            }
        }
    }

}
