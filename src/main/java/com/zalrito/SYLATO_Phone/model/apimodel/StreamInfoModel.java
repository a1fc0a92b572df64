/*
 * Holds a list of VideoModel streams and the id of the default one, filled by Gson from the
 * streams and default keys. The lookup methods scan the list in order for the first non-null entry
 * whose id equals the given or default id, and return either the entry or its index. writeToParcel
 * and the Parcel constructor carry the list and the id in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 *
 * 通用视频流模型 包含视频播放连接，清晰度等信息
 */
public class StreamInfoModel extends BasicProObject {
    @SerializedName("default")
    private String defaultVideoId;
    @SerializedName("streams")
    private ArrayList<VideoModel> streams;

    public StreamInfoModel() {
    }

    /**
     * An empty default id and an id with no match both fall back to the first stream. For example,
     * default "hd" over [sd, hd] gives hd, while default "4k" gives sd. Null is returned only when
     * streams is null or empty.
     */
    public VideoModel getDefaultVideo() {
        if(TextUtils.isEmpty(defaultVideoId)){
            if(streams != null && streams.size() > 0){
                return streams.get(0);
            }
        }else if(!TextUtils.isEmpty(defaultVideoId)){
            if(streams != null && streams.size() != 0){
                for(int i = 0; i < streams.size(); i++){
                    VideoModel videoModel = streams.get(i);
                    if(videoModel != null && defaultVideoId.equals(videoModel.getId())){
                        return videoModel;
                    }
                }
                return streams.get(0);
            }
        }
        return null;
    }

    /**
     * Unlike getDefaultVideo there is no fallback: an empty id or no match gives -1, even when
     * getDefaultVideo would return element 0.
     */
    public int getDefaultVideoPostion() {
        if(streams != null && !TextUtils.isEmpty(defaultVideoId)){
            for(int i = 0; i < streams.size(); i++){
                VideoModel videoModel = streams.get(i);
                if(videoModel != null && defaultVideoId.equals(videoModel.getId())){
                    return i;
                }
            }
        }
        return -1;
    }



    public ArrayList<VideoModel> getStreams(){
        return streams;
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<StreamInfoModel>() {
        }.getType();
    }

    public static final Creator<StreamInfoModel> CREATOR = new Creator<StreamInfoModel>() {
        @Override
        public StreamInfoModel createFromParcel(Parcel source) {
            return new StreamInfoModel(source);
        }

        @Override
        public StreamInfoModel[] newArray(int size) {
            return new StreamInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a missing list survives the round trip; the list must come before the id to
        // match the read order.
        dest.writeTypedList(streams);
        dest.writeString(this.defaultVideoId);
    }

    protected StreamInfoModel(Parcel in) {
        super(in);
        this.streams = in.createTypedArrayList(VideoModel.CREATOR);
        this.defaultVideoId = in.readString();
    }

    /**
     * Returns null for an empty id, a null list or no match, and skips null entries.
     */
    public VideoModel getVideoById(String videoId) {
        if(!TextUtils.isEmpty(videoId) && streams != null){
            for(int i = 0; i < streams.size() ; i++ ){
                VideoModel videoModel = streams.get(i);
                if( videoModel != null && videoId.equals(videoModel.getId() )){
                    return videoModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first match, or -1 for an empty id, a null list or no match.
     */
    public int getVideoPositionById(String videoId) {
        if(!TextUtils.isEmpty(videoId) && streams != null){
            for(int i = 0; i < streams.size() ; i++ ){
                VideoModel videoModel = streams.get(i);
                if( videoModel != null && videoId.equals(videoModel.getId() )){
                    return i;
                }
            }
        }
        return -1;
    }
}
