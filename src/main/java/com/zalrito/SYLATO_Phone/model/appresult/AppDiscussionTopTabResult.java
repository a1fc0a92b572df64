/*
 * Holds the list of tabs for a discussion screen. The list can be filled by Gson or by hand
 * through fillWithJSONObject, which builds one ArticleTabInfoModel per entry of the JSON "list"
 * array. The list is also carried through a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDiscussionTopTabResult extends AppBasicProResult {
    public static Parcelable.Creator<AppDiscussionTopTabResult> CREATOR = new DiscussionTopTabResultCreator();
    private static final long serialVersionUID = -4348590194025489451L;
    /**
     * Starts as an empty list so fillWithJSONObject can append to it directly. After
     * setList(null), or after unparceling a null list, an append throws a NullPointerException.
     */
    private List<ArticleTabInfoModel> list = new ArrayList();

    static class DiscussionTopTabResultCreator implements Parcelable.Creator<AppDiscussionTopTabResult> {
        DiscussionTopTabResultCreator() {
        }

        public AppDiscussionTopTabResult createFromParcel(Parcel source) {
            return new AppDiscussionTopTabResult(source);
        }

        public AppDiscussionTopTabResult[] newArray(int size) {
            return new AppDiscussionTopTabResult[size];
        }
    }

    public AppDiscussionTopTabResult() {
    }

    public final List<ArticleTabInfoModel> getList() {
        return this.list;
    }

    public final void setList(List<ArticleTabInfoModel> list) {
        this.list = list;
    }

    /**
     * Appends to the current list without clearing it, so calling this twice with the same JSON
     * duplicates every tab. A null object, or a missing or non-array "list", leaves the list
     * unchanged.
     */
    public void fillWithJSONObject(JSONObject jObject) {
        if (jObject != null) {
            JSONArray jList = jObject.optJSONArray("list");
            if (jList != null) {
                for (int i = 0; i < jList.length(); i++) {
                    ArticleTabInfoModel info = new ArticleTabInfoModel();
                    // optJSONObject gives null for an element that is not an object, but a model
                    // is still created and added for it. The list therefore keeps one entry per
                    // array element, in order.
                    info.fillWithJSONObject(jList.optJSONObject(i));
                    this.list.add(info);
                }
            }
        }
    }

    public Type getGsonType() {
        return new TypeToken<AppDiscussionTopTabResult>() {
        }.getType();
    }

    /**
     * The superclass fields come first, then a presence byte: 1 followed by the list, or 0 for
     * null. The Parcel constructor reads back this same layout, so both sides must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.list != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.list);
            return;
        }
        dest.writeByte((byte) 0);
    }

    protected AppDiscussionTopTabResult(Parcel in) {
        super(in);
        // Any byte other than 1 sets the list to null rather than empty.
        if (in.readByte() == (byte) 1) {
            this.list = new ArrayList();
            in.readList(this.list, ArticleTabInfoModel.class.getClassLoader());
            return;
        }
        this.list = null;
    }
}
