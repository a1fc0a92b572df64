/*
 * Holds one article column's settings: a key, which tab starts selected, a banner flag and the
 * list of tabs. Data comes either from a JSONObject through fillWithJSONObject, which builds one
 * ArticleTabInfoModel per array entry, or from a Parcel through CREATOR and the Parcel
 * constructor. That constructor must read fields in exactly the order writeToParcel writes them.
 * Equality compares the toJson() output of both objects rather than their fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleColumnInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;
    private String pk;
    /**
     * -1 means no tab is chosen; isSelectedTabIndex tests against this value, and
     * fillWithJSONObject falls back to it when the key is missing or not a number.
     */
    private int selected_index = -1;
    private String show_banner;
    private List<ArticleTabInfoModel> list;

    public static final Parcelable.Creator<ArticleColumnInfoModel> CREATOR = new Parcelable.Creator<ArticleColumnInfoModel>() {
        @Override
        public ArticleColumnInfoModel createFromParcel(Parcel source) {
            return new ArticleColumnInfoModel(source);
        }

        @Override
        public ArticleColumnInfoModel[] newArray(int size) {
            return new ArticleColumnInfoModel[size];
        }
    };


    /**
     * Starts with an empty list so that fillWithJSONObject can append tabs without a null check.
     */
    public ArticleColumnInfoModel() {
        list = new ArrayList<>();
    }

    /**
     * 判断2个对象是否相等
     *
     * @param obj 需要和自己进行比较的对象
     * @return 如果2个对象相等, 则返回true, 否则返回false
     */
    @Override
    public boolean equals(Object obj) {
         // 如果比较的对象的地址相同, 断定对象是相等的
        if (this == obj) {
            return true;
        }
        // 如果传入的比较对象为空
        if (null == obj) {
            return false;
        }
        // 类型不同
        if ((obj instanceof ArticleColumnInfoModel) == false) {
            return false;
        }
        BasicProObject module2Compare = (ArticleColumnInfoModel) obj;

        // Two distinct instances are equal whenever toJson() yields the same string, so this
        // compares serialized content, not identity.
        return this.toJson().equals(module2Compare.toJson());
    }

    /**
     * 使用JSONObject来填充model的数据
     *
     * @param dictionary JSONObject数据
     */
    public void fillWithJSONObject(JSONObject dictionary) {
        if (null == dictionary) {
            return;
        }
        // An absent pk stays null because of the explicit null fallback, while an absent
        // show_banner becomes an empty string, which isShowBanner treats as false.
        pk = dictionary.optString("pk", null);
        selected_index = dictionary.optInt("selected_index", -1);
        show_banner = dictionary.optString("show_banner");
        // Tabs are appended to the current list without clearing it, so filling the same object
        // twice doubles the tabs; one tab is added per array element, in array order.
        JSONArray tabsArrary = dictionary.optJSONArray("list");
        if (null != tabsArrary) {
            for (int i = 0; i < tabsArrary.length(); i++) {
                ArticleTabInfoModel tabInfoModel = new ArticleTabInfoModel();
                tabInfoModel.fillWithJSONObject(tabsArrary.optJSONObject(i));
                list.add(tabInfoModel);
            }
        }
    }

    @Override
    public Type getGsonType() {
        Type type = new TypeToken<ArticleColumnInfoModel>() {
        }.getType();
        return type;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeInt(this.selected_index);
        dest.writeString(this.show_banner);
        // The marker byte lets the Parcel constructor tell a null list from an empty one; it must
        // come before the list because reads follow write order.
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    protected ArticleColumnInfoModel(Parcel in) {
        this.pk = in.readString();
        this.selected_index = in.readInt();
        this.show_banner = in.readString();
        if (in.readByte() == 0x01) {
            list = new ArrayList<ArticleTabInfoModel>();
            in.readList(list, ArticleTabInfoModel.class.getClassLoader());
        } else {
            list = null;
        }
    }

    public List<ArticleTabInfoModel> getList() {
        return list;
    }

    public String getPk() {
        return pk;
    }

    public int getSelected_index() {
        return selected_index;
    }

    public String getShow_banner() {
        return show_banner;
    }

    public boolean isSelectedTabIndex() {
        return -1 != selected_index;
    }

    public boolean isShowBanner() {
        // Only the exact string "Y" turns the banner on; "y", "yes" or an empty value all give
        // false.
        return "Y".equals(show_banner);
    }

    public void setList(List<ArticleTabInfoModel> list) {
        this.list = list;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setSelected_index(int selected_index) {
        this.selected_index = selected_index;
    }

    public void setShow_banner(String show_banner) {
        this.show_banner = show_banner;
    }
}
