/*
 * Builds the text of a network diagnostic report. buildDeviceInfo describes the device, carrier,
 * network type, DNS servers and local IPv4 address. buildDomainInfo resolves a host through system
 * DNS and through DnsResolver, shows the cached HTTP DNS entry, and then, for the types "api",
 * "image" and "url", makes a request and appends its headers, body or byte count, and elapsed
 * time. getDiagnosticParams loads the diagnostic configuration from a server, then from a saved
 * file, then from a bundled asset. All text comes from string resources. Most failures turn into
 * an error text or null rather than an exception. The network methods block and are marked for
 * worker threads.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.Manifest;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsResolver;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodCache;

import permission.PermissionHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import adblock.UrlUtils;

import app.device.DeviceParams;
import app.http.WebRequest;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import request.RequestException;
import app.util.DateUtils2;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.util.UrlParamUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public class NetworkDiagnostic {

    public NetworkDiagnostic() {

    }

    /**
     * 读取响应内容，图片类型只返回内容长度
     * */
    private static String readBody(@NonNull HttpResponse response) {
        // getContentStream returns null for a non-200 status, a missing entity or a read failure.
        // Every non-null result is a BufferedInputStream, so the instanceof test acts as the null
        // check.
        app.http.NetworkUtils.ContentTypeCategory mimeType = app.http.NetworkUtils.getContentType(response);
        InputStream responseStream = getContentStream(response);
        if (!(responseStream instanceof BufferedInputStream)) {
            return null;
        }
        try {
            // For images only the number of bytes is returned. For example, reads of 1024, 1024
            // and 500 bytes give "2548".
            if (mimeType == app.http.NetworkUtils.ContentTypeCategory.isImage) {
                byte[] buffer = new byte[1 << 10];
                //对于资源长度的计算
                int length, readCount = 0;
                while ((
                        length = responseStream.read(
                                buffer
                        )
                ) != -1) {
                    readCount = readCount + length;
                }
                return  String.valueOf(readCount);
            } else {
                ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(10240);
                /**
                 * 读取输入流的
                 * */
                byte[] temp = new byte[10240];
                int readCount = 0;
                // read returns -1 at the end of the stream. The bytes are decoded as UTF-8
                // whatever charset the response declares.
                while ((readCount = responseStream.read(temp, 0, temp.length)) >= 0) {
                    byteArrayBuffer.append(temp, 0, readCount);
                }
                return new String(byteArrayBuffer.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static InputStream getContentStream(@NonNull HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (statusCode != HttpURLConnection.HTTP_OK
                || entity == null) {
            return null;
        } else {
            BufferedHttpEntity bufferedHttpEntity = null;
            java.io.InputStream inputStream;
            try {
                // BufferedHttpEntity holds the body in memory when the entity cannot be read
                // twice, so the stream taken here stays readable after the entity is consumed
                // below and in finally.
                bufferedHttpEntity = new BufferedHttpEntity(
                        entity
                );
                InputStream in = bufferedHttpEntity.getContent();
                bufferedHttpEntity.consumeContent();
                List<Header> headList = Arrays.asList(response.getAllHeaders());
                for (Header header : headList) {
                    new StringBuilder().append("parseResponse header name :").append(header.getName())
                            .append(" - value : ").append(header.getValue());
                }
                app.http.NetworkUtils.ContentTypeCategory mimeType = app.http.NetworkUtils.getContentType(response);
                new StringBuilder().append(" parseResponse mimeType: ").append(mimeType);
                // Gzip bodies are inflated. For zip bodies, getNextEntry moves to the first entry,
                // so only that entry's bytes are read. Other types pass through unchanged. Every
                // branch wraps the result in BufferedInputStream, which readBody relies on.
                switch (mimeType) {
                    //有多种压缩类型，需要进行区分
                    case isGzip:
                        inputStream = new BufferedInputStream(new GZIPInputStream(in));
                        break;
                    case isZip:
                        ZipInputStream zipInputStream = new ZipInputStream(in);
                        zipInputStream.getNextEntry();
                        inputStream = new BufferedInputStream(zipInputStream);
                        break;
                    default:
                        inputStream = new BufferedInputStream(in);
                        break;
                }
                return inputStream;
            } catch (java.lang.Exception ex) {
                return null;
            } catch (OutOfMemoryError outOFMemory) {
                System.gc();
                return null;
            } finally {
                // Runs after the return value is computed. It releases the original entity, while
                // the in-memory copy can still be read.
                try {
                    if (bufferedHttpEntity != null) {
                        bufferedHttpEntity.consumeContent();
                    }
                    entity.consumeContent();
                } catch (IOException e) {
                    //de not care
                }
            }
        }
    }


    /**
     * Returns null for a null or empty name; otherwise it formats the name into the process-name
     * resource.
     */
    static String getProcessName(@Nullable String processName, @NonNull Context context) {
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        return context.getString(R.string.diagnostic_process_name, processName);
    }

    /**
     * 获取域名相关信息
     *
     * @param url 源url
     * @param type url 类型
     * @param context 上下文
     */
    @WorkerThread//不允许在主线程执行
    static StringBuilder buildDomainInfo(@Nullable String url, @Nullable String type, @NonNull Context context) {
        // If no host can be taken from the input, the raw string is used, so a bare host name also
        // works. The method returns null when both are empty.
        String urlHost = UrlUtils.getHost2(url);
        if (TextUtils.isEmpty(urlHost)) {
            urlHost = url;
        }
        if (TextUtils.isEmpty(urlHost)) {
            return null;
        }
        new StringBuilder().append("getApiDiagnosticInfo urlHost: ").append(urlHost);
        StringBuilder diagnosticInfo = new StringBuilder();
        // Gets the system resolver's address and lookup time first. The HTTP DNS cache and a fresh
        // HTTP DNS lookup follow for comparison.
        Pair<String, String> ip_time = resolveHost(urlHost, context);
        DnsPodCache.CacheData dnsItem = DnsPodCache.getCache(urlHost);
        //获取httpDns缓存
        String localCache = context.getString(R.string.diagnostic_empty_http_dns_cache);
        if (dnsItem != null) {
            //判断解析结果是否过期
            Pair<Boolean, String> outOfDateDetail = dnsItem.describeExpiry();
            localCache = outOfDateDetail.first ?
                    "\n" + dnsItem.getFirstIp() + " " + context.getString(R.string.diagnostic_out_of_date) + "\n" + outOfDateDetail.second
                    : dnsItem.toString();
        }
        // Times only the DnsResolver call, in milliseconds.
        long start = System.currentTimeMillis();
        String httpDNSIp = DnsResolver.resolveIp(urlHost);
        String httpDNSRequestDuration = String.valueOf(System.currentTimeMillis() - start);
        // The resource receives its arguments in this order: system IP, system lookup time, cache
        // text, HTTP DNS IP, HTTP DNS time.
        String ipInfo = context.getString(R.string.diagnostic_domain_ip, ip_time.first, ip_time.second, localCache, httpDNSIp, httpDNSRequestDuration);
        diagnosticInfo.append(ipInfo);
        //拼接网络请求诊断日志
        String apiDiagnosticInfo = buildUrlDiagnostic(url, type, context);
        if (!TextUtils.isEmpty(apiDiagnosticInfo)) {
            diagnosticInfo.append(apiDiagnosticInfo);
        }
        return diagnosticInfo;
    }

    /**
     * 获取网络诊断文件数据
     *
     * @param context 上下文
     */
    @WorkerThread
    static Pair<String, ApiDiagnosticParams> getDiagnosticParams(@NonNull Context context) {
        // Tries three sources in order. The first half of the returned Pair is a text naming the
        // source and the params key.
        FileStorage fileStorage = FileStorage.getInstance();
        //先从网络中读取配置参数
        ApiDiagnosticParams params = null;
        //必须在联网状态下去请求配置参数进行更新
        if (NetworkUtils.isNetworkConnected(context)) {
            WebServiceResult webResultParama = WebServiceClient.getInstance().requestUrl("http://api.example/appcheck/url_list.php");
            params = AppBasicProResult.convertFromWebResult(
                    new ApiDiagnosticParams(),
                    webResultParama
            );
        }
        if (AppBasicProResult.isNormal(params)) {
            //网络数据有效，更新本地文件数据，再返回数据
            File currentFile = fileStorage.getOrCreateDirFile(
                    "diagnostic",
                    "info",
                    context
            );
            // The server params are returned whether or not this write succeeds; the result is
            // only put into a discarded string.
            boolean isWriteSuccess = fileStorage.writeText(
                    params.toJson(),
                    currentFile,
                    false
            );
            new StringBuilder().append("isWriteSuccess : ").append(isWriteSuccess);
            return new Pair<>(context.getString(R.string.diagnostic_from_net, params.getKey()), params);
        } else {
            //读取本地json字符串
            File localFile = fileStorage.findExistingFile(
                    "diagnostic",
                    "info",
                    context
            );
            String localText = fileStorage.readFile(localFile);
            if (!TextUtils.isEmpty(localText)) {
                params = AppBasicProResult.convertFromJsonString(new ApiDiagnosticParams(), localText);
            }
            // The saved copy is used only if it parses and passes isNormal.
            if (AppBasicProResult.isNormal(params)) {
                //缓存数据有效
                return new Pair<>(context.getString(R.string.diagnostic_from_local, params.getKey()), params);
            } else {
                //读取默认配置文件
                InputStream assetInputStream;
                try {
                    assetInputStream = context.getAssets().open("diagnostic_default_file");
                    String defaultText = fileStorage.readStream(assetInputStream);
                    if (!TextUtils.isEmpty(defaultText)) {
                        // Unlike the other two sources, the asset's parsed params are returned
                        // without an isNormal check.
                        params = AppBasicProResult.convertFromJsonString(new ApiDiagnosticParams(), defaultText);
                        return new Pair<>(context.getString(R.string.diagnostic_from_local, params.getKey()), params);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the asset is empty or cannot be opened.
        return null;
    }

    /**
     * 构建当前设备相关信息
     * @param context 上下文
     * */
    @WorkerThread
    @NonNull
    public static StringBuilder buildDeviceInfo(@NonNull Context context) {
        StringBuilder clientInfo = new StringBuilder();
        String operator = DeviceParams.getInstance().networkInfo;
        boolean permission = PermissionHelper.hasPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
        );
        // An empty carrier gets one of two texts, depending on whether READ_PHONE_STATE is
        // granted.
        if (TextUtils.isEmpty(operator)) {
            if (permission) {
                operator = context.getString(R.string.diagnostic_unknown_provider);
            } else {
                operator = context.getString(R.string.diagnostic_unknown_for_permission);
            }
        }
        String networkType;
        if (!NetworkUtils.isNetworkConnected(context)) {
            networkType = context.getString(R.string.diagnostic_no_network);
        } else {
            networkType = UrlParamUtils.getNetworkType(context);
            if (TextUtils.isEmpty(networkType)) {
                // With the permission granted but no type known, the type is left as an empty
                // string.
                networkType = permission ? "" : context.getString(R.string.diagnostic_unknown_for_permission);
            }
        }
        clientInfo.append(context.getString(R.string.diagnostic_client_info));
        clientInfo.append(context.getString(R.string.diagnostic_current_time, DateUtils2.getCurrentDateTime()));
        clientInfo.append(context.getString(R.string.diagnostic_device_id, DeviceParams.getInstance().udid));
        clientInfo.append(context.getString(R.string.diagnostic_app_version, DeviceParams.getInstance().versionName));
        clientInfo.append(context.getString(R.string.diagnostic_android_version, DeviceParams.getInstance().osVersion));
        clientInfo.append(context.getString(R.string.diagnostic_phone_brand, Build.MANUFACTURER));
        clientInfo.append(context.getString(R.string.diagnostic_operator, operator));
        clientInfo.append(context.getString(R.string.diagnostic_network_type, networkType));
        // On Wi-Fi the IP and gateway come from WifiManager. Otherwise the first non-loopback IPv4
        // address of any interface is used.
        if (NetworkUtils.isWifiConnected(context)) {
            Pair<String, String> ipAndGateway = getWifiIpAndGateway(context);
            if (ipAndGateway != null
                    && !TextUtils.isEmpty(ipAndGateway.first)) {
                clientInfo.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), ipAndGateway.first));
                clientInfo.append(context.getString(R.string.diagnostic_gateway, ipAndGateway.second));
            } else {
                // A null IP is passed to getString, which formats it as the text "null".
                clientInfo.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), null));
            }
        } else {
            String ip = getLocalIpAddress();
            clientInfo.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), ip));
        }
        return clientInfo;
    }

    private static String getDnsServers() {
        try {
            // Reads the net.dns1 and net.dns2 system properties by reflection, because
            // SystemProperties is not part of the public SDK.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            List<String> otherDns = null;
            StringBuilder temp = null;
            for (String name : new String[]{"net.dns1",
                    "net.dns2"}) {
                String value = (String) method.invoke(null, name);
                if (value != null && !value.trim().equals("") && (otherDns == null || !otherDns.contains(value))) {//字段不为空且字段不重复
                    if (temp == null) {
                        temp = new StringBuilder();
                    }
                    if (otherDns == null) {
                        otherDns = new ArrayList<>();
                    }
                    otherDns.add(value);
                    temp.append(value).append(",");
                }
            }
            if (temp != null) {
                // Removes the trailing comma left by the loop.
                temp.deleteCharAt(temp.length() - 1);
                return temp.toString();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Returns null when neither property is set or the reflection fails.
        return null;
    }

    private static Pair<String, String> getWifiIpAndGateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        //连接WiFi情况下，与连接WAP情况下IP地址的获取是不一样的
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        int ipAddress = info.getIpAddress();
        // getIpAddress keeps the first octet in the lowest byte, so the bytes are masked from bit
        // 0 upward. For example, 0x0101A8C0 gives 192.168.1.1.
        String ip = String.format(Locale.CHINA, "%d.%d.%d.%d", ipAddress & 0xFF, ipAddress >> 8 & 0xFF, ipAddress >> 16 & 0xFF, ipAddress >> 24 & 0xFF);
        // Stays null when no DHCP info is available.
        String gateway = null;//网关

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            int gatewayAddress = dhcpInfo.gateway;
            gateway = String.format(Locale.CHINA, "%d.%d.%d.%d", gatewayAddress & 0xFF, gatewayAddress >> 8 & 0xFF, gatewayAddress >> 16 & 0xFF, gatewayAddress >> 24 & 0xFF);
        }
        return new Pair<>(ip, gateway);
    }

    //WAP方式
    @Nullable
    private static String getLocalIpAddress() {
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in enumeration order. It returns null if
            // there is none or the enumeration throws.
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    //ipv4
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 获取网络诊断日志
     *
     * @param apiUrl  api链接
     * @param type    链接类型
     * @param context 上下文
     */
    @Nullable
    private static String buildUrlDiagnostic(@Nullable String apiUrl, @Nullable String type, @NonNull Context context) {
        long start;
        // Type "url" adds a marker text and passes false as WebRequest's last argument; "api" and
        // "image" pass true.
        boolean isOnly = TextUtils.equals(type, "url");
        if (!TextUtils.equals(type, "api")
                && !TextUtils.equals(type, "image")
                && !isOnly
        ) {
            return null;
        }
        start = System.currentTimeMillis();
        //诊断日志拼接
        StringBuilder request = new StringBuilder();
        if (isOnly) {
            request.append(context.getString(R.string.diagnostic_only));
        }
        try {
            WebRequest webRequest = new WebRequest(apiUrl, 0, !isOnly);
            HttpResponse response = webRequest.performRequest();
            if (response == null) {
                request.append(context.getString(R.string.diagnostic_response_fail));
                return request.toString();
            }
            Header[] httpRequestHeaders = response.getAllHeaders();
            // Each header becomes its name, a separator, its value and a newline.
            if (httpRequestHeaders != null && httpRequestHeaders.length != 0) {
                request.append(context.getString(R.string.diagnostic_response_header));
                for (Header httpRequestHeader : httpRequestHeaders) {
                    request.append(httpRequestHeader.getName());
                    request.append(context.getString(R.string.diagnostic_header_separate));
                    request.append(httpRequestHeader.getValue());
                    request.append("\n");
                }
            }
            // The types are mutually exclusive, so readBody runs at most once. "api" shows the
            // body text and "image" its byte count. A body that cannot be read shows as "null".
            if (TextUtils.equals(type, "api")) {
                request.append(context.getString(R.string.diagnostic_response_content));
                request.append(readBody(response));
                request.append("\n");
            }
            if (TextUtils.equals(type, "image")) {
                request.append(context.getString(R.string.diagnostic_pic_length, readBody(response)));
            }
            // The elapsed time covers the request and the body read, measured from start.
            request.append(context.getString(R.string.diagnostic_consumer, String.valueOf(System.currentTimeMillis() - start)));
            return request.toString();
        } catch (RequestException e) {
            // Only RequestException is turned into text; its cause is appended after the failure
            // text. Other exceptions propagate to the caller.
            return request.append(context.getString(R.string.diagnostic_response_fail)).append(":\n").append(e.getCause()).append("\n").toString();
        }
    }

    @NonNull
    private static Pair<String, String> resolveHost(String apiHost, @NonNull Context context) {
        long start = System.currentTimeMillis();
        try {
            // getByName blocks and yields one address. On any failure the Pair holds the error
            // text and the time spent.
            InetAddress inetAddress = InetAddress.getByName(apiHost);
            String requestDuration = String.valueOf(System.currentTimeMillis() - start);
            return new Pair<>(inetAddress.getHostAddress(), requestDuration);
        } catch (Exception e) {
            //此处捕获更多的异常
            e.printStackTrace();
            return new Pair<>(context.getString(R.string.ping_hosts_ip_error), String.valueOf(System.currentTimeMillis() - start));
        }
    }

    /**
     * 获取域名解析得到的IP
     */
    public static String getHostIp(String apiHost, @NonNull Context context) {
        // Returns only the address or the error text; the lookup time is dropped.
        Pair<String, String> ip_time = resolveHost(apiHost, context);
        return ip_time.first;
    }
}
