/*
 * Shows search results for a keyword in a WebView. The caller sets the keyword and calls
 * loadSearchUrl. That call gets a base search URL either directly or by fetching the common API on
 * the thread pool and handing the result to UrlHandler. startSearchTask then runs SearchTask,
 * which appends common parameters, the keyword, added app ids and optional sign parameters to the
 * URL in the background and loads the result. The searchTask field allows one task at a time and
 * is cleared when a task finishes or is cancelled. SearchWebViewClient switches between the
 * loading, error and page views when a page finishes. It also pushes night mode and font through
 * JsStatementQueue, which the block-command receiver shares.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.WeChatJsBridge;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserClient;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.webkit.WebCmdHandler;

import ads.SearchWebOpener;
import ads.ThirdAppOpenHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.util.CommonParams;
import app.util.UrlUtils;
import app.util.UrlParamUtils;
import app.util.WebViewHelper;
import app.util.PushSimulator;
import app.executor.ThreadPoolManager;

// 搜索结果Fragment
public class SearchResultFragment extends BaseFragment {

	private SylatoWebView webView;
	/**
	 * Queues JavaScript statements against webView, and refreshBlockList and blockReceiver both
	 * feed it.
	 */
	private JsStatementQueue webViewHelper;

	private GlobalLoadingView loadingView;
	private SylatoLoading headerLoading;

	// 加载成功后显示页面
	private void showWebView() {
		// All three views must be bound. After onDestroyView releases webView, this and the other
		// view helpers do nothing.
		if (this.webView == null || this.loadingView == null
				|| this.headerLoading == null) {
			return;
		}

		// The spinner animation is stopped before its view is hidden.
		this.headerLoading.stopAnimation();
		this.headerLoading.setVisibility(View.GONE);

		this.loadingView.setVisibility(View.GONE);
		this.webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null when either input is empty, and onPostExecute then shows the page area without
	 * loading anything.
	 */
	private String buildSearchUrl(String keyword, String baseSearchUrl) {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(baseSearchUrl)) {
			return null;
		}
		String dstUrl = null;
		HashMap<String, String> paramsMap = CommonParams.getBaseParams(context);
		paramsMap.put("keyword", keyword);
		paramsMap.put("app_ids", AppService.getInstance().getAddedAppIds());
		Map<String, String> map = UrlParamUtils.parseUrlParams(baseSearchUrl);
		// Sign parameters are merged only when the base URL's query has sign_arg. putAll
		// overwrites keys already set, so a sign entry named "keyword" would replace the keyword.
		if (map != null && !map.isEmpty() && map.containsKey("sign_arg")) {
			paramsMap.putAll(UrlParamUtils.addSignParams(map));
		}
		dstUrl = UrlUtils.appendMapParams(paramsMap, baseSearchUrl);
		return dstUrl;
	}

	private void loadUrl(String url) {
		if (this.webView == null || this.loadingView == null
				|| this.headerLoading == null) {
			// A URL that arrives after onDestroyView has released webView is dropped.
			return;
		}
		this.webView.loadUrl(url);
	}

	// 搜索重试，重新加载页面
	private View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Does nothing while a task is already running.
			startSearchTask();
		}
	};

	/**
	 * Set by loadSearchUrl or UrlHandler, and passed to SearchTask as params[0].
	 */
	private String searchUrl;
	private WebCmdHandler webSession;
	private String keyword;
	private SearchTask searchTask;

	private WebBlockCommandReceiver blockReceiver;

	// 将夜间模式与字体设置同步到页面
	private void refreshBlockList(){
		// Runs from onResume and after each finished page other than about:blank, so a page loaded
		// later still gets the current night mode and font.
		if(webViewHelper !=null){
			String fontName = SettingsStore2.getInstance(context).getNewFont();
			webViewHelper.offerStatement(ArticleJsCommands.setNightMode(getContext()));
			webViewHelper.offerStatement(ArticleJsCommands.setFontFamily(fontName));
			webViewHelper.continueExecution();
		}
	}


	private void registerBlockReceiver() {
		// The receiver is created and registered once. The queue is handed over on every call, so
		// a later onCreateView points the existing receiver at the new JsStatementQueue.
		if (this.blockReceiver == null) {
			this.blockReceiver = new WebBlockCommandReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("intent.block.add");
			intentFilter.addAction("intent.block.delete");
			LocalBroadcastManager.getInstance(context).registerReceiver(
					blockReceiver, intentFilter);
		}
		this.blockReceiver.setBlockController(this.webViewHelper);
	}

	public static SearchResultFragment newInstance() {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	// 加载开始显示载入框
	private void showLoading() {

		if (this.webView == null || this.loadingView == null
				|| this.headerLoading == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the WebView's layout space while the spinner shows.
		this.webView.setVisibility(View.INVISIBLE);

		this.loadingView.setVisibility(View.GONE);
		this.headerLoading.setVisibility(View.VISIBLE);
		this.headerLoading.startAnimation();
	}

	// 加载失败显示错误
	private void showLoadError() {
		if (this.webView == null || this.loadingView == null
				|| this.headerLoading == null) {
			return;
		}
		this.headerLoading.stopAnimation();
		this.headerLoading.setVisibility(View.GONE);

		this.webView.setVisibility(View.INVISIBLE);
		// loadingView shows the network error, and its retry button restarts the task through
		// retryListener.
		this.loadingView.showNetError();
	}

	// 启动构造搜索地址的任务，已有任务在执行时不重复启动
	private void startSearchTask() {
		// The field is cleared only in onPostExecute or onCancelled, so a retry tap during a run
		// is ignored.
		if (this.searchTask != null) {
			return;
		}
		// The weak reference keeps the background task from holding the fragment alive.
		this.searchTask = new SearchTask(new WeakReference<>(this));
		// The argument order, URL then keyword, matches what doInBackground reads.
		this.searchTask.execute(searchUrl, keyword);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Load the layout
		View view = inflater.inflate(R.layout.search_result_fragment,
				container, false);
		this.webView = (SylatoWebView) view.findViewById(R.id.search_web_view);
		// Uses getActivity(), so the fragment must be attached when the view is created.
		WebViewHelper.setupWebView(context, this.webView, this.getActivity().getFilesDir().getPath());
		SearchWebViewClient webViewClient = new SearchWebViewClient(
				this.getActivity());
		this.webSession = new WebCmdHandler();
		// webSession intercepts WebView commands for the client and is released in onDestroyView.
		webViewClient.setInterceptor(this.webSession);
		this.webSession.attachActivity(this.getActivity());
		this.webView.setWebViewClient(webViewClient);
		this.webView.setWebChromeClient(new HtmlTouchChromeClient());
		this.webViewHelper = new JsStatementQueue(this.webView);

		this.loadingView = (GlobalLoadingView) view
				.findViewById(R.id.search_loading_view);
		this.headerLoading = (SylatoLoading) view
				.findViewById(R.id.headerview_loading);
		this.loadingView.setRetryButtonOnClickListener(this.retryListener);

		// Called on every view creation, but the receiver is only created once and is unregistered
		// in onDetach.
		this.registerBlockReceiver();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The command handler and the WebView are released with the view.
		if (this.webSession != null) {
			this.webSession.onDestroy();
			this.webSession = null;
		}
		// Once webView is null, every view helper and loadUrl return early.
		if (this.webView != null) {
			WebViewHelper.releaseWebView(this.webView);
			this.webView = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (this.blockReceiver != null) {
			LocalBroadcastManager
					.getInstance(context)
					.unregisterReceiver(this.blockReceiver);
            this.blockReceiver = null;
		}
		if (this.searchTask != null) {
			// Cancellation also triggers onCancelled, which clears the field again, and that has
			// no further effect.
			this.searchTask.cancel(true);
			this.searchTask = null;
		}
		if (this.mSylatoProgressLoading != null) {
			this.mSylatoProgressLoading.dismiss();
		}

		if (this.loadingView != null) {
			this.loadingView.hideWithAnimation();
			// The retry listener is detached from loadingView before the field is nulled.
			this.loadingView.setRetryButtonOnClickListener(null);
		}
		this.retryListener = null;

		if (this.headerLoading != null) {
			this.headerLoading.stopAnimation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-pushes night mode and font each time the fragment resumes, covering setting changes
		// made elsewhere.
		this.refreshBlockList();
	}

	private void clearSearchTask() {
		this.searchTask = null;
	}

	private static class SearchTask extends
			BaseAsyncTask<String, Void, String> {

		private WeakReference<SearchResultFragment> fragmentWeakRef;

		SearchTask(WeakReference<SearchResultFragment> fragmentWeakRef) {
			this.fragmentWeakRef = fragmentWeakRef;
		}

		@Override
		protected String doInBackground(String... params) {
			// A fragment that has been collected gives a null result, and onPostExecute then
			// returns early.
			if (this.fragmentWeakRef == null || this.fragmentWeakRef.get() == null) {
				return null;
			}
			if (params == null || params.length < 2) {
				return null;
			}

			// 使用传入的参数（无全局状态）
			String searchUrl = params[0];
			String keyword = params[1];
			// buildSearchUrl runs on the background thread and reads the fragment's context and
			// common parameters there.
			return fragmentWeakRef.get().buildSearchUrl(keyword, searchUrl);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (this.fragmentWeakRef == null || this.fragmentWeakRef.get() == null) {
				return;
			}
			// Clearing the field lets the next startSearchTask run after a cancel.
			this.fragmentWeakRef.get().clearSearchTask();
		}

		@Override
		protected void onPostExecute(String dstUrl) {
			super.onPostExecute(dstUrl);
			if (this.fragmentWeakRef == null || this.fragmentWeakRef.get() == null) {
				return;
			}

			this.fragmentWeakRef.get().clearSearchTask();
			// An empty URL, from a missing keyword or base URL, stops the spinner and reveals the
			// page area without showing an error.
			if (!TextUtils.isEmpty(dstUrl)) {
				this.fragmentWeakRef.get().loadUrl(dstUrl);
			} else {
				this.fragmentWeakRef.get().showWebView();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (this.fragmentWeakRef == null || this.fragmentWeakRef.get() == null) {
				return;
			}
			// The spinner is shown on the main thread before the background work starts.
			this.fragmentWeakRef.get().showLoading();
		}
	}

	protected String getSearchSource() {
		// Used only when the main process talks to the dev server. It is protected, so subclasses
		// can supply another source.
		return PushSimulator.getSearchApiUrl();
	}

	protected String extractSearchUrl(AppCommonApiModel model) {
		if (model == null) {
			return null;
		}
		return model.getSearch_url();
	}

	/**
	 * A Handler made with the no-argument constructor uses the looper of the thread that created
	 * it, here the one that called loadSearchUrl.
	 */
	private static class UrlHandler extends Handler {

		private WeakReference<SearchResultFragment> fragmentWeakRef;

		UrlHandler(SearchResultFragment fragment) {
			this.fragmentWeakRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchResultFragment context = this.fragmentWeakRef.get();
			if (context == null) {
				return;
			}
			AppCommonApiModel apiModel = (AppCommonApiModel) msg.obj;
			// A null model gives a null searchUrl. The task still starts, returns null, and simply
			// shows the page area.
			context.searchUrl = context.extractSearchUrl(apiModel);
			context.startSearchTask();
		}
	}

	public void loadSearchUrl() {
		// The dev branch sets searchUrl synchronously and starts the task below. In the other
		// branch the check below sees the value searchUrl held before this call, and on a first
		// call it is null, so only the handler starts the task.
		if (SYLATOApplication.isMainProcess && PushSimulator.isDevServer()) {
			this.searchUrl = this.getSearchSource();
		} else {
			final UrlHandler handler = new UrlHandler(this);
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					AppCommonApiModel apiModel = SnsApi.getInstance().getCommonApi().getInfo();
					// The API model travels as msg.obj with what=0, and handleMessage casts it
					// back.
					Message msg = handler.obtainMessage(0, apiModel);
					msg.sendToTarget();
				}
			});
		}

		if (!TextUtils.isEmpty(this.searchUrl)) {
			this.startSearchTask();
		}
	}

	private class SearchWebViewClient extends WebBrowserClient {
		/**
		 * Set by onReceivedError and consumed by the next onPageFinished.
		 */
		private boolean hasError;

		SearchWebViewClient(Activity activity) {
			super(activity);
			this.hasError = false;
		}

		@Override
		protected boolean handleThirdAppOpen(WebView webView, String url) {
			// Only URLs containing "zkopenthirdapp" are handled. If the model cannot be parsed,
			// false is returned and normal loading continues.
			if (url.contains("zkopenthirdapp")) {
				ThirdAppOpenHandler handler = new SearchWebOpener(
						SearchResultFragment.this.context);
				ADOpenModel openModel = handler.parseOpenModel(url, null);
				if (openModel == null) {
					return false;
				}

				handler.openModel(openModel);

				if (handler.isWechatShare(openModel)) {
					String stateKey = handler.getPendingUrl();
					// A WeChat share gets a WeChatJsBridge keyed by the handler's pending URL.
					wechatCallback = new WeChatJsBridge(SearchResultFragment.this.context, openModel.getWechat_info().getJsCallback(), stateKey, webView);
				}

				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Either a recorded error or the WebView's built-in error page shows the error view.
			// The flag is then reset so the next page is judged on its own.
			if (this.hasError
					|| url.contains("data:text/html,chromewebdata")) {
				SearchResultFragment.this.showLoadError();
				this.hasError = false;
			} else {
				SearchResultFragment.this.showWebView();
                // Page settings are not pushed into about:blank.
                if (!"about:blank".equals(url)) {
                    SearchResultFragment.this.refreshBlockList();
                }
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			this.hasError = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link tap that happens while the WebView is scrolling is swallowed: returning true
			// stops the WebView from loading it.
			if (SearchResultFragment.this.isWebScrolling()) {
				return true;
			}

			// handleBlockAction is consulted only when the superclass did not handle the URL. For
			// example, super false and block true gives true, and both false gives false.
			boolean superResult = super.shouldOverrideUrlLoading(view, url);
			// 处理block逻辑
			if (superResult || !handleBlockAction(view, url))
				return superResult;
			return true;
		}

	};

	public boolean isWebScrolling() {
		if (this.webView != null) {
			return this.webView.isScrollingWhenClick();
		}
		return false;
	}

	/**
	 * Read only when startSearchTask starts a task, so it must be set before loadSearchUrl or a
	 * retry.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
