/*
 * Sends the app's social-account requests and turns the server's replies into result models. Each
 * request starts from the common base parameters for the current context, adds its own fields,
 * posts them through the shared web client and converts the response. Endpoint URLs come from a
 * cached configuration that getCommonApi loads from a saved "commonapi" file, or replaces with a
 * default that is written back. fetchCommonApi refreshes that configuration from the network,
 * saves it and clears the cache. setContext must be called before any request, because parameters
 * and file paths are built from the context.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserAccountUpdateIntroductionResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditAvatarResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditNameResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsGuideLoginResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;

import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.login.SocialLoginInfo;
import app.util.CommonParams;
import app.util.FileStorage;
import app.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class SnsApi {
    /**
     * Shared instance created on the first getInstance call; most URL lookups below go through it
     * rather than through this object.
     */
    private static SnsApi instance;
    /**
     * Set only through setContext; base params, the data directory path and the saved user info
     * all depend on it.
     */
    private Context context = null;
    private WebServiceClient httpClient = null;
    /**
     * Cached endpoint configuration; null means it is not loaded yet, so the next getCommonApi
     * reads it from disk.
     */
    private AppCommonApiResult commonApi = null;
    private final FileStorage dataStore;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized SnsApi getInstance() {
        return instance != null?instance:(instance = new SnsApi());
    }

    public SnsApi() {
        this.httpClient = WebServiceClient.getInstance();
        this.dataStore = FileStorage.getInstance();
    }

    /**
     * Each non-null login field and argument becomes one request parameter; null ones are left out
     * rather than sent empty.
     */
    public SnsGuideLoginResult guideLogin(SocialLoginInfo loginInfo, String type, String loginFor) {
        SnsGuideLoginResult result = new SnsGuideLoginResult();
        String url = this.getCommonApi().getInfo().getSns_account_sns_login_url();
        Map<String, String> params = CommonParams.getBaseParams(this.context);
        if(loginInfo.action != null) {
            params.put("act", loginInfo.action);
        }

        if(loginInfo.token != null) {
            params.put("ucode", loginInfo.token);
        }

        if(loginInfo.uid != null) {
            params.put("uid", loginInfo.uid);
        }

        if(loginInfo.appId != null) {
            params.put("_udid", loginInfo.appId);
        }

        if(type != null) {
            params.put("type", type);
        }

        if(loginFor != null) {
            params.put("for", loginFor);
        }

        // Each bound-account map is merged in list order with putAll, so a later map overwrites
        // any earlier key, base parameters included.
        if(loginInfo.bindAccounts != null) {
            for(int i = 0; i < loginInfo.bindAccounts.size(); ++i) {
                Map extra = loginInfo.bindAccounts.get(i);
                params.putAll(extra);
            }
        }

        WebServiceResult response = this.httpClient.requestWithParams(url, params);
        // The response's data JSON is applied to the result first, then the status fields from the
        // response itself.
        result.fillWithJSONObject(response.getDataJson());
        result.fillWithWebServiceResult(response);
        StringBuilder log = new StringBuilder();
        log.append("stat:");
        log.append(response.getStatus());
        log.append("\n ");
        log.append(response.getData());
        return result;
    }

    public SnsUserInfoResult requestUserInfo() {
        SnsUserInfoResult result = new SnsUserInfoResult();
        // Uses buildBaseParams with a true flag instead of getBaseParams like the other requests.
        HashMap params = CommonParams.buildBaseParams(this.context, true);
        String url = getInstance().getCommonApi().getInfo().getSns_user_show_url();
        WebServiceResult response = this.httpClient.requestWithParams(url, params);
        result = AppBasicProResult.convertFromWebResult(result, response);
        return result;
    }

    /**
     * Returns null when there is no response or it did not succeed; a success result is stamped
     * with the current time in milliseconds.
     */
    public SnsMessageTimelineResult requestMessageTimeline(String url, String uid) {
        Map<String, String> params = CommonParams.getBaseParams(this.context);
        params.put("_uid", uid);
        WebServiceResult response = this.httpClient.requestWithParams(url, params);
        SnsMessageTimelineResult result = null;
        if(response != null && response.isSuccess()) {
            result = new SnsMessageTimelineResult();
            result.fillWithJSONObject(response.getDataJson());
            result.setObjectLastTime(System.currentTimeMillis());
        }

        return result;
    }

    public AppNoneDataProResult deleteMessage(String uid, String messageId, String messageType) {
        // If the user id, message id or type is null or empty, no request is made and null is
        // returned.
        if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(messageType)) {
            AppNoneDataProResult result = new AppNoneDataProResult();
            Map<String, String> params = CommonParams.getBaseParams(this.context);
            params.put("_uid", uid);
            params.put("msg_id", messageId);
            params.put("msg_type", messageType);
            String url = getInstance().getCommonApi().getInfo().getSns_Message_Delete_Url();
            WebServiceResult response = this.httpClient.requestWithParams(url, params);
            result = AppBasicProResult.convertFromWebResult(result, response);
            return result;
        } else {
            return null;
        }
    }

    public SnsEditAvatarResult updateAvatar(String picture) {
        SnsEditAvatarResult emptyResult = new SnsEditAvatarResult();
        Map params = CommonParams.getBaseParams(this.context);
        params.put("pic", picture);
        String url = getInstance().getCommonApi().getInfo().getSns_edit_avatar_url();
        // Sent through requestWithDefaults, not requestWithParams as in the other requests.
        WebServiceResult response = this.httpClient.requestWithDefaults(url, params);
        SnsEditAvatarResult result = AppBasicProResult.convertFromWebResult(emptyResult, response);
        // On success the returned icon is copied into the locally saved user info, so the stored
        // profile matches the server; an empty icon or missing saved info leaves it unchanged.
        if(AppBasicProResult.isNormal(result)) {
            String icon = result.getIcon();
            SylatoInfoModel infoModel = SnsUserHelper.getSylatoInfo(this.context);
            if(infoModel != null && !TextUtils.isEmpty(icon)) {
                infoModel.setIcon(icon);
                SnsUserHelper.saveSylatoInfo(infoModel, this.context);
            }
        }

        return result;
    }

    public SnsEditNameResult updateNickname(String nickname) {
        SnsEditNameResult result = new SnsEditNameResult();
        Map params = CommonParams.getBaseParams(this.context);
        params.put("nickname", nickname);
        String url = getInstance().getCommonApi().getInfo().getSns_edit_nickname_url();
        WebServiceResult response = this.httpClient.requestWithParams(url, params);
        result = AppBasicProResult.convertFromWebResult(result, response);
        return result;
    }

    public AppUserAccountUpdateIntroductionResult updateIntroduction(String content) {
        Map params = CommonParams.getBaseParams(this.context);
        params.put("content", content);
        // The type is fixed to "update_profile"; only the content varies.
        params.put("type", "update_profile");
        String url = getInstance().getCommonApi().getInfo().getSns_profile();
        WebServiceResult response = this.httpClient.requestWithParams(url, params);
        return AppBasicProResult.convertFromWebResult(new AppUserAccountUpdateIntroductionResult(), response);
    }

    public WebServiceResult requestFeedAction(String feedId, String url, boolean extraOperate) {
        // Returns null without a request when the feed id or URL is null or empty, or no context
        // has been set.
        if(!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(url) && this.context != null) {
            WebServiceResult response = null;
            Map params = CommonParams.getBaseParams(this.context);
            if(extraOperate) {
                params.put("extra_operate", "1");
            }

            params.put("feed_id", feedId);
            // The signature params are merged after feed_id, so any key they share replaces the
            // earlier value.
            params.putAll(RequestSigner.signSingle(feedId));
            response = this.httpClient.requestWithParams(url, params);
            return response;
        } else {
            return null;
        }
    }

    public WebServiceResult setDynamicsHidden(String url, boolean hidden) {
        if(!TextUtils.isEmpty(url) && this.context != null) {
            WebServiceResult response = null;
            Map params = CommonParams.getBaseParams(this.context);
            // true is sent as "1" and false as "0"; the signature is computed over that same
            // string.
            String hideValue = hidden?"1":"0";
            params.put("dynamics_hide", hideValue);
            params.putAll(RequestSigner.signSingleAlt(hideValue));
            response = this.httpClient.requestWithParams(url, params);
            return response;
        } else {
            return null;
        }
    }

    /**
     * No input checks here; with batch set, "act" is sent as "batch", otherwise it is left out.
     */
    public WebServiceResult requestMessageAction(String url, String uid, String messageId, boolean batch) {
        Map params = CommonParams.getBaseParams(this.context);
        params.put("_uid", uid);
        params.put("msg_id", messageId);
        if(batch) {
            params.put("act", "batch");
        }

        return this.httpClient.requestWithParams(url, params);
    }

    // Lazily loads the saved result; an invalid one is replaced by a default that is written back.
    public AppCommonApiResult getCommonApi() {
        // With nothing cached, start from an empty result and overwrite it with the saved JSON
        // when the file exists.
        if(this.commonApi == null) {
            this.commonApi = new AppCommonApiResult();
            String dirPath = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, this.context);
            String json = this.dataStore.readTextFromDir(dirPath, "commonapi");
            if(json != null) {
                this.commonApi = AppBasicProResult.convertFromJsonString(this.commonApi, json);
            }
        }

        if(this.commonApi == null) {
            this.commonApi = this.ensureInfo(this.commonApi);
        }

        // An abnormal or info-less configuration is replaced by a fresh default marked normal and
        // saved, so later loads from disk read a valid file.
        if(!AppBasicProResult.isNormal(this.commonApi) || this.commonApi.getInfo() == null) {
            this.commonApi = new AppCommonApiResult();
            this.commonApi.setNormalState();
            if(this.dataStore == null) {
                return this.ensureInfo(this.commonApi);
            }

            String dirPath = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, this.context);

            try {
                // A failed save is only printed; the in-memory default is still returned.
                this.dataStore.saveToDir(dirPath, "commonapi", this.commonApi.toJson(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ensureInfo makes sure the caller always gets a non-null info model.
        return this.ensureInfo(this.commonApi);
    }

    public AppCommonApiResult fetchCommonApi(@NonNull Context context) {
        Map params = CommonParams.getSettingsParams(context);
        AppCommonApiResult current = this.getCommonApi();
        // The cached skey is sent only when the cached configuration is normal and the key is not
        // blank after trimming.
        if(current != null && AppBasicProResult.isNormal(current)) {
            String skey = current.getSkey();
            if(skey != null && !"".equals(skey.trim())) {
                params.put("skey", skey);
            }
        }

        WebServiceResult response = this.httpClient.requestWithParams("https://app-api.example/app/common_api.php", params);
        AppCommonApiResult result = AppBasicProResult.convertFromWebResult(new AppCommonApiResult(), response);
        // An abnormal reply is returned to the caller without touching the saved file or the
        // cache.
        if(AppBasicProResult.isNormal(result)) {
            this.dataStore.saveFileWith(StoragePaths.DATA_STR_DIR, "commonapi", result.toJson(), false, context);
            // Drop the in-memory copy so the next getCommonApi() reloads the saved one.
            this.commonApi = null;
        }

        return result;
    }

    /**
     * Returns a non-null result whose info is non-null, resetting the info model when it is
     * missing.
     */
    private AppCommonApiResult ensureInfo(AppCommonApiResult result) {
        if(result == null) {
            result = new AppCommonApiResult();
        }

        if(result.getInfo() == null) {
            result.resetInfoModel();
        }

        return result;
    }
}
