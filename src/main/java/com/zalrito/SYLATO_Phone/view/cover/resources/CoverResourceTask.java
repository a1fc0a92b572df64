/*
 * Builds the data bundle for one cover on a worker thread. It takes the cached cover when taskId
 * is 2 and fetches one with pullMode otherwise, then turns the cover into a Bundle through
 * CoverBundleBuilder. Next it resolves resources: type 5 first calls a DSP bidding URL and merges
 * the returned play and media models into the bundle, and a "jzt_sdk" source switches the type to
 * 6. The resource URL is then downloaded synchronously with ResourceLoadTask, and the result is
 * merged into the bundle. Easter-egg and show-info models are attached, and the anticipated
 * indexes and play history are saved. When there is no usable result or cover, a bundle is
 * returned that holds only the task id and a false success flag.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCoverDspResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.sylato.ad.AdCheatingHelper;

import app.device.DeviceInfo;
import app.http.WebRequest;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.cover.resource.ResourceLoadTask;
import app.util.CommonParams;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class CoverResourceTask implements Callable<Bundle> {

    /**
     * A value of 2 selects the cached cover. The value is also written into every returned bundle
     * under task_id_key.
     */
    private final int taskId;
    /**
     * Passed to fetchCover and CoverBundleBuilder. The value 3 makes saveAnticipatedIndex store
     * the pull index rather than the in-order index and play history.
     */
    private final int pullMode;

    CoverResourceTask(int taskId, int pullMode) {
        this.taskId = taskId;
        this.pullMode = pullMode;
    }

    @Nullable
    @WorkerThread
    private static AppCoverDspResult requestDspData(@Nullable String url) {
        // An empty or null URL returns null without sending any request.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebRequest request = new WebRequest(url);
        request.addParams(CommonParams.getBaseParams(SYLATOApplication.getInstance()));
        request.addParams(DeviceInfo.getDeviceInfo());
        // Failures while reading the marks are swallowed, so the request is still sent without
        // them.
        try {
            // 添加开机和覆盖安装的唯一标识 boot_mark 和 update_mark
            request.addParam("_boot_mark", AdCheatingHelper.getBootMark());
            request.addParam("_update_mark", AdCheatingHelper.getUpdateMark());
        } catch (Exception ignored) {
        }
        // A blocking network call, which is why this method is marked for worker threads.
        WebServiceResult wsResult = WebServiceClient.parseWebResponse(request.execute());
        return AppBasicProResult.convertFromWebResult(new AppCoverDspResult(), wsResult);
    }

    /**
     * Returns true only when the result is normal and the media model, the DSP play model and the
     * bundle's existing play model are all non-null. Only then is the bundle changed.
     */
    private boolean fillDspData(@NonNull Bundle manifestBundle, @Nullable AppCoverDspResult dspResult) {
        boolean isSuccess = AppBasicProResult.isNormal(dspResult);
        if (!isSuccess) {
            return false;
        }
        CoverAdMediaModel mediaModel = dspResult.getAdMediaModel();
        CoverAdPlayModel playModel = dspResult.getAdPlayModel();
        CoverAdPlayModel targetPlayModel = manifestBundle.getParcelable("p_cover_ad_play_obj_key");
        isSuccess = null != mediaModel && null != playModel && null != targetPlayModel;
        if (!isSuccess) {
            return false;
        }
        // 存入竞价接口的到达地址
        ArrayList<String> arriveUrls = new ArrayList<>();
        arriveUrls.add(playModel.getStatArriveUrl());
        manifestBundle.putStringArrayList("sa_statistics_arrive_url_key", arriveUrls);

        // The bundle's play model takes every non-null field of the DSP play model. If the
        // reflective merge fails, the DSP model replaces it outright.
        targetPlayModel = CoverModelMerger.mergeAdPlayModel(targetPlayModel, playModel);
        manifestBundle.putParcelable("p_cover_ad_play_obj_key", targetPlayModel);

        CoverBundleBuilder.putMediaParams(manifestBundle, mediaModel);
        // The play parameters are written from the merged model, so the bundle keys reflect the
        // origin values plus the DSP overrides.
        CoverBundleBuilder.putPlayParams(manifestBundle, targetPlayModel);
        return true;
    }

    @WorkerThread
    private void loadResources(@NonNull Bundle manifestBundle) {
        AppCoverDspResult dspResult = null;
        String dspFailUrl = null;
        // A missing key yields -1, which falls into the default branch below, so nothing is
        // downloaded.
        int resourcesType = manifestBundle.getInt("i_resources_type_key", -1);
        boolean isDspOperate = false;
        String resourceUrl = null;
        // 根据竞价类型获取资源
        if (resourcesType == 5) {
            // 拉取竞价接口
            String dspUrl = manifestBundle.getString("s_dsp_api_url_key");
            dspResult = requestDspData(dspUrl);
            boolean isSuccess = fillDspData(manifestBundle, dspResult);
            AppLogger.log("---------------> inflateDspData isSuccess: " + isSuccess);
            if (isSuccess) {
                isDspOperate = true;
                // Read again because fillDspData wrote new media and play parameters into the
                // bundle, and these may carry a different resources type.
                resourcesType = manifestBundle.getInt("i_resources_type_key", -1);
                CoverAdPlayModel playModel = manifestBundle.getParcelable("p_cover_ad_play_obj_key");
                if (null != playModel) {
                    dspFailUrl = playModel.getLoadFailUrl();
                }
                // 竞价接口返回内容的判断
                // 视频物料的sdk对接
                if (null != dspResult.getAdPlayModel() && null != dspResult.getAdMediaModel()) {
                    CoverAdPlayModel tmpAdPlayModel = dspResult.getAdPlayModel();
                    CoverAdMediaModel tmpAdMediaModel = dspResult.getAdMediaModel();
                    String adSource = tmpAdPlayModel.getAdSource();
                    // Only the "jzt_sdk" source switches to type 6. That type then takes the
                    // ordinary URL branch below, with the position id and picture size stored for
                    // the SDK.
                    boolean isVideoSdk = "jzt_sdk".equals(adSource);
                    if (isVideoSdk) {
                        manifestBundle.putString("s_ad_source_key", adSource);
                        manifestBundle.putString("s_cover_position_id_key", tmpAdPlayModel.getAd_id());
                        resourcesType = 6;
                        manifestBundle.putInt("i_resources_type_key", resourcesType);
                        manifestBundle.putInt("i_ad_pic_h_key", tmpAdMediaModel.getH());
                        manifestBundle.putInt("i_ad_pic_w_key", tmpAdMediaModel.getW());
                    }
                }
                AppLogger.log("---------------> inflateDspData resourcesType: " + resourcesType);
            } else {
                // When the DSP call fails, the resource is flagged as failed but the task is still
                // marked successful, so the caller gets a usable bundle. Returning here skips both
                // the download and the loadFailUrl request.
                manifestBundle.putBoolean("b_cover_resource_fail_key", true);
                manifestBundle.putBoolean("b_task_success_key", true);
                return;
            }
        }
        switch (resourcesType) {
            case 0:
            case 1:
            case 2:
            case 6:
                resourceUrl = manifestBundle.getString("s_resources_url_key"); // URL字段
                break;
            // Both outcomes mark the task successful before any download. Off Wi-Fi, the preview
            // picture is downloaded as a type 0 image; on Wi-Fi, type -1 means nothing is
            // downloaded here.
            case 3:
                // 旧版视频封面逻辑，非wifi用户加载背景图
                AppLogger.log("-------------> loadNecessaryResources old video");
                boolean isWifi = NetworkUtils.isWifiConnected(SYLATOApplication.getInstance());
                if (!isWifi) {
                    resourceUrl = manifestBundle.getString("s_preview_pic_url_key");
                    resourcesType = 0;
                } else {
                    resourcesType = -1;
                }
                manifestBundle.putBoolean("b_task_success_key", true);
                break;
            // Type 5 reaches this case only after a successful DSP merge that left the type
            // unchanged. Neither type downloads anything here.
            case 4:
            case 5:
                manifestBundle.putBoolean("b_task_success_key", true);
                resourcesType = -1;
                break;
            // For unknown types nothing is downloaded, and the success flag keeps whatever value
            // the bundle already had.
            default:
                resourcesType = -1;
                break;
        }
        // ResourceLoadTask runs synchronously on this thread. putAll lets any same-named keys in
        // its bundle replace the manifest's values.
        if (resourcesType != -1 && !TextUtils.isEmpty(resourceUrl)) {
            ResourceLoadTask task = new ResourceLoadTask(resourcesType, resourceUrl, true);
            Bundle resourceBundle = task.call();
            manifestBundle.putAll(resourceBundle);
        }
        // 竞价接口数据成功加载封面资源后，调用loadFailUrl地址
        boolean isSuccess = manifestBundle.getBoolean("b_task_success_key", false);
        // Fires a request with base params only, and its response is not used.
        if (isDspOperate && isSuccess && !TextUtils.isEmpty(dspFailUrl)) {
            HashMap<String, String> params = CommonParams.getBaseParams(SYLATOApplication.getInstance());
            WebServiceClient.getInstance().requestWithParams(dspFailUrl, params);
        }
    }

    private Bundle createEmptyBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("task_id_key", taskId);
        bundle.putBoolean("b_task_success_key", false);
        return bundle;
    }

    /**
     * Without a play model nothing is persisted. Missing index keys are stored as 0, and the
     * request-API flag is only ever set to true here, never cleared.
     */
    private void saveAnticipatedIndex(@NonNull Bundle bundle) {
        CoverAdPlayModel playModel = bundle.getParcelable("p_cover_ad_play_obj_key");
        if (null == playModel) {
            return;
        }
        SYLATOApplication context = SYLATOApplication.getInstance();
        CoverPreferences preferences = CoverPreferences.getInstance(context);
        if (pullMode == 3) {
            int anticipatedPullIndex = bundle.getInt("i_anticipated_next_pull_index_key", 0);
            preferences.setAnticipatedPullNextIndex(anticipatedPullIndex);
        } else {
            String coverId = playModel.getId();
            if (!TextUtils.isEmpty(coverId)) {
                CoverPlayHistory.addPlayHistory(coverId, context);
            }
            int anticipatedIndex = bundle.getInt("i_anticipated_next_index_in_order_key", 0);
            preferences.setAnticipatedNextIndex(anticipatedIndex);
            boolean isReachesEnd = bundle.getBoolean("b_reaches_end_cover_key", false);
            if (isReachesEnd) {
                preferences.setShouldRequestApiKey(true);
                AppLogger.log(" setShouldRequestApiFlag is true");
            }
        }
    }

    @Override
    public Bundle call() {
        SYLATOApplication context = SYLATOApplication.getInstance();
        CoverDataLoader loader = new CoverDataLoader();
        AppGetCoverResult result = null;
        // A taskId of 2 reads the locally cached cover; every other id performs a fetch.
        if (taskId == 2) {
            result = loader.loadCachedCover(context);
        } else {
            result = loader.fetchCover(context, pullMode);
        }
        boolean success = result != null && result.isNormal();
        if (success) {
            CoverModel coverModel = result.getCover();
            if (null == coverModel) {
                // A normal result that carries no cover is treated like a failure.
                return createEmptyBundle();
            }
            Bundle bundle = new CoverBundleBuilder(coverModel, taskId, pullMode).buildBundle();
            // 加载封面资源
            loadResources(bundle);
            CoverEasterEggModel eggModel = result.getEasterEgg();
            if (null != eggModel) {
                bundle.putParcelable("p_festival_eggs_obj_key", eggModel);
            }
            CoverShowInfoModel showInfoModel = result.getShow_info();
            if (null != showInfoModel) {
                bundle.putParcelable("p_compat_old_pic_show_obj_key", showInfoModel);
            }
            // Written again after loadResources because putAll may have brought in a task_id_key
            // of its own.
            bundle.putInt("task_id_key", taskId);
            // Runs even when the DSP path failed, because that path still leaves a bundle behind.
            saveAnticipatedIndex(bundle);
            return bundle;
        }
        return createEmptyBundle();
    }
}
