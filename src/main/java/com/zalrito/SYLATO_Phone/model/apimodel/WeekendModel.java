/*
 * Holds the links and booking-button text of a weekend item as six strings, with getters and
 * setters, value equality and Parcelable support. equals and hashCode both use exactly these six
 * fields, so two instances with the same strings compare equal and hash alike, which keeps them
 * usable as HashMap or HashSet keys. writeToParcel and the Parcel constructor move the same six
 * strings in one fixed order, and that order differs from the declaration order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 周末对象
 */
public class WeekendModel extends BasicProObject {

    private static final long serialVersionUID = 2588675236316529326L;
    /**
     * 文章链接
     */
    private String content_url;
    /**
     * 全局Url
     */
    private String full_url;
    /**
     * 预订按钮名称
     */
    private String order_text;
    /**
     * 预订按钮Url
     */
    private String order_url;
    /**
     * 分享链接
     */
    private String share_url;
    /**
     * weeken type
     */
    private String weeken_type;

    /**
     * Two objects are equal only when they have the same runtime class and each of the six fields
     * is either null on both sides or equal by String.equals. Because of the getClass check, a
     * subclass instance is never equal to a plain WeekendModel.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null){
            return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        WeekendModel other = (WeekendModel) obj;
        if (content_url == null) {
            if (other.content_url != null){
                return false;
            }
        } else if (!content_url.equals(other.content_url)){
            return false;
        }
        if (full_url == null) {
            if (other.full_url != null){
                return false;
            }
        } else if (!full_url.equals(other.full_url)){
            return false;
        }
        if (order_text == null) {
            if (other.order_text != null){
                return false;
            }
        } else if (!order_text.equals(other.order_text)){
            return false;
        }
        if (order_url == null) {
            if (other.order_url != null){
                return false;
            }
        } else if (!order_url.equals(other.order_url)){
            return false;
        }
        if (share_url == null) {
            if (other.share_url != null){
                return false;
            }
        } else if (!share_url.equals(other.share_url)){
            return false;
        }
        if (weeken_type == null) {
            if (other.weeken_type != null){
                return false;
            }
        } else if (!weeken_type.equals(other.weeken_type)){
            return false;
        }
        return true;
    }

    public final String getContent_url() {
        return content_url;
    }

    public final String getFull_url() {
        return full_url;
    }

    public final String getOrder_text() {
        return order_text;
    }

    public final String getOrder_url() {
        return order_url;
    }

    public final String getShare_url() {
        return share_url;
    }

    public final String getWeeken_type() {
        return weeken_type;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeekendModel>() {}.getType();
    }

    /**
     * Uses the usual 31-multiplier fold over the same six fields as equals, with a null field
     * counting as 0. With every field null, the result is 1 multiplied by 31 six times, which is
     * 887503681 and still fits in an int.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((content_url == null) ? 0 : content_url.hashCode());
        result = prime * result
                + ((full_url == null) ? 0 : full_url.hashCode());
        result = prime * result
                + ((order_text == null) ? 0 : order_text.hashCode());
        result = prime * result
                + ((order_url == null) ? 0 : order_url.hashCode());
        result = prime * result
                + ((share_url == null) ? 0 : share_url.hashCode());
        result = prime * result
                + ((weeken_type == null) ? 0 : weeken_type.hashCode());
        return result;
    }

    public final void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public final void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public final void setOrder_text(String order_text) {
        this.order_text = order_text;
    }

    public final void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public final void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public final void setWeeken_type(String weeken_type) {
        this.weeken_type = weeken_type;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Neither this method nor the Parcel constructor handles base-class parcel data. The
        // strings go out in this order: content_url, weeken_type, order_url, share_url,
        // order_text, full_url. Reordering one side without the other would shift every later
        // value into the wrong field.
        dest.writeString(this.content_url);
        dest.writeString(this.weeken_type);
        dest.writeString(this.order_url);
        dest.writeString(this.share_url);
        dest.writeString(this.order_text);
        dest.writeString(this.full_url);
    }

    public WeekendModel() {
    }

    protected WeekendModel(Parcel in) {
        // Reads back in exactly the order that writeToParcel writes, and a null string written
        // there comes back as null here.
        this.content_url = in.readString();
        this.weeken_type = in.readString();
        this.order_url = in.readString();
        this.share_url = in.readString();
        this.order_text = in.readString();
        this.full_url = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     * newArray only allocates an empty array of the requested size.
     */
    public static Parcelable.Creator<WeekendModel> CREATOR = new Parcelable.Creator<WeekendModel>() {
        @Override
        public WeekendModel createFromParcel(Parcel source) {
            return new WeekendModel(source);
        }

        @Override
        public WeekendModel[] newArray(int size) {
            return new WeekendModel[size];
        }
    };
}
