/*
 * Carries sharing and comment settings received as JSON. Gson fills the twelve string fields,
 * declared at the end of the class, by their serialized keys. The model travels between Android
 * components as a Parcelable. writeToParcel writes the parent's data and then the twelve strings,
 * and the protected Parcel constructor, reached through CREATOR, reads them back in the same
 * order. equals compares most of these strings one by one, and clone copies the model through the
 * parent's clone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ShareInfoModel extends BasicProObject implements Cloneable{

    /**
     * 构造函数
     */
    public ShareInfoModel(){
        super();
    }

    /**
     * Public, unlike the protected clone of ShakeInfoModel, so any class can call it. A
     * CloneNotSupportedException is caught and printed, so the caller receives null rather than
     * the exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ShareInfoModel modelclone = null;
        try {
            modelclone = (ShareInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return modelclone;
    }
    
    /**
     * Returns false at the first field that differs. mIconUrl and mCommentReportUrl take no part.
     * Example: two models with the same share URL, titles, content, ad URL and comment fields but
     * different icon URLs compare as equal.
     */
    @Override
    public boolean equals(Object o) {        
        if(this==o){
            return true;
        }
        if(o==null){
            return false;
        }
        if(!(o instanceof ShareInfoModel)){
            return false;
        }
        ShareInfoModel model = (ShareInfoModel)o;
        // Every block follows the same rule: when this object's field is null the other's must
        // also be null; otherwise the other's value is compared with equals.
        if(mShareUrl == null){
            if(model.getShareUrl() != null){
                return false;
            }
        } else if (!model.getShareUrl().equals(mShareUrl)){
            return false;
        }
        if(mTitle == null){
            if(model.getTitle() != null){
                return false;
            }
        } else if (!model.getTitle().equals(mTitle)){
            return false;
        }
        if(mContent == null){
            if(model.getContent() != null){
                return false;
            }
        } else if (!model.getContent().equals(mContent)){
            return false;
        }
        if(mTimeLineTitle == null){
            if(model.getTimeLineTitle() != null){
                return false;
            }
        } else if (!model.getTimeLineTitle().equals(mTimeLineTitle)){
            return false;
        }
        if(mAdUrl == null){
            if(model.getAdUrl() != null){
                return false;
            }
        } else if (!model.getAdUrl().equals(mAdUrl)){
            return false;
        }
        if(mCommentListUrl == null){
            if(model.getCommentListUrl() != null){
                return false;
            }
        } else if (!model.getCommentListUrl().equals(mCommentListUrl)){
            return false;
        }
        if(mCommentReplyUrl == null){
            if(model.getCommentReplyUrl() != null){
                return false;
            }
        } else if (!model.getCommentReplyUrl().equals(mCommentReplyUrl)){
            return false;
        }
        if(mCommentReplyUrl == null){
            if(model.getCommentReplyUrl() != null){
                return false;
            }
        } else if (!model.getCommentReplyUrl().equals(mCommentReplyUrl)){
            return false;
        }
        if(mCommentDelUrl == null){
            if(model.getCommentDelUrl() != null){
                return false;
            }
        } else if (!model.getCommentDelUrl().equals(mCommentDelUrl)){
            return false;
        }
        if(mCommentTitle == null){
            if(model.getCommentTitle() != null){
                return false;
            }
        } else if (!model.getCommentTitle().equals(mCommentTitle)){
            return false;
        }
        if(mCommentDesc == null){
            if(model.getCommentDesc() != null){
                return false;
            }
        } else if (!model.getCommentDesc().equals(mCommentDesc)){
            return false;
        }
        return true;
    }

    /**
     * The anonymous TypeToken subclass keeps ShareInfoModel as a runtime type argument, which Gson
     * uses to choose the class to build.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ShareInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first. The twelve strings follow, including mIconUrl and
        // mCommentReportUrl, which equals skips, so the parcel carries every field even though
        // comparison ignores two of them.
        super.writeToParcel(dest, flags);
        // writeString accepts null, and readString returns null for it, so fields that the JSON
        // left unset stay unset after the round trip.
        dest.writeString(this.mShareUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mContent);
        dest.writeString(this.mTimeLineTitle);
        dest.writeString(this.mAdUrl);
        dest.writeString(this.mCommentListUrl);
        dest.writeString(this.mCommentReplyUrl);
        dest.writeString(this.mCommentDelUrl);
        dest.writeString(this.mCommentReportUrl);
        dest.writeString(this.mCommentTitle);
        dest.writeString(this.mCommentDesc);
    }

    /**
     * Parcel构造函数
     */
    protected ShareInfoModel(Parcel in) {
        // super(in) must consume the parent's data before any string here, matching the super call
        // at the start of writeToParcel.
        super(in);
        this.mShareUrl = in.readString();
        this.mTitle = in.readString();
        // mIconUrl is third on both sides. Moving it on one side only would shift every later
        // field into the wrong variable without any error.
        this.mIconUrl = in.readString();
        this.mContent = in.readString();
        this.mTimeLineTitle = in.readString();
        this.mAdUrl = in.readString();
        this.mCommentListUrl = in.readString();
        this.mCommentReplyUrl = in.readString();
        this.mCommentDelUrl = in.readString();
        this.mCommentReportUrl = in.readString();
        this.mCommentTitle = in.readString();
        this.mCommentDesc = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, and it is the
     * only route to the protected Parcel constructor from outside the package and subclasses.
     */
    public static Parcelable.Creator<ShareInfoModel> CREATOR = new Parcelable.Creator<ShareInfoModel>() {
        @Override
        public ShareInfoModel createFromParcel(Parcel source) {
            return new ShareInfoModel(source);
        }

        @Override
        public ShareInfoModel[] newArray(int size) {
            return new ShareInfoModel[size];
        }
    };

    public String getShareUrl() {
        return mShareUrl;
    }
    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }
    
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    
    public String getIconUrl() {
        return mIconUrl;
    }
    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }
    
    public String getContent() {
        return mContent;
    }
    public void setContent(String mContent) {
        this.mContent = mContent;
    }
    
    public String getTimeLineTitle() {
        return mTimeLineTitle;
    }
    public void setTimeLineTitle(String mTimeLineTitle) {
        this.mTimeLineTitle = mTimeLineTitle;
    }
    
    public String getCommentListUrl() {
        return mCommentListUrl;
    }
    public void setCommentListUrl(String mCommentListUrl) {
        this.mCommentListUrl = mCommentListUrl;
    }
    
    public String getCommentReplyUrl() {
        return mCommentReplyUrl;
    }
    public void setCommentReplyUrl(String mCommentReplyUrl) {
        this.mCommentReplyUrl = mCommentReplyUrl;
    }
    
    public String getCommentDelUrl() {
        return mCommentDelUrl;
    }
    public void setCommentDelUrl(String mCommentDelUrl) {
        this.mCommentDelUrl = mCommentDelUrl;
    }
    
    public String getCommentReportUrl() {
        return mCommentReportUrl;
    }
    public void setCommentReportUrl(String mCommentReportUrl) {
        this.mCommentReportUrl = mCommentReportUrl;
    }
    
    public String getCommentTitle() {
        return mCommentTitle;
    }
    public void setCommentTitle(String mCommentTitle) {
        this.mCommentTitle = mCommentTitle;
    }
    
    public String getCommentDesc() {
        return mCommentDesc;
    }
    public void setCommentDesc(String mCommentDesc) {
        this.mCommentDesc = mCommentDesc;
    }

    public String getAdUrl() {
        return mAdUrl;
    }
    public void setAdUrl(String con) {
        this.mAdUrl = con;
    }

    /**
     * The fields are declared below the accessors. Gson binds each one by the key in its
     * SerializedName annotation, not by its Java name, so renaming a field does not change the
     * JSON key it reads.
     */
    @SerializedName("shareurl")
    private String mShareUrl;
    @SerializedName("title_for_share")
    private String mTitle;
    @SerializedName("icon_for_share")
    private String mIconUrl;
    @SerializedName("msg_for_share")
    private String mContent;
    @SerializedName("title_for_share_timeline")
    private String mTimeLineTitle;
    @SerializedName("ad_url")
    private String mAdUrl;
    /**
     * The comment list, reply, delete and report URLs and the comment texts are kept as plain
     * strings, and nothing in this class checks their form.
     */
    @SerializedName("comment_list_url")
    private String mCommentListUrl;
    @SerializedName("comment_reply_url")
    private String mCommentReplyUrl;
    @SerializedName("comment_del_url")
    private String mCommentDelUrl;    
    @SerializedName("comment_report_url")
    private String mCommentReportUrl;
    @SerializedName("comment_title")
    private String mCommentTitle;
    @SerializedName("comment_description")
    private String mCommentDesc;
}
