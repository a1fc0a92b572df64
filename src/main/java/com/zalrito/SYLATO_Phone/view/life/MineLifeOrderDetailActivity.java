/*
 * Shows one order's detail page in a WebView and offers a cancel or a drawback action for it. The
 * detail URL, a cancel flag and an API URL arrive as intent extras. onCreate wires the views,
 * configures the WebView, reads the extras and loads the page, or shows a retry state when
 * offline. Cancelling runs CancelOrderTask off the main thread, and its WebServiceResult updates
 * the page and the change flags. Load errors toggle LifePayResultErrorView through
 * errorCheckPending and errorReceived. On leaving, setResultData hands back the changed flag and
 * order id.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;

import app.life.LifeOrderDataSource;
import event.LoadingEvent;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import app.util.ViewUtils;
import app.util.WebViewHelper;
import app.http.WebServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MineLifeOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private WebView webView;
    private String detailUrl;
    private String apiUrl;
    /**
     * When true, initData shows the cancel button; when false, the drawback button. It is applied
     * only when apiUrl is non-empty.
     */
    private boolean cancelOrder = false;
    private View cancelOrderButton;
    private View drawbackOrderButton;
    private SylatoLoading loading;
    private View headerView;
    private LoadingProgressBar progressBar = null;
    /**
     * Returned to the caller as info_change. It is set by any non-null cancel result and when
     * webHelper reports changed info.
     */
    private boolean orderChanged = false;
    /**
     * Set after a successful cancel so that the next back press leaves the screen instead of
     * stepping back through WebView history.
     */
    private boolean orderCancelled = false;
    private LoadingDialog loadingDialog;
    private boolean errorReceived = false;
    /**
     * Raised by loadDetailUrl and cleared by the first page finish without an error. Error display
     * is tied to it.
     */
    private boolean errorCheckPending = false;
    private CancelOrderTask cancelOrderTask;
    private LifePayResultErrorView errorView;
    private GlobalLoadingView loadingView;
    private UrlActionHandler webHelper;
    private String orderId;
    /**
     * Order id returned to the caller. loadDetailUrl and a cancel response can fill it, and
     * setResultData falls back to webHelper's id only when it is still empty.
     */
    private String resultOrderId;

    WebChromeClient webChromeClient = new HtmlTouchChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The base chrome client handles alerts first. Only when it declines is DialogHelper
            // used, with the same call as onJsConfirm except for the final false.
            if (super.onJsAlert(view, url, message, result)) {
                return true;
            } else {
                return DialogHelper.showConfirmDialog(MineLifeOrderDetailActivity.this, view, url, message, result, false);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress updates are skipped once the activity is finishing.
            if (!MineLifeOrderDetailActivity.this.isFinishing()) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return DialogHelper.showConfirmDialog(MineLifeOrderDetailActivity.this, view, url, message, result, true);
        }
    };

    BaseWebViewClient webViewClient = new BaseWebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            new StringBuilder().append("MyWebViewClient onLoadResource url: ").append(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs are left to the WebView. Any other URL goes to webHelper.loadSourceUrl,
            // and the WebView's own load is stopped only when that call returns true.
            if (TextUtils.isEmpty(url)) {
                return false;
            } else if (handleCustomUrl(url)) {
                return true;
            }
            boolean handled = false;
            if (webHelper != null) {
                handled = webHelper.loadSourceUrl(url, url);
            }
            return handled ? true : false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Trace: loadDetailUrl sets pending. If the page finishes with no error, the error
            // view hides 1000 ms later and pending clears. If an error arrived, only errorReceived
            // is reset and pending stays set, so a later clean finish can still hide the error
            // view.
            if (errorCheckPending) {
                if (!errorReceived) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (errorView != null) {
                                errorView.hide();
                            }
                        }
                    }, 1000);
                    errorCheckPending = false;
                } else {
                    errorReceived = false;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set before the check, so any error during a pending detail load shows
            // the error view.
            errorReceived = true;
            if (errorCheckPending && errorReceived) {
                errorView.show();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void initWebView() {
        webHelper = new UrlActionHandler(this, webView);
        WebViewHelper.setupWebView(this, webView, this.getFilesDir().getPath());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        ViewUtils.disableOverScroll(webView);
        AppUtils.removeSearchBoxBridge(webView);
        contentLayout = (RelativeLayout) findViewById(R.id.order_detail_content_rl);
    }

    private void onCancelOrderResult(WebServiceResult result) {
        // A null result returns early, leaving the spinner visible and the cancel button hidden.
        if (result == null) {
            return;
        }
        loading.setVisibility(View.GONE);
        // Any non-null outcome, success or failure, marks the order as changed for the caller.
        orderChanged = true;
        if (result.isSuccess()) {
            showMessageDialog(getString(R.string.mine_life_order_cancle_success));
            if (webView != null) {
                webView.loadUrl(detailUrl);
            }
            try {
                // The response data is parsed for info_change and order_id. The id replaces
                // resultOrderId only when info_change equals "Y". A JSON error is printed and the
                // cancel still counts as successful.
                JSONObject jsonObject = new JSONObject(result.getData());
                String isInfoChanged = jsonObject.optString("info_change");
                String orderId = jsonObject.optString("order_id");
                if ("Y".equals(isInfoChanged)) {
                    resultOrderId = orderId;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            orderCancelled = true;
        } else {
            // On failure the cancel button returns so the user can try again. The server's message
            // is preferred over the generic network-error text.
            if (!TextUtils.isEmpty(result.getMessage())) {
                cancelOrderButton.setVisibility(View.VISIBLE);
                showMessageDialog(result.getMessage());
            } else {
                cancelOrderButton.setVisibility(View.VISIBLE);
                showMessageDialog(getString(R.string.net_error));
            }
        }
    }

    private void refreshPage() {
        // When offline, loadingView shows its net-error state, and its retry button calls this
        // method again.
        if (!NetworkUtils.isNetworkConnected(this)) {
            loadingView.showNetError();
        } else {
            loadingView.hideWithAnimation();
            loadDetailUrl();
        }
    }

    private void loadDetailUrl() {
        // The built URL replaces detailUrl, which onCancelOrderResult later reloads after a
        // successful cancel.
        detailUrl = UrlUtils.buildWebUrl(detailUrl, this, true);
        errorCheckPending = true;
        webView.loadUrl(detailUrl);
        if (webHelper != null) {
            // webHelper is also given the URL, and any non-empty order id it then reports becomes
            // resultOrderId.
            webHelper.loadSourceUrl(detailUrl, detailUrl);
            if (!TextUtils.isEmpty(webHelper.getOrderId())) {
                resultOrderId = webHelper.getOrderId();
            }
        }
    }

    private void initViews() {
        headerView = findViewById(R.id.order_detail_actionbar_header_rl);
        headerView.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        cancelOrderButton = findViewById(R.id.life_order_detail_cancle_order);
        drawbackOrderButton = findViewById(R.id.life_order_detail_drawback_order);
        webView = (WebView) findViewById(R.id.order_detail_webview);
        loading = (SylatoLoading) findViewById(R.id.life_order_detail_loading);
        progressBar = (LoadingProgressBar) findViewById(R.id.webview_progress_bar);
        // onProgressChanged reports 0 to 100, which matches this maximum.
        progressBar.setMax_progress(100L);
        errorView = (LifePayResultErrorView) findViewById(R.id.pay_result_error_view);
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        // The action-bar title is handed over so that showing or hiding the error view swaps its
        // text.
        errorView.setTitleView(titleView);
        errorView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does nothing while orderId is empty. Otherwise it loads the URL that
                // webHelper.addParamsToUrl builds from orderId.
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                if (webHelper != null) {
                    String addParamsToUrl = webHelper.addParamsToUrl(orderId, orderId);
                    webView.loadUrl(addParamsToUrl);
                }
            }
        });
        // The error view's back button goes to onClick, which calls back() and so also sets the
        // result data.
        errorView.setOnBackClickListener(this);
        loadingView = (GlobalLoadingView) findViewById(R.id.life_load_area);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * The extra keys here must match the ones initData reads.
     */
    public static Intent createIntent(Context context, String detailUrl, boolean cancelOrder, String cancelApiUrl) {
        Intent intent = new Intent(context, MineLifeOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("life_order_detail_url", detailUrl);
        bundle.putBoolean("life_order_is_cancle_order", cancelOrder);
        bundle.putString("life_order_api_url", cancelApiUrl);
        intent.putExtras(bundle);
        return intent;
    }

    private boolean handleCustomUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        UrlUtils.parseUrlParams(url);
        return false;
    }

    private void showMessageDialog(final String message) {
        if (webView != null) {
            // Posted to the WebView's queue so the dialog is built on the main thread. Nothing is
            // shown when webView is null.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
                    dialogFragment.setMessageCentered(true);
                    dialogFragment.setSingleButton(true);
                    dialogFragment.setMessage(message);
                    dialogFragment.setYesText(getString(R.string.mine_life_order_cancle_confirm_ok));
                    dialogFragment.setYesColor(getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
                    dialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
                }
            });
        }
    }

    private void back() {
        // The result data is set before finish so the caller receives it.
        setResultData();
        MineLifeOrderDetailActivity.this.finish();
    }

    private void initData() {
        detailUrl = getIntent().getStringExtra("life_order_detail_url");
        cancelOrder = getIntent().getBooleanExtra("life_order_is_cancle_order", false);
        apiUrl = getIntent().getStringExtra("life_order_api_url");
        // Without an API URL, neither action button is made visible here.
        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        if (cancelOrder) {
            cancelOrderButton.setVisibility(View.VISIBLE);
        } else {
            drawbackOrderButton.setVisibility(View.VISIBLE);
        }
    }

    public void setResultData() {
        if (webHelper != null) {
            // The launching intent is reused as the result intent with info_change and order_id
            // added. No result is set until initWebView has created webHelper.
            Intent intent = getIntent();
            if (webHelper.isInfoChanged()) {
                orderChanged = true;
            }
            if (TextUtils.isEmpty(resultOrderId)) {
                resultOrderId = webHelper.getOrderId();
            }
            intent.putExtra("info_change", orderChanged);
            intent.putExtra("order_id", resultOrderId);
            setResult(16, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Checked in order: after a successful cancel, leave with the result data; otherwise step
        // back in WebView history when possible; otherwise set the result data and close.
        if (orderCancelled) {
            orderCancelled = false;
            back();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResultData();
            super.onBackPressed();
        }
    }

    public void onCancleOrderClick(View view) {
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setMessageCentered(true);
        dialogFragment.setMessage(getString(R.string.mine_life_order_cancle_confirm));
        dialogFragment.setNoText(getString(R.string.mine_life_order_cancle_confirm_back));
        dialogFragment.setNoColor(getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
        dialogFragment.setYesText(getString(R.string.mine_life_order_cancle_confirm_text));
        dialogFragment.setYesColor(getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
        dialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {
            @Override
            public void onYesButtonClick(View v) {
                // After confirmation, the spinner shows and the cancel button hides until
                // onCancelOrderResult decides whether to restore it.
                loading.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);
                cancelOrderTask = new CancelOrderTask(MineLifeOrderDetailActivity.this);
                cancelOrderTask.execute(new String[]{apiUrl});
            }
        });
        dialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews finds the views that initWebView and initData use, and
        // refreshPage loads the detailUrl that initData reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_mine_order_detail_layout);
        initViews();
        initWebView();
        initData();
        refreshPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.cancelOrderTask != null) {
            // AsyncTask.cancel makes the task skip onPostExecute, so no result reaches this
            // destroyed activity.
            this.cancelOrderTask.cancel(true);
            this.cancelOrderTask = null;
        }
        if (webView != null) {
            if (contentLayout != null) {
                // Only when contentLayout was found is the WebView released, removed from the
                // layout and destroyed, in that order.
                WebViewHelper.releaseWebView(webView);
                contentLayout.removeView(webView);
                webView.destroy();
            }
        }
        if (loading != null) {
            loading.stopAnimation();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void onDrawBackOrderClick(View view) {
        // The API URL, passed through buildWebUrl, is loaded in the WebView itself, and the tapped
        // button is hidden whether or not apiUrl is set.
        if (!TextUtils.isEmpty(apiUrl)) {
            webView.loadUrl(UrlUtils.buildWebUrl(apiUrl, this, true));
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Each LoadingEvent received here dismisses the loading dialog.
     */
    public void onEventMainThread(LoadingEvent loadingEvent) {
        this.loadingDialog.dismiss();
    }

    /**
     * Performs the cancel request in doInBackground with apiUrl as its only argument, then hands
     * the result to onCancelOrderResult in onPostExecute on the main thread.
     */
    private static class CancelOrderTask extends AsyncTask<String, String, WebServiceResult> {
        MineLifeOrderDetailActivity activity;

        public CancelOrderTask(MineLifeOrderDetailActivity activity) {
            this.activity = new WeakReference<MineLifeOrderDetailActivity>(activity).get();
        }

        @Override
        protected WebServiceResult doInBackground(String... strings) {
            LifeOrderDataSource requester;
            String apiUrl = strings[0];
            WebServiceResult result = null;
            // With no activity, the task returns null, which onCancelOrderResult ignores.
            if (activity != null) {
                requester = new LifeOrderDataSource(activity);
                result = requester.fetchBasicResult(apiUrl);
            }
            return result;
        }

        @Override
        protected void onPostExecute(WebServiceResult webServiceResult) {
            if (activity != null) {
                activity.onCancelOrderResult(webServiceResult);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog still open is dismissed when the screen resumes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        back();
    }
}
