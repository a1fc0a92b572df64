/*
 * Holds the server reply to writing or reviewing a post: the post, its flock data and a retry
 * flag. Gson fills it through the serialized names, and it is passed between Android components as
 * a Parcelable. The base class state is written first, then postInfo, flockItemModel and retry.
 * The Parcel constructor must read them in exactly that order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

import java.lang.reflect.Type;

/**
 * app写帖、审核帖接口
 */
public class AppWritePostResult extends AppBasicProResult{
    private static final long serialVersionUID = -1347197527184361379L;
    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures AppWritePostResult itself, so Gson gets the
        // concrete subclass and not the erased or base type.
        return new TypeToken<AppWritePostResult>(){}.getType();
    }

    @SerializedName("post_info")
    private GroupPostModel postInfo;

    @SerializedName("flock_info")
    private FlockItemModel flockItemModel;

    @SerializedName("retry")
    private String retry;

    public FlockItemModel getFlockItemModel() {
        return flockItemModel;
    }

    public void setFlockItemModel(FlockItemModel flockItemModel) {
        this.flockItemModel = flockItemModel;
    }

    public GroupPostModel getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(GroupPostModel postInfo) {
        this.postInfo = postInfo;
    }

    /**
     * 发表、审核帖子失败时,是否显示重试Btn
     */
    public boolean isShowRetry(){
        // Only the exact string "Y" turns the retry button on. "Y" gives true, while "y", "N" or a
        // missing field (null) give false. Calling equals on the literal keeps a null retry from
        // throwing.
        return "Y".equals(retry);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.postInfo, flags);
        dest.writeParcelable(this.flockItemModel, flags);
        dest.writeString(this.retry);
    }

    public AppWritePostResult() {
    }

    /**
     * Reads the base state first, so the parent's fields sit ahead of postInfo in the parcel. Each
     * nested model is located through its own class loader.
     */
    protected AppWritePostResult(Parcel in) {
        super(in);
        this.postInfo = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.flockItemModel = in.readParcelable(FlockItemModel.class.getClassLoader());
        this.retry = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppWritePostResult> CREATOR = new Parcelable.Creator<AppWritePostResult>() {
        public AppWritePostResult createFromParcel(Parcel source) {
            return new AppWritePostResult(source);
        }

        public AppWritePostResult[] newArray(int size) {
            return new AppWritePostResult[size];
        }
    };
}
