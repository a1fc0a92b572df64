/*
 * Helpers for news list items: turning comment counts and coordinates into short display strings,
 * choosing the issue-text color by theme, and deciding which articles can be paged through.
 * isCanPagingArticle applies ordered rules to one article, and collectPagingArticles uses it to
 * filter a list while keeping each kept article's original index. getSpecialItemType normalizes an
 * article's item type against a fixed set, and isQTypeArticle builds on it. pauseVRView lets
 * callers stop VR playback on any list view without knowing its type.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import java.util.List;
import java.util.Locale;

import location.LocationInfoManager;

public class NewsItemUtils {
    /**
     * Zero or negative counts give an empty string so no label is shown. Up to 999 the count is
     * printed as is; above that it is shown in thousands with one decimal, e.g. 1234 becomes 1.234
     * and prints as "1.2K" followed by the resource suffix.
     */
    public static String formatCommentCount(int commentCount, @NonNull Context context){
        if (commentCount<1){
            return "";
        }
        String tipString = context.getResources().getString(R.string.comment_count_end_format_text);
        String formatText;
        if (commentCount <= 999) {
            formatText = String.format(Locale.CHINESE, "%d%s", commentCount, tipString);
        } else {
            float commentCountOverThousand = commentCount / 1000.0f;
            formatText = String.format(Locale.CHINESE, "%.1fK%s", commentCountOverThousand, tipString);
        }
        return formatText;
    }

    /**
     * Trims and lowercases the item type, then returns it only if it is one of the listed codes.
     * For example " 1_Q " gives "1_q". Any other value, including "1_vr_ad", gives the empty
     * string, as does a null model, null special info or an empty type.
     */
    public static String getSpecialItemType(ArticleModel articleModel){
        String specialType = "";
        if (articleModel != null && articleModel.getSpecial_info() != null && !TextUtils.isEmpty(articleModel.getSpecial_info().getItem_type())) {
            String type = articleModel.getSpecial_info().getItem_type().trim().toLowerCase();
            switch (type){
                case "1_h":{
                    return "1_h";
                }
                case "1_b_c":{
                    return "1_b_c";
                }
                case "1_v_c":{
                    return "1_v_c";
                }
                case "1_b":{
                    return "1_b";
                }
                case "1_f":{
                    return "1_f";
                }
                case "3_b":{
                    return "3_b";
                }
                case "1":{
                    return "1";
                }
                case "3":{
                    return "3";
                }
                case "1_v":{
                    return "1_v";
                }
                case "1_q":{
                    return "1_q";
                }
                case "1_q_s": {
                    return "1_q_s";
                }

                case "1_v_ad":{
                    return "1_v_ad";
                }
            }
        }

        return specialType;
    }

    /**
     * Returns "" when the item has no coordinates or any of the four values fails to parse. A null
     * client coordinate is covered too, because Double.parseDouble throws on null and the catch
     * takes it.
     */
    public static String formatDistance(String lat1, String lng1, Context context){
        if (TextUtils.isEmpty(lat1) || TextUtils.isEmpty(lng1)) {
            return "";
        }

        String clientLat = LocationInfoManager.getInstance(context).getLatitude();
        String clientLng = LocationInfoManager.getInstance(context).getLongitude();
        double clientLatitude;
        double clientLongitude;
        double latitude;
        double longitude;
        //按顺序解析，任一失败则返回空字符串
        try{
            clientLatitude = Double.parseDouble(clientLat);
            clientLongitude = Double.parseDouble(clientLng);
            latitude = Double.parseDouble(lat1);
            longitude = Double.parseDouble(lng1);
        }catch (Exception e){
            return "";
        }

        double distance = LocationInfoManager.getDistance(clientLatitude, clientLongitude, latitude, longitude);

        // The distance is divided by 1000 and labelled km, so getDistance's result is treated as
        // meters. For example 2345 prints as "2.3 km".
        return String.format(Locale.CHINESE, "%.1f km", distance / 1000.0);
    }

    /**
     * Night colors are used only when the global theme is night and the view supports night style.
     * The active-tag flag picks the special color over the plain subtitle color.
     */
    static int getSpecialTextColor(boolean isActiveInfoTag, boolean isSupportNightStyle, Resources resources){
        int textColor;
        if(AppThemeManager.currentTheme.isNightMode() && isSupportNightStyle) {
            textColor = isActiveInfoTag? ResourcesCompat.getColor(resources, R.color.alverix_list_special_text_night, null):ResourcesCompat.getColor(resources, R.color.sylato_subtitle_color_night, null);
        } else {
            textColor = isActiveInfoTag? ResourcesCompat.getColor(resources, R.color.alverix_list_special_text, null):ResourcesCompat.getColor(resources, R.color.sylato_subtitle_color, null);
        }
        
        return textColor;
    }

    /**
     * Appends to the two output lists in step, so positionList.get(k) is the source index of
     * pagingArticleModelList.get(k). Neither list is cleared first. For example, if only items 0
     * and 2 of three pass, positionList gets 0 and 2.
     */
    public static void collectPagingArticles(@Nullable List<ArticleModel> articleModels,
                                      @NonNull List<ArticleModel> pagingArticleModelList,
                                      @NonNull List<Integer> positionList) {
        if (null == articleModels || articleModels.isEmpty()) {
            return;
        }
        for (int i = 0, size = articleModels.size(); i < size; i++) {
            ArticleModel articleModel = articleModels.get(i);
            if (isCanPagingArticle(articleModel)) {
                pagingArticleModelList.add(articleModel);
                positionList.add(i);
            }
        }
    }

    /**
     * The rules are checked in order and the first one that matches decides. An article with no
     * special info passes once the type checks above it are cleared. Item types here are compared
     * case-sensitively, unlike getSpecialItemType.
     */
    public static boolean isCanPagingArticle(ArticleModel model) {
        if (null == model) {
            return false;
        }
        //[1]不允许翻页的
        if (AudioTypeArticleUtils.isForbidSlide(model)) {
            new StringBuilder().append("isCanPagingArticle --> isForbidSlide : ").append(model.getTitle());
            return false;
        }

        //[2]topic类型，不能翻页
        if (model.isTopic()) {
            return false;
        }

        //[3]多图组，不能翻页
        if (model.isArticleGroup()) {
            return false;
        }

        //[4]今日焦点，不能翻页
        if (model.isDailyFocus()) {
            return false;
        }

        //[5]推荐大家，不能翻页
        if (model.isFlockRecommend()) {
            return false;
        }

        //[6]无特殊信息，翻页；VR广告与gdt类型，不能翻页
        SpecialInfoModel specialInfoModel = model.getSpecial_info();
        if (null == specialInfoModel) {
            return true;
        }
        String itemType = specialInfoModel.getItem_type();
        if ("1_vr_ad".equals(itemType)
                || "gdt".equals(itemType)) {
            return false;
        }

        //[7]轮播图类型，不能翻页
        String openType = specialInfoModel.getOpen_type();
        if ("carousel".equals(openType)) {
            return false;
        }

        //[8]无openType字段，翻页
        if (TextUtils.isEmpty(openType)) {
            return true;
        }

        //[9]web3类型且非内嵌视频，才能翻页
        if ("web3".equals(model.getType())
                && "web3".equals(openType)
                && !specialInfoModel.isVideoInside()) {
            return true;
        }

        return false;
    }

    /**
     * 从item_type中获取是否是Q类文章
     *
     * @param model 文章Model
     * @return 是Q类返回true，否则false
     */
    public static boolean isQTypeArticle(ArticleModel model) {
        if (null == model) {
            return false;
        }
        // Goes through getSpecialItemType, so " 1_Q_S " also counts as a Q type.
        String itemType = getSpecialItemType(model);
        return "1_q".equals(itemType) || "1_q_s".equals(itemType);
    }

    /**
     * 暂停VR播放
     *
     * @param view 传入的ItemView
     */
    public static void pauseVRView(View view) {
        // Any other view, including null, is ignored, because instanceof is false for it.
        if (view instanceof VRItemLayout) {
            ((VRItemLayout) view).pauseVR();
        }
    }
}
