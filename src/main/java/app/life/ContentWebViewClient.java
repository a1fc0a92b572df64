/*
 * Routes link clicks in an article WebView to app handlers before the page may load them.
 * shouldOverrideUrlLoading first strips a stat marker and posts an order-stat event. It then tries
 * the target-parameter router, the third-app opener and the shared UrlActionHandler in that order,
 * and falls back to the parent client. The first handler that claims the URL ends the chain, and
 * each finished page posts a read-start event.
 */
package app.life;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;

import java.util.HashMap;

import app.util.UrlParamUtils;

import app.event.ReaderState;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;

import de.greenrobot.event.EventBus;

/**
 * 内容浏览器事件处理
 *
 */
public class ContentWebViewClient extends ArticleContentWebViewClient {
    private Context context;
    /**
     * Created on the first URL that reaches it and reused afterwards, so it stays bound to the
     * WebView of that first call.
     */
    private UrlActionHandler urlActionHandler;

    public ContentWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Example: "p?a=1&need_stat_order=Y" ends with the marker, so "&need_stat_order=Y" is
        // removed, giving "p?a=1"; "p?need_stat_order=Y&a=1" loses "need_stat_order=Y&", also
        // giving "p?a=1". The event title carries the URL before stripping.
        if (url.contains("need_stat_order=Y")) {
            ReaderState readerState = new ReaderState(ReaderState.OpenMode.ORDER_STAT);
            readerState.setTitle(url);
            EventBus.getDefault().post(readerState);
            if (url.endsWith("need_stat_order=Y")) {
                url = url.replace("&"+"need_stat_order=Y","");
            } else {
                url = url.replace("need_stat_order=Y"+"&","");
            }
        }

        // Returning true stops the WebView from loading the URL itself. Because of this fixed
        // order, a target parameter wins even on a third-app URL.
        boolean handled = handleTargetUrl(url);
        if (handled) {
            return true;
        }

        handled = handleThirdAppUrl(view, url);
        if (handled) {
            return true;
        }

        if (urlActionHandler == null) {
            urlActionHandler = new UrlActionHandler(this.context, view);
        }
        if (urlActionHandler.loadUrlForced(url, url, true)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EventBus.getDefault().post(new ReaderState(ReaderState.OpenMode.READ_START));
        super.onPageFinished(view, url);
    }

    /**
     * 判断是否为第三方打开方式
     */
    private boolean handleThirdAppUrl(WebView webView ,
                                      String targetUrl) {
        // Matches the marker anywhere in the URL; a URL that contains it but does not parse into
        // an open model falls through to the next handler.
        int index = targetUrl.indexOf("zkopenthirdapp");
        if (index != -1) {
            ThirdAppOpenHandler thirdAppOpenHandler = new ThirdAppOpenHandler(this.context);
            ADOpenModel adOpenModel = thirdAppOpenHandler.parseOpenModel(targetUrl, null);
            if (adOpenModel == null) {
                return false;
            }
            thirdAppOpenHandler.openModel(adOpenModel);
            return true;
        }

        return false;
    }

    /**
     * 优先处理 target 参数打开页面
     */
    private boolean handleTargetUrl(String url) {
        HashMap<String, String> paramsMap = UrlParamUtils.parseUrlParams(url);
        if (paramsMap == null)  {
            return false;
        }
        // Any target value other than _blank or blank, compared ignoring case, opens in the
        // current page; without a target the URL goes on to the later handlers.
        if (paramsMap.containsKey("target")){
            ActionRouter actionRouter = new ActionRouter(this.context);
            String targetMethod = paramsMap.get("target");
            if ("_blank".equalsIgnoreCase(targetMethod) || "blank".equalsIgnoreCase(targetMethod)) { // 新窗口打开
                actionRouter.openSafari(url,false);

            } else { // 当前页面打开
                actionRouter.openWebUrlDefault(url,false,null);
            }
            return true;
        }

        return false;
    }

}
