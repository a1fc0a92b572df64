/*
 * Renders one video or live-stream card on a feature page. bindArticle is the entry point: it
 * skips an article equal to the one already bound. In live mode it fills the title and the live
 * block (anchor row, participant count, type label, tag icon, avatar); otherwise it fills the
 * plain title and the author line. In both modes it sets the preview image and label. applyTheme
 * sets day or night colours, then calls refreshCard, which applies the read colours when the bound
 * article is recorded as read. destroy and freeMemory release image drawables.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.zalrito.SYLATO_Phone.view.recommend.VideoPreviewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * FeatureLiveAndVideoItemView 专题 theme 视频样式 模块
 */
public class FeatureLiveAndVideoItemView extends LinearLayout implements RefreshableItem,ReleasableResource {

    /**
     * Video preview area. Each bind gives it the first thumbnail URL and the video label.
     */
    private VideoPreviewLayout previewLayout;
    private TextView titleView;
    private TextView videoAuthorView;
    private TextView joinsView;
    private TextView typeView;
    private ImageView authorIconView;
    private TextView authorView;
    private View authorArea;
    private View dividerView;
    private ImageView liveIconView;
    /**
     * The article last bound. bindArticle compares it with equals to skip a rebind, and
     * refreshCard reads its read state.
     */
    private ArticleModel article;
    /**
     * Shared by every avatar load. Only the failure and cancel callbacks change the image.
     */
    private SimpleImageLoadingListener imageListener;
    private DisplayImageOptions avatarOptions;
    /**
     * Options for the live tag icon. An empty URI shows the loading drawable.
     */
    private DisplayImageOptions contentOptions;


    public FeatureLiveAndVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public FeatureLiveAndVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * True applies the feature_live_title_top_margin dimension and false sets the margin to zero.
     * setLayoutParams is called so the new margin is laid out again.
     */
    private void setTitleTopMargin(boolean isVisiable) {
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        if (isVisiable) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.feature_live_title_top_margin);
        } else {
            layoutParams.topMargin = 0;
        }
        this.titleView.setLayoutParams(layoutParams);
    }

    /**
     * Runs from both constructors, which take attributes, so the view is built from XML. The
     * layout is inflated into this view before any lookup.
     */
    private void initView() {
        ViewGroup.inflate(getContext(), R.layout.feature_live_item, this);
        this.previewLayout = findViewById(R.id.feature_video_preview_layout);
        this.titleView = findViewById(R.id.feature_title);
        this.videoAuthorView = findViewById(R.id.feature_video_author);
        this.joinsView = findViewById(R.id.feature_live_joins);
        this.typeView = findViewById(R.id.feature_live_type);
        this.liveIconView = findViewById(R.id.feature_live_icon);
        this.authorIconView = findViewById(R.id.feature_live_author_icon);
        this.authorView = findViewById(R.id.feature_live_author);
        this.authorArea = findViewById(R.id.feature_live_author_area);
        this.dividerView = findViewById(R.id.feature_live_divider);
        this.avatarOptions = ImageOptions.circleAvatarOptions(getContext());
        this.imageListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled or failed avatar load falls back to the round placeholder that
                // matches the current night-mode setting. The cast holds because loadAvatar, the
                // only user of this listener, always passes an ImageView.
                if (AppSettings.isNightModel(getContext())) {
                    ((ImageView)view).setImageResource(R.drawable.ic_circle_avatar_night);
                } else {
                    ((ImageView)view).setImageResource(R.drawable.ic_circle_avatar);
                }
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (AppSettings.isNightModel(getContext())) {
                    ((ImageView)view).setImageResource(R.drawable.ic_circle_avatar_night);
                } else {
                    ((ImageView)view).setImageResource(R.drawable.ic_circle_avatar);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        };
        this.contentOptions = ImageOptions.createCircleBuilder().showImageForEmptyUri(R.drawable.content_loading).build();
    }

    /**
     * Read colours for the title and meta texts. Night mode uses one colour for all four; day mode
     * gives the three meta texts a separate author colour. Only refreshCard calls this, and only
     * for a read article.
     */
    private void applyReadStyle() {
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.videoAuthorView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.joinsView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.typeView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
        } else {
            this.titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text));
            this.videoAuthorView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
            this.joinsView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
            this.typeView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
        }
    }

    /**
     * 绑定作者信息
     * @param articleModel
     */
    private void bindAuthor(ArticleModel articleModel) {
        // Non-live mode hides the count, the type and the tag icon before it decides on the author
        // line.
        this.joinsView.setVisibility(GONE);
        this.typeView.setVisibility(GONE);
        this.liveIconView.setVisibility(GONE);
        // An empty author name hides the line, so no blank row is left.
        if (articleModel == null || TextUtils.isEmpty(this.article.getAuther_name())) {
            videoAuthorView.setVisibility(GONE);
        } else {
            videoAuthorView.setVisibility(VISIBLE);
            videoAuthorView.setText(articleModel.getAuther_name());
        }
    }

    /**
     * 绑定标题
     * @param articleModel
     */
    private void bindTitle(ArticleModel articleModel){
        if (articleModel == null){
            return;
        }
        String title = articleModel.getTitle();
        // The thumbnail title is used only when the main title is empty.
        if (!TextUtils.isEmpty(title)){
            this.titleView.setText(title);
        } else {
            this.titleView.setText(articleModel.getThumbnail_title());
        }
    }

    private void bindLiveInfo(SpecialInfoModel specialInfoModel) {
        // With no special info this returns before changing any view, so the live rows keep the
        // state the previous bind left.
        if (specialInfoModel == null){
            return;
        }
        // Live mode shows the count and type labels and hides the plain author line, which is the
        // reverse of bindAuthor.
        this.joinsView.setVisibility(VISIBLE);
        this.typeView.setVisibility(VISIBLE);
        this.videoAuthorView.setVisibility(GONE);

        String liveAuthor = specialInfoModel.getLiveAuthor();
        String liveJoins = specialInfoModel.getLiveJoins();
        String liveType = specialInfoModel.getLiveType();
        String liveTag = specialInfoModel.getLiveTag();
        String liveAuthorIcon = specialInfoModel.getLiveAuthorIcon();
        // 主播
        if(!TextUtils.isEmpty(liveAuthor)){
            // A named anchor shows the author row and removes the title's top margin. Without an
            // anchor the row is hidden and the margin comes back.
            this.authorView.setText(liveAuthor);
            this.authorView.setVisibility(VISIBLE);
            this.authorArea.setVisibility(VISIBLE);
            this.setTitleTopMargin(false);
        } else {
            this.authorArea.setVisibility(GONE);
            this.authorView.setVisibility(GONE);
            this.setTitleTopMargin(true);
        }

        // 参与人数
        if (!TextUtils.isEmpty(liveJoins)){
            String format = getResources().getString(R.string.feature_live_joins);
            // Long.parseLong throws NumberFormatException for a count that is not a number. Counts
            // above 10000 are shown in units of ten thousand with one decimal: 25000 becomes "2.5"
            // plus the suffix string. Exactly 10000 is shown as given.
            long joins = Long.parseLong(liveJoins);
            if (joins > 10000){
                String joinsCount = String.format("%.1f",joins / 10000.0f) + getResources().getString(R.string.feature_live_joins_format);
                this.joinsView.setText(String.format(format,joinsCount));
            } else {
                this.joinsView.setText(String.format(format,liveJoins));
            }
        } else {
            // A missing count clears the text instead of keeping the previous card's value.
            this.joinsView.setText("");
        }
        // 类型
        this.typeView.setText("");
        if (!TextUtils.isEmpty(liveType)){
            // An unmatched type leaves the text view empty.
            switch (liveType){
                case "video":
                    this.typeView.setText(getResources().getString(R.string.feature_live_type_video));
                    break;
                case "promote":
                    this.typeView.setText(getResources().getString(R.string.feature_live_type_promote));
            }
        }

        // tag
        setTagImage(this.liveIconView,liveTag);

        // 头像
        loadAvatar(liveAuthorIcon,this.authorIconView);
    }

    private void bindNormalInfo(ArticleModel articleModel) {

        // The non-live title prefers the thumbnail title when one is present, the reverse of
        // bindTitle. It always hides the anchor row and applies the title margin.
        this.titleView.setText(articleModel.getTitle());
        if(!TextUtils.isEmpty(articleModel.getThumbnail_title())){
            this.titleView.setText(articleModel.getThumbnail_title());
        }
        this.authorArea.setVisibility(GONE);
        this.setTitleTopMargin(true);
    }

    /**
     * Failed or cancelled loads end in the placeholder avatar through imageListener.
     */
    private void loadAvatar(final String url, final ImageView imageView) {
        ImageLoaderHelper.displayImageWithListener(url,imageView,this.avatarOptions,getContext(),this.imageListener);
    }

    /**
     * An empty URL hides the icon. Otherwise the old bitmap is cleared, so the previous tag does
     * not show while the new one loads.
     */
    protected void setTagImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageBitmap(null);//清除状态图
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            ImageLoaderHelper.displayImageWithContext(url, imageView, contentOptions, getContext());
        }
    }

    /**
     * Clears both image views whether or not they are visible. The preview layout is left as it
     * is.
     */
    @Override
    public void destroy() {
        if(liveIconView != null){
            liveIconView.setImageDrawable(null);
        }
        if(authorIconView != null){
            authorIconView.setImageDrawable(null);
        }
    }

    @Override
    public void refreshCard() {
        // Read state is looked up by primary key in the shared recorder. This only applies read
        // colours and never restores unread ones.
        if(this.article != null && ReadStateRecoder.getInstance().isRead(article.getPk())){
            applyReadStyle();
        }
    }

    /**
     * Resets every text colour and the divider for day or night first, then calls refreshCard so
     * read articles end up in read colours. In the other order the theme colours would overwrite
     * the read state.
     */
    @Override
    public void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            this.videoAuthorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.dividerView.setBackgroundResource(R.color.divider_color_night);
        } else {
            this.titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            this.videoAuthorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.dividerView.setBackgroundResource(R.color.feature_pro_divider_color);
        }
        refreshCard();
    }

    /**
     * Frees images only in hidden views, so visible cards keep their pictures. destroy clears them
     * whether visible or not.
     */
    @Override
    public void freeMemory() {
        if (this.liveIconView != null) {
            if (this.liveIconView.getVisibility() != VISIBLE) {
                this.liveIconView.setImageDrawable(null);
            }
        }

        if (this.authorIconView != null) {
            if (this.authorIconView.getVisibility() != VISIBLE) {
                this.authorIconView.setImageDrawable(null);
            }
        }
    }

    public void bindArticle(ArticleModel article,boolean isLive) {

        // An equal article skips the whole bind, image loads included. The first bind always runs
        // because no article is stored yet.
        if (this.article != null && this.article.equals(article)) {
            return;
        }
        this.article = article;
        // Live mode binds the title with the main title first, then the live block. Normal mode
        // puts the thumbnail title first and binds the author line.
        if (isLive){
            bindTitle(article);
            bindLiveInfo(article.getSpecial_info());
        } else {
            bindNormalInfo(article);
            bindAuthor(article);
        }

        List<ArticleMediaModel> mediaList = article.getThumbnail_medias();
        String previewUrl = null;
        // Only the first thumbnail's url is used. A null or empty list passes null to the preview.
        if (mediaList != null && mediaList.size() > 0) {
            previewUrl = mediaList.get(0).getUrl();
        }
        previewLayout.setPreviewImage(previewUrl);
        // Runs in both modes, so special info may be null here when isLive is false.
        SpecialInfoModel specialInfo = article.getSpecial_info();
        previewLayout.setLabel(specialInfo != null ? specialInfo.getVideo_label() : null);
    }
}
