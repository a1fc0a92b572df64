/*
 * Copies display data from the API models onto a ParallaxAnimatorLayout: a tag image with its
 * position and size, an animation source, an aspect ratio, an optional preview image and, for
 * feature items, a click listener. Each public bind method walks its chain of nested models and
 * returns quietly at the first null link, so a partial model binds only what it reaches. The
 * special-info and feature paths go through bindAnimation, which also sets the preview image,
 * while the slide-ad path calls applyAnimation directly and never sets one. destroyView is the
 * teardown counterpart for views that implement DestroyableView.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProModel;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureItemListener;

import com.zalrito.SYLATO_Phone.view.parallax.DestroyableView;

/**
 * 为 ParallaxAnimatorLayout 绑定数据模型
 */
public class ParallaxBinder {

    /**
     * A null article or a missing special info binds nothing; tag parameters are set even when the
     * animation model is absent.
     */
    public static void bindSpecialInfo(ArticleModel articleModel, @NonNull ParallaxAnimatorLayout layout) {
        if (articleModel == null) {
            return;
        }

        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();

        if (specialInfoModel != null) {
            //标签
            layout.setAnimateParams(specialInfoModel.getIcon_url(), specialInfoModel.getTag_position(), specialInfoModel.getIconWidth(), specialInfoModel.getIconHeight());
            //动画
            ShowAnimationModel showAnimationModel = specialInfoModel.getShowAnimationModel();
            if (showAnimationModel != null) {
                bindAnimation(showAnimationModel, layout);
            }
        }
    }

    /**
     * Shared by every bind path; setPreviewImage decides whether the cover picture is handed to
     * the layout as a preview.
     */
    private static void applyAnimation(@NonNull ShowAnimationModel animationModel, @NonNull ParallaxAnimatorLayout layout, boolean setPreviewImage) {
        String coverPicSize = animationModel.getCoverPicSize();
        int[] point = new int[2];
        // When parsePoint succeeds, point holds two numbers and their quotient becomes the
        // layout's aspect ratio.
        if (ParallaxAnimator.parsePoint(coverPicSize, point)) {
            // guard against division by zero
            if (point[1] != 0) {
                // Multiplying by 1.f forces float division, e.g. 750 and 1000 give 0.75 rather
                // than the integer 0.
                layout.setAspectRatio((point[0]) / (point[1] * 1.f));
            }
        }
        layout.setAnimateController(animationModel.getSourceUrl());
        if (setPreviewImage) {
            layout.setPreview(animationModel.getCoverPic());
        }
    }


    /**
     * Slide ads get only the animation and aspect ratio, with no tag parameters and no preview
     * image.
     */
    public static void bindSlideAd(SlideAdModel slideAdModel, @NonNull ParallaxAnimatorLayout layout) {
        if (slideAdModel == null) {
            return;
        }

        SlideAdContentModel slideAdContentModel = slideAdModel.getShowInfo();
        if (slideAdContentModel == null) {
            return;
        }

        ShowAnimationModel showAnimationModel = slideAdContentModel.getZsa();
        if (showAnimationModel != null) {
            applyAnimation(showAnimationModel, layout, false);
        }
    }

    /**
     * Needs the whole chain feature model, wrapped item and item to be non-null before it touches
     * the layout.
     */
    public static void bindFeaturePro(FeatureProModel featureProModel, @NonNull ParallaxAnimatorLayout layout, final FeatureItemListener featureProListener) {
        if (featureProModel == null) {
            return;
        }
        WrappedRecommendItemModel wrappedRecommendItemModel = featureProModel.getWrappedRecommendItemModel();
        if (wrappedRecommendItemModel == null) {
            return;
        }
        final RecommendItemModel recommendItemModel = wrappedRecommendItemModel.getModel();
        if (recommendItemModel == null) {
            return;
        }
        //点击监听
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (featureProListener != null) {
                    featureProListener.onItemClicked(layout, recommendItemModel);
                }
            }
        });
        TagInfoModel recommendTagModel = recommendItemModel.getmTagInfoModel();
        if (recommendTagModel != null) {
            String tagUrl = recommendTagModel.getImage_url();
            layout.setAnimateParams(tagUrl, recommendTagModel.getTag_position(), recommendTagModel.getImageWidth(), recommendTagModel.getImageHeight());
        }
        ShowAnimationModel showAnimationModel = recommendItemModel.getShowAnimationModel();
        if (showAnimationModel != null) {
            bindAnimation(showAnimationModel, layout);
        }
    }

    private static void bindAnimation(@NonNull ShowAnimationModel animationModel, @NonNull ParallaxAnimatorLayout layout) {
        applyAnimation(animationModel, layout, true);
    }

    /**
     * Only the view itself, or else the first child of a ViewGroup, is checked for
     * DestroyableView; deeper or later children are left alone.
     */
    public static void destroyView(View childView) {
        if (childView instanceof DestroyableView) {
            ((DestroyableView) childView).destroy();
        }else if (childView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)childView;
            if (viewGroup.getChildCount()>0) {
                View child = viewGroup.getChildAt(0);
                if ( child instanceof DestroyableView) {
                    ((DestroyableView)child).destroy();
                }
            }
        }
    }

}
