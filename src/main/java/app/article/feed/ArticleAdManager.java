/*
 * Keeps one view controller per partner ad, keyed by the ad's pk, for a list that counts as active
 * only between attach and release. Each DSP update stores the result, takes its integrated channel
 * partner ad, creates or reuses that ad's controller and asks AdViewHelper to render into it.
 * getController then lets list code fetch a controller by the same pk.
 */
package app.article.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.AdViewRegistry;
import app.ad.helper.AdViewHelper;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import java.util.List;

/**
 * 管理文章列表中 DSP 结果所带联盟广告的控制器与渲染。
 */
public class ArticleAdManager {
    private AdViewRegistry controllerStore = new AdViewRegistry();
    private AppDSPArticleResult dspResult;

    @Nullable
    private Context context;
    @Nullable
    private List<ArticleModel> articles;
    private boolean active = false;

    public void attach(@NonNull Context context, @NonNull List<ArticleModel> articles) {
        // A second attach while already active is ignored, so the first context and list stay in
        // place until release.
        if (!isIdle()) return;
        this.context = context;
        this.articles = articles;
        this.active = true;
    }

    public void release() {
        if (isIdle()) return;
        this.context = null;
        this.articles = null;
        // The registry instance is destroyed here but not replaced, so the same instance is used
        // again after a later attach.
        controllerStore.destroy();
        active = false;
    }

    public void updateDspResult(@Nullable AppDSPArticleResult dspResult, boolean hasReachedLimit) {
        if (isIdle()) return;
        // With the limit reached, the existing controllers are released before the new result is
        // examined, even when that result turns out not to be normal.
        if (hasReachedLimit) {
            clearControllers();
        }
        // The result is stored before the normal check, so a failed result still replaces the
        // previous one.
        this.dspResult = dspResult;

        if (!AppBasicProResult.isNormal(dspResult)) {
            return;
        }

        ThirdPartyAdModel thirdPartyAdModel = getPartnerAd();
        if (thirdPartyAdModel == null) return;

        int screenWidth = AdViewHelper.getScreenWidth();
        QQGdtAdModel adModel = AdViewHelper.getAdModel(thirdPartyAdModel);
        if (adModel == null) return;

        // Controllers are keyed by the ad model's pk, so repeated updates for the same ad render
        // into the existing controller instead of creating another.
        AppViewAdController controller = controllerStore.get(adModel.getPk());
        if (controller == null) {
            controller = new AppViewAdController(context);
            controllerStore.register(adModel.getPk(), controller);
        }
        AdViewHelper.showAd(adModel, controller, screenWidth,
                "integration_channel_list_content", 80,
                AdViewHelper.getAdPlatform(thirdPartyAdModel));
    }

    public void clearControllers() {
        controllerStore.release();
    }

    public AppViewAdController getController(String articlePk) {
        return controllerStore.get(articlePk);
    }

    public boolean isIdle() {
        return !active;
    }

    private ThirdPartyAdModel getPartnerAd() {
        if (dspResult == null) return null;
        return dspResult.getIntegratedChannelPartnerAd();
    }
}
