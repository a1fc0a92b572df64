/*
 * Holds the data for one row of the topic list: an optional TopicModel, the view type, a section
 * title, a placeholder title, and message-bubble and promotion models. It is Parcelable through
 * CREATOR and the protected Parcel constructor, which reads fields in the order writeToParcel
 * writes them after the BasicProObject part. Equality and hashing use only the two titles, the
 * model and the view type.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;

import java.lang.reflect.Type;

public class TopicDataObject extends BasicProObject {
    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TopicDataObject> CREATOR = new Parcelable.Creator<TopicDataObject>() {
        public TopicDataObject createFromParcel(Parcel in) {
            return new TopicDataObject(in);
        }

        public TopicDataObject[] newArray(int size) {
            return new TopicDataObject[size];
        }
    };
    private static final long serialVersionUID = -7150377093857786171L;
    private String emptyTitle;
    private MessageBubbleInfoModel messageModel;
    private AppPromoteResult promoteResult;
    /**
     * -1 is the default; this field is not parceled, so a restored object has -1 again.
     */
    private int sectionFlag = -1;
    private String sectionTitle;
    private TopicModel topicModel;
    private int viewType;

    public TopicDataObject() {
    }

    /**
     * Compares emptyTitle, sectionTitle, topicModel (through its own equals) and viewType,
     * treating two nulls as equal. messageModel, promoteResult and sectionFlag are ignored, so
     * objects that differ only there are equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof TopicDataObject)) return false;
        TopicDataObject other = (TopicDataObject) o;
        if (this.emptyTitle == null) {
            if (other.emptyTitle != null) return false;
        } else if (!this.emptyTitle.equals(other.emptyTitle)) return false;
        if (this.sectionTitle == null) {
            if (other.sectionTitle != null) return false;
        } else if (!this.sectionTitle.equals(other.sectionTitle)) return false;
        if (this.topicModel == null) {
            if (other.topicModel != null) return false;
        } else if (!this.topicModel.equals(other.topicModel)) return false;
        if (this.viewType != other.viewType) return false;
        return true;
    }

    public final String getEmptyTitle() {
        return this.emptyTitle;
    }

    /**
     * The anonymous TypeToken subclass captures TopicDataObject as a reflective Type for Gson.
     */
    public Type getGsonType() {
        return new TypeToken<TopicDataObject>() {
        }.getType();
    }

    public final MessageBubbleInfoModel getMessageModel() {
        return this.messageModel;
    }

    public final AppPromoteResult getPromoteResult() {
        return this.promoteResult;
    }

    public final int getSectionFlag() {
        return this.sectionFlag;
    }

    public final String getSectionTitle() {
        return this.sectionTitle;
    }

    public final TopicModel getTopicModel() {
        return this.topicModel;
    }

    public final int getViewType() {
        return this.viewType;
    }

    /**
     * Combines the same four fields as equals with multiplier 31, counting null as 0, so equal
     * objects hash equally. Example: all fields null and viewType 2 gives (0+31)*31=961, then
     * 961*31=29791, then 29791*31+2=923523.
     */
    public int hashCode() {
        int hashCode;
        int i = 0;
        int result = ((this.emptyTitle == null ? 0 : this.emptyTitle.hashCode()) + 31) * 31;
        if (this.sectionTitle == null) {
            hashCode = 0;
        } else {
            hashCode = this.sectionTitle.hashCode();
        }
        hashCode = (result + hashCode) * 31;
        if (this.topicModel != null) {
            i = this.topicModel.hashCode();
        }
        return ((hashCode + i) * 31) + this.viewType;
    }

    public final void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }

    public final void setMessageModel(MessageBubbleInfoModel messageModel) {
        this.messageModel = messageModel;
    }

    public final void setPromoteResult(AppPromoteResult promoteResult) {
        this.promoteResult = promoteResult;
    }

    public final void setSectionFlag(int sectionFlag) {
        this.sectionFlag = sectionFlag;
    }

    public final void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public final void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The parent writes first, then these fields in a fixed order that the Parcel constructor must
     * read back identically, so any change must be made in both places. writeValue records each
     * value's type, so null models are restored as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.topicModel);
        dest.writeInt(this.viewType);
        dest.writeString(this.sectionTitle);
        dest.writeString(this.emptyTitle);
        dest.writeValue(this.messageModel);
        dest.writeValue(this.promoteResult);
    }

    /**
     * Reads back in writeToParcel's order; each readValue uses the model class's loader to resolve
     * the parcelled type.
     */
    protected TopicDataObject(Parcel in) {
        super(in);
        this.topicModel = (TopicModel) in.readValue(TopicModel.class.getClassLoader());
        this.viewType = in.readInt();
        this.sectionTitle = in.readString();
        this.emptyTitle = in.readString();
        this.messageModel = (MessageBubbleInfoModel) in.readValue(MessageBubbleInfoModel.class.getClassLoader());
        this.promoteResult = (AppPromoteResult) in.readValue(AppPromoteResult.class.getClassLoader());
    }
}
