/*
 * Holds the configuration of one content block sent by a server. It is filled either by Gson,
 * through field names and @SerializedName keys, or by hand through fillWithJSONObject, and it is
 * passed between Android components as a Parcelable. fillWithJSONObject reads each key with a
 * fallback, so a missing key becomes the StoragePaths.UNSET_DIR default, an empty string or 0. It
 * fills the diy and expansion sub-objects only when their JSON objects are present. writeToParcel
 * and the Parcel constructor move the same fields in the same order after the base class's data,
 * and each is* method turns a string flag into a boolean by its own rule for null and empty
 * values.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class BlockInfoModel extends BasicProObject {

	private static final long serialVersionUID = 1;
	private String title;
	private String stitle;
	private String skey;
	private String pic;
	private String large_pic;
	private String refresh_type;
	private String detail_pic;
	private String detail_content;
	private String pk;
	private String api_url;
	private String block_title;
	/**
	 * Read with optInt, so a missing or non-numeric value gives 0.
	 */
	private int hidden_time;
	/**
	 * The no-arg constructor sets this to a new instance, but BlockInfoModel(int) leaves it null
	 * and the Parcel constructor restores whatever was written, possibly null. fillWithJSONObject
	 * fills it in place rather than replacing it.
	 */
	private IpadConfigDiyModel diy;
	private String data_type;
	private String need_userinfo;
    private String disable_like;
    private String template_group;
    private String can_addtodesk;
    private String hide_original_text_btn;
    private String desktop_color_number;


    private String block_color;

    private String layout_style;

    private String article_list_type;

    private String use_original_icon;


    @SerializedName("add_post_url")
    private String addPostUrl;
    @SerializedName("can_add_post")
    private String canAddPost;
    /**
     * Starts as an empty string and is never read by fillWithJSONObject; it changes only through
     * setC_cComefrom or the Parcel constructor.
     */
    private String c_comefrom = "";

    private String gif_pic;

    @SerializedName("open_accumulation_refresh")
    private String openAccumulationRefresh;
    //是否显示banner
    @SerializedName("banner_stay")
    private String bannerStay;
    //口号
    @SerializedName("slogan")
    private String slogan;

    /**
     * Not read by fillWithJSONObject; it is set only by Gson, setLinkInfo or a parcel, and may be
     * null.
     */
    @SerializedName("link_info")
    private LinkInfoModel linkInfo;

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("need_local_sort")
    private String needSort;

    /**
     * Created only when the JSON has an expansion object, otherwise it stays null or keeps a model
     * set earlier.
     */
    @SerializedName("expansion")
    private FlockContributionExpansionModel mFlockContributionExpansionModel;

    @SerializedName("plate_name")
    private String plateName;

    //订阅按钮是否显示的标记
    @SerializedName("show_subscribe_btn")
    private String flockSubscribeBtnVisibilityFlag;

	/**
	 * Creates diy up front so that fillWithJSONObject can fill it in place.
	 */
	public BlockInfoModel() {
		this.diy = new IpadConfigDiyModel();
	}

	//不初始化 diy
	public BlockInfoModel(int i) {
	}

	/**
	 * Copies values from a parsed JSONObject over the current fields, and a null object leaves
	 * every field as it was. Keys read with an explicit fallback get StoragePaths.UNSET_DIR when
	 * missing, while the one-argument optString calls give an empty string, which isCanAddtodesk
	 * and isNeedUserInfo treat differently from null. linkInfo and c_comefrom are not read here
	 * and keep their current values.
	 */
	public void fillWithJSONObject(JSONObject object){
		if(object == null){
			return;
		}
		this.hidden_time = object.optInt("hidden_time", 0);
		this.title = object.optString("title", StoragePaths.UNSET_DIR);
		this.stitle = object.optString("stitle", StoragePaths.UNSET_DIR);
		this.skey = object.optString("skey", StoragePaths.UNSET_DIR);
		this.pic = object.optString("pic", StoragePaths.UNSET_DIR);
		this.large_pic = object.optString("large_pic", StoragePaths.UNSET_DIR);
		this.refresh_type = object.optString("refresh_type", StoragePaths.UNSET_DIR);
		this.detail_pic = object.optString("detail_pic", StoragePaths.UNSET_DIR);
		this.detail_content = object.optString("detail_content", StoragePaths.UNSET_DIR);
		this.pk = object.optString("pk", StoragePaths.UNSET_DIR);
		this.api_url = object.optString("api_url", StoragePaths.UNSET_DIR);
		this.block_title = object.optString("block_title", StoragePaths.UNSET_DIR);
		this.data_type = object.optString("data_type", StoragePaths.UNSET_DIR);
        this.hide_original_text_btn = object.optString("hide_original_text_btn" , StoragePaths.UNSET_DIR);
		// This call needs diy to be non-null, which only the no-arg constructor sets up
		// beforehand.
		JSONObject diyJSONObject = object.optJSONObject("diy");
		if (diyJSONObject != null) { 
			this.diy.fillWithJSONObject(diyJSONObject);
		}
        // No fallback here, so a missing key yields an empty string, which isNeedUserInfo treats
        // as true.
        this.need_userinfo = object.optString("need_userinfo");
        this.block_color = object.optString("block_color", StoragePaths.UNSET_DIR);
        this.disable_like = object.optString("disable_like");
        this.template_group = object.optString("template_group");
        // A missing key gives an empty string, which isCanAddtodesk treats as false, unlike null,
        // which it treats as true.
        this.can_addtodesk = object.optString("can_addtodesk");
        this.desktop_color_number = object.optString("desktop_color_number",StoragePaths.UNSET_DIR);
        this.layout_style = object.optString("layout_style");

        this.article_list_type = object.optString("article_list_type");

        this.use_original_icon=object.optString("use_original_icon");

        addPostUrl =  object.optString("add_post_url");
        canAddPost = object.optString("can_add_post");
        this.gif_pic =object.optString("gif_pic");
        this.openAccumulationRefresh = object.optString("open_accumulation_refresh");

        this.slogan = object.optString("slogan");
        this.topicId = object.optString("topic_id");
        this.bannerStay = object.optString("banner_stay");
        this.needSort = object.optString("need_local_sort");

        // A new expansion model is built only when the key holds an object; if the key is absent,
        // any model set earlier is kept.
        JSONObject flockContributionExpansion = object.optJSONObject("expansion");
        if(flockContributionExpansion != null){
            mFlockContributionExpansionModel = new FlockContributionExpansionModel();
            mFlockContributionExpansionModel.fillWithJSONObject(flockContributionExpansion);
        }

        plateName = object.optString("plate_name");
        flockSubscribeBtnVisibilityFlag = object.optString("show_subscribe_btn");
	}

	/**
	 * The anonymous TypeToken subclass captures BlockInfoModel as a reflective Type for Gson, and
	 * a new one is built on each call.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<BlockInfoModel>() {
		}.getType();
	}

    /**
     * True only for exactly "Y"; null, empty, lower-case "y" and "N" all give false.
     */
    public boolean isUse_original_icon() {
        if (TextUtils.isEmpty(this.use_original_icon)){
            return false;
        }
        return "Y".equals(this.use_original_icon);
    }

    /**
     * Stores the flag as "Y" or "N", so isUse_original_icon and the parcel keep the same string
     * form the server sends.
     */
    public void setUse_original_icon(boolean use_original_icon) {
        if(use_original_icon){
            this.use_original_icon="Y";
        }else{
            this.use_original_icon="N";
        }
    }

    /**
     * Android reads this static field to rebuild instances from a parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BlockInfoModel> CREATOR = new Parcelable.Creator<BlockInfoModel>() {
        public BlockInfoModel createFromParcel(Parcel in) {
            return new BlockInfoModel(in);
        }

        public BlockInfoModel[] newArray(int size) {
            return new BlockInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

	/**
	 * Writes the base class's data first, then every field of this class in a fixed order. The
	 * Parcel constructor must read them back in exactly this order and type, or later fields
	 * receive shifted values, so a new field must be added at the same position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(this.title);
        dest.writeString(this.stitle);
        dest.writeString(this.skey);
        dest.writeString(this.pic);
        dest.writeString(this.large_pic);
        dest.writeString(this.refresh_type);
        dest.writeString(this.detail_pic);
        dest.writeString(this.detail_content);
        dest.writeString(this.pk);
        dest.writeString(this.api_url);
        dest.writeString(this.block_title);
        dest.writeInt(this.hidden_time);
        // writeParcelable stores a null marker when diy is null, so the reader gets null back
        // rather than an empty model.
        dest.writeParcelable(this.diy, flags);
        dest.writeString(this.data_type);
        dest.writeString(this.need_userinfo);
        dest.writeString(this.disable_like);
        dest.writeString(this.template_group);
        dest.writeString(this.can_addtodesk);
        dest.writeString(this.hide_original_text_btn);
        dest.writeString(this.desktop_color_number);
        dest.writeString(this.block_color);
        dest.writeString(this.layout_style);
        dest.writeString(this.article_list_type);
        dest.writeString(this.use_original_icon);
        dest.writeString(this.addPostUrl);
        dest.writeString(this.canAddPost);
        // c_comefrom travels in the parcel even though JSON never sets it, so a value given
        // through setC_cComefrom survives the trip.
        dest.writeString(this.c_comefrom);

        dest.writeString(this.gif_pic);
        dest.writeString(this.openAccumulationRefresh);

        dest.writeString(this.slogan);
        dest.writeParcelable(this.linkInfo,flags);

        dest.writeString(this.topicId);
        dest.writeString(this.bannerStay);

        dest.writeString(this.needSort);
        dest.writeParcelable(this.mFlockContributionExpansionModel , flags);

        dest.writeString(this.plateName);
        dest.writeString(this.flockSubscribeBtnVisibilityFlag);
	}

    /**
     * Mirrors writeToParcel, reading the base data through super(in) and then each field in the
     * same order. Unlike the no-arg constructor, diy here is whatever was written, possibly null.
     */
    protected BlockInfoModel(Parcel in) {
    	super(in);
        this.title = in.readString();
        this.stitle = in.readString();
        this.skey = in.readString();
        this.pic = in.readString();
        this.large_pic = in.readString();
        this.refresh_type = in.readString();
        this.detail_pic = in.readString();
        this.detail_content = in.readString();
        this.pk = in.readString();
        this.api_url = in.readString();
        this.block_title = in.readString();
        this.hidden_time = in.readInt();
        // Each nested type's class loader is passed so that Parcel can locate that type's CREATOR.
        this.diy = in.readParcelable(IpadConfigDiyModel.class.getClassLoader());
        this.data_type = in.readString();
        this.need_userinfo = in.readString();
        this.disable_like = in.readString();
        this.template_group = in.readString();
        this.can_addtodesk = in.readString();
        this.hide_original_text_btn = in.readString();
        this.desktop_color_number = in.readString();
        this.block_color = in.readString();
        this.layout_style = in.readString();
        this.article_list_type = in.readString();
        this.use_original_icon = in.readString();
        this.addPostUrl = in.readString();
        this.canAddPost = in.readString();
        this.c_comefrom = in.readString();
        this.gif_pic = in.readString();
        this.openAccumulationRefresh = in.readString();
        this.slogan = in.readString();
        this.linkInfo = in.readParcelable(LinkInfoModel.class.getClassLoader());
        this.topicId = in.readString();
        this.bannerStay = in.readString();

        this.needSort = in.readString();

        this.mFlockContributionExpansionModel = in.readParcelable(FlockContributionExpansionModel.class.getClassLoader());
        this.plateName = in.readString();
        this.flockSubscribeBtnVisibilityFlag = in.readString();
    }


	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getSkey() {
		return skey;
	}

	public String getPic() {
		return pic;
	}
	/**
	 * getLayoutStyle/setLayoutStyle and getLayout_style/setLayout_style both read and write the
	 * same layout_style field, which isHideFeatureTitle also checks.
	 */
	public String getLayoutStyle() {
		return layout_style;
	}

	public void setLayoutStyle(String layout_style) {
		this.layout_style = layout_style;
	}

	public String getLarge_pic() {
		return large_pic;
	}

	public String getRefresh_type() {
		return refresh_type;
	}

	public String getDetail_pic() {
		return detail_pic;
	}

	public String getDetail_content() {
		return detail_content;
	}

	public String getPk() {
		return pk;
	}

	public String getApi_url() {
		return api_url;
	}

	public String getBlock_title() {
		return block_title;
	}

	public int getHidden_time() {
		return hidden_time;
	}


	public IpadConfigDiyModel getDiy() {
		return diy;
	}

	public String getData_type() {
		return data_type;
	}
	/**
	 * True unless the value is null or ends with "NO". For example, an empty string from a missing
	 * JSON key gives true, "NO" gives false and "YES" gives true.
	 */
	public boolean isNeedUserInfo() {
		return this.need_userinfo != null && (!this.need_userinfo.endsWith("NO"));
	}

    public String getNeed_userinfo() {
        return need_userinfo;
    }

    public String getLayout_style() {
        return layout_style;
    }

    public void setLayout_style(String layout_style) {
        this.layout_style = layout_style;
    }


    /**
     * Only the exact string "Y" disables likes; null, empty or lower-case "y" keep them enabled.
     */
    public boolean isDisableLike() {
        return disable_like !=null && (disable_like.equals("Y"));
    }

    public String getDisable_like() {
        return disable_like;
    }

    public String getTemplate_group() {
        return template_group;
    }

    public void setNeed_userinfo(String need_userinfo) {
        this.need_userinfo = need_userinfo;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }


    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setLarge_pic(String large_pic) {
        this.large_pic = large_pic;
    }

    public void setRefresh_type(String refresh_type) {
        this.refresh_type = refresh_type;
    }

    public void setDetail_pic(String detail_pic) {
        this.detail_pic = detail_pic;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setBlock_title(String block_title) {
        this.block_title = block_title;
    }


    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setDiy(IpadConfigDiyModel diy) {
        this.diy = diy;
    }

    /**
     * Case-sensitive match on data_type, so "Flock" or null gives false.
     */
    public boolean isFlock(){
        return "flock".equals(data_type);
    }

    /**
     * Null counts as allowed, so an instance never filled from JSON returns true. An empty string,
     * left by fillWithJSONObject when the key is missing, returns false, and otherwise only "Y"
     * allows it.
     */
    public boolean isCanAddtodesk() {
        return can_addtodesk ==null || (can_addtodesk.equals("Y")) ;
    }

    public String getCan_addtodesk() {
        return can_addtodesk;
    }

    public void setCan_addtodesk(String can_addtodesk) {
        this.can_addtodesk = can_addtodesk;
    }

    public void setTemplate_group(String template_group) {
        this.template_group = template_group;
    }

    public void setDisable_like(String disable_like) {
        this.disable_like = disable_like;
    }

    public void setHidden_time(int hidden_time) {
        this.hidden_time = hidden_time;
    }

    public String getDesktop_color_number() {
        return desktop_color_number;
    }

    public void setDesktop_color_number(String desktop_color_number) {
        this.desktop_color_number = desktop_color_number;
    }

    public String getBlock_color() {
        return block_color;
    }

    public void setBlock_color(String block_color) {
        this.block_color = block_color;
    }

	/**
	 * 是否隐藏原文按钮
     */
    public String getHide_original_text_btn() {
        return hide_original_text_btn;
    }

	/**
	 * 是否隐藏原文按钮
     */
    public void setHide_original_text_btn(String hide_original_text_btn) {
        this.hide_original_text_btn = hide_original_text_btn;
    }

    public final String getArticle_list_type() {
        return article_list_type;
    }

    public final String getC_Comefrom(){
        return this.c_comefrom;
    }

    public final void setC_cComefrom(final String value){
        this.c_comefrom = value;
    }

    public final String getAddPostUrl() {
        return addPostUrl;
    }

    public final String getCanAddPost(){
        return canAddPost;
    }

    public String getGif_pic() {
        return gif_pic;
    }

    public void setLinkInfo(LinkInfoModel linkInfo) {
        this.linkInfo = linkInfo;
    }

    public LinkInfoModel getLinkInfo() {
        return linkInfo;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public final void setArticle_list_type(String article_list_type) {
        this.article_list_type = article_list_type;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topic_id) {
        this.topicId = topic_id;
    }

    public final void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }

    public final void setCanAddPost(String canAddPost){
        this.canAddPost = canAddPost;
    }

    /**
     * Compares against "1", so "Y" or "true" both count as not shown.
     */
    public boolean isBannerShow(){
        return "1".equals(bannerStay);
    }

    /**
     * Uses the same "1" rule as isBannerShow, not the "Y" rule of isNeedSort.
     */
    public boolean isOpenAccumulationRefresh(){
        return "1".equals(this.openAccumulationRefresh);
    }

    public void setGif_pic(String gif_pic) {
        this.gif_pic = gif_pic;
    }

    /**
     * Derived from layout_style rather than from a field of its own: a layout style of "1" hides
     * the feature title, and any other value or null keeps it.
     */
    public boolean isHideFeatureTitle() {
        return "1".equals(layout_style);
    }

    public void setNeedSort(String needSort) {
        this.needSort = needSort;
    }

    /**
     * Unlike bannerStay and openAccumulationRefresh, this flag is true only for "Y", not "1".
     */
    public boolean isNeedSort() {
        return "Y".equals(this.needSort);
    }

    public void setFlockContributionExpansionModel(FlockContributionExpansionModel flockContributionExpansionModel) {
        this.mFlockContributionExpansionModel = flockContributionExpansionModel;
    }

    public FlockContributionExpansionModel getFlockContributionExpansionModel() {
        return mFlockContributionExpansionModel;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getPlateName() {
        return plateName;
    }

    public String getFlockSubscribeBtnVisibilityFlag() {
        return flockSubscribeBtnVisibilityFlag;
    }
}
