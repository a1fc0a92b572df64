/*
 * Turns a cover model, and any ad data attached to it, into an Android Bundle of string-keyed
 * display parameters for the cover screen. buildBundle tries the ad path first. buildAdBundle
 * walks a comma-separated order string, taken from either a pull order or a play order, starting
 * at an index read from CoverPreferences, or at the start when sourceType is 3. It keeps only
 * plays whose date range and stored click and show counts allow them. The chosen play's media
 * settings, play settings and the next order index are merged into one bundle. When no usable ad
 * play is found, the plain cover picture is described instead.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPlayOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPullOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverAdSelection;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverFitter;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils2;

/**
 * Stateless apart from the final fields set in the constructor, so one instance can build bundles
 * repeatedly. The only mutable input is CoverPreferences, which is read for order indexes and
 * per-ad click and show counts and is never written here.
 */
public final class CoverBundleBuilder {
    /**
     * Read once from coverModel in the constructor. When null, buildBundle goes straight to the
     * plain picture branch.
     */
    @Nullable
    private final CoverAdModel coverAdModel;
    @NonNull
    private final CoverModel coverModel;
    /**
     * When 3, the pull order is used to choose the ad play. Any other value uses the play order.
     */
    private final int orderType;
    /**
     * When 3, stored indexes are ignored: the first play in the order is tried, and statistics
     * arrive URLs are added to the ad bundle.
     */
    private final int sourceType;

    public CoverBundleBuilder(@NonNull CoverModel coverModel, int sourceType, int orderType) {
        this.coverModel = coverModel;
        this.coverAdModel = coverModel.getCoverAdModel();
        this.sourceType = sourceType;
        this.orderType = orderType;
    }

    @NonNull
    public Bundle buildBundle() {
        Bundle adBundle;
        Bundle bundle = new Bundle();
        bundle.putParcelable("p_share_info_obj_key", this.coverModel.getShareInfo());
        CoverAdModel adModel = this.coverAdModel;
        // The assignment inside the condition runs only for a non-null ad model. A null result
        // from buildAdBundle, for example when no play is active, falls through to the picture
        // branch.
        if (adModel != null && (adBundle = buildAdBundle(adModel)) != null) {
            bundle.putAll(adBundle);
            return bundle;
        }
        String coverPicUrl = this.coverModel.getPic();
        String gravityArea = this.coverModel.getCuttableArea();
        // Type 0 is the plain picture type, the same code buildResourceParams uses for picture
        // media. The share button is always shown for a non-ad cover.
        bundle.putInt("i_resources_type_key", 0);
        bundle.putString("s_resources_url_key", coverPicUrl);
        bundle.putBoolean("b_should_show_share_btn_key", true);
        bundle.putString("s_pic_res_cuttable_area_key", gravityArea);
        return bundle;
    }

    @NonNull
    static Bundle buildResourceParams(@NonNull CoverAdMediaModel adMediaModel) {
        Bundle bundle = new Bundle();
        if (adMediaModel.isGif()) {
            bundle.putInt("i_resources_type_key", 2);
            // For GIF the media's own URL serves as a still preview, and the animated file URL
            // comes from the nested gif model. When that model is null, no resource URL is
            // written.
            bundle.putString("s_preview_pic_url_key", adMediaModel.getUrl());
            BaseMediaModel video = adMediaModel.getGif();
            if (video != null) {
                AppLogger.log("getAdResourcesParams --- is gif : " + video.getUrl());
                bundle.putString("s_resources_url_key", video.getUrl());
            }
        } else if (adMediaModel.isHtml5()) {
            bundle.putInt("i_resources_type_key", 1);
            String html5ZipUrl = adMediaModel.getHtml5_zip_url();
            bundle.putString("s_resources_url_key", html5ZipUrl);
        } else if (adMediaModel.isVideo()) {
            bundle.putInt("i_resources_type_key", 3);
            CoverVideoModel video2 = adMediaModel.getVideo();
            if (video2 != null) {
                String videoUrl = video2.getUrl();
                bundle.putString("s_resources_url_key", videoUrl);
            }
            bundle.putString("s_preview_pic_url_key", adMediaModel.getUrl());
            String linkageAdFlag = adMediaModel.getLinkageFlag();
            bundle.putString("s_linkage_ad_flag_key", linkageAdFlag);
            ArticleModel articleModel = adMediaModel.getLinkageItemObj();
            // Linkage extras are added only when both an article and a non-empty linkage flag
            // exist. The embed video URL may still be null when the article is not of the
            // embed-video item type.
            if (articleModel != null && !TextUtils.isEmpty(linkageAdFlag)) {
                String embedVideoUrl = getEmbedVideoUrl(articleModel);
                bundle.putString("s_linkage_ad_video_url_key", embedVideoUrl);
                bundle.putParcelable("p_linkage_ad_item_key", articleModel);
            }
        } else {
            bundle.putInt("i_resources_type_key", 0);
            SYLATOApplication app = SYLATOApplication.getInstance();
            // CoverFitter picks which picture variant to show and how it fits. It gets the default
            // minimum bottom logo height in pixels as a constraint. The fit result is optional,
            // but the chosen media's URL is always written.
            CoverAdSelection selection = CoverFitter.getOptimalCoverAdMedia(adMediaModel,
                    app.getResources().getDimensionPixelOffset(cn.zalrito.future.R.dimen.cover_min_bottom_logo_default_height), app);
            FitResult fitResult = selection.fitResult;
            if (fitResult != null) {
                bundle.putParcelable("p_pic_cover_fit_result_key", fitResult);
            }
            String bestMediaUrl = selection.media.getUrl();
            bundle.putString("s_resources_url_key", bestMediaUrl);
        }
        return bundle;
    }

    @Nullable
    private Bundle buildAdBundle(@Nullable CoverAdModel adModel) {
        if (adModel == null) {
            return null;
        }
        List<CoverAdPlayModel> coverAdPlayModels = adModel.getCoverAdPlayModels();
        List<CoverAdMediaModel> playResourcesModels = adModel.getCoverAdMediaModels();
        if (coverAdPlayModels != null && playResourcesModels != null) {
            Bundle adPrepareBundle = new Bundle();
            if (this.sourceType == 3) {
                ArrayList<String> statUrls = collectStatArriveUrls(coverAdPlayModels);
                adPrepareBundle.putStringArrayList("sa_statistics_arrive_url_key", statUrls);
            }
            CoverPlayOrderModel orderModel = adModel.getCoverPlayOrderModel();
            CoverPullOrderModel pullOrderModel = adModel.getCoverPullOrderModel();
            Bundle activeStatusBundle = null;
            // Both order builders return the chosen play under the key p_cover_ad_play_obj_key,
            // but each writes its next index under its own key.
            if (this.orderType == 3) {
                activeStatusBundle = buildPullOrderBundle(coverAdPlayModels, pullOrderModel);
            } else {
                activeStatusBundle = buildPlayOrderBundle(coverAdPlayModels, orderModel);
            }
            // An empty bundle comes back from buildPlayOrderBundle when the order is missing or
            // blank. The pull builder returns null instead. Both cases give null here.
            if (!(activeStatusBundle == null || activeStatusBundle.isEmpty())) {
                adPrepareBundle.putAll(activeStatusBundle);
                CoverAdPlayModel adPlayModel = (CoverAdPlayModel)activeStatusBundle.getParcelable("p_cover_ad_play_obj_key");
                // The key exists even when findActiveAdPlay found nothing, so a null value here
                // means no active play. The whole ad path is then dropped.
                if (adPlayModel == null) {
                    return null;
                }
                // Preload resources cover every play that is not expired, DSP or GDT, not just the
                // chosen one. This lets media for plays that start later be fetched ahead of time.
                ArrayList<CoverAdMediaModel> prepareResources = buildPreloadResources(coverAdPlayModels, playResourcesModels);
                adPrepareBundle.putParcelableArrayList("p_array_preload_resources_obj_key", prepareResources);
                String playId = adPlayModel.getId();
                String adId = adPlayModel.getAd_id();
                // A play without an id or an ad id still returns a bundle, but with no media
                // params, play params or resource type key.
                if (TextUtils.isEmpty(playId) || TextUtils.isEmpty(adId)) {
                    new StringBuilder().append("displayable ad is error -> either id is null!!!  adId: ").append(adId).append(" playId: ").append(playId);
                    return adPrepareBundle;
                }
                CoverAdMediaModel reversedModel = findAdMedia(adModel, adId);
                if (reversedModel != null) {
                    putMediaParams(adPrepareBundle, reversedModel);
                } else {
                    new StringBuilder().append(" Got nothing displayable ad !!!  adId: ").append(adId);
                }
                // Play models flagged as cover tale, and plays without matching media, report
                // display type 0. Otherwise the media's display_type is passed through unchanged.
                int compatDisplayType = !adPlayModel.isCoverTale() && reversedModel != null ? reversedModel.getDisplay_type() : 0;
                adPrepareBundle.putInt("i_compat_old_pic_display_type_key", compatDisplayType);
                putPlayParams(adPrepareBundle, adPlayModel);
                QQGdtAdModel gdtOptimalModel = adPlayModel.getQqGdtAdModel();
                boolean hasGdtModel = gdtOptimalModel == null ? false : !TextUtils.isEmpty(gdtOptimalModel.getPositionId());
                boolean hasDspModel = TextUtils.isEmpty(adPlayModel.getDspFlag()) || TextUtils.isEmpty(adPlayModel.getDspApi()) ? false : true;
                // Precedence is GDT, then DSP, then whatever type putMediaParams wrote. GDT needs
                // a non-empty position id, and DSP needs both a flag and an API URL. Both override
                // the media's resource type. Type 0 is written only when no media supplied a type.
                if (hasGdtModel) {
                    adPrepareBundle.putInt("i_resources_type_key", 4);
                    adPrepareBundle.putString("s_cover_position_id_key", gdtOptimalModel.getPositionId());
                    adPrepareBundle.putParcelable("p_gdt_obj_key", gdtOptimalModel);
                } else if (hasDspModel) {
                    adPrepareBundle.putInt("i_resources_type_key", 5);
                    adPrepareBundle.putString("s_dsp_api_url_key", adPlayModel.getDspApi());
                } else if (adPrepareBundle.getInt("i_resources_type_key", -1) == -1) {
                    adPrepareBundle.putInt("i_resources_type_key", 0);
                    new StringBuilder().append(" Got nothing displayable ad !!!  adId: ").append(adId);
                }
                return adPrepareBundle;
            }
        }
        return null;
    }

    @Nullable
    private Bundle buildPullOrderBundle(@NonNull List<CoverAdPlayModel> adPlayModels, @Nullable CoverPullOrderModel pullOrderModel) {
        int anticipatedIndex;
        int anticipatedNextIndex;
        if (pullOrderModel == null) {
            return null;
        }
        CoverPreferences coverPreferences = CoverPreferences.getInstance(SYLATOApplication.getInstance());
        String orderIds = pullOrderModel.getOrder();
        if (TextUtils.isEmpty(orderIds)) {
            return null;
        }
        if (this.sourceType == 3) {
            anticipatedIndex = 0;
        } else {
            anticipatedIndex = coverPreferences.getAnticipatedPullNextIndex();
        }
        String[] playIds = orderIds.split(",");
        int length = playIds.length;
        String preferentialAdPlayId = null;
        // The stored index may be stale after the order string changes length. Any out-of-range
        // value, negative included, restarts at the first id.
        if (anticipatedIndex < 0 || anticipatedIndex >= length) {
            preferentialAdPlayId = playIds[0].trim();
            anticipatedIndex = 0;
        } else {
            preferentialAdPlayId = playIds[anticipatedIndex].trim();
        }
        Bundle bundle = new Bundle();
        // The preferred id is only a preference. findActiveAdPlay may return a different active
        // play, or null, but the next index still advances from the preferred position.
        CoverAdPlayModel adPlayToPlay = findActiveAdPlay(adPlayModels, preferentialAdPlayId);
        bundle.putParcelable("p_cover_ad_play_obj_key", adPlayToPlay);
        int nextIndex = anticipatedIndex + 1;
        if (nextIndex <= playIds.length - 1) {
            anticipatedNextIndex = nextIndex;
        } else {
            anticipatedNextIndex = 0;
        }
        bundle.putInt("i_anticipated_next_pull_index_key", anticipatedNextIndex);
        return bundle;
    }

    @NonNull
    private Bundle buildPlayOrderBundle(@NonNull List<CoverAdPlayModel> adPlayModels, @Nullable CoverPlayOrderModel playOrderModel) {
        String preferentialAdPlayId;
        int anticipatedIndex;
        int anticipatedNextIndex;
        Bundle bundle = new Bundle();
        CoverPreferences coverPreferences = CoverPreferences.getInstance(SYLATOApplication.getInstance());
        if (playOrderModel == null) {
            return bundle;
        }
        String orderStr = playOrderModel.getOrder();
        boolean isNewDayCover = playOrderModel.getIsNew();
        if (TextUtils.isEmpty(orderStr)) {
            return bundle;
        }
        if (this.sourceType == 3) {
            // -1 is always out of range, so a sourceType of 3 takes the fallback branch at index
            // 0. The reaches-end flag is then not written.
            anticipatedIndex = -1;
        } else {
            anticipatedIndex = coverPreferences.getAnticipatedNextIndex();
        }
        String[] playIds = orderStr.split(",");
        int length = playIds.length;
        if (anticipatedIndex < 0 || anticipatedIndex >= length) {
            // Unlike the in-range branch, this id is not trimmed before it is compared with play
            // ids.
            preferentialAdPlayId = playIds[0];
            anticipatedIndex = 0;
        } else {
            // True only when the stored index points at the last id. With order "p1,p2" and stored
            // index 1, p2 is preferred, this flag is true, and the next index wraps to 0.
            bundle.putBoolean("b_reaches_end_cover_key", anticipatedIndex == playIds.length - 1);
            preferentialAdPlayId = playIds[anticipatedIndex].trim();
        }
        CoverAdPlayModel adPlayToPlay = findActiveAdPlay(adPlayModels, preferentialAdPlayId);
        bundle.putParcelable("p_cover_ad_play_obj_key", adPlayToPlay);
        int nextIndex = anticipatedIndex + 1;
        if (nextIndex <= playIds.length - 1) {
            anticipatedNextIndex = nextIndex;
        } else {
            anticipatedNextIndex = 0;
        }
        bundle.putInt("i_anticipated_next_index_in_order_key", anticipatedNextIndex);
        AppLogger.log(new StringBuilder().append("CoverLogic:\npreferentialAdPlayId: ").append(preferentialAdPlayId).append("\nanticipatedIndex: ").append(anticipatedIndex).append("\nplayIds.length: ").append(playIds.length).append("\norder: ").append(orderStr).append("\nisNew: ").append(isNewDayCover).append("\nfrom server?: ").append(this.sourceType == 3).append("\nfindActiveAdPlay is null ?:").append(adPlayToPlay == null).append("\nanticipatedNextIndex: ").append(anticipatedNextIndex).toString());
        return bundle;
    }

    static void putMediaParams(@NonNull Bundle bundle, @NonNull CoverAdMediaModel resModel) {
        // Writes the resource type, URLs and linkage extras first, then presentation settings. The
        // media model itself is stored too, so the receiver can read any field not copied out.
        Bundle resBundle = buildResourceParams(resModel);
        bundle.putAll(resBundle);
        // With no video model the state is 2, the same as for a video that keeps both mute
        // settings on.
        int muteState = muteState(resModel.getVideo());
        bundle.putInt("i_mute_btn_state_key", muteState);
        String cuttableArea = resModel.getCuttableArea();
        bundle.putString("s_pic_res_cuttable_area_key", cuttableArea);
        String bgColor = resModel.getBgColor();
        bundle.putString("s_cover_bg_color_key", bgColor);
        bundle.putBoolean("b_can_slide_up_key", resModel.canCollapse());
        bundle.putBoolean("b_h5_should_destroy_when_hide_key", resModel.shouldDestroyOnHide());
        bundle.putParcelable("p_cover_ad_data_obj_key", resModel);
    }

    /**
     * Returns 1 when the play can be shown, 0 when its date range has not started, and -1 when it
     * is out of range, has no ad id, or has passed a click or show limit.
     */
    private static int checkAdAvailability(@NonNull CoverAdPlayModel adPlayModel) {
        int timeCheckResult = checkTimeRange(adPlayModel.getStart_date(), adPlayModel.getEnd_date());
        if (timeCheckResult != 1) {
            return timeCheckResult;
        }
        try {
            String adId = adPlayModel.getAd_id();
            if (TextUtils.isEmpty(adId)) {
                return -1;
            }
            CoverPreferences coverPreferences = CoverPreferences.getInstance(SYLATOApplication.getInstance());
            String clickNumStr = adPlayModel.getClick_num();
            int clickNum = parseLimit(clickNumStr);
            int clickCount = coverPreferences.getClickCount(adId);
            // A limit is passed only when the stored count is strictly greater than it. With
            // click_num "3", counts up to 3 still allow the play and 4 blocks it. A limit of 0,
            // from a blank or non-numeric value, never blocks.
            if (clickCount > clickNum && clickNum > 0) {
                return -1;
            }
            String showNumStr = adPlayModel.getShow_num();
            int showNum = parseLimit(showNumStr);
            int showCount = coverPreferences.getShowCount(adId);
            if (showCount > showNum && showNum > 0) {
                return -1;
            }
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Parses a click or show limit. An empty or non-numeric value means unlimited (0).
     */
    private static int parseLimit(@Nullable String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so a missing limit
            // also gives 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    private static String getEmbedVideoUrl(@NonNull ArticleModel articleModel) {
        SpecialInfoModel infoModel = articleModel.getSpecial_info();
        if (infoModel == null) {
            return null;
        }
        // Only articles whose special info item type equals "1_ev" give an embed video URL. Every
        // other type, or any missing level, gives null.
        if (!TextUtils.equals("1_ev", infoModel.getItem_type())) {
            return null;
        }
        EmbedVideoModel videoModel = infoModel.getEmbedVideoModel();
        if (videoModel == null) {
            return null;
        }
        return videoModel.getVideoUrl();
    }

    private static boolean isActiveAd(@Nullable CoverAdPlayModel adPlayModel) {
        if (adPlayModel == null) {
            return false;
        }
        int timeCheckResult = checkAdAvailability(adPlayModel);
        // A play that has not started yet (result 0) is neither active nor expired. It is skipped
        // when choosing what to show but still counted when choosing what to preload.
        return timeCheckResult == 1;
    }

    private static boolean isExpiredAd(@Nullable CoverAdPlayModel adPlayModel) {
        if (adPlayModel == null) {
            return false;
        }
        int timeCheckResult = checkAdAvailability(adPlayModel);
        return timeCheckResult == -1;
    }

    /**
     * Mute button state for the given video: 2 by default, 8 when the mute button is off,
     * 4 when auto mute is off.
     */
    private static int muteState(@Nullable CoverVideoModel videoModel) {
        if (videoModel == null) {
            return 2;
        }
        // The mute button check comes first, so a video with both settings at "0" gets 8, not 4.
        if (TextUtils.equals("0", videoModel.getMuteButton())) {
            return 8;
        }
        if (TextUtils.equals("0", videoModel.getAutoMute())) {
            return 4;
        }
        return 2;
    }

    private static int checkTimeRange(String startDate, String endDate) {
        // Both dates must be non-empty, otherwise the play is treated as unavailable. The bounds
        // are inclusive: a current time equal to start or end gives 1.
        if (!(TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startDate))) {
            long current = System.currentTimeMillis();
            long end = DateUtils2.parseDateToMillis(endDate);
            long start = DateUtils2.parseDateToMillis(startDate);
            // Catches an inverted range before the current time is compared, so such a play can
            // never report 0 or 1.
            if (end < start) {
                return -1;
            }
            if (current > end) {
                return -1;
            }
            if (current < start) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    @NonNull
    private static ArrayList<String> collectStatArriveUrls(@NonNull List<CoverAdPlayModel> adPlayModels) {
        ArrayList<String> statUrls = new ArrayList<>();
        for (CoverAdPlayModel adPlayModel : adPlayModels) {
            if (adPlayModel != null) {
                if (TextUtils.isEmpty(adPlayModel.getDspFlag())) {
                    String statUrl = adPlayModel.getStatArriveUrl();
                    if (TextUtils.isEmpty(statUrl)) {
                        continue;
                    }
                    statUrls.add(statUrl);
                }
            }
        }
        return statUrls;
    }

    @Nullable
    private static CoverAdPlayModel findActiveAdPlay(@NonNull List<CoverAdPlayModel> adPlayModels, @Nullable String preferentialAdId) {
        CoverAdPlayModel optimalAdPlay = null;
        for (CoverAdPlayModel adPlayModel : adPlayModels) {
            String adPlayId = adPlayModel.getId();
            boolean isActive = isActiveAd(adPlayModel);
            if (!isActive) {
                new StringBuilder().append(adPlayId).append(" isn't active ad");
            } else if (TextUtils.isEmpty(preferentialAdId)) {
                new StringBuilder().append("preferentialAdId is empty ---> have no choice but to: ").append(adPlayId);
                optimalAdPlay = adPlayModel;
                break;
            } else {
                if (optimalAdPlay == null) {
                    new StringBuilder().append("alternative --> active ad : ").append(adPlayId);
                    optimalAdPlay = adPlayModel;
                }
                if (TextUtils.equals(adPlayId, preferentialAdId)) {
                    new StringBuilder().append("perfect!! --> find active ad : ").append(adPlayId);
                    optimalAdPlay = adPlayModel;
                    break;
                }
            }
        }
        return optimalAdPlay;
    }

    @Nullable
    private static List<String> collectAdIds(@NonNull List<CoverAdPlayModel> adPlayModels) {
        List<String> strings = null;
        for (CoverAdPlayModel adPlayModel : adPlayModels) {
            if (adPlayModel != null) {
                String adId = adPlayModel.getAd_id();
                if (!TextUtils.isEmpty(adId)) {
                    if (isExpiredAd(adPlayModel)) {
                        continue;
                    }
                    String dspFlag = adPlayModel.getDspFlag();
                    if (!TextUtils.isEmpty(dspFlag)) {
                        continue;
                    }
                    QQGdtAdModel gdtModel = adPlayModel.getQqGdtAdModel();
                    if (gdtModel != null) {
                        continue;
                    }
                    if (strings == null) {
                        strings = new ArrayList<>();
                    }
                    strings.add(adId);
                }
            }
        }
        return strings;
    }

    @Nullable
    private static ArrayList<CoverAdMediaModel> filterMediaByAdIds(@NonNull List<CoverAdMediaModel> resources, @NonNull List<String> adIds) {
        ArrayList<CoverAdMediaModel> preloadResources = null;
        for (CoverAdMediaModel model : resources) {
            if (model != null) {
                String adId = model.getAd_id();
                if (adIds.contains(adId)) {
                    if (preloadResources == null) {
                        preloadResources = new ArrayList<>();
                    }
                    preloadResources.add(model);
                }
            }
        }
        return preloadResources;
    }

    @Nullable
    private static ArrayList<CoverAdMediaModel> buildPreloadResources(@NonNull List<CoverAdPlayModel> adPlayModels, @NonNull List<CoverAdMediaModel> playResourcesModels) {
        List<String> preloadAdIds = collectAdIds(adPlayModels);
        if (preloadAdIds == null || preloadAdIds.isEmpty()) {
            return null;
        }
        return filterMediaByAdIds(playResourcesModels, preloadAdIds);
    }

    @Nullable
    private static CoverAdMediaModel findAdMedia(@NonNull CoverAdModel adModel, @NonNull String adId) {
        List<CoverAdMediaModel> coverAdMediaModels = adModel.getCoverAdMediaModels();
        if (coverAdMediaModels != null && !coverAdMediaModels.isEmpty()) {
            for (CoverAdMediaModel test : coverAdMediaModels) {
                if (test != null) {
                    if (!TextUtils.equals(adId, test.getAd_id())) {
                        continue;
                    }
                    return test;
                }
            }
        }
        return null;
    }

    /**
     * Copies the play's layout and tip settings as they are, including nulls. Existing share info
     * is replaced only when the play supplies its own.
     */
    static void putPlayParams(@NonNull Bundle bundle, @NonNull CoverAdPlayModel playModel) {
        String logoPosition = playModel.getLogoPosition();
        bundle.putString("s_logo_gravity_key", logoPosition);
        String logoSrc = playModel.getLogoStyle();
        bundle.putString("s_logo_style_key", logoSrc);
        String loadedStyle = playModel.getLoadedStyle();
        bundle.putString("s_preloaded_tip_style_key", loadedStyle);
        String btnShowType = playModel.getButton_show_type();
        bundle.putString("s_pic_click_area_type_key", btnShowType);
        String btnType = playModel.getSkipButtonStyle();
        bundle.putString("s_skip_btn_text_type_key", btnType);
        String gravity = playModel.getSkip_button_position();
        bundle.putString("s_skip_and_tip_gravity_key", gravity);
        String shareBtnStatUrl = playModel.getShareClickUrl();
        bundle.putString("s_share_btn_click_stat_url_key", shareBtnStatUrl);
        boolean shouldShowShareBtn = playModel.isShowShareButton();
        bundle.putBoolean("b_should_show_share_btn_key", shouldShowShareBtn);
        boolean needShowCloseMsg = playModel.isNeedShowCloseMsg();
        bundle.putBoolean("b_should_show_close_tip_key", needShowCloseMsg);
        CoverShareInfoModel shareInfoModel = playModel.getShareInfo();
        if (shareInfoModel != null) {
            bundle.putParcelable("p_share_info_obj_key", shareInfoModel);
        }
        boolean needShowClickTips = playModel.shouldShowClickTips();
        String tipTxt = playModel.getClickTipsTxt();
        AppLogger.log("cover-jump-statutory --> shouldShowClickTips: " + needShowClickTips + " tipsTxt: " + tipTxt);
        // The click tip text is written only when the play asks for tips, so the key is absent
        // rather than null otherwise.
        if (needShowClickTips) {
            bundle.putString("s_statutory_jump_tip_txt_key", tipTxt);
        }
    }
}
