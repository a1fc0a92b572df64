/*
 * Obtains the app style result either from the network, using the style URL in the common API
 * info, or from a saved file with a bundled asset as fallback, and can save a result back to that
 * file. Both loading paths end the same way: they apply the selected-tab preference and, when the
 * result is normal, pass its adblock model to the shared ad-block manager. saveAppStyle writes the
 * app_style.txt file that loadCachedAppStyle reads first, and records the save time in settings.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import adblock.AdBlockManager;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.io.IOException;

public class AppStyleLoader extends BaseService {
    /**
     * Stores the box view's last tab position as the itemSubAndHot ordinal. This happens only when
     * the result is normal, a context exists, and the subscription's top tab info asks for its tab
     * to be selected; any missing link in that chain leaves the setting untouched.
     */
    private void applySelectedTab(AppGetAppStyleResult appGetAppStyleResult) {
        ArticleColumnInfoModel top_tab_info;
        SubscriptionInfoModel subscription;
        if (AppBasicProResult.isNormal(appGetAppStyleResult) && this.context != null && (subscription = appGetAppStyleResult.getSubscription()) != null && (top_tab_info = subscription.getTop_tab_info()) != null && top_tab_info.isSelectedTabIndex()) {
            SettingsStore2.getInstance(this.context).saveBoxviewLastTabPosition(BoxViewType.itemSubAndHot.ordinal());
        }
    }

    public AppGetAppStyleResult fetchAppStyle() {
        AppGetAppStyleResult appGetAppStyleResult = new AppGetAppStyleResult();
        AppCommonApiResult commonApi = SnsApi.getInstance().getCommonApi();
        // With no connection or no common API info, no request is made and the empty default
        // result flows on to the steps below, so the caller still gets a non-null object.
        if (NetworkUtils.isNetworkConnected(this.context) && commonApi != null) {
            String app_style_url = commonApi.getInfo().getApp_style_url();
            WebServiceResult webServiceResult = ArticleRequest.get(app_style_url, CommonParams.getBaseParams(this.context));
            if (webServiceResult != null && webServiceResult.isSuccess()) {
                // A null or failed web result keeps the default result instead of being converted.
                appGetAppStyleResult = AppBasicProResult.convertFromWebResult(appGetAppStyleResult, webServiceResult);
            }
        }
        // Runs even when the fetch failed; the checks inside applySelectedTab and the isNormal
        // check below decide whether anything changes.
        applySelectedTab(appGetAppStyleResult);
        if (AppBasicProResult.isNormal(appGetAppStyleResult)) {
            AdBlockManager.getInstance().setModel(appGetAppStyleResult.getAdblock());
        }
        return appGetAppStyleResult;
    }

    /**
     * Synchronized on this loader, so two calls on the same instance do not interleave their file
     * reads and conversions.
     */
    public synchronized AppGetAppStyleResult loadCachedAppStyle() {
        AppGetAppStyleResult appGetAppStyleResult;
        String readFile = this.dataStore.readFile(this.dataStore.findExistingFile(StoragePaths.APP_STYLE_DIR, "app_style.txt", this.context));
        AppGetAppStyleResult defaultResult = new AppGetAppStyleResult();
        // An empty or missing saved file falls back to the bundled top_tab_info asset. If that
        // asset cannot be opened, the text becomes empty and the conversion starts from the
        // default result.
        if (TextUtils.isEmpty(readFile)) {
            try {
                readFile = this.dataStore.readStream(this.context.getAssets().open("top_tab_info"));
            } catch (IOException e) {
                e.printStackTrace();
                readFile = "";
            }
        }
        appGetAppStyleResult = AppBasicProResult.convertFromJsonString(defaultResult, readFile);
        applySelectedTab(appGetAppStyleResult);
        if (AppBasicProResult.isNormal(appGetAppStyleResult)) {
            AdBlockManager.getInstance().setModel(appGetAppStyleResult.getAdblock());
        }
        return appGetAppStyleResult;
    }

    public void saveAppStyle(AppGetAppStyleResult appGetAppStyleResult) {
        // Overwrites (append is false) the same app_style.txt file that loadCachedAppStyle looks
        // for first.
        File orCreateFile = this.dataStore.getOrCreateFile(StoragePaths.APP_STYLE_DIR, "app_style.txt", this.context);
        this.dataStore.writeText(appGetAppStyleResult.toJson(), orCreateFile, false);
        // Records the current time as the last app style update time once the write call has
        // returned.
        SettingsStore2.getInstance(this.context).saveAppStyleLastUpdateTime(System.currentTimeMillis());
    }

    public AppStyleLoader(Context context) {
        super(context);
    }
}
