/*
 * Holds what is needed to act on one DSP ad click and to follow its download and install: open
 * type, action type, links, package, stats, app name, id, and three mutable timestamps. Builders
 * are seeded from a RecommendItemModel or an ArticleModel. When a special-info block is present it
 * fills the link and action fields; otherwise only the id and ad source are set. DspInstallStore
 * serializes the same object, and the workers later read it and use the timestamps, where 0 means
 * not yet recorded, to decide whether their step applies.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

@Keep
public class DspInstallModel {
    /**
     * Compared as exact strings in the switch statements of DspInstallHandler; any other value
     * falls through to not handled.
     */
    public static final String ACTION_TYPE_DOWNLOAD = "download";
    public static final String ACTION_TYPE_VIEW = "view";
    @Nullable
    private final String pkg;
    @Nullable
    private final String deepLink;
    @Nullable
    private final String landingPageUrl;
    @Nullable
    private final String actionType;
    @Nullable
    private final String downloadUrl;
    @Nullable
    private final String openType;
    /**
     * Not final, unlike the other link and action fields, yet it has no setter here, so only the
     * builder or deserialization sets it.
     */
    @Nullable
    private DSPStatModel statModel;
    @NonNull
    private final String appName;
    @NonNull
    private final String id;
    @Nullable
    private final String adSource;
    private final WeChatLaunchMiniProgramModel miniProgramModel;

    // 下载开始时间
    private long downloadStartTime = 0;
    // 下载结束时间
    private long downloadEndTime = 0;
    // 安装完成时间
    private long installTime = 0;


    /**
     * Copies the builder's values once, so later changes to the builder do not reach this model;
     * the three timestamps start at 0.
     */
    private DspInstallModel(Builder builder) {
        pkg = builder.pkg;
        deepLink = builder.deepLink;
        landingPageUrl = builder.landingPageUrl;
        actionType = builder.actionType;
        downloadUrl = builder.downloadUrl;
        openType = builder.openType;
        statModel = builder.statModel;
        appName = builder.appName;
        id = builder.id;
        adSource = builder.adSource;
        miniProgramModel = builder.miniProgramModel;
    }

    /**
     * A recommend item without special info delegates to its article. A null item or a null
     * article both give a plain builder with a time-based id and the default app name.
     */
    public static Builder newBuilder(RecommendItemModel recommendItemModel) {
        if (recommendItemModel == null) {
            return new Builder();
        }
        if (recommendItemModel.getSpecialInfoModel() != null) {
            return new Builder(recommendItemModel.getId(), recommendItemModel.getSpecialInfoModel(), recommendItemModel.getAdSource());
        } else {
            return newBuilder(recommendItemModel.getArticle());
        }
    }

    public static Builder newBuilder(ArticleModel articleModel) {
        if (articleModel == null) {
            return new Builder();
        }
        if (articleModel.getSpecial_info() == null) {
            // Only the id and ad source carry over, and every link and action field stays null, so
            // handleDspClick returns false for such a model.
            return new Builder().setId(articleModel.getPk()).setAdSource(articleModel.getAdSource());
        }
        return new Builder(articleModel.getPk(), articleModel.getSpecial_info(), articleModel.getAdSource());
    }

    @Nullable
    public String getActionType() {
        return actionType;
    }

    @Nullable
    public String getAdSource() {
        return adSource;
    }

    @NonNull
    public String getAppName() {
        return appName;
    }

    @Nullable
    public String getDeepLink() {
        return deepLink;
    }

    public long getDownloadEndTime() {
        return downloadEndTime;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    @Nullable
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Nullable
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public WeChatLaunchMiniProgramModel getMiniProgramModel() {
        return miniProgramModel;
    }

    @Nullable
    public String getOpenType() {
        return openType;
    }

    @Nullable
    public String getPkg() {
        return pkg;
    }

    @Nullable
    public DSPStatModel getStatModel() {
        return statModel;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public static class Builder {
        @Nullable
        private String pkg;
        @Nullable
        private String deepLink;
        @Nullable
        private String landingPageUrl;
        @Nullable
        private String downloadUrl;
        @Nullable
        private String actionType;
        @Nullable
        private String openType;
        @Nullable
        private DSPStatModel statModel;
        private String id;
        private String appName;
        @Nullable
        private String adSource;
        private WeChatLaunchMiniProgramModel miniProgramModel;

        /**
         * These defaults mean id and appName are never null when built: the id is the current time
         * in milliseconds as text. This needs SYLATOApplication to be available for the string
         * resource.
         */
        public Builder() {
            id = String.valueOf(System.currentTimeMillis());
            appName = SYLATOApplication.getInstance().getString(R.string.dsp_install_default_app_name);
        }

        /**
         * this() runs first so the defaults are in place. The chained setters then replace id, app
         * name, action type and ad source only with non-empty values, while every other field is
         * copied even when null.
         */
        private Builder(@Nullable String id, @NonNull SpecialInfoModel specialInfoModel, @Nullable String adSource) {
            this();
            this.setOpenType(specialInfoModel.getOpen_type())
                    .setActionType(specialInfoModel.getActionType())
                    .setDeepLink(specialInfoModel.getDeepLink())
                    .setDownloadUrl(specialInfoModel.getDownloadUrl())
                    .setPkg(specialInfoModel.getPackageName())
                    .setLandingPageUrl(specialInfoModel.getWeb_url())
                    .setStatModel(specialInfoModel.getDspStatInfo())
                    .setId(id)
                    .setAppName(specialInfoModel.getAppName())
                    .setAdSource(adSource)
                    .setMiniProgramModel(specialInfoModel.getMiniProgram());
        }

        /**
         * Empty or null input is ignored, so an earlier value survives: setActionType("view") then
         * setActionType("") leaves view.
         */
        public Builder setActionType(@Nullable String actionType) {
            if (!TextUtils.isEmpty(actionType)) {
                this.actionType = actionType;
            }
            return this;
        }

        public Builder setAdSource(@Nullable String adSource) {
            if (!TextUtils.isEmpty(adSource)) {
                this.adSource = adSource;
            }
            return this;
        }

        public Builder setAppName(@Nullable String appName) {
            if (!TextUtils.isEmpty(appName)) {
                this.appName = appName;
            }
            return this;
        }

        public DspInstallModel build() {
            return new DspInstallModel(this);
        }

        /**
         * Unlike the guarded setters, this accepts null and empty values and overwrites any
         * earlier value.
         */
        public Builder setDeepLink(@Nullable String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder setDownloadUrl(@Nullable String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setId(@Nullable String id) {
            if (!TextUtils.isEmpty(id)) {
                this.id = id;
            }
            return this;
        }

        public Builder setLandingPageUrl(@Nullable String landingPageUrl) {
            this.landingPageUrl = landingPageUrl;
            return this;
        }

        public Builder setMiniProgramModel(WeChatLaunchMiniProgramModel miniProgramModel) {
            this.miniProgramModel = miniProgramModel;
            return this;
        }

        public Builder setOpenType(@Nullable String openType) {
            this.openType = openType;
            return this;
        }

        public Builder setPkg(@Nullable String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setStatModel(@Nullable DSPStatModel statModel) {
            this.statModel = statModel;
            return this;
        }
    }

}
