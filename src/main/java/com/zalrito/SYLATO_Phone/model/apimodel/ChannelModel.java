/*
 * Holds one channel record and fills it from three sources: a URL-encoded JSON string, a
 * JSONObject, or a Parcel. Gson can also fill it through the SerializedName annotations and
 * getGsonType. fillWithEncodeString decodes and parses the text, then passes the result to
 * fillWithJSONObject. That method copies each key into a string field and builds the nested models
 * for web_show_arg, in_openinfo and expansion. The is... predicates turn the string flags into
 * booleans, each with its own result for null, empty or missing values. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order, after the superclass part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 栏目模型
 */
public class ChannelModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as null and is filled from the "block_color" key, or left at the UNSET_DIR default
     * when the key is absent.
     */
    private String block_color = null;
    protected String pk;
    protected String title;
    /**
     * getTitle returns this instead of title whenever it holds non-blank text.
     */
    private String block_title;//编辑想要显示的标题 
    private String stitle;
    private String slogan;
    private String pics;
    private String is_end;
    private String list_icon;
    private String large_list_icon;
    private String list_stitle;
    /**
     * The JSON key "_type" goes to type, while the key "type" goes to api_type below;
     * fillWithJSONObject maps the two keys the same way.
     */
    @SerializedName("_type")
    protected String type;
    @SerializedName("type")
    private String api_type;
    private String block_bg_key;
    private String skey;
    private String pic;
    private String large_pic =  null;
    private String gif_pic;
    private String token;
    private String p_pk;
    private String web_url;
    protected String api_url;
    private String require_web;
    private String data_type;
    /**
     * Compared with data_type in isNewsRss.
     */
    public static final String KEY_NES_TYPE_RSS = "rss";
    private String article_list_type;
    private String tabinfo_url;
    private String requestLogin;
    /*禁止离线下载*/
    private String no_offline_down;
    private String sns_pk;
    private String is_sns;
    /**
     * Filled by parsing the text of the "isAdded" key and stored in the parcel as a single byte.
     */
    private boolean isAdded = false;//默认是false
    /**
     * Only the JSON text "Y" sets this to true; isNews returns it as is.
     */
    private boolean is_new = false;
    private String promotion_img = null;//推广图片
    private String need_userinfo;//是否需要用户信息
    private String disable_like;//表示是否禁用点赞
    private String template_group;
    private String show_type;
    private String can_addtodesk;//是否可以添加到桌面
	private String hide_original_text_btn;//查看原文按钮的显示控制
    private String desktop_color_number;
    /**
     * isSpecialTheme tests this for "1". fillWithJSONObject does not read it, so it is set only by
     * Gson, the setter or a parcel.
     */
    private String layout_style;//是否启用特殊的栏目样式
    private WebShowInfoModelModel web_show_arg;
    private String use_original_icon;
    @SerializedName("in_openinfo")
    private RecommendItemModel inOpenInfo;
    /**
     * fillWithJSONObject defaults this to "1" when the key is missing, which makes isShow true.
     */
    @SerializedName("is_show")
    private String isShow;
    @SerializedName("join_btn_txt")
    private String joinBtnTxt;//加入按钮的文案
    @SerializedName("joined_btn_txt")
    private String joinedBtnTxt;//加入以后按钮的文案
    @SerializedName("expansion")
    private FlockContributionExpansionModel mFlockContributionExpansionModel;
    @SerializedName("ad_url")
    private String adUrl;
    /**
     * Only the exact text "N" hides the button in isSubscribeBtnVisible. fillWithJSONObject does
     * not read this key, so it comes from Gson, the setter or a parcel.
     */
    @SerializedName("show_subscribe_btn")
    private String flockSubscribeBtnVisibilityFlag;

    public ChannelModel() {
    }

    /**
     * Two channels are equal when they have the same concrete class and the same raw pk and title.
     * Null equals null for both fields. block_title and all other fields are ignored. For example,
     * two records with pk "5" and title "News" are equal even if their pictures differ. Because
     * getClass is compared, a subclass instance never equals a plain ChannelModel.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(o == null){
            return false;
        }
        if(getClass() != o.getClass()){
            return false;
        }
        ChannelModel c = (ChannelModel)o;
        // A null pk matches only another null pk; otherwise String.equals decides.
        if(this.pk == null){
            if(c.pk != null){
                return false;
            }
        }else if(!this.pk.equals(c.pk)){
            return false;
        }
        // Once the pk values match, the title comparison alone gives the result.
        if(this.title == null){
            return c.title == null;
        }else{
            return this.title.equals(c.title);
        }
    }

    public Map<String, Object> toMap() {
        return null;
    }

    /**
     * Decodes URL-encoded JSON text and fills this object from it. Any failure is printed and
     * swallowed, so the caller gets no signal; on a parse failure every field keeps its previous
     * value.
     */
    public void fillWithEncodeString(String string) {
        try {
            // Escapes each '%' that is not followed by two hex digits, so URLDecoder does not
            // throw on it. For example, "50%" becomes "50%25" and decodes back to "50%", while
            // "%41" is left alone and decodes to "A".
            string = string.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // URLDecoder also turns each '+' into a space, so a literal plus sign in the JSON must
            // arrive encoded as "%2B".
            String jsonString = URLDecoder.decode(string, "UTF-8");
            new StringBuilder().append("ChannelModel: ").append(jsonString);
            // A JSONException from malformed text is thrown here and caught below, before any
            // field is changed.
            JSONObject jsonObject = new JSONObject(jsonString);
            this.fillWithJSONObject(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the known keys of the object into the fields. A null object returns at once and
     * leaves every field unchanged.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {

        if(jsonObject == null){
            return;
        }

        try {
            // For a missing key, optString returns the fallback reference itself. The identity
            // tests against UNSET_DIR in getTitle, isRequestLogin and isSyn depend on this.
            this.block_color = jsonObject.optString("block_color",StoragePaths.UNSET_DIR);
            this.pk = jsonObject.optString("pk",StoragePaths.UNSET_DIR);
            this.title = jsonObject.optString("title",StoragePaths.UNSET_DIR);
            this.block_title=jsonObject.optString("block_title",StoragePaths.UNSET_DIR);
            this.stitle = jsonObject.optString("stitle",StoragePaths.UNSET_DIR);
            this.slogan = jsonObject.optString("slogan",StoragePaths.UNSET_DIR);
            this.pics = jsonObject.optString("pics",StoragePaths.UNSET_DIR);
            this.is_end = jsonObject.optString("is_end",StoragePaths.UNSET_DIR);
            this.list_icon = jsonObject.optString("list_icon",StoragePaths.UNSET_DIR);
            this.large_list_icon = jsonObject.optString("large_list_icon",StoragePaths.UNSET_DIR);
            this.list_stitle = jsonObject.optString("list_stitle",StoragePaths.UNSET_DIR);
            this.type = jsonObject.optString("_type",StoragePaths.UNSET_DIR);
            this.api_type = jsonObject.optString("type",StoragePaths.UNSET_DIR);
            this.block_bg_key = jsonObject.optString("block_bg_key",StoragePaths.UNSET_DIR);
            this.skey = jsonObject.optString("skey",StoragePaths.UNSET_DIR);
            this.pic = jsonObject.optString("pic",StoragePaths.UNSET_DIR);
            this.large_pic = jsonObject.optString("large_pic",StoragePaths.UNSET_DIR);
            this.gif_pic = jsonObject.optString("gif_pic",StoragePaths.UNSET_DIR);
            this.token = jsonObject.optString("token",StoragePaths.UNSET_DIR);
            this.p_pk = jsonObject.optString("p_pk",StoragePaths.UNSET_DIR);
            this.web_url = jsonObject.optString("web_url",StoragePaths.UNSET_DIR);
            this.api_url = jsonObject.optString("api_url",StoragePaths.UNSET_DIR);
            this.require_web = jsonObject.optString("require_web",StoragePaths.UNSET_DIR);
            this.data_type = jsonObject.optString("data_type",StoragePaths.UNSET_DIR);
            this.article_list_type = jsonObject.optString("article_list_type",StoragePaths.UNSET_DIR);
            this.tabinfo_url = jsonObject.optString("tabinfo_url",StoragePaths.UNSET_DIR);
            this.requestLogin = jsonObject.optString("requestLogin",StoragePaths.UNSET_DIR);
            this.no_offline_down = jsonObject.optString("no_offline_down",StoragePaths.UNSET_DIR);
            this.sns_pk = jsonObject.optString("sns_pk",StoragePaths.UNSET_DIR);
            this.is_sns = jsonObject.optString("is_sns",StoragePaths.UNSET_DIR);
            this.promotion_img = jsonObject.optString("promotion_img",StoragePaths.UNSET_DIR);
            // Boolean.valueOf ignores case, so "TRUE" gives true, while "1", "yes" or a missing
            // key give false.
            this.isAdded = Boolean.valueOf(jsonObject.optString("isAdded","false"));
            // Only the exact text "Y" counts as true; "y", "N" and a missing key all give false.
            this.is_new = Boolean.valueOf(jsonObject.optString("is_new","N").equals("Y")?true:false);
            // These calls have no fallback, so a missing key stores the empty string. For
            // need_userinfo this makes isNeedUserInfo return true.
            this.need_userinfo=jsonObject.optString("need_userinfo");
            this.disable_like=jsonObject.optString("disable_like");
            this.template_group=jsonObject.optString("template_group");
            this.show_type=jsonObject.optString("show_type",StoragePaths.UNSET_DIR);
            this.can_addtodesk=jsonObject.optString("can_addtodesk",StoragePaths.UNSET_DIR);
            this.hide_original_text_btn=jsonObject.optString("hide_original_text_btn",StoragePaths.UNSET_DIR);
            this.desktop_color_number=jsonObject.optString("desktop_color_number",StoragePaths.UNSET_DIR);

            // optJSONObject returns null when the key is missing or its value is not an object. In
            // that case web_show_arg keeps whatever it held before.
            JSONObject webInfoObject = jsonObject.optJSONObject("web_show_arg");
            if(webInfoObject !=null){
                this.web_show_arg = new WebShowInfoModelModel();
                this.web_show_arg.fillWithJSONObject(webInfoObject);
            }
            this.use_original_icon=jsonObject.optString("use_original_icon");
            // has() only checks that the key is present, so a present key always replaces
            // inOpenInfo with a fresh model.
            if(jsonObject.has("in_openinfo")){
                this.inOpenInfo = new RecommendItemModel();
                this.inOpenInfo.fillWithJSONObject(jsonObject.optJSONObject("in_openinfo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines sit outside the try block, so they run even when the block above failed part
        // way.
        this.isShow = jsonObject.optString("is_show", "1");
        this.joinBtnTxt = jsonObject.optString("join_btn_txt", StoragePaths.UNSET_DIR);
        this.joinedBtnTxt = jsonObject.optString("joined_btn_txt", StoragePaths.UNSET_DIR);
        this.adUrl = jsonObject.optString("ad_url",StoragePaths.UNSET_DIR);
        // As with web_show_arg, a missing or non-object "expansion" leaves the current model in
        // place rather than clearing it.
        JSONObject flockContributionExpansionModelJSONObject=jsonObject.optJSONObject("expansion");
        if(flockContributionExpansionModelJSONObject!=null){
            mFlockContributionExpansionModel = new FlockContributionExpansionModel();
            mFlockContributionExpansionModel.fillWithJSONObject(flockContributionExpansionModelJSONObject);
        }

    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public boolean isAdded(){
        return isAdded;
    }

    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public String getApi_type() {
        return api_type;
    }

    public String getApi_url() {
        return api_url;
    }

    public String getArticle_list_type() {
        return article_list_type;
    }

    public String getBlock_bg_key() {
        return block_bg_key;
    }

    public String getBlock_color() {
        return block_color;
    }

    public String getBlock_title() {
        return block_title;
    }
    public String getCan_addtodesk() {
        return can_addtodesk;
    }

    public String getData_type() {
        return data_type;
    }

    public String getDesktop_color_number() {
        return desktop_color_number;
    }

    public String getDisable_like() {
        return disable_like;
    }

    public FlockContributionExpansionModel getFlockContributionExpansionModel() {
        return mFlockContributionExpansionModel;
    }

    public String getFlockSubscribeBtnVisibilityFlag() {
        return flockSubscribeBtnVisibilityFlag;
    }

    public String getGif_pic() {
        return gif_pic;
    }

    public String getHide_original_text_btn() {
        return hide_original_text_btn;
    }

    public RecommendItemModel getInOpenInfo() {
        return inOpenInfo;
    }

    public String getIs_end() {
        return is_end;
    }

    public String getIs_sns() {
        return is_sns;
    }

    public String getJoinBtnTxt() {
        return joinBtnTxt;
    }

    public String getJoinedBtnTxt() {
        return joinedBtnTxt;
    }

    public String getLarge_list_icon() {
        return large_list_icon;
    }

    public String getLarge_pic() {
        return large_pic;
    }

    public String getLayout_style() {
        return layout_style;
    }
    public String getList_icon() {
        return list_icon;
    }
    public String getList_stitle() {
        return list_stitle;
    }

    public String getNeed_userinfo() {
        return need_userinfo;
    }
    public String getNo_offline_down() {
        return no_offline_down;
    }

    public String getP_pk() {
        return p_pk;
    }
    public String getPic() {
        return pic;
    }
    public String getPics() {
        return pics;
    }
    public String getPk() {
        return pk;
    }
    public String getPromotion_img() {
        return promotion_img;
    }
    public String getRequestLogin() {
        return requestLogin;
    }
    public String getRequire_web() {
        return require_web;
    }
    public String getShow_type() {
        return show_type;
    }
    public String getSkey() {
        return skey;
    }
    public String getSlogan() {
        return slogan;
    }

    public String getSns_pk() {
        return sns_pk;
    }

    public String getStitle() {
        return stitle;
    }

    public String getTabinfo_url() {
        return tabinfo_url;
    }
	public String getTemplate_group() {
		return template_group;
	}
    /**
     * Prefers block_title and falls back to title when block_title is null, blank after trimming,
     * or the very UNSET_DIR reference stored for a missing key. The first test compares
     * references, not text. For example, block_title "  " with title "Sports" returns "Sports".
     */
    public String getTitle() {
    	if( block_title != StoragePaths.UNSET_DIR && block_title != null && !block_title.trim().equals("")){
            return block_title;
    	}else{
    		return title;
    	}
    }
    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public String getWeb_url() {
        return web_url;
    }

    /**
     * An anonymous TypeToken subclass captures ChannelModel as a Type for Gson to use when
     * deserializing.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelModel>() {
        }.getType();
    }

    /**
     * Uses the same two fields as equals, so equal channels always hash alike. With both fields
     * null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((pk == null) ? 0 : pk.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }
    /**
     * A null pk gives false instead of throwing.
     */
    public boolean isAppRecommend() {
        return pk != null && pk.equals("20000");
    }
    /**
     * A null or empty can_addtodesk counts as allowed and returns true. Otherwise only the exact
     * text "Y" returns true, so "N" or "y" return false.
     */
    public boolean isCan_addtodesk() {
        if(!"".equals(can_addtodesk)&&can_addtodesk!=null){
            if("Y".equals(can_addtodesk)){
                return true;
            }else {
                return false;
            }
        }else {
            return true;
        }
    }

    /**
     * Calls equals on pk directly, so pk must be non-null before this is called.
     */
    public boolean isCustom(){
        return pk.equals("100006");
    }

    /**
     * Only an api_type of exactly "system" makes the channel non-deletable; null or any other
     * value returns true.
     */
    public boolean isDeletable(){
        return !"system".equals(api_type);
    }
    /**
     * Only the exact text "Y" disables liking; null, empty and other values leave it enabled.
     */
    public boolean isDisableLike() {
        return disable_like!=null&&"Y".equals(disable_like);
    }

    public boolean isEpisode() {
        return "episode".equals(data_type);
    }
    /**
     * Tests the value filled from the "_type" key, not api_type; null gives false.
     */
    public boolean isExitChildChannel(){
        return type != null && type.equals("0");
    }

    public boolean isFlock() {
        return "flock".equals(data_type);
    }

    public boolean isFlockTab() {
        return "flock_tab".equals(show_type);
    }
    public boolean isForbidOfflineDownload() {
        return no_offline_down != null && no_offline_down.equals("Y");
    }

    /**
     * Like isCustom, this calls equals on pk directly, so pk must be non-null.
     */
    public boolean isGoogleRead() {
        return pk.equals("100001");
    }

    public boolean isList() {
        return "table".equals(article_list_type);
    }
    /**
     * Any non-null value that does not end in "NO" counts as needing user info. "NO" returns
     * false, but "" (a missing key after fillWithJSONObject) and "YES" both return true.
     */
    public boolean isNeedUserInfo() {
        return need_userinfo !=null&&!need_userinfo.endsWith("NO");
    }
    public boolean isNewTodayNews() {
        return "310000".equals(pk);
    }
    public boolean isNews() {
        return is_new;
    }

    public boolean isNewsGroup(){
        return data_type!=null && data_type.equals("newsgroup");
    }

    public boolean isNewsRss() {
        return data_type != null && data_type.equals(KEY_NES_TYPE_RSS);
    }

    public boolean isOldTodayNews() {
        return "300000".equals(pk);
    }

    public boolean isPhoto() {
        return "photo".equals(data_type);
    }

    public boolean isPhotoNews() {
        return "photo_news".equals(data_type);
    }

    public boolean isReadHistory() {
        // Matches either of two pk values; a null pk gives false.
        return (pk != null )&&( pk.equals("300001") || pk.equals("300002"));
    }
    /**
     * Skips the check when requestLogin is the very UNSET_DIR reference. Otherwise only "1"
     * returns true, and requestLogin must be non-null.
     */
    public boolean isRequestLogin(){
        return (requestLogin != StoragePaths.UNSET_DIR) && requestLogin.equals("1");
    }

    public boolean isRequireWeb() {
        return require_web !=null && require_web.equals("Y");
    }
    public boolean isRootChannel(){
        return (p_pk != null && p_pk.equals("0")) ;
    }

    /**
     * The comparison is null-safe, so a null isShow returns false; fillWithJSONObject's default of
     * "1" returns true.
     */
    public boolean isShow() {
        return "1".equals(isShow);
    }

    public boolean isSpecialBg() {
        return block_bg_key != null && block_bg_key.equals("3");
    }

    public boolean isSpecialTheme() {
        return "1".equals(layout_style);
    }


    /**
     * TextUtils.equals accepts null, so a null flag shows the button; only "N" hides it.
     */
    public boolean isSubscribeBtnVisible() {
        return !TextUtils.equals("N",flockSubscribeBtnVisibilityFlag);
    }
    /**
     * Same identity test as isRequestLogin. The value is trimmed first, so " Y " returns true;
     * is_sns must be non-null.
     */
    public boolean isSyn() {
        return is_sns != StoragePaths.UNSET_DIR && is_sns.trim().equals("Y");
    }
    public boolean isTopicChannel() {
        return "topic".equals(data_type);
    }
    /**
     * When isRequireWeb holds, this returns false whatever is_end contains. Otherwise only an
     * is_end of "N" returns true.
     */
    public boolean isUnEnd() {
        if( isRequireWeb() ){
            return false;
        }else{
            return is_end != null && is_end.equals("N");
        }
    }

    /**
     * Null or empty returns false; otherwise only the exact text "Y" set by
     * setUse_original_icon(true) returns true.
     */
    public boolean isUse_original_icon() {
        if(TextUtils.isEmpty(use_original_icon)){
            return false;
        }else {
            return "Y".equals(use_original_icon);
        }
    }

    /**
     * Needs both the original-icon flag and a non-empty gif_pic. For example, "Y" with an empty
     * gif_pic still returns false.
     */
    public boolean isUseGif() {
        return isUse_original_icon() && !TextUtils.isEmpty(gif_pic);
    }

    /**
     * Either field equal to "web" is enough.
     */
    public boolean isWeb() {
        return "web".equals(article_list_type)||"web".equals(data_type);
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setArticle_list_type(String article_list_type) {
        this.article_list_type = article_list_type;
    }

    public void setBlock_bg_key(String block_bg_key) {
        this.block_bg_key = block_bg_key;
    }

    public void setBlock_color(String block_color) {
        this.block_color = block_color;
    }

    public void setBlock_title(String block_title) {
        this.block_title = block_title;
    }
    public void setCan_addtodesk(String can_addtodesk) {
        this.can_addtodesk = can_addtodesk;
    }
    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setDesktop_color_number(String desktop_color_number) {
        this.desktop_color_number = desktop_color_number;
    }

    public void setDisable_like(String disable_like) {
        this.disable_like = disable_like;
    }

    public void setFlockContributionExpansionModel(FlockContributionExpansionModel flockContributionExpansionModel) {
        this.mFlockContributionExpansionModel = flockContributionExpansionModel;
    }

    public void setFlockSubscribeBtnVisibilityFlag(String flockSubscribeBtnVisibilityFlag) {
        this.flockSubscribeBtnVisibilityFlag = flockSubscribeBtnVisibilityFlag;
    }

    public void setGif_pic(String gif_pic) {
        this.gif_pic = gif_pic;
    }

    public void setHide_original_text_btn(String hide_original_text_btn) {
        this.hide_original_text_btn = hide_original_text_btn;
    }

    public void setInOpenInfo(RecommendItemModel inOpenInfo) {
        this.inOpenInfo = inOpenInfo;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    public void setIs_sns(String is_sns) {
        this.is_sns = is_sns;
    }

    public void setLarge_list_icon(String large_list_icon) {
        this.large_list_icon = large_list_icon;
    }

    public void setLarge_pic(String iconUrl) {
        this.large_pic = iconUrl;
    }

    public void setLayout_style(String layout_style) {
        this.layout_style = layout_style;
    }

    public void setList_icon(String list_icon) {
        this.list_icon = list_icon;
    }

    public void setList_stitle(String list_stitle) {
        this.list_stitle = list_stitle;
    }

    public void setNeed_userinfo(String need_userinfo) {
        this.need_userinfo = need_userinfo;
    }

    public void setNews(boolean is_new) {
        this.is_new = is_new;
    }

    public void setNo_offline_down(String no_offline_down) {
        this.no_offline_down = no_offline_down;
    }

    public void setP_pk(String p_pk) {
        this.p_pk = p_pk;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPromotion_img(String promotion_img) {
        this.promotion_img = promotion_img;
    }

    public void setRequestLogin(String requestLogin) {
        this.requestLogin = requestLogin;
    }

    public void setRequire_web(String require_web) {
        this.require_web = require_web;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSns_pk(String sns_pk) {
        this.sns_pk = sns_pk;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public void setTabinfo_url(String tabinfo_url) {
        this.tabinfo_url = tabinfo_url;
    }

    public void setTemplate_group(String template_group) {
		this.template_group = template_group;
	}

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
    /**
     * Stores the boolean as the text "Y" or "N", the same form that isUse_original_icon reads
     * back.
     */
    public void setUse_original_icon(boolean use_original_icon) {
        if(use_original_icon){
            this.use_original_icon = "Y";
        }else {
            this.use_original_icon="N";
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first, then every field in the fixed order that the Parcel
     * constructor reads. Adding, removing or moving a line here without the same change there
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.block_color);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.block_title);
        dest.writeString(this.stitle);
        dest.writeString(this.slogan);
        dest.writeString(this.pics);
        dest.writeString(this.is_end);
        dest.writeString(this.list_icon);
        dest.writeString(this.large_list_icon);
        dest.writeString(this.list_stitle);
        dest.writeString(this.type);
        dest.writeString(this.api_type);
        dest.writeString(this.block_bg_key);
        dest.writeString(this.skey);
        dest.writeString(this.pic);
        dest.writeString(this.large_pic);
        dest.writeString(this.gif_pic);
        dest.writeString(this.token);
        dest.writeString(this.p_pk);
        dest.writeString(this.web_url);
        dest.writeString(this.api_url);
        dest.writeString(this.require_web);
        dest.writeString(this.data_type);
        dest.writeString(this.article_list_type);
        dest.writeString(this.tabinfo_url);
        dest.writeString(this.requestLogin);
        dest.writeString(this.no_offline_down);
        dest.writeString(this.sns_pk);
        dest.writeString(this.is_sns);
        // Parcel has no boolean writer here, so each flag is written as a byte, 1 for true and 0
        // for false.
        dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_new ? (byte) 1 : (byte) 0);
        dest.writeString(this.promotion_img);
        dest.writeString(this.need_userinfo);
        dest.writeString(this.disable_like);
        dest.writeString(this.template_group);
        dest.writeString(this.show_type);
        dest.writeString(this.can_addtodesk);
        dest.writeString(this.hide_original_text_btn);
        dest.writeString(this.desktop_color_number);
        dest.writeString(this.layout_style);
        // writeParcelable stores the class name before the content, and it accepts null, which
        // readParcelable later turns back into null.
        dest.writeParcelable(this.web_show_arg, flags);
        dest.writeString(this.use_original_icon);
        dest.writeParcelable(this.inOpenInfo, flags);
        dest.writeString(this.isShow);
        dest.writeString(this.joinBtnTxt);
        dest.writeString(this.joinedBtnTxt);
        dest.writeParcelable(this.mFlockContributionExpansionModel, flags);
        dest.writeString(this.adUrl);
        dest.writeString(this.flockSubscribeBtnVisibilityFlag);
    }

    /**
     * super(in) must run first so the superclass reads its own values before the fields of this
     * class. The two assignments that follow are replaced by the later reads.
     */
    protected ChannelModel(Parcel in) {
        super(in);
        this.is_new = false;
        this.promotion_img = null;


        this.block_color = in.readString();
        this.pk = in.readString();
        this.title = in.readString();
        this.block_title = in.readString();
        this.stitle = in.readString();
        this.slogan = in.readString();
        this.pics = in.readString();
        this.is_end = in.readString();
        this.list_icon = in.readString();
        this.large_list_icon = in.readString();
        this.list_stitle = in.readString();
        this.type = in.readString();
        this.api_type = in.readString();
        this.block_bg_key = in.readString();
        this.skey = in.readString();
        this.pic = in.readString();
        this.large_pic = in.readString();
        this.gif_pic = in.readString();
        this.token = in.readString();
        this.p_pk = in.readString();
        this.web_url = in.readString();
        this.api_url = in.readString();
        this.require_web = in.readString();
        this.data_type = in.readString();
        this.article_list_type = in.readString();
        this.tabinfo_url = in.readString();
        this.requestLogin = in.readString();
        this.no_offline_down = in.readString();
        this.sns_pk = in.readString();
        this.is_sns = in.readString();
        // Any non-zero byte reads back as true, matching the 1/0 encoding in writeToParcel.
        this.isAdded = in.readByte() != 0;
        this.is_new = in.readByte() != 0;
        this.promotion_img = in.readString();
        this.need_userinfo = in.readString();
        this.disable_like = in.readString();
        this.template_group = in.readString();
        this.show_type = in.readString();
        this.can_addtodesk = in.readString();
        this.hide_original_text_btn = in.readString();
        this.desktop_color_number = in.readString();
        this.layout_style = in.readString();
        // The nested model's own class loader is passed so that readParcelable can find its
        // CREATOR.
        this.web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        this.use_original_icon = in.readString();
        this.inOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.isShow = in.readString();
        this.joinBtnTxt = in.readString();
        this.joinedBtnTxt = in.readString();
        this.mFlockContributionExpansionModel = in.readParcelable(FlockContributionExpansionModel.class.getClassLoader());
        this.adUrl = in.readString();
        this.flockSubscribeBtnVisibilityFlag = in.readString();
    }

    /**
     * Parcelable requires this public static field. Android uses it to rebuild instances and
     * arrays from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel source) {
            return new ChannelModel(source);
        }

        @Override
        public ChannelModel[] newArray(int size) {
            return new ChannelModel[size];
        }
    };
}
