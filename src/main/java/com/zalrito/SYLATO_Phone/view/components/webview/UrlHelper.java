/*
 * Parses and edits URL strings. The static concatWebUrl appends a fragment to a page URL, and
 * removeAnchor cuts it off again. removeAnchor works through an instance whose parse stores a
 * java.net.URL. getQuery, getRef, hasQuery and hasRef then read that URL, returning null or false
 * while nothing has been parsed.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URL;
import java.net.URLEncoder;

/**
 * URL助手工具类,处理URL数据
 */
public class UrlHelper {

    /**
     * Null until parse succeeds. A failed parse keeps whatever URL an earlier parse on the same
     * instance stored.
     */
    private URL url;

    /**
     * 拼接页面URL和hash值
     * @param sourceUrl 源地址
     * @param currentRef 需要拼接的hash参数,不用#
     * @param hasEncode 是否需要对currentRef进行编码
     * @return 返回拼接后的链接:"文章地址"拼接"hash值"
     */
    public static String concatWebUrl(@NonNull String sourceUrl, String currentRef, boolean hasEncode){
        String outputUrl = sourceUrl;
        // An empty or null source or fragment returns the source unchanged.
        if (!TextUtils.isEmpty(sourceUrl) && !TextUtils.isEmpty(currentRef)) {//链接不能为空
            String separator = currentRef.indexOf("#") < 0 ? "#" : "";//hash参数中没有#号,自动添加#分隔符
            if(sourceUrl.endsWith(separator + currentRef)){
                return sourceUrl;//链接已拼接返回链接
            }
            outputUrl += separator;
            try {
                if(hasEncode){
                    outputUrl += URLEncoder.encode(currentRef, "utf-8");//使用UTF-8编码
                }else{
                    outputUrl += currentRef;//无需编码直接拼接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new StringBuilder().append("conCatWebUrl: ").append(outputUrl);

        }
        return outputUrl;
    }

    /**
     * 输出URL的解析信息
     * @param url 需要输出信息的URL
     */
    public static void logUrlDetails(@NonNull URL url){
        if(url == null)
            return;

        try {
            long begin = System.currentTimeMillis();
            new StringBuilder().append("URL : ").append(url.toString());
            new StringBuilder().append("Protocol : ").append(url.getProtocol());
            new StringBuilder().append("File : ").append(url.getFile());
            new StringBuilder().append("Host : ").append(url.getHost());
            new StringBuilder().append("Path : ").append(url.getPath());
            // getPort gives -1 when the URL names no port, while getDefaultPort gives the
            // protocol's port, such as 80 for http.
            new StringBuilder().append("Port : ").append(url.getPort());
            new StringBuilder().append("DefaultPort : ").append(url.getDefaultPort());

            new StringBuilder().append("Query：").append(url.getQuery());
            new StringBuilder().append("Anchor Ref ：").append(url.getRef());

            long end = System.currentTimeMillis();
            long diff = end - begin;
            new StringBuilder().append("Analyze Times : ").append(diff).append(" ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除当前inputURL字符串中的锚点参数字符串
     * @param inputUrl 需要移除锚点的URL字符串
     * @return 返回移除锚点字符串的新URL字符串，不含#符号
     */
    public static String removeAnchor(@NonNull String inputUrl){
        new StringBuilder().append("inputUrl:").append(inputUrl);
        if(TextUtils.isEmpty(inputUrl)){
            // Empty or null input returns null, not the input.
            return null;
        }
        UrlHelper urlHelper = new UrlHelper();
        urlHelper.parse(inputUrl);
        if(!urlHelper.hasRef()){
            return inputUrl;
        }
        //取Ref值
        String anchorValue = urlHelper.getRef();
        //补上锚点字符,用来在原输入字符串中找到锚点值锚点字符串存储的起始位置
        if(anchorValue.indexOf("#") < 0){
            anchorValue = "#".concat(anchorValue);
        }
        new StringBuilder().append("anchorValue:").append(anchorValue);
        int tmpIndex = inputUrl.indexOf(anchorValue);
        // If the fragment text is not found literally in the input, the input comes back
        // unchanged.
        if(tmpIndex < 0){ return inputUrl; }
        new StringBuilder().append("inputUrl:").append(inputUrl);
        String outputUrlString = inputUrl.substring(0, tmpIndex);
        new StringBuilder().append("sub inputUrl:").append(outputUrlString);
        return outputUrlString;
    }

    /**
     * 分析URL字符串内容
     * @param inputUrlString 需要分析的网络链接字符串
     */
    public void parse(@NonNull String inputUrlString){
        try {
            url = new URL(inputUrlString);
            logUrlDetails(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取URL的queryString字符串
     * @return 返回查询参数字符串
     */
    public String getQuery(){
        if(url == null){
            return null;
        }
        return url.getQuery();
    }

    /**
     * 获取URL的ref值，即拼接在URL末尾的#后面的值
     * @return 返回ref参数字符串
     */
    public String getRef(){
        if(url == null){
            return null;
        }
        return url.getRef();
    }

    /**
     * 当前URL是否含有Query参数
     * @return 如果存在且解析成功返回true，否则返回false
     */
    public boolean hasQuery(){
        if(url == null){
            return false;
        }
        String queryString = url.getQuery();
        return !TextUtils.isEmpty(queryString);
    }

    /**
     * 当前URL是否含有Ref值
     * @return 如果存在且解析成功返回true，否则返回false
     */
    public boolean hasRef(){
        if(url == null){
            return false;
        }
        String refString = url.getRef();
        return !TextUtils.isEmpty(refString);
    }
}
