/*
 * Holds one ad entry from a server response and moves it between JSON, Gson and Android parcels.
 * fillWithJSONObject reads each key with optString or optJSONObject. It turns nested objects into
 * child models, either through their own fillWithJSONObject or by passing the value's text to
 * BasicProObject.convertFromJson. The @SerializedName annotations map the same JSON keys for Gson,
 * and getGsonType supplies Gson's target type. writeToParcel and the Parcel constructor copy every
 * field in one fixed order after the base class state, so the two must stay in step; the rest are
 * accessors, flag checks that turn "Y" or "1" strings into booleans, and getters that pass through
 * to the special_info model.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * Extends BasicProObject, whose parcel hooks run before this class's own fields in both
 * writeToParcel and the Parcel constructor.
 */
public class CoverAdPlayModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String id,type,ad_id,show_num,click_num,start_date,end_date,open_confirm,backstage_open,button_postion,skip_button_position,button_show_type,button_title,button_url,cover_open,open_type,web_url,down_url,need_user_info;
    @SerializedName("tag_info")
    private TagInfoModel tagInfo;
	/**
	 * Set from the show_arg object; stays null on a fresh instance when that key is missing or
	 * does not hold a JSON object.
	 */
	@SerializedName("show_arg")
	private CoverAdShowModel coverAdShowModel=null;
	/**
	 * Set from the open_info object by its own fillWithJSONObject, under the same rule as
	 * coverAdShowModel.
	 */
	@SerializedName("open_info")
	private CoverAdOpenInfoModel mCoverAdOpenInfoModel=null;
	
	/**
	 * No annotation is needed because the field name is the JSON key; filled the same way as the
	 * two fields above.
	 */
	private WebShowInfoModelModel web_show_arg=null;
	
	@SerializedName("discussion")
	private TopicModel topicModel=null;
	
	@SerializedName("post")
	private GroupPostModel groupPostModel=null;

	private WeekendModel weekend=null;

    @SerializedName("show_close_msg")
    private String isNeedShowCloseMsg;

    @SerializedName("article")
    private ArticleModel article;

    @SerializedName("is_cover_tale")
    private String isCoverTale;

    @SerializedName("live")
    private ADLiveInfoModel live;

    /**
     * Parsed from special_info; the four stat URL list getters below delegate to it and return
     * null while it is null.
     */
    @SerializedName("special_info")
    private SpecialInfoModel mStatModel;

	/**
	 * Single URL strings read straight from the top-level keys, kept apart from the URL lists held
	 * by the special_info model.
	 */
	private String stat_click_url,stat_read_url;

    @SerializedName("load_fail_url")
    private String loadFailUrl;

    @SerializedName("stat_arrive_url")
    private String statArriveUrl;

    @SerializedName("stat_avail_url")
    private String statAvailUrl;

    @SerializedName("share_info")
    private CoverShareInfoModel shareInfo;

    @SerializedName("share_click_url")
    private String shareClickUrl;

    @SerializedName("share_success_url")
    private String shareSuccessUrl;

    @SerializedName("share_button_enable")
    private String shareButtonEnable;

    @SerializedName("skip_button_style")
    private String skipButtonStyle;

    @SerializedName("deep_link")
    private String deepLink;

    @SerializedName("logo_position")
    private String logoPosition;

    @SerializedName("logo_style")
    private String logoStyle;

    @SerializedName("loaded_style")
    private String loadedStyle;

    @SerializedName("is_dsp")
    private String dspFlag;

    @SerializedName("adnetqq")
    private QQGdtAdModel qqGdtAdModel;

    @SerializedName("dsp_api")
    private String dspApi;

    @SerializedName("show_click_tips")
    private String showClickTips;

    @SerializedName("click_tips_txt")
    private String clickTipsTxt;

    @SerializedName("ad_source")
    private String mAdSource;

    @SerializedName("wechat_mp")
    private WeChatLaunchMiniProgramModel miniProgramModel;

    /**
     * Empty constructor for callers that fill the instance afterwards, through fillWithJSONObject
     * or the setters.
     */
    public CoverAdPlayModel() {
    }
    
    /**
     * Populates this instance in place from a parsed JSON object. Every scalar field is assigned
     * on each call, while a nested model is assigned only when its check passes. Calling it twice
     * on one instance therefore overwrites all scalar fields but can keep nested models left from
     * the first call.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
    	// A null input leaves every field untouched, so a fresh instance keeps all its fields
    	// null.
    	if(jSONObject == null){
    		return;
    	}
    	// One default for every key read with a fallback; a few keys further down use the
    	// one-argument optString instead.
    	final String strDefValue = StoragePaths.UNSET_DIR;
        this.id = jSONObject.optString("id",strDefValue);
        this.type = jSONObject.optString("type",strDefValue);
        this.ad_id = jSONObject.optString("ad_id",strDefValue);
        this.show_num = jSONObject.optString("show_num",strDefValue);
        this.click_num = jSONObject.optString("click_num",strDefValue);
        this.start_date = jSONObject.optString("start_date",strDefValue);
        this.end_date = jSONObject.optString("end_date",strDefValue);
        this.open_confirm = jSONObject.optString("open_confirm",strDefValue);
        this.backstage_open = jSONObject.optString("backstage_open",strDefValue);
        this.button_postion = jSONObject.optString("button_postion",strDefValue);
        this.skip_button_position = jSONObject.optString("skip_button_position",strDefValue);
        this.button_show_type = jSONObject.optString("button_show_type",strDefValue);
        this.button_title = jSONObject.optString("button_title",strDefValue);
        this.button_url = jSONObject.optString("button_url",strDefValue);
        this.cover_open = jSONObject.optString("cover_open",strDefValue);
        this.open_type = jSONObject.optString("open_type",strDefValue);
        this.web_url = jSONObject.optString("web_url",strDefValue);
        this.down_url = jSONObject.optString("down_url", strDefValue);
        this.need_user_info = jSONObject.optString("need_user_info",strDefValue);
        this.isNeedShowCloseMsg = jSONObject.optString("show_close_msg",strDefValue);
        this.skipButtonStyle = jSONObject.optString("skip_button_style",strDefValue);
        this.mAdSource = jSONObject.optString("ad_source",strDefValue);
    	
        // optJSONObject returns null when the key is absent or its value is not a JSON object, so
        // a show_arg given as a string or array leaves coverAdShowModel as it was.
        JSONObject jSONShowObject = jSONObject.optJSONObject("show_arg");
        if (jSONShowObject!=null) {
        	coverAdShowModel = new CoverAdShowModel();
        	coverAdShowModel.fillWithJSONObject(jSONShowObject);
		}
        
        JSONObject jSONOpenInfoObject = jSONObject.optJSONObject("open_info");
        if (jSONOpenInfoObject!=null) {
        	mCoverAdOpenInfoModel = new CoverAdOpenInfoModel();
        	mCoverAdOpenInfoModel.fillWithJSONObject(jSONOpenInfoObject);
		}
        
        // web_show_arg follows the same rule: only a real JSON object replaces the current value.
        JSONObject jSONWebShowObject = jSONObject.optJSONObject("web_show_arg");
        if (jSONWebShowObject!=null) {
        	web_show_arg = new WebShowInfoModelModel();
        	web_show_arg.fillWithJSONObject(jSONWebShowObject);
		}
        
        // optString returns a nested object as its JSON text, which convertFromJson then parses.
        // The stored model is whatever convertFromJson returns, not necessarily the instance
        // created just before. These two blocks test the text only for null, while the later ones
        // use TextUtils.isEmpty.
        String strTopicJson = jSONObject.optString("discussion",strDefValue);
        if (strTopicJson!=null) {
        	topicModel = new TopicModel();
            topicModel =BasicProObject.convertFromJson(topicModel, strTopicJson);
		}
        
        String strPostJson = jSONObject.optString("post",strDefValue);
        if (strPostJson!=null) {
        	groupPostModel = new GroupPostModel();
        	groupPostModel =BasicProObject.convertFromJson(groupPostModel, strPostJson);
		}
        this.stat_click_url = jSONObject.optString("stat_click_url",strDefValue);
        this.stat_read_url = jSONObject.optString("stat_read_url",strDefValue);

        this.loadFailUrl = jSONObject.optString("load_fail_url",strDefValue);

        this.statArriveUrl = jSONObject.optString("stat_arrive_url", strDefValue);
        this.statAvailUrl = jSONObject.optString("stat_avail_url", strDefValue);

        // The local string shadows the weekend field, hence this.weekend below. From here on, each
        // nested value is passed to convertFromJson only when its text is neither null nor empty.
        // An empty string keeps the field at its earlier value.
        String weekend = jSONObject.optString("weekend",strDefValue);
        if(!TextUtils.isEmpty(weekend)){
            WeekendModel weekendModel = new WeekendModel();
            this.weekend = BasicProObject.convertFromJson(weekendModel,weekend);
        }

        String tag_info = jSONObject.optString("tag_info",strDefValue);
        if (!TextUtils.isEmpty(tag_info)){
            TagInfoModel tagInfoModel = new TagInfoModel();
            this.tagInfo = BasicProObject.convertFromJson(tagInfoModel,tag_info);
        }

        String share_info = jSONObject.optString("share_info",strDefValue);
        if (!TextUtils.isEmpty(share_info)){
            CoverShareInfoModel coverShareInfoModel = new CoverShareInfoModel();
            this.shareInfo = BasicProObject.convertFromJson(coverShareInfoModel,share_info);
        }

        // Without a fallback, optString gives an empty string for a missing key, so these two
        // fields are never null after this method.
        this.shareClickUrl = jSONObject.optString("share_click_url");
        this.shareSuccessUrl = jSONObject.optString("share_success_url");
        this.shareButtonEnable = jSONObject.optString("share_button_enable",strDefValue);

        String article = jSONObject.optString("article",strDefValue);
        if(!TextUtils.isEmpty(article)){
            ArticleModel articleModel = new ArticleModel();
            this.article = BasicProObject.convertFromJson(articleModel,article);
        }

        String live = jSONObject.optString("live",strDefValue);
        if(!TextUtils.isEmpty(live)){
            ADLiveInfoModel liveModel = new ADLiveInfoModel();
            this.live = BasicProObject.convertFromJson(liveModel,live);
        }

        String statJson = jSONObject.optString("special_info",strDefValue);
        if(!TextUtils.isEmpty(statJson)){
            SpecialInfoModel statModel = new SpecialInfoModel();
            this.mStatModel = BasicProObject.convertFromJson(statModel,statJson);
        }

        this.isCoverTale = jSONObject.optString("is_cover_tale",strDefValue);

        this.deepLink = jSONObject.optString("deep_link",strDefValue);

        this.logoPosition = jSONObject.optString("logo_position",strDefValue);
        this.logoStyle = jSONObject.optString("logo_style",strDefValue);
        this.loadedStyle = jSONObject.optString("loaded_style",strDefValue);

        this.dspFlag = jSONObject.optString("is_dsp",strDefValue);

        // The adnetqq value goes through the same text-to-model conversion as the blocks above,
        // and is skipped when empty.
        String gdtAdStr = jSONObject.optString("adnetqq",strDefValue);
        if (!TextUtils.isEmpty(gdtAdStr)){
            QQGdtAdModel qqGdtAdModel = new QQGdtAdModel();
            this.qqGdtAdModel = BasicProObject.convertFromJson(qqGdtAdModel,gdtAdStr);
        }

        this.dspApi = jSONObject.optString("dsp_api",strDefValue);

        // Same one-argument read as the share URLs: a missing show_click_tips or click_tips_txt
        // becomes an empty string. After this method clickTipsTxt is non-null, so
        // shouldShowClickTips then depends only on show_click_tips.
        this.showClickTips = jSONObject.optString("show_click_tips");
        this.clickTipsTxt = jSONObject.optString("click_tips_txt");

        String weChatLaunchMiniProgramStr = jSONObject.optString("wechat_mp",strDefValue);
        if(!TextUtils.isEmpty(weChatLaunchMiniProgramStr)){
            WeChatLaunchMiniProgramModel withChatLaunchMiniProgramModel = new WeChatLaunchMiniProgramModel();
            this.miniProgramModel = BasicProObject.convertFromJson(withChatLaunchMiniProgramModel,weChatLaunchMiniProgramStr);
        }

    }
    
    public Type getGsonType(){
    	return new TypeToken<CoverAdPlayModel>(){}.getType();
    }
    
    /**
     * Returns the list held by the special_info model as is, or null when no special_info was
     * parsed or set, so callers must check for null. The next three getters follow the same rule.
     */
    public ArrayList<String> getRequestStatUrls(){
    	if(mStatModel!=null){
    		return mStatModel.getRequestStatUrls();
    	}
    	return null;
    }
    public ArrayList<String> getResponseStatUrls(){
    	if(mStatModel!=null){
    		return mStatModel.getResponseStatUrls();
    	}
    	return null;
    }
    public ArrayList<String> getStatClickUrlArray(){
    	if(mStatModel!=null){
    		return mStatModel.getStatClickUrlArray();
    	}
    	return null;
    }
    public ArrayList<String> getStatShowUrlArray(){
    	if(mStatModel!=null){
    		return mStatModel.getStatShowUrlArray();
    	}
    	return null;
    }

	/**
	 * Zero tells Android that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes the base class state first, then each field in a fixed order. The Parcel constructor
	 * reads them back in exactly this order, so adding, removing or moving a write needs the same
	 * change there, or every later field reads the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.type);
		dest.writeString(this.ad_id);
		dest.writeString(this.show_num);
		dest.writeString(this.click_num);
		dest.writeString(this.start_date);
		dest.writeString(this.end_date);
		dest.writeString(this.open_confirm);
		dest.writeString(this.backstage_open);
		dest.writeString(this.button_postion);
		dest.writeString(this.skip_button_position);
		dest.writeString(this.button_show_type);
		dest.writeString(this.button_title);
		dest.writeString(this.button_url);
		dest.writeString(this.cover_open);
		dest.writeString(this.open_type);
		dest.writeString(this.web_url);
        dest.writeString(this.down_url);
		dest.writeString(this.need_user_info);
		// Nested models go through writeParcelable, which also records null, so a missing child
		// reads back as null.
		dest.writeParcelable(this.coverAdShowModel, flags);
		dest.writeParcelable(this.mCoverAdOpenInfoModel, flags);
		dest.writeParcelable(this.web_show_arg, flags);
		dest.writeParcelable(this.topicModel, flags);
		dest.writeParcelable(this.groupPostModel, flags);
		dest.writeParcelable(this.weekend,flags);
		dest.writeParcelable(this.tagInfo,flags);
		dest.writeString(this.isNeedShowCloseMsg);
        dest.writeParcelable(this.article,flags);
        dest.writeString(this.isCoverTale);
        dest.writeParcelable(this.live,flags);
        dest.writeParcelable(this.mStatModel,flags);
        dest.writeString(this.stat_click_url);
        dest.writeString(this.stat_read_url);
        dest.writeString(this.loadFailUrl);
        dest.writeString(this.statArriveUrl);
        dest.writeString(this.statAvailUrl);
        dest.writeParcelable(this.shareInfo,flags);
        dest.writeString(this.shareClickUrl);
        dest.writeString(this.shareSuccessUrl);
        dest.writeString(this.shareButtonEnable);
        dest.writeString(this.skipButtonStyle);
        dest.writeString(this.deepLink);
        dest.writeString(this.logoPosition);
        dest.writeString(this.logoStyle);
        dest.writeString(this.loadedStyle);
        dest.writeString(this.dspFlag);
        dest.writeParcelable(this.qqGdtAdModel,flags);
        dest.writeString(this.dspApi);
        dest.writeString(this.showClickTips);
        dest.writeString(this.clickTipsTxt);
        dest.writeString(this.mAdSource);
        dest.writeParcelable(this.miniProgramModel,flags);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a parcel;
	 * createFromParcel calls the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<CoverAdPlayModel> CREATOR = new Parcelable.Creator<CoverAdPlayModel>() {
		public CoverAdPlayModel createFromParcel(Parcel source) {
			return new CoverAdPlayModel(source);
		}

		// Returns an array of nulls of the requested size, which Parcel uses when reading arrays
		// of this type.
		public CoverAdPlayModel[] newArray(int size) {
			return new CoverAdPlayModel[size];
		}
	};

	/**
	 * Rebuilds an instance from a parcel written by writeToParcel; the reads mirror the writes one
	 * for one, strings and parcelables interleaved the same way.
	 */
	protected CoverAdPlayModel(Parcel in){
		// Must run first so the base class consumes its own part of the parcel before these fields
		// are read.
		super(in);
		this.id = in.readString();
		this.type = in.readString();
		this.ad_id = in.readString();
		this.show_num = in.readString();
		this.click_num = in.readString();
		this.start_date = in.readString();
		this.end_date = in.readString();
		this.open_confirm = in.readString();
		this.backstage_open = in.readString();
		this.button_postion = in.readString();
		this.skip_button_position = in.readString();
		this.button_show_type = in.readString();
		this.button_title = in.readString();
		this.button_url = in.readString();
		this.cover_open = in.readString();
		this.open_type = in.readString();
		this.web_url = in.readString();
        this.down_url = in.readString();
		this.need_user_info = in.readString();
		// Each child is read with its own class's loader so that readParcelable can find that
		// class's CREATOR.
		this.coverAdShowModel = in.readParcelable(CoverAdShowModel.class.getClassLoader());
		this.mCoverAdOpenInfoModel = in.readParcelable(CoverAdOpenInfoModel.class.getClassLoader());
		this.web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
		this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
		this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
		this.weekend = in.readParcelable(WeekendModel.class.getClassLoader());
		this.tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
		this.isNeedShowCloseMsg = in.readString();
        this.article = in.readParcelable(ArticleModel.class.getClassLoader());
        this.isCoverTale = in.readString();
        this.live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.mStatModel = in.readParcelable(SpecialInfoModel.class.getClassLoader());
        this.stat_click_url = in.readString();
        this.stat_read_url = in.readString();
        this.loadFailUrl = in.readString();
        this.statArriveUrl = in.readString();
        this.statAvailUrl = in.readString();
        this.shareInfo = in.readParcelable(CoverShareInfoModel.class.getClassLoader());
        this.shareClickUrl = in.readString();
        this.shareSuccessUrl = in.readString();
        this.shareButtonEnable = in.readString();
        this.skipButtonStyle = in.readString();
        this.deepLink = in.readString();
        this.logoPosition = in.readString();
        this.logoStyle = in.readString();
        this.loadedStyle = in.readString();
        this.dspFlag = in.readString();
        this.qqGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.dspApi = in.readString();
        this.showClickTips = in.readString();
        this.clickTipsTxt = in.readString();
        this.mAdSource = in.readString();
        this.miniProgramModel = in.readParcelable(WeChatLaunchMiniProgramModel.class.getClassLoader());
	}

    public String getAdSource(){
        return mAdSource;
    }

    public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}


	public String getShow_num() {
		return show_num;
	}

	public void setShow_num(String show_num) {
		this.show_num = show_num;
	}


	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}


	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}


	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}


	public String getOpen_confirm() {
		return open_confirm;
	}

	public void setOpen_confirm(String open_confirm) {
		this.open_confirm = open_confirm;
	}


	public String getBackstage_open() {
		return backstage_open;
	}

	public void setBackstage_open(String backstage_open) {
		this.backstage_open = backstage_open;
	}


	public String getButton_position() {
		return button_postion;
	}

	public void setButton_position(String button_postion) {
		this.button_postion = button_postion;
	}


	public String getButton_show_type() {
		return button_show_type;
	}

	public void setButton_show_type(String button_show_type) {
		this.button_show_type = button_show_type;
	}


	public String getButton_title() {
		return button_title;
	}

	public void setButton_title(String button_title) {
		this.button_title = button_title;
	}


	public String getButton_url() {
		return button_url;
	}

	public void setButton_url(String button_url) {
		this.button_url = button_url;
	}


	public String getCover_open() {
		return cover_open;
	}

	public void setCover_open(String cover_open) {
		this.cover_open = cover_open;
	}


	public String getOpen_type() {
		return open_type;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}


	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    /**
     * Returns the raw need_user_info text, while isNeedUserInfo below reduces it to a boolean.
     */
    public String getNeedUserInfo(){
        return this.need_user_info;
    }

    /**
     * True only for a non-null value equal to Y ignoring case, so "y" counts while "Yes" and "1"
     * do not.
     */
    public boolean isNeedUserInfo(){
        return need_user_info!=null && need_user_info.equalsIgnoreCase("Y");
    }


	public CoverAdShowModel getCoverAdShowModel() {
		return coverAdShowModel;
	}

	public void setCoverAdShowModel(CoverAdShowModel coverAdShowModel) {
		this.coverAdShowModel = coverAdShowModel;
	}
	public CoverAdOpenInfoModel getCoverAdOpenInfoModel() {
		return mCoverAdOpenInfoModel;
	}
	public void setCoverAdOpenInfoModel(CoverAdOpenInfoModel coverAdOpenInfoModel) {
		this.mCoverAdOpenInfoModel = coverAdOpenInfoModel;
	}
	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}
	public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
		this.web_show_arg = web_show_arg;
	}

	public TopicModel getTopicModel() {
		return topicModel;
	}

	public void setTopicModel(TopicModel topicModel) {
		this.topicModel = topicModel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GroupPostModel getGroupPostModel() {
		return groupPostModel;
	}

	public void setGroupPostModel(GroupPostModel groupPostModel) {
		this.groupPostModel = groupPostModel;
	}
	public final String getStat_click_url() {
		return stat_click_url;
	}
	public void setStat_click_url(String stat_click_url) {
		this.stat_click_url = stat_click_url;
	}
	public String getStat_read_url() {
		return stat_read_url;
	}
	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}
	/**
	 * Exposes the whole special_info model; setting it here also changes what the four stat URL
	 * list getters return.
	 */
	public SpecialInfoModel getStatModel() {
		return mStatModel;
	}
	public void setStatModel(SpecialInfoModel statModel) {
		this.mStatModel = statModel;
	}

    public String getLoadFailUrl() {
        return loadFailUrl;
    }

    public void setLoadFailUrl(String loadFailUrl) {
        this.loadFailUrl = loadFailUrl;
    }


    public ADLiveInfoModel getLive() {
        return live;
    }

    public void setLive(ADLiveInfoModel live) {
        this.live = live;
    }

    public String getSkip_button_position() {
        return skip_button_position;
    }

    public void setSkip_button_position(String skip_button_position) {
        this.skip_button_position = skip_button_position;
    }

    public String getSkipButtonStyle() {
        return skipButtonStyle;
    }

    public void setSkipButtonStyle(String skipButtonStyle) {
        this.skipButtonStyle = skipButtonStyle;
    }

    /**
     * Exact match on the string "1", so "Y", " 1" and null all give false. setIsCoverTale stores
     * the raw string without checking it.
     */
    public boolean isCoverTale() {
        return "1".equals(isCoverTale);
    }

    public void setIsCoverTale(String isCoverTale) {
        this.isCoverTale = isCoverTale;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * shareButtonEnable is only read through this check; it is true only for exactly "1", so "Y"
     * or "true" give false.
     */
    public boolean isShowShareButton(){
        return "1".equals(shareButtonEnable);
    }

    public String getShareClickUrl() {
        return shareClickUrl;
    }

    public String getShareSuccessUrl() {
        return shareSuccessUrl;
    }

    public CoverShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(CoverShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    /**
     * True only for Y or y; null and every other value give false, matching the rule in
     * isNeedUserInfo.
     */
    public boolean isNeedShowCloseMsg() {
        return isNeedShowCloseMsg!=null &&"Y".equalsIgnoreCase(isNeedShowCloseMsg);
    }

    public TagInfoModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagInfoModel tagInfo) {
        this.tagInfo = tagInfo;
    }

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public String getStatArriveUrl() {
        return statArriveUrl;
    }

    public void setStatArriveUrl(String statArriveUrl) {
        this.statArriveUrl = statArriveUrl;
    }

    public String getStatAvailUrl() {
        return statAvailUrl;
    }

    public void setStatAvailUrl(String statAvailUrl) {
        this.statAvailUrl = statAvailUrl;
    }

    public String getLogoPosition() {
        return logoPosition;
    }

    public String getLoadedStyle() {
        return loadedStyle;
    }

    public String getDspFlag(){
        return dspFlag;
    }

    public String getLogoStyle() {
        return logoStyle;
    }

    public QQGdtAdModel getQqGdtAdModel() {
        return qqGdtAdModel;
    }

    public String getDspApi() {
        return dspApi;
    }

    /**
     * Needs show_click_tips equal to Y in any case and a non-null tip text. For example "y" with
     * an empty text returns true, and getClickTipsTxt then hands callers an empty string.
     */
    public boolean shouldShowClickTips(){
        return "Y".equalsIgnoreCase(showClickTips) && clickTipsTxt!=null;
    }

    public String getClickTipsTxt(){
        return clickTipsTxt;
    }

    public WeChatLaunchMiniProgramModel getMiniProgramModel() {
        return miniProgramModel;
    }

    public void setMiniProgramModel(WeChatLaunchMiniProgramModel miniProgramModel) {
        this.miniProgramModel = miniProgramModel;
    }
}
