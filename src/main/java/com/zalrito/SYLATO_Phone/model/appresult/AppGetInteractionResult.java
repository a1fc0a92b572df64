/*
 * Holds six interaction and ad lists that Gson fills from the keys named in the annotations, and
 * moves them across Android parcels. Each list is parceled as a presence byte followed by the list
 * when it is present. The Parcel constructor reads them back in the same fixed order: shake,
 * timed, share panel, function icon, slide, brand logo. equals compares only these six lists by
 * value.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PersonalIconAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppGetInteractionResult extends AppBasicProResult {
    private static final long serialVersionUID = -2610439813487963392L;
    @SerializedName("shake_list")
    private List<ShakeInfoModel> shake_list;
    @SerializedName("timed_ad_list")
    private List<TimeAdModel> timed_ad_list;
    @SerializedName("share_panel_ad_list")
    private List<ArticleShareAdInfoModel> mShareAdList;
    @SerializedName("function_icon_ad_list")
    private List<PersonalIconAdModel> mIconAdList;
    @SerializedName("slide_ad_list")
    private List<SlideAdModel> mSlideAdList;
    /**
     * Gson fills this from a JSON array under "brand_logo_ad", even though the field holds a list
     * of RecommendItemModel.
     */
    @SerializedName("brand_logo_ad")
    private List<RecommendItemModel> mLogoAdList;

    public AppGetInteractionResult() {

    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal without comparing any lists.
        if (this == o) return true;
        // The exact getClass check means an instance of a subclass never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        AppGetInteractionResult result = (AppGetInteractionResult) o;
        // True only when every pair of lists matches under Objects.equals. Two nulls count as
        // equal, and two lists must have equal elements in the same order. A null list against an
        // empty list gives false, and so does [a, b] against [b, a]. Fields inherited from the
        // parent are not compared.
        return !(!Objects.equals(shake_list, result.shake_list)
                || !Objects.equals(timed_ad_list, result.timed_ad_list)
                || !Objects.equals(mShareAdList, result.mShareAdList)
                || !Objects.equals(mIconAdList, result.mIconAdList)
                || !Objects.equals(mSlideAdList, result.mSlideAdList)
                || !Objects.equals(mLogoAdList, result.mLogoAdList));
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetInteractionResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // The byte tells the reader whether a list follows: 0 means null, 1 means a list is next.
        // This keeps null and empty apart. For example, a null shake_list and an empty
        // timed_ad_list write 0, then 1, then a list of size 0.
        if (this.shake_list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes the size and then passes each element to writeValue, which throws
            // for element types it cannot write.
            dest.writeList(this.shake_list);
        }
        if (this.timed_ad_list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.timed_ad_list);
        }
        if (this.mShareAdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mShareAdList);
        }
        if (this.mIconAdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mIconAdList);
        }
        if (this.mSlideAdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mSlideAdList);
        }
        if (this.mLogoAdList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mLogoAdList);
        }
    }

    public AppGetInteractionResult(Parcel in) {
        super(in);
        // Each readByte consumes the presence byte for the next list in write order. Adding,
        // removing or reordering a list on either side alone shifts every later read.
        if (in.readByte() == 0) {
            shake_list = null;
        } else {
            shake_list = new ArrayList<ShakeInfoModel>();
            // readList appends into the new list and uses the given class loader to resolve the
            // element classes.
            in.readList(this.shake_list, ShakeInfoModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            timed_ad_list = null;
        } else {
            timed_ad_list = new ArrayList<TimeAdModel>();
            in.readList(this.timed_ad_list, TimeAdModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            mShareAdList = null;
        } else {
            mShareAdList = new ArrayList<ArticleShareAdInfoModel>();
            in.readList(this.mShareAdList, ArticleShareAdInfoModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            mIconAdList = null;
        } else {
            mIconAdList = new ArrayList<PersonalIconAdModel>();
            in.readList(this.mIconAdList, PersonalIconAdModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            mSlideAdList = null;
        } else {
            mSlideAdList = new ArrayList<SlideAdModel>();
            in.readList(this.mSlideAdList, SlideAdModel.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            mLogoAdList = null;
        } else {
            mLogoAdList = new ArrayList<RecommendItemModel>();
            in.readList(this.mLogoAdList, RecommendItemModel.class.getClassLoader());
        }

    }



    /**
     * Android looks up this static field by the name CREATOR to rebuild instances with the Parcel
     * constructor.
     */
    public static Parcelable.Creator<AppGetInteractionResult> CREATOR = new Parcelable.Creator<AppGetInteractionResult>() {
        @Override
        public AppGetInteractionResult createFromParcel(Parcel source) {
            return new AppGetInteractionResult(source);
        }

        @Override
        public AppGetInteractionResult[] newArray(int size) {
            return new AppGetInteractionResult[size];
        }
    };

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * These getters return the stored lists themselves, so a caller's changes show up in this
     * object and in equals.
     */
    public List<PersonalIconAdModel> getIconAdList() {
        return mIconAdList;
    }
    public List<RecommendItemModel> getLogoAdList() {
        return mLogoAdList;
    }
    public List<ShakeInfoModel> getShake_list() {
        return shake_list;
    }
    public List<ArticleShareAdInfoModel> getShareAdList() {
        return mShareAdList;
    }
    public List<SlideAdModel> getSlideAdList() {
        return mSlideAdList;
    }
    public List<TimeAdModel> getTimed_ad_list() {
        return timed_ad_list;
    }

    public void setIconAdList(List<PersonalIconAdModel> mIconAdList) {
        this.mIconAdList = mIconAdList;
    }
    public void setLogoAdList(List<RecommendItemModel> mLogoAdList) {
        this.mLogoAdList = mLogoAdList;
    }
    public void setShake_list(List<ShakeInfoModel> shake_list) {
        this.shake_list = shake_list;
    }
    public void setShareAdList(List<ArticleShareAdInfoModel> mShareAdList) {
        this.mShareAdList = mShareAdList;
    }
    public void setSlideAdList(List<SlideAdModel> mSlideAdList) {
        this.mSlideAdList = mSlideAdList;
    }
    public void setTimed_ad_list(List<TimeAdModel> timed_ad_list){
        this.timed_ad_list = timed_ad_list;
    }

}
