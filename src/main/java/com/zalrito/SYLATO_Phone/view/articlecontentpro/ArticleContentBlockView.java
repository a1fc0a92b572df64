/*
 * Lays out a content block's header, with its title, icon, slogan, subscribe toggle and optional
 * banner, and opens the block or a recommended item when these are tapped. initViews inflates the
 * layout into this view and caches the child views and the screen size. Callers then fill the
 * views through the public setters. setSubscribeButton stores the block and wires the toggle,
 * which switches the block on or off through BlockManager. Icon images are reshaped by a bitmap
 * pre-processor and decoded with a sample size capped by the cached screen size. onDraw adds a
 * thin divider to the left of the subscribe button.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageDecoderListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import ads.ActionRouter;
import ads.BitmapTools;
import ads.ContentOpener;
import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import app.event.CheckedState;
import app.executor.AppSettings;
import app.login.LoginRemindHelper;
import app.util.AppUtils;
import app.util.DensityUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class ArticleContentBlockView extends LinearLayout{
    private RelativeLayout authorLayout;
    private TextView titleView;
    private TextView blockTitleView;
    private TextView sloganView;
    private ImageView iconView;
    private ImageView subscribeView;
    private ImageView bannerView;
    /**
     * Built lazily by buildDisplayOptions and then reused for every later icon.
     */
    private DisplayImageOptions displayOptions;
    private ShortVideoPausable shortVideoPauseCallback;
    /**
     * Screen size in pixels, read once in initViews; the decoder uses it to skip downsampling for
     * images that already fit on screen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by setSubscribeButton; toggleSubscribe reads it, and it can only run through the
     * listener that the same call installs.
     */
    private BlockInfoModel blockInfo;
    /**
     * Target opened by a banner tap; it stays null until setBlockBanner receives a banner with an
     * icon URL.
     */
    private RecommendItemModel recommendItem;

    public ArticleContentBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    @TargetApi(11)
    public ArticleContentBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * A tap before any banner has been set does nothing, because the item is still null.
     */
    private void jumpToRecommendItem() {
        if (recommendItem == null) return;
        ContentOpener.openWeb(recommendItem, getContext());
    }

    /**
     * Returns the options built on the first call, so later calls reuse the first icon's shape,
     * colors and proportions whatever arguments they pass.
     */
    private DisplayImageOptions buildDisplayOptions(final String type, final String color, final PointF centerPointF, final float wp, final float hp, final String borderColor, final boolean useOriginalIcon) {
        if (this.displayOptions != null) return this.displayOptions;
        DisplayImageOptions.Builder builder = ImageOptions.createCircleBuilder();
        this.displayOptions = builder.preProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                int tmpW;
                // Target icon height is 30dp in pixels, with a dimension resource used if that
                // conversion yields 0.
                int viewHeight = DensityUtils.dpToPx(getContext(), 30);
                if (viewHeight == 0) {
                    viewHeight = getResources().getDimensionPixelSize(R.dimen.article_recommend_icon_height);
                }
                int bitmaoHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                // A zero bitmap width or height makes the product zero, and the bitmap is returned
                // unscaled. Otherwise the width keeps the aspect ratio: a 200x100 bitmap at a 90px
                // height gives tmpW = 90 / 100 * 200 = 180.
                if (viewHeight * bitmaoHeight * bitmapWidth != 0) {
                    tmpW = (int) (viewHeight / (1.0f * bitmaoHeight) * bitmapWidth);
                } else {
                    return bitmap;
                }
                // -1 is kept when the string is empty, fails to parse, or useOriginalIcon is set.
                int color_int = -1;
                int border_color_int = -1;
                if (!TextUtils.isEmpty(color) && !useOriginalIcon) {
                    try {
                        color_int = Color.parseColor(color);
                    } catch (Exception e) {
                        // invalid color string: keep the default
                    }
                }
                if (!TextUtils.isEmpty(borderColor) && !useOriginalIcon) {
                    try {
                        border_color_int = Color.parseColor(borderColor);
                    } catch (Exception e) {
                        // invalid color string: keep the default
                    }
                }
                // The shape size is a fraction of the bitmap: wp 0.5 on a 200px-wide bitmap gives
                // 100. When hp is not positive the height reuses that width, so the shape becomes
                // 100x100.
                int tmpWP = (int)(wp * bitmapWidth);
                int tmpHP = (int)(hp > 0 ? hp * bitmaoHeight : tmpWP);
                return BitmapTools.drawShapedBitmap(type, bitmap, color_int, border_color_int, centerPointF, tmpW, viewHeight, tmpWP, tmpHP, 0);
            }
        }).extraForDownloader(new ImageDecoderListener() {
            @SuppressLint("NewApi")
            @Override
            public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize imageSizeForDecoding0, ImageSize targetImageSize) {
                float width0 = imageSizeForDecoding0.getWidth();
                float width1 = targetImageSize.getWidth();
                int sampleSize = 1;
                if (width1 > 0) {
                    // Downsamples by the rounded width ratio: a decoding width of 1200 against a
                    // target of 300 gives 4.
                    sampleSize = Math.round(width0 / width1);
                    // An image no larger than the screen in both dimensions is decoded at full
                    // size, whatever the ratio.
                    if (imageSizeForDecoding0.getWidth() <= screenWidth && imageSizeForDecoding0.getHeight() <= screenHeight) {
                        sampleSize = 1;
                    }
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                // A mutable result lets the pre-processor draw onto the decoded bitmap.
                options.inMutable = true;
                return options;
            }
        }).build();
        return displayOptions;
    }

    private void initViews() {
        Context mContext = getContext();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Attaching to this view makes the findViewById calls below find the inflated children.
        mInflater.inflate(R.layout.article_content_block_view_layout_new, this, true);
        this.titleView = (TextView) findViewById(R.id.short_video_title);
        this.iconView = (ImageView) findViewById(R.id.short_video_block_icon);
        this.authorLayout = (RelativeLayout) findViewById(R.id.short_video_author);
        this.blockTitleView = (TextView) findViewById(R.id.short_video_block_title);
        this.sloganView = (TextView) findViewById(R.id.short_video_block_slogan);
        this.subscribeView = (ImageView) findViewById(R.id.short_video_block_subscribe);
        this.bannerView = (ImageView) findViewById(R.id.short_video_block_banner);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        int[] screenSoze = AppUtils.getScreenSize(getContext());
        this.screenWidth = screenSoze[0];
        this.screenHeight = screenSoze[1];
    }

    private void onRelease() {

    }

    /**
     * The icon shows the state after the switch. A blocked channel is removed and gets the
     * subscribe icon; otherwise it gets the cancel icon, is added, and a CheckedState event is
     * posted for its key.
     */
    private void toggleSubscribe() {
        BlockManager blockManager = BlockManager.getInstance();
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfo);
        if (blockManager.isBlocked(blockInfo.getPk())) {
            this.subscribeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_subscribe_new));
            blockManager.deleteBlock(getContext(), "hand_del", new AppGetBlockResult(channelModel));
        } else {
            this.subscribeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_cancel_new));
            // When the login reminder is shown, the channel is also kept as pending.
            if (LoginRemindHelper.showLoginRemindIfNeeded(getContext().getApplicationContext(), 2)) {
                LoginRemindHelper.setPendingChannel(channelModel);
            }
            blockManager.addBlock(getContext(), "hand_add", new AppGetBlockResult(channelModel));
            EventBus.getDefault().post(new CheckedState(false, blockInfo.getPk()));
        }
    }

    /**
     * Icon, block title and slogan share one listener, which opens the block and then pauses the
     * short video through the callback.
     */
    private void setOpenBlock(final BlockInfoModel blockInfo) {
        if (getContext() == null) return;
        final ActionRouter actionRouter = new ActionRouter(getContext());
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                actionRouter.openBlock(blockInfo);
                shortVideoPauseCallback.shortVideoPause();
            }
        };
        this.iconView.setOnClickListener(listener);
        this.blockTitleView.setOnClickListener(listener);
        this.sloganView.setOnClickListener(listener);
    }

    public void updateNightMode() {
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            this.blockTitleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            this.sloganView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.authorLayout.setBackgroundResource(R.drawable.short_video_author_border_night);
        } else {
            this.titleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            this.blockTitleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            this.sloganView.setTextColor(getResources().getColor(R.color.article_short_video_subtitle_color));
            this.authorLayout.setBackgroundResource(R.drawable.short_video_author_border);
        }
        // Redraw so onDraw picks up the night or day divider color.
        this.invalidate();
    }

    /**
     * Empty text hides the title; non-empty text does not change its visibility.
     */
    public void setArticleTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            this.titleView.setVisibility(View.GONE);
        }
        this.titleView.setText(text);
    }

    public void setBlockBanner(LinkInfoModel model) {
        // Without a model or icon URL the banner is hidden. Otherwise it becomes visible only once
        // the image finishes loading.
        if (model == null || TextUtils.isEmpty(model.getIconUrl())) {
            this.bannerView.setVisibility(GONE);
            return;
        }
        // A tap on the banner opens what the banner links to.
        this.recommendItem = model.getOpenInfo();
        // Banners decode as RGB_565, which drops alpha and uses less memory than ARGB_8888.
        DisplayImageOptions options = ImageOptions.createCircleBuilder().bitmapConfig(Bitmap.Config.RGB_565).build();
        SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bannerView.setVisibility(VISIBLE);
            }
        };
        ImageLoaderHelper.displayImageWithListener(model.getIconUrl(), this.bannerView, options, getContext(), loadingListener);
        this.bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToRecommendItem();
            }
        });
    }

    public void setBlockIcon(ArticleMediaModel mediaModel) {
        // A missing model or empty URL leaves the current icon untouched.
        if (mediaModel == null || TextUtils.isEmpty(mediaModel.getUrl())) return;
        boolean useOriginalIcon = mediaModel.isUseOriginalIcon();
        DisplayImageOptions options = this.buildDisplayOptions(mediaModel.getType(), mediaModel.getBgColor(), mediaModel.getCenterPointF(), mediaModel.getWP(), mediaModel.getHP(), mediaModel.getBorder(), useOriginalIcon);
        ImageLoaderHelper.displayImageWithContext(mediaModel.getUrl(), this.iconView, options, getContext());
    }

    public void setBlockSlogan(String text) {
        if (TextUtils.isEmpty(text)) {
            this.sloganView.setVisibility(View.GONE);
        }
        this.sloganView.setText(text);
    }

    public void setBlockTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            this.blockTitleView.setVisibility(View.GONE);
        }
        this.blockTitleView.setText(text);
    }

    /**
     * The icon reflects the current state: a blocked key shows the cancel icon and an unblocked
     * one the subscribe icon, matching what toggleSubscribe sets.
     */
    public void setSubscribeButton(BlockInfoModel blockInfo) {
        this.blockInfo = blockInfo;
        BlockManager blockManager = BlockManager.getInstance();
        if (blockManager.isBlocked(blockInfo.getPk())) {
            this.subscribeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_cancel_new));
        } else {
            this.subscribeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_subscribe_new));
        }
        this.subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });
    }

    public void setShortVideoPauseCallBack(ShortVideoPausable shortVideoPauseCallback) {
        this.shortVideoPauseCallback = shortVideoPauseCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider is skipped when the subscribe button is gone.
        if (this.subscribeView.getVisibility() == View.GONE) return;
        int startx = this.subscribeView.getLeft();
        // The line spans the author row inside its vertical padding.
        int top = this.authorLayout.getTop() + authorLayout.getPaddingTop();
        int stopy = this.authorLayout.getBottom() - authorLayout.getPaddingBottom();
        //画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (AppSettings.isNightModel(getContext())) {
            paint.setColor(getResources().getColor(R.color.divider_color_night));
        } else {
            paint.setColor(getResources().getColor(R.color.divider_color));
        }
        paint.setStrokeWidth(1);
        float deltaX = DensityUtils.scaleByDensityDpi(1, getContext());
        // The line sits one density-scaled unit left of the subscribe button and is one pixel
        // wide.
        canvas.drawLine(startx - deltaX, top, startx + 1 - deltaX, stopy, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.onRelease();
    }
}
