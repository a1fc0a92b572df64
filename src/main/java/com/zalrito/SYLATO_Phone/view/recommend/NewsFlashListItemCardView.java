/*
 * Renders one news-flash card with an author avatar and name, a title, an optional special icon
 * and one of two thumbnail slots, all inflated from a layout and sized by a NewsFlashCardLayout
 * helper. bindArticle is the entry point: it stores the article, fills the text, then loads images
 * and applies theme colors. Every image loader checks the shared article field first, so nothing
 * loads before a bind. onMeasure hands the child views and the content-type style to the helper on
 * every pass. freeMemory and destroy both drop bitmaps, and freeMemory also makes the next bind of
 * the same article reload.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.device.AppConfig;
import app.executor.AppSettings;
import app.util.ImageOptions;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import imageutil.ImageLoaderHelper;

import java.util.List;

public class NewsFlashListItemCardView extends FrameLayout implements ReleasableResource {
    /**
     * Loader options built in initAvatarOptions from onFinishInflate, one per avatar placeholder
     * drawable; they must exist before loadAuthorAvatar runs.
     */
    private DisplayImageOptions circleAvatarOptions;
    private DisplayImageOptions nightCircleAvatarOptions;
    private ArticleModel article;
    BlockInfoModel blockInfo;
    private RoundedImageView summaryImageView, summaryRightImageView;
    private ImageView specialIconView;
    private ImageView authorAvatarView;
    /**
     * Style key set through setAlveRixContentType; loadSummaryImages reads it to pick a thumbnail
     * slot, and each measure passes it to the layout helper.
     */
    private String alveRixContentType;
    private TextView summaryView;
    private TextView authorNameView;
    private View separatorView;
    /**
     * Gate for the night read colors in updateReadTextColor; it starts true and nothing in this
     * class changes it.
     */
    private boolean nightModeEnabled = true;
    /**
     * Set by freeMemory so that bindArticle reloads even when it is handed the same article,
     * because that article's bitmaps were cleared.
     */
    private boolean needsRebind = false;
    /**
     * Created lazily in onMeasure and reused for every later pass.
     */
    private NewsFlashCardLayout cardLayoutHelper;
    public NewsFlashListItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds the layout's children to this frame; the child fields are looked up later in
        // onFinishInflate.
        FrameLayout.inflate(context, R.layout.news_flash_listitem_cardview_layout_n, this);
    }

    /**
     * The icon is shown only when the article has special info with a non-empty icon URL. With no
     * article or no special info it returns without touching the view, so the view keeps its
     * earlier visibility.
     */
    private void updateSpecialIcon() {
        if(article == null){
            return;
        }
        SpecialInfoModel special = article.getSpecial_info();
        if(special == null){
            return;
        }
        String url = special.getIcon_url();
        if(!TextUtils.isEmpty(url)) {
            CardImageSizer.applySpecialIconSize(getContext(), this.specialIconView, 30, 13);
            this.specialIconView.setVisibility(VISIBLE);
            // Loaded as a non-ad image and without the coordinate preprocessor.
            this.displayImage(specialIconView, url, false, false);
        } else {
            this.specialIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the night read colors only when AppSettings reports night mode and nightModeEnabled is
     * true; in day mode the author gets its own read color, separate from the title's.
     */
    private void updateReadTextColor() {
        if(AppSettings.isNightModel(this.getContext())&&nightModeEnabled) {
            this.summaryView.setTextColor(this.getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.authorNameView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.alverix_list_title_read_text_night));
        }else {
            this.summaryView.setTextColor(this.getContext().getResources().getColor(R.color.alverix_list_title_read_text));
            this.authorNameView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.alverix_list_author_read_text));
        }
    }
    void loadAuthorAvatar(){
        ImageLoaderHelper.cancelDisplayTask2(authorAvatarView);
        if(article == null){
			return;
		}
        String iconUrl = article.getAuther_icon();
        if(TextUtils.isEmpty(iconUrl)){
            //默认图片
            String defaultUrl = "drawable://" + getAvatarIconResourceId();
            ImageLoaderHelper.displayCircleAvatar(this.getContext(), authorAvatarView, defaultUrl,
                    R.dimen.personal_center_header_radius,R.dimen.personal_center_header_space);
        }else{
            DisplayImageOptions options =  (AppThemeManager.currentTheme.isNightMode() ? circleAvatarOptions : nightCircleAvatarOptions);
            //加载头像
            ImageLoaderHelper.displayImageWithListener(iconUrl, authorAvatarView, options, getContext(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ((ImageView)view).setImageResource(getAvatarIconResourceId());
                    super.onLoadingCancelled(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if(authorAvatarView != null){
						// The tag records the URI that finished loading into the avatar view.
						authorAvatarView.setTag(imageUri);
					}
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    ((ImageView)view).setImageResource(getAvatarIconResourceId());
                    super.onLoadingFailed(imageUri, view, failReason);
                }

            });
        }
    }

    void initAvatarOptions() {
        circleAvatarOptions = ImageOptions.createDisplayOptions(getContext(), R.drawable.ic_circle_avatar);
        nightCircleAvatarOptions = ImageOptions.createDisplayOptions(getContext(), R.drawable.ic_circle_avatar_night);
    }


    /**
     * Clears all four image views and detaches every child. The fields still point at the detached
     * views afterwards, so any later bind updates views that are no longer shown.
     */
    @Override
    public void destroy() {
        if(authorAvatarView != null){
            authorAvatarView.setImageBitmap(null);
        }
        if(specialIconView != null){
            specialIconView.setImageBitmap(null);
        }
        if(summaryImageView != null){
            summaryImageView.setImageBitmap(null);
        }
        if(summaryRightImageView != null){
            summaryRightImageView.setImageBitmap(null);
        }
        removeAllViews();
    }

    /**
     * Thumbnails are hidden unless the default setting is on or the article is an ad. Only the
     * first thumbnail's URL is used; with no thumbnails the URL stays null and displayImage hides
     * the chosen slot. When the content type equals "1_q_s" the right slot is filled and the
     * bottom one hidden, otherwise the reverse.
     */
    void loadSummaryImages() {
        if (article == null) {
            return;
        }

        if (!AppSettings.isDefaultEnabled() && !article.isIs_ad()) {
            this.summaryImageView.setVisibility(View.GONE);
            this.summaryRightImageView.setVisibility(View.GONE);
        } else {
            List<ArticleMediaModel> thumbnailMedias = this.article.getThumbnail_medias();
            String summaryImageUrl = null;
            if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
                ArticleMediaModel mediaModel = thumbnailMedias.get(0);
                summaryImageUrl = mediaModel.getUrl();
            }
            if ("1_q_s".equals(this.alveRixContentType)) {
                this.summaryImageView.setVisibility(View.GONE);
                this.displayArticleImage(summaryRightImageView, summaryImageUrl, article.isIs_ad());
            } else {
                this.summaryRightImageView.setVisibility(View.GONE);
                this.displayArticleImage(summaryImageView, summaryImageUrl, article.isIs_ad());
            }
        }
    }

    /**
     * Colors the title, author, separator and bottom-image background from the current theme, and
     * the bottom-image background is the same in both modes. It runs at the end of every bind, so
     * it also replaces any read-state colors set earlier.
     */
    @Override
    public void applyTheme() {
        if(AppThemeManager.currentTheme.isNightMode()){
            this.summaryView.setTextColor(resolveColor(R.color.sylato_title_color_night));
            this.summaryImageView.setBackgroundColor(resolveColor(R.color.alverix_image_border));
            this.authorNameView.setTextColor(resolveColor(R.color.sylato_title_color_night));
            this.separatorView.setBackgroundColor(resolveColor(R.color.hot_daily_night_background));
        }else{
            this.summaryView.setTextColor(resolveColor(R.color.sylato_title_color));
            this.summaryImageView.setBackgroundColor(resolveColor(R.color.alverix_image_border));
            this.authorNameView.setTextColor(resolveColor(R.color.flash_news_auther_text_color));
            this.separatorView.setBackgroundColor(resolveColor(R.color.channel_list_search_bar_bg));
        }

    }

    /**
     * Unlike destroy, it keeps the children attached and flags the card so the next bindArticle
     * reloads images even for an unchanged article.
     */
    @Override
    public void freeMemory() {
        if(authorAvatarView != null){
            authorAvatarView.setImageBitmap(null);
        }
        if(specialIconView != null){
            specialIconView.setImageBitmap(null);
        }
        if(summaryImageView != null){
            summaryImageView.setImageBitmap(null);
        }
        if(summaryRightImageView != null){
            summaryRightImageView.setImageBitmap(null);
        }
        needsRebind = true;
    }


    /**
     * An empty URL hides the view and loads nothing. Otherwise the view is made visible, its old
     * bitmap is cleared and any pending task is cancelled before the options are built. The
     * position flag passed to the preprocessor is always false for ads; for other images it is
     * true when running outside the main process or when AppConfig.resetImagePosition is set.
     */
    protected void displayImage(final ImageView imageView, String imgUrl, boolean isAd, boolean hasCoordinator){
        if(TextUtils.isEmpty(imgUrl)){
            imageView.setVisibility(View.GONE);
        }else{
            boolean is_reset_position = !SYLATOApplication.isMainProcess || AppConfig.resetImagePosition;
            boolean set_position = true;
            if(isAd){
                set_position = false;
            }else {
                set_position = is_reset_position;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            DisplayImageOptions.Builder builder = ImageOptions.createCircleBuilder()
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .extraForDownloader(ImageOptions.createDecoderListener())
                    .displayer(new FadeInBitmapDisplayer(300,true,false,false){
                        // This override does not call the parent's display, so no fade runs. It
                        // posts the bitmap to this card's message queue and sets it only if the
                        // view is still visible and the bitmap exists and is not recycled, so a
                        // view hidden in the meantime stays empty.
                        @Override
                        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if(null != imageView && imageView.getVisibility() == View.VISIBLE && bitmap != null && !bitmap.isRecycled()){
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    })
                    .bitmapConfig(Bitmap.Config.RGB_565);
            // Only article thumbnails, which come through displayArticleImage, get the
            // ArticleImageProcessor; the special icon does not.
            if (hasCoordinator) {
                builder.preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, set_position, true));
            }
            DisplayImageOptions displayImageOptions = builder.build();
            imageView.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            ImageLoaderHelper.displayImageWithContext(imgUrl,imageView,displayImageOptions, this.getContext());
        }
    }


    /**
     * A null article is ignored. The body runs only for an article that differs by equals or after
     * freeMemory; rebinding the same article otherwise does nothing, and the new blockInfoModel is
     * not stored either. An empty title hides the title view. A non-empty title shows up to 4
     * lines unless the article asks for the full title. Thumbnails, the special icon and the
     * avatar load after the text, and theme colors are applied last.
     */
    public void bindArticle(ArticleModel article, BlockInfoModel blockInfoModel){
        if(article != null && (!article.equals(this.article) || needsRebind)) {
            needsRebind = false;
            this.article = article;
            this.blockInfo = blockInfoModel;
            this.authorNameView.setText(article.getAuther_name());
            if (TextUtils.isEmpty(this.article.getTitle())) {
                this.summaryView.setVisibility(View.GONE);
            } else {
                this.summaryView.setVisibility(View.VISIBLE);
                this.summaryView.setText(this.article.getTitle());
                if(this.article.getIsFullTitle()){
                    this.summaryView.setMaxLines(Integer.MAX_VALUE);
                }else {
                    this.summaryView.setMaxLines(4);
                }
            }

            this.updateSummary();
            this.updateSpecialIcon();
            this.loadAuthorAvatar();
            this.applyTheme();
        }
    }

    /**
     * Builds the child's specs from the parent specs and the child's own size. marginStartHasUsed
     * counts as space already used in width and paddingStartHasUsed as space already used in
     * height. A child without MarginLayoutParams makes the cast throw ClassCastException.
     */
    public void measureChild(View child, int parentWidthMeasureSpec,
                             int parentHeightMeasureSpec, int marginStartHasUsed,
                             int paddingStartHasUsed) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                marginStartHasUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                paddingStartHasUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Switches to the read colors only when the article's pk is recorded as read. It never
     * restores the unread colors; applyTheme sets those on the next bind.
     */
    public void refreshReadState() {
        if(article != null) {
            if (ReadStateRecoder.getInstance().isRead(article.getPk())) {
                this.updateReadTextColor();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        authorAvatarView = (ImageView) findViewById(R.id.auther_avatar_iv);
        authorNameView = (TextView) findViewById(R.id.auther_name_tv);
        specialIconView = (ImageView) findViewById(R.id.special_icon);
        summaryView = (TextView) findViewById(R.id.summary_tv);
        summaryRightImageView = (RoundedImageView) findViewById(R.id.summary_right_iv);
        summaryRightImageView.setNeedDrawBorder(true);
        summaryRightImageView.setHeightWidthScale(0.6666667f);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int titleMargin = this.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin);
        int divider = this.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_image_divier_width);
        // The right image gets a third of the screen width left after two title margins and two
        // dividers. For example, 1080 px with a margin of 30 and a divider of 15 gives (1080 - 60
        // - 30) / 3 = 330 px.
        int imageWidth = (dm.widthPixels - titleMargin*2 - divider*2)/3;
        android.view.ViewGroup.LayoutParams lp = summaryRightImageView.getLayoutParams();
        lp.width = imageWidth;
        summaryImageView = (RoundedImageView) findViewById(R.id.summary_iv);
        summaryImageView.setNeedDrawBorder(true);
        summaryImageView.setHeightWidthScale(0.5625f);
        separatorView = findViewById(R.id.news_flash_separator);

        // Built here so the avatar options exist before any bind can call loadAuthorAvatar.
        initAvatarOptions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is created once but gets the views and style again on every measure. A style
        // set through setAlveRixContentType therefore applies on the next layout pass.
        if (cardLayoutHelper == null) {
            cardLayoutHelper = new NewsFlashCardLayout(this);
        }
        cardLayoutHelper.setTagView(authorNameView);
        cardLayoutHelper.setAvatarView(authorAvatarView);
        cardLayoutHelper.setBottomImage(summaryImageView);
        cardLayoutHelper.setLeftImage(summaryRightImageView);
        cardLayoutHelper.setSpecialIcon(specialIconView);
        cardLayoutHelper.setTitleView(summaryView);
        cardLayoutHelper.setFooterView(separatorView);
        cardLayoutHelper.setCardView(this);
        cardLayoutHelper.setLayoutStyle(alveRixContentType);
        cardLayoutHelper.layoutCard(widthMeasureSpec,heightMeasureSpec);

        // The height is the helper's computed height limited by the parent spec through
        // resolveSize. The width is always the spec's size.
        int layoutHeight = resolveSize(cardLayoutHelper.getLayoutHeight(), heightMeasureSpec);
        int layoutWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    /**
     * Default avatar for the current theme, used both for an empty URL and as the fallback on
     * failure or cancellation.
     */
    private int getAvatarIconResourceId() {
        if(AppThemeManager.currentTheme.isNightMode()){
            return R.drawable.ic_circle_avatar_night;
        }else{
            return R.drawable.ic_circle_avatar;
        }
    }

    void updateSummary(){
        this.loadSummaryImages();
    }

    protected int resolveColor(int resId) {
        return this.getContext().getResources().getColor(resId);
    }

    /**
     * Article thumbnails pass hasCoordinator as true so that ArticleImageProcessor runs on them.
     */
    protected void displayArticleImage(final ImageView imageView, String imgUrl, boolean isAd) {
        this.displayImage(imageView, imgUrl, isAd, true);
    }

    /**
     * loadSummaryImages reads this during bindArticle, so set it before binding for the slot
     * choice to match the style.
     */
    public void setAlveRixContentType(String alveRixContentType) {
        this.alveRixContentType = alveRixContentType;
    }
}
