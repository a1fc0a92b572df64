/*
 * Holds one AR target as the server describes it: a video or frame-sequence resource, its
 * on-screen offset and growth values, an optional mask overlay, icon images and a set of event
 * statistic URLs. Each JSON value is kept as the raw string under its SerializedName key. The
 * float and PointF getters parse those strings on demand and fall back to zero when parsing fails.
 * Boolean helpers compare the type, mask and play-control strings against fixed codes. Instances
 * travel as Parcelables, and the parcel constructor must read fields in exactly the order
 * writeToParcel writes them, after the base class's own part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ARTargetModel extends BasicProObject {

    /**
     * Fully qualified class name, usable as a log tag.
     */
    public static final String TAG = ARTargetModel.class.getName();

    /**
     * Android calls this to rebuild instances from a Parcel through the parcel constructor;
     * newArray only allocates an empty array.
     */
    public static Parcelable.Creator<ARTargetModel> CREATOR =new Parcelable.Creator<ARTargetModel>() {
        @Override
        public ARTargetModel createFromParcel(Parcel source) {
            return new ARTargetModel(source);
        }

        @Override
        public ARTargetModel[] newArray(int size) {
            return new ARTargetModel[size];
        }
    };


    /**
     * Gives Gson the reflective type to deserialize into; the anonymous TypeToken subclass is what
     * lets the generic type be captured at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ARTargetModel>(){}.getType();
    }


    @SerializedName("name")
    private String mName;

    @SerializedName("ad_type")
    private String mAdType; //1=资源为视频mp4   2=资源为序列帧

    @SerializedName("resource_url")
    private String mResourceUrl; //视频资源地址

    @SerializedName("open_url")
    private String mOpenUrl;    //点击打开地址

    @SerializedName("position_offset")
    private String mPositionOffset; //位置偏移，格式：{77.67, 157.14}

    /**
     * Read through getSizeScale, and halved by getHeightSizeScale when mAdType is "1".
     */
    @SerializedName("size_scale")
    private String mSizeScale;  //适配的尺寸比例

    @SerializedName("full_screen_position")
    private String mFullScreenPosition; //长大之后的位置

    @SerializedName("full_screen_scale")
    private String mFullScreenScale;    //变大之后的缩放比例

    @SerializedName("show_mask")
    private String mShowMask;   //1=显示掩膜 0=不显示掩膜

    @SerializedName("mask_type")
    private String mMaskType;   //img=显示为图片   gif=显示为GIF动画

    @SerializedName("mask_resource_url")
    private String mMaskResourceUrl;    //显示掩膜的图片或者GIF地址

    @SerializedName("mask_explain")
    private String mMaskExplain;    //掩膜的描述文字

    @SerializedName("btn_scan_img")
    private String mBtnScanImg; //识别图标

    @SerializedName("btn_retry_img")
    private String mBtnRetryImg;    //重试图标

    @SerializedName("active_stat_url")
    private String mActiveStatUrl;  //页面激活统计

    @SerializedName("recongnize_stat_url")
    private String mRecognizeStatUrl;   //识别成功统计

    @SerializedName("read_stat_url")
    private String mReadStatUrl;    //广告阅读统计

    @SerializedName("click_stat_url")
    private String mClickStatUrl;   //素材点击统计

    @SerializedName("jump_stat_url")
    private String mJumpStatUrl;    //广告跳转统计

    @SerializedName("loaded_stat_url")
    private String mLoadedStatUrl;  //资源载入成功统计

    /**
     * Only the value "redirect" is checked, and it makes isAutoJump true; initDefaultModel sets
     * "end", which gives false.
     */
    @SerializedName("play_control")
    private String mPlayControl;    //播放控制

    //记录该target出现的时间
    private long startTime;


    /**
     * Fills every JSON-backed field with a fixed sample target: video type "1", mask image shown,
     * play control "end". startTime is left untouched.
     */
    public void initDefaultModel(){
        mName = "cardemo-1";
        mAdType = "1";
        mResourceUrl = "http://203.0.113.58/res.example/static/ar_data/ar1/ad.mp4";
        mOpenUrl = "http://www.app.example";
        mPositionOffset = "{-5.3, 67.5}";
        mSizeScale = "5.85";
        mFullScreenPosition = "4.1";
        mFullScreenScale = "1.0";
        mShowMask = "1";
        mMaskType = "img";
        mMaskResourceUrl = "http://res.example/img_upload/editor/img_upload/20170112/up_1484187170_42117_W900H900S167409.png";
        mMaskExplain = "扫描图片获取更多信息";
        mBtnScanImg = "http://203.0.113.58/res.example/static/ar_data/ar1/scan.png";
        mBtnRetryImg = "http://203.0.113.58/res.example/static/ar_data/ar1/retry.png";
        mActiveStatUrl = "http://stat.example/event_stat.php?event=active&item_pk=ar1&position=ar_data";
        mRecognizeStatUrl = "http://stat.example/event_stat.php?event=recongnize&item_pk=ar1&position=ar_data";
        mReadStatUrl = "http://stat.example/event_stat.php?event=read&item_pk=ar1&position=ar_data";
        mClickStatUrl = "http://stat.example/event_stat.php?event=click&item_pk=ar1&position=ar_data";
        mJumpStatUrl = "http://stat.example/event_stat.php?event=jump&item_pk=ar1&position=ar_data";
        mLoadedStatUrl = "http://stat.example/event_stat.php?event=loaded&item_pk=ar1&position=ar_data";
        mPlayControl = "end";
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String mAdType) {
        this.mAdType = mAdType;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String mResourceUrl) {
        this.mResourceUrl = mResourceUrl;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public void setOpenUrl(String mOpenUrl) {
        this.mOpenUrl = mOpenUrl;
    }

    public String getShowMask() {
        return mShowMask;
    }

    public void setShowMask(String mShowMask) {
        this.mShowMask = mShowMask;
    }

    public String getMaskType() {
        return mMaskType;
    }

    public void setMaskType(String mMaskType) {
        this.mMaskType = mMaskType;
    }

    public String getMaskResourceUrl() {
        return mMaskResourceUrl;
    }

    public void setMaskResourceUrl(String mMaskResourceUrl) {
        this.mMaskResourceUrl = mMaskResourceUrl;
    }

    public String getMaskExplain() {
        return mMaskExplain;
    }

    public void setMaskExplain(String mMaskExplain) {
        this.mMaskExplain = mMaskExplain;
    }

    public String getBtnScanImg() {
        return mBtnScanImg;
    }

    public void setBtnScanImg(String mBtnScanImg) {
        this.mBtnScanImg = mBtnScanImg;
    }

    public String getBtnRetryImg() {
        return mBtnRetryImg;
    }

    public void setBtnRetryImg(String mBtnRetryImg) {
        this.mBtnRetryImg = mBtnRetryImg;
    }

    public String getActiveStatUrl() {
        return mActiveStatUrl;
    }

    public void setActiveStatUrl(String mActiveStatUrl) {
        this.mActiveStatUrl = mActiveStatUrl;
    }

    public String getRecognizeStatUrl() {
        return mRecognizeStatUrl;
    }

    public void setRecognizeStatUrl(String mRecognizeStatUrl) {
        this.mRecognizeStatUrl = mRecognizeStatUrl;
    }

    public String getReadStatUrl() {
        return mReadStatUrl;
    }

    public void setReadStatUrl(String mReadStatUrl) {
        this.mReadStatUrl = mReadStatUrl;
    }

    public String getClickStatUrl() {
        return mClickStatUrl;
    }

    public void setClickStatUrl(String mClickStatUrl) {
        this.mClickStatUrl = mClickStatUrl;
    }

    public String getJumpStatUrl() {
        return mJumpStatUrl;
    }

    public void setJumpStatUrl(String mJumpStatUrl) {
        this.mJumpStatUrl = mJumpStatUrl;
    }

    public String getLoadedStatUrl() {
        return mLoadedStatUrl;
    }

    public void setLoadedStatUrl(String mLoadedStatUrl) {
        this.mLoadedStatUrl = mLoadedStatUrl;
    }

    /**
     * Float.parseFloat throws on null or non-numeric text, and the catch swallows it, so the
     * result stays 0.0. For example "5.85" gives 5.85f and "" or null give 0.
     */
    public float getSizeScale() {
        float scale = 0.0f;
        try {
            scale = Float.parseFloat(mSizeScale);
        }catch (Exception e){

        }

        return scale;
    }

    /**
     * For type "1" the height scale is half the size scale, so "5.85" gives 2.925. Any other type,
     * null included, uses the full scale.
     */
    public float getHeightSizeScale(){
        if("1".equals(mAdType)){
            return getSizeScale() / 2.0f;
        }
        return getSizeScale();
    }


    //纹理y值调整类型：0=不需要调整，1、2由mAdType决定
    public float getNeedChangeTexel(){
        // Equals is called on the literal, so a null mAdType falls through safely to 0.
        if("1".equals(mAdType)){
            return 1.0f;
        }else if("2".equals(mAdType)) {
            return 2.0f;
        }

        return 0;
    }

    public void setSizeScale(String mSizeScale) {
        this.mSizeScale = mSizeScale;
    }

    /**
     * Strips the braces and spaces, splits on commas and parses the first two parts, so "{-5.3,
     * 67.5}" becomes "-5.3,67.5" and then (-5.3, 67.5). A null field, fewer than two parts or a
     * bad number throws inside the try and leaves (0, 0). Any parts after the second are ignored.
     */
    public PointF getPositionOffset() {
        PointF pointF = new PointF(0, 0);
        try {
            String pointStr = mPositionOffset.replace("{", "").replace("}", "").replace(" ", "");
            String[] pointArray = pointStr.split(",");

            float x = Float.parseFloat(pointArray[0]);
            float y = Float.parseFloat(pointArray[1]);
            pointF = new PointF(x, y);
        }catch (Exception e){

        }

        return pointF;
    }

    public void setPositionOffset(String mPositionOffset) {
        this.mPositionOffset = mPositionOffset;
    }

    /**
     * Parses the stored string; null or non-numeric text gives 0.
     */
    public float getFullScreenPosition() {
        float position = 0;

        try {
            position = Float.parseFloat(mFullScreenPosition);
        }catch (Exception e){

        }
        return position;
    }

    public void setFullScreenPosition(String mFullScreenPosition) {
        this.mFullScreenPosition = mFullScreenPosition;
    }

    /**
     * A value that fails to parse gives 0, not 1, so callers get a zero scale rather than no
     * scaling.
     */
    public float getFullScreenScale() {
        float scale = 0;

        try {
            scale = Float.parseFloat(mFullScreenScale);
        }catch (Exception e){

        }
        return scale;
    }

    public void setFullScreenScale(String mFullScreenScale) {
        this.mFullScreenScale = mFullScreenScale;
    }

    /**
     * True only for an exact "redirect"; null gives false.
     */
    public boolean isAutoJump(){
        return "redirect".equals(mPlayControl);
    }

    /**
     * Any type except "1" counts as normal, including "2" and null.
     */
    public boolean isNormalType(){
        return !"1".equals(mAdType);
    }

    /**
     * Only "1" shows the mask; "0", null or any other text hide it.
     */
    public boolean isShowMask(){
        return "1".equals(mShowMask);
    }

    /**
     * Together with isGif this is mutually exclusive; a mask type that is neither "img" nor "gif"
     * makes both false.
     */
    public boolean isImg(){
        return "img".equals(mMaskType);
    }

    public boolean isGif(){
        return "gif".equals(mMaskType);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public ARTargetModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base class's data first, then all 21 string fields in declaration order.
     * startTime is not written, so a copy rebuilt from a Parcel starts at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
        dest.writeString(this.mAdType);
        dest.writeString(this.mResourceUrl);
        dest.writeString(this.mOpenUrl);
        dest.writeString(this.mPositionOffset);
        dest.writeString(this.mSizeScale);
        dest.writeString(this.mFullScreenPosition);
        dest.writeString(this.mFullScreenScale);
        dest.writeString(this.mShowMask);
        dest.writeString(this.mMaskType);
        dest.writeString(this.mMaskResourceUrl);
        dest.writeString(this.mMaskExplain);
        dest.writeString(this.mBtnScanImg);
        dest.writeString(this.mBtnRetryImg);
        dest.writeString(this.mActiveStatUrl);
        dest.writeString(this.mRecognizeStatUrl);
        dest.writeString(this.mReadStatUrl);
        dest.writeString(this.mClickStatUrl);
        dest.writeString(this.mJumpStatUrl);
        dest.writeString(this.mLoadedStatUrl);
        dest.writeString(this.mPlayControl);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side without the other shifts every later value into the wrong field.
     */
    public ARTargetModel(Parcel in) {
        super(in);
        this.mName = in.readString();
        this.mAdType = in.readString();
        this.mResourceUrl = in.readString();
        this.mOpenUrl = in.readString();
        this.mPositionOffset = in.readString();
        this.mSizeScale = in.readString();
        this.mFullScreenPosition = in.readString();
        this.mFullScreenScale = in.readString();
        this.mShowMask = in.readString();
        this.mMaskType = in.readString();
        this.mMaskResourceUrl = in.readString();
        this.mMaskExplain = in.readString();
        this.mBtnScanImg = in.readString();
        this.mBtnRetryImg = in.readString();
        this.mActiveStatUrl = in.readString();
        this.mRecognizeStatUrl = in.readString();
        this.mReadStatUrl = in.readString();
        this.mClickStatUrl = in.readString();
        this.mJumpStatUrl = in.readString();
        this.mLoadedStatUrl = in.readString();
        this.mPlayControl = in.readString();
    }

}
