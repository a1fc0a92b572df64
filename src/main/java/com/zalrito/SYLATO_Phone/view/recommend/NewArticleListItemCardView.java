/*
 * Renders one article as a list card, either as a compact news-flash child view or as a normal
 * card whose image layout depends on a type code derived from the article. setArticle is the entry
 * point. It cancels old image loads, stores the article, computes the type and applies theme
 * colors. It then either hands the article to the news-flash view or runs bindArticleContent,
 * which resets every optional piece and binds title, images, author, summary, comment count and
 * special info. Image views keep their last loaded URL in the view tag so a repeat bind skips
 * reloading. Read state from a shared recorder dims colors after each bind and theme change.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ItemViewBinder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PlayButtonView;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.device.AppConfig;
import app.executor.AppSettings;
import app.media2.CoverRatio;
import app.util.ArticleImageLoader;
import app.util.DateUtils2;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.List;

/**
 * Implements the list's release and refresh contracts: freeMemory cancels image work before a
 * rebind, destroy drops drawables and children, and refreshCard reapplies read-state colors.
 */
public class NewArticleListItemCardView extends RelativeLayout implements ReleasableResource, RefreshableItem {
    private View normalCardView;
    private HotTitleLayout titleLayout;
    private TextView authorText;
    private ImageView specialIcon;
    private TextView titleText;
    private TextView bgImageTitle;
    private TextView specialText;
    private TextView commentCountText;
    private TextView summaryText;
    private RoundedImageView topImage;
    private RoundedImageView bgImage;
    private RoundedImageView rightImage;
    private RoundedImageView image1;
    private RoundedImageView image2;
    private RoundedImageView image3;
    private View top3Image;
    private View rightImageContainer;
    private RoundBubbleTextView bubbleText;
    private View topImageSeparator;
    final String logTag = "NewArticleListItemCardView";
    /**
     * Title padding dimensions read once in initViews. resetViews and the layout branches reuse
     * them as both margins and padding, so they must be loaded before any bind.
     */
    private int paddingLeft, paddingTop;
    private ArticleModel article;
    private ImageView authorTagIcon;
    private View titlePlaceholderView;
    private TextView tagText;
    private PlayButtonView playButton;
    /**
     * Last mode passed to setSpecialTextColor. setArticle reapplies it when the same article is
     * bound again, so a theme refresh keeps the highlighted or plain color.
     */
    private boolean specialHighlight = false;
    private BlockInfoModel blockInfo;
    private NewsFlashListItemCardView newsFlashView;
    /**
     * Forwarded to ReadTextColorHelper.setUseNightColor whenever read colors are applied.
     */
    private boolean needShowNightModel = true;
    private ImageView feedbackIcon;
    private boolean needShowFeedbackIcon = true;
    /**
     * Selects which ReadStateRecoder instance is asked whether the article was read.
     */
    private int readInfoType;
    private View cardSeparator;
    /**
     * Type code from NewsItemUtils.getSpecialItemType. It starts as the empty string, which
     * matchesType counts among the list-layout types.
     */
    private String cardType = "";
    /**
     * Created lazily the first time a read article is shown, then reused for every later bind of
     * this card.
     */
    private ReadTextColorHelper titleReadColorHelper = null;
    /**
     * Stored from the special info's tag position when bindSpecialText finds a non-empty icon URL;
     * otherwise it keeps its previous value.
     */
    private String tagPosition;

    public NewArticleListItemCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NewArticleListItemCardView(Context context, AttributeSet set) {
        super(context, set);
        initViews(context);
    }

    public NewArticleListItemCardView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initViews(context);
    }

    /**
     * Only consulted when setArticle binds a different article. Rebinding the same article returns
     * before the feedback icon visibility is recomputed.
     */
    public void setNeedShowFeedbackIcon(boolean needShowFeedbackIcon_) {
        this.needShowFeedbackIcon = needShowFeedbackIcon_;
    }

    public ImageView getFeedBackIv() {
        return this.feedbackIcon;
    }


    /**
     * Read in setTitleReadColor, so a change shows only after the next refreshCard on a read
     * article.
     */
    public void setNeedShowNightModel(boolean needShow) {
        this.needShowNightModel = needShow;
    }

    /**
     * Set this before setArticle. refreshCard and bindAuthorTag both look up read state with this
     * type.
     */
    public void setReadInfoType(int type) {
        this.readInfoType = type;
    }

    /**
     * 设置分割线是否可见
     */
    public void setSeparatorVisibility(int visibility) {
        if (cardSeparator != null) {
            cardSeparator.setVisibility(visibility);
        }
    }

    /**
     * Builds full-width, wrap-content params with one rule. The value -1 is RelativeLayout.TRUE,
     * the value that boolean rules such as CENTER_VERTICAL or ALIGN_PARENT_TOP expect. Callers may
     * add further rules, such as LEFT_OF with a view id.
     */
    protected RelativeLayout.LayoutParams createLayoutParams(int alignRule) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(alignRule, -1);
        return layoutParams;
    }

    /**
     * Called from every constructor. It inflates the card layout into this view and caches each
     * child used later, so every bind method assumes these fields are set. The right image and the
     * three small images get a height-width scale of 0.6666667. The right image width comes from
     * the column width helper.
     */
    protected void initViews(Context context) {
        RelativeLayout.inflate(context, R.layout.new_article_list_item_card_view_layout, this);
        normalCardView = findViewById(R.id.normal_cardview_rl);
        authorText = findViewById(R.id.author);
        bgImageTitle = findViewById(R.id.bg_image_title);
        // The title id is taken from the in.srain.cube R class rather than the app's own R.
        titleText = findViewById(in.srain.cube.R.id.title);
        rightImage = findViewById(R.id.right_image);
        rightImage.setHeightWidthScale(0.6666667F);
        rightImage.getLayoutParams().width = AlveRixLayoutUtil.getColumnWidth(getContext());
        rightImageContainer = findViewById(R.id.right_image_fl);
        specialIcon = findViewById(R.id.special_icon);
        authorTagIcon = findViewById(R.id.author_tag_icon);
        specialText = findViewById(R.id.special);
        tagText = findViewById(R.id.hot_daily_tag_tv);
        commentCountText = findViewById(R.id.comment_count);
        summaryText = findViewById(R.id.summary);
        bgImage = findViewById(R.id.item_bg_image);
        bgImage.setNeedDrawBorder(true);
        topImage = findViewById(R.id.item_top_image);
        topImage.setNeedDrawBorder(true);
        image1 = findViewById(R.id.item_image1);
        image1.setHeightWidthScale(0.6666667F);
        image2 = findViewById(R.id.item_image2);
        image2.setHeightWidthScale(0.6666667F);
        image3 = findViewById(R.id.item_image3);
        image3.setHeightWidthScale(0.6666667F);
        top3Image = findViewById(R.id.item_top_3_image);
        titleLayout = findViewById(R.id.title_relative_rl);
        // The title layout binds its own children first, then receives this card as its parent.
        titleLayout.bindViews();
        titleLayout.setParentView(this);
        titlePlaceholderView = findViewById(R.id.title_height_placeholder_v);
        topImageSeparator = findViewById(R.id.top_image_bottom_separtor);
        newsFlashView = findViewById(R.id.news_flash_list_item_view);
        bubbleText = findViewById(R.id.right_bottom_top_image_tv);
        playButton = findViewById(R.id.play_button_view);
        cardSeparator = findViewById(R.id.card_view_separator);
        // Pixel sizes resolved once. Every later padding calculation reuses these two values.
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_left);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_top);
        feedbackIcon = findViewById(R.id.feedback_iv);
    }

    /**
     * Puts each optional image, badge and title piece back to its default hidden or visible state,
     * so a recycled card shows nothing from its previous article. bindArticleContent calls it
     * before any type-specific step, so those steps only need to turn pieces on. The top image
     * margins are restored here because bindTopImageLayout zeroes them for the count-badge types.
     */
    protected void resetViews() {
        bgImage.setVisibility(GONE);
        bgImage.setUseLightDarkMask(false);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) topImage.getLayoutParams();
        layoutParams.setMargins(this.paddingLeft, 0, this.paddingLeft, paddingTop);
        topImage.setVisibility(GONE);
        topImage.setText(null);
        topImage.setIconBitmap(null);
        topImage.setNeedDrawBorder(true);
        playButton.setVisibility(GONE);
        playButton.setText(null);
        layoutParams = (LayoutParams) top3Image.getLayoutParams();
        layoutParams.topMargin = 0;
        top3Image.setVisibility(GONE);
        image1.setVisibility(GONE);
        image2.setVisibility(GONE);
        image3.setVisibility(GONE);
        titleLayout.setAuthorLineVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
        rightImageContainer.setVisibility(GONE);
        // Uses cardType, which setArticle has already updated for the new article.
        updateTitleMinHeight();
        titleLayout.setPadding(this.paddingLeft, paddingTop, this.paddingLeft, paddingTop);
        titlePlaceholderView.setVisibility(GONE);
        topImageSeparator.setVisibility(GONE);
        bubbleText.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        bgImageTitle.setVisibility(GONE);
        // Each normal-card bind hides the separator, so a caller that wants it shown must call
        // setSeparatorVisibility after setArticle.
        cardSeparator.setVisibility(GONE);
    }

    public void setArticle(ArticleModel articleModel, BlockInfoModel blockInfoModel) {
        // A null article leaves the card unchanged.
        if (articleModel == null) {
            return;
        }
        this.blockInfo = blockInfoModel;
        // Rebinding an equal article skips layout and image work. It only reapplies special text
        // color, theme and the 1_f title color, so images are not reloaded.
        if (article != null && article.customEquals(articleModel)) {
            setSpecialTextColor(specialHighlight);
            applyTheme();
            setArticle1FTitleColor(article);
            return;
        }
        // Runs before the article is replaced. It cancels pending loads on the old views and
        // clears their URL tags, so the new article's images are not skipped as duplicates.
        freeMemory();
        this.article = articleModel;
        this.titleLayout.setArticleModel(articleModel);
        this.titleLayout.setBlockInfoModel(this.blockInfo);
        // Computed before applyTheme, because applyTheme branches on the "1_q" types.
        cardType = NewsItemUtils.getSpecialItemType(article);
        applyTheme();
        // Q-type articles swap the normal layout for the news-flash view and pass it the type code
        // and article.
        if (NewsItemUtils.isQTypeArticle(articleModel)) {
            normalCardView.setVisibility(GONE);
            newsFlashView.setVisibility(VISIBLE);
            newsFlashView.setAlveRixContentType(cardType);
            updateNewsFlashArticle();
        } else {
            normalCardView.setVisibility(VISIBLE);
            newsFlashView.setVisibility(GONE);
            bindArticleContent();
        }
        // The feedback icon appears only when the article carries feedback data and the caller has
        // not disabled it.
        if (article != null && article.getFeedBack() != null && needShowFeedbackIcon) {
            feedbackIcon.setVisibility(VISIBLE);
        } else {
            feedbackIcon.setVisibility(GONE);
        }
        refreshCard(); // 处理卡片样式时，要先渲染article，然后根据已读未读判断字段颜色的逻辑
    }

    private void updateNewsFlashArticle() {
        if (newsFlashView != null) {
            newsFlashView.bindArticle(article, this.blockInfo);
        }
    }

    /**
     * Switches on cardType. The list types "", "1", "3" and "1_h" place the title left of the
     * right-image container. The other listed types delegate to bindByType. Any other code keeps
     * only the reset layout before the common title, author, summary, count and special-info
     * steps.
     */
    private void bindArticleContent() {
        titleText.setShadowLayer(0, 0, 0, 0);// 取消 1f 卡片的标题阴影效果
        resetViews();
        switch (cardType) {
            case "":
            case "1":
            case "3":
            case "1_h":
                // Gives the container a fixed id each bind so the LEFT_OF rule below can reference
                // it.
                rightImageContainer.setId(R.id.local_info_ui_normal);
                LayoutParams params = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.LEFT_OF, R.id.local_info_ui_normal);
                titleLayout.setLayoutParams(params);
                bindSpecialText(article);
                bindTagLayout(article);
                break;
            case "1_b":
            case "1_f":
            case "1_v":
            case "3_b":
            case "1_b_c":
            case "1_v_c":
            case "1_v_ad":
                bindByType(article, cardType);
                break;
        }
        // The title is bound now and again from a posted Runnable after pending layout work. The
        // posted call reads the article field when it runs, so if another article is bound first,
        // it shows the newer one.
        titleText.setText(null);
        bindTitle();
        post(new Runnable() {
            @Override
            public void run() {
                bindTitle();
            }
        });
        bindAuthorName();
        bindSummary();
        bindCommentCount();
        bindSpecialInfo(article);
        // Count-badge types hide the author line that resetViews had just made visible.
        if (isCountBadgeType()) {
            titleLayout.setAuthorLineVisibility(GONE);
        }
        // Runs last, so its padding replaces any padding set by resetViews or bindTagLayout.
        updateTitlePadding();
    }

    /**
     * Count-badge types get the special minimum height. All other types get the normal one.
     */
    private void updateTitleMinHeight() {
        if (isCountBadgeType()) {
            titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_special_min_height));
        } else {
            titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_min_height));
        }
    }

    /**
     * Picks the same special or normal height as updateTitleMinHeight and writes it into the
     * placeholder's existing params.
     */
    private void updatePlaceholderHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titlePlaceholderView.getLayoutParams();
        if (params != null) {
            if (isCountBadgeType()) {
                params.height = getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_special_min_height);
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_min_height);
            }
        }
    }

    /**
     * 更新标题padding
     */
    private void updateTitlePadding() {
        // Chooses title padding in one of two branches. Example: type "1" with two thumbnails and
        // images enabled is not a left-image type and has pictures, so it takes the placeholder
        // branch, with top padding from the summary margin when a subtitle exists and paddingTop
        // otherwise. Type "" with no media is imageless, so it gets text-only margins and a
        // single-line minimum height. Type "1_f" is a left-image type outside the 1_b/3_b/1_v
        // group, so it gets top 0 and the subtitle bottom margin.
        if (article == null) {
            return;
        }
        List<ArticleMediaModel> mediaModelList = article.getThumbnail_medias();
        boolean picEmpty = true;
        if (mediaModelList != null) {
            picEmpty = mediaModelList.isEmpty();
        }
        // "1_h" always counts as having no picture, whatever thumbnails the article carries.
        if ("1_h".equals(cardType)) {
            picEmpty = true;
        }

        // When AppSettings.isDefaultEnabled() is false, the card counts as imageless. This matches
        // the no-image branches in the other bind methods.
        boolean defaultModel = AppSettings.isDefaultEnabled();

        boolean noImge = picEmpty || !defaultModel;

        boolean isShowSubTitle = !TextUtils.isEmpty(article.getSubtitle());
        if (isLeftImageType() || noImge) {
            titlePlaceholderView.setVisibility(GONE);
            titleLayout.setMinimumHeight(0);
            // Local copies shadow the fields so each case can override them before the single
            // setPadding call.
            int paddingLeft = this.paddingLeft;
            int paddingTop = 0;
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_bottom);
            if (matchesType("1_b", "3_b", "1_v")) {
                paddingTop = this.paddingTop;
                paddingBottom = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_bottom);
            } else if (!isLeftImageType()) {
                if (noImge) {
                    titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_singleline_height));
                    paddingTop = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_textonly_title_margin_top);
                    paddingBottom = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_textonly_title_margin_bottom);
                } else {
                    paddingTop = this.paddingTop;
                }
            }
            titleLayout.setPadding(paddingLeft, paddingTop, this.paddingLeft, paddingBottom);
        } else {
            titlePlaceholderView.setVisibility(VISIBLE);
            updatePlaceholderHeight();
            titleLayout.setPadding(this.paddingLeft, isShowSubTitle ? getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_summary_top_margin) : paddingTop, this.paddingLeft, getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_bottom));
        }
    }

    //定义Option
    private DisplayImageOptions buildDisplayOptions(BitmapProcessor preProcessor) {
        // Builds fresh options for each load: the circle builder base, content_loading for an
        // empty URI, and the given pre-processor, which may be null. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4.
        return ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .extraForDownloader(ImageOptions.createDecoderListener())
                .preProcessor(preProcessor)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Returns true if target equals any listed type. Because equals is called on each listed
     * literal, a null target gives false instead of throwing. All entries are checked with no
     * early exit.
     */
    private boolean containsType(String target, String... types) {
        boolean result = false;
        for (String type : types) {
            result |= type.equals(target);
        }
        return result;
    }

    private void bindAuthorName() {
        // A name that is only whitespace hides the author view, just like a null name.
        if (article.getAuther_name() != null && !article.getAuther_name().trim().equals("")) {
            authorText.setVisibility(View.VISIBLE);
            authorText.setText(article.getAuther_name());
        } else {
            authorText.setVisibility(View.GONE);
        }
    }

    private void bindCommentCount() {
        // Counts below 10 are hidden. For example, 9 hides the view, while 10 is shown through
        // NewsItemUtils.formatCommentCount.
        int commentCount = article.getComment_counts();
        if (commentCount < 10) {
            commentCountText.setVisibility(View.GONE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            String text = NewsItemUtils.formatCommentCount(commentCount, getContext());
            commentCountText.setText(text);
        }
    }

    private void bindSummary() {
        // "1_f" never shows the summary, even when a subtitle is present.
        if (TextUtils.isEmpty(article.getSubtitle()) || "1_f".equals(cardType)) {
            summaryText.setVisibility(View.GONE);
        } else {
            summaryText.setVisibility(VISIBLE);
            summaryText.setText(article.getSubtitle());
        }
    }

    /**
     * The types whose title padding always takes the first branch of updateTitlePadding, whether
     * or not pictures exist.
     */
    private boolean isLeftImageType() {
        return matchesType("1_f", "1_b", "3_b", "1_v");
    }

    private boolean matchesType(String... types) {
        return containsType(cardType, types);
    }

    /**
     * Non-ad articles fall back to the full title when the thumbnail title is empty. Ads do not
     * fall back, and an ad with no thumbnail title hides the title view. Pinned articles get
     * unlimited lines and all others get 2. This runs after bindTagLayout, so its max-lines choice
     * replaces the one set there.
     */
    private void bindTitle() {
        String thumbTitle = article.getThumbnail_title();
        if (!article.isIs_ad() && TextUtils.isEmpty(thumbTitle)) {
            thumbTitle = article.getTitle();
        }
        titleText.setText(thumbTitle);
        bgImageTitle.setText(thumbTitle);
        if (article.isIs_ad()) {
            if (TextUtils.isEmpty(thumbTitle)) {
                titleText.setVisibility(GONE);
            }
        }
        if (article.isToTop()) {
            titleText.setMaxLines(Integer.MAX_VALUE);
        } else {
            titleText.setMaxLines(2);
        }
    }

    /**
     * Loads a large thumbnail. An empty URL hides the view, and a URL equal to the view's tag is
     * skipped. The URL is tagged only when loading completes, so two binds that both start before
     * completion each request the image.
     */
    private void loadBigImage(final ImageView imageView, final String s_pic_url, final String gifUrl, final boolean b_is_ad) {
        if (TextUtils.isEmpty(s_pic_url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        if (s_pic_url.equals(imageView.getTag())) {
            return;
        }
        boolean haveCache;
        // Caching is off in the main process when AppConfig.cacheImages is false, and it is always
        // off for ads. This flag goes to the pre-processor.
        if (SYLATOApplication.isMainProcess && !AppConfig.cacheImages) {
            haveCache = false;
        } else {
            haveCache = true;
        }
        if (b_is_ad) {
            haveCache = false;
        }

        BitmapProcessor preProcessor = new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, haveCache, true);
        final DisplayImageOptions options = buildDisplayOptions(preProcessor);
        ImageLoaderHelper.displayImageWithListener(s_pic_url, imageView, options, getContext(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Tags the captured view with the URL, then starts the GIF task only after the
                // static frame has arrived, so the still image shows first.
                if (view instanceof ImageView) {
                    imageView.setTag(s_pic_url);//这里设置一下tag，保证后面的刷新操作不到重复的刷新，同步了一下
                    if (!TextUtils.isEmpty(gifUrl)) {
                        new LoadGifTask(imageView, gifUrl, getContext()).execute();
                    }

                }
            }
        });
    }

    /**
     * Sets up the image-above-title layout for 1_b, 1_b_c and the video types. Default ratio
     * 0.5625 means, for example, a 320px-wide image is 180px tall. Count-badge types keep that
     * ratio, drop border and margins and show the separator. Other types use the first media's
     * ratio instead. The title is aligned to the parent top once the image is bound.
     */
    private void bindTopImageLayout(ArticleModel articleBean, String styleType) {
        // With no title and no thumbnail title, the image gets a top margin so it does not start
        // flush with the card edge.
        if (TextUtils.isEmpty(articleBean.getTitle()) && TextUtils.isEmpty(articleBean.getThumbnail_title())) {
            LayoutParams layoutParams = (LayoutParams) topImage.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_top);
        }
        // No-image mode centers the title and shows no image, unless the article is an ad or a
        // video type.
        if (!AppSettings.isDefaultEnabled() && !articleBean.isIs_ad() && !containsType(styleType, "1_v", "1_v_ad", "1_v_c")) {//无图模式下居中
            titleLayout.setLayoutParams(createLayoutParams(RelativeLayout.CENTER_VERTICAL));
            return;//不是广告，不是视频，无图模式走了
        }


        List<ArticleMediaModel> media = articleBean.getThumbnail_medias();
        float coverRatio = 0.5625f;
        float mediaRatio = 0.5625f;
        if (media != null && media.size() > 0) {
            ArticleMediaModel articleMediaModel = media.get(0);
            mediaRatio = CoverRatio.getModelCoverRatio(articleMediaModel, articleBean.isIs_ad());
        }
        if (containsType(styleType, "1_v_c", "1_b_c")) {
            titleText.setVisibility(VISIBLE);
            topImageSeparator.setVisibility(VISIBLE);
            topImage.setNeedDrawBorder(false);
            LayoutParams params = (LayoutParams) topImage.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        } else {
            topImageSeparator.setVisibility(INVISIBLE);
            coverRatio = mediaRatio;
        }
        topImage.setHeightWidthScale(coverRatio);
        topImage.setVisibility(View.VISIBLE);
        // The bubble shows the video label for 1_v_c, or a circled media count for 1_b_c.
        // Otherwise it stays hidden from resetViews.
        if ("1_v_c".equals(styleType) && (articleBean.getSpecial_info() != null && !TextUtils.isEmpty(articleBean.getSpecial_info().getVideo_label()))) {
            bubbleText.setVisibility(VISIBLE);
            bubbleText.setNeedCircle(false);
            bubbleText.setText(articleBean.getSpecial_info().getVideo_label());
        } else if ("1_b_c".equals(styleType) && (!TextUtils.isEmpty(articleBean.getMedia_count()))) {
            bubbleText.setVisibility(VISIBLE);
            bubbleText.setNeedCircle(true);
            bubbleText.setText(articleBean.getMedia_count());
        }
        bindMainImage(topImage, articleBean);
        topImageSeparator.setId(R.id.local_info_ui_1_b);

        LayoutParams params = createLayoutParams(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(params);
    }

    /**
     * Clears the old badge first, so a null article or missing special info leaves no badge from
     * the previous bind. The ad flag, badge size and badge position are applied before the icon
     * URL starts loading.
     */
    private void bindSpecialIconImage(RoundedImageView imageView, ArticleModel articleBean) {
        imageView.clearTagDrawable();//先清理原有的角标
        if (articleBean == null) {
            return;
        }
        imageView.setIsAd(articleBean.isIs_ad());
        if (articleBean.getSpecial_info() != null) {
            SpecialInfoModel special_info = articleBean.getSpecial_info();
            CardImageSizer.applySpecialIconSize(getContext(), imageView, special_info.getIconWidth(), special_info.getIconHeight());
            imageView.setTagPosition(special_info.getTag_position());
            imageView.setSpecialIconUrl(special_info.getIcon_url());//绑定新的，并且会自动加载
        }
    }

    /**
     * Sets up the title-over-image layout for 1_f. In no-image mode a non-ad only centers the
     * title. Otherwise the image uses the first media's ratio, or 0.5625 without media, and the
     * title is pinned to the bottom, shown in bgImageTitle instead of titleText. bgImageTitle is
     * hidden when both titles are empty, or when an ad has no thumbnail title.
     */
    private void bindBgImageLayout(ArticleModel articleBean) {
        if (!AppSettings.isDefaultEnabled() && !articleBean.isIs_ad()) {//无图模式下居中
            LayoutParams params = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
            titleLayout.setLayoutParams(params);
        } else {//有图或者广告
            List<ArticleMediaModel> medias = articleBean.getThumbnail_medias();
            float radio = 0.5625f;
            LayoutParams params = (LayoutParams) bgImage.getLayoutParams();
            params.setMargins(paddingLeft, paddingTop, paddingLeft, paddingTop);
            // The title colors here are set only when media exists. Without media, bgImageTitle
            // keeps whatever color it last had.
            if (medias != null && medias.size() > 0) {
                //如果是夜间模式，设置字颜色,这里的设置对应的是白色的
                if (AppSettings.isNightModel(getContext())) {
                    bgImageTitle.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
                } else {
                    bgImageTitle.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_text_while));
                }
                //设置比例
                ArticleMediaModel a_media = medias.get(0);
                radio = CoverRatio.getModelCoverRatio(a_media, articleBean.isIs_ad());
            }
            //绑定特效图片
            bindSpecialIconImage(bgImage, articleBean);
            bgImage.setHeightWidthScale(radio);

            bgImage.setVisibility(VISIBLE);
            bgImage.setNeedDrawBorder(true);
            bindMainImage(bgImage, articleBean);
            //设置标题位置的置底
            LayoutParams layoutParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleLayout.setLayoutParams(layoutParams);
            titleLayout.setMinimumHeight(1);//背景图上面，不需要显示标题的空间
            boolean isTitleEmpty = TextUtils.isEmpty(articleBean.getTitle());
            boolean isThumbTitleEmpty = TextUtils.isEmpty(articleBean.getThumbnail_title());
            boolean isAD = articleBean.isIs_ad();
            if (isTitleEmpty && isThumbTitleEmpty) {
                bgImageTitle.setVisibility(GONE);
            } else if (isAD && isThumbTitleEmpty) {
                bgImageTitle.setVisibility(GONE);
            } else {
                bgImageTitle.setVisibility(VISIBLE);
            }
            titleText.setVisibility(GONE);
            //隐藏掉作者头像
            titleLayout.setAuthorLineVisibility(GONE);
        }
    }


    /**
     * Cancels the view's pending load and animation before anything else, so an empty URL both
     * hides the view and stops an old load. Unlike loadBigImage, the tag is written before loading
     * starts, so a repeat call with the same URL is skipped even while the first load is still
     * running.
     */
    private void loadImageWithoutFaceFocus(final ImageView imageView, final String url) {
        //绑定任务前，取消掉原有的
        ImageLoaderHelper.cancelDisplayTask2(imageView);
        imageView.clearAnimation();
        //判断是否为空
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        //显示
        imageView.setVisibility(View.VISIBLE);
        if (url.equals(imageView.getTag())) {
            return;
        }
        imageView.setTag(url);
        ImageLoaderHelper.displayImageWithContext(url, imageView, buildDisplayOptions(null), getContext());
    }


    /**
     * Routes the extra type codes to their layout builders. Every path, including an unmatched
     * type, ends with bindSpecialText.
     */
    private void bindByType(final ArticleModel articleBean, final String styleType) {
        titleText.setShadowLayer(0, 0, 0, 0);
        switch (styleType) {
            case "1_b":
            case "1_b_c":
                bindTopImageLayout(articleBean, styleType);
                break;

            case "1_f":
                bindBgImageLayout(articleBean);
                break;
            case "1_v_ad":
            case "1_v_c":
            case "1_v":
                // 1_v_c shows its label in the bubble inside bindTopImageLayout, so only the other
                // video types get the play button.
                if (!"1_v_c".equals(styleType)) {
                    bindVideoLabel(articleBean);
                }
                bindTopImageLayout(articleBean, styleType);
                break;

            case "3_b":
                bindThreeImages(articleBean);
                break;
        }
        bindSpecialText(articleBean);
    }

    public String getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

    /**
     * A null model hides the container but is still passed to bindMediaImage along with the view.
     */
    private void bindRightImage(ArticleMediaModel model) {
        if (model == null) {
            rightImageContainer.setVisibility(View.GONE);
        } else {
            rightImageContainer.setVisibility(View.VISIBLE);
        }
        if (rightImage != null) {
            bindMediaImage(rightImage, model);
        }
    }

    /**
     * Used only on the same-article path of setArticle. For 1_f with media and images shown, it
     * gives the title the light color and a 1px black shadow. bindArticleContent removes that
     * shadow on the next full bind.
     */
    private void setArticle1FTitleColor(ArticleModel model) {
        if (model == null) {
            return;
        }
        boolean defaultModel = AppSettings.isDefaultEnabled();
        if (!defaultModel && !model.isIs_ad()) {//无图模式下居中
            return;//不是广告，无图模式走了
        }

        if (!"1_f".equals(cardType)) {//不是1f
            return;
        }
        List<ArticleMediaModel> medias = model.getThumbnail_medias();
        if (medias != null && medias.size() > 0) {
            if (AppSettings.isNightModel(getContext())) {
                titleText.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
            } else {
                titleText.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_text_while));
            }
            titleText.setShadowLayer(1, 1, 1, 0xFF000000);
        }
    }

    /**
     * The helper is reused, but its views and night flag are reassigned on every call before
     * refreshIfRead applies the read colors.
     */
    private void setTitleReadColor(String model_pk) {
        if (titleReadColorHelper == null) {
            titleReadColorHelper = new ReadTextColorHelper();
        }
        titleReadColorHelper.setTitleView(titleText);
        titleReadColorHelper.setAuthorView(authorText);
        titleReadColorHelper.setSourceView(specialText);
        titleReadColorHelper.setTimeView(tagText);
        titleReadColorHelper.setCommentView(commentCountText);
        titleReadColorHelper.setUseNightColor(needShowNightModel);
        titleReadColorHelper.refreshIfRead(getContext(), model_pk);
    }


    /**
     * Binds up to three thumbnails in a row. The first media shows image1 and marks the other two
     * invisible, so they keep their space until later entries show them. The loop stops after the
     * third. With two media, image3 stays invisible. With no media, all three stay gone, but the
     * row container is still shown. In no-image mode it returns before touching images.
     */
    private void bindThreeImages(final ArticleModel articleBean) {
        // An empty display title gives the image row a top margin instead of the title space.
        if (TextUtils.isEmpty(ItemViewBinder.getDisplayTitle(articleBean))) {
            LayoutParams layoutParams = (LayoutParams) top3Image.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_top);
        }
        boolean defaultModel = AppSettings.isDefaultEnabled();
        if (!defaultModel) {//无图模式下居中
            LayoutParams params = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
            titleLayout.setLayoutParams(params);
            return;
        }
        List<ArticleMediaModel> media = articleBean.getThumbnail_medias();
        if (media != null && media.size() > 0) {
            for (int i = 0; i < media.size(); i++) {
                ArticleMediaModel articleMediaModel = media.get(i);
                if (i == 0) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                    bindMediaImage(image1, articleMediaModel);
                } else if (i == 1) {
                    image2.setVisibility(View.VISIBLE);
                    bindMediaImage(image2, articleMediaModel);
                } else if (i == 2) {
                    image3.setVisibility(View.VISIBLE);
                    bindMediaImage(image3, articleMediaModel);
                    break;
                }
            }
        }
        top3Image.setVisibility(View.VISIBLE);
        top3Image.setId(R.id.local_info_ui_3_b);
        LayoutParams params = createLayoutParams(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(params);
    }

    private void bindVideoLabel(final ArticleModel articleBean) {
        // The play button is shown even without special info. Its text is replaced only when
        // special info exists, and otherwise keeps the null set by resetViews.
        if (playButton == null) {
            return;
        }
        playButton.setVisibility(VISIBLE);
        if (articleBean != null && articleBean.getSpecial_info() != null) {
            String videoLabelString = articleBean.getSpecial_info().getVideo_label();
            playButton.setText(videoLabelString);
        }
    }

    /**
     * The loader delivers the thumbnail URL, GIF URL and ad flag in a Bundle, and loadBigImage
     * then applies the cache and GIF rules.
     */
    private void bindMainImage(@Nullable final ImageView imageView, @Nullable ArticleModel articleModel) {
        ArticleImageLoader.loadThumbnail(imageView, articleModel, new ArticleImageLoader.BundleCallback() {
            @Override
            public void onBundleReady(@NonNull Bundle bundle) {
                String url = bundle.getString("s_pic_url_key");
                String gifUrl = bundle.getString("s_gif_url_key");
                boolean isAd = bundle.getBoolean("b_is_ad_key");
                loadBigImage(imageView, url, gifUrl, isAd);
            }
        });
    }

    /**
     * Only the picture URL from the Bundle is used. Small media images load without a
     * pre-processor or GIF handling.
     */
    private void bindMediaImage(final ImageView imageView, ArticleMediaModel model) {
        ArticleImageLoader.loadMedia(imageView, model, new ArticleImageLoader.BundleCallback() {
            @Override
            public void onBundleReady(@NonNull Bundle bundle) {
                String url = bundle.getString("s_pic_url_key");
                loadImageWithoutFaceFocus(imageView, url);
            }
        });
    }

    /**
     * Cancels the pending load and sets the tag to "", so the next bind of the same URL reloads.
     * The drawable is cleared only on hidden views, so a visible image keeps its old bitmap until
     * it is replaced.
     */
    private void resetImageView(ImageView imageView) {
        if (imageView != null) {
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            imageView.clearAnimation();
            imageView.setTag("");
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setImageDrawable(null);
            }
        }
    }


    /**
     * Drops image drawables, destroys the news-flash view and removes every child. The cached
     * child fields still refer to the removed views afterwards.
     */
    @Override
    public void destroy() {
        if (bgImage != null) {
            bgImage.setImageDrawable(null);
        }
        if (rightImage != null) {
            rightImage.setImageDrawable(null);
        }
        if (specialIcon != null) {
            specialIcon.setImageDrawable(null);
        }
        if (authorTagIcon != null) {
            authorTagIcon.setImageDrawable(null);
        }
        if (topImage != null) {
            topImage.setImageDrawable(null);
        }
        if (image1 != null) {
            image1.setImageDrawable(null);
        }
        if (image2 != null) {
            image2.setImageDrawable(null);
        }
        if (image3 != null) {
            image3.setImageDrawable(null);
        }
        if (newsFlashView != null) {
            newsFlashView.destroy();
        }
        removeAllViews();
    }

    @Override
    public void refreshCard() {
        if (article != null) {
            boolean isRead = ReadStateRecoder.getInstance(readInfoType).isRead(article.getPk());
            if (isRead) {
                if (authorTagIcon != null && authorTagIcon.getVisibility() == VISIBLE) {//只有当可见的时候才更新
                    float alpha = 0.4f * 255;
                    authorTagIcon.setImageAlpha((int) alpha);
                }
                setTitleReadColor(article.getPk());
                if (newsFlashView != null) {
                    newsFlashView.refreshReadState();
                }
            }
        }
    }

    /**
     * Runs before each new article is stored. The news-flash view is freed only while it is
     * hidden, so a visible one keeps its content.
     */
    @Override
    public void freeMemory() {
        resetImageView(bgImage);
        resetImageView(rightImage);
        resetImageView(specialIcon);
        resetImageView(topImage);
        resetImageView(image1);
        resetImageView(image2);
        resetImageView(image3);
        if (authorTagIcon != null) {
            ImageLoaderHelper.cancelDisplayTask2(authorTagIcon);
        }
        if (newsFlashView != null && newsFlashView.getVisibility() != VISIBLE) {
            newsFlashView.freeMemory();
        }

    }

    /**
     * An empty URL hides the author tag through loadImageWithoutFaceFocus.
     */
    protected void bindAuthorTagUrl(String url) {
        if (authorTagIcon == null) {
            return;
        }
        loadImageWithoutFaceFocus(authorTagIcon, url);
    }

    /**
     * A non-empty location replaces the author name set earlier. For start_time, only the text
     * before the first space is shown, so "X Y" becomes "X", in the plain color. The final
     * visibility follows whatever text specialText holds, including text left by bindSpecialText.
     */
    protected void bindSpecialInfo(ArticleModel article) {
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if (specialInfo != null) {
            String loc = specialInfo.getLoc();
            String startTime = specialInfo.getStart_time();
            if (!TextUtils.isEmpty(loc)) {
                authorText.setText(loc);
            }
            if (!TextUtils.isEmpty(startTime)) {
                String dateStart = startTime.split(" ")[0];
                specialText.setVisibility(View.VISIBLE);
                specialText.setText(dateStart);
                setSpecialTextColor(false);
            }
        }
        if (TextUtils.isEmpty(specialText.getText())) {
            specialText.setVisibility(View.GONE);
        } else {
            specialText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once when special info is missing, so the right image stays hidden from
     * resetViews. "" and "1_h", or no-image mode, never show it. Type "3" with three or more media
     * switches to the image row. Type "1" shows its first media on the right. Type "3" with one or
     * two media changes nothing.
     */
    protected void bindTagLayout(final ArticleModel articleBean) {
        if (articleBean == null || articleBean.getSpecial_info() == null) {
            return;
        }
        boolean defaultModel = AppSettings.isDefaultEnabled();
        if (matchesType("", "1_h") || !defaultModel) {//无图模式
            rightImageContainer.setVisibility(View.GONE);
            if ("1_h".equals(cardType)) {
                titleText.setMaxLines(1);
            }
            return;
        }
        titleText.setMaxLines(2);
        List<ArticleMediaModel> media = articleBean.getThumbnail_medias();
        int nums = media == null ? 0 : media.size();
        if (nums > 0) {
            if ("3".equals(cardType) && nums >= 3) {
                //绑定3图
                bindRightImage(null);
                bindThreeImages(articleBean);
            } else if ("1".equals(cardType)) {
                //绑定1图
                titleLayout.setPadding(paddingLeft, 0, paddingLeft * 3 / 4, 0);
                ArticleMediaModel mediaModel = media.get(0);
                bindRightImage(mediaModel);
            }
        } else {
            bindRightImage(null);
        }
    }


    /**
     * Fills the tag label, the special icon and the special text. The text follows a fixed
     * precedence: distance when both coordinates exist, then activity tips, then the icon string,
     * all in the highlight color. After those comes relative time, only when the comment count is
     * 0 or less. If none apply, the text stays empty.
     */
    protected void bindSpecialText(final ArticleModel articleBean) {
        if (articleBean == null) {
            return;
        }
        final SpecialInfoModel special = articleBean.getSpecial_info();
        // With no special info, the text and tag are cleared and the icon is hidden, so nothing
        // remains from the previous article.
        if (special == null) {
            if (specialText != null) {
                specialText.setText("");
            }
            if (tagText != null) {
                tagText.setText("");
                tagText.setVisibility(GONE);
            }
            if (specialIcon != null) {
                loadImageWithoutFaceFocus(specialIcon, null);
            }
            return;
        }

        String icon_url = special.getIcon_url();
        int width = special.getIconWidth();
        int height = special.getIconHeight();

        ArticleTagInfoModel tagInfo = articleBean.getTagInfoModel();
        if (tagText != null) {
            if (tagInfo == null || TextUtils.isEmpty(tagInfo.getTagName())) {
                tagText.setText("");
                tagText.setVisibility(GONE);
            } else {
                tagText.setText(tagInfo.getTagName());
                tagText.setVisibility(VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(icon_url)) {
            setTagPosition(special.getTag_position());
            bindSpecialIconView(icon_url, width, height);
        } else {
            bindSpecialIconView(null, width, height);
        }
        if (specialText == null) {
            return;
        }
        specialText.setText("");
        if (!TextUtils.isEmpty(special.getLatitude()) && !TextUtils.isEmpty(special.getLongitude())) {//显示数据为距离
            String distance = NewsItemUtils.formatDistance(special.getLatitude(), special.getLongitude(), getContext().getApplicationContext());
            specialText.setText(distance);
            //设置距离后的字体颜色
            setSpecialTextColor(true);
        } else if (!TextUtils.isEmpty(special.getActTips())) {
            String actTips = special.getActTips();
            specialText.setText(actTips);
            setSpecialTextColor(true);
        } else if (!TextUtils.isEmpty(special.getIcon_str())) {
            String text = special.getIcon_str();
            specialText.setText(text);
            setSpecialTextColor(true);
        } else if (articleBean.getComment_counts() <= 0) {
            String time = articleBean.getDate();
            boolean hideDate = articleBean.getHideListDate();
            if (hideDate) {
                time = null;
            }
            // A hidden list date passes null to the formatter. Without block info, hidden_time
            // defaults to 1.
            time = DateUtils2.formatRelativeTime(time, blockInfo != null ? blockInfo.getHidden_time() : 1);
            specialText.setText(time);
            setSpecialTextColor(false);
        }
    }

    /**
     * The icon size is applied even when there is no URL. An empty URL hides the icon. For 1_f, a
     * non-empty URL is neither loaded nor made visible here.
     */
    protected void bindSpecialIconView(String url, int w, int h) {
        if (specialIcon == null) {
            return;
        }
        CardImageSizer.applySpecialIconSize(getContext(), specialIcon, w, h);
        if (TextUtils.isEmpty(url)) {
            loadImageWithoutFaceFocus(specialIcon, null);
        } else {
            if (!"1_f".equals(cardType)) {
                specialIcon.setVisibility(VISIBLE);
                loadImageWithoutFaceFocus(specialIcon, url);
            }
        }
    }

    /**
     * Stores the mode for setArticle's same-article path, then picks one of four colors. Night
     * mode comes from AppThemeManager here, while most other methods read it from AppSettings.
     */
    protected void setSpecialTextColor(boolean highlightColor) {
        this.specialHighlight = highlightColor;
        boolean night = AppThemeManager.currentTheme.isNightMode();
        if (night) {
            if (highlightColor) {
                specialText.setTextColor(getColorCompat(R.color.alverix_list_special_text_night));
            } else {
                specialText.setTextColor(getColorCompat(R.color.list_subtitle_unread_night_color));
            }
        } else {
            if (highlightColor) {
                specialText.setTextColor(getColorCompat(R.color.alverix_list_special_text));
            } else {
                specialText.setTextColor(getColorCompat(R.color.sylato_tab_textcolor));
            }

        }
    }

    private void updateNewsFlashTheme() {
        if (newsFlashView != null) {
            newsFlashView.applyTheme();
        }
    }

    /**
     * Sets the unread colors for the current mode. Image backgrounds use the same drawable in both
     * modes, so only the text, divider and feedback icon differ. It ends with bindAuthorTag,
     * because the tag URL depends on the mode.
     */
    private void applyThemeColors() {
        if (AppSettings.isNightModel(getContext())) {
            titleText.setTextColor(getColorCompat(R.color.list_title_unread_night_color));
            authorText.setTextColor(getColorCompat(R.color.list_subtitle_unread_night_color));
            rightImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            bgImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImageSeparator.setBackgroundColor(getColorCompat(R.color.divider_color_night));
            commentCountText.setTextColor(getColorCompat(R.color.list_subtitle_unread_night_color));
            tagText.setTextColor(getColorCompat(R.color.list_subtitle_unread_night_color));
            cardSeparator.setBackgroundColor(getColorCompat(R.color.divider_night_color));
            if (feedbackIcon != null) {
                feedbackIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hot_feedback_icon_night));
            }
        } else {
            titleText.setTextColor(getColorCompat(R.color.sylato_title_color));
            authorText.setTextColor(getColorCompat(R.color.sylato_title_author_color));
            rightImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            bgImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImageSeparator.setBackgroundColor(getColorCompat(R.color.divider_color));
            commentCountText.setTextColor(getColorCompat(R.color.sylato_tab_textcolor));
            tagText.setTextColor(getColorCompat(R.color.sylato_tab_textcolor));
            cardSeparator.setBackgroundColor(getColorCompat(R.color.sylato_hot_list_divider_color));
            if (feedbackIcon != null) {
                feedbackIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hot_feedback_icon));
            }
        }
        bindAuthorTag();
    }

    /**
     * Chooses the night or day tag URL and turns a missing one into "", which hides the icon. A
     * visible tag gets alpha 102 when read and 255 when unread, which resets the dimming from a
     * previous read article.
     */
    private void bindAuthorTag() {
        if (article == null) {
            return;
        }
        String authorNightTag;
        if (AppSettings.isNightModel(getContext())) {
            authorNightTag = article.getAuthorTagNightUrl();
        } else {
            authorNightTag = article.getAuthorTagUrl();
        }

        if (TextUtils.isEmpty(authorNightTag)) {//没有取到时设为空串，以便隐藏角标
            authorNightTag = "";
        }
        bindAuthorTagUrl(authorNightTag);
        if (!TextUtils.isEmpty(authorNightTag) && authorTagIcon.getVisibility() == VISIBLE) {
            boolean isRead = ReadStateRecoder.getInstance(readInfoType).isRead(article.getPk());
            authorTagIcon.setImageAlpha((int) ((isRead ? 0.4f : 1.f) * 255));
            authorTagIcon.invalidate();

        }

    }

    /**
     * Q types theme only the news-flash view, and other types recolor the normal card. refreshCard
     * runs afterwards so read colors override the unread ones just applied.
     */
    @Override
    public void applyTheme() {

        if (matchesType("1_q", "1_q_s")) {
            updateNewsFlashTheme();
        } else {
            applyThemeColors();
        }
        refreshCard();
    }

    /**
     * Resolves a color resource through the context's resources.
     */
    protected int getColorCompat(int color_id) {
        return getContext().getResources().getColor(color_id);
    }

    /**
     * The types that show a bubble badge on the top image and hide the author line.
     */
    public boolean isCountBadgeType() {
        return matchesType("1_b_c","1_v_c");
    }
    /**
     * The list-layout types, including the empty code, which setArticle produces for an unmatched
     * article.
     */
    public boolean isListLayoutType() {
        return matchesType("1","1_b","3_b","3","1_v","1_h","");
    }

}
