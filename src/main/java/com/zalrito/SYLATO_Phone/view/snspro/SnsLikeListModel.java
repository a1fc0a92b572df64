/*
 * Holds a feed item's like state as parsed from JSON: the like count as a string, the list of
 * users who liked it, and a "1"/"0" liked flag. addAvatar and removeAvatar change the list, count
 * and flag together for the signed-in user, and getLikeCount turns the stored string into a
 * number. The model is also Parcelable, and its constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.config.AppSettings;

public class SnsLikeListModel extends BasicProObject {

    private static final long serialVersionUID = -6817471640567112153L;

    /**
     * Kept as the raw string from the server; code that needs a number goes through getLikeCount.
     */
    @SerializedName("like_num")
    private String likeNum;
    @SerializedName("like_list")
    private ArrayList<AppLikeListAvatar> like_user_list = new ArrayList<>();
    @SerializedName("is_liked")
    private String isLiked;

    public static final Parcelable.Creator<SnsLikeListModel> CREATOR = new Parcelable.Creator<SnsLikeListModel>() {
        @Override
        public SnsLikeListModel createFromParcel(Parcel source) {
            return new SnsLikeListModel(source);
        }

        @Override
        public SnsLikeListModel[] newArray(int size) {
            return new SnsLikeListModel[size];
        }
    };

    protected SnsLikeListModel(Parcel in) {
        this.likeNum = in.readString();
        // The flag byte separates a null list (0) from a present one (1), so an empty list comes
        // back empty rather than null after a parcel round trip.
        if (in.readByte() == 1) {
            this.like_user_list = new ArrayList<>();
            in.readList(this.like_user_list, AppLikeListAvatar.class.getClassLoader());
        } else {
            this.like_user_list = null;
        }
        this.isLiked = in.readString();
    }

    /**
     * Builds an avatar from the stored user info, appends it and returns it; if the list is null
     * or no user info is stored, the returned avatar is blank and nothing changes. removeAvatar
     * runs first so the user is not listed twice: with likeNum "3" and the user absent the count
     * becomes "4", while if the user is already listed the removal drops it to "2" and the add
     * brings it back to "3".
     */
    public AppLikeListAvatar addAvatar(@NonNull final Context context) {
        AppLikeListAvatar appLikeListAvatar = new AppLikeListAvatar();
        if (like_user_list == null) {
            return appLikeListAvatar;
        }
        if (SnsUserHelper.getSylatoInfo(context) != null) {
            appLikeListAvatar.setUid(SnsUserHelper.getSylatoInfo(context).getUid());
            appLikeListAvatar.setName(SnsUserHelper.getSylatoInfo(context).getUsername());
            appLikeListAvatar.setIcon(SnsUserHelper.getSylatoInfo(context).getIcon());
            removeAvatar(context);
            getLike_user_list().add(appLikeListAvatar);
            setLikeNum(String.valueOf(getLikeCount() + 1));
            setIsLiked("1");
        }
        return appLikeListAvatar;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsLikeListModel>() {
        }.getType();
    }

    public String getIsLiked() {
        return isLiked;
    }

    /**
     * Null, empty or non-numeric likeNum gives 0; for example "12" gives 12 and "abc" gives 0.
     */
    public int getLikeCount() {
        int count = 0;// 点赞数
        if (!TextUtils.isEmpty(getLikeNum())) {
            try {
                count = Integer.valueOf(getLikeNum());
            } catch (NumberFormatException ignored) {
            }
        }
        return count;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public ArrayList<AppLikeListAvatar> getLike_user_list() {
        return like_user_list;
    }

    /**
     * Removes each entry whose uid equals the login uid from AppSettings, lowering the count by
     * one per match, never below 0, and sets the flag to "0"; with no match nothing changes. Each
     * entry needs a non-null uid, because equals is called on it.
     */
    public void removeAvatar(@NonNull Context context) {
        if (like_user_list == null) {
            return;
        }
        String loginUid = AppSettings.getInstance(context).getLoginUid();
        for (int i = 0; i < like_user_list.size(); i++) {
            if (like_user_list.get(i).getUid().equals(loginUid)) {
                // The post-decrement keeps i on the same slot, so the element that shifts into it
                // is checked on the next pass.
                like_user_list.remove(i--);
                int likeCount = getLikeCount() - 1;
                if (likeCount < 0) {
                    likeCount = 0;
                }
                setLikeNum(String.valueOf(likeCount));
                setIsLiked("0");
            }
        }
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLike_user_list(ArrayList<AppLikeListAvatar> like_user_list) {
        this.like_user_list = like_user_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, or fields are read into
        // the wrong places.
        dest.writeString(this.likeNum);
        if (this.like_user_list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.like_user_list);
        }
        dest.writeString(this.isLiked);
    }
}
