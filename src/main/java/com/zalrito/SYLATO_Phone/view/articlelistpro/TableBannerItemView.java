/*
 * Draws one article-list banner row, either as a centred bold title over a bottom divider or as a
 * loaded banner bitmap, choosing between them at draw time from the theme and the ad flag.
 * setBannerUri stores the URI and calls loadBanner, which builds a request runnable and runs it on
 * the next global layout pass. The runnable asks ImageLoaderHelper for the image into a
 * NonViewAware target. On success it keeps the bitmap and posts a colour event and an
 * ArticleBannerToBannerEvent on EventBus. On failure the view registers itself on the bus, so the
 * next success event from any banner makes onEventMainThread unregister it and call loadBanner
 * again.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.zalrito.future.R;

import app.config.SettingsStore2;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

/**
 * ReleasableResource hooks: destroy cancels the request and the bus registration, and applyTheme
 * recolours the paints.
 */
public class TableBannerItemView extends View implements ReleasableResource {
    private Paint dividerPaint;
    private int dividerColor;
    private int dividerColorNight;
    private int titleColorNight;
    private int titleColor;
    private TextPaint textPaint;
    private String bannerUri;
    private ImageAware bannerImageAware;
    private String text;
    /**
     * Null means no banner is loaded yet, so onDraw shows the text, and setBannerUri and
     * loadBanner take null as "needs loading".
     */
    private Drawable bannerDrawable;
    /**
     * The pending request. The layout listener sets it to null after running it, so the request
     * runs at most once per loadBanner call.
     */
    private Runnable loadRunnable;
    /**
     * Black overlay drawn over the banner in night mode. Its alpha is read from the brightness
     * setting once, here in initView.
     */
    private Drawable maskDrawable;
    /**
     * When true, the banner stays visible in night mode instead of falling back to text.
     */
    private boolean isAd;

    public TableBannerItemView(Context context) {
        super(context);
        this.initView();
    }

    public TableBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setTypeface(FontManager.getInstance(this.getContext()).getBoldTypeface());
        textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sylato_headbar_text_size));
        textPaint.setLetterSpacing(0.05f);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.sylato_divider_width));
        titleColor = this.getResources().getColor(R.color.article_item_title);
        titleColorNight = this.getResources().getColor(R.color.article_item_title_night);
        dividerColorNight = this.getResources().getColor(R.color.divider_color_night);
        dividerColor = this.getResources().getColor(R.color.divider_color);
        int currentAlpha = SettingsStore2.getInstance(getContext()).getBrightness();
        maskDrawable = new ColorDrawable(Color.argb(currentAlpha, 0, 0, 0));
        // This must come after the paints and the four colours are set, because applyTheme writes
        // those colours into the paints.
        this.applyTheme();
        // onDraw uses the left padding as the x position of the title.
        this.setPadding(ArticleListScreenAdapterConstant.articlelistTextPaddlrSize, 0, 0, 0);
    }

    public void setBannerUri(String imageUri) {
        // The same URI with a loaded drawable skips the reload. The same URI with no drawable yet,
        // for example after a failed load, loads again. TextUtils.equals also treats two nulls as
        // equal.
        if (TextUtils.equals(bannerUri, imageUri) && bannerDrawable != null) {
            return;
        }
        bannerUri = imageUri;
        // Clearing the drawable lets loadBanner's guard pass, and makes onDraw show the text until
        // the new bitmap arrives.
        bannerDrawable = null;
        loadBanner();
    }

    private void loadBanner() {
        // A null or empty URI does nothing, and so does a drawable that is already loaded.
        if (!TextUtils.isEmpty(bannerUri) && bannerDrawable == null) {
            if (bannerImageAware != null) {
                // Any earlier request is cancelled through the helper before a new one is built.
                ImageLoaderHelper.cancelAwareDisplay(bannerImageAware, this.getContext());
            }

            if (this.loadRunnable != null) {
                this.removeCallbacks(this.loadRunnable);
            }

            new StringBuilder("setBannerUri0 displayImage getMeasuredWidth(): ")
                    .append(getMeasuredWidth())
                    .append(" getMeasuredHeight(): ")
                    .append(this.getMeasuredHeight());
            this.loadRunnable = new Runnable() {
                @Override
                public void run() {
                    ImageSize targetSize = new ImageSize(-1, -2);
                    // A new target is made on each run, so the field always points at the latest
                    // request, which destroy and loadBanner cancel.
                    bannerImageAware = new NonViewAware(targetSize, ViewScaleType.FIT_INSIDE);
                    ImageLoaderHelper.displayToAware(bannerUri, bannerImageAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            new StringBuilder("setBannerUri2 displayImage getMeasuredWidth(): ")
                                    .append(getMeasuredWidth())
                                    .append(" getMeasuredHeight(): ")
                                    .append(getMeasuredHeight())
                                    .append(" loadedImage.width: ")
                                    .append(loadedImage.getWidth())
                                    .append(" loadedImage.height: ")
                                    .append(loadedImage.getHeight());
                            // Bitmaps that are one pixel or less in either dimension are ignored
                            // and the text stays. Requiring at least 2x2 also keeps getPixel(1, 1)
                            // inside the bitmap.
                            if (loadedImage.getWidth() > 1 && loadedImage.getHeight() > 1) {
                                bannerDrawable = new BitmapDrawable(getResources(), loadedImage);
                                // The bounds are taken from the view size at load time and are set
                                // nowhere else.
                                bannerDrawable.setBounds(0, 0, getWidth(), getHeight());
                                EventBus.getDefault().post(new ArticleBannerColorEvent(loadedImage.getPixel(1, 1)));
                                invalidate();
                                // Success is announced with this view's hashCode as the event
                                // payload. Views that registered after a failed load receive it
                                // and retry.
                                EventBus.getDefault().post(new ArticleBannerToBannerEvent(hashCode()));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // The guard is needed because registering the same subscriber twice is
                            // an error in EventBus.
                            if (!EventBus.getDefault().isRegistered(TableBannerItemView.this)) {
                                EventBus.getDefault().register(TableBannerItemView.this);
                            }
                        }
                    }, TableBannerItemView.this.getContext());
                }
            };
            // The image is requested once the view has been laid out
            final ViewTreeObserver observer = getViewTreeObserver();
            // Deferring to the layout pass means the request runs after the view has been measured
            // and laid out.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new StringBuilder("setBannerUri1.2 displayImage getMeasuredWidth(): ")
                            .append(getMeasuredWidth())
                            .append(" getMeasuredHeight(): ")
                            .append(getMeasuredHeight())
                            .append(" hasFocus: ")
                            .append(getParent() instanceof View && ((View) getParent()).hasFocus());
                    // The null check stops a second layout callback, or a callback after destroy
                    // has cleared the runnable, from sending another request.
                    if (loadRunnable != null) {
                        loadRunnable.run();
                        loadRunnable = null;
                    }

                    // A ViewTreeObserver can become dead once the view is attached, and removing a
                    // listener from a dead observer throws. In that case the listener is removed
                    // from the view's current observer instead.
                    ViewTreeObserver current = observer.isAlive() ? observer : getViewTreeObserver();
                    current.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void freeMemory() {

    }

    /**
     * Cancels the request, drops both drawables, removes the runnable and leaves the bus. With the
     * mask gone, onDraw's null check skips the night overlay.
     */
    @Override
    public void destroy() {
        freeMemory();

        if (bannerImageAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(bannerImageAware, this.getContext());
            bannerImageAware = null;
        }

        bannerDrawable = null;
        maskDrawable = null;

        if (loadRunnable != null) {
            removeCallbacks(loadRunnable);
            loadRunnable = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void applyTheme() {
        // Only the paint colours change and nothing is invalidated here, so the new theme shows at
        // the next redraw.
        if (AppThemeManager.currentTheme.isNightMode()) {
            dividerPaint.setColor(dividerColorNight);
            textPaint.setColor(titleColorNight);
        } else {
            dividerPaint.setColor(dividerColor);
            textPaint.setColor(titleColor);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from delivering retry events to a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // && binds tighter than ||. Text is drawn when no banner is loaded, or in night mode for a
        // non-ad row. For example, a loaded non-ad banner at night still shows the title.
        if (this.bannerDrawable == null || AppThemeManager.currentTheme.isNightMode() && !this.isAd) {
            if (!TextUtils.isEmpty(this.text)) {
                Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                // The baseline centres the text vertically, and ascent is negative. For example,
                // height 100, ascent -30 and descent 10 give a font height of 40, then (100 - 40)
                // / 2 = 30, then 30 + 30 = 60.
                float textPaddingTop = ((float) this.getHeight() - fontHeight) / 2.0F - fontMetrics.ascent;
                float textPaddingLeft = this.getPaddingLeft();
                canvas.drawText(this.text, textPaddingLeft, textPaddingTop, this.textPaint);
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
            }
        } else {
            bannerDrawable.draw(canvas);
            // Reaching this branch in night mode means the row is an ad, so only ad banners ever
            // get the dark mask.
            if (AppThemeManager.currentTheme.isNightMode() && maskDrawable != null) {
                maskDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
                maskDrawable.draw(canvas);
            }
        }

    }

    /**
     * Called on the main thread for each posted banner event while this view is registered, which
     * happens only after a failed load. The event's fields play no part in the decision.
     */
    public void onEventMainThread(ArticleBannerToBannerEvent event) {
        new StringBuilder("onEventMainThread ArticleBannerToBannerEvent mBannerDrawable == null: ")
                .append(bannerDrawable == null)
                .append(" getMeasuredHeight: ")
                .append(getMeasuredHeight())
                .append(" getMeasuredWidth: ")
                .append(getMeasuredWidth())
                .append(" publisherId: ")
                .append(event.publisherId)
                .append(" hasCode: ")
                .append(this.hashCode());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // This does nothing if the URI is empty or a banner has already been loaded.
        loadBanner();
    }

    /**
     * No invalidate happens here, so the text shows at the next draw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
}
