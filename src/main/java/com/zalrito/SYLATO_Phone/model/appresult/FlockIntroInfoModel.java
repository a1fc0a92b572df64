/*
 * Describes a flock's intro page as the server sends it: logo, introduction, background banner and
 * its height-to-width ratio, join and quit texts, shield texts, share settings, an activity-page
 * template and an optional custom header style. Gson fills the fields from the @SerializedName
 * keys. Most flags stay raw strings, and boolean helpers interpret them, each comparing against
 * fixed values such as "Y", "1" or "wap". The object travels as a Parcelable, and writeToParcel
 * and the Parcel constructor must keep the same field order, including the two fields declared
 * further down the class.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class FlockIntroInfoModel extends BasicProObject {
    /**
     * The fallback banner ratio that getBannerRatio returns whenever background_hw is missing or
     * is not a number.
     */
    private static final float DEFAULT_RATIO = 0.58823526f;
    @SerializedName("logo")
    private String logo;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("background")
    private String bgUrl;
    /**
     * Kept as the raw string and converted only by getBannerRatio, so a bad value never makes Gson
     * deserialization fail.
     */
    @SerializedName("background_hw")
    private String bannerRatio;//背景图高宽比例
    @SerializedName("join_btn_txt")
    private String joinBtnText;
    @SerializedName("quit_btn_txt")
    private String quitTips;
    @SerializedName("quit_affirmance_btn_txt")
    private String quitSureBtnText;
    @SerializedName("quit_cancel_btn_txt")
    private String quitCancelBtnText;
    @SerializedName("shield_media_txt")
    private String shieldMediaTxt;
    @SerializedName("shield_user_txt")
    private String shieldUserTxt;
    @SerializedName("join_num")
    private String joinNum;
    @SerializedName("logo_color")
    private String logoColor;
    @SerializedName("is_media")
    private String isMedia;
    /**
     * Only the exact value "Y" makes isOffline true.
     */
    @SerializedName("is_offline")
    private String isOffline;//是否下线分享链接
    @SerializedName("add_analyze_link_explain")
    private String analysisTips;// 原创解析
    @SerializedName("add_analyze_placeholder")
    private String analysisHint;// 原创解析
    @SerializedName("media_type_name")
    private String flockMediaName;// 部落媒体名称
    @SerializedName("has_template")
    private String hasTemplate;//1=部落有活动页模板信息，0=部落无活动页模板信息
    @SerializedName("template")
    private ArticleMediaModel templateModel;//活动页模板信息
    @SerializedName("join_toast_txt")
    private String joinToastTxt;
    @SerializedName("quit_toast_txt")
    private String quitToastTxt;
    @SerializedName("has_not_data_txt")
    private String noDataTxt;
    @SerializedName("share_btn_show")
    private String shareBtnShow;//分享入口控制 : 1非0
    @SerializedName("share_url")
    private String shareUrl;//分享链接
    @SerializedName("share_title")
    private String shareTitle;//分享标题
    @SerializedName("share_intro")
    private String shareIntro;//分享内容
    @SerializedName("share_icon")
    private String shareIcon;//分享图标
    @SerializedName("share_timeline_title")
    private String shareTimelineTitle;// 分享朋友圈的标题内容
    /**
     * Stored and parceled as a plain string; nothing in this class compiles or applies the
     * pattern.
     */
    @SerializedName("and_url_match_regular")
    private String linkMatchRex;//分享链接匹配的正则表达式

    public FlockIntroInfoModel() {
    }

    /**
     * Parses background_hw into a float. For example, "0.75" gives 0.75f, while null, "" or "3:4"
     * (which makes Float.parseFloat throw) all give DEFAULT_RATIO. There is no range check, so "0"
     * or a negative value is returned as is.
     */
    public float getBannerRatio() {
        if (TextUtils.isEmpty(this.bannerRatio)) {
            return DEFAULT_RATIO;
        }
        try {
            return Float.parseFloat(this.bannerRatio);
        } catch (Exception e) {
            return DEFAULT_RATIO;
        }
    }

    /**
     * The write order is the parcel format: superclass state, 18 strings, the template model, 11
     * more strings ending with shareWeChatFlag, then the custom style model. Each new field needs
     * a matching read at the same position in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.logo);
        parcel.writeString(this.introduction);
        parcel.writeString(this.bgUrl);
        parcel.writeString(this.bannerRatio);
        parcel.writeString(this.joinBtnText);
        parcel.writeString(this.quitTips);
        parcel.writeString(this.quitSureBtnText);
        parcel.writeString(this.quitCancelBtnText);
        parcel.writeString(this.shieldMediaTxt);
        parcel.writeString(this.shieldUserTxt);
        parcel.writeString(this.joinNum);
        parcel.writeString(this.logoColor);
        parcel.writeString(this.isMedia);
        parcel.writeString(this.isOffline);
        parcel.writeString(this.analysisTips);
        parcel.writeString(this.analysisHint);
        parcel.writeString(this.flockMediaName);
        parcel.writeString(this.hasTemplate);
        parcel.writeParcelable(this.templateModel,i);
        parcel.writeString(this.joinToastTxt);
        parcel.writeString(this.quitToastTxt);
        parcel.writeString(this.noDataTxt);
        parcel.writeString(this.shareBtnShow);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.shareTitle);
        parcel.writeString(this.shareIntro);
        parcel.writeString(this.shareIcon);
        parcel.writeString(this.shareTimelineTitle);
        parcel.writeString(this.linkMatchRex);
        parcel.writeString(this.shareWeChatFlag);
        parcel.writeParcelable(this.customStyleModel,i);
    }
    /**
     * Declared between methods but serialized last. isCustomStyle reports only whether it is
     * non-null.
     */
    @SerializedName("top_custom_style_info")
    private FlockCustomStyleModel customStyleModel;
    /**
     * Reads in exactly the write order. Because nearly all of these are strings, one misplaced
     * read would not fail; it would silently swap values between fields. The nested models are
     * read with their own class loaders.
     */
    protected FlockIntroInfoModel(Parcel in) {
        super(in);
        this.logo = in.readString();
        this.introduction = in.readString();
        this.bgUrl = in.readString();
        this.bannerRatio = in.readString();
        this.joinBtnText = in.readString();
        this.quitTips = in.readString();
        this.quitSureBtnText = in.readString();
        this.quitCancelBtnText = in.readString();
        this.shieldMediaTxt = in.readString();
        this.shieldUserTxt = in.readString();
        this.joinNum = in.readString();
        this.logoColor = in.readString();
        this.isMedia = in.readString();
        this.isOffline = in.readString();
        this.analysisTips = in.readString();
        this.analysisHint = in.readString();
        this.flockMediaName = in.readString();
        this.hasTemplate = in.readString();
        this.templateModel = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.joinToastTxt = in.readString();
        this.quitToastTxt = in.readString();
        this.noDataTxt = in.readString();
        this.shareBtnShow = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareIntro = in.readString();
        this.shareIcon = in.readString();
        this.shareTimelineTitle = in.readString();
        this.linkMatchRex = in.readString();
        this.shareWeChatFlag = in.readString();
        this.customStyleModel = in.readParcelable(FlockCustomStyleModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<FlockIntroInfoModel> CREATOR = new Parcelable.Creator<FlockIntroInfoModel>() {
        @Override
        public FlockIntroInfoModel createFromParcel(Parcel in) {
            return new FlockIntroInfoModel(in);
        }

        @Override
        public FlockIntroInfoModel[] newArray(int size) {
            return new FlockIntroInfoModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public String getAnalysisHint() {
        return analysisHint;
    }

    public String getAnalysisTips() {
        return analysisTips;
    }

    public String getBgUrl() {
        return this.bgUrl;
    }

    public FlockCustomStyleModel getCustomStyleModel() {
        return customStyleModel;
    }

    public String getFlockMediaName() {
        return flockMediaName;
    }

    public Type getGsonType() {
        return new TypeToken<FlockIntroInfoModel>() {
        }.getType();
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public String getJoinBtnText() {
        return this.joinBtnText;
    }

    public String getJoinNum() {
        return this.joinNum;
    }

    public String getJoinToastTxt() {
        return joinToastTxt;
    }

    public String getLinkMatchRex() {
        return linkMatchRex;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public String getNoDataTxt() {
        return noDataTxt;
    }

    public String getQuitCancelBtnText() {
        return this.quitCancelBtnText;
    }

    public String getQuitSureBtnText() {
        return this.quitSureBtnText;
    }

    public String getQuitTips() {
        return this.quitTips;
    }

    public String getQuitToastTxt() {
        return quitToastTxt;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareTimelineTitle() {
        return shareTimelineTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShieldMediaTxt() {
        return this.shieldMediaTxt;
    }

    public String getShieldUserTxt() {
        return this.shieldUserTxt;
    }

    public ArticleMediaModel getTemplateModel() {
        return templateModel;
    }

    /**
     * Accepts either "Y" or "1", while null or any other value, such as "0" or "y", gives false.
     * It reads only the flag, so a template model may be present while this method returns false.
     */
    public boolean hasTemplate(){
        return "Y".equals(hasTemplate)||"1".equals(hasTemplate);
    }

    /**
     * True whenever top_custom_style_info was present, even if every field inside it is empty.
     */
    public boolean isCustomStyle() {
        return customStyleModel != null;
    }

    /**
     * The isEmpty guard keeps a null flag away from equals. Only the exact value "Y" returns true,
     * so "1" or "y" count as not media.
     */
    public boolean isMedia() {
        return !TextUtils.isEmpty(this.isMedia) && this.isMedia.equals("Y");
    }

    /**
     * The constant-first equals makes null yield false. Unlike hasTemplate, "1" is not accepted
     * here.
     */
    public boolean isOffline() {
        return "Y".equals(this.isOffline);
    }

    /**
     * 分享渠道中是否有微信
     * @return true=没有微信
     */
    public boolean isShareWeChatForWap() {
        // Only the exact string "wap" returns true. Null, the case the field comment describes as
        // having WeChat, returns false.
        return "wap".equals(this.shareWeChatFlag);
    }

    /**
     * Declared after the method that reads it, but parceled just before customStyleModel.
     */
    @SerializedName("share_show_type")
    private String shareWeChatFlag;//分享WAP链接配置，null=有微信，wap=无微信
    /**
     * 是否显示分享入口
     * @return true=有入口
     */
    public boolean isShowShareBtn(){
        // Accepts "Y" or "1", and null or any other value hides the share entry.
        return "Y".equals(this.shareBtnShow) || "1".equals(shareBtnShow);
    }

    public void setAnalysisHint(String analysisHint) {
        this.analysisHint = analysisHint;
    }

    public void setAnalysisTips(String analysisTips) {
        this.analysisTips = analysisTips;
    }

    /**
     * Stores the raw text; it is checked only later in getBannerRatio, which falls back to
     * DEFAULT_RATIO on bad input.
     */
    public void setBannerRatio(String str) {
        this.bannerRatio = str;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setCustomStyleModel(FlockCustomStyleModel customStyleModel) {
        this.customStyleModel = customStyleModel;
    }

    public void setFlockMediaName(String flockMediaName) {
        this.flockMediaName = flockMediaName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Any string is kept, but isMedia() is true only after setting exactly "Y".
     */
    public void setIsMedia(String str) {
        this.isMedia = str;
    }

    /**
     * Only "Y" makes isOffline() true afterwards, and "1" does not.
     */
    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    public void setJoinBtnText(String joinBtnText) {
        this.joinBtnText = joinBtnText;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public void setJoinToastTxt(String joinToastTxt) {
        this.joinToastTxt = joinToastTxt;
    }

    public void setLinkMatchRex(String str) {
        this.linkMatchRex = str;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    public void setNoDataTxt(String noDataTxt) {
        this.noDataTxt = noDataTxt;
    }

    public void setQuitCancelBtnText(String quitCancelBtnText) {
        this.quitCancelBtnText = quitCancelBtnText;
    }

    public void setQuitSureBtnText(String quitSureBtnText) {
        this.quitSureBtnText = quitSureBtnText;
    }

    public void setQuitTips(String quitTips) {
        this.quitTips = quitTips;
    }

    public void setQuitToastTxt(String quitToastTxt) {
        this.quitToastTxt = quitToastTxt;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }

    public void setShareTimelineTitle(String shareTimelineTitle) {
        this.shareTimelineTitle = shareTimelineTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShieldMediaTxt(String shieldMediaTxt) {
        this.shieldMediaTxt = shieldMediaTxt;
    }

    public void setShieldUserTxt(String shieldUserTxt) {
        this.shieldUserTxt = shieldUserTxt;
    }

    /**
     * Replacing the template does not change hasTemplate(), which still depends only on the
     * has_template flag.
     */
    public void setTemplateModel(ArticleMediaModel templateModel) {
        this.templateModel = templateModel;
    }
}
