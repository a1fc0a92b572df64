/*
 * Picks a view-type constant from whichever nested model a recommend item carries; the normal
 * model is checked first, and an item with neither still gets RECOMMEND_NORMAL because the result
 * starts at 1.
 */
package app.discover;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;

public class DiscoverTabRecommendType {

    public static final int RECOMMEND_NORMAL = 1; //普通
    public static final int RECOMMEND_SUBJECT = 2; //更多栏目

    public static int recommendType(@NonNull DiscoverTabRecommendItemModel tabRecommendItemModel) {

        int recommendType = 1;
        if (null != tabRecommendItemModel.getDiscoveryTabRecommendNormalModel()) {
            recommendType = RECOMMEND_NORMAL;
            return recommendType;
        }

        // Reached only when the normal model is null.
        if (null != tabRecommendItemModel.getMoreCategoryRecommendModel()) {
            recommendType = RECOMMEND_SUBJECT;
        }

        return recommendType;
    }
}
