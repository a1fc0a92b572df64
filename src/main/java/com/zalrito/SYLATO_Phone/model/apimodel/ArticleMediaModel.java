/*
 * Describes one media item: an image, video or GIF, with size, several URL variants, layout hints,
 * stat URLs and optional face data. It can be filled by Gson through its SerializedName keys, or
 * by hand from an org.json JSONObject via fillWithJSONObject, and it can be carried across a
 * Parcel. Sizes and the focus point are kept as strings and parsed only when read, so bad input
 * becomes a default value instead of failing the parse.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ArticleMediaModel extends BasicProObject {
	private static final long serialVersionUID = -7081882235083440877L;
	
	public static final Parcelable.Creator<ArticleMediaModel> CREATOR = new Parcelable.Creator<ArticleMediaModel>() {
        @Override
        public ArticleMediaModel createFromParcel(Parcel source) {
            return new ArticleMediaModel(source);
        }
        @Override
        public ArticleMediaModel[] newArray(int size) {
            return new ArticleMediaModel[size];
        }
    };

	/**
	 * Width, height and the w_p/h_p values are raw strings. getW, getH, getWP and getHP turn them
	 * into numbers and give 0 when a value is missing or malformed.
	 */
	private String w;
	private String h;
	@SerializedName("w_p")
	private String wP;
	@SerializedName("h_p")
	private String hP;
	private String type;
	private String url;
	private String gif_url;
	private String s_url;
	private String comment;
	private String content;
	private String m_url;
	@SerializedName("min_url")
	private String minUrl;
	private String id;
	private String raw_url;
	private String open_type;
	private String video_url;
	private String center;
	@SerializedName("bg_color")
	private String bgColor;
	private String border;
	private String target;
	/**
	 * These four fields are not read by fillWithJSONObject. They change only through their
	 * setters, a Parcel read, or a Gson parse that matches their field names.
	 */
	private String isCompress;
	private String mCompressPath;
	private String mFileMd5;
	private String mMediaId;
    @SerializedName("use_original_icon")
    private String mUseOriginalIcon;

	@SerializedName("stat_click_url") private String statClickUrl;
	@SerializedName("stat_read_url") private String statReadUrl;
	@SerializedName("face_data") private FaceDataModel faceData;

	/**
	 * A GIF is recognized by a non-empty gif_url alone, whatever type says, so an item can report
	 * both isGif and isVideo.
	 */
	public boolean isGif(){
		return !TextUtils.isEmpty(gif_url);
	}
	
	public boolean isVideo(){
		return "video".equals(this.type);
	}

	/**
	 * A null type counts as an image. After fillWithJSONObject, though, a missing "type" key
	 * becomes StoragePaths.UNSET_DIR, so the result then depends on that constant.
	 */
	public boolean isImage() {
		return type == null || "image".equals(this.type);
	}

	public void setImage(){
		this.type = "image";
	}

	public void setVideo(){
		this.type = "video";
	}
	
	/**
	 * Local display flag that the JSON fill never sets; it survives parceling as a single byte.
	 */
	private boolean isNeedUseBigPic = false;
	public boolean isNeedUseBigPic() {
		return isNeedUseBigPic;
	}
	public void setIsNeedUseBigPic(boolean isNeedUseBigPic) {
		this.isNeedUseBigPic = isNeedUseBigPic;
	}

	/**
	 * Only the exact string "Y" enables this; "y", "yes" or null all give false.
	 */
	public boolean isUseOriginalIcon() {
		return "Y".equals(this.mUseOriginalIcon);
	}
	public void setUseOriginalIcon(String useOriginalIcon) {
		this.mUseOriginalIcon = useOriginalIcon;
	}

	/**
	 * For example, "1080" gives 1080, while "", null or "1080px" give 0; the parse error is only
	 * printed, never thrown.
	 */
	public final int getW (){
		int w = 0;
		try {
			if (!TextUtils.isEmpty(this.w)) {
				w = Integer.valueOf(this.w);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return w;
	}

	public final void setW(String width) {
		this.w = width;
	}

	public final int getH (){
		int h = 0;
		try {
			if (!TextUtils.isEmpty(this.h)) {
				h = Integer.valueOf(this.h);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return h;
	}

	public final void setH(String height) {
		this.h = height;
	}

	/**
	 * For example, "0.75" gives 0.75f; an empty or unparseable string gives 0.
	 */
	public float getWP() {
		float wP = 0;
		try {
			if (!TextUtils.isEmpty(this.wP)) {
				wP = Float.valueOf(this.wP);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return wP;
	}

	public void setWP(String wP) {
		this.wP = wP;
	}

	public float getHP() {
		float hP = 0;
		try {
			if (!TextUtils.isEmpty(this.hP)) {
				hP = Float.valueOf(this.hP);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return hP;
	}

	public void setHP(String hP) {
		this.hP = hP;
	}
	
	/**
	 * Overwrites the JSON-backed string fields from the object and returns at once on null. It
	 * does not touch isCompress, mCompressPath, mFileMd5, mMediaId or isNeedUseBigPic.
	 */
	public void fillWithJSONObject(JSONObject jsonObject){
		if (jsonObject == null){
			return;
		}
		// w and h use optString without a fallback, so a missing key leaves an empty string, which
		// getW and getH report as 0.
		this.w = jsonObject.optString("w");
		this.h = jsonObject.optString("h");
		// Missing keys from here on fall back to StoragePaths.UNSET_DIR instead of org.json's
		// empty string.
		this.type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
		this.url = jsonObject.optString("url", StoragePaths.UNSET_DIR);
		this.s_url = jsonObject.optString("s_url", StoragePaths.UNSET_DIR);
		this.gif_url = jsonObject.optString("gif_url", StoragePaths.UNSET_DIR);
		this.comment= jsonObject.optString("comment", StoragePaths.UNSET_DIR);
		this.content= jsonObject.optString("content", StoragePaths.UNSET_DIR);			
		this.m_url= jsonObject.optString("m_url", StoragePaths.UNSET_DIR);
		this.minUrl = jsonObject.optString("min_url", StoragePaths.UNSET_DIR);
		this.raw_url = jsonObject.optString("raw_url", StoragePaths.UNSET_DIR);
		this.id = jsonObject.optString("id", StoragePaths.UNSET_DIR);
		this.open_type = jsonObject.optString("open_type", StoragePaths.UNSET_DIR);
		this.video_url = jsonObject.optString("video_url", StoragePaths.UNSET_DIR);
		this.center = jsonObject.optString("center", StoragePaths.UNSET_DIR);
		this.bgColor = jsonObject.optString("bg_color", StoragePaths.UNSET_DIR);
		this.border = jsonObject.optString("border", StoragePaths.UNSET_DIR);
		this.target = jsonObject.optString("target", StoragePaths.UNSET_DIR);
		this.wP = jsonObject.optString("w_p", StoragePaths.UNSET_DIR);
		this.hP = jsonObject.optString("h_p", StoragePaths.UNSET_DIR);
		this.mUseOriginalIcon = jsonObject.optString("use_original_icon", StoragePaths.UNSET_DIR);
		this.statClickUrl = jsonObject.optString("stat_click_url", StoragePaths.UNSET_DIR);
		this.statReadUrl = jsonObject.optString("stat_read_url", StoragePaths.UNSET_DIR);
		// faceData is replaced only when face_data is an object; otherwise any earlier faceData
		// stays in place.
		JSONObject faceDataJsonObject = jsonObject.optJSONObject("face_data");
		if(faceDataJsonObject != null){
			this.faceData = new FaceDataModel();
			// The nested object is turned back into a string and handed to the shared Gson helper,
			// starting from a fresh FaceDataModel; the helper's result is what gets stored.
			this.faceData = BasicProObject.convertFromJson(this.faceData, faceDataJsonObject.toString());
		}
	}

	/**
	 * Parses center as "x,y" and defaults to (0.5, 0.5).
	 */
	public PointF getCenterPointF(){
		PointF position = new PointF(0.5f,0.5f);
		if(!TextUtils.isEmpty(this.center)){
			try{
				String[] sources = this.center.split(",");
				// Anything other than exactly two parts, such as "0.3" or "0.3,0.7,1", keeps the
				// default point.
				if(sources.length == 2){
					position.x = Float.parseFloat(sources[0]);
					// If x parses but y fails, for example "0.3,b", the caught exception leaves a
					// mixed point of (0.3, 0.5).
					position.y = Float.parseFloat(sources[1]);
				}
			}catch(Exception e){}
		}
		return position;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleMediaModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor exactly, after the base class data
		// that super writes first.
		super.writeToParcel(dest,flags);
		dest.writeString(this.w);
		dest.writeString(this.h);
		dest.writeString(this.wP);
		dest.writeString(this.hP);
		dest.writeString(this.type);
		dest.writeString(this.url);
		dest.writeString(this.gif_url);
		dest.writeString(this.s_url);
		dest.writeString(this.comment);
		dest.writeString(this.content);
		dest.writeString(this.m_url);
		dest.writeString(this.minUrl);
		dest.writeString(this.id);
		dest.writeString(this.raw_url);
		dest.writeString(this.open_type);
		dest.writeString(this.video_url);
		dest.writeString(this.center);
		dest.writeString(this.bgColor);
		dest.writeString(this.border);
		dest.writeString(this.target);
		// The boolean is stored as one byte, 1 or 0, and the Parcel constructor treats any
		// non-zero byte as true.
		dest.writeByte(this.isNeedUseBigPic ? (byte) 1 : (byte) 0);
		dest.writeString(this.isCompress);
        dest.writeString(this.mCompressPath);
		dest.writeString(this.mFileMd5);
		dest.writeString(this.mMediaId);
        dest.writeString(this.mUseOriginalIcon);
		dest.writeString(this.statClickUrl);
		dest.writeString(this.statReadUrl);
		dest.writeParcelable(this.faceData,flags);
	}

	/**
	 * Mirrors writeToParcel one read per write. faceData is restored with FaceDataModel's class
	 * loader, so it comes back null if null was written.
	 */
	protected ArticleMediaModel(Parcel in) {
		super(in);
		this.w = in.readString();
		this.h = in.readString();
		this.wP = in.readString();
		this.hP = in.readString();
		this.type = in.readString();
		this.url = in.readString();
		this.gif_url = in.readString();
		this.s_url = in.readString();
		this.comment = in.readString();
		this.content = in.readString();
		this.m_url = in.readString();
		this.minUrl = in.readString();
		this.id = in.readString();
		this.raw_url = in.readString();
		this.open_type = in.readString();
		this.video_url = in.readString();
		this.center = in.readString();
		this.bgColor = in.readString();
		this.border = in.readString();
		this.target = in.readString();
		this.isNeedUseBigPic = in.readByte() != 0;
		this.isCompress = in.readString();
        this.mCompressPath = in.readString();
        this.mFileMd5=in.readString();
        this.mMediaId=in.readString();
        this.mUseOriginalIcon = in.readString();
		this.statClickUrl = in.readString();
		this.statReadUrl = in.readString();
		this.faceData = in.readParcelable(FaceDataModel.class.getClassLoader());
	}

	public ArticleMediaModel() {
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getBorder() {
		return border;
	}

	public String getCenter() {
		return center;
	}

	public String getComment() {
		return comment;
	}

	public String getContent() {
		return content;
	}

	public FaceDataModel getFaceData() {
		return faceData;
	}

	public String getGif_url() {
		return gif_url;
	}

	public String getId() {
		return id;
	}

	public String getIsCompress() {
		return isCompress;
	}

	public String getM_url() {
		return m_url;
	}

	public String getMinUrl() {
		return minUrl;
	}

	public String getOpen_type() {
		return open_type;
	}

	public String getRaw_url() {
		return raw_url;
	}

	public String getS_url() {
		return s_url;
	}

	public String getStatClickUrl() {
		return statClickUrl;
	}

	public String getStatReadUrl() {
		return statReadUrl;
	}

	public String getTarget() {
		return target;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getVideo_url() {
		return video_url;
	}


	public String getmCompressPath() {
		return mCompressPath;
	}

	public String getmFileMd5() {
		return mFileMd5;
	}

	public String getmMediaId() {
		return mMediaId;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGif_url(String gif_url) {
		this.gif_url = gif_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsCompress(String isCompress) {
		this.isCompress = isCompress;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}

	public void setMinUrl(String minUrl) {
		this.minUrl = minUrl;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public void setRaw_url(String raw_url) {
		this.raw_url = raw_url;
	}

	public void setS_url(String s_url) {
		this.s_url = s_url;
	}

	public void setStatClickUrl(String statClickUrl) {
		this.statClickUrl = statClickUrl;
	}

	public void setStatReadUrl(String statReadUrl) {
		this.statReadUrl = statReadUrl;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public void setmCompressPath(String mCompressPath) {
		this.mCompressPath = mCompressPath;
	}

	public void setmFileMd5(String mFileMd5) {
		this.mFileMd5 = mFileMd5;
	}

	public void setmMediaId(String mMediaId) {
		this.mMediaId = mMediaId;
	}

}
