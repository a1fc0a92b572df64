/*
 * A browser activity for search pages that keeps the page in step with the app's block list and
 * display settings. On create it registers a local broadcast receiver for block add and delete
 * actions and gives it a JsStatementQueue around the WebView. Each finished page gets the night
 * mode and font scripts, and on pause the blocked pks are sent to the page as JSON. Its web client
 * opens third-party apps for URLs carrying the zkopenthirdapp marker. It also runs block handling
 * on links the base client did not take.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SettingsStore2;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;

import ads.SearchWebOpener;
import ads.ThirdAppOpenHandler;

import app.block.BlockManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * App搜索Web模块
 */
public class SearchWebBrowserActivity extends WebBrowserBaseActivity {
	private WebBlockCommandReceiver blockReceiver;
	private JsStatementQueue webScriptExecutor;


	private void registerBlockReceiver() {
		// The guard means repeat calls register only once. The script queue is created in the same
		// step, so it exists exactly when the receiver does.
		if (blockReceiver == null) {
			this.webScriptExecutor = new JsStatementQueue(this.webView);
			this.blockReceiver = new WebBlockCommandReceiver();
			this.blockReceiver.setBlockController(this.webScriptExecutor);
			IntentFilter filter = new IntentFilter();
			filter.addAction("intent.block.add");
			filter.addAction("intent.block.delete");
			LocalBroadcastManager.getInstance(this).registerReceiver(this.blockReceiver, filter);
		}
	}

	@Override
	protected void setupPresenter() {
		//重载父类的WebClientViewer，加入了拦截的回调监听
		SearchWebViewClient webViewClient = new SearchWebViewClient(this);
		this.webPresenter = webViewClient;
		this.webPresenter.setChannel(this.channelModel);
		this.webPresenter.setExtras(this.continueShare);
		this.webPresenter.setResultCode(this.pageType);
		this.webPresenter.setPayEnabled(this.needFindInfo);
		this.webPresenter.setPageTag(this.snsPk);
		this.webPresenter.setWebListener(this);
		this.webViewController = new UrlActionHandler(this, this.webView);
		this.webPresenter.setPluginHandler(this.webViewController);
		this.webView.setWebViewClient(this.webPresenter);
	}

	public void updateBlockList() {
		if (this.webScriptExecutor != null) {
			String currentFont = SettingsStore2.getInstance(this).getNewFont();
			// Queues the night mode and current font statements and runs them. It is skipped when
			// no queue exists, as after onDestroy.
			this.webScriptExecutor.offerStatement(ArticleJsCommands.setNightMode(this));
			this.webScriptExecutor.offerStatement(ArticleJsCommands.setFontFamily(currentFont));
			this.webScriptExecutor.continueExecution();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.registerBlockReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.blockReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(blockReceiver);
			this.blockReceiver = null;
		}
		this.blockReceiver = null;
		this.webScriptExecutor = null;

	}


	@Override
	protected void onPause() {
		super.onPause();
		// Only the keys of the blocked map are sent, as a JSON array in the set's order. For
		// example, keys a and b give ["a","b"].
		Set<String> blockedPks = BlockManager.getInstance().getBlockedPks().keySet();
		ArrayList<String> dataInfo = new ArrayList<String>(blockedPks);
		Gson  gson = new Gson();
		String blockPks = gson.toJson(dataInfo);
		this.webScriptExecutor.offerStatement(ArticleJsCommands.addSubApp(blockPks));
		this.webScriptExecutor.continueExecution();
	}



	class SearchWebViewClient extends WebBrowserClient {

		public SearchWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		protected boolean handleThirdAppOpen(WebView view, String url) {
			// Returns false, leaving the URL to other handling, when the marker is absent or the
			// ad data cannot be parsed.
			if(url.indexOf("zkopenthirdapp")!=-1){
				ThirdAppOpenHandler searchOpener = new SearchWebOpener(SearchWebBrowserActivity.this);
				//解析广告数据
				ADOpenModel adOpenModel = searchOpener.parseOpenModel(url,null);
				if(adOpenModel==null){
					return false;
				}
				//第三方打开应用
				searchOpener.openModel(adOpenModel);
				// For a WeChat share, a bridge is built from the share's JS callback, the opener's
				// pending URL and this WebView, and stored in wechatCallback.
				if(searchOpener.isWechatShare(adOpenModel) ) {//微信分享的回调
					String adId = searchOpener.getPendingUrl();
					wechatCallback = new WeChatJsBridge(SearchWebBrowserActivity.this.getParent(), adOpenModel.getWechat_info().getJsCallback(), adId,view);
				}
				return  true;
			}
			return  false;
		}

		/**
		 * 页面加载完成后进行拦截的判断
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page finish so newly loaded pages get the current night mode and
			// font.
			updateBlockList();
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			boolean isLoading = super.shouldOverrideUrlLoading(view, url);
			//加载前过滤条件
			if(isLoading){
				return isLoading;
			}

			if(handleBlockAction(view, url)){
				return true;
			}
			return isLoading;

		}
	}



}
