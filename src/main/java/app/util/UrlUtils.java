/*
 * Builds and checks web URLs for the app. It appends query parameters, common device and analytics
 * parameters, attribution templates and a _webcode device ID, and it also checks hosts and email
 * formats. Several builders share appendSeparator, which makes a URL end with ? or & so key=value
 * pairs can be added directly. buildWebCodeUrl, and appendMapParams whenever it has parameters,
 * rebuild the URL from its part before the ? and end with _webcode set to
 * DeviceParams.getCurrentUdid(), writing the other values as given. buildWebUrl URL-encodes its
 * added values and hands assembly to UrlParamUtils.concatUrl.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlHelper;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.DeviceParams;
import app.touch2.ClickParams;

public class UrlUtils {

    /**
     * 给url加上归因统计参数
     *
     * @param urlString 参数带模板的url
     */
    public static String getAttributedUrl(String urlString) {
        if(TextUtils.isEmpty(urlString)){
            return null;
        }
        // ClickParams keeps static state, so it is cleared and refilled with a new DspInstallStats
        // stamped with the current time before applyReplacements fills the template placeholders
        // in the URL.
        ClickParams.clear();
        DspInstallStats dspInstallStats = new DspInstallStats();
        dspInstallStats.setLastDownloadTime((System.currentTimeMillis()));
        ClickParams.fillParams(dspInstallStats);
        return ClickParams.applyReplacements(urlString);
    }

    public static String appendParams(@NonNull Context context, String urlString, HashMap<String, String> params) {
        if (TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        StringBuilder stringBuilder = new StringBuilder(urlString);
        if (urlString.endsWith("/")) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        if (!urlString.contains("?")) {
            stringBuilder.append("?");
            // urlString is updated here so the check below sees the new ? and does not add an &
            // straight after it.
            urlString = stringBuilder.toString();
        }
        if (urlString.endsWith("?") != true && urlString.endsWith("&") != true) {
            stringBuilder.append("&");
        }
        boolean hasDataAdded = false;
        String key = null;
        String value = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                key = URLEncoder.encode(entry.getKey(), "utf-8");
                value = URLEncoder.encode(entry.getValue(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(key) != true && TextUtils.isEmpty(value) != true) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
                hasDataAdded = true;
            }
        }
        //remove last data
        if (hasDataAdded) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        // The device UDID is added only in the main process and only when a context is given,
        // appended unencoded after an &.
        if (SYLATOApplication.isMainProcess && context != null) {
            String udid = PushSimulator.getUdid(context);
            if (TextUtils.isEmpty(udid) != true) {
                stringBuilder.append("&_udid=").append(udid);
            }
        }
        return stringBuilder.toString();
    }

    static private String appendSeparator(String urlString){
        if(TextUtils.isEmpty(urlString)){
            return null;
        }
        final boolean containSplitChar = urlString.contains("&");
        if(!containSplitChar){
            if(urlString.contains("?") && !urlString.endsWith("?")){
                urlString += "&";
            }else if(!urlString.endsWith("?")){
                urlString += "?";
            }
        }else if(urlString.endsWith("&") != true){
            urlString += "&";
        }
        return urlString;
    }

    /**
     * Returns null for empty input. Otherwise it moves the URL to https through PushSimulator and
     * merges its query parameters into the analytics parameters; when a key exists in both, the
     * analytics value wins. It then writes all pairs after the path and adds a fresh _webcode.
     */
    public static String buildWebCodeUrl(String urlString, Context context) {
        if(TextUtils.isEmpty(urlString)){
          return null;
        }
        urlString = PushSimulator.toHttpsUrl(urlString);

        Map<String, String> urlParamMap = UrlParamUtils.parseUrlParams(urlString);
        Map<String, String> paramsMap = CommonParams.getAnalyticsParams(context);
        if (urlParamMap != null && urlParamMap.size() > 0) {
            for (String key : urlParamMap.keySet()) {
                if (paramsMap.containsKey(key) != true) {
                    paramsMap.put(key, urlParamMap.get(key));
                }
            }
        }
        // Removing _webcode here stops an older value from the URL or the analytics map from
        // duplicating the single _webcode added at the end.
        if(paramsMap.containsKey("_webcode")){
            paramsMap.remove("_webcode");
        }
        Iterator<String> keys = paramsMap.keySet().iterator();
        String urlStr = null;
        int index = urlString.indexOf("?");
        if (index != -1) {
            urlStr = urlString.substring(0, index);
        } else {
            urlStr = urlString;
        }
        urlStr = appendSeparator(urlStr);
        StringBuilder stringBuilder = new StringBuilder(urlStr);
        String paramsKey = null;
        while (keys.hasNext() == true) {
            paramsKey = keys.next();
            stringBuilder.append(paramsKey);
            stringBuilder.append("=");
            stringBuilder.append(paramsMap.get(paramsKey));
            stringBuilder.append("&");
        }

        stringBuilder.append("_webcode").append("=").append(DeviceParams.getCurrentUdid());
        return stringBuilder.toString();
    }

    /**
     * Returns null for empty input and the URL unchanged when isAddParams is false. Otherwise the
     * existing query parameters are kept as parsed, the base parameters plus _webcode are
     * URL-encoded and replace any keys of the same name, and concatUrl rebuilds the URL with
     * urlHelper.getRef().
     */
    public static String buildWebUrl(String urlString,Context context,boolean isAddParams){
        if(TextUtils.isEmpty(urlString)){
            return null;
        }
        if(!isAddParams){
            return urlString;
        }
        UrlHelper urlHelper = new UrlHelper();
        urlHelper.parse(urlString);

        String baseUrl = UrlParamUtils.getBaseUrl(urlString);
        Map<String, String> paramsMap = null;
        // Parameters come from the parsed query when UrlHelper finds one, and from parsing the
        // base URL otherwise; a null result becomes an empty map so the later puts have a map to
        // write to.
        if(urlHelper.hasQuery()){
            //原url中已经有请求参数
            paramsMap = UrlParamUtils.parseParams(urlHelper.getQuery());
        }else{
            paramsMap = UrlParamUtils.parseUrlParams(baseUrl);
        }
        if(paramsMap == null){
            paramsMap = new HashMap<>();
        }
        Map<String, String> shellParamsMap = CommonParams.buildBaseParams(context,true);
        shellParamsMap.put("_webcode",DeviceParams.getCurrentUdid());

        for(Map.Entry<String,String> entry:shellParamsMap.entrySet()){
            try {
                String value = URLEncoder.encode(entry.getValue(),"utf-8");
                paramsMap.put(entry.getKey(),value);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        //将所有参数重新组件到url中
        return UrlParamUtils.concatUrl(baseUrl,urlHelper.getRef(),paramsMap,false);
    }

    /**
     * Embeds bridgeUrl, URL-encoded, as the url parameter of ele alongside the base parameters,
     * using appendMapParams. An empty bridgeUrl gives null, an empty ele returns bridgeUrl itself,
     * and an encoding failure gives null.
     */
    public static String appendUrlParam(Context context, String bridgeUrl, String ele){
        if(TextUtils.isEmpty(bridgeUrl)){
            return null;
        }
        if(TextUtils.isEmpty(ele)){
            return bridgeUrl;
        }
        HashMap<String, String> paramsMap = CommonParams.buildBaseParams(context, true);
        try {
            paramsMap.put("url" , URLEncoder.encode(bridgeUrl, "UTF-8"));
        } catch (Exception e) {
            return null;
        }

        return appendMapParams(paramsMap, ele);

    }

    /**
     * Splits the text after the first ? on &, then each pair on =. Pairs that split into fewer
     * than two parts are dropped, only the second part is kept as the value, and values stay
     * encoded. For example, ?a=1&b&c=x=y&a=2 gives a=2 and c=x. Empty input or a URL with no ?
     * gives an empty map, never null.
     */
    public static HashMap<String,String> parseUrlParams(String urlString){
        HashMap<String,String> map = new HashMap<>();
        if(TextUtils.isEmpty(urlString)){
            return map;
        }
        int position = urlString.indexOf('?');
        if(position == -1){
            return map;
        }
        String str = urlString.substring(position+1,urlString.length());
        StringBuilder feedBuilder = new StringBuilder();
        feedBuilder.append("urlString:");
        feedBuilder.append(urlString);
        try {
            String[] strings = str.split("&");
            String[] keyAndValue = null;
            for (int i = 0;i<strings.length;i++){
                keyAndValue = strings[i].split("=");
                if(keyAndValue != null && keyAndValue.length>1) {
                    map.put(keyAndValue[0],keyAndValue[1]);
                }
            }
        }catch (Exception e){

        }
        return map;
    }

    /**
     * Returns null for an empty ele, and ele unchanged, with no _webcode, when params is null or
     * empty. Otherwise it drops ele's own query without carrying its pairs over, appends each
     * key=value from params as given, and ends with _webcode set to the current UDID.
     */
    public static String appendMapParams(Map<String, String> params, String ele){
        if(TextUtils.isEmpty(ele)){
            return null;
        }
        if(params == null || params.size() == 0){
            return ele;
        }
        Iterator<String> keys = params.keySet().iterator();

        String urlStr = null;
        int index = ele.indexOf("?");
        if(index != -1){
            urlStr = ele.substring(0, index);
        }else {
            urlStr = ele;
        }
        urlStr = appendSeparator(urlStr);
        StringBuilder stringBuilder = new StringBuilder(urlStr);
        String paramsKey = null;
        while (keys.hasNext() == true){
            paramsKey = keys.next();
            stringBuilder.append(paramsKey);
            stringBuilder.append("=");
            stringBuilder.append(params.get(paramsKey));
            stringBuilder.append("&");
        }
        stringBuilder.append("_webcode").append("=").append(DeviceParams.getCurrentUdid());
        return stringBuilder.toString();    }


    /**
     * An empty urlString falls back to a fixed car-API base address, and either value then goes
     * through PushSimulator.toHttpsUrl.
     */
    public static String getCarApiUrl(String urlString){
        if(TextUtils.isEmpty(urlString)){
            urlString = "http://app-carapi.newsapp.example/url/";
        }
        return PushSimulator.toHttpsUrl(urlString);
    }

    public static String appendReaderParams(String titleUrl,boolean isNight,int font,String titlebg){
        if(TextUtils.isEmpty(titleUrl)){
            return titleUrl;
        }
        titleUrl = appendSeparator(titleUrl);
        StringBuilder stringBuilder = new StringBuilder(titleUrl);
        if(isNight){
            stringBuilder.append("is_night=1&");
        }else {
            stringBuilder.append("is_night=0&");
        }
        if(font>0){
            stringBuilder.append("font_size=").append(font).append("&");
        }
        if(TextUtils.isEmpty(titlebg) != true){
            try {
                String value = URLEncoder.encode(titlebg,"utf-8");
                stringBuilder.append("titlebg=").append(value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Leaves empty URLs, and any URL that starts with the literal text null, untouched; otherwise
     * it appends the base parameters through appendParams.
     */
    public static String appendCommonParams(@NonNull Context context, String intentUrl) {
        if (!TextUtils.isEmpty(intentUrl) && !intentUrl.startsWith("null")) {
            HashMap<String, String> paramsMap = CommonParams.getBaseParams((context));
            return appendParams(context, intentUrl, paramsMap);
        } else {
            return intentUrl;
        }
    }

    public static boolean isValidEmail(String mail) {
        Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mail);
        return m.matches();
    }

    /**
     * A URL that cannot be parsed returns false through the catch. When checkHandset is false, an
     * http URL whose host is a fixed three-part numeric prefix, optionally followed by a fourth
     * number, is accepted. Any URL whose host ends with one of the two listed domain suffixes is
     * accepted; those suffixes begin with a dot, so the bare domains themselves do not match.
     */
    public static boolean isOwnSiteUrl(String urlString, boolean checkHandset){
        if(TextUtils.isEmpty(urlString)){
            return false;
        }

        try {
            URL url = new URL(urlString);
            String host = url.getHost();
            if(!checkHandset && urlString.startsWith("http://203.0.113")
                    && host != null && host.matches("203\\.0\\.113(\\.\\d{1,3})?")){
                return true;
            }
            if(!TextUtils.isEmpty(host)){
                if (host.endsWith(".newsapp.example")
                    || host.endsWith(".newsapp-cn.example")) {
                    return true;
                }
            }

        }catch (Exception e){

        }
        return false;

    }

    /**
     * Same as isOwnSiteUrl with checkHandset false, so numeric prefix hosts are also accepted.
     */
    public static boolean isOwnSiteHost(String urlString) {
        return isOwnSiteUrl(urlString, false);
    }

    /**
     * Matches http or https URLs whose host is one of six fixed names, optionally numbered 0 to
     * 20, on the app's domain, followed by nothing, a path or a query. So zkres7 matches but
     * zkres21 does not, and a port after the host makes the match fail.
     */
    static boolean isMediaUrl(String urlString) {
        return !TextUtils.isEmpty(urlString) && Pattern.matches("^http(s)?://(mp-video|zkres|disres|ucres|actres|cover-static)([0-9]|1[0-9]|20)?\\.newsapp\\.example([?/].*)?$", urlString);
    }
}
