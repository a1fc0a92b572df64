/*
 * Holds per-article color settings: two template identifiers and two lists of color ints, one for
 * titles and one for author and time text. fillWithJSONObject converts the color strings from
 * title_colors and author_time_colors into ints with Color.parseColor. The Parcel pair writes and
 * reads the same fields in the same order, with a marker byte per list that keeps a null list
 * null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 文章各种颜色的设置
 */
public class ArticleContentColorModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    String tpl_group;
    String tpl_style;
    List<Integer> titleColorList;
    List<Integer> timeColorList;

    public ArticleContentColorModel() {
        super();

        // Lists start empty so that fillWithJSONObject can append to them and the getters return a
        // non-null list before any filling.
        titleColorList = new ArrayList<Integer>();
        timeColorList = new ArrayList<Integer>();

    }

    // 把JSONObject对象填充到Model中
    public void fillWithJSONObject(JSONObject dictionary) {
        if (null == dictionary) {
            return;
        }
        // Missing keys fall back to StoragePaths.UNSET_DIR rather than to null or an empty string.
        tpl_group = dictionary.optString("tpl_group", StoragePaths.UNSET_DIR);
        tpl_style = dictionary.optString("tpl_style",StoragePaths.UNSET_DIR);

        // Each entry is parsed in array order and appended, so colors accumulate across repeated
        // calls; for example, "#FF0000" becomes the int 0xFFFF0000.
        JSONArray titleColors = dictionary.optJSONArray("title_colors");
        if (null != titleColors) {
            for (int i = 0; i < titleColors.length(); i++) {
                String colorStr = titleColors.optString(i);
                // Color.parseColor throws IllegalArgumentException for any string it cannot parse,
                // which ends the fill with the title list partly built and the time colors not
                // read.
                titleColorList.add(Color.parseColor(colorStr));
            }
        }
        JSONArray timeColors = dictionary.optJSONArray("author_time_colors");
        if (null != timeColors) {
            for (int i = 0; i < timeColors.length(); i++) {
                String colorStr = timeColors.optString(i);
                timeColorList.add(Color.parseColor(colorStr));
            }
        }

    }

    @Override
    public Type getGsonType() {
        Type type = new TypeToken<ArticleContentColorModel>() {
        }.getType();
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tpl_group);
        dest.writeString(this.tpl_style);
        // Marker 1 means a list follows and 0 means the list was null; the constructor reads the
        // same markers in the same order.
        if (titleColorList != null) {
            dest.writeByte((byte) (1));
            dest.writeList(titleColorList);
        } else {
            dest.writeByte((byte) (0));
        }
        if (timeColorList != null) {
            dest.writeByte((byte) (1));
            dest.writeList(timeColorList);
        } else {
            dest.writeByte((byte) (0));
        }
    }

    public static Parcelable.Creator<ArticleContentColorModel> CREATOR = new Parcelable.Creator<ArticleContentColorModel>() {
        @Override
        public ArticleContentColorModel createFromParcel(Parcel source) {
            return new ArticleContentColorModel(source);
        }

        @Override
        public ArticleContentColorModel[] newArray(int size) {
            return new ArticleContentColorModel[size];
        }
    };

    protected ArticleContentColorModel(Parcel in) {
        this.tpl_group = in.readString();
        this.tpl_style = in.readString();
        if ((in.readByte()) == (1)) {
            titleColorList = new ArrayList<Integer>();
            // Entries come back as boxed Integer values, so the Integer class loader is enough to
            // rebuild them.
            in.readList(titleColorList, Integer.class.getClassLoader());
        } else {
            titleColorList = null;
        }
        if ((in.readByte()) == (1)) {
            timeColorList = new ArrayList<Integer>();
            in.readList(timeColorList, Integer.class.getClassLoader());
        } else {
            timeColorList = null;
        }
    }


    public List<Integer> getTimeColorList() {
        return timeColorList;
    }

    public List<Integer> getTitleColorList() {
        return titleColorList;
    }

    public void setTimeColorList(List<Integer> timeColorList) {
        this.timeColorList = timeColorList;
    }

    public void setTitleColorList(List<Integer> titleColorList) {
        this.titleColorList = titleColorList;
    }
}
