/*
 * Holds one tip entry with a type, its text, a start value and an optional discussion_at object,
 * filled by Gson or rebuilt from a Parcel. writeToParcel and the Parcel constructor share one
 * field order, and a presence byte goes in front of discussion_at.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 帖子内容段落中的提示信息，如@用户
 */
public class GroupPostContentTipInfoModel extends BasicProObject{

    private String type;
    private String text;
    /**
     * Kept as a string as received; nothing in this class parses it into a number.
     */
    private String start;
    private GroupPostDiscussionAtModel discussion_at;
    
    public GroupPostContentTipInfoModel() {
		super();
	}

	public static final Parcelable.Creator<GroupPostContentTipInfoModel> CREATOR = new Parcelable.Creator<GroupPostContentTipInfoModel>() {
        public GroupPostContentTipInfoModel createFromParcel(Parcel in) {
            return new GroupPostContentTipInfoModel(in);
        }

        public GroupPostContentTipInfoModel[] newArray(int size) {
            return new GroupPostContentTipInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostContentTipInfoModel>() {
        }.getType();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setDiscussion_at(GroupPostDiscussionAtModel discussion_at) {
        this.discussion_at = discussion_at;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getStart() {
        return start;
    }

    public GroupPostDiscussionAtModel getDiscussion_at() {
        return discussion_at;
    }

    /**
     * Reads in writeToParcel's order. discussion_at is read only when the presence byte is 1 and
     * stays null otherwise.
     */
    protected GroupPostContentTipInfoModel(Parcel in) {
        this.type = in.readString();
        this.text = in.readString();
        this.start = in.readString();
        if (in.readByte() == 1) {
            this.discussion_at = (GroupPostDiscussionAtModel) in.readValue(GroupPostDiscussionAtModel.class.getClassLoader());
        } else {
            this.discussion_at = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.text);
        dest.writeString(this.start);
        // The flag byte must be written in both branches, because the reader always consumes one
        // byte before deciding whether to call readValue.
        if (this.discussion_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.discussion_at);
        }
    }

}
