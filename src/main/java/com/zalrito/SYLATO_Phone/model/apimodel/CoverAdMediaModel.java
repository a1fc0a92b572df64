/*
 * Models one cover advertisement item: its id, media type, background colour, collapse and VR
 * flags, HTML5 package URL, main pic_v image, optional extra images, video, gif and a linked
 * article. fillWithJSONObject builds it from org.json and hands nested objects to
 * CoverAdExtraImageModel, ArticleModel and BasicProObject.convertFromJson, while Gson can fill it
 * through the SerializedName keys. The accessors answer type and flag questions by exact string
 * comparison. They expose the pic_v image's URL, size and cuttable area, giving null or 0 when
 * that image is absent. The Parcelable form writes all fourteen fields in one fixed order that the
 * Parcel constructor mirrors.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class CoverAdMediaModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    private String ad_id;
    @SerializedName("can_collapse")
    private String canCollapse;
    @SerializedName("bg_color")
    private String bgColor;
    private BaseMediaModel gif;
    private String html5_zip_url;
    @SerializedName("html5_destroy_on_hide")
    private String html5DestroyOnHide;
    @SerializedName("chain_info")
    private ArticleModel linkageItemObj;
    @SerializedName("is_vr")
    private String isVrFlag;
    @SerializedName("extra_image")
    private ArrayList<CoverAdExtraImageModel> mExtraImages;
    @SerializedName("pic_v")
    private CoverAdExtraImageModel picImage;
    @SerializedName("is_chain")
    private String linkageFlag;
    private String type;
    private CoverVideoModel video;
    /**
     * Starts at 0, and fillWithJSONObject sets it back to 0 when the JSON lacks display_type.
     */
    private int display_type = 0;

    public CoverAdMediaModel() {
    }

    /**
     * A null object leaves every field at its current value.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.ad_id = jsonObject.optString("ad_id", StoragePaths.UNSET_DIR);
            this.type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
            this.bgColor = jsonObject.optString("bg_color", StoragePaths.UNSET_DIR);
            this.html5_zip_url = jsonObject.optString("html5_zip_url", StoragePaths.UNSET_DIR);
            this.canCollapse = jsonObject.optString("can_collapse", StoragePaths.UNSET_DIR);
            // An extra_image array, even an empty one, replaces the list with a new one. Without
            // the key, the list keeps its previous value.
            JSONArray extraImageArray = jsonObject.optJSONArray("extra_image");
            if (extraImageArray != null) {
                this.mExtraImages = new ArrayList<>();
                for (int i = 0; i < extraImageArray.length(); i++) {
                    // An entry that is not a JSON object yields null here, and fillWithJSONObject
                    // then does nothing with it. The list still gains a model at that position,
                    // with w and h at 0 and null strings.
                    JSONObject extraImageObject = extraImageArray.optJSONObject(i);
                    CoverAdExtraImageModel extraImageModel = new CoverAdExtraImageModel();
                    extraImageModel.fillWithJSONObject(extraImageObject);
                    this.mExtraImages.add(extraImageModel);
                }
            }
            JSONObject pic_vObj = jsonObject.optJSONObject("pic_v");
            // pic_v is copied key by key through the setters, with the same fallbacks that
            // CoverAdExtraImageModel.fillWithJSONObject uses: 0 for a missing size and
            // StoragePaths.UNSET_DIR for a missing url.
            if (pic_vObj != null) {
                this.picImage = new CoverAdExtraImageModel();
                this.picImage.setW(pic_vObj.optInt("w", 0));
                this.picImage.setH(pic_vObj.optInt("h", 0));
                this.picImage.setUrl(pic_vObj.optString("url", StoragePaths.UNSET_DIR));
                this.picImage.setCuttableArea(pic_vObj.optString("cuttable_area"));
            }
            this.display_type = jsonObject.optInt("display_type", 0);
            this.html5DestroyOnHide = jsonObject.optString("html5_destroy_on_hide", StoragePaths.UNSET_DIR);
            this.isVrFlag = jsonObject.optString("is_vr", StoragePaths.UNSET_DIR);
            JSONObject videoObject = jsonObject.optJSONObject("video");
            if (videoObject != null) {
                // The new instance is passed to convertFromJson together with the object's text,
                // and whatever that call returns replaces the field. The gif below is handled the
                // same way.
                this.video = new CoverVideoModel();
                this.video = BasicProObject.convertFromJson(this.video, videoObject.toString());
            }
            JSONObject gifObject = jsonObject.optJSONObject("gif");
            if (gifObject != null) {
                this.gif = new BaseMediaModel();
                this.gif = BasicProObject.convertFromJson(this.gif, gifObject.toString());
            }
            // Unlike most strings here, is_chain takes the library default rather than
            // StoragePaths.UNSET_DIR when missing.
            this.linkageFlag = jsonObject.optString("is_chain");
            JSONObject linkageItemObject = jsonObject.optJSONObject("chain_info");
            if (linkageItemObject != null) {
                this.linkageItemObj = new ArticleModel();
                this.linkageItemObj.fillWithJSONObject(linkageItemObject);
            }
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdMediaModel>() {
        }.getType();
    }

    /**
     * Returns true only for the exact string Y, so null, a lowercase y or any other value counts
     * as false. isVrAd and shouldDestroyOnHide follow the same rule.
     */
    public boolean canCollapse() {
        return "Y".equals(this.canCollapse);
    }

    public String getAd_id() {
        return this.ad_id;
    }

    /**
     * Reads through the pic_v image and returns null when no pic_v was parsed or set.
     * getCuttableArea does the same, and getW and getH return 0 in that case.
     */
    public String getUrl() {
        if (this.picImage == null) {
            return null;
        }
        return this.picImage.getUrl();
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getCuttableArea() {
        if (this.picImage == null) {
            return null;
        }
        return this.picImage.getCuttableArea();
    }

    public int getDisplay_type() {
        return this.display_type;
    }

    public ArrayList<CoverAdExtraImageModel> getExtraImages() {
        return this.mExtraImages;
    }

    public BaseMediaModel getGif() {
        return this.gif;
    }

    public int getH() {
        if (this.picImage == null) {
            return 0;
        }
        return this.picImage.getH();
    }

    public String getHtml5DestroyOnHide() {
        return this.html5DestroyOnHide;
    }

    public String getHtml5_zip_url() {
        return this.html5_zip_url;
    }

    public String getLinkageFlag() {
        return this.linkageFlag;
    }

    public ArticleModel getLinkageItemObj() {
        return this.linkageItemObj;
    }

    public String getType() {
        return this.type;
    }

    public CoverVideoModel getVideo() {
        return this.video;
    }

    public int getW() {
        if (this.picImage == null) {
            return 0;
        }
        return this.picImage.getW();
    }

    /**
     * The type checks are exact, case-sensitive matches, so a type of "GIF" or null makes isGif,
     * isHtml5 and isVideo all return false.
     */
    public boolean isGif() {
        return "gif".equals(this.type);
    }

    public boolean isHtml5() {
        return "html5".equals(this.type);
    }

    public boolean isVideo() {
        return "video".equals(this.type);
    }

    public boolean isVrAd() {
        return "Y".equals(this.isVrFlag);
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setHtml5_zip_url(String html5_zip_url) {
        this.html5_zip_url = html5_zip_url;
    }

    public void setPicImage(CoverAdExtraImageModel picImage) {
        this.picImage = picImage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmExtraImages(ArrayList<CoverAdExtraImageModel> mExtraImages) {
        this.mExtraImages = mExtraImages;
    }

    public boolean shouldDestroyOnHide() {
        return "Y".equals(this.html5DestroyOnHide);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value must be read back at the same position by the Parcel constructor. Nested
        // Parcelables are written with their class name and read with the matching class loader,
        // and the typed list goes through CoverAdExtraImageModel.CREATOR.
        super.writeToParcel(dest, flags);
        dest.writeString(this.ad_id);
        dest.writeString(this.type);
        dest.writeString(this.html5_zip_url);
        dest.writeString(this.canCollapse);
        dest.writeInt(this.display_type);
        dest.writeParcelable(this.picImage, flags);
        dest.writeTypedList(this.mExtraImages);
        dest.writeString(this.bgColor);
        dest.writeString(this.html5DestroyOnHide);
        dest.writeString(this.isVrFlag);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.gif, flags);
        dest.writeString(this.linkageFlag);
        dest.writeParcelable(this.linkageItemObj, flags);
    }

    protected CoverAdMediaModel(Parcel in) {
        super(in);
        this.ad_id = in.readString();
        this.type = in.readString();
        this.html5_zip_url = in.readString();
        this.canCollapse = in.readString();
        this.display_type = in.readInt();
        // A pic_v written as null comes back as null here, so after a round trip the size and URL
        // getters fall back to 0 and null.
        this.picImage = (CoverAdExtraImageModel) in.readParcelable(CoverAdExtraImageModel.class.getClassLoader());
        this.mExtraImages = in.createTypedArrayList(CoverAdExtraImageModel.CREATOR);
        this.bgColor = in.readString();
        this.html5DestroyOnHide = in.readString();
        this.isVrFlag = in.readString();
        this.video = (CoverVideoModel) in.readParcelable(CoverVideoModel.class.getClassLoader());
        this.gif = (BaseMediaModel) in.readParcelable(BaseMediaModel.class.getClassLoader());
        this.linkageFlag = in.readString();
        this.linkageItemObj = (ArticleModel) in.readParcelable(ArticleModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CoverAdMediaModel> CREATOR = new Parcelable.Creator<CoverAdMediaModel>() {
        @Override
        public CoverAdMediaModel createFromParcel(Parcel source) {
            return new CoverAdMediaModel(source);
        }

        @Override
        public CoverAdMediaModel[] newArray(int size) {
            return new CoverAdMediaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
