/*
 * Builds list rows that show a web page over a placeholder image, reusing a row only while it
 * still has the H5 layout and is enabled. obtainView sizes the row from the screen width, loads
 * the first thumbnail, schedules the placeholder to hide, links touch handling to the nearest
 * over-scroll pager above the list, and then loads the page. releaseView frees the web view and
 * disables the row so obtainView will not reuse it. setResumed pauses the page, or resumes and
 * reloads it with the placeholder shown again.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserChromeClient;

import java.util.List;

import app.life.ContentWebViewClient;
import app.util.AppUtils;
import app.util.WebViewHelper;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;
import webupload.UploadWebPresenter;

/**
 * Builds and manages list rows that host a web view. Each row keeps its own pending hide runnable
 * in a tag.
 */
public class H5ItemViewHelper {

    /**
     * Walks up from the given view itself, returning the first CanOverScrollViewPager found, or
     * null once a parent is not a View.
     */
    private ViewParent findScrollParent(View view) {
        if (view instanceof CanOverScrollViewPager) {
            return (ViewParent) view;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return findScrollParent((View) parent);
        }
        return null;
    }

    View obtainView(@NonNull Context context, View convertView, ViewGroup parent, ArticleModel modelObj) {
        // A null, foreign or released row is replaced by a fresh inflation; released rows are
        // disabled, so they fail this check.
        if (convertView == null || !isH5Layout(convertView) || !convertView.isEnabled()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_h5_item_layout, parent, false);
        }
        final ImageView image = (ImageView) convertView.findViewById(R.id.hot_h5_image);
        SpecialInfoModel specialInfoModel = modelObj.getSpecial_info();
        final SylatoWebView webView = (SylatoWebView) convertView.findViewById(R.id.hot_webview);
        webView.setVisibility(View.VISIBLE);
        String path = context.getFilesDir().getPath();
        WebViewHelper.setupWebView(context, webView, path);
        // The context must be a BoxViewActivity; any other context throws ClassCastException here.
        BoxViewActivity activity = (BoxViewActivity) context;
        UploadWebPresenter uploadPresenter = activity.getShareHelper();
        WebBrowserChromeClient webChromeClient = new WebBrowserChromeClient(activity, uploadPresenter);
        webView.setWebChromeClient(webChromeClient);
        WebViewClient mWebViewClient = new ContentWebViewClient(context);
        webView.setWebViewClient(mWebViewClient);

        //设置webView的比例
        float proportion = specialInfoModel.getWebProportion();
        int[] screenSize = AppUtils.getScreenSize(context);
        // The height is the first screen-size value divided by the proportion: 1080 px with a
        // proportion of 1.5 gives 720 px.
        convertView.getLayoutParams().height = (int) (screenSize[0] / proportion);
        //加载图片
        List<ArticleMediaModel> mTopImages = modelObj.getThumbnail_medias();
        // Only the first thumbnail is used; with none, the placeholder is hidden at once.
        if (mTopImages != null && !mTopImages.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).
                    load(mTopImages.get(0).getUrl())).centerCrop().
                    into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // 延时隐藏占位图
        long webViewWaitTime = specialInfoModel.getWebWaitingTime();
        long base = 2500L;
        // The placeholder stays for at least 2500 ms: a wait time of 1000 gives 2500, and one of
        // 4000 gives 4000.
        postHide(convertView, image, Math.max(webViewWaitTime, base));

        // Found from the list's parent, so the touch handler below can stop that pager from
        // intercepting touches while a finger is on the web page.
        final ViewParent parent1 = findScrollParent(parent);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (parent1 == null) {
                    return false;
                }
                // Every action except ACTION_UP, ACTION_CANCEL included, keeps interception
                // disallowed; returning false still lets the web view handle the event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        parent1.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        parent1.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Loading starts only after the clients and the touch handler are set, so they apply to
        // this load.
        webView.loadUrl(specialInfoModel.getUrl());
        return convertView;
    }


    public void releaseView(View releaseView) {
        SylatoWebView webView = (SylatoWebView) releaseView.findViewById(R.id.hot_webview);
        // A row without the web view is left untouched and stays reusable.
        if (webView != null) {
            WebViewHelper.releaseWebView(webView);
            ((ViewGroup) releaseView).removeAllViews();
            releaseView.setEnabled(false);
        }
    }

    void setResumed(boolean isResumed, View view) {
        final SylatoWebView mWebview = (SylatoWebView) view.findViewById(R.id.hot_webview);
        final ImageView adsImage = (ImageView) view.findViewById(R.id.hot_h5_image);
        // Assumes the row has both views. On resume the page reloads and the placeholder shows
        // again for a fixed 2500 ms, replacing any pending hide.
        if (isResumed) {
            mWebview.onResume();
            mWebview.reload();
            adsImage.setVisibility(View.VISIBLE);
            postHide(view, adsImage, 2500);
        } else {
            mWebview.onPause();
        }
    }

    /**
     * Hides the image after delayMs, first cancelling the row's previous hide so a stale runnable
     * cannot hide the new placeholder early.
     */
    private void postHide(View row, final ImageView image, long delayMs) {
        Object previousHide = row.getTag(R.id.hot_h5_image);
        if (previousHide instanceof Runnable) {
            row.removeCallbacks((Runnable) previousHide);
        }
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                image.setVisibility(View.GONE);
            }
        };
        row.setTag(R.id.hot_h5_image, hideRunnable);
        row.postDelayed(hideRunnable, delayMs);
    }

    boolean isH5Layout(View view) {
        return view instanceof ConstraintLayout && view.getId() == R.id.layout_hot_h5;
    }
}
