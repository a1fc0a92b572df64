/*
 * Builds javascript: URL strings that the article WebView runs to drive its template, covering
 * video control, share info, settings and content insertion. String arguments pass through
 * escapeJs so that quotes and backslashes cannot break the single-quoted JS literals they are
 * placed in. The results suit loadUrl or JsStatementQueue, and no state is kept between calls.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;

import androidx.annotation.NonNull;

import app.executor.AppSettings;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePicModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 文章模板页发送给前端的 JS 指令拼装。
 */
public final class ArticleJsCommands {

    public static String pauseVideo(){
        return "javascript:(function() { document.getElementsByTagName('video')[0].pause(); })()";
    }

    public static String playVideo(){
        return "javascript:(function() { document.getElementsByTagName('video')[0].play(); })()";
    }

    /**
     * 获取分享信息，页面未提供时使用传入的信息
     */
    public static String showShareInfo(String shareInfo) {
        // The page's zk_get_share_info result is preferred, and the supplied share info is alerted
        // only when that function is not defined.
        return "javascript:(function() { if(typeof zk_get_share_info == 'function'){ alert(zk_get_share_info()); }else{ alert('" + escapeJsValue(shareInfo) + "');} })()";
    }

    /**
     * 关闭音频
     */
    public static String closeAudio() {
        return "javascript:window.ZKAudio('close');";
    }

    /**
     * 添加子 App
     */
    public static String addSubApp(String name) {
        return "javascript:zkexecWebCommand('add_sub_app', '" + escapeJsValue(name) + "');";
    }

    /**
     * 通知添加屏蔽完成
     */
    public static String addBlockFinish(String keyword) {
        return "javascript:zkexecWebCommand('add_block_finish', {'pk':'" + escapeJsValue(keyword) + "','success':1});";
    }

    /**
     * 通知移除屏蔽完成
     */
    public static String removeBlockFinish(String keyword) {
        return "javascript:zkexecWebCommand('remove_block_finish', {'pk':'" + escapeJsValue(keyword) + "','success':1});";
    }

    /**
     * 设置夜间模式
     */
    public static String setNightMode(@NonNull Context context) {
        boolean isNightMode = AppSettings.isNightModel(context);
        // The night-mode setting is sent as the letter "Y" or "N".
        String ch = isNightMode ? "Y" : "N";
        return "javascript:zkexecWebCommand('setting_night_mode','" + ch + "')";
    }

    /**
     * 设置模板媒体信息
     */
    public static String setMediaInfo(@NonNull  ArticlePicModel model) {
        return "javascript:tpl_init.setTplMediaInfo(" + model.toJson() + ")";
    }

    /**
     * 设置字体（固定使用默认字体，参数未使用）
     */
    public static String setFontFamily(String fontFamily) {
        String fontKey = "defaultFont";
        return "javascript:zkexecWebCommand('setting_font_family', '" + fontKey + "')";
    }

    /**
     * 设置页面基础参数
     */
    public static String setBaseParams2(HashMap<String, String> baseParamsMap) {

        Gson gson = new Gson();
        String baseParams= gson.toJson(baseParamsMap);
        // The JSON is escaped and then single-quoted, so the page receives it as a string. For
        // example, {"a":"b"} becomes setBaseParams('{\"a\":\"b\"}').
        return "javascript:setBaseParams('" + escapeJs(baseParams) + "')";
    }


    public static String insertContentText(
            String contentDetail,
            HashMap<String, String> baseParamsMap,
            JSONArray sortPicture,
            Context context) {

        Gson gson = new Gson();
        String baseParams= gson.toJson(baseParamsMap);

        // 转义正文内容
        String jsContent = escapeJs(contentDetail);
        int backgroundColor = ArticleContentStyleUtils.getBackgroundColor(context);
        int fontSize = ArticleContentStyleUtils.getFontSize(context);
        // sortPicture is appended through its toString as an unquoted array literal, and a null
        // value appears as null.
        return "javascript:insertContentTextForContent('"
                + jsContent + "','" + backgroundColor + "','" + fontSize + "','" + escapeJs(baseParams) + "'," + sortPicture + ")";
    }

    private static String escapeJsValue(String value) {
        // A null value becomes the quoted text 'null'. For example, addSubApp(null) yields
        // zkexecWebCommand('add_sub_app', 'null').
        return value == null ? "null" : escapeJs(value);
    }

    /**
     * content must be non-null. Backslashes are escaped first, so the backslashes added later are
     * not doubled, and newlines are removed. For example, it's becomes it\'s.
     */
    public static String escapeJs(String content) {
        return content
                .replace("\\", "\\\\")
                .replaceAll("'", "\\\\'")
                .replaceAll("\n", "")
                .replaceAll("\"", "\\\\\"");
    }

    public static String refreshAuthorFollow() {
        return "javascript:zk_author_refresh_follow_stat()";
    }

    /**
     * 初始化全部图片高度
     */
    public static String initAllImageHeight2( String  ignoreGif) {
        // ignoreGif is inserted raw as a JS expression, and the night flag prints as true or
        // false.
        return String.format(Locale.CHINESE,
                "javascript:initAllImageHeight(%s,%s)", ignoreGif, AppThemeManager.currentTheme.isNightMode());
    }

    // 调用页面中指定的 JS 方法。
    public static String callJsFunction(String methodName, String argsJsonArray) {
        // Arguments are inserted raw, so the caller supplies valid JS. For example, methodName "f"
        // with "[1,2]" gives javascript:f([1,2]).
        return "javascript:" + methodName + "(" + argsJsonArray + ")";
    }
}
