/*
 * Extends a recommendation item with a list of app ids and a start time, and adds shallow cloning,
 * two kinds of equality and an expiry check. customEquals treats two ads as the same when their pk
 * values match. equals compares only the start time, so the two answers can differ for the same
 * pair. isExpired reads the inherited end time as seconds since the epoch. The Parcel form appends
 * the id list and start time after the parent's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleShareAdInfoModel extends RecommendItemModel implements Cloneable{

    @SerializedName(value = "app_ids")
    private ArrayList<String> mAppIds;

    @SerializedName(value = "start_time")
    private String mStartTime;

    public ArticleShareAdInfoModel(){

    }

    public ArrayList<String> getAppIds() {
        return mAppIds;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setAppIds(ArrayList<String> appIds) {
        mAppIds = appIds;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    /**
     * If super.clone throws CloneNotSupportedException, the trace is printed and null is returned,
     * so callers must check the result for null.
     */
    @Override
    protected Object clone() {
        ArticleShareAdInfoModel model = null;
        try {
            model = (ArticleShareAdInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public boolean customEquals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj instanceof ArticleShareAdInfoModel){
            // TextUtils.equals is null-safe, so two ads that both have a null pk count as equal
            // here.
            return TextUtils.equals(((ArticleShareAdInfoModel) obj).getPk(), getPk());
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null || !(obj instanceof ArticleShareAdInfoModel)){
            return false;
        }
        ArticleShareAdInfoModel model = (ArticleShareAdInfoModel)obj;
        // Two null start times count as equal. pk, the app ids and the inherited fields play no
        // part in this comparison.
        if(mStartTime == null){
            return (model.getStartTime() == null);
        }
        return mStartTime.equals(model.getStartTime());
    }

    /**
     * A missing or empty end time counts as expired. Otherwise the text is read as seconds and
     * multiplied by 1000; for example, "1700000000" becomes 1700000000000 ms. Text that is not a
     * number leaves time at 0, which also reports expired.
     */
    public boolean isExpired(){
        String endDate = getEnd_time();
        if(TextUtils.isEmpty(endDate)){
            return true;
        }
        long time = 0L;
        try{
            time = 1000L*Long.valueOf(endDate);//秒转毫秒
        }catch (NumberFormatException e){
        }
        long curTime = System.currentTimeMillis();
        // The comparison is strict, so at the exact end millisecond the ad still counts as live.
        return curTime > time;
    }

    /*
     * ***********************implement Parcelable************************
     */
    public static final Parcelable.Creator<ArticleShareAdInfoModel> CREATOR = new Parcelable.Creator<ArticleShareAdInfoModel>() {
        @Override
        public ArticleShareAdInfoModel createFromParcel(Parcel source) {
            return new ArticleShareAdInfoModel(source);
        }

        @Override
        public ArticleShareAdInfoModel[] newArray(int size) {
            return new ArticleShareAdInfoModel[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList records a null list with a marker, and createStringArrayList turns that
        // back into null. This order must match the constructor below.
        dest.writeStringList(mAppIds);
        dest.writeString(mStartTime);
    }

    protected ArticleShareAdInfoModel(Parcel in) {
        super(in);
        mAppIds = in.createStringArrayList();
        mStartTime = in.readString();
    }
}
