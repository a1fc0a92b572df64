/*
 * Plays a video by loading a web page into an embedded web view, with a shutter overlay drawn on
 * top. inflateAttachView inflates the shutter and web view into mAttachView. startPlayer or
 * onlyInitPlayer then load the URL chosen by getPlayUrl, show the shutter and schedule a task that
 * hides it. When a page first finishes without error, the web client creates a JsStatementQueue
 * and either plays or pauses through JavaScript, as set by which start call ran; later pausePlayer
 * and resumePlayer reuse that queue. The page reports its play state through JavaScript prompts,
 * which set mVideoPlayerStatus. releasePlayer detaches the views and drops the queue, web view and
 * shutter.
 */
package com.zalrito.SYLATO_Phone.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.HtmlTouchChromeClient;

import app.util.WebViewHelper;

import java.lang.ref.WeakReference;

public class PlayWebVideoView extends AbstractVideoAttacher implements PlayVideoShutterView.PlayWebShutterCallbacks {

    /**
     * Posted ten seconds after a load starts, and holds the player only weakly. It does nothing
     * once the player has been collected or its shutter cleared by releasePlayer, and it changes
     * the status only while the shutter is still visible.
     */
    private static final class HideShutterTask implements Runnable{

        private final WeakReference<PlayWebVideoView> playerRef;

        @Override
        public void run() {
            PlayWebVideoView player = playerRef.get();
            if(player == null){
                return;
            }

            PlayVideoShutterView shutterView = player.shutterView;
            if(shutterView == null){
                return;
            }

            if(shutterView.getVisibility() == View.VISIBLE) {
                shutterView.setShutterStatus(1);
            }
        }

        private HideShutterTask(PlayWebVideoView player) {
            this.playerRef = new WeakReference<>(player);
        }
    }
    private PlayWebView playWebView;
    private PlayVideoShutterView shutterView;

    /**
     * Stays null until the first error-free onPageFinished, so pausePlayer and resumePlayer do
     * nothing before the page has loaded once. releasePlayer sets it back to null.
     */
    private JsStatementQueue contentController;
    /**
     * Once set, nothing here clears it, so touches report onWebVideoInteraction at most once per
     * instance.
     */
    private boolean hasHandledTouch = false;
    private boolean isFullScreen = false;
    /**
     * Cleared by onPageStarted and set by onPageFinished, so touches during a load are not
     * reported.
     */
    private boolean isPageLoaded = false;
    /**
     * Set by onReceivedError. While it is set, onPageFinished skips the shutter and queue setup.
     * Only onReplay clears it.
     */
    private boolean hasPageError = false;

    /**
     * Read by the first successful onPageFinished: startPlayer sets it to true so the video plays,
     * and onlyInitPlayer sets it to false so the video is paused.
     */
    private boolean shouldResumeOnLoad = true;


    @Override
    public void onReplay() {
        hasPageError = false;
    }

    @Override
    protected void inflateAttachView() {
        inflateWebView();
    }


    private void initPlayShutterView() {
        if(mPlayVideoModel != null) {
            String imgUrl = mPlayVideoModel.coverUrl;
            if(!TextUtils.isEmpty(imgUrl)) {
                shutterView.setPreviewImage(imgUrl);
            }

            String webUrl = mPlayVideoModel.videoUrl;
            if(!TextUtils.isEmpty(webUrl)) {
                shutterView.setPreviewTimeDescribe(webUrl);
            }
        }

        shutterView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        shutterView.setPlayWebShutterCallbacks(this);
    }

    /**
     * Only when the attach view is a FrameLayout, adds a 200 by 100 pixel clickable view at the
     * bottom-right. Because it is added after the inflated layout, it sits above the web view, so
     * touches in that corner do not reach the page.
     */
    private void addCornerClickView() {
        if(mAttachView instanceof FrameLayout){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(200,100);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            View clickView = new View(mAttachContext);
            clickView.setClickable(true);
            // Swallows clicks on the bottom-right corner of the web player.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mAttachView.addView(clickView, layoutParams);
        }
    }

    /**
     * Every message dispatched through this handler, whatever its content, is handled normally and
     * then calls resumePlayer, provided the player is still reachable.
     */
    private static final class ResumeHandler extends Handler {
        private final WeakReference<PlayWebVideoView> playerRef;

        private ResumeHandler(PlayWebVideoView player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            PlayWebVideoView player = this.playerRef.get();
            if(player != null) {
                player.resumePlayer();
            }

        }
    }
    private ResumeHandler resumeHandler = new ResumeHandler(this);
    private HideShutterTask hideShutterTask = new HideShutterTask(this);

    /**
     * Pauses first, so the page stops before status 2048 is shown on the shutter.
     */
    @Override
    public void handleNetworkChange() {
        pausePlayer();
        if(shutterView != null) {
            shutterView.setShutterStatus(2048);
        }
    }

    @Override
    public void onShowWifiTips() {
        if(shutterView != null) {
            shutterView.setShutterStatus(2048);
            shutterView.setOnClickListener(new PlayVideoShutterView.ClickAction(65536, shutterView));
        }
    }

    /**
     * Returns the model's videoId when mode is 3 and its title otherwise, and null when there is
     * no model. For example, a model with mode 3 yields its videoId as the URL to load. Callers
     * treat a null or empty result as status 4 on the shutter.
     */
    private String getPlayUrl() {
        String title = null;
        if (mPlayVideoModel == null) {
        } else{
            if (mPlayVideoModel.mode == 3) {
                title = mPlayVideoModel.videoId;
            } else {
                title = mPlayVideoModel.title;
            }
        }

        return title;
    }

    /**
     * The layout is inflated with attachToRoot true, so both views become children of mAttachView
     * and findViewById on it finds them. mVideoPlayerStatus stays -1 until a prompt from the page
     * sets 1 or 2.
     */
    private void inflateWebView(){
        LayoutInflater.from(mAttachContext).inflate( R.layout.play_web_video_layout, mAttachView, true);

        shutterView = (PlayVideoShutterView)mAttachView.findViewById(R.id.play_video_shutter2);
        initPlayShutterView();

        playWebView = (PlayWebView)mAttachView.findViewById(R.id.play_video_webview);

        // Returns false so the web view still receives every touch. It reports only an ACTION_DOWN
        // that arrives after the page has loaded and while inner callbacks are set.
        playWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isPageLoaded) {
                        if(!hasHandledTouch) {
                            if(mInnerCallbacks != null){
                                mInnerCallbacks.onWebVideoInteraction();
                                hasHandledTouch = true;
                            }
                        }
                    }
                }

                return false;
            }
        });

        playWebView.setWebViewClient(webViewClient);
        playWebView.setWebChromeClient(chromeClient);
        mVideoPlayerStatus = -1;

        addCornerClickView();
    }

    /**
     * Shows status 8 now and schedules HideShutterTask for 10000 ms later. The task checks
     * visibility again when it runs.
     */
    private void showShutterThenHide() {
        if(mAttachView == null || shutterView == null) {
            return ;
        }
        shutterView.setShutterStatus(8);
        mAttachView.postDelayed(hideShutterTask, 10000);
    }

    /**
     * Same as startPlayer except that the first page load ends in pausePlayer instead of
     * resumePlayer.
     */
    @Override
    public void onlyInitPlayer() {
        if(shutterView == null || playWebView == null){
            return;
        }

        String playUrl = getPlayUrl();
        if((mPlayVideoModel  == null) || TextUtils.isEmpty(playUrl)) {
            shutterView.setShutterStatus(4);
            return;
        }

        shouldResumeOnLoad = false;
        showShutterThenHide();
        playWebView.loadUrl(playUrl);

    }

    @Override
    public void pausePlayer() {
        if(shutterView == null || playWebView == null){
            return;
        }

        // Does nothing until onPageFinished has created the queue. Clearing the queue first means
        // the pause statement does not run behind other statements still waiting.
        if(contentController == null){
            return;
        }
        String js = ArticleJsCommands.pauseVideo();
        contentController.clear().offerStatement(js).continueExecution();
        VideoPlayerUtils.pauseWebView(playWebView);
        VideoPlayerUtils.resumeWebView(playWebView);
    }

    /**
     * Removing the pending hide task stops it from touching the shutter later. The null checks
     * that open the other entry points then make them return early.
     */
    @Override
    public void releasePlayer() {
        if(mAttachView != null) {
            mAttachView.removeView(shutterView);
            mAttachView.removeView(playWebView);
            mAttachView.removeCallbacks(hideShutterTask);
        }

        if(contentController != null){
            contentController = null;
        }

        if(playWebView != null){
            WebViewHelper.releaseWebView(playWebView);
            playWebView = null;
        }

        if(shutterView != null){
            shutterView.setShutterStatus(1);
            shutterView.setPlayVideoInnerCallbacks(null);
            shutterView.setPlayWebShutterCallbacks(null);
            shutterView = null;
        }
    }

    /**
     * Resumes the web view before queueing the play statement, so the statement runs in a view
     * that is not paused.
     */
    @Override
    public void resumePlayer() {
        if(shutterView == null || playWebView == null){
            return;
        }

        if(contentController == null){
            return;
        }
        VideoPlayerUtils.resumeWebView(playWebView);

        String js = ArticleJsCommands.playVideo();
        contentController.clear().offerStatement(js).continueExecution();
    }

    /**
     * Sets shouldResumeOnLoad before loadUrl, because onPageFinished reads it once the page is
     * ready.
     */
    @Override
    public void startPlayer() {
        if(shutterView == null || playWebView == null){
            return;
        }

        String playUrl = getPlayUrl();
        if((mPlayVideoModel  == null) || TextUtils.isEmpty(playUrl)) {
            shutterView.setShutterStatus(4);
            return;
        }

        shouldResumeOnLoad = true;
        showShutterThenHide();
        playWebView.loadUrl(playUrl);
    }

    @Override
    public void startPlayerNoContinue() {
        startPlayer();
    }

    /**
     * Only pauses and does not seek, so resetPlayerToStart behaves the same way.
     */
    @Override
    public void resetPlayer() {
        pausePlayer();
    }

    @Override
    public void resetPlayerToStart() {
        resetPlayer();
    }

    @Override
    public PlayControllerView getControllerView() {
        return null;
    }

    @Override
    public int getPlayerStatus() {
        return mVideoPlayerStatus;
    }

    @Override
    public View getVideoPreviewImageView() {
        return null;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public boolean ismIsFullScreen() {
        return isFullScreen;
    }

    @Override
    public void onVolumeClicked(boolean isMute) {
    }

    /**
     * Only flips the flag and asks for a new layout; nothing in this method resizes or moves
     * views.
     */
    @Override
    public void toggleFullScreen() {
        if(mAttachView == null){
            return;
        }

        isFullScreen = !isFullScreen;

        mAttachView.requestLayout();
    }

    /**
     * Shows the page's full-screen element by adding it over mAttachView at match-parent size. It
     * also answers the page's prompts.
     */
    private WebChromeClient chromeClient = new HtmlTouchChromeClient() {
        WebChromeClient.CustomViewCallback customViewCallback;
        View customView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if ((view != null) && (mAttachView != null)) {
                customViewCallback = callback;
                customView = view;
                mAttachView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // The page reports its playing state through the prompt's default value.
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Any value other than exactly "true", null included, counts as ended. For example,
            // "false" sets status 2 and calls onWebVideoInteraction, while "true" sets status 1.
            // Confirming and returning true means no prompt dialog is shown.
            boolean isEnd = !"true".equals(defaultValue);
            if(isEnd){
                mVideoPlayerStatus = 2;
            }else{
                mVideoPlayerStatus = 1;
            }

            if(isEnd && (mInnerCallbacks != null)){
                mInnerCallbacks.onWebVideoInteraction();
            }
            result.confirm();
            return true;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Removes only a view that onShowCustomView actually stored, and then tells the web
            // view it is hidden.
            if ((customViewCallback != null) && (customView != null) && (mAttachView != null)) {
                mAttachView.removeView(customView);
                customViewCallback.onCustomViewHidden();
            }
        }

        // Ignores the requested orientation and delegates to the two-argument overload.
        @Override
        public void onShowCustomView(View paramView, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(paramView, callback);
        }

};

    private BaseWebViewClient webViewClient = new BaseWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // After an error the page may still finish, so this return keeps the error status 4 on
            // the shutter.
            if (hasPageError) {
                return;
            }

            shutterView.setShutterStatus(1);

            isPageLoaded = true;
            // Only the first successful load after creation or release builds the queue and
            // applies the play-or-pause choice. Later loads reuse the queue and leave playback as
            // it is.
            if(contentController == null){
                contentController = new JsStatementQueue(playWebView);
                if(shouldResumeOnLoad){
                    resumePlayer();
                }else{
                    pausePlayer();
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isPageLoaded = false;
        }

        // Marks the error only while the shutter exists, so after releasePlayer an error leaves
        // hasPageError unchanged.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(shutterView != null) {
                shutterView.setShutterStatus(4);
                hasPageError = true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String git) {
            return super.shouldOverrideUrlLoading(view, git);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    };
}
