/*
 * Chooses a cover's height-to-width ratio: a default set by the image mode, replaced by the
 * model's own h/w when that is allowed and falls within (0, 0.9].
 */
package app.media2;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

public final class CoverRatio {

    private static final float DEFAULT_IMAGE_RATIO = 0.5625f;

    private static final float IMAGE_MODE_FIX_RATIO = 0.6666667f;

    /**
     * Always passes the max image mode, so when there is no usable model ratio the result is
     * 0.5625.
     */
    public static float getModelCoverRatio(ArticleMediaModel articleMediaModel,
                                           boolean isCoverRatioFromModel) {
        return getCoverRatio(articleMediaModel,
                true,
                isCoverRatioFromModel);
    }

    public static float getCoverRatio(ArticleMediaModel articleMediaModel,
                                      boolean isImageModeMax,
                                      boolean isCoverRatioFromModel) {
        float ratio;
        if (isImageModeMax) {
            ratio = DEFAULT_IMAGE_RATIO;
        } else {
            ratio = IMAGE_MODE_FIX_RATIO;
        }

        if (isCoverRatioFromModel && articleMediaModel != null && articleMediaModel.getW() > 0) {
            float modelRatio = (float) articleMediaModel.getH() / articleMediaModel.getW();
            // Example: h=540 and w=960 give 0.5625, which is kept, while h=1000 and w=800 give
            // 1.25, so the default stays. The w>0 check above avoids dividing by zero.
            if (modelRatio > 0 && modelRatio <= 0.9f) {
                ratio = modelRatio;
            }
        }
        return ratio;
    }
}
