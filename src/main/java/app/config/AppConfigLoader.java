package app.config;

import android.content.Context;

import app.device.AppConfig;

/**
 * Fills AppConfig from the stores: the server address and the debug screen's switches, with the
 * same pairing the debug screen uses when a switch is flipped.
 */
public class AppConfigLoader {

    public static void load(Context context) {
        SettingsStore2 store = SettingsStore2.getInstance(context);
        AppConfig.baseUrl = store.getServerBaseUrl();
        AppConfig.httpDnsServer = store.getHttpDnsServer();
        AppConfig.networkType = store.getNetworkTypeEntry();
        SettingsModel model = SettingsModel.getInstance(context);
        AppConfig.isArticleEditable = model.isEditArticle();
        AppConfig.noCacheEnabled = model.isWebviewNoCache();
        AppConfig.testUserEnabled = model.isTestUser();
        AppConfig.forceMobileNetwork = model.isNoWifi();
        AppConfig.useServicesCache = model.isUseServicesCache();
        AppConfig.forceIpPatch = model.isUseIpConnect();
        AppConfig.useSelectListTemp = model.isUseSelectListTemp();
        AppConfig.useSelectContentTemp = model.isUseSelectContentTemp();
        AppConfig.appIdDebugEnabled = model.isUserTestAppid();
        AppConfig.faceRecognition = model.isFaceRecognition();
        AppConfig.coldBootTest = model.isColdBootTest();
        AppConfig.showPush = model.isShowPush();
    }
}
