/*
 * Static helpers that turn a ThirdPartyAdModel into an ad load on an AppViewAdController.
 * getAdPlatform and getAdModel check the model's three sub-models in the same order (Yky, Csj,
 * Jzt), so the platform tag and the chosen sub-model stay matched. That tag then selects the
 * native AdType through getNativeTemplate. showAd and showAdInGroup validate the model and the
 * theme and build an AdRequest with the same parameters. They differ in whether they only request
 * a load or also show the ad in a container.
 */
package app.ad.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import app.ad.AdParams;
import app.ad.AdRequest;
import app.ad.AdType;

public class AdViewHelper {
    @Nullable
    public static String getAdPlatform(ThirdPartyAdModel adModel) {
        if (adModel == null) return null;
        if (adModel.getYkyAdModel() != null) {
            return "klevin";
        } else if (adModel.getCsjAdModel() != null) {
            return "csj";
        } else if (adModel.getJztAdModel() != null) {
            return "adnetjzt";
        } else {
            return null;
        }
    }

    public static AdType getNativeTemplate(String position, String platform){
        // every ad position uses the platform's template
        switch (position){
            case "article_bottom":
            case "article_recommend":
            case "hot_tab_content":
            case "cover_splash":
            case "flock_list_content":
            case "integration_channel_list_content":
            case "table_list_content":
                break;
        }
        // Any platform other than "klevin" or "adnetjzt", including "csj" and unknown tags, yields
        // CSJ_NATIVE_TEMPLATE.
        switch (platform){
            case "klevin":
                return AdType.KLEVIN_NATIVE;
            case "adnetjzt":
                return AdType.ANSDK_NATIVE;
            case "csj":
            default:
                return AdType.CSJ_NATIVE_TEMPLATE;
        }
    }

    @Nullable
    public static QQGdtAdModel getAdModel(ThirdPartyAdModel adModel) {
        if (adModel == null) return null;
        if (adModel.getYkyAdModel() != null) {
            return adModel.getYkyAdModel();
        } else if (adModel.getCsjAdModel() != null) {
            return adModel.getCsjAdModel();
        } else if (adModel.getJztAdModel() != null) {
            return adModel.getJztAdModel();
        } else {
            return null;
        }
    }

    /**
     * Width in pixels taken from the application context's current display metrics.
     */
    public static int getScreenWidth() {
        Context context = SYLATOApplication.getInstance();
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Returns false without requesting anything in three cases: the model is null, it has no
     * position id, or night mode is on and the platform is "csj". Otherwise it calls requestLoad
     * and returns true, which means a request was sent, not that an ad appeared.
     */
    public static boolean showAd(@Nullable QQGdtAdModel adModel, AppViewAdController adView,
                                 float heightRatioToWidth, String adAreaName, int layoutGravity, String adPlatform) {
        if (adModel == null) {
            return false;
        }

        String positionId = adModel.getPositionId();
        if (positionId == null || TextUtils.isEmpty(positionId)) {
            return false;
        }
        if(AppThemeManager.currentTheme.isNightMode() && "csj".equals(adPlatform)){
            return  false;
        }


        // The minimum height ratio is fixed at 0 here. The whole model travels in the params under
        // "params_key_csj_ad_model", together with gravity, area name and ad style.
        AdRequest pendingV1Request = AdRequest.builder()
                .setPlacementId(adModel.getPositionId())
                .setSize(heightRatioToWidth, 0.0F)
                .setAdType(getNativeTemplate(adAreaName, adPlatform))
                .setParams(AdParams.of("params_key_csj_ad_model", adModel)
                        .put("ad_container_divider_gravity", layoutGravity)
                        .put("s_ad_position_name_key", adAreaName)
                        .put("s_ad_style_key",adModel.getAdStyle()))
                .build();
        adView.requestLoad(pendingV1Request);
        return true;
    }

    /**
     * Applies the same checks as showAd and also rejects a null container or platform, with the
     * night-mode check placed before the position id check. On success it calls loadAndShow into
     * the container.
     */
    public static boolean showAdInGroup(@Nullable QQGdtAdModel adModel, @Nullable ViewGroup container, AppViewAdController adView,
                                 float heightRatioToWidth, float minHeightRatioToWidth, String adAreaName, int layoutGravity, String adPlatform) {
        if (adModel == null || container == null || adPlatform == null) {
            return false;
        }
        if(AppThemeManager.currentTheme.isNightMode() && "csj".equals(adPlatform)){
            return  false;
        }
        String positionId = adModel.getPositionId();
        if (positionId == null || TextUtils.isEmpty(positionId)) {
            return false;
        }

        AdRequest pendingV1Request = AdRequest.builder()
                .setPlacementId(positionId)
                .setSize(heightRatioToWidth, minHeightRatioToWidth)
                .setAdType(getNativeTemplate(adAreaName, adPlatform))
                .setParams(AdParams.of("params_key_csj_ad_model", adModel)
                        .put("ad_container_divider_gravity", layoutGravity)
                        .put("s_ad_position_name_key", adAreaName)
                        .put("s_ad_style_key",adModel.getAdStyle()))
                .build();
        adView.loadAndShow(pendingV1Request, container);
        return true;
    }

    /**
     * An idle controller reloads its current request into the container and then also gets
     * showAdAsync. One already shown returns true and does nothing more, and any other state goes
     * straight to showAdAsync. The result is false only for null arguments or an idle controller
     * with no current request.
     */
    public static boolean showOrRefreshAd(@Nullable AppViewAdController adView, @Nullable ViewGroup adViewContainer) {
        if (adView == null || adViewContainer == null)
            return false;

        if (adView.isIdle()) {
            AdRequest request = adView.getCurrentAd();
            if (request == null)
                return false;
            adView.loadAndShow(request, adViewContainer);
        } else if (adView.isShown()) {
            return true;
        }

        adView.showAdAsync(adViewContainer);
        return true;
    }

    /**
     * Builds a minimal article that carries only the ad model's pk and a special-info item type of
     * "gdt". Returns null for a null model.
     */
    public static ArticleModel toArticleModel(QQGdtAdModel csjAdModel) {
        if(csjAdModel == null){
            return null;
        }
        SpecialInfoModel specialInfoModel = new SpecialInfoModel();
        specialInfoModel.setItem_type("gdt");
        ArticleModel articleModel = new ArticleModel();
        articleModel.setPk(csjAdModel.getPk());
        articleModel.setSpecial_info(specialInfoModel);
        return articleModel;
    }
}
