/*
 * A FrameLayout cell for the subscribed-box grid that shows a title, an optional short subtitle
 * tip, an icon or a flock icon, a top flag image, and draws a cover bitmap and divider lines over
 * its children. Its child views are looked up in onFinishInflate, so the methods that touch them
 * need the layout to be inflated first. showBlockTips requests a square image of imgWidth pixels
 * through ImageLoaderHelper. The listener copies the result into the adapter's bitmap cache under
 * pk, and draw reads it back from there. This means setAdpter and setPk must be called before a
 * cover can be loaded or drawn.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.ImageOptions;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imageutil.ImageLoaderHelper;

import java.nio.ByteBuffer;

public class BoxCellView extends FrameLayout {

    protected Context context = null;
    private BoxLoadGifImageView iconImageView = null;
    private ImageView topFlagImageView = null;
    private SylatoTextView titleView = null;
    public SylatoTextView subtitleView = null;
    /**
     * Index and count are only stored here and handed back through their getters.
     */
    private int index;
    private BoxSubscribedAdapter adpter;
    private int count;
    /**
     * Key for this cell's entry in the adapter's bitmap cache; null until setPk is called.
     */
    private String pk = null;

    /**
     * Side length in pixels used for the image request and the icon height; 0 lets the icon wrap
     * its content.
     */
    private int imgWidth ;
    /**
     * URL of the latest cover request. The listener compares results against it, and resetSubTitle
     * sets it to null so draw stops painting the cover.
     */
    private String imageUrl = "";

    private boolean showDivider = true;
    private boolean showRightDivider = true;

    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RoundedImageView flockIconView;

    /**
     * Set by getFlockIconView and cleared by getIconImageView; in night mode applyTheme shows
     * mongoliaIconView only while it is true.
     */
    private boolean flockIconShown = false;

    private ImageView mongoliaIconView;
    /**
     * The URL check drops a finished load whose URL has since been replaced by a newer request;
     * postInvalidate makes draw pick up the new cache entry.
     */
    private ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled() && TextUtils.equals(imageUrl, BoxCellView.this.imageUrl)) {
                BoxCellView.this.setCover_img(bitmap);
                BoxCellView.this.postInvalidate();
            }
        }
    };
    View.OnClickListener onClickListener = null;

    /**
     * 右上角标签
     * BoxCellView
     *
     * @param context
     * @param attrs
     */
    public BoxCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoxCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BoxSubscribedAdapter getAdpter() {
        return adpter;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public String getPk() {
        return pk;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Only the divider paint is set up here, with a stroke width taken from the sylato_block_line
     * dimension.
     */
    private void init(Context context) {
        this.context = context;
        this.dividerPaint.setColor(context.getResources().getColor(R.color.sylato_list_divider_color));
        this.dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.dividerPaint.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.sylato_block_line));
    }

    /**
     * The cast expects FrameLayout params on the title; if none are set, match-parent params are
     * created before the margin is applied.
     */
    private void setTitleBottomMargin(int marginBottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.titleView.getLayoutParams();
        if (layoutParams == null) {
            //如果layoutParamms为null的话，重新new一个
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.bottomMargin = marginBottom;
        this.titleView.setLayoutParams(layoutParams);
    }

    public void clearImages() {
        if (this.topFlagImageView != null) {
            this.topFlagImageView.setImageDrawable(null);
        }
        if (this.iconImageView != null) {
            this.iconImageView.clearGif();
        }
    }

    /**
     * INVISIBLE keeps the subtitle's space in the layout. Clearing imageUrl hides the cover in
     * draw even if the cache still holds a bitmap for pk.
     */
    public void resetSubTitle() {
        this.subtitleView.setVisibility(View.INVISIBLE);
        this.subtitleView.setText("");
        setTitleBottomMargin(getResources().getDimensionPixelSize(R.dimen.box_item_margin_bottom));
        this.imageUrl = null;
    }

    public void hideIconImageView() {
        if (this.iconImageView != null) {
            this.iconImageView.setVisibility(View.GONE);
        }
    }

    public void hideFlockIconView() {
        if (this.flockIconView != null) {
            this.flockIconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // The parent draws its children first so the cover and the dividers are painted on top of
        // them.
        super.draw(canvas);

        // The cover is pinned to the top-right corner: in a 300 px wide cell, a 60 px bitmap is
        // drawn at x = 240, y = 0.
        if (!TextUtils.isEmpty(imageUrl) && adpter != null) {
            Bitmap bitmap = adpter.getBitmapCache().get(pk);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), 0, this.coverPaint);
            }
        }

        /**下划线*/
        if (this.showDivider) {
            // The bottom line is drawn whenever showDivider is set; the right edge line also needs
            // showRightDivider.
            int width = getWidth();
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width, 0);
            canvas.drawLine(0, height, width, height, dividerPaint);
            if (this.showRightDivider) {
                canvas.drawLine(width, 0, width, height, dividerPaint);
            }
        }
    }

    /**
     * Divider colour changes take effect on the next draw; the mongolia icon is shown only in
     * night mode with the flock icon active.
     */
    public void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            this.setBackgroundResource(R.drawable.sylato_item_selector_night);
            this.dividerPaint.setColor(getResources().getColor(R.color.sylato_list_divider_color_night));
            this.mongoliaIconView.setVisibility(flockIconShown ? View.VISIBLE : GONE);
        } else {
            this.titleView.setTextColor(getResources().getColor(R.color.box_cell_view_title_color));
            this.setBackgroundResource(R.drawable.sylato_item_transparent_selector);
            this.dividerPaint.setColor(getResources().getColor(R.color.sylato_list_divider_color));
            this.mongoliaIconView.setVisibility(GONE);
        }
    }

    /**
     * 显示提示图标及其标题
     *
     * @param imgUrl
     * @param tipsTitle
     */
    public void showBlockTips(String imgUrl, String tipsTitle) {
        // If both arguments are empty, nothing changes, including any subtitle already shown.
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(tipsTitle)) {
            return;
        }
        new StringBuilder().append("showBlockMsgTips-> ").append(imgUrl).append(" | ").append(tipsTitle);
        if (!TextUtils.isEmpty(imgUrl)) {
            // For the same URL, the image is requested again only when the cache has no bitmap for
            // pk, and the view is not reset before loading.
            if (imgUrl.equals(this.imageUrl)) {
                if (adpter != null && adpter.getBitmapCache().get(pk) == null) {
                    ImageLoaderHelper.loadImageWithSize(imgUrl, new ImageSize(imgWidth, imgWidth),
                            ImageOptions.createCircleBuilder()
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .resetViewBeforeLoading(false)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888).build(), getContext(), imageLoadingListener);
                }
            } else {
                // The URL is recorded before the request so the listener accepts its result.
                this.imageUrl = imgUrl;
                ImageLoaderHelper.loadImageWithSize(imgUrl, new ImageSize(imgWidth, imgWidth),
                        ImageOptions.createCircleBuilder()
                                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                .bitmapConfig(Bitmap.Config.ARGB_8888).build(), getContext(), imageLoadingListener);
            }
        }
        if (!TextUtils.isEmpty(tipsTitle)) {
            String tips = tipsTitle;
            // Tips of eight or more characters are cut to the first eight, so a 10-character tip
            // keeps 8 and a 7-character tip stays whole.
            if (tips.length() >= 8) {
                tips = tips.substring(0, 8);
            }
            setSubTitle(tips);
            // The title's bottom margin is switched to the tips value to make room for the visible
            // subtitle.
            setTitleBottomMargin(getResources().getDimensionPixelSize(R.dimen.box_item_show_tips_title_margin_bottom));
            this.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calling this getter marks the flock icon as the one in use.
     */
    public RoundedImageView getFlockIconView() {
        flockIconShown = true;
        return flockIconView;
    }

    /**
     * Calling this getter marks the regular icon as the one in use.
     */
    public BoxLoadGifImageView getIconImageView() {
        flockIconShown = false;
        return iconImageView;
    }

    /**
     * Negative widths are ignored. Otherwise the icon spans the full width with height imgWidth,
     * or wraps its content when imgWidth is 0, and both the flock and mongolia icons are hidden.
     */
    public void applyImageSize(int imgWidth) {
        if (imgWidth < 0) {
            return;
        }
        this.imgWidth = imgWidth;
        if (this.flockIconView != null) {
            this.flockIconView.setVisibility(GONE);
        }
        if (this.iconImageView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imgWidth == 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : imgWidth);
            this.iconImageView.setLayoutParams(layoutParams);
        }
        this.mongoliaIconView.setVisibility(GONE);
        requestLayout();
    }

    public void updateFlockIconSize() {
        if (imgWidth > 0 && flockIconView != null) {
            // The flock icon is a third of imgWidth, so 180 gives 60 × 60; mongoliaIconView is
            // given the very same LayoutParams object, so the two share one size.
            int innerWidth = imgWidth / 3;
            if (iconImageView != null) {
                iconImageView.setVisibility(View.GONE);
            }
            flockIconView.getLayoutParams().height = innerWidth;
            flockIconView.getLayoutParams().width = innerWidth;
            mongoliaIconView.setLayoutParams(flockIconView.getLayoutParams());
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout; every method that uses these fields depends
        // on them being found here.
        iconImageView = (BoxLoadGifImageView) findViewById(R.id.box_cell_icon);
        flockIconView = (RoundedImageView) findViewById(R.id.box_flock_icon);
        topFlagImageView = (ImageView) findViewById(R.id.box_cell_icon_select);
        titleView = (SylatoTextView) findViewById(R.id.box_cell_title);
        subtitleView = (SylatoTextView) findViewById(R.id.box_cell_subtitle);
        mongoliaIconView = (ImageView) findViewById(R.id.box_cell_icon_mongolia);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        isClickable();
        return flag;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    public void setAdpter(BoxSubscribedAdapter adpter) {
        this.adpter = adpter;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCover_img(Bitmap image) {
        if (this.adpter == null) {
            return;
        }
        // The pixels are copied into a new ARGB_8888 bitmap at 4 bytes each, so 60 × 60 needs
        // 14,400 bytes. The requests ask for ARGB_8888, which makes the sizes line up.
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer datas = ByteBuffer.allocate(width * height * 4);//each pixel derives four byte。R,G,B,Apla
        image.copyPixelsToBuffer(datas);
        Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsToBuffer advances the buffer position, so it must be rewound before the bytes
        // are read back.
        datas.position(0);
        temp.copyPixelsFromBuffer(datas);
        // The copy is stored under pk. Without an adapter the loaded bitmap is discarded.
        adpter.getBitmapCache().put(pk, temp);
    }

    public void setDefaultImage(Drawable db) {
        iconImageView.setImageDrawable(db);
    }

    public void setIconImage(int imageId) {
        this.iconImageView.setImageResource(imageId);
    }

    public void setIconImageScaleType(ImageView.ScaleType scaleType) {
        this.iconImageView.setScaleType(scaleType);
    }

    public void setImageBitmap(Bitmap image) {
        // FIT_XY is forced, so the bitmap is stretched to the icon bounds whatever scale type was
        // set before.
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageView.setImageBitmap(image);
    }

    public void setImgWidth(int w) {
        // The icon size is reset first, then the flock icon size is derived from the new width. A
        // repeated value does nothing.
        if (this.imgWidth != w) {
            this.imgWidth = w;
            applyImageSize(imgWidth);

            updateFlockIconSize();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsShowDivider(boolean flag) {
        this.showDivider = flag;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    public void setShowRightDivider(boolean flag) {
        this.showRightDivider = flag;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subtitleView.setText(subTitle);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(int titleResid) {
        titleView.setText(titleResid);
    }

    public void setTopFlagImageViewDrawable(Bitmap flagBitmap) {
        // A null bitmap both hides the flag and clears its image.
        if (flagBitmap == null) {
            this.topFlagImageView.setVisibility(View.GONE);
            this.topFlagImageView.setImageBitmap(null);
        } else {
            this.topFlagImageView.setVisibility(View.VISIBLE);
            this.topFlagImageView.setImageBitmap(flagBitmap);
        }
    }
}
