/*
 * Holds one video's playback data (ids, URLs, title, tags, stat entries, display ratio, mode and
 * auto-play flag) in final fields, built through the nested Builder and passed between Android
 * components as a Parcelable. The Builder collects values through chained setters and hands them
 * to the private constructor in build(). The Parcel constructor reads fields back in exactly the
 * order and types that writeToParcel writes them, so the two must change together. Lists are
 * stored by reference rather than copied, so a caller who mutates a list after build() also
 * changes the built model.
 */
package com.zalrito.SYLATO_Phone.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoModel implements Parcelable {

    public static class Builder {

        private String tagsFirstText;

        private String videoId;
        /**
         * Kept unless setAspectRatio or a well-formed setVideoAspectRatio call replaces it.
         */
        private float aspectRatio = 1.7777778F;
        private int mode = 2;
        private String coverUrl;
        private String title;
        private String extraUrl;
        private ArrayList<VideoStatModel> statModels;
        private String playType;
        private String videoUrl;
        private String shareUrl;
        private List<String> urlListFirst;
        private List<String> urlListSecond;
        private boolean autoPlay = false;
        private List<String> tagsFirst;
        private List<String> tagsSecond;
        private List<String> extraInfo;

        public Builder() {
        }

        /**
         * Passes the Builder's current references, not copies, so a Builder reused after build()
         * shares its statModels list with the model already built, and later addStatModels calls
         * also grow that model's list.
         */
        public PlayVideoModel build() {
            return new PlayVideoModel(this.videoId, this.tagsFirstText, this.coverUrl, this.aspectRatio, this.mode, this.title,
                    this.extraUrl, this.statModels, this.playType, this.videoUrl, this.shareUrl,
                    this.urlListFirst, this.urlListSecond, this.tagsFirst, this.tagsSecond, this.extraInfo,
                    this.autoPlay);
        }

        public Builder setTagsFirst(List<String> tagsFirst) {
            this.tagsFirst = tagsFirst;
            return this;
        }

        public Builder setTagsSecond(List<String> tagsSecond) {
            this.tagsSecond = tagsSecond;
            return this;
        }

        public Builder setExtraInfo(List<String> extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setUrlListSecond(List<String> urlListSecond) {
            this.urlListSecond = urlListSecond;
            return this;
        }

        public Builder setUrlListFirst(List<String> urlListFirst) {
            this.urlListFirst = urlListFirst;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setPlayType(String playType) {
            this.playType = playType;
            return this;
        }

        public Builder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }


        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }


        public Builder setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
            return this;
        }


        public Builder setTagsFirstText(String tagsFirstText) {
            this.tagsFirstText = tagsFirstText;
            return this;
        }

        /**
         * Appends rather than replaces; for example, adding a list of 2 entries and then one of 3
         * leaves 5 entries in the order added. A null argument is ignored.
         */
        public Builder addStatModels(ArrayList<VideoStatModel> statModels) {
            if (statModels == null) {
                return this;
            }
            // The list is created lazily, so if this method is never called, or only with null,
            // the built model's statModels stays null rather than empty.
            if (this.statModels == null) {
                this.statModels = new ArrayList<>();
            }
            this.statModels.addAll(statModels);
            return this;
        }

        /**
         * Parses a "width,height" string, for example "1280,720", into width divided by height,
         * here 1280/720 ≈ 1.78. Parts beyond the second comma-separated value are ignored.
         */
        public Builder setVideoAspectRatio(String serverVideoAspectRatio) {
            String[] videoAspectRatioArray = TextUtils.isEmpty(serverVideoAspectRatio)
                    ? null
                    : serverVideoAspectRatio.split(",");
            // Empty input or input without a comma leaves aspectRatio at whatever it held before,
            // either the default or an earlier setter's value.
            if (videoAspectRatioArray == null || videoAspectRatioArray.length < 2) {//处理数据错误情况
                new StringBuilder().append("PlayVideoModel.Builder setVideoAspectRatio server data is error : ")
                        .append(serverVideoAspectRatio);
            } else {
                // Integer.valueOf does not trim, so "1280, 720" throws NumberFormatException on "
                // 720" and the previous ratio is kept.
                try {
                    int contentWidth = Integer.valueOf(videoAspectRatioArray[0]);
                    int contentHeight = Integer.valueOf(videoAspectRatioArray[1]);
                    // Checking both sides before dividing keeps a zero height from producing an
                    // infinite ratio and a negative side from producing a negative one.
                    if (contentHeight <= 0 || contentWidth <= 0) {
                        new StringBuilder().append("PlayVideoModel.Builder setVideoAspectRatio server data is error: ")
                                .append(serverVideoAspectRatio);
                    } else {
                        // The cast makes this float division; integer division would turn 1280/720
                        // into 1.
                        this.aspectRatio = (float) contentWidth / contentHeight;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

    }

    public final String videoId;
    public final String tagsFirstText;
    public final String coverUrl;
    public final float aspectRatio;
    public final int mode;
    public final String title;
    public final String extraUrl;
    /**
     * Null when the Builder never received a non-null stat list.
     */
    public final ArrayList<VideoStatModel> statModels;
    public final String playType;
    public final String videoUrl;
    public final String shareUrl;

    public final List<String> urlListFirst;
    public final List<String> urlListSecond;
    public final List<String> tagsFirst;
    public final List<String> tagsSecond;
    public final List<String> extraInfo;
    public final boolean autoPlay;

    private PlayVideoModel(String videoId, String tagsFirstText, String coverUrl, float aspectRatio, int mode,
                           String title, String extraUrl, ArrayList<VideoStatModel> statModels, String playType,
                           String videoUrl, String shareUrl, List<String> urlListFirst, List<String> urlListSecond,
                           List<String> tagsFirst, List<String> tagsSecond, List<String> extraInfo, boolean autoPlay) {
        this.videoId = videoId;
        this.tagsFirstText = tagsFirstText;
        this.coverUrl = coverUrl;
        this.aspectRatio = aspectRatio;
        this.mode = mode;
        this.title = title;
        this.extraUrl = extraUrl;
        this.statModels = statModels;
        this.playType = playType;
        this.videoUrl = videoUrl;
        this.shareUrl = shareUrl;

        this.urlListFirst = urlListFirst;
        this.urlListSecond = urlListSecond;
        this.tagsFirst = tagsFirst;
        this.tagsSecond = tagsSecond;
        this.extraInfo = extraInfo;
        this.autoPlay = autoPlay;
    }


    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout; reading a different type or order in the Parcel
        // constructor would misread every field after the mismatch.
        dest.writeString(this.videoId);
        dest.writeString(this.tagsFirstText);
        dest.writeString(this.coverUrl);
        dest.writeFloat(this.aspectRatio);
        dest.writeInt(this.mode);
        dest.writeString(this.title);
        dest.writeString(this.extraUrl);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty lists stay distinct across the round trip; the string lists below behave
        // the same way.
        dest.writeTypedList(this.statModels);
        dest.writeString(this.playType);
        dest.writeString(this.videoUrl);
        dest.writeString(this.shareUrl);
        dest.writeStringList(this.urlListFirst);
        dest.writeStringList(this.urlListSecond);
        dest.writeStringList(this.tagsFirst);
        dest.writeStringList(this.tagsSecond);
        dest.writeStringList(this.extraInfo);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
    }

    protected PlayVideoModel(Parcel in) {
        this.videoId = in.readString();
        this.tagsFirstText = in.readString();
        this.coverUrl = in.readString();
        this.aspectRatio = in.readFloat();
        this.mode = in.readInt();
        this.title = in.readString();
        this.extraUrl = in.readString();
        // VideoStatModel.CREATOR rebuilds each element, so the receiving side gets new list and
        // element objects, not the sender's instances.
        this.statModels = in.createTypedArrayList(VideoStatModel.CREATOR);
        this.playType = in.readString();
        this.videoUrl = in.readString();
        this.shareUrl = in.readString();
        this.urlListFirst = in.createStringArrayList();
        this.urlListSecond = in.createStringArrayList();
        this.tagsFirst = in.createStringArrayList();
        this.tagsSecond = in.createStringArrayList();
        this.extraInfo = in.createStringArrayList();
        this.autoPlay = in.readByte() != 0;
    }

    /**
     * Android finds this static field by its name when it rebuilds the model from a parcel, for
     * example from an Intent extra.
     */
    public static final Creator<PlayVideoModel> CREATOR = new Creator<PlayVideoModel>() {
        @Override
        public PlayVideoModel createFromParcel(Parcel source) {
            return new PlayVideoModel(source);
        }

        @Override
        public PlayVideoModel[] newArray(int size) {
            return new PlayVideoModel[size];
        }
    };
}
