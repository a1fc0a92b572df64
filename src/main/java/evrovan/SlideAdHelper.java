/*
 * Context-bound helpers for a slide ad: launching EvroVanActivity with the ad model, fitting a
 * bitmap to a target size, resolving a letterbox color, showing the share fragment and scheduling
 * statistics events. loadCoverAndStart is the main path: it loads the cover image, caches it in
 * ParallaxCache and then launches the activity, or launches at once when no cover is configured.
 * All methods share the one context field. After release clears it, startEvroVan returns without
 * launching and scaleBitmap returns null.
 */
package evrovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.hot.EvroVanActivity;
import com.zalrito.SYLATO_Phone.view.hot.EvroVanShareFragment;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ads.BitmapTools;
import ads.ContentOpener;
import app.event.MarkerEvent;
import app.stat.StatisticsScheduler;
import app.util.AppUtils;
import imageutil.ImageLoaderHelper;

import java.util.HashMap;

public class SlideAdHelper {

    private Context context;

    public SlideAdHelper(Context context) {
        this.context = context;
    }

    /**
     * The slide side travels as an intent extra and also picks the transition: a left slide pushes
     * in from the right, otherwise from the left. Transitions run only for an Activity context,
     * because ActivityTransitions takes an Activity.
     */
    private void startEvroVan(boolean isLeft, SlideAdModel model) {
        if (model == null || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, EvroVanActivity.class);
        intent.putExtra("is_left_minus_key", isLeft);
        intent.putExtra("slide_ad_model_key", (Parcelable) model);
        context.startActivity(intent);

        if (context instanceof Activity) {
            if (isLeft) {
                ActivityTransitions.pushRightIn((Activity) context);
            } else {
                ActivityTransitions.pushLeftIn((Activity) context);
            }
        }
    }

    public void shareRecommendItem(@NonNull RecommendItemModel itemModel, String statisticsEvent) {
        ContentOpener.openItem(itemModel, context, null);
        recordEvent(statisticsEvent);

    }

    /**
     * Compares aspect ratios: a source no wider than the target is scaled and center-cropped, and
     * a wider one is letterboxed with the given color. Example: against a 1080x1920 target (ratio
     * 0.5625), a 1000x500 source (2.0) is letterboxed and a 500x1000 source (0.5) is cropped. A
     * targetHeight of 0 is replaced by the second value from AppUtils.getScreenSize before the
     * comparison.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, @ColorInt int letterboxColor, int targetWidth, int targetHeight) {
        if (bitmap == null || context == null) {
            return null;
        }
        if (targetHeight == 0) {
            targetHeight = AppUtils.getScreenSize(context)[1];
        }
        if (((float) bitmap.getWidth()) / bitmap.getHeight() <= ((float) targetWidth) / targetHeight) {
            return BitmapTools.scaleAndCenterCrop(bitmap, targetWidth, targetHeight);
        } else {
            return BitmapTools.letterboxBitmap(bitmap, targetWidth, targetHeight, letterboxColor);
        }
    }

    /**
     * The two fallbacks differ: a non-empty string that Color.parseColor rejects yields black,
     * while a null or empty string yields the white resource. Example: "#FF0000" gives opaque red,
     * "not-a-color" gives black and null gives white.
     */
    @ColorInt
    public int parseBgColor(@NonNull SlideAdModel adModel) {
        @ColorInt int letterboxColor;
        String bgColor = adModel.getBgColor();
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                letterboxColor = Color.parseColor(bgColor);
            } catch (Exception e) {
                letterboxColor = Color.BLACK;
            }
        } else {
            letterboxColor = context.getResources().getColor(R.color.white);
        }
        return letterboxColor;
    }

    public void loadCoverAndStart(final boolean isLeft, final SlideAdModel adModel) {
        if (adModel == null) {
            startEvroVan(isLeft, null);
            return;
        }

        // A missing show info or zsa model means there is no cover to wait for, so the activity
        // starts immediately.
        SlideAdContentModel showInfo = adModel.getShowInfo();
        if (showInfo == null) {
            startEvroVan(isLeft, adModel);
            return;
        }

        ShowAnimationModel zsaModel = showInfo.getZsa();
        if (zsaModel == null) {
            startEvroVan(isLeft, adModel);
            return;
        }

        //图片加载完成之后再启动零屏
        String coverPic = zsaModel.getCoverPic();
        // Every outcome of the load, including failure and cancellation, launches the activity, so
        // the ad still opens without a preview. Only success writes the cache, and it does so
        // before the launch.
        ImageLoaderHelper.loadImage(coverPic, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //需要把图片保存起来
                ParallaxCache.putCachedPreview(imageUri, loadedImage);
                startEvroVan(isLeft, adModel);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                startEvroVan(isLeft, adModel);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                startEvroVan(isLeft, adModel);

            }
        }, context);
    }

    /**
     * A null shareInfoModel skips both the statistics event and the fragment. The fragment is
     * added by tag with no container. commitAllowingStateLoss lets the commit go through even
     * after the host has saved its state, at the risk of the fragment being lost on restore.
     */
    public void showShareFragment(String recommendPk, CoverShareInfoModel shareInfoModel, FragmentManager supportFragmentManager, String event) {
        if (shareInfoModel == null) {
            return;
        }
        recordEvent(event);
        ShareParams shareParams = new ShareParams();
        shareParams.setTopicPk(recommendPk).setTitle(shareInfoModel.getShareTitle()).setTimeline(shareInfoModel.getShareTimeLineDesc())
                .setContent(shareInfoModel.getShareDesc()).setShareUrl(shareInfoModel.getShareUrl())
                .setIconUrl(shareInfoModel.getSharePic());

        EvroVanShareFragment shareFragment = EvroVanShareFragment.newInstance(shareParams.toBundle());
        FragmentTransaction transactionShare = supportFragmentManager.beginTransaction();
        transactionShare.add(shareFragment, "EvroVanShareFragment");
        transactionShare.commitAllowingStateLoss();
    }

    public void release() {
        context = null;
    }

    public void handleTextEvent(MarkerEvent eventMarker, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
    }

    public void recordEvent(String event) {
        recordEventWithParams(event, null);
    }

    public void recordEventWithParams(String event, HashMap<String, String> params) {
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(event,params);
    }
}
