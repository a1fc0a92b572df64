/*
 * Describes an embedded video: its URLs, cover picture, label and size, playback flags, button
 * statistics, progress stats, title and an optional full-screen variant. It can be filled two
 * ways: by Gson through the SerializedName keys, or by hand from an org.json JSONObject via
 * fillWithJSONObject, which builds the nested button, full-screen and stat models itself. The
 * instance then travels as a Parcelable, with writeToParcel and the Parcel constructor sharing one
 * fixed field order after the parent's state. The playback flags stay strings and become booleans
 * only through the is* methods.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmbedVideoModel extends BasicProObject {

    @SerializedName("video_type")
    private String videoType;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_label")
    private String videoLabel;
    @SerializedName("video_size")
    private String videoSize;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("cover_button")
    private ButtonStatisticsModel coverButton;       //视频开始播放前的播放按钮
    @SerializedName("play_button")
    private ButtonStatisticsModel playButton;        //视频正在播放时，播放、暂停按钮
    @SerializedName("detail_button")
    private ButtonStatisticsModel detailButton;      //详情按钮
    @SerializedName("screen_button")
    private ButtonStatisticsModel screenButton;      //视频底部的全屏按钮
    @SerializedName("fullscreen_button")
    private ButtonStatisticsModel fullScreenButton;  //视频在全屏播放时【退出按钮】
    @SerializedName("auto_mute")
    private String autoMute;  //是否默认静音
    @SerializedName("auto_play")
    private String autoPlay;  //是否自动开始播放,0否、1是、 2强制播放
    @SerializedName("hide_translucent_mask")
    private String hideTranslucentMask;//是否隐藏半透明mask层，0否、1是

    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos; //视频播放进度统计

    @SerializedName("fullscreen_video")
    private FullScreenVideoModel fullScreenVideo;//全屏播放的视频

    @SerializedName("title")
    private String title; //视频标题

    public EmbedVideoModel() {
    }

    /**
     * Copies values from a parsed JSON object into this instance. A null argument returns at once
     * and leaves every field as it was.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // The null fallback makes each of these eight strings null when its key is absent,
        // overwriting any earlier value.
        videoType = jsonObject.optString("video_type", null);
        videoUrl = jsonObject.optString("video_url", null);
        videoLabel = jsonObject.optString("video_label", null);
        videoSize = jsonObject.optString("video_size", null);
        picUrl = jsonObject.optString("pic_url", null);
        autoMute = jsonObject.optString("auto_mute", null);
        autoPlay = jsonObject.optString("auto_play", null);
        hideTranslucentMask = jsonObject.optString("hide_translucent_mask", null);
        // A button model is created whenever the key exists, even if its value is not a JSON
        // object. In that case optJSONObject yields null, and that null is what the new model's
        // fillWithJSONObject receives. When the key is missing, the field keeps its previous
        // value.
        if (jsonObject.has("cover_button")) {
            coverButton = new ButtonStatisticsModel();
            coverButton.fillWithJSONObject(jsonObject.optJSONObject("cover_button"));
        }
        if (jsonObject.has("play_button")) {
            playButton = new ButtonStatisticsModel();
            playButton.fillWithJSONObject(jsonObject.optJSONObject("play_button"));
        }
        if (jsonObject.has("detail_button")) {
            detailButton = new ButtonStatisticsModel();
            detailButton.fillWithJSONObject(jsonObject.optJSONObject("detail_button"));
        }
        if (jsonObject.has("screen_button")) {
            screenButton = new ButtonStatisticsModel();
            screenButton.fillWithJSONObject(jsonObject.optJSONObject("screen_button"));
        }
        if (jsonObject.has("fullscreen_button")) {
            fullScreenButton = new ButtonStatisticsModel();
            fullScreenButton.fillWithJSONObject(jsonObject.optJSONObject("fullscreen_button"));
        }

        // Unlike the buttons, the full-screen video is built only when the value really is a JSON
        // object. Otherwise the field is left untouched.
        JSONObject fullscreenVideo = jsonObject.optJSONObject("fullscreen_video");
        if (fullscreenVideo != null) {
            fullScreenVideo = new FullScreenVideoModel();
            fullScreenVideo.fillWithJSONObject(fullscreenVideo);
        }

        // Without a fallback argument, optString returns the library's empty default rather than
        // null for a missing key, so title behaves differently from the strings above.
        title = jsonObject.optString("title");

        //stats
        JSONArray stats = jsonObject.optJSONArray("stat_info");
        // A present array replaces statInfos with a new list, so an empty array gives an empty
        // list. A missing or non-array value leaves statInfos unchanged.
        if (stats != null) {
            statInfos = new ArrayList<>();
            for (int i = 0; i < stats.length(); ++i) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array. Each object is turned back into text and handed, with a fresh
                // VideoStatModel, to convertFromJson.
                JSONObject json = stats.optJSONObject(i);
                if (json != null) {
                    VideoStatModel statModel = convertFromJson(new VideoStatModel(), json.toString());
                    statInfos.add(statModel);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: parent state, five strings, five button parcelables,
        // three flag strings, the stat list, the full-screen video and the title. The Parcel
        // constructor must read in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoType);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoLabel);
        dest.writeString(this.videoSize);
        dest.writeString(this.picUrl);
        // writeParcelable records each object's class name and accepts null, so absent buttons
        // round-trip as null.
        dest.writeParcelable(this.coverButton, flags);
        dest.writeParcelable(this.playButton, flags);
        dest.writeParcelable(this.detailButton, flags);
        dest.writeParcelable(this.screenButton, flags);
        dest.writeParcelable(this.fullScreenButton, flags);
        dest.writeString(this.autoMute);
        dest.writeString(this.autoPlay);
        dest.writeString(this.hideTranslucentMask);
        // writeTypedList writes only each element's contents, not its class, so the reader must
        // supply VideoStatModel.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.statInfos);
        dest.writeParcelable(this.fullScreenVideo, flags);
        dest.writeString(this.title);
    }

    protected EmbedVideoModel(Parcel in) {
        super(in);
        this.videoType = in.readString();
        this.videoUrl = in.readString();
        this.videoLabel = in.readString();
        this.videoSize = in.readString();
        this.picUrl = in.readString();
        // Each nested object is read with its own class's loader, so the class name written by
        // writeParcelable can be resolved.
        this.coverButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.playButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.detailButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.screenButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.fullScreenButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.autoMute = in.readString();
        this.autoPlay = in.readString();
        this.hideTranslucentMask = in.readString();
        // Uses the same element CREATOR that matches what writeTypedList wrote.
        this.statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
        this.fullScreenVideo = in.readParcelable(FullScreenVideoModel.class.getClassLoader());
        this.title = in.readString();
    }

    /**
     * Android uses this to rebuild the model from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<EmbedVideoModel> CREATOR = new Parcelable.Creator<EmbedVideoModel>() {
        @Override
        public EmbedVideoModel createFromParcel(Parcel source) {
            return new EmbedVideoModel(source);
        }

        @Override
        public EmbedVideoModel[] newArray(int size) {
            return new EmbedVideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public ButtonStatisticsModel getCoverButton() {
        return coverButton;
    }

    public ButtonStatisticsModel getPlayButton() {
        return playButton;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setCoverButton(ButtonStatisticsModel coverButton) {
        this.coverButton = coverButton;
    }

    public void setPlayButton(ButtonStatisticsModel playButton) {
        this.playButton = playButton;
    }


    public String getVideoLabel() {
        return videoLabel;
    }

    public void setVideoLabel(String videoLabel) {
        this.videoLabel = videoLabel;
    }

    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }

    public void setStatInfos(ArrayList<VideoStatModel> statInfos) {
        this.statInfos = statInfos;
    }

    public ButtonStatisticsModel getDetailButton() {
        return detailButton;
    }

    public void setDetailButton(ButtonStatisticsModel detailButton) {
        this.detailButton = detailButton;
    }

    public ButtonStatisticsModel getScreenButton() {
        return screenButton;
    }

    public void setScreenButton(ButtonStatisticsModel screenButton) {
        this.screenButton = screenButton;
    }

    public ButtonStatisticsModel getFullScreenButton() {
        return fullScreenButton;
    }

    public void setFullScreenButton(ButtonStatisticsModel fullScreenButton) {
        this.fullScreenButton = fullScreenButton;
    }

    public void setAutoMute(String autoMute) {
        this.autoMute = autoMute;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getHideTranslucentMask() {
        return hideTranslucentMask;
    }

    public void setHideTranslucentMask(String hideTranslucentMask) {
        this.hideTranslucentMask = hideTranslucentMask;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<EmbedVideoModel>(){}.getType();
    }

    /**
     * Only the exact string "1" counts as true; null, "0" or any other value gives false.
     */
    public boolean isAutoMute() {
        return "1".equals(autoMute);
    }

    /**
     * True only for "1", so a forced value of "2" is seen only through isForceAutoPlay.
     */
    public boolean isAutoPlay() {
        return "1".equals(autoPlay);
    }

    public boolean isHideTranslucentMask() {
        return "1".equals(hideTranslucentMask);
    }

    /**
     * Tests the same autoPlay string for "2". For example, "2" gives isAutoPlay false and
     * isForceAutoPlay true, while "1" gives the reverse and "0" makes both false.
     */
    public boolean isForceAutoPlay() {
        return "2".equals(autoPlay);
    }

    public FullScreenVideoModel getFullScreenVideo() {
        return fullScreenVideo;
    }

    public void setFullScreenVideo(FullScreenVideoModel fullScreenVideo) {
        this.fullScreenVideo = fullScreenVideo;
    }

    /**
     * After fillWithJSONObject without a title key this is the empty default, but after Gson
     * parsing without one it stays null.
     */
    public String getTitle() {
        return title;
    }
}
