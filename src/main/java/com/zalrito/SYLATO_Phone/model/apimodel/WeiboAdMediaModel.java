/*
 * Describes one ad media entry: an ad id, a background color string, an optional list of extra
 * images, a width, height and two image URLs read from a nested pic_v object, and a display type.
 * fillWithJSONObject builds it from a JSON item, and getBgColor turns the color string into an
 * Android color int. writeToParcel and the Parcel constructor carry every field, base-class data
 * first, in one shared order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class WeiboAdMediaModel extends BasicProObject
{
    private static final long serialVersionUID = 1L;

    private String      ad_id           = null;
    private int         w               = 0;
    private int         h               = 0;
    private String      url             = null;
    private String      mUrl            = null;
    private String      display_type;
    ArrayList<CoverAdExtraImageModel> mExtraImages;
    String bg_color;

    public WeiboAdMediaModel()
    {
    }

    /**
     * jsonItem must not be null, because its methods are called directly. When a key is missing,
     * the string fields fall back to StoragePaths.UNSET_DIR, and display_type falls back to null.
     */
    public void fillWithJSONObject(JSONObject jsonItem) {
        this.ad_id = jsonItem.optString("ad_id", StoragePaths.UNSET_DIR);
        this.bg_color = jsonItem.optString("bg_color", StoragePaths.UNSET_DIR);

        //pic_v对象
        JSONObject picItem =jsonItem.optJSONObject("pic_v");
        //extra_image
        JSONArray jsonExtraImageArray = jsonItem.optJSONArray("extra_image");
        // When extra_image is absent, the list is left as it was, which is null on a fresh object.
        // When it is present, a new list replaces the old one, with one model per array element in
        // array order.
        if (jsonExtraImageArray != null) {
            mExtraImages = new ArrayList<>();
            for (int i = 0; i < jsonExtraImageArray.length(); i++) {
                JSONObject jo = jsonExtraImageArray.optJSONObject(i);
                CoverAdExtraImageModel model = new CoverAdExtraImageModel();
                model.fillWithJSONObject(jo);
                mExtraImages.add(model);
            }
        }

        // Without a pic_v object, w, h, url and mUrl keep their previous values, which are 0 and
        // null on a fresh object.
        if(picItem != null)
        {
            this.w              = picItem.optInt("w", 0);
            this.h              = picItem.optInt("h", 0);
            this.url            = picItem.optString("url", StoragePaths.UNSET_DIR);
            this.mUrl           = picItem.optString("m_url", StoragePaths.UNSET_DIR);
        }
        this.display_type = jsonItem.optString("display_type", null);
    }

    public int getBgColor(){
        // A null or empty color string gives black. Otherwise Color.parseColor accepts forms such
        // as "#FF0000" or a named color such as "red". Any string it rejects also gives black
        // instead of throwing.
        if (TextUtils.isEmpty(bg_color)){
            return Color.BLACK;
        }
        try {
            return Color.parseColor(bg_color);
        }catch (Exception e){
            return Color.BLACK;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.ad_id);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeString(this.url);
        dest.writeString(this.mUrl);
        dest.writeString(this.display_type);
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // missing extra_image survives the round trip. bg_color is written last here and must also
        // be read last in the constructor.
        dest.writeTypedList(this.mExtraImages);
        dest.writeString(bg_color);
    }

    protected WeiboAdMediaModel(Parcel in) {
        super(in);
        this.ad_id = in.readString();
        this.w = in.readInt();
        this.h = in.readInt();
        this.url = in.readString();
        this.mUrl = in.readString();
        this.display_type = in.readString();
        this.mExtraImages = in.createTypedArrayList(CoverAdExtraImageModel.CREATOR);
        this.bg_color = in.readString();
    }

    public static final Parcelable.Creator<WeiboAdMediaModel> CREATOR = new Parcelable.Creator<WeiboAdMediaModel>() {
        @Override
        public WeiboAdMediaModel createFromParcel(Parcel source) {
            return new WeiboAdMediaModel(source);
        }

        @Override
        public WeiboAdMediaModel[] newArray(int size) {
            return new WeiboAdMediaModel[size];
        }
    };

    public String getAd_id()
    {
        return ad_id;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public ArrayList<CoverAdExtraImageModel> getExtraImages() {
        return mExtraImages;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeiboAdMediaModel>() {}.getType();
    }

    public int getH()
    {
        return h;
    }

    public String getUrl()
    {
        return url;
    }

    public int getW()
    {
        return w;
    }

    public String getmUrl()
    {
        return mUrl;
    }

    public void setAd_id(String ad_id)
    {
        this.ad_id          = ad_id;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setH(int h)
    {
        this.h              = h;
    }

    public void setUrl(String url)
    {
        this.url            = url;
    }

    public void setW(int w)
    {
        this.w              = w;
    }

    public void setmUrl(String mUrl)
    {
        this.mUrl           = mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
