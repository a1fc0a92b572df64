/*
 * Copies article and channel-config data into the table's item views and supplies the fallbacks
 * those views need. ArticleListProHelper.bindItems calls the bind methods according to each
 * child's type. Each one returns at once on a null article, sets any special-tag icon from
 * special_info, and fills the view's text or media. parseBgColor, getBgAspectRatio and
 * getDisplayTitle are the shared lookups, and each falls back to a default when data is missing.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import java.util.List;

import app.util.DateUtils2;
import app.util.HtmlUtils;

/**
 * Item数据绑定
 */
public class ItemViewBinder {
    public static boolean enabled = true;
    /**
     * Fallback for parseBgColor; it is public and mutable, so changing it affects every later
     * lookup.
     */
    public static int defaultBgColor = Color.GRAY;

    /**
     * Only the first configured color is used. A null config, a null or empty list, or a string
     * that Color.parseColor rejects gives defaultBgColor. Example: ["#336699", "#000000"] yields
     * #336699.
     */
    public static int parseBgColor(IpadConfigModel configModel) {
        if (configModel == null) return defaultBgColor;
        List<String> bgColors = configModel.getOnly_text_page_bgcolors();
        if (bgColors == null || bgColors.isEmpty()) return defaultBgColor;

        try {
            return Color.parseColor(bgColors.get(0));
        } catch (Exception e) {
            return defaultBgColor;
        }
    }

    /**
     * Returns the banner background's width-to-height ratio as frame.right over frame.bottom;
     * right 640 and bottom 120 give about 5.33. Without a config, diy or frame, or with bottom 0,
     * which would divide by zero, it returns 32/6.
     */
    public static float getBgAspectRatio(IpadConfigModel configModel) {
        if (configModel == null) return 32 / 6f;
        IpadConfigDiyModel configDiyModel = configModel.getDiy();
        if (configDiyModel == null) return 32 / 6f;
        Rect frame = configDiyModel.getBgimageFrame();
        if (frame != null && frame.bottom != 0) {
            return frame.right / (float) frame.bottom;
        }
        return 32 / 6f;
    }

    /**
     * Ads always use the thumbnail title, even when it is empty. Other articles use it only when
     * it is non-empty and otherwise use the normal title. Both paths go through
     * HtmlUtils.cleanText.
     */
    public static String getDisplayTitle(@NonNull ArticleModel articleModel) {
        // 顶部标题
        String result = articleModel.getThumbnail_title();
        if (articleModel.isIs_ad() || !TextUtils.isEmpty(result)) return HtmlUtils.cleanText(result);
        // 若无顶部图片标题，则用正常标题代替
        return HtmlUtils.cleanText(articleModel.getTitle());
    }

    /**
     * 焦点图
     */
    public static void bindFocusItem(TableFocusItemView item, ArticleModel articleModel, int timeStyle) {
        if (articleModel == null) {
            return;
        }
        item.setAdState(articleModel.isIs_ad());
        String displayTitle = getDisplayTitle(articleModel);
        item.setTitleText(displayTitle);
        item.setSpareText(articleModel.getTitle());
        // The shade is hidden when hide_mask is set or when the display title is empty.
        item.setShouldHideShade(articleModel.isHide_mask() || TextUtils.isEmpty(displayTitle));
        String specialType = articleModel.getSpecial_type();
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        // The icon size is 0 by 0 without special info. The icon shows only when both a special
        // type and special info exist; otherwise an empty URL clears it.
        int width = specialInfo == null ? 0 : specialInfo.getIconWidth();
        int height = specialInfo == null ? 0 : specialInfo.getIconHeight();
        if (!TextUtils.isEmpty(specialType) && specialInfo != null) {
            item.setTagPosition(specialInfo.getTag_position());
            item.updateForeground(specialInfo.getIcon_url(), width, height);
        } else {
            item.updateForeground("", width, height);
        }
        String pic = articleModel.getThumbnail_pic();
        String mPic = articleModel.getThumbnail_mpic();
        String gifPic = articleModel.getThumbnail_gif_pic();
        // Author and relative date are joined by two spaces; bindItems passes its hide-time
        // setting as timeStyle.
        item.setAuthorText(String.format("%s  %s", articleModel.getAuther_name(), DateUtils2.formatRelativeTime(articleModel.getDate(), timeStyle)));
        item.setPatchUrls(pic, mPic, gifPic);
        item.setFaceDataModel(articleModel.getFaceData());
        item.invalidateLayout();
    }

    /**
     * 本地视频文章
     */
    public static void bindNativeVideoItem(TableNativeVideoItemView item, ArticleModel articleModel, boolean isResume) {
        // Unlike the other binders, this one also returns on a null view.
        if (articleModel == null || item == null) {
            return;
        }
        item.setAdState(articleModel.isIs_ad());
        String specialType = articleModel.getSpecial_type();
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        // Without both a special type and special info, the shape gets an empty URL and a 0 by 0
        // size. refreshShape is called only after the article is bound.
        if (!TextUtils.isEmpty(specialType) && specialInfo != null) {
            item.setTagPosition(specialInfo.getTag_position());
            item.loadShape(specialInfo.getIcon_url(), specialInfo.getIconWidth(), specialInfo.getIconHeight());
        } else {
            item.loadShape("", 0, 0);
        }
        item.bindArticle(articleModel, isResume);
        item.refreshShape();
    }


    /**
     * 纯文字
     */
    public static void bindTextItem(TableTextItemView item, ArticleModel articleModel, int timeFormat) {
        if (articleModel == null) {
            return;
        }

        item.setTitleText(getDisplayTitle(articleModel));
        // The old tag is cleared first because a row may be bound again with a different article;
        // updateTag then sets the new icon, or an empty one.
        item.clearTag();
        item.setAuthorText(String.format("%s  %s", articleModel.getAuther_name(), DateUtils2.formatRelativeTime(articleModel.getDate(), timeFormat)));
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        final int iconWidth = specialInfoModel == null ? 0 : specialInfoModel.getIconWidth();
        final int iconHeight = specialInfoModel == null ? 0 : specialInfoModel.getIconHeight();
        String specialType = articleModel.getSpecial_type();
        if (specialInfoModel != null && !TextUtils.isEmpty(specialType)) {
            item.updateTag(specialInfoModel.getIcon_url(), iconWidth, iconHeight);
        } else {
            item.updateTag("", iconWidth, iconHeight);
        }
        // Topic articles keep their read state under a key that ReadStateRecoder builds from the
        // pk; other articles use the pk itself.
        String readStatePk = articleModel.isTopic() ? ReadStateRecoder.getInstance().buildTopicReadPk(articleModel.getPk()) : articleModel.getPk();
        item.setReadState(readStatePk);
        item.requestRelayout();
    }

    public static void bindWebItem(TableWebItemView item, ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        item.setAdState(articleModel.isIs_ad());
        String specialType = articleModel.getSpecial_type();
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        // Icon and size come from special info only when both a special type and the info exist;
        // otherwise an empty URL with a 0 by 0 size is used.
        if (!TextUtils.isEmpty(specialType) && specialInfo != null) {
            item.setTagPosition(specialInfo.getTag_position());
            item.setShapeBackground(specialInfo.getIcon_url(), specialInfo.getIconWidth(), specialInfo.getIconHeight());
        } else {
            item.setShapeBackground("", 0, 0);
        }
        item.clearShape();
    }
}
