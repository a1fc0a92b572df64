/*
 * Renders a compact live card: a picture sized to a third of the usable screen width, a title, a
 * participant count, a type label and a tag icon. setItemValue binds an article unless it equals
 * the one already shown. It fills the texts from the article and its special info, then loads the
 * first thumbnail. applyTheme sets day or night colours and calls refreshCard, which switches to
 * read colours when the article is recorded as read. destroy and freeMemory release the picture
 * and tag drawables.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * FeatureLiveSmallPicItemView Live 小图模块
 */
public class FeatureLiveSmallPicItemView extends ConstraintLayout implements RefreshableItem, ReleasableResource {

    /**
     * Drawn with a border, with its width worked out in initView. Each bind sets a height-to-width
     * scale on it.
     */
    private RoundedImageView pictureView;
    private TextView titleView;
    private TextView joinsView;
    private TextView typeView;
    private ImageView liveIconView;
    private View dividerView;
    /**
     * The article last bound, used to skip an equal rebind and to look up the read state.
     */
    private ArticleModel article;
    private DisplayImageOptions pictureOptions;
    /**
     * Built the same way as pictureOptions but kept as a separate object for tag icons.
     */
    private DisplayImageOptions tagOptions;

    public FeatureLiveSmallPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public FeatureLiveSmallPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.feature_live_small_pic_item, this);

        this.pictureView = findViewById(R.id.feature_live_image);
        this.pictureView.setNeedDrawBorder(true);
        // Width is a third of the screen minus two item paddings and two right margins. For a
        // 1080-pixel screen with 30-pixel values: (1080 - 60 - 60) / 3 = 320. Integer division
        // drops any remainder, and the width goes into the params before the first layout.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageItemDiff = getResources().getDimensionPixelOffset(R.dimen.alverix_list_item_image_padding) * 2;
        int imageMargin = getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_right_image_margin_right) * 2;
        int allImageMargin = imageItemDiff + imageMargin;
        int actualWidth = (screenWidth - allImageMargin) / 3;
        this.pictureView.getLayoutParams().width = actualWidth;

        this.titleView = findViewById(R.id.feature_title);
        this.joinsView = findViewById(R.id.feature_live_joins);
        this.typeView = findViewById(R.id.feature_live_type);
        this.liveIconView = findViewById(R.id.feature_live_icon);
        this.dividerView = findViewById(R.id.feature_live_divider);

        this.tagOptions = ImageOptions.createCircleBuilder().showImageForEmptyUri(R.drawable.content_loading).build();
        this.pictureOptions = ImageOptions.createCircleBuilder().showImageForEmptyUri(R.drawable.content_loading).build();

    }

    /**
     * A null image view is ignored, and an empty URL hides the picture instead of showing a
     * placeholder. A BorderImageView switches to its custom matrix after the load has started.
     */
    private void loadPicture(ImageView imageView, String url) {
        if(imageView == null) return;
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImageWithContext(url, imageView, this.pictureOptions, getContext());
            if (imageView instanceof BorderImageView) {
                ((BorderImageView) imageView).setNeedCustomMatrix(true);
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Night mode uses one read colour for all three texts. Day mode keeps the title colour apart
     * from the count and type colour.
     */
    private void applyReadStyle() {
        // 标题阅读态颜色
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.joinsView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
            this.typeView.setTextColor(getResources().getColor(R.color.alverix_list_title_read_text_night));
        } else {
            this.titleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text));
            this.joinsView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_author_read_text));
            this.typeView.setTextColor(getResources().getColor(R.color.alverix_list_author_read_text));
        }
    }

    private void bindTitle(ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        // The main title wins, and the thumbnail title is used only when it is empty.
        String title = articleModel.getTitle();
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        } else {
            this.titleView.setText(articleModel.getThumbnail_title());
        }

    }

    private void bindLiveInfo(SpecialInfoModel specialInfoModel) {
        // Both labels are cleared before the null check, so a card without special info shows no
        // count or type from a previous bind. The tag icon, however, is updated only when special
        // info exists.
        this.joinsView.setText("");
        this.typeView.setText("");
        if (specialInfoModel == null) return;

        String liveJoins = specialInfoModel.getLiveJoins();
        String liveType = specialInfoModel.getLiveType();
        String liveTag = specialInfoModel.getLiveTag();

        if (!TextUtils.isEmpty(liveJoins)) {
            String format = getResources().getString(R.string.feature_live_joins);
            // Same scaling as the video card: 34567 becomes "3.5" plus the suffix, since %.1f
            // rounds 3.4567, while 9999 is shown as given. A count that is not a number makes
            // Long.parseLong throw.
            long joins = Long.parseLong(liveJoins);
            if (joins > 10000) {
                String joinsCount = String.format("%.1f", joins / 10000.0f) + getResources().getString(R.string.feature_live_joins_format);
                this.joinsView.setText(String.format(format, joinsCount));
            } else {
                this.joinsView.setText(String.format(format, liveJoins));
            }
        }

        if (!TextUtils.isEmpty(liveType)) {
            // Only the two known types set a label. Any other value leaves the text cleared above.
            switch (liveType) {
                case "video":
                    this.typeView.setText(getResources().getString(R.string.feature_live_type_video));
                    break;
                case "promote":
                    this.typeView.setText(getResources().getString(R.string.feature_live_type_promote));
            }
        }
        setTagImage(this.liveIconView, liveTag);
    }

    /**
     * Clears both images whether they are visible or not, unlike freeMemory.
     */
    @Override
    public void destroy() {
        if (this.pictureView != null) {
            this.pictureView.setImageDrawable(null);
        }

        if (this.liveIconView != null) {
            this.liveIconView.setImageDrawable(null);
        }
    }

    @Override
    public void refreshCard() {
        // Only applies read colours and never restores unread ones, so applyTheme resets colours
        // before calling it.
        if (this.article != null && ReadStateRecoder.getInstance().isRead(article.getPk())) {
            applyReadStyle();
        }
    }

    /**
     * Sets the day or night colours first, then calls refreshCard so read articles end in read
     * colours.
     */
    @Override
    public void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            this.titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            this.typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            this.dividerView.setBackgroundResource(R.color.divider_color_night);
        } else {
            this.titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            this.typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.dividerView.setBackgroundResource(R.color.feature_pro_divider_color);
        }
        refreshCard();
    }

    /**
     * Drops drawables only from hidden image views, so visible pictures stay.
     */
    @Override
    public void freeMemory() {

        if (this.pictureView != null) {
            if (this.pictureView.getVisibility() != VISIBLE) {
                this.pictureView.setImageDrawable(null);
            }
        }
        if (this.liveIconView != null) {
            if (this.liveIconView.getVisibility() != VISIBLE) {
                this.liveIconView.setImageDrawable(null);
            }
        }
    }

    /**
     * An empty tag URL hides the icon. Otherwise the old bitmap is cleared before the new tag
     * loads with tagOptions.
     */
    protected void setTagImage(ImageView imageView, String url) {

        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageBitmap(null);//清除状态图
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            ImageLoaderHelper.cancelDisplayTask2(imageView);
            ImageLoaderHelper.displayImageWithContext(url, imageView, tagOptions, getContext());
        }
    }

    public void setItemValue(ArticleModel articleModel) {
        // An equal article returns before any binding or image load. The first call always binds.
        if (this.article != null && this.article.equals(articleModel)) {
            return;
        }
        this.article = articleModel;
        // 各个元素数据装配
        bindTitle(articleModel);
        bindLiveInfo(articleModel.getSpecial_info());
        // 加载图片
        pictureView.setHeightWidthScale(0.6666667f);
        List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
        String imageUrl = null;
        if (mediaList != null && mediaList.size() > 0) {
            // Uses the first thumbnail's m_url, where the video card uses url. A null or empty
            // list leaves the URL null, and loadPicture then hides the picture.
            imageUrl = mediaList.get(0).getM_url();
        }
        loadPicture(pictureView, imageUrl);
    }
}
