/*
 * Carries a single action string for an emoji-related message. Gson parses it, and it is passed as
 * a Parcelable whose only extra state after the parent's is that string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EmojiModel extends BasicProObject {

    /**
     * This field has no SerializedName, so Gson matches it to a JSON key spelled exactly like the
     * field.
     */
    private String action;

    public EmojiModel(){

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<EmojiModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.action);
    }

    protected EmojiModel(Parcel in) {
        super(in);
        this.action = in.readString();
    }

    public static final Parcelable.Creator<EmojiModel> CREATOR = new Parcelable.Creator<EmojiModel>() {
        @Override
        public EmojiModel createFromParcel(Parcel source) {
            return new EmojiModel(source);
        }

        @Override
        public EmojiModel[] newArray(int size) {
            return new EmojiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * An exact, case-sensitive match: null or "Sync" both give false.
     */
    public boolean isSync(){
        return "sync".equals(action);
    }

}
