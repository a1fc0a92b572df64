/*
 * Shows a list item in which a preview image, an optional tap-to-load mask, a progress bar and a
 * full-screen icon cover a web view, and loads a VR page into that web view when autoplay and
 * network rules allow. bindItem stores the item's URLs and either starts loading or shows the
 * covered state. If only a zip URL is known, a download task starts and the view waits on EventBus
 * for a KeyValuePair whose key matches that zip URL, then loads the page named by its value. When
 * a page finishes, ItemWebClient sets webLoaded and, after timeoutMillis, hides the covering
 * views; from then on touches keep ancestor ViewPagers and SwipeRefreshLayouts from taking the
 * gesture. Window focus changes, recycle and clearWebState return the item to its covered state.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressHelper;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;
import app.event.KeyValuePair;
import app.executor.AppSettings;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.ImageUrlSelector;
import app.util.NetworkUtils;
import app.util.ViewUtils;
import app.util.WebViewHelper;

public class TableWebItemView extends FrameLayout implements ReleasableResource {
    private static final String DEFAULT_TAG_POSITION = BoxPromoteItemView.TagPosition.RIGHT_TOP.value;

    private String vrWebUrl;
    private String vrZipUrl;
    private SylatoWebView webView;
    private String itemUrl;
    private String tagText;
    private int itemBackgroundColor;
    /**
     * Timeout from bindItem, as whole seconds in text. parseTimeout turns it into timeoutMillis,
     * the delay before the cover hides. When it is empty, no progress bar is started.
     */
    private String timeoutSeconds;

    private TableFocusItemView focusView;
    private ImageView maskImageView;
    private ImageView fullScreenImageView;
    private TableShapeView shapeView;
    private SYLATOProgressBar progressBar;
    //其他参数
    private int timeoutMillis = 100;//超时时间(毫秒)

    /**
     * True only after a real page (not about:blank, with no error) finished loading. It blocks
     * repeated loads in loadWebItem and reloadVR, and it gates the touch handling in
     * dispatchTouchEvent.
     */
    private final AtomicBoolean webLoaded = new AtomicBoolean(false);
    /**
     * Set when the user taps the mask to load. While it is true, refreshItem keeps the mask
     * hidden, and a load error shows a network toast. recycle, reloadWeb and onReceivedError clear
     * it.
     */
    private boolean clickLoadPending = false;
    /**
     * Only allowParentTouch advances this counter; dispatchTouchEvent zeroes it before and after
     * each walk, so every event starts at 0.
     */
    private int parentWalkDepth = 0;//父view向上查找处理事件的深度(内部使用)
    private final static int maxParentWalkDepth = 7;//向上查找父view最大深度(内部使用)
    /**
     * setPlaceholderUrl sets this flag and bindItem clears it. While it is set, recycle,
     * refreshItem, reloadVR and the parent-touch handling do nothing.
     */
    private boolean released = false;//当前实例是否禁止使用的标志
    /**
     * The autoplay wish for the current item. It counts only while canAutoPlayEnable is true;
     * otherwise onWindowFocusChanged treats every item as autoplaying.
     */
    private boolean canAutoPlay = false;

    /**
     * Pending task that hides the covering views after a page finishes. It is kept so that
     * cancelReloadTask can remove it before it runs.
     */
    private Runnable reloadRunnable;

    private ItemWebClient webClient;
    private boolean canAutoPlayEnable = true;
    private LoadingProgressHelper progressAnimator;

    public TableWebItemView(Context context) {
        super(context);
        this.initViews();
    }

    public TableWebItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * Puts a bound item back into its covered state. The tap-to-load flag is dropped first so that
     * refreshItem may show the mask again; placeholder items are left as they are.
     */
    public void recycle() {
        if (this.released) {
            return;
        }
        this.clickLoadPending = false;
        this.resetAll();
    }

    @Override
    public void destroy() {
        // freeMemory already blanks the web view. After that the web view is detached and
        // released, so later loads find webView null and loadVRWeb returns false.
        this.freeMemory();
        if (this.webView != null) {
            this.removeView(this.webView);
            WebViewHelper.releaseWebView(this.webView);
            this.webView = null;
        }

        // Drops any pending zip-download subscription so that no later event reaches the destroyed
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.shapeView != null) {
            this.shapeView.clearUrl();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // do hacking: disallow ViewPager touch when scroll this child view
        if (this.released || !this.webLoaded.get()) {
            // Before a page has loaded, or while the item is released, parents may still
            // intercept, so list and pager scrolling work over the cover image.
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // On down and move, this view's children and each ViewPager or SwipeRefreshLayout
                // above it are told to leave the gesture to the web content.
                requestDisallowInterceptTouchEvent(true);
                this.parentWalkDepth = 0;
                disallowParentTouch(this.getParent());
                this.parentWalkDepth = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel undo this, so the pager can swipe and pull-to-refresh works again
                // between gestures.
                requestDisallowInterceptTouchEvent(false);
                this.parentWalkDepth = 0;
                allowParentTouch(this.getParent());
                this.parentWalkDepth = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void stopProgress() {
        if (this.progressBar != null) {
            this.progressBar.refreshPaints();
        }
    }

    @Override
    public void freeMemory() {
        // Blanks and hides the web view and cancels the hide task and progress, then releases the
        // preview and shape images. Unlike destroy, it keeps the web view attached.
        this.clearWebState();
        if (this.focusView != null) {
            this.focusView.freeMemory();
        }
        if (this.shapeView != null) {
            this.shapeView.releaseImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because of this, a zip download that completes while the view is off the window is
        // ignored; the next loadWebItem registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives a finished zip download: key is the zip URL and value is the page URL. Events with
     * an empty value, or for another item's zip, are ignored and the subscription stays. A match
     * stores the page URL, unsubscribes and loads the page unforced, which still needs a file URL
     * or Wi-Fi.
     */
    public void onEventMainThread(final KeyValuePair downloadHtmlAdEvent) {
        new StringBuilder().append(getClass().getSimpleName()).append(" downloadHtmlAdEvent.mHtmlAdDownloadUrl: ").append(downloadHtmlAdEvent.key).append(" mVRZipUrl: ").append(this.vrZipUrl);
        if (TextUtils.isEmpty(this.vrZipUrl) || TextUtils.isEmpty(downloadHtmlAdEvent.value)) {
            return;
        }
        if (TextUtils.equals(this.vrZipUrl, downloadHtmlAdEvent.key)) {
            this.vrWebUrl = downloadHtmlAdEvent.value;
            //注销广播事件
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            this.loadVRWeb(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        new StringBuilder().append(getClass().getSimpleName()).append(" onWindowFocusChanged hasWindowFocus: ").append(hasWindowFocus).append(" AutoPlay: ").append(!this.canAutoPlayEnable || this.canAutoPlay);
        int[] location = new int[2];
        getLocationInWindow(location);
        new StringBuilder().append("onWindowFocusChanged location[0]: ").append(location[0]).append(" location[1]: ").append(location[1]).append(" getWidth(): ").append(getWidth());

        // 仅当视图左边缘位于窗口内时才重新加载
        boolean isUserAutoPlay = !this.canAutoPlayEnable || this.canAutoPlay;
        // isUserAutoPlay is true when autoplay gating is off or this item autoplays. With a width
        // of 300, a left edge at x = 0 or 120 reloads, while x = -10 or 300 resets the item to its
        // covered state, as does losing focus.
        if (hasWindowFocus && location[0] >= 0 && location[0] < getWidth() && isUserAutoPlay) {
            this.reloadWeb();
        } else {
            this.resetAll();
        }
    }

    public void setAdState(boolean adState) {
        if (shapeView != null) {
            shapeView.setAdState(adState);
        }
    }

    public void setOpenFullScreenVRClickListener(OnClickListener listener) {
        if (this.fullScreenImageView != null) {
            this.fullScreenImageView.setOnClickListener(listener);
        }
    }

    public void setTagPosition(String position) {
        if (this.shapeView != null) {
            this.shapeView.setTagPosition(position);
        }
    }

    public void setPlaceholderUrl(String placeHolderImageUrl) {
        // Turns the item into a static image. Setting released makes refreshItem, recycle,
        // reloadVR and the touch handling skip it until bindItem runs again, and the web view is
        // blanked and hidden.
        this.released = true;
        itemUrl = placeHolderImageUrl;
        if (focusView != null) {
            focusView.setItemBackgroundColor(itemBackgroundColor);
            this.focusView.setPatchUrls(this.itemUrl, null, null);
            this.focusView.setVisibility(VISIBLE);
        }
        this.maskImageView.setVisibility(GONE);
        this.shapeView.setNeedShape(false);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(GONE);
        }
        this.clearWebState();
        this.fullScreenImageView.setVisibility(View.GONE);
    }

    public void setShapeBackground(String imageUrl, int itemType, int imageCount){
        if (this.shapeView!=null){
            this.shapeView.setShapeImage(imageUrl,itemType,imageCount);
        }
    }

    public void setItemBackgroundColor(int backgroundColor){
        this.itemBackgroundColor = backgroundColor;
    }

    /**
     * Stores a new item's data and clears released. With autoplay, it tries to load at once and
     * asks for the mask only when no load started. Without autoplay, the mask may show. If
     * webLoaded is still set, loadWebItem returns false and the mask request follows.
     */
    public void bindItem(String vrUrl, String vrZipUrl, String previewImageUrl, String tagName, boolean isAutoPlay, String timeout) {
        this.released = false;

        this.vrWebUrl = vrUrl;
        this.vrZipUrl = vrZipUrl;
        this.itemUrl = previewImageUrl;

        this.tagText = tagName;
        this.timeoutSeconds = timeout;

        this.canAutoPlay = isAutoPlay;

        if (isAutoPlay) {
            boolean loadRes = this.loadWebItem(false);
            this.refreshItem(!loadRes);
        } else {
            this.refreshItem(true);
        }
    }

    public void clearShape() {
        if (this.shapeView != null) {
            this.shapeView.invalidateLayout();
        }
    }

    public boolean getCanAutoPlay() {
        return this.canAutoPlay;
    }

    public void setCanAutoPlay(boolean canAutoPlay) {
        this.canAutoPlay = canAutoPlay;
    }

    public void setCanAutoPlayEnable(boolean canAutoPlayEnable) {
        this.canAutoPlayEnable = canAutoPlayEnable;
    }

    /**
     * Reports whether a load was started. The web view is shown and given the shared client; then
     * a known page URL loads directly, or else the zip is downloaded. forced comes from a tap on
     * the mask and bypasses the Wi-Fi rule; without it, a zip-only item off Wi-Fi returns false
     * before registering.
     */
    private boolean loadWebItem(boolean forced) {
        if (this.webLoaded.get()) {
            return false;
        }
        new StringBuilder().append("TableWebItemView loadWebItem is run forced: ").append(forced);
        boolean loadVrResult = false;
        if (this.webView != null) {
            //展示mWebView
            this.webView.setVisibility(VISIBLE);
            // The client is created once and reused. Its listener opens normal links with the
            // context cast to Activity, so this view needs an Activity context.
            if (this.webClient == null) {
                this.webClient = new ItemWebClient();
                this.webClient.setClickListener(new ArticleContentClickListener() {
                    @Override
                    public void onClickAdHrefEvent(ADOpenModel adOpenModel) {
                        ArticleContentDispatcher.dispatchAdOpen(adOpenModel, getContext(), webView);
                    }

                    @Override
                    public void onClickImageEvent(int imageId) {

                    }

                    @Override
                    public void onClickMiniImageEvent(int imageId) {

                    }

                    @Override
                    public void onClickNormalHrefEvent(String href) {
                        ArticleContentDispatcher.openUrl(href, (Activity) (getContext()));
                    }
                });
            }
            this.webView.setWebViewClient(this.webClient);
            // WebView.resumeTimers is process-wide, so this also restarts the timers of any other
            // web view.
            this.webView.resumeTimers();
        }
        if (!TextUtils.isEmpty(this.vrWebUrl)) {
            loadVrResult = loadVRWeb(forced);
        } else if (!TextUtils.isEmpty(this.vrZipUrl)) {
            if (!NetworkUtils.isWifiConnected(getContext()) && !forced) {//非wifi不加载
                return loadVrResult;
            }
            //注册Vr模块EventBus事件
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // true here means only that the download has started; the page loads later in
            // onEventMainThread.
            loadVrResult = true;
            AdZipDownloadTask.startVrTask(this.vrZipUrl, getContext());
        }
        return loadVrResult;
    }

    private boolean loadVRWeb(boolean forced) {
        new StringBuilder().append("TableWebItemView loadVRWeb").append(" ViewCompat.isAttachedToWindow(this): ").append(ViewCompat.isAttachedToWindow(this)).append(" mVRWebUrl: ").append(this.vrWebUrl).append(" mVRWebView == null : ").append(this.webView == null);
        // Loads only when there is a page URL and a web view, and then only if the page is a local
        // file, the load is forced or Wi-Fi is up. An unforced load never fetches a remote page
        // over mobile data.
        if (!TextUtils.isEmpty(this.vrWebUrl) && this.webView != null && (AdHtmlFileUtils.isFileUrl(this.vrWebUrl) || forced || NetworkUtils.isWifiConnected(getContext()))) {
            this.webView.loadUrl(this.vrWebUrl);
            return true;
        }
        return false;
    }

    /**
     * Redraws the covering layer. The preview image is shown, and the mask appears only if the
     * caller asks for it, no tap-load is pending and shouldShowMask agrees. Progress starts only
     * when no mask was requested and a network is up. Example: a started autoplay load passes
     * false, so the mask hides and progress starts.
     */
    private void refreshItem(boolean shouldShowMask) {
        if(this.released){
            return;
        }
        if (this.focusView != null) {
            this.focusView.setItemBackgroundColor(itemBackgroundColor);
            this.focusView.setPatchUrls(this.itemUrl, null, null);
            this.focusView.setVisibility(VISIBLE);
        }

        if(!clickLoadPending&&shouldShowMask&&shouldShowMask()){
            this.maskImageView.setVisibility(VISIBLE);
            this.shapeView.setNeedShape(true);
        } else {
            this.maskImageView.setVisibility(GONE);
            this.shapeView.setNeedShape(false);
        }
        if (!shouldShowMask && NetworkUtils.isNetworkConnected(getContext())) {
            this.startProgressLoading(false);
        } else {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(GONE);
            }
        }

        // The full-screen icon depends only on the tag text, not on the URLs.
        if (TextUtils.isEmpty(this.tagText)) {
            this.fullScreenImageView.setVisibility(GONE);
        } else {
            this.fullScreenImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Converts seconds to milliseconds, so "5" gives 5000. Text that is not an integer leaves the
     * previous value, which clearWebState resets to 100.
     */
    private void parseTimeout() {
        //解析超时时间
        if (!TextUtils.isEmpty(this.timeoutSeconds)) {
            try {
                this.timeoutMillis = Integer.valueOf(this.timeoutSeconds) * 1000;
            } catch (Exception e) {
            }
        }
        // "0" parses to 0 ms; it is replaced by 100 so the hide delay is never zero.
        if (this.timeoutMillis == 0) {//保证时间存在
            this.timeoutMillis = 100;
        }
    }

    /**
     * needShowFocusView forces the preview image to load again; the mask tap passes true and
     * refreshItem passes false.
     */
    private void startProgressLoading(boolean needShowFocusView) {

        if (this.focusView != null && needShowFocusView) {
            this.focusView.setItemBackgroundColor(itemBackgroundColor);
            this.focusView.setBackgroundUriForce(this.itemUrl);
            this.focusView.setVisibility(VISIBLE);
        }

        if (this.maskImageView != null) {
            this.maskImageView.setVisibility(GONE);
        }

        // The bar and its slow animation start only when a timeout was supplied, and the bar
        // restarts from 0 each time.
        if (this.progressBar != null && !TextUtils.isEmpty(this.timeoutSeconds)) {

            //解析超时时间
            parseTimeout();
            //展示progressBar
            this.progressBar.setVisibility(VISIBLE);
            this.progressBar.setPercent(0);

            // The helper is created lazily and dropped by clearWebState, so each loading cycle
            // after a reset gets a fresh one with a 3000 ms duration.
            if (progressAnimator == null) {
                progressAnimator = new LoadingProgressHelper(this.progressBar);
                progressAnimator.configure(getContext().getApplicationContext());
                progressAnimator.setDuration(3000);
                progressAnimator.setListener(new LoadingProgressHelper.ProgressListener() {
                });
            }

            progressAnimator.startSlowProgress();
        }
    }

    /**
     * Full reset: blanks the web view, cancels a pending hide task and redraws the covered state,
     * with the mask if settings call for it.
     */
    private void resetAll() {
        this.clearWebState();
        this.cancelReloadTask();
        refreshItem(true);
    }

    private void cancelReloadTask() {
        if (this.reloadRunnable != null) {
            this.removeCallbacks(this.reloadRunnable);
            this.reloadRunnable = null;
        }
    }

    /**
     * Leaves the web view empty and hidden: loading stops, about:blank replaces the page and the
     * client is detached. reloadPage clears the client's error flag, and webLoaded, the progress
     * bar, the helper and the timeout are all reset.
     */
    private void clearWebState() {
        if (this.webView != null) {
            this.webView.clearFormData();
            this.webView.clearSslPreferences();
            //清除历史URL
            this.webView.clearHistory();
            this.webView.clearMatches();
            this.webView.stopLoading();
            this.webView.loadUrl("about:blank");
            this.webView.setWebViewClient(null);
            this.webView.setVisibility(GONE);
        }
        if (this.webClient != null) {
            this.webClient.reloadPage();
        }
        this.webLoaded.set(false);
        this.cancelReloadTask();
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        timeoutMillis = 100;
    }

    /**
     * Runs once the delay after a finished page has passed. It hides the preview image (dropping
     * its bitmap), the mask with its shape and the progress bar, leaving the web view that
     * loadWebItem made visible.
     */
    private void hideViews() {
        if (this.focusView != null) {
            this.focusView.setImageBitmap(null);
            this.focusView.setVisibility(GONE);
        }
        if (this.maskImageView != null) {
            this.maskImageView.setVisibility(GONE);
            this.shapeView.setNeedShape(false);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(GONE);
        }
    }

    /**
     * Inflates the item layout into this frame and looks up its parts; the casts assume the layout
     * provides these ids with these types.
     */
    private void initViews() {
        inflate(this.getContext(), R.layout.article_list_web_itemlayout, this);
        this.webView = (SylatoWebView) findViewById(R.id.item_web_view);
        this.focusView = (TableFocusItemView) this.findViewById(R.id.item_image_view);
        this.focusView.setIsSupportProvinceTrafficIcon(false);
        this.maskImageView = (ImageView) findViewById(R.id.item_image_mask);
        // With a network, the tap shows the preview and progress, forces a load past the Wi-Fi
        // rule, and marks the tap so that refreshes keep the mask hidden and errors raise a toast.
        // Without a network, it only shows a toast.
        maskImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    startProgressLoading(true);
                    loadWebItem(true);
                    clickLoadPending = true;
                } else {
                    DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getContext());
                }
            }
        });
        this.shapeView = (TableShapeView) this.findViewById(R.id.item_shape_view);
        shapeView.setNeedShape(false);
        this.progressBar = (SYLATOProgressBar) this.findViewById(R.id.item_progressbar);
        progressBar.setProgressCycleHeight(DensityUtils.dpToPx(getContext(), 20));
        progressBar.setIsShallowProgress(true);
        this.initWebView();

        this.fullScreenImageView = (ImageView) findViewById(R.id.item_open_fullscreen_iv);

        this.clickLoadPending = false;
    }

    /**
     * Turns off scroll bars, fading edges and overscroll, then applies the shared settings with
     * the app's files directory as the base path. reloadWeb repeats this before each reload.
     */
    private void initWebView(){
        if(webView==null){
            return;
        }
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(false);
        ViewUtils.disableOverScroll(webView);
        WebViewHelper.setupWebView(getContext(),this.webView, getContext().getFilesDir().getPath());
    }

    /**
     * The mask is wanted in reduced-image mode, or when off Wi-Fi while the setting forbids
     * loading over mobile data.
     */
    private boolean shouldShowMask() {
        return ImageUrlSelector.getInstance(getContext()).shouldLoadMinUrl() || (!NetworkUtils.isWifiConnected(getContext()) && !AppSettings.isMobileNetworkLoadAllowed(getContext()));
    }

    /**
     * Walks up the parents until one is null, asking each ViewPager not to intercept and disabling
     * each SwipeRefreshLayout.
     */
    private void disallowParentTouch(ViewParent parent) {
        if (parent == null || this.parentWalkDepth > maxParentWalkDepth) {
            return;
        }

        if (parent instanceof ViewPager) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setEnabled(false);
        }
        this.disallowParentTouch(parent.getParent());
    }

    /**
     * Reverses disallowParentTouch and raises the depth counter at each level. Starting from 0, it
     * visits at most eight ancestors (depths 0 to 7) before stopping.
     */
    private void allowParentTouch(ViewParent parent) {
        if (parent == null || this.parentWalkDepth > maxParentWalkDepth) {
            return;
        }

        if (parent instanceof ViewPager) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setEnabled(true);
        }
        this.parentWalkDepth++;
        this.allowParentTouch(parent.getParent());
    }

    /**
     * Reload used when the item regains focus. It clears a pending tap and reapplies the web view
     * settings. Then it either shows the mask when settings call for it, or tries an unforced load
     * and shows the mask only if nothing started.
     */
    private void reloadWeb() {
        if (this.webView == null) {
            return;
        }
        this.clickLoadPending = false;
        initWebView();
        if (this.shouldShowMask()) {
            this.refreshItem(true);
        } else {
            boolean result = loadWebItem(false);
            this.refreshItem(!result);
        }
    }

    /**
     * Skipped for a placeholder or when a page is already showing, so repeated calls do not
     * restart a loaded page.
     */
    public void reloadVR() {
        new StringBuilder().append(" TableWebItemView reloadVR").append(" hasLoadedVR: ").append(this.webLoaded.get());

        if (this.released || webLoaded.get()) {
            return;
        }

        this.reloadWeb();
    }

    /**
     * Decides when the item counts as loaded. isWebError lasts from an error until the next
     * about:blank start or reloadPage, so a failed page that still finishes is not marked as
     * loaded.
     */
    private final class ItemWebClient extends ArticleContentWebViewClient {
        private boolean isWebError = false;

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            new StringBuilder().append("TableWebItemView onPageStarted").append(" isWebCompleteLoaded").append(" isWebError: ").append(isWebError).append(" url: ").append(url).append(" mVRWebView getContentHeight: ").append(TableWebItemView.this.webView.getContentHeight());
            if (TextUtils.equals("about:blank", url)) {
                isWebError = false;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String appUrl) {
            super.onPageFinished(webView, appUrl);
            // Only a real page that finishes without error counts. Any earlier hide task is
            // replaced, the cover hides after timeoutMillis, and webLoaded is set at once, so
            // touches reach the page even before the cover hides.
            if (!isWebError && !TextUtils.equals(appUrl, "about:blank")) {
                if (reloadRunnable != null) {
                    removeCallbacks(reloadRunnable);
                }
                reloadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideViews();
                    }
                };
                postDelayed(reloadRunnable, timeoutMillis);
                //标记已经加载过VR
                webLoaded.set(true);
            }
            new StringBuilder().append("TableWebItemView onWebviewPageFinished").append(" isWebCompleteLoaded").append(" isWebError: ").append(isWebError).append(" url: ").append(appUrl).append(" mVRWebView getContentHeight: ").append(TableWebItemView.this.webView.getContentHeight());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On an error, the page is replaced with about:blank and the covered state returns.
            // The tap flag is cleared before refreshItem so the mask can show, and only a user tap
            // raises the network toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
            isWebError = true;
            if (webView != null) {
                webView.loadUrl("about:blank");
                boolean wasClickLoad = clickLoadPending;
                clickLoadPending = false;
                refreshItem(true);
                if (wasClickLoad) {
                    DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getContext());
                }
            }
            new StringBuilder().append("TableWebItemView onReceivedError").append(" errorCode: ").append(errorCode).append(" description: ").append(description);
        }

        /**
         * Clears the error flag before the base class's onPageReady; clearWebState calls this.
         */
        public void reloadPage() {
            isWebError = false;
            this.onPageReady();
        }
    }
}
