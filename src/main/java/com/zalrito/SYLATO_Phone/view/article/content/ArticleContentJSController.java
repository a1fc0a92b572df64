/*
 * Builds javascript: URL strings that call functions of the article page's scripts, and runs them
 * by loading them into a WebView. Arguments are spliced straight into the script source. Numbers
 * and booleans go in raw, some values are wrapped in single quotes, and title-like text first
 * passes through untilTitleString and escapeJsString. Several builders wrap the call in a typeof
 * check, so a page without that function skips it silently. Only exceJS touches a WebView; every
 * other method just returns a string.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoGsonBuilder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import app.executor.AppSettings;
import app.executor.ColorPicker;
import app.util.AppUtils;
import app.util.CommonParams;

public class ArticleContentJSController{
    /**
     * Incremented on each exceJS call that has a non-null WebView.
     */
    private int mJsExeccount = 0;

    /**
     * Unlike the guarded builders, this has no typeof check, so the page must define getVideoInfo.
     */
    public static String getWebVideoInfo(){
        return "javascript:getVideoInfo()";
    }

    /**
     * 暂停 web 的音视频
     */
    public static String getStopAdVideoJS() {
        return "javascript:if(typeof(stop_ad_video)!='undefined'){stop_ad_video();}";
    }

    /**
     * The parameters from CommonParams.getParamsWithAuthToken are serialised by Gson into a JSON
     * object, which is also a valid JavaScript object literal, and passed to zkgetWebConfig when
     * that function exists.
     */
    public static String getZkGetWebConfigJS(Context context) {
        StringBuilder webConfigJsSb = new StringBuilder();
        webConfigJsSb.append("javascript:")//
                .append("if(typeof(zkgetWebConfig)!='undefined'){")//
                .append("zkgetWebConfig(")//
                .append(new Gson().toJson(CommonParams.getParamsWithAuthToken(context, true)))
                .append(");")//
                .append("}");
        return webConfigJsSb.toString();
    }

    /**
     * 为 Web 设置用户数据
     * @param context context
     * @return js string
     */
    public static String getDynamitTempletUserInfoJS(Context context) {
        // The same JSON text is spliced in twice: once assigned to data for tpl_init.setUserInfo,
        // and once as a literal argument to setScriptForContent.
        String sylatoParams = CommonParams.toJsonString(context);
        StringBuilder webConfigJsSb = new StringBuilder();
        webConfigJsSb.append("javascript:")//
                .append("var data = ")
                .append(sylatoParams)
                .append(";")
                .append("tpl_init.setUserInfo(data);")
                .append("setScriptForContent('tpl_body', 'tpl_content', ")
                .append(sylatoParams)
                .append(");");
        return webConfigJsSb.toString();
    }

    /**
     * Dynamic Templet
     * @param articleMediaModel     article
     * @return String
     */
    public String getInsertDynamitTempletImage(ArticleMediaModel articleMediaModel){
        // The media model becomes a JSON literal assigned to data before tpl_init.setTplMedia is
        // called with it.
        String strImg = new SylatoGsonBuilder<ArticleMediaModel>().toJson(articleMediaModel);

        StringBuilder WebJsSb = new StringBuilder();
        WebJsSb.append("javascript:")
                .append("var data = ")
                .append(strImg)
                .append(" ;")
                .append("tpl_init.setTplMedia(")
                .append("data")
                .append(")");

        return WebJsSb.toString();
    }

    /**
     * A null WebView is ignored. Loading a javascript: URL runs the script in the page already
     * shown, and postInvalidate then asks for a redraw. WebView calls belong on the thread that
     * owns the view.
     */
    public void exceJS(WebView curWebView, String tempJS) {
        if (curWebView == null) {
            return;
        }
        this.mJsExeccount++;
        StringBuilder sb0 = new StringBuilder();
        sb0.append("exeJsCount");
        sb0.append("【").append(curWebView.hashCode()).append("】");
        StringBuilder sb1 = new StringBuilder();
        sb1.append("【").append(this.mJsExeccount).append("】");
        sb1.append(tempJS);
        curWebView.loadUrl(tempJS);
        curWebView.postInvalidate();
    }

    /**
     * The stopAllGif call, built without its own javascript: prefix, is placed first only when
     * both shouldInit and webIndex are false. The event carries isShowGif equal to webIndex and
     * scrollTop equal to isBackup. For example, (false, false, 0) yields a script that runs
     * stopAllGif(..., true); and then dispatches ArticleChanged with isShowGif:false and
     * scrollTop: 0.
     */
    String getArticleChangedJS(boolean webIndex, boolean shouldInit, int isBackup) {
        String jsValue = getStopAllGifJS(false, true);

        StringBuilder scriptSb = new StringBuilder();
        scriptSb.append("javascript:");
        scriptSb.append(shouldInit || webIndex ? "" : jsValue);
        scriptSb.append(" var articleChangeEvent = new CustomEvent(\"ArticleChanged\");");
        scriptSb.append("articleChangeEvent.Data={");
        scriptSb.append("isShowGif:").append(webIndex);
        scriptSb.append(",scrollTop: ").append(isBackup);
        scriptSb.append("};");
        scriptSb.append("window.dispatchEvent(articleChangeEvent);");
        return scriptSb.toString();
    }

    /**
     * Date, source and title are escaped before going into single-quoted literals, and the title
     * first has ' turned into ’. The title must be non-null, because replaceAll would throw on
     * null. The colour is random on each call, and the font key is appended unquoted.
     */
    public String getInsertContentTitleJS(@NonNull Context context, String date, String source, String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:insertContentTitle(")
                .append("'").append(escapeJsString(date)).append("'")
                .append(",'").append(escapeJsString(source)).append("'")
                .append(",'").append(escapeJsString(untilTitleString(title))).append("'")
                .append(",'").append(ColorPicker.randomColorHex()).append("'")
                .append(",").append(FontManager.getInstance(context).getFontKey())
                .append(")");
        return sb.toString();
    }

    public String getInsertImgJS(int imgId, String localImageUrl, String gifLocalUrl, boolean isGifUnOptimize,
                                 boolean isShowOriginal, int width, int height, boolean isGraduallyDisplay, @NonNull Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("insertImageSrc(")
                .append("'").append(getLocalFileUrl(localImageUrl)).append("'")
                .append(",").append("'").append(imgId).append("'")
                .append(",").append("'").append(getLocalFileUrl(gifLocalUrl)).append("'")
                .append(",").append(isGifUnOptimize)
                .append(",").append(AppSettings.isAutoPlayEnabled(context))
                .append(",").append(isShowOriginal)
                .append(",").append(AppUtils.isUnsupported())
                .append(",").append(width)
                .append(",").append(height)
                .append(",").append(isGraduallyDisplay)
                .append(")");
        return sb.toString();
    }

    /**
     * Title and summary both get the apostrophe replacement and escaping, so both must be
     * non-null. styleNum and pageId are sent as quoted strings.
     */
    public String getInsertTitleJS(@NonNull Context context, String date, String title, String sumary, String source, boolean isFav,
                                   int styleNum, int pageId) {
        StringBuilder sb = new StringBuilder();
        String summaryText = escapeJsString(untilTitleString(sumary));
        sb.append("javascript:insertContentTitleForNewTemple(")
                .append("'").append(escapeJsString(date)).append("'")
                .append(",'").append(escapeJsString(untilTitleString(title))).append("'")
                .append(",'").append(summaryText).append("'")
                .append(",'").append(escapeJsString(source)).append("'")
                .append(",").append(isFav)
                .append(",'").append(styleNum).append("'")
                .append(",'").append(pageId).append("'")
                .append(",").append(FontManager.getInstance(context).getFontKey())
                .append(")");
        return sb.toString();
    }

    /**
     * flag decides whether the javascript: prefix is added; false suits embedding in another
     * script, as getArticleChangedJS does. With isUnsupported false and isOnClick true, the result
     * is stopAllGif(false, true);.
     */
    String getStopAllGifJS(boolean flag, boolean isOnClick) {
        StringBuilder stopSb = new StringBuilder();
        stopSb.append(flag ? "javascript:" : "");
        stopSb.append("stopAllGif(");
        stopSb.append(String.format("%s, %s", AppUtils.isUnsupported(), isOnClick));
        stopSb.append(");");
        return stopSb.toString();
    }

    /**
     * js 设置 html 中字体大小
     * @param fontScale 字体缩放比例
     * @return JS 字符串
     */
    public String getChangeTextSizeJS(float fontScale) {
        // 注意！注意！不带双引号的参数用单引号！！
        return "javascript:if(typeof(changeTextSize)!='undefined')changeTextSize('" + fontScale + "')";
    }

    /**
     * js 设置数据化模板字体大小
     * @return JS 字符串
     */
    public String getDynamitTempletChangeTextSize(float fontScale) {
        // Unlike the quoted text-size calls, fontScale goes in as a bare number, so 1.2F gives
        // tpl_init.changeTextSize(1.2).
        return "javascript:tpl_init.changeTextSize(" + fontScale + ")";
    }

    /**
     * js 设置 Web3.0 中字体大小
     * @return JS 字符串
     */
    public String getWeb3ChangeTextSizeJS(float fontScale) {
        // 注意！注意！不带双引号的参数用单引号！！
        return "javascript:if(typeof(zk_change_fontsize)!='undefined')zk_change_fontsize('" + fontScale + "')";
    }

    /**
     * All four values are bare numbers, and there is no typeof guard, so updateGifProgress must
     * exist on the page.
     */
    public String getUpdateGifProgressJS(int index, int receivedSize, int expectedSize, int percent) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("updateGifProgress(")
                .append(index)
                .append(",").append(receivedSize)
                .append(", ").append(expectedSize)
                .append(", ").append(percent)
                .append(")");
        return sb.toString();
    }

    /**
     * The third argument tells the page whether AppUtils.isUnsupported holds.
     */
    public String getStopOtherGifJS(int webViewIndex, int gifIndex) {
        StringBuilder stopSb = new StringBuilder();
        stopSb.append("javascript:");
        stopSb.append("stopOtherGif(");
        stopSb.append(webViewIndex).append(",").append(gifIndex).append(",");
        stopSb.append(AppUtils.isUnsupported());
        stopSb.append(")");
        return stopSb.toString();
    }

    /**
     * 是否执行 setWebViewActive javascript
     * @param active 是否 active, true 显示, false 不显示
     * @return js string
     */
    public String getWebViewActiveJS(boolean active) {
        // The boolean is sent as the string '1' or '0', and the call is skipped if
        // zk_web_set_active is undefined.
        StringBuilder stopSb = new StringBuilder();
        stopSb.append("javascript:");
        stopSb.append("if(typeof(zk_web_set_active)!='undefined'){ ");
        stopSb.append("zk_web_set_active('").append(active ? 1 : 0).append("')");
        stopSb.append("}");
        return stopSb.toString();
    }

    /**
     * 切换 Web3.0 夜间模式
     * @return js string
     */
    public String getWeb3NightJS(int switchStatus) {
        // The status goes in as a quoted string, and there is no typeof guard.
        StringBuilder stopSb = new StringBuilder();
        stopSb.append("javascript:");
        stopSb.append("zk_switch_night('").append(switchStatus).append("')");
        return stopSb.toString();
    }

    /**
     * 切换 Template Night
     * @return js string
     */
    public String getSwitchNightModelJs(boolean switchStatus) {
        return "javascript:tpl_init.setNight(" + switchStatus + ")";
    }

    @Deprecated
    public String getContentLoadJS(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append("showContentTextLoading(").append("'").append(index).append("'").append(")");
        return sb.toString();
    }

    /**
     * For each element matching .DIV_video, .video-content or .CLASS_vr_content, the script builds
     * text of the form zkCanScrollInfo:{...} and hands it to alert(). The text holds the element's
     * offsetLeft, offsetTop and offsetHeight, with width fixed at -1, and VR elements add
     * isDisableScrollVertically:false. An element at 0,300 with height 200 gives
     * zkCanScrollInfo:{"action_type":"add","x":0,"y":300,"width":-1,"height":200}.
     */
    public String getSetWebVideoNoScrollJS() {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append("var videoWrappers = document.querySelectorAll('.DIV_video, .video-content, .CLASS_vr_content');")
                .append("if(videoWrappers.length > 0) {Array.prototype.forEach.call(videoWrappers, function(item, index)")
                .append("{var _x = item.offsetLeft;var _y = item.offsetTop;var _width = item.offsetWidth;var _height = item.offsetHeight;")
                .append("var isVr = item.getAttribute(\"class\")=='CLASS_vr_content';")
                .append("var alertInfo = 'zkCanScrollInfo:{")
                .append("\"action_type\":\"add\"")
                .append(",\"x\":").append("'").append("+_x+")
                .append("'").append(",\"y\":").append("'").append("+_y+")
                .append("'").append(",\"width\":-1")
                .append(",\"height\":").append("'").append("+_height+")
                .append("(isVr ? ',\"isDisableScrollVertically\":false': '')")
                .append("+'}';")
                .append("alert(alertInfo);");
        // Closes both the forEach callback and the length check opened above.
        sb.append("})}");

        return sb.toString();
    }

    /**
     * webIndex is placed inside single quotes as is, without escaping.
     */
    public String getChangeWeb3TitleJs(String webIndex){
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append("zk_change_titlebg(").append("'").append(webIndex).append("'").append(")");
        return sb.toString();
    }
    /**
     * The night flag goes in as a bare boolean and the skin name as a quoted string.
     */
    public String getSwitchArticleContentSkinJs(boolean isNightStatus,String skinName){
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("switchArticleContentSkin(");sb.append(isNightStatus);
        sb.append(",").append("'").append(skinName).append("'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Build.VERSION.SDK_INT is passed so the page receives the device's Android API level
     * alongside the display flags.
     */
    public String getHandleImageDisplayJS(int imgId, int height, boolean isGifImage, boolean isShowLoadingView, boolean isShowManualGif) {
        StringBuilder jsSB = new StringBuilder();
        jsSB.append("javascript:");
        jsSB.append("handleImageDisplay");
        jsSB.append("(");
        jsSB.append(imgId);
        jsSB.append(",").append(height);
        jsSB.append(",").append(isGifImage);
        jsSB.append(",").append(isShowLoadingView);
        jsSB.append(",").append(Build.VERSION.SDK_INT);
        jsSB.append(", ").append(isShowManualGif);
        jsSB.append(")");
        return jsSB.toString();
    }

    /**
     * First dispatches loadFinishEvent carrying windowHeight. Then, for ids id_image_0 to
     * id_image_{imageCount-1}, it sets a click handler on each box that lacks the sylato_gif_cache
     * class. The handler navigates to a zkmedia URL with the image index. The inner function
     * captures i, because a var in the loop would otherwise hold its final value. Every such id
     * must exist, or the script stops at the first missing element.
     */
    public String getHandleWeb3ImageClickEventJS(int imageCount,int windowHeight) {
        StringBuilder jsSB = new StringBuilder();
        // With imageCount 2, ids id_image_0 and id_image_1 are visited, and clicking the second
        // opens the zkmedia link with index=1.
        jsSB.append(
                "javascript:var loadFinishEvent = new CustomEvent(\"loadFinishEvent\");loadFinishEvent.Data={windowHeight:").append(windowHeight)
                .append("};")
                .append("window.dispatchEvent(loadFinishEvent);")
                .append("for(var i = 0;i < ").append(imageCount).append("; i++){ ")
                .append("var imgbox = document.getElementById('id_image_' + i); ")
                .append("if(imgbox.className.indexOf('sylato_gif_cache') < 0){ ")
                .append("imgbox.onclick = (function(i) {var clickIndex = i;")
                .append("return function(){window.location.href ='zkmedia://zk-cmd/logic/?_zkcmd=open_media&index='+clickIndex;")
                .append("return false;};})(i);}}");
        return jsSB.toString();
    }

    private String getLocalFileUrl(String localUrl) {
        return TextUtils.isEmpty(localUrl) ? "" : "file://" + localUrl;
    }

    /**
     * Replaces ASCII apostrophes with the typographic ’ so they cannot end a single-quoted
     * literal; a null argument throws.
     */
    private String untilTitleString(String titleOld) {
        return titleOld.replaceAll("'", "’");
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
