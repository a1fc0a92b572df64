/*
 * Renders one recommended item in a feature list as a reusable row. The caller first stores
 * context through the setters: feature type, group and item position, background color, footer
 * flags and listener. Then bindModel fills the title, author and relative time, and asks
 * FeatureBlockStyle for a numeric style that picks which sub-layout to show. bindDailyHeader adds
 * a header for daily features, and applyTheme recolors the row for day or night mode and read
 * state. The fields item, firstItem, firstGroup, featureType, bgColor and dailyHeaderVisible are
 * shared by these paths, so the setters must run before the binding calls that read them.
 * onMeasure sizes a separate background view to the body plus the header, and destroy, pause and
 * freeMemory forward to the child item views.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.zalrito.SYLATO_Phone.view.recommend.NewsFlashListItemCardView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.executor.AppSettings;
import app.util.DateUtils2;
import app.util.ImageOptions;
import app.util.ImageUrlSelector;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

import java.util.List;

/**
 * 专题列表条目视图
 */
public class FeatureProItemView extends RelativeLayout implements ReleasableResource, RefreshableItem {

    /**
     * Child views for the specialised styles; each bind*Layout method shows at most one of them
     * and hides the rest. Any of them may be null if findViewById finds no such id, so every use
     * goes through a null check or setViewVisibility.
     */
    private NewsFlashListItemCardView flashItemView;
    private LinearLayout contentLayout;
    private FeatureTimeLineItemView timeLineItemView;
    private FeatureBigPicItemView bigPicItemView;
    private FeatureLiveAndVideoItemView liveAndVideoItemView;
    private FeatureLiveSmallPicItemView liveSmallPicItemView;
    private FeatureBuiltInItemView builtInItemView;

    /**
     * Hidden by the binders in revision style and always by the timeline, live/video and
     * small-picture live binders; bindModel re-checks it after binding.
     */
    private View divider;
    private LinearLayout imagesLayout;
    private RoundedImageView image;
    private TextView title;
    private TextView author;
    private ImageView specialIcon;
    private TextView special;
    private SylatoLoading footerLoading;
    private TextView footerTip;
    private View footer;
    /**
     * Consulted for each media by mediaUrl to choose between the small and the large URL.
     */
    private ImageUrlSelector imageSizeHelper;
    private View body;
    /**
     * Slots of the multi-image strip, one per child of imagesLayout, filled in order by
     * bindImageSlots; applyImageBorderColor colors these but not sixImages.
     */
    private ImageView[] images;
    /**
     * Fixed six slots of the six-image grid, indices 0 to 5 in the order they are looked up in
     * initViews.
     */
    private ImageView[] sixImages;
    private ConstraintLayout sixImagesLayout;
    /**
     * Built once in initViews and shared by every loadImageOrHide call.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Sized through setItemBackgroundSize rather than by the layout, so it can span both the body
     * and the daily header.
     */
    private View itemBackground;
    /**
     * Passed unchanged to DateUtils2.formatRelativeTime when bindModel builds the time text; set
     * through setHideTime.
     */
    private int hideTimeType = 0;
    /**
     * Footer flags only take effect in updateFooter, which bindModel runs first; footerVisible is
     * also handed to the timeline child view.
     */
    private boolean footerVisible = false;
    private boolean footerLoadingVisible = false;
    private View authorArea;
    private View dailyHeaderView;
    private SylatoTextView dailyHeaderTitle;
    /**
     * The currently bound item. bindModel compares its pk with the new item's pk to skip
     * rebinding, and applyTheme reads it, so applyTheme needs a prior bindModel.
     */
    private RecommendItemModel item;
    private FeatureItemListener listener;

    /**
     * Defaults to true, so a row that never gets setFirst is treated as first in its group by the
     * daily header and timeline code.
     */
    private boolean firstItem = true;//是否为组内第一个 item
    private boolean firstGroup;//是否是第一个 item 图文组
    /**
     * Color string that Color.parseColor reads for the daily header by day, also passed to the
     * built-in child view.
     */
    private String bgColor;
    /**
     * Read by bindDailyHeader and isRevisionStyle, and passed to the built-in child, so set it
     * before binding.
     */
    private FeatureType featureType;
    /**
     * Decides whether the daily header uses bgColor; computed in bindDailyHeader and read by
     * updateDailyHeaderColors.
     */
    private boolean dailyHeaderVisible;
    /**
     * Only matters together with featureType, through isRevisionStyle.
     */
    private boolean hideDividerVertical;

    /**
     * Every constructor ends in initViews, so all view fields are looked up before any bind call.
     */
    public FeatureProItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureProItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureProItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Shows the view and loads the URL when the URL is non-empty, otherwise hides the view; a null
     * view is ignored, which lets callers pass optional views.
     */
    private void loadImageOrHide(ImageView imageView, String url) {
        if (null == imageView) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImageWithContext(url, imageView, imageOptions, this.getContext());
            if (imageView instanceof BorderImageView) {
                ((BorderImageView) imageView).setNeedCustomMatrix(true);
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Resolves the color resource once and applies it as the background of the single image and of
     * each non-null multi-image slot.
     */
    private void applyImageBorderColor(int colorId) {
        int color = getResources().getColor(colorId);
        image.setBackgroundColor(color);
        for (ImageView imageView : images) {
            if (imageView != null) {
                imageView.setBackgroundColor(color);
            }
        }
    }

    /**
     * 绑定大图 layout 上的布局
     */
    private void bindBigPicLayout() {
        // Each bind*Layout method sets the visibility of the same eleven views, so a reused row
        // never keeps the sub-layout of its previous item; the big-picture style shows only
        // bigPicItemView.
        this.setViewVisibility(contentLayout, GONE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //改版样式下不显示分割线
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, VISIBLE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
        if (null != bigPicItemView) {
            // Relies on item being set, which bindModel does before bindLayoutByType.
            bigPicItemView.setItemValue(item.getArticle());
            bigPicItemView.applyTheme();
        }
    }

    /**
     * 绑定内置广告 layout 上的布局
     */
    private void bindBuiltInLayout() {
        this.setViewVisibility(contentLayout, GONE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //改版样式下不显示分割线
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, VISIBLE);
        if (null != builtInItemView) {
            // The feature type goes to the child before bind, and bgColor and firstGroup come from
            // this view's setters, so those must be set before bindModel.
            builtInItemView.setFeatureType(featureType);
            builtInItemView.bind(item.getArticle(), bgColor, firstGroup);
            builtInItemView.applyTheme();
        }
    }

    /**
     * Picks the header title and background colors from three cases: the first item of the first
     * group with dailyHeaderVisible uses bgColor by day and the theme color by night, and every
     * other case uses the plain content colors. It returns early until bindDailyHeader has looked
     * up dailyHeaderTitle, so calls from applyTheme before that do nothing.
     */
    private void updateDailyHeaderColors() {
        if (dailyHeaderView == null || dailyHeaderTitle == null) {
            return;
        }
        if (firstGroup && firstItem) {
            //标题栏背景色是 feature 下发的颜色
            if (dailyHeaderVisible) {//且满足其他几个条件时
                // Color.parseColor throws for a string it cannot parse. The catch keeps binding
                // going, but by day the title has already turned white and the background keeps
                // its previous color.
                try {
                    if (AppSettings.isNightModel(this.getContext())) {
                        // By night the first item shows the theme color whatever bgColor holds;
                        // AppThemeManager.currentThemeColor is used as a color resource id.
                        dailyHeaderTitle.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
                        dailyHeaderView.setBackgroundColor(getResources().getColor(AppThemeManager.currentThemeColor));
                    } else {
                        dailyHeaderTitle.setTextColor(Color.WHITE);
                        dailyHeaderView.setBackgroundColor(Color.parseColor(bgColor));
                    }
                } catch (Exception e) {
                    //接口下发 配色不准确
                    e.printStackTrace();
                }
            } else {
                //不显示图片时,整个卡片变白
                if (AppSettings.isNightModel(this.getContext())) {
                    dailyHeaderTitle.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
                    dailyHeaderView.setBackgroundColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
                } else {
                    dailyHeaderTitle.setTextColor(getResources().getColor(R.color.sylato_title_color));
                    dailyHeaderView.setBackgroundColor(Color.WHITE);
                }
            }
        } else {
            // Rows that are not the first item of the first group get the plain content colors
            // whatever dailyHeaderVisible is.
            if (AppSettings.isNightModel(this.getContext())) {
                dailyHeaderTitle.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
                dailyHeaderView.setBackgroundColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
            } else {
                dailyHeaderTitle.setTextColor(getResources().getColor(R.color.sylato_title_color));
                dailyHeaderView.setBackgroundColor(Color.WHITE);
            }
        }

    }

    /**
     * 绑定快讯小条 layout 上的布局
     */
    private void bindFlashLayout() {
        //刷新主布局
        this.setViewVisibility(contentLayout, GONE);
        this.setViewVisibility(flashItemView, VISIBLE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //改版样式下不显示分割线
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
        if (null != flashItemView) {
            flashItemView.bindArticle(item.getArticle(), null);
        }
    }

    /**
     * 绑定直播/视频 layout 上的布局
     */
    private void bindLiveAndVideoLayout(boolean showLive) {
        //刷新主布局
        this.setViewVisibility(contentLayout, GONE);
        // showLive separates style 256 (true) from style 64 (false). Both share the same child
        // view and hide the divider whatever the revision style.
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, VISIBLE);
        //直播/视频都不显示分割线
        this.setViewVisibility(divider, GONE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
        if (null != liveAndVideoItemView) {
            liveAndVideoItemView.bindArticle(item.getArticle(), showLive);
            liveAndVideoItemView.applyTheme();
        }

    }

    /**
     * 绑定小图直播 layout 上的布局
     */
    private void bindLiveSmallPicLayout() {
        // Like the live/video binder, this hides the divider without consulting isRevisionStyle.
        this.setViewVisibility(contentLayout, GONE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //不显示分割线
        this.setViewVisibility(divider, GONE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, VISIBLE);
        this.setViewVisibility(builtInItemView, GONE);
        if (null != liveSmallPicItemView) {
            liveSmallPicItemView.setItemValue(item.getArticle());
            liveSmallPicItemView.applyTheme();
        }

    }

    /** The media's small URL when the size helper asks for it and one exists, else its large URL. */
    private String mediaUrl(ArticleMediaModel media) {
        // 判断使用大图或小图
        if (imageSizeHelper.shouldLoadMinUrl() && !TextUtils.isEmpty(media.getMinUrl())) {
            return media.getMinUrl();
        }
        return media.getM_url();
    }

    /**
     * The loop covers every image slot, so medias beyond the number of slots are dropped and
     * slots beyond the medias are hidden.
     */
    private void bindImageSlots(ImageView[] slots, List<ArticleMediaModel> medias) {
        for (int index = 0; index < slots.length; index++) {
            // Example with the six slots and four medias: indices 0 to 3 load their media URL,
            // while indices 4 and 5 get a null URL and are hidden. With eight medias the last two
            // are never read. medias must be non-null, and both callers check that it has at least
            // one element.
            if (index >= medias.size()) {
                loadImageOrHide(slots[index], null);
                continue;
            }
            loadImageOrHide(slots[index], mediaUrl(medias.get(index)));
        }
    }

    /**
     * 绑定多图布局数据
     */
    private void bindMultiImageLayout(FeatureBlockStyle blockStyle) {
        // bindImageSlots runs only for a non-null, non-empty media list; imagesLayout is shown
        // either way.
        List<ArticleMediaModel> medias = blockStyle.mediaList;
        if (null != medias && medias.size() > 0) {
            bindImageSlots(images, medias);
        }
        //刷新主布局
        this.setViewVisibility(contentLayout, VISIBLE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, VISIBLE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
    }

    /**
     * 绑定单图布局数据
     */
    private void bindSingleImageLayout(FeatureBlockStyle blockStyle) {
        // Only the first media is used. With no media the URL stays null, so loadImageOrHide hides
        // the single image while the text content stays visible.
        List<ArticleMediaModel> mediaList = blockStyle.mediaList;
        String url = null;
        if (null != mediaList && mediaList.size() > 0) {
            url = mediaUrl(mediaList.get(0));
        }
        //刷新主布局
        this.setViewVisibility(contentLayout, VISIBLE);
        this.setViewVisibility(flashItemView, GONE);
        loadImageOrHide(image, url);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //改版样式下不显示分割线
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
    }

    /**
     * 绑定六图布局数据
     */
    private void bindSixImageLayout(FeatureBlockStyle blockStyle) {
        // Same flow as the multi-image binder, but it fills the six fixed grid slots instead of
        // the strip.
        List<ArticleMediaModel> medias = blockStyle.mediaList;
        if (null != medias && medias.size() > 0) {
            bindImageSlots(sixImages, medias);
        }
        //刷新主布局
        this.setViewVisibility(contentLayout, VISIBLE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, VISIBLE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
    }

    /**
     * 根据文章的样式来绑定布局
     * <p>
     * 在 bindModel() 中执行
     */
    private void bindLayoutByType() {
        // A null style hides both body and footer, overriding what updateFooter set earlier in
        // bindModel. The style codes are single bits: 256 selects the live/video child with
        // showLive true, and 64 selects the same child with false. An unknown code leaves every
        // sub-view as the previous binding left it, with body visible.
        FeatureBlockStyle blockStyle = FeatureBlockStyle.fromItem(item);
        if (null == blockStyle) {
            body.setVisibility(GONE);
            footer.setVisibility(GONE);
            return;
        }
        body.setVisibility(VISIBLE);
        switch (blockStyle.style) {
            case 2:
                this.bindMultiImageLayout(blockStyle);
                break;
            case 4:
                this.bindSingleImageLayout(blockStyle);
                break;
            case 8:
                this.bindTextLayout();
                break;
            case 16:
                this.bindFlashLayout();
                break;
            case 32:
                this.bindTimeLineLayout();
                break;
            case 64:
                this.bindLiveAndVideoLayout(false);
                break;
            case 128:
                this.bindBigPicLayout();
                break;
            case 256:
                this.bindLiveAndVideoLayout(true);
                break;
            case 512:
                this.bindLiveSmallPicLayout();
                break;
            case 1024:
                this.bindSixImageLayout(blockStyle);
                break;
            case 2048:
                this.bindBuiltInLayout();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定纯文本布局数据
     *
     */
    private void bindTextLayout() {
        //刷新主布局
        this.setViewVisibility(contentLayout, VISIBLE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, GONE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        this.setViewVisibility(divider, isRevisionStyle() ? GONE : VISIBLE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
    }

    /**
     * 绑定 TimeLine布局
     */
    private void bindTimeLineLayout() {
        //刷新主布局
        this.setViewVisibility(contentLayout, GONE);
        this.setViewVisibility(flashItemView, GONE);
        this.setViewVisibility(image, GONE);
        this.setViewVisibility(imagesLayout, GONE);
        this.setViewVisibility(sixImagesLayout, GONE);
        this.setViewVisibility(timeLineItemView, VISIBLE);
        this.setViewVisibility(liveAndVideoItemView, GONE);
        //不显示分割线
        this.setViewVisibility(divider, GONE);
        this.setViewVisibility(bigPicItemView, GONE);
        this.setViewVisibility(liveSmallPicItemView, GONE);
        this.setViewVisibility(builtInItemView, GONE);
        if (null != timeLineItemView) {
            timeLineItemView.bindItem(item.getArticle(), this.firstItem, this.footerVisible);
            timeLineItemView.refresh();
        }
    }


    private void initViews() {
        // Inflates featurepro_item with this view as parent, so every findViewById below searches
        // the inflated tree.
        RelativeLayout.inflate(this.getContext(), R.layout.featurepro_item, this);
        imageSizeHelper = ImageUrlSelector.getInstance((this.getContext()));
        divider = this.findViewById(R.id.item_divider);
        dailyHeaderView = this.findViewById(R.id.feature_daily_header_view);

        imagesLayout = (LinearLayout) this.findViewById(R.id.images);
        // The slot count follows the layout's children and each child is cast to ImageView, so
        // every child of the images layout must be an ImageView.
        final int IMG_COUNT = imagesLayout.getChildCount();
        images = new ImageView[IMG_COUNT];
        for (int i = 0; i < IMG_COUNT; ++i) {
            View imageView = imagesLayout.getChildAt(i);
            images[i] = (ImageView) imageView;
            if(imageView instanceof RoundedImageView){
                ((RoundedImageView) imageView).setHeightWidthScale(0.6666667f);
            }
        }
        image = (RoundedImageView) this.findViewById(in.srain.cube.R.id.image);

        sixImagesLayout = (ConstraintLayout) this.findViewById(R.id.six_images);
        sixImages = new ImageView[6];
        sixImages[0] = (RoundedImageView) this.findViewById(R.id.feature_siximage_one);
        sixImages[1] = (RoundedImageView) this.findViewById(R.id.feature_siximage_two);
        sixImages[2] = (RoundedImageView) this.findViewById(R.id.feature_siximage_three);
        sixImages[3] = (RoundedImageView) this.findViewById(R.id.feature_siximage_four);
        sixImages[4] = (RoundedImageView) this.findViewById(R.id.feature_siximage_five);
        sixImages[5] = (RoundedImageView) this.findViewById(R.id.feature_siximage_six);

        image.setHeightWidthScale(0.6666667f);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int parentPadding = this.getResources().getDimensionPixelOffset(R.dimen.alverix_list_item_image_padding);
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_right_image_margin_right);
        // The single image takes a third of the width left after two paddings and two margins,
        // truncated by integer division. For a 1080 px screen with 30 px padding and 15 px margin
        // that is (1080 - 60 - 30) / 3 = 330 px.
        int imageSize = (screenWidth - parentPadding * 2 - margin * 2) / 3;
        image.getLayoutParams().width = imageSize;

        title = (TextView) this.findViewById(in.srain.cube.R.id.title);
        author = (TextView) this.findViewById(R.id.author);
        specialIcon = (ImageView) this.findViewById(R.id.special_icon);
        special = (TextView) this.findViewById(R.id.special);
        footerLoading = (SylatoLoading) findViewById(R.id.footer_loadingv);
        footerTip = (TextView) findViewById(R.id.footer_tip_tv);
        footer = findViewById(R.id.footer);
        body = findViewById(R.id.body);
        itemBackground = findViewById(R.id.item_bg_v);
        // One options object serves every loadImageOrHide call; empty URIs show the
        // content_loading drawable.
        imageOptions = ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading).build();
        contentLayout = (LinearLayout)findViewById(in.srain.cube.R.id.content);
        flashItemView = (NewsFlashListItemCardView) findViewById(R.id.feature_flash_item_view);
        timeLineItemView = (FeatureTimeLineItemView) findViewById(R.id.feature_timeline_item_view);
        bigPicItemView = (FeatureBigPicItemView) findViewById(R.id.feature_video_item_view);
        liveAndVideoItemView = (FeatureLiveAndVideoItemView) findViewById(R.id.feature_live_item_view);
        liveSmallPicItemView = (FeatureLiveSmallPicItemView) findViewById(R.id.feature_live_small_pic_item_view);
        builtInItemView = (FeatureBuiltInItemView) findViewById(R.id.feature_built_item_view);
        authorArea = this.findViewById(R.id.feature_author_area);
    }

    /**
     * 重置默认状态
     */
    private void resetViews() {
        // Clears the title and hides the author row, author, time and special icon, so fields the
        // new item lacks do not show the previous item's values; bindModel runs this before
        // filling anything.
        authorArea.setVisibility(GONE);
        title.setText("");
        author.setVisibility(GONE);
        special.setVisibility(GONE);
        specialIcon.setVisibility(GONE);
    }

    /**
     * Null-tolerant, so the binders can list views that findViewById may not have found.
     */
    private void setViewVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Values of zero or less become 1 px. This keeps the params away from 0 and from the negative
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants; bindModel uses (1, 1) to reset before a
     * new measure.
     */
    private void setItemBackgroundSize(int itemWidth, int itemHeight) {
        if (null != itemBackground) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemBackground.getLayoutParams();
            params.width = itemWidth > 0 ? itemWidth : 1;
            params.height = itemHeight > 0 ? itemHeight : 1;
        }
    }

    @Override
    public void destroy() {
        // Releases the flash, big-picture, live/video and small-picture live children and drops
        // the single image's drawable; the timeline and built-in children are not called here.
        if(null!=flashItemView){
            flashItemView.destroy();
        }
        if(null != bigPicItemView){
            bigPicItemView.destroy();
        }
        if(null != liveAndVideoItemView){
            liveAndVideoItemView.destroy();
        }
        if(null!=image){
            image.setImageDrawable(null);
        }
        if (null != liveSmallPicItemView) {
            liveSmallPicItemView.destroy();
        }
    }

    @Override
    public void pause() {
        // Forwards pause to the live/video, timeline, big-picture and small-picture live children.
        if (null != liveAndVideoItemView) {
            liveAndVideoItemView.pause();
        }
        if (null != timeLineItemView) {
            timeLineItemView.pause();
        }
        if (null != bigPicItemView) {
            bigPicItemView.pause();
        }
        if (null != liveSmallPicItemView) {
            liveSmallPicItemView.pause();
        }
    }

    @Override
    public void freeMemory() {
        // Only views that are not currently VISIBLE are released, so the sub-layout the row is
        // showing keeps its content. The single image is cleared directly, and the children free
        // their own resources.
        if (null != image && image.getVisibility() != VISIBLE) {
            image.setImageDrawable(null);
        }

        if (null != flashItemView && flashItemView.getVisibility() != VISIBLE) {
            flashItemView.freeMemory();
        }

        if (null != liveAndVideoItemView && liveAndVideoItemView.getVisibility() != VISIBLE) {
            liveAndVideoItemView.freeMemory();
        }
        if (null != bigPicItemView && bigPicItemView.getVisibility() != VISIBLE) {
            bigPicItemView.freeMemory();
        }

    }

    @Override
    public void refreshCard() {

    }

    boolean updateFooter() {
        // The loading indicator shows only when both the footer flag and the loading flag are
        // true; for example, footerVisible false with loading true hides both. The footer flag is
        // returned to the caller.
        final int visibility = this.footerVisible ? VISIBLE : GONE;
        footer.setVisibility(visibility);
        if (this.footerVisible && this.footerLoadingVisible) {
            footerLoading.setVisibility(VISIBLE);
        } else {
            footerLoading.setVisibility(GONE);
        }

        return this.footerVisible;
    }

    /**
     * Needs featureType set before the call, and any type other than isDailyFeature hides the
     * header. For daily rows it sets the top margins, title and icon, then works out
     * dailyHeaderVisible. That flag is true only when the wrapped model's style is 2048 and its
     * article is either null or has thumbnail medias. For example, a 2048 item with an empty
     * thumbnail list ends false, so the header gets plain colors instead of bgColor.
     */
    public void bindDailyHeader(@NonNull WrappedRecommendItemModel wrappedRecommendItemModel) {
        if (dailyHeaderView == null) {
            return;
        }

        //不是日刊不显示 header
        if (featureType != FeatureType.isDailyFeature) {
            dailyHeaderView.setVisibility(GONE);
            return;
        }
        dailyHeaderView.setVisibility(VISIBLE);

        //是日刊,显示 header
        RoundedImageView dailyHeaderIcon =
                (RoundedImageView) dailyHeaderView.findViewById(R.id.feature_daily_header_icon);
        // dailyHeaderTitle is first assigned here, which is what lets updateDailyHeaderColors and
        // applyTheme color it.
        dailyHeaderTitle = (SylatoTextView) dailyHeaderView.findViewById(R.id.feature_daily_header_title);
        ViewGroup.MarginLayoutParams headerIconLayoutParams =
                (ViewGroup.MarginLayoutParams) dailyHeaderIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams headerTitleLayoutParams =
                (ViewGroup.MarginLayoutParams) dailyHeaderTitle.getLayoutParams();
        //第一组的第一条信息 margin 为 0
        if (firstGroup && firstItem) {
            headerIconLayoutParams.topMargin = 0;
            headerTitleLayoutParams.topMargin = 0;
        } else {
            headerIconLayoutParams.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.feature_daily_header_top_margin);
            headerTitleLayoutParams.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.feature_daily_header_top_margin);
        }

        // For any daily row the single image loses its top margin.
        if (image != null) {
            ((ViewGroup.MarginLayoutParams)image.getLayoutParams()).topMargin = 0;
        }

        String groupTitle = wrappedRecommendItemModel.getTitle();
        // An empty group title leaves the text view unchanged.
        if (!TextUtils.isEmpty(groupTitle)) {
            dailyHeaderTitle.setText(groupTitle);
        }
        // Reset before the style check, so only the conditions below can set it true.
        dailyHeaderVisible = false;
        String groupIconUrl = wrappedRecommendItemModel.getGroupIcon();
        ImageLoaderHelper.attachListener((this.getContext()),
                GlideHelper.withContext(getContext()).load(groupIconUrl))
                .centerCrop()
                .into(dailyHeaderIcon);

        RecommendItemModel feature = wrappedRecommendItemModel.getModel();
        if (feature == null) {
            return;
        }
        FeatureBlockStyle blockStyle = FeatureBlockStyle.fromItem(feature);
        //只有内置广告(2048)的时候,使用下发的背景色
        if (null != blockStyle && blockStyle.style == 2048) {
            dailyHeaderVisible = true;
        }
        ArticleModel articleModel = feature.getArticle();
        //无图片时不使用下发的背景色
        if (articleModel != null ) {
            if (articleModel.getThumbnail_medias() == null
                    || articleModel.getThumbnail_medias().size() == 0) {
                dailyHeaderVisible = false;
            }
        }
        // Reached only with a non-null wrapped model; the earlier return skips the color update.
        updateDailyHeaderColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The background is sized from body after the normal measure pass. With a visible daily
        // header, the header's measured height is added to the body's and the width is the larger
        // of the two. For example, a
        // 300 px body and a 120 px header give a 420 px background height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //高度根据 item 内容进行赋值
        if (null != body) {
            int width = body.getMeasuredWidth();
            int height = body.getMeasuredHeight();

            //有 header 时加上 header 的尺寸
            if (dailyHeaderView != null && dailyHeaderView.getVisibility() == VISIBLE) {
                width = Math.max(width, dailyHeaderView.getMeasuredWidth());
                height += dailyHeaderView.getMeasuredHeight();
            }

            // Runs on each measure pass, so the background follows the current body and header
            // sizes.
            setItemBackgroundSize(width, height);
        }
    }

    /**
     * Reads item.getPk(), so it needs a prior bindModel. By night updateDailyHeaderColors runs
     * last and overrides the read-state color of the header title. By day it runs before the
     * read-state check, so a read item's header title keeps the read color.
     */
    public void applyTheme() {
        if (AppSettings.isNightModel(this.getContext())) {
            itemBackground.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            footer.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            title.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            author.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            special.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            footerTip.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            divider.setBackgroundColor(getResources().getColor(R.color.featurepro_item_divider_night_color));
            if (dailyHeaderTitle != null) {
                dailyHeaderTitle.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            if (ReadStateRecoder.getInstance().isRead(item.getPk())) {
                title.setTextColor(getResources().getColor(R.color.had_read_article));
                author.setTextColor(getResources().getColor(R.color.had_read_article));
                if (dailyHeaderTitle != null) {
                    dailyHeaderTitle.setTextColor(getResources().getColor(R.color.had_read_article));
                }
            }
            if (dailyHeaderView != null) {
                dailyHeaderView.setBackgroundColor(R.drawable.sylato_item_selector_night);
            }
            updateDailyHeaderColors();
        } else {
            itemBackground.setBackgroundResource(R.drawable.sylato_item_selector);
            footer.setBackgroundResource(R.drawable.sylato_item_selector);
            title.setTextColor(getResources().getColor(R.color.sylato_title_color));
            author.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            special.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            footerTip.setTextColor(getResources().getColor(R.color.feature_sponsor_desc_text_color));
            divider.setBackgroundColor(getResources().getColor(R.color.feature_pro_divider_color));
            updateDailyHeaderColors();
            if (ReadStateRecoder.getInstance().isRead(item.getPk())) {
                title.setTextColor(getResources().getColor(R.color.alverix_list_title_read_text));
                if (dailyHeaderTitle != null) {
                    dailyHeaderTitle.setTextColor(getResources().getColor(R.color.alverix_list_title_read_text));
                }
            }
        }

        //视频播放样式
        if(null!=liveAndVideoItemView){
            liveAndVideoItemView.applyTheme();
        }
        //小图直播样式
        if (null != liveSmallPicItemView) {
            liveSmallPicItemView.applyTheme();
        }
        //大图样式
        if(null!=bigPicItemView){
            bigPicItemView.applyTheme();
        }
        //快讯
        if(null!=flashItemView){
            flashItemView.applyTheme();
        }
        //时间线样式
        if(null!=timeLineItemView){
            timeLineItemView.refresh();
        }
        //广告样式
        if (null != builtInItemView) {
            builtInItemView.applyTheme();
        }
        // The border color is applied last, only to the single image and the multi-image slots.
        this.applyImageBorderColor(R.color.alverix_image_border);
    }

    /**
     * updateFooter runs before the same-item check, so footer flag changes apply even when the
     * item itself is not rebound. A repeated pk returns early and keeps the old click listeners
     * and footer URL. item must be non-null, and the bound item's pk must be non-null for equals.
     */
    public void bindModel(RecommendItemModel item, final String footerLinkUrl) {
        this.updateFooter();
        //如果item 相同，不更新
        if (null != this.item && this.item.getPk().equals(item.getPk())) {
            return;
        }
        //重置背景尺寸
        this.setItemBackgroundSize(1, 1);
        this.item = item;
        this.resetViews();
        title.setText(item.getTitle());
        // Non-article items skip the author row; resetViews has already hidden author and special,
        // so only their text is cleared.
        if (item.isArticle()) {
            ArticleModel article = item.getArticle();
            if (article != null) {
                authorArea.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(article.getAuther_name())) {
                    author.setVisibility(VISIBLE);
                    author.setText(article.getAuther_name());
                } else {
                    author.setVisibility(GONE);
                }
                final String specialText =
                        DateUtils2.formatRelativeTime(article.getDate(),
                                hideTimeType);
                // An empty result from formatRelativeTime hides the time text instead of showing a
                // blank view.
                if (!TextUtils.isEmpty(specialText)) {
                    special.setVisibility(View.VISIBLE);
                    special.setText(specialText);
                } else {
                    special.setVisibility(View.GONE);
                }

                SpecialInfoModel infoModel = article.getSpecial_info();
                if (null != infoModel) {
                    // The icon is sized from the model's icon width and height before loading.
                    // loadImageOrHide hides it again if the icon URL is empty, overriding the
                    // VISIBLE just set.
                    CardImageSizer.applySpecialIconSize(
                            getContext(),
                            specialIcon,
                            infoModel.getIconWidth(),
                            infoModel.getIconHeight()
                    );
                    specialIcon.setVisibility(View.VISIBLE);
                    loadImageOrHide(specialIcon, infoModel.getIcon_url());
                } else {
                    specialIcon.setVisibility(View.GONE);
                }
            } else {
                authorArea.setVisibility(GONE);
            }
        } else {
            //一些没有 作者信息的 类型
            author.setText("");
            special.setText("");
        }

        // Needs this.item set, because the binders read item.getArticle().
        this.bindLayoutByType();

        // 底部链接点击
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing without a listener or with an empty footerLinkUrl; the URL
                // is the one captured by the bindModel call that set this listener.
                if (null != FeatureProItemView.this.listener && !TextUtils.isEmpty(footerLinkUrl)) {
                    FeatureProItemView.this.listener.onUrlClicked(FeatureProItemView.this.footer, footerLinkUrl);
                }
            }
        });

        // 点击事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item reported is the one passed to the bindModel call that created this
                // listener.
                if (null != FeatureProItemView.this.listener) {
                    FeatureProItemView.this.listener.onItemClicked(v, item);
                }
            }
        });
        // This runs after bindLayoutByType and only touches a divider the layout binders left
        // visible, so the GONE set by the timeline, live/video and small-picture live binders is
        // kept.
        if (divider.getVisibility() == VISIBLE) {
            divider.setVisibility(isRevisionStyle() ? GONE : VISIBLE);
        }
    }

    /**
     * The setters below only store state. Nothing changes on screen until the next bindModel,
     * bindDailyHeader, applyTheme or updateFooter call, or a click, reads it.
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    public void setFirst(boolean isFirst) {
        this.firstItem = isFirst;
    }

    public void setFirstGroup(boolean firstGroup) {
        this.firstGroup = firstGroup;
    }

    public void setFooterLoading(boolean visible) {
        this.footerLoadingVisible = visible;
    }

    public void setFooterView(boolean visible) {
        this.footerVisible = visible;
    }

    public void setHideTime(int hideTimeType) {
        this.hideTimeType = hideTimeType;
    }

    public void setListener(FeatureItemListener listener) {
        this.listener = listener;
    }

    /**
     * Has an effect only when featureType is isRevisionFeature; see isRevisionStyle.
     */
    public void setNeedHideDividerV(boolean needHideDividerV) {
        this.hideDividerVertical = needHideDividerV;
    }

    /**
     * True only for a revision feature whose vertical divider is asked to be hidden; the binders
     * that consult it, and bindModel, then hide the divider.
     */
    public boolean isRevisionStyle(){
        return hideDividerVertical && featureType == FeatureType.isRevisionFeature;
    }
}
