/*
 * Shows one channel tab's web page inside a swipe-to-refresh layout, with a progress bar and a
 * loading/error view. newInstance stores the tab model in the arguments, and loadTabInfo reads it
 * back. setUserVisibleHint and onCreateView share pendingLoad and loaded, so loadDataIfNeeded runs
 * only once a web view exists. That call reads the tab, configures the web view and loads the tab
 * URL with the common parameters appended. Link taps pass through a chain of handlers in
 * webViewClient, and swipe or retry reloads through loadWebPage.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;

import java.util.HashMap;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.CommonParams;
import app.util.UrlParamUtils;
import app.util.UrlUtils;
import app.util.WebViewHelper;

import evrovan.SimpleCallback;

/**
 * Shows one channel tab as a web page. The page loads lazily, on the first time the tab becomes
 * visible with its view created, and is not loaded again after it counts as loaded, unless its
 * view is recreated.
 */
public class ChannelIntegrationWebViewFragment extends BaseFragment implements SimpleCallback {
    private SylatoWebView webView;
    private RelativeLayout webViewRoot;
    private ArticleTabInfoModel tabInfo;
    protected SwipeRefreshLayout refreshLayout;
    private UrlActionHandler webViewHelper;
    /**
     * Set when the tab becomes visible before onCreateView has made a web view; onCreateView then
     * runs the deferred load.
     */
    private boolean pendingLoad = false;
    /**
     * Only onProgressChanged sets this. Once true, loadDataIfNeeded returns at once, so later
     * visibility changes never reload the page; onCreateView clears it so a recreated view loads
     * again.
     */
    private boolean loaded = false;
    private LoadingProgressBar progressBar;
    protected GlobalLoadingView loadingView;
    private boolean loadingShown = false;
    /**
     * Taken from the tab model, or "LiveTab" for live tabs, and passed along when a third-app URL
     * is opened.
     */
    private String pos;
    private String referer;
    private boolean needReload = false;

    /**
     * Runs on every load that passes the loaded check, before loadWebPage, so the clients are
     * attached before the first loadUrl. The progress bar maximum of 100 matches the 0 to 100
     * range that onProgressChanged reports.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(11)
    private void initWebView(){
        WebViewHelper.setupWebView(getActivity(),this.webView,getActivity().getFilesDir().getPath());
        this.webView.setScrollBarStyle(0);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.progressBar.setMax_progress((long) 100);
        this.webView.setVisibility(View.VISIBLE);
        AppUtils.removeSearchBoxBridge(this.webView);
    }

    /**
     * For alerts and confirms, the parent HtmlTouchChromeClient gets the first chance; only if it
     * declines does a dialog answer the page. The last dialog argument is false for alert and true
     * for confirm.
     */
    WebChromeClient chromeClient=new HtmlTouchChromeClient(){
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            if(super.onJsAlert(webView,s,s1,jsResult)){
                return true;
            }
            return DialogHelper.showConfirmDialog(getActivity(),webView,s,s1,jsResult,false);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            if(super.onJsConfirm(webView,s,s1,jsResult)){
                return true;
            }
            return DialogHelper.showConfirmDialog(getActivity(),webView,s,s1,jsResult,true);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(!isDetached() && ChannelIntegrationWebViewFragment.this.progressBar!=null){
                ChannelIntegrationWebViewFragment.this.progressBar.setProgress(newProgress);
            }
            // Progress above 20 counts as loaded and ends the pull-to-refresh spinner. For
            // example, 21 sets loaded, while 15 only moves the bar.
            if(newProgress>20){
                ChannelIntegrationWebViewFragment.this.loaded=true;
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Handlers are tried in a fixed order, and the first that returns true claims the navigation.
     * If all decline, false lets the WebView load the URL itself.
     */
    BaseWebViewClient webViewClient=new BaseWebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is left to the WebView rather than parsed.
            if(TextUtils.isEmpty(url)){
                return false;
            }

            //处理Blank请求
            if (ChannelIntegrationWebViewFragment.this.handleBlankTarget(url)) {
                return true;
            }
            //处理第三方应用
            if (ChannelIntegrationWebViewFragment.this.handleThirdAppUrl(view, url)) {
                return true;
            }

            // A new handler is built for each navigation, and its own blank-target check runs only
            // after the fragment's two checks.
            ThirdAppOpenHandler thirdAppOpenHandler=new ThirdAppOpenHandler(getContext());
            if(thirdAppOpenHandler.handleBlankTarget(url)){
                return true;
            }

            // The UrlActionHandler is bound to the current web view in onCreateView and gets the
            // URL as both arguments.
            if (ChannelIntegrationWebViewFragment.this.webViewHelper != null && ChannelIntegrationWebViewFragment.this.webViewHelper.loadSourceUrl(url, url)) {
                return true;
            }
            if (thirdAppOpenHandler.handleBlockUrl(view, url)) {
                return true;
            }
            return false;
        }
    };

    /**
     * Any URL whose query has a "target" parameter is claimed, whatever its value. For example,
     * "?target=_BLANK" goes to openSafari, and "?target=self" goes to openWebUrlDefault. A URL
     * with no query parameters, or with no target, returns false so the next handler sees it.
     */
    private boolean handleBlankTarget(@NonNull String url) {
        HashMap<String, String> hashMap = UrlParamUtils.parseUrlParams(url);
        if(hashMap==null){
            return false;
        }
        if (hashMap.containsKey("target")) {
            ActionRouter actionRouter=new ActionRouter(getActivity());
            if("_blank".equalsIgnoreCase(hashMap.get("target"))||"blank".equalsIgnoreCase(hashMap.get("target"))){
                actionRouter.openSafari(url,false);
            }else{
                actionRouter.openWebUrlDefault(url,false,null);
            }
            return true;
        }
        return false;
    }

    private boolean handleThirdAppUrl(@NonNull WebView view, @NonNull String url) {
        // A plain substring test, so the marker can appear anywhere in the URL. If it can't be
        // parsed into an open model, false lets later handlers try.
        if (url.indexOf("zkopenthirdapp") != -1) {
            ThirdAppOpenHandler thirdAppOpenHandler = new ThirdAppOpenHandler(getActivity());
            ADOpenModel openModel = thirdAppOpenHandler.parseOpenModel(url,null);
            if (openModel == null) {
                return false;
            }
            thirdAppOpenHandler.openModelWithArgs(openModel, this.pos, this.referer);
            return true;
        }
        return false;
    }

    /**
     * Expects the arguments bundle written by newInstance. If the model is missing, tabInfo
     * becomes null and pos keeps its old value, and loadWebPage then loads nothing.
     */
    private void loadTabInfo() {
        Bundle bundle=this.getArguments();
        ArticleTabInfoModel tabinf=bundle.getParcelable("article_tab_info_model_key");
        tabInfo=tabinf;
        if(tabinf==null){
            return;
        }
        pos=tabInfo.getPos();
        if(tabInfo!=null && tabInfo.isLiveTab()){
            pos="LiveTab";
        }
    }

    /**
     * When online, the loading view is hidden and the tab's URL gets the base parameters before
     * loading. When offline, the network-error view is shown, and its retry button calls this
     * method again.
     */
    private void loadWebPage(){
        if(NetworkUtils.isNetworkConnected(getActivity())){
            loadingView.hideWithAnimation();
            if(tabInfo!=null && tabInfo.getWeb()!=null){
                String url=tabInfo.getWeb().getUrl();
                url= UrlUtils.appendParams(this.getContext(),url, CommonParams.getBaseParams(getContext()));
                this.webView.loadUrl(url);
            }
        }else{
            loadingView.showNetError();
        }
    }

    private void loadDataIfNeeded() {
        if (this.loaded) {
            return;
        }
        loadTabInfo();
        initWebView();
        loadWebPage();
    }

    /**
     * The key must match the one loadTabInfo reads.
     */
    public static ChannelIntegrationWebViewFragment newInstance(ArticleTabInfoModel tabInfo){
        ChannelIntegrationWebViewFragment channelIntegrationWebViewFragment=new ChannelIntegrationWebViewFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("article_tab_info_model_key",tabInfo);
        channelIntegrationWebViewFragment.setArguments(bundle);
        return channelIntegrationWebViewFragment;
    }

    @Override
    public void onComplete() {
        // Guarded because the web view is null after onDestroy or onDetach.
        if (this.webView != null) {
            this.webView.scrollTo(0, 0);
        }
    }

    protected void setupRefreshLayout() {
        // A swipe reloads without forcing the spinner on. If pullToRefresh reports no reload,
        // because there is no activity or no network, the spinner is stopped here. Otherwise
        // onProgressChanged stops it once progress passes 20.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!pullToRefresh(false)) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.channel_integration_webview_fragment_layout, container, false);
        // A web view left from an earlier view is released before the field points at the newly
        // inflated one.
        if (this.webView != null) {
            WebViewHelper.releaseWebView(this.webView);
        }
        try {
            this.webView = root.findViewById(R.id.webview);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        this.progressBar = root.findViewById(R.id.channel_lintegration_progress);
        this.webViewRoot=root.findViewById(R.id.webview_root_v);
        this.refreshLayout = root.findViewById(R.id.swipe_container);
        refreshLayout.setEnabled(true);
        // Rebuilt on each view creation so URL actions act on the current web view.
        webViewHelper=new UrlActionHandler(getContext(),webView);
        setupRefreshLayout();
        // While the page has history, the back key is consumed on both down and up, but goBack
        // runs only on ACTION_UP, so one press steps back one page. With no history, false lets
        // the host handle back.
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (view.getId() == R.id.webview && keyCode == KeyEvent.KEYCODE_BACK && ChannelIntegrationWebViewFragment.this.webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ChannelIntegrationWebViewFragment.this.webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        this.loadingView = (GlobalLoadingView) root.findViewById(R.id.post_list_loadingv);
        this.loadingView.updateBackground();
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChannelIntegrationWebViewFragment.this.loadWebPage();
            }
        });
        // Stays until loadWebPage hides it, or replaces it with the network error.
        this.loadingView.showLoading();
        // The tab became visible before this view existed, or a loaded page's view was recreated,
        // so the load runs now.
        if (this.pendingLoad || this.loaded) {
            // Clearing loaded stops loadDataIfNeeded from returning early, so a recreated view
            // loads its page.
            this.loaded = false;
            loadDataIfNeeded();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Releases the web view and detaches it from its container, then drops both references so
        // onDetach skips a second release.
        if (webView != null&&webViewRoot!=null) {
            WebViewHelper.releaseWebView(webView);
            webViewRoot.removeView(webView);
            webViewRoot.removeAllViews();
            webView = null;
            webViewRoot=null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Repeats the release when onDestroy did not run it first, then drops the dialog, tab and
        // progress-bar references.
        if (webView != null&&webViewRoot!=null) {
            WebViewHelper.releaseWebView(webView);
            webViewRoot.removeView(webView);
            webViewRoot.removeAllViews();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        mSylatoProgressLoading = null;
        webView = null;
        webViewRoot=null;
        tabInfo=null;
        progressBar=null;
    }

    /**
     * The argument only decides whether the spinner is switched on here. It returns true when a
     * reload was started and false when there is no activity or no network.
     */
    public boolean pullToRefresh(boolean z) {
        if (getActivity() == null) {
            return false;
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (z) {
                refreshLayout.setRefreshing(z);
            }
            loadWebPage();
            return true;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // Becoming visible loads at once if the view exists, or else marks the load as pending for
        // onCreateView. Becoming hidden changes nothing.
        if (z) {
            if (this.webView != null) {
                this.pendingLoad = false;
                loadDataIfNeeded();
                return;
            }
            this.pendingLoad = true;
        }
    }

    @Override
    protected String getPageMonitorName() {
        return "NewsWebViewFragment";
    }


}
