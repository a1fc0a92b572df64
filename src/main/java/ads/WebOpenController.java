/*
 * Intercepts web view urls that carry the "zkopenthirdapp" marker and opens each one through a new
 * ThirdAppOpenHandler. When the opened model is a WeChat share, a WeChatJsBridge is kept so that
 * release can later run the page's JS callback.
 */
package ads;

import android.app.Activity;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WeChatJsBridge;

public class WebOpenController {
	private Activity activity;
	private String lastUrl;
	private WeChatJsBridge jsBridge;

	public WebOpenController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 解析第三方APP链接
	 */
	private boolean handleThirdAppUrl(WebView webView, String url, String reportType, String reportArgs){
		if (url.indexOf("zkopenthirdapp")!=-1) {
			ThirdAppOpenHandler appOpenHandler = new ThirdAppOpenHandler(activity);
			ADOpenModel openModel = appOpenHandler.parseOpenModel(url, null);
			// A marked url that does not parse returns false, so the caller treats it as
			// unhandled.
			if (openModel==null) {
				return false;
			}else{

				appOpenHandler.openModelWithArgs(openModel,reportType,reportArgs);
				boolean isWechatShare = appOpenHandler.isWechatShare(openModel);
				if (isWechatShare) {
					String pendingUrl = appOpenHandler.getPendingUrl();
					jsBridge=new WeChatJsBridge(activity,openModel.getWechat_info().getJsCallback(),pendingUrl,webView);
				}
			}
			return true;
		}
		return false;
	}


	/**
	 * Does something only after a WeChat share was opened; the latest bridge replaces any earlier
	 * one.
	 */
	public void release() {
		if (jsBridge!=null) {
			jsBridge.invokeJsCallback();
		}
	}


	/*
	 Returns true when the URL was handled as a third-party app link.
	 */
	public boolean handleUrl(WebView webView, String url, String reportType, String reportArgs){
		lastUrl = null;
		if (handleThirdAppUrl(webView, url,reportType, reportArgs)){
			return true;
		}
		return false;
	}
}
