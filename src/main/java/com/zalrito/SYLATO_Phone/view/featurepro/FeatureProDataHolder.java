/*
 * Holds the latest feature result and derives display values from it: paging URLs and block
 * styling such as title background color, background image, icon style and title visibility. Its
 * only state is that single result reference, so setResult changes every derived value at once.
 * Every getter checks the result first and returns null, or false for isHideTitle, until a result
 * is set. A missing nested part gives the same default.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;

import java.util.List;

public class FeatureProDataHolder {
    private AppGetFeatureResult result;

    /**
     * The held result is read through its AppGetCacheArticlesResult supertype. The value is null
     * when the result or its info URL model is missing.
     */
    public String getNextUrl(){
        String url = null;
        if (result != null) {
            AppGetCacheArticlesResult cacheResult = result;
            ChannelUrlModel channelUrlModel = cacheResult.getInfoUrlModel();
            if(channelUrlModel != null){
                url = channelUrlModel.getNext_url();
            }
        }
        return url;
    }

    /**
     * Only the first recommend model's more-URL is used. A null or empty list, or a null first
     * entry, gives null.
     */
    public String getMoreUrl(){

        String urlStr = null;
        if(result != null) {
            List<RecommendModel> recommendModels = result.getRecommendModels();
            if (null != recommendModels && !recommendModels.isEmpty()) {
                RecommendModel model = recommendModels.get(0);
                if (model != null) {
                    return model.getMore_url();
                }
            }
        }
        return urlStr;
    }

    /** The block's diy config; null without block info. Call only with a result. */
    private IpadConfigDiyModel getDiy() {
        BlockInfoModel infoModel = result.getBlockInfo();
        return infoModel != null ? infoModel.getDiy() : null;
    }

    public String getTitleBgColor() {
        String bgColor = null;
        if(result != null) {
            IpadConfigDiyModel diyModel = getDiy();
            if (diyModel != null) {
                bgColor = diyModel.getTitle_bg_color();
            }
        }
        return bgColor;
    }

    /**
     * The field used depends on isAD: ad blocks use the background image URL and other blocks use
     * the title image URL.
     */
    String getBackgroundImageUrl(){
        String url = null;
        if(result != null) {
            IpadConfigDiyModel diyModel = getDiy();
            if (diyModel != null) {
                if (diyModel.isAD()) {
                    url = diyModel.getBgimage_url();
                } else {
                    url = diyModel.getTitle_image_url();
                }
            }
        }
        return url;
    }

    public String getBgImageIconStyle(){
        String iconStyle = null;
        if(result != null) {
            IpadConfigDiyModel diyModel = getDiy();
            if (diyModel != null) {
                iconStyle = diyModel.getBgimage_icon_style();
            }
        }
        return iconStyle;
    }

    /**
     * Defaults to showing the title (false) when there is no result or no block info.
     */
    public boolean isHideTitle(){
        boolean hideTitle = false;
        if(result != null) {
            BlockInfoModel infoModel = result.getBlockInfo();
            if (infoModel != null) {
                hideTitle = infoModel.isHideFeatureTitle();
            }
        }
        return hideTitle;
    }

    //region Getter ^|^


    public final AppGetFeatureResult getResult() {
        return result;
    }

    /**
     * Passing null returns every derived getter to its default.
     */
    public final void setResult(AppGetFeatureResult result) {
        this.result = result;
    }

    //endregion Getter $|$
}
