/*
 * A toolbar for an in-app web page: it holds back, title, more, ad and share controls, plus an
 * optional divider and load progress bar added later in code. The constructor only inflates the
 * layout. bindViews must run before any method that touches the child views, and
 * initDividerAndProgress must run before setProgress or setDisplayMode. setDisplayMode then
 * switches between the full toolbar, a compact mini-app bar and a hidden state. Clicks go through
 * onClick to the WebBrowseActions listener, a custom more handler or the more popup, the
 * recommend-item opener, or a share menu fragment. The shared immersive flag picks the immersion
 * drawables and turns off tinting and the divider.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareBaiduStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylato.support.imerssive.StatusBarUtil;

import java.math.BigDecimal;

import ads.ContentOpener;
import app.analytics.StatsManager;
import app.event.ArticleEntry;
import app.executor.AppSettings;
import app.image.ImageLoadHelper;
import app.image.ThemeManager;
import app.util.BitmapUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;
import ui.LayoutParamsUtil;

/**
 * Also serves as the popup's item click listener, so the more popup can ask this view to close the
 * window it lives in.
 */
public class WebTitleView extends RelativeLayout implements View.OnClickListener, WebViewMoreView.PopupItemClickListener {

    /**
     * Item opened when the ad icon is tapped; stays null until setJumpModel is called.
     */
    private RecommendItemModel jumpModel;
    private ImageView adIcon;
    private View bottomLine;
    private TextView titleText;
    private ImageView backButton;
    private ImageView moreButton;
    private RelativeLayout progressContainer;
    /**
     * Popup currently or most recently shown by showMorePopup; showMorePopup uses it to tell
     * whether the next more tap should open or close the popup.
     */
    private AnchoredPopupWindow moreWindow;
    private View progressShowing, progressAlreadyShow;
    private View dividerView;
    /**
     * Receives back taps and is handed to the more popup, so the popup's actions reach the same
     * browser actions.
     */
    private WebBrowseActions listener;
    private ShareMenuView.OnMenuClickListener shareMenuClickListener;
    /**
     * When set, it takes over the more tap and the built-in popup is not shown.
     */
    private android.view.View.OnClickListener moreClickListener;
    private WebView webView;
    /**
     * Set only by setImmersive and never cleared here; the icon setters, the theme, the share icon
     * choice and divider visibility all read it.
     */
    private boolean immersive;
    private ImageView shareButton;
    /**
     * Supplies the type and id logged when the share menu opens; set when the share button becomes
     * visible and cleared when it is hidden.
     */
    private BrowserShareBaiduStatModel shareStatModel;
    private View miniAppLayout;
    private View miniAppMoreButton;
    private View miniAppCloseButton;
    /**
     * Read by applyTheme, setProgress and setMoreVisibility, so it must be updated before those
     * run.
     */
    private DisplayMode displayMode = DisplayMode.DEFAULT;


    /**
     * Only inflates webview_title into this view; the child fields stay null until bindViews looks
     * them up.
     */
    public WebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.webview_title, this);
        titleText = null;
        backButton = null;
        moreButton = null;
        adIcon = null;
        progressContainer = null;
        progressShowing = null;
        progressAlreadyShow = null;
        dividerView = null;
        listener = null;
        webView = null;
        immersive = false;
        displayMode = DisplayMode.DEFAULT;
    }

    /**
     * 图片下载
     *
     * @param imgUrl 图片地址
     */
    private void loadShareIcon(String imgUrl, final boolean forceTint, final int tintColor) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageLoaderHelper.loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setShareImage(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, forceTint, tintColor);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {   //图片下载完成
                //只使用尺寸有效且未被回收的图片
                if (loadedImage.getWidth() * loadedImage.getHeight() > 0 && !loadedImage.isRecycled()) {
                    setShareBitmap(loadedImage, forceTint, tintColor);
                } else {
                    setShareImage(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, forceTint, tintColor);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setShareImage(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, forceTint, tintColor);
            }
        }, getContext());
    }


    /**
     * @param displayMode webview title 的状态
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        switch (displayMode){
            // Hides every standard control, shows the mini-app layout and shrinks the bar to the
            // mini-app toolbar height.
            case MINI_APP:
                titleText.setVisibility(GONE);
                backButton.setVisibility(GONE);
                moreButton.setVisibility(GONE);
                adIcon.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                bottomLine.setVisibility(GONE);
                progressContainer.setVisibility(GONE);
                miniAppLayout.setVisibility(VISIBLE);
                if(dividerView!=null){
                    dividerView.setVisibility(GONE);
                }
                LayoutParamsUtil.updateLayoutParams(this, params -> {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.browser_min_app_toolbar_height);
                    return params;
                });
                applyTheme();
                this.setVisibility(VISIBLE);
                break;
            // Restores every standard control and the normal bar height. The progress container is
            // shown here even when nothing is loading; the next setProgress call sets it to its
            // real state.
            case DEFAULT:
                titleText.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
                moreButton.setVisibility(VISIBLE);
                adIcon.setVisibility(VISIBLE);
                shareButton.setVisibility(VISIBLE);
                bottomLine.setVisibility(VISIBLE);
                progressContainer.setVisibility(VISIBLE);
                miniAppLayout.setVisibility(GONE);
                if(dividerView!=null){
                    dividerView.setVisibility(VISIBLE);
                }
                LayoutParamsUtil.updateLayoutParams(this, params -> {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.articlelist_bar_h);
                    return params;
                });
                applyTheme();
                this.setVisibility(VISIBLE);
                break;
            // Only the toolbar itself is hidden; child visibilities and height keep their previous
            // values, ready for a later switch back.
            case HIDDEN:
                this.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPopupDismiss(boolean dismiss) {
        if (moreWindow != null) {
            if (dismiss) moreWindow.dismiss();
        }
    }

    /**
     * "top" places the 2px divider and the 4px progress bar at the toolbar's bottom edge; any
     * other value, including null (equals is called on the literal), places them at the top edge.
     */
    public void initDividerAndProgress(String position) {
        dividerView = new View(getContext());
        dividerView.setBackgroundResource(R.color.webview_title_divider);
        RelativeLayout.LayoutParams dividerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                2);
        if ("top".equals(position)) {
            dividerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            dividerViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        this.addView(dividerView, dividerViewParams);

        // The progress layout is inflated with no parent, so the RelativeLayout params built below
        // decide its size and placement.
        progressContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.webview_progress_bar, null);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                4);
        if ("top".equals(position)) {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        this.addView(progressContainer, progressParams);
        progressShowing = progressContainer
                .findViewById(R.id.webview_progress_showing);
        progressAlreadyShow = progressContainer
                .findViewById(R.id.webview_progress_already_show);

        // Blue-theme mode colors the filled part of the progress bar with the blue theme color;
        // otherwise it uses AppThemeManager's light progress color.
        if(AppSettings.isBlueThemeEnabled(getContext())){
            progressShowing.setBackgroundColor(this.getResources().getColor(
                    R.color.theme_blue_color));
        }else{
            progressShowing.setBackgroundColor(getResources().getColor(AppThemeManager.progressBarLightColor));
        }
        // Starts hidden; setProgress shows it once loading progress arrives below 100.
        progressContainer.setVisibility(GONE);
    }


    /**
     * Looks up every child control, routes each click to onClick, then applies the theme. It must
     * precede setDisplayMode, applyTheme and setMoreVisibility, which dereference these fields
     * without null checks.
     */
    public void bindViews() {
        titleText = (TextView) findViewById(R.id.webview_title_text);
        backButton = (ImageView) findViewById(R.id.webview_title_back);
        moreButton = (ImageView) findViewById(R.id.webview_title_more);
        adIcon = (ImageView) findViewById(R.id.webview_title_ad);
        shareButton = (ImageView) findViewById(R.id.webview_share);
        bottomLine = findViewById(R.id.webview_title_bottom_line);
        miniAppLayout = findViewById(R.id.webview_miniapp_ll);
        miniAppMoreButton = findViewById(R.id.webview_miniapp_more);
        miniAppCloseButton = findViewById(R.id.webview_miniapp_close);
        miniAppMoreButton.setOnClickListener(this);
        miniAppCloseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        adIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        applyTheme();
    }

    /**
     * 显示广告图标
     *
     * @param adIconUrl 图标链接地址
     */
    public void showAdIcon(String adIconUrl, final boolean forceTint, final int tintColor) {
        if (this.adIcon == null) {
            return;
        }
        final boolean useTint = ThemeManager.getInstance(getContext()).isThemeActive() && forceTint;
        if (TextUtils.isEmpty(adIconUrl)) {
            this.adIcon.setVisibility(View.GONE);
            return;
        }
        DisplayImageOptions adImageOptions = ImageOptions.createCircleBuilder().build();
        ImageLoaderHelper.displayImageWithListener(adIconUrl.trim(),
                this.adIcon, adImageOptions, this.getContext(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        WebTitleView.this.adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        WebTitleView.this.adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        if (useTint) {
                            // Recolors the loaded bitmap's opaque pixels with the RGB parts of
                            // tintColor.
                            loadedImage = BitmapUtils.tintOpaquePixels(
                                    loadedImage, Color.red(tintColor),
                                    Color.green(tintColor),
                                    Color.blue(tintColor));
                            WebTitleView.this.adIcon
                                    .setImageBitmap(loadedImage);
                        } else {
                            WebTitleView.this.adIcon
                                    .setImageBitmap(loadedImage);
                        }
                        WebTitleView.this.adIcon.setVisibility(View.VISIBLE);
                        setMoreVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == backButton||v==miniAppCloseButton) {
            handleBack();
        } else if (v == moreButton||v==miniAppMoreButton) {
            handleMoreClick();
        } else if (this.adIcon == v) {
            openRecommendItem();
        } else if (v == shareButton) {
            showShareMenu();
        }
    }

    private void handleBack() {
        if (listener != null) {
            listener.onBack();
        }

    }

    /**
     * The custom handler always receives the standard more button as its view, even when the tap
     * came from the mini-app more button.
     */
    private void handleMoreClick() {
        if (moreClickListener != null) {
            moreClickListener.onClick(moreButton);
        } else {
            showMorePopup();
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareMenu() {
        if (getContext() instanceof FragmentActivity) {
            recordShareStat();
            ArticleEntry.EntrySource source = ArticleEntry.EntrySource.fromWebActivity;
            CommonShareMenuFragment commonShareMenuFragment = CommonShareMenuFragment.newInstance(source.name());
            commonShareMenuFragment.setOnMenuClickListener(shareMenuClickListener);
            commonShareMenuFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), source.name());
        }
    }

    /**
     * Types are lowercased before matching, so "SUPER_TOPIC_EVENT" logs ShareEvent with the model
     * id. Types not listed, and a null model or empty type, log nothing.
     */
    private void recordShareStat() {
        if (shareStatModel == null || TextUtils.isEmpty(shareStatModel.getType())) {
            return;
        }
        switch (shareStatModel.getType().toLowerCase()) {
            case "super_topic_event":
                StatsManager.getInstance().logEvent(getContext(), "ShareEvent", shareStatModel.getId());
                break;
            case "super_topic_topic":
                StatsManager.getInstance().logEvent(getContext(), "ShareTopic", shareStatModel.getId());
                break;
            default:
                break;
        }
    }


    /**
     * With a tint, ImageLoadHelper builds a colored placeholder bitmap from the drawable; without
     * one, the resource is set directly. Horizontal padding is reset on every call.
     */
    private void setShareImage(@DrawableRes int imgResId, boolean hasTint, @ColorInt int tintColor) {
        if (shareButton == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.sylato_headerbar_new_padding);
        shareButton.setPadding(padding, 0, padding, 0);
        if (hasTint) {
            Bitmap bitmap = ImageLoadHelper.createPlaceholder(getContext(), tintColor, imgResId);
            shareButton.setImageBitmap(bitmap);
        } else {
            shareButton.setImageResource(imgResId);
        }
    }

    /**
     * A null bitmap sets the padding to 0; updateShareState relies on this to clear the share icon
     * when sharing is hidden.
     */
    private void setShareBitmap(Bitmap bitmap, boolean hasTint, @ColorInt int tintColor) {
        if (shareButton == null) {
            return;
        }
        int padding = bitmap != null
                ? getResources().getDimensionPixelSize(R.dimen.sylato_headerbar_new_padding)
                : 0;
        shareButton.setPadding(padding, 0, padding, 0);
        if (hasTint) {
            Bitmap newBitmap = BitmapUtils.tintOpaquePixels(bitmap, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
            shareButton.setImageBitmap(newBitmap);
        } else {
            shareButton.setImageBitmap(bitmap);
        }

    }


    /**
     * The filled bar's width is the screen width, not the view width, split into 100 steps kept to
     * three decimals. For example, 1080px gives 10.800 per step, so progress 45 gives 486px;
     * 1440px gives 14.400, so progress 33 gives 475.2, truncated to 475.
     */
    public void setProgress(int newProgress) {
        if (progressContainer == null) return;

        new StringBuilder().append("onProgressChanged==progress ").append(newProgress);
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        BigDecimal b1 = new BigDecimal(outMetrics.widthPixels);
        b1 = b1.divide(new BigDecimal(100), 3, BigDecimal.ROUND_HALF_DOWN);
        double per = b1.doubleValue();
        int width = (int) (per * newProgress);
        new StringBuilder().append("onProgressChanged==width ").append(width);
        // New params replace the bar's params each time; the height follows the container, which
        // initDividerAndProgress sets to 4px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                progressContainer.getLayoutParams().height);
        progressShowing.setLayoutParams(lp);
        // Reaching 100 hides both the bar and the divider, whatever the mode.
        if (newProgress == 100) {
            progressContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            // Below 100 the bar shows only in DEFAULT mode, and the divider needs DEFAULT mode and
            // a non-immersive toolbar.
            boolean isDefault = displayMode == DisplayMode.DEFAULT;
            progressContainer.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            boolean showDivider = !immersive && isDefault;
            dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 更新分享按钮状态
     *
     * @param visibility View.VISIBLE:可见
     *                   View.GONE:隐藏
     * @param shareUrl   分享的图片url
     * @param bigShare   超大分享图标
     * @param useTint    是否对图标着色
     * @param tintColor  图标颜色
     */
    public void updateShareState(int visibility, String shareUrl, String bigShare, boolean useTint, @ColorInt int tintColor, BrowserShareBaiduStatModel statModel) {
        switch (visibility) {
            case View.VISIBLE: {
                setMoreVisibility(View.GONE);
                shareStatModel = statModel;
                // An immersive toolbar never tints its share icon, even when the caller asks for a
                // tint and a theme is active.
                final boolean hasTint = ThemeManager.getInstance(getContext()).isThemeActive() && useTint && !immersive;
                // The large share image is used only when the toolbar is immersive and one is
                // given; otherwise shareUrl is used, and if that is empty too the built-in
                // drawable is shown.
                String loadUrl = (!TextUtils.isEmpty(bigShare) && immersive) ? bigShare : shareUrl;
                if (TextUtils.isEmpty(loadUrl)) {
                    setShareImage(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, hasTint, tintColor);
                } else {
                    loadShareIcon(loadUrl, hasTint, tintColor);
                }
                break;
            }
            case View.GONE: {
                // Clearing the bitmap removes the share icon and its padding; the more button
                // comes back in its place.
                setShareBitmap(null, false, Color.WHITE);
                setMoreVisibility(View.VISIBLE);
                shareStatModel = null;
                break;
            }
            default:
                break;
        }
    }

    /**
     * In immersive mode the passed bitmap is ignored and the immersion back icon is shown.
     */
    public void setBackButton(Bitmap imgResId) {
        if (this.backButton == null) {
            return;
        }

        if (immersive) {
            this.backButton.setImageResource(R.drawable.ic_toolbar_back_immersion);
        } else {
            this.backButton.setImageBitmap(imgResId);
        }
    }

    public void setDividerColor(int dividerColor) {
        if (this.dividerView != null) {
            this.dividerView.setBackgroundColor(dividerColor);
        }
    }

    /**
     * In immersive mode the passed bitmap is ignored and the immersion settings icon is shown.
     */
    public void setMoreButton(Bitmap moreBitmap) {
        if (this.moreButton == null) {
            return;
        }
        if (immersive) {
            this.moreButton.setImageResource(R.drawable.ic_toolbar_setting_immersion);
        } else {
            this.moreButton.setImageBitmap(moreBitmap);
        }
    }

    /**
     * Does nothing in MINI_APP mode, so the share and ad icon callbacks cannot bring back a more
     * button that setDisplayMode hid.
     */
    public void setMoreVisibility(int visibility) {
        if(displayMode == DisplayMode.MINI_APP) {
            return;
        }
        moreButton.setVisibility(visibility);
    }

    public void setTextColor(int textColor) {
        if (this.titleText != null) {
            this.titleText.setTextColor(textColor);
        }
    }

    /**
     * Acts as a toggle: if the popup is showing, it is closed, the reference is dropped and the
     * newly built more view is discarded; otherwise a new popup is anchored to this toolbar. The
     * context is cast to Activity, so the toolbar must live in an Activity.
     */
    public void showMorePopup() {
        int topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        WebViewMoreView moreView = (WebViewMoreView) LayoutInflater.from(getContext()).inflate(
                R.layout.webview_more_new, null);
        if (webView != null) {
            moreView.setWebview(webView);
        }
        moreView.setListener(listener);
        moreView.setPopupWindowItemClickListener(this);
        moreView.initViews();
        if (moreWindow != null && moreWindow.isShowing()) {
            try {
                moreWindow.dismiss();
            } catch (Exception exception) {
            }
            moreWindow = null;
        } else {
            // Focusable, outside-touchable and a background drawable together let a tap outside
            // the popup close it.
            moreWindow = new AnchoredPopupWindow(getContext(), this, moreView);
            moreWindow.setFocusable(true);
            moreWindow.setBackgroundDrawable(new BitmapDrawable());
            moreWindow.setOutsideTouchable(true);
            if (!((Activity) getContext()).isFinishing()) {
                // An immersive toolbar draws under the status bar, so the popup is shifted up by
                // the status bar height.
                if (!immersive)
                    moreWindow.showAtAnchor(this);
                else
                    moreWindow.showAtAnchorWithOffset(this, 0, -topMargin);
            }
        }

    }

    /**
     * A null titleText, meaning bindViews has not run yet, makes this a no-op.
     */
    public void setTitleText(String loadingText) {
        if (titleText != null) {
            new StringBuilder().append("showTitleText  loadingText = ").append(loadingText);
            titleText.setText(loadingText);
        }

    }


    /*
     * 应用主题
     */
    public void applyTheme() {
        int bgColor = displayMode == DisplayMode.MINI_APP ? Color.TRANSPARENT : BoxStyleAttrs.colorToolbarBackground;
        this.setBackgroundColor(bgColor);
        titleText.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
        if(!immersive){
            backButton.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
            moreButton.setImageResource(BoxStyleAttrs.drawableToolbarSetting);
        }
    }


    /**
     * Looks the views up again by id instead of using the bound fields, so it can run before
     * bindViews. The title and bottom line become INVISIBLE and keep their space. A later
     * setDisplayMode(DEFAULT) or applyTheme restores the title, bottom line or toolbar background,
     * so call order matters.
     */
    public void setImmersive() {
        immersive = true;
        ImageView backButton = (ImageView) this.findViewById(R.id.webview_title_back);
        ImageView moreButton = (ImageView) this.findViewById(R.id.webview_title_more);
        View bottomLine = this.findViewById(R.id.webview_title_bottom_line);
        backButton.setImageResource(R.drawable.ic_toolbar_back_immersion);
        moreButton.setImageResource(R.drawable.ic_toolbar_setting_immersion);
        bottomLine.setVisibility(INVISIBLE);
        TextView textView = (TextView) this.findViewById(R.id.webview_title_text);
        textView.setVisibility(INVISIBLE);
        if (this.progressContainer != null) {
            // Changes the progress bar's existing params in place, adding the parent-top rule.
            // This only affects a bar that initDividerAndProgress already created.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (this.dividerView != null) {
            dividerView.setVisibility(GONE);
        }
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    private void openRecommendItem() {
        // Opens the item given through setJumpModel, passing null for the third argument.
        ContentOpener.openItem(jumpModel, getContext(), null);
    }

    public WebBrowseActions getListener() {
        return listener;
    }

    public void setJumpModel(RecommendItemModel jumpModel) {
        this.jumpModel = jumpModel;
    }

    public void setListener(WebBrowseActions listener) {
        this.listener = listener;
    }

    public void setShareMenuClickListener(ShareMenuView.OnMenuClickListener menuShareClickListener) {
        this.shareMenuClickListener = menuShareClickListener;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * A non-null listener replaces the built-in more popup in handleMoreClick.
     */
    public void setmMoreClick(OnClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Each mode has a string label; DEFAULT's label is the empty string.
     */
    enum DisplayMode {
        DEFAULT(""),
        HIDDEN("hidden"),
        MINI_APP("minapp");
        public final String label;

        DisplayMode(String label) {
            this.label = label;
        }

        /**
         * Matches labels exactly and case-sensitively: "hidden" gives HIDDEN and "minapp" gives
         * MINI_APP. Any other value, including null, falls back to DEFAULT.
         */
        public static DisplayMode fromLabel(String label) {
            for (DisplayMode value : DisplayMode.values()) {
                if (value.label.equals(label)) return value;
            }
            return DisplayMode.DEFAULT;
        }

    }
}
