/*
 * Describes a vote: its key, title, description, the selected option id, the list of options, the
 * URL for submitting a vote, and a total. Everything except the option list is a string. Gson
 * fills it from JSON, mapping selection_id and action_vote_url through @SerializedName and the
 * rest by field name. The Parcelable code writes and reads the fields in one shared order, passing
 * the option list as typed VoteOptionModel entries.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class VoteModel extends BasicProObject {

    private String pk;
    private String title;
    private String description;
    @SerializedName("selection_id")
    private String selectionId;
    /**
     * Gson builds this list from a JSON array of option objects; after a Parcel round trip it is
     * the ArrayList produced by createTypedArrayList.
     */
    private List<VoteOptionModel> options;
    @SerializedName("action_vote_url")
    private String actionVoteUrl;
    /**
     * This value is kept as a string; nothing here converts it to a number.
     */
    private String total;
    public VoteModel() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.selectionId);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a missing option list survives the round trip as null.
        dest.writeTypedList(this.options);
        dest.writeString(this.actionVoteUrl);
        dest.writeString(this.total);
    }

    protected VoteModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.selectionId = in.readString();
        // This read must sit between selectionId and actionVoteUrl to mirror the write order in
        // writeToParcel.
        this.options = in.createTypedArrayList(VoteOptionModel.CREATOR);
        this.actionVoteUrl = in.readString();
        this.total = in.readString();
    }

    public static final Parcelable.Creator<VoteModel> CREATOR = new Parcelable.Creator<VoteModel>() {
        @Override
        public VoteModel createFromParcel(Parcel source) {
            return new VoteModel(source);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return new VoteModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActionVoteUrl() {
        return actionVoteUrl;
    }

    public void setActionVoteUrl(String actionVoteUrl) {
        this.actionVoteUrl = actionVoteUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<VoteOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<VoteOptionModel> options) {
        this.options = options;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<VoteModel>(){}.getType();
    }
}
