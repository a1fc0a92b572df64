/*
 * Describes one video attached to an article: its text, links, display flags, playback-statistics
 * URLs, per-event stat entries, face data and a recommended-reading item. It can be filled by Gson
 * through the field keys, by fillWithJSONObject from an org.json object, or from a Parcel.
 * writeToParcel and the Parcel constructor list the fields in one fixed order, parent data first,
 * and must stay in step. The show-detail, autoplay and mute flags arrive as strings, and their
 * is-getters turn them into booleans, each with its own default.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleVideoInfoModel extends BasicProObject{
	private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String url;
    private String desc;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("video_size")
    private String videoSize;
    @SerializedName("video_label")
    private String videoLabel;
    @SerializedName("standby_video_web_url")
    private String standbyVideoWebUrl;
    @SerializedName("stat_play_start_url")
    private String statPlayStartUrl;
    @SerializedName("stat_play_duration_url")
    private String statPlayDurationUrl;
    @SerializedName("stat_play_end_url")
    private String statPlayEndUrl;
    @SerializedName("button_txt")
    private String buttonText;
    /**
     * Kept as the raw string, and isShowDetailBtn interprets it.
     */
    @SerializedName("show_detail_button")
    private String showDetailButton;

    /**
     * Raw strings; isAutoPlay and isAutoMute read them with different defaults when the value is
     * missing.
     */
    @SerializedName("auto_play")
    private String autoPlay;
    @SerializedName("auto_mute")
    private String autoMute;
    /**
     * Stays null until filled; writeTypedList and createTypedArrayList carry a null list across a
     * Parcel as null.
     */
    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;

    /*推荐阅读数据*/
    private RecommendItemModel openInfoModel;

    // 播放统计地址
    @SerializedName("stat_play_url")
    private String playStatUrl;

    // 查看详情按钮点击统计播放地址
    @SerializedName("stat_button_url")
    private String detailBtnClickStatUrl;

    // 人脸识别数据
    @SerializedName("face_data")
    private FaceDataModel faceData;
	
    public ArticleVideoInfoModel(){
    	
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.picUrl);
        dest.writeString(this.videoSize);
        dest.writeString(this.videoLabel);
        dest.writeString(this.standbyVideoWebUrl);
        dest.writeString(this.statPlayStartUrl);
        dest.writeString(this.statPlayDurationUrl);
        dest.writeString(this.statPlayEndUrl);
        dest.writeString(this.buttonText);
        dest.writeString(this.showDetailButton);
        dest.writeString(this.autoPlay);
        dest.writeString(this.autoMute);
        // A typed list is written without class names, so the reader must supply
        // VideoStatModel.CREATOR, as the constructor does.
        dest.writeTypedList(this.statInfos);
        dest.writeString(this.playStatUrl);
        dest.writeString(this.detailBtnClickStatUrl);
        // The nested objects go last, and each readParcelable call below passes the class loader
        // of the expected type so the nested class can be found.
        dest.writeParcelable(this.openInfoModel, flags);
        dest.writeParcelable(this.faceData, flags);
    }

    /**
     * Reads every value in the exact order writeToParcel wrote it, starting with the parent's part
     * through super(in); a new field must be added at the same position in both methods.
     */
    protected ArticleVideoInfoModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.desc = in.readString();
        this.picUrl = in.readString();
        this.videoSize = in.readString();
        this.videoLabel = in.readString();
        this.standbyVideoWebUrl = in.readString();
        this.statPlayStartUrl = in.readString();
        this.statPlayDurationUrl = in.readString();
        this.statPlayEndUrl = in.readString();
        this.buttonText = in.readString();
        this.showDetailButton = in.readString();
        this.autoPlay = in.readString();
        this.autoMute = in.readString();
        this.statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
        this.playStatUrl = in.readString();
        this.detailBtnClickStatUrl = in.readString();
        this.openInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.faceData = in.readParcelable(FaceDataModel.class.getClassLoader());
    }

    public static final Creator<ArticleVideoInfoModel> CREATOR = new Creator<ArticleVideoInfoModel>() {
        @Override
        public ArticleVideoInfoModel createFromParcel(Parcel source) {
            return new ArticleVideoInfoModel(source);
        }

        @Override
        public ArticleVideoInfoModel[] newArray(int size) {
            return new ArticleVideoInfoModel[size];
        }
    };
    
    /**
     * A null object leaves the instance unchanged. Each string comes from optString, which in
     * Android's org.json gives "" rather than null for a missing key, so after this call those
     * fields are not null.
     */
    public void fillWithJSONObject(JSONObject object) {
		if (object == null) {
			return;
		}
		this.type = object.optString("type");
		this.title = object.optString("title");
		this.url = object.optString("url");
		this.desc = object.optString("desc");
        this.picUrl = object.optString("pic_url");
        this.videoSize = object.optString("video_size");
        this.videoLabel = object.optString("video_label");
        this.standbyVideoWebUrl = object.optString("standby_video_web_url");
        statPlayStartUrl = object.optString("stat_play_start_url");
        statPlayDurationUrl = object.optString("stat_play_duration_url");
        statPlayEndUrl = object.optString("stat_play_end_url");
        buttonText = object.optString("button_txt");
        showDetailButton = object.optString("show_detail_button");
        autoPlay = object.optString("auto_play");
        autoMute = object.optString("auto_mute");

        // Stat entries are appended to any list already present, not swapped in: a list holding 1
        // entry plus an array of 2 ends with 3, and running this twice on the same JSON keeps each
        // entry twice.
        JSONArray statInfoArray = object.optJSONArray("stat_info");
        if(statInfoArray != null){
            if (statInfos == null) {
                statInfos = new ArrayList<>();
            }
            for(int i = 0; i < statInfoArray.length(); i++) {
                // Each element is turned back into JSON text and then parsed by convertFromJson
                // into a fresh VideoStatModel.
                VideoStatModel videoStatModel = BasicProObject.convertFromJson(new VideoStatModel(), statInfoArray.optJSONObject(i).toString());
                statInfos.add(videoStatModel);
            }
        }
		// 播放统计地址
        this.playStatUrl = object.optString("stat_play_url");
        // 查看详情按钮点击统计播放地址
        this.detailBtnClickStatUrl = object.optString("stat_button_url");

        // faceData is replaced only when the key holds an object; otherwise the earlier value
        // stays. The new FaceDataModel is the target that convertFromJson fills, and its return
        // value is what is kept.
        JSONObject faceDataObj = object.optJSONObject("face_data");
        if (null != faceDataObj) {
            this.faceData = new FaceDataModel();
            this.faceData = convertFromJson(faceData, faceDataObj.toString());
        }
	}

	/**
	 * Lets Gson parse into this concrete class, including the nested list and model types.
	 */
	@Override
	public Type getGsonType() {
			return new TypeToken<ArticleVideoInfoModel>() {
			}.getType();
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoLabel() {
        return videoLabel;
    }

    public void setVideoLabel(String videoLabel) {
        this.videoLabel = videoLabel;
    }

    public String getStandbyVideoWebUrl() {
        return standbyVideoWebUrl;
    }

    public void setStandbyVideoWebUrl(String standbyVideoWebUrl) {
        this.standbyVideoWebUrl = standbyVideoWebUrl;
    }

    public String getStatPlayStartUrl() {
        return statPlayStartUrl;
    }

    public void setStatPlayStartUrl(String statPlayStartUrl) {
        this.statPlayStartUrl = statPlayStartUrl;
    }

    public String getStatPlayDurationUrl() {
        return statPlayDurationUrl;
    }

    public void setStatPlayDurationUrl(String statPlayDurationUrl) {
        this.statPlayDurationUrl = statPlayDurationUrl;
    }

    public String getStatPlayEndUrl() {
        return statPlayEndUrl;
    }

    public void setStatPlayEndUrl(String statPlayEndUrl) {
        this.statPlayEndUrl = statPlayEndUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Only "1" or "Y" give true; null, "" and any other value give false.
     */
    public boolean isShowDetailBtn() {
        return "1".equals(showDetailButton) || "Y".equals(showDetailButton);
    }

    public void setShowDetailButton(String showDetailButton) {
        this.showDetailButton = showDetailButton;
    }

    /**
     * True for every value except "0": null, "" and "N" all give true, so autoplay stays on unless
     * the value is exactly "0".
     */
    public boolean isAutoPlay() {
        return "Y".equals(autoPlay) || !"0".equals(autoPlay);
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * A null or empty value counts as muted, as do "1" and "Y"; "0" or "N" give false.
     */
    public boolean isAutoMute() {
        return TextUtils.isEmpty(autoMute) || "1".equals(autoMute) || "Y".equals(autoMute);
    }

    public void setAutoMute(String autoMute) {
        this.autoMute = autoMute;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this model.
     */
    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }

    public void setStatInfos(ArrayList<VideoStatModel> statInfos) {
        this.statInfos = statInfos;
    }

    public String getPlayStatUrl() {
        return playStatUrl;
    }

    public void setPlayStatUrl(String playStatUrl) {
        this.playStatUrl = playStatUrl;
    }

    public String getDetailBtnClickStatUrl() {
        return detailBtnClickStatUrl;
    }

    public void setDetailBtnClickStatUrl(String detailBtnClickStatUrl) {
        this.detailBtnClickStatUrl = detailBtnClickStatUrl;
    }

    public RecommendItemModel getOpenInfoModel() {
        return openInfoModel;
    }

    public void setOpenInfoModel(RecommendItemModel openInfoModel) {
        this.openInfoModel = openInfoModel;
    }

    /**
     * There is no setter; faceData is set only by fillWithJSONObject, Gson or a Parcel.
     */
    public FaceDataModel getFaceData() {
        return faceData;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
