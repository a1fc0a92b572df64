/*
 * Holds one shake entry that Gson fills from JSON by each field's serialized key, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor carry the
 * parent's data, then seven strings, then an optional web model, in one fixed order that both
 * sides must keep. Two comparisons exist side by side. customEquals treats entries with the same
 * pk as equal. equals compares pk, text, start time, both stat URLs, type and the web model, and
 * leaves out mEndTime.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import app.util.equality.EqualityCheckable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;

public class ShakeInfoModel extends BasicProObject implements Cloneable, EqualityCheckable {

    @SerializedName("pk")
    private String mPk;
    @SerializedName("text")
    private String mText;
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    @SerializedName("stat_shake_url")
    private String mStatShakeUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("type")
    private String mType;

    /**
     * 序列化,不设置对应关系
     */
    private static final long serialVersionUID = -2459091449320719863L;
    /**
     * The only field that can be absent from the parcel: it is written behind a presence byte, as
     * shown in writeToParcel.
     */
    @SerializedName("web")
    private WebUrlModel mWeb;

    @Override
    protected Object clone()throws CloneNotSupportedException{
        ShakeInfoModel shakeInfoModel = null;
        try {
            // If the parent inherits Object's clone, this is a field-by-field copy, so the
            // original and the copy share the same mWeb instance. A CloneNotSupportedException is
            // caught and printed here, so the caller gets null instead of the exception despite
            // the throws clause.
            shakeInfoModel = (ShakeInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return shakeInfoModel;
    }

    /**
     * Matches entries by pk alone. TextUtils.equals handles null, so two entries whose pk are both
     * null also count as equal. Example: two entries with pk "7" but different text are equal here
     * but not under equals.
     */
    @Override
    public boolean customEquals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShakeInfoModel)) {
            return false;
        }

        ShakeInfoModel that = (ShakeInfoModel) obj;
        return TextUtils.equals(that.getPk(), this.getPk());
    }

    /**
     * Returns false at the first field that differs. mEndTime is never compared, so two entries
     * that differ only in end time are equal.
     */
    @Override
    public boolean equals(Object o) {        
        if (this == o) {
            return true;
        }
        if (o == null)
            return false;
        if(!(o instanceof ShakeInfoModel)){
            return false;
        }
        ShakeInfoModel model = (ShakeInfoModel) o;
        // Each block follows one pattern: if this object's field is null, the other's must be null
        // too; otherwise the other's value is compared with equals.
        if (mPk == null) {
            if (model.getPk() != null) {
                return false;
            }
        } else if (!model.getPk().equals(mPk)) {
            return false;
        }
        if (mText == null) {
        	if (model.getText() != null) {
        		return false;
        	}
        } else if (!model.getText().equals(mText)) {
        	return false;
        }
        if (mStartTime == null) {
            if(model.getStart_time()!=null){
                return false;
            }
        }else if(!model.getStart_time().equals(mStartTime)){
            return false;
        }
        if(mStatShakeUrl==null){
            if(model.getStat_shake_url()!=null){
                return false;
            }
        }else if(!model.getStat_shake_url().equals(mStatShakeUrl)){
            return false;
        }
        if(mStatReadUrl==null){
            if(model.getStat_read_url()!=null){
                return false;
            }
        }else if(!model.getStat_read_url().equals(mStatReadUrl)){
            return false;
        }
        if(mType==null){
            if(model.getType()!=null){
                return false;
            }
        }else if(!model.getType().equals(mType)){
            return false;
        }
        // The web model is compared through WebUrlModel's own equals.
        if(mWeb==null){
            if(model.getWeb()!=null){
                return false;
            }
        }else if(!model.getWeb().equals(mWeb)){
            return false;
        }
        return true;
    }

    /**
     * Uses the String fields compared by equals. mWeb is left out, so its own equals and
     * hashCode need not agree.
     */
    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null element as 0, so unset fields add nothing and never throw
        // here.
        return Arrays.hashCode(new Object[]{mPk, mText, mStartTime, mStatShakeUrl, mStatReadUrl, mType});
    }

    /**
     * 构造函数
     */
    public ShakeInfoModel() {
    }

    @Override
    public Type getGsonType() {
         // The anonymous TypeToken subclass keeps ShakeInfoModel as its type argument at runtime,
         // which lets Gson know the target type to parse into.
         return new TypeToken<ShakeInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first, and the Parcel constructor calls super(in) first to match,
        // because a Parcel is read back strictly in write order. A field added here must be read
        // at the same position there.
        super.writeToParcel(dest, flags);
        // writeString accepts null, and readString returns null for it, so unset strings survive
        // the round trip.
        dest.writeString(this.mPk);
        dest.writeString(this.mText);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mStatShakeUrl);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mType);
        // A flag byte comes before mWeb: 1 means a value follows, 0 means it was null.
        if(mWeb!=null) {
            dest.writeByte((byte) 1);
            dest.writeValue(mWeb);
        }else {
            dest.writeByte((byte) 0);
        }

    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static Parcelable.Creator<ShakeInfoModel> CREATOR = new Parcelable.Creator<ShakeInfoModel>() {
        @Override
        public ShakeInfoModel createFromParcel(Parcel source) {
            return new ShakeInfoModel(source);
        }

        @Override
        public ShakeInfoModel[] newArray(int size) {
            return new ShakeInfoModel[size];
        }
    };

    public ShakeInfoModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mText = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mStatShakeUrl = in.readString();
        this.mStatReadUrl = in.readString();
        this.mType = in.readString();
        // Flag 1 means a WebUrlModel follows, and readValue rebuilds it with WebUrlModel's class
        // loader. Any other byte leaves mWeb null.
        if(in.readByte()==(byte) 1) {
            this.mWeb = (WebUrlModel) in.readValue(WebUrlModel.class.getClassLoader());
        }else {
            mWeb = null;
        }
    }

    /**
     * Exposes the static serialVersionUID. Gson skips static fields by default, so this value is
     * never read from or written to JSON.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String mPk) {
        this.mPk = mPk;
    }

    public String getStart_time() {
        return mStartTime;
    }

    public void setStart_time(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEnd_time() {
        return mEndTime;
    }

    public void setEnd_time(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getStat_shake_url() {
        return mStatShakeUrl;
    }

    public void setStat_shake_url(String mStatShakeUrl) {
        this.mStatShakeUrl = mStatShakeUrl;
    }

    public String getStat_read_url() {
        return mStatReadUrl;
    }

    public void setStat_read_url(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }


    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public WebUrlModel getWeb() {
        return mWeb;
    }

    public void setWeb(WebUrlModel mWeb) {
        this.mWeb = mWeb;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
