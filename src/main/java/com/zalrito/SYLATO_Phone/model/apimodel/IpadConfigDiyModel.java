/*
 * Describes one configured item: a background image and its frame, title settings, open behaviour,
 * ad fields, tracking data, and nested article, topic, group post, weekend and web-display
 * objects. It is filled either by Gson through getGsonType or by fillWithJSONObject from an
 * org.json object, which copies flat strings and builds or refills the nested models. Frame
 * helpers parse bgimage_frame, a comma-separated x,y,width,height string, into a Rect, a Point or
 * single numbers. Parcel support writes the strings, then each nested object behind a presence
 * byte, and the protected constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class IpadConfigDiyModel extends BasicProObject {

    private static final long serialVersionUID = 1L;
    /**
     * Marked deprecated, but it is still filled from JSON and written to the Parcel.
     */
    @Deprecated
    private String bgimage_url;
    /**
     * Holds comma-separated x,y,width,height, parsed on demand by the getBgimage helpers (see
     * getBgimageFrame for a worked example).
     */
    private String bgimage_frame;
    private String title_h;// 标题高度
    private String hide_title;// 是否隐藏标题
    private String open_type;
    private String web_url;// Web
    private String down_url;
    private String open_confirm;// 表示是否需要提示框
    private String ads_id;// 广告id
    private String ads_title;
    // is_ad是否为广告
    private String is_ad;
    private String bgimage_icon_style;
    private String stat_read_url;
    private ArticleModel article;
    private GAInfoModel ga_info;
    private WebShowInfoModelModel web_show_arg;
    private String android_open_url;
    private String ad_pk;
    /**
     * Stays null unless Gson, fillWithJSONObject, a setter or the Parcel constructor sets it. The
     * post and weekend fields behave the same way.
     */
    private TopicModel discussion = null;
    /**
     * fillWithJSONObject calls into this object directly, so it must be non-null before that call.
     * The no-argument constructor creates it, while the Parcel constructor leaves it null when the
     * presence byte is 0.
     */
    private ADTopicInfoModel open_info;
    /**
     * Set to null when the key is absent, which isNeedUserInfo treats as false.
     */
    private String need_user_info;
    private GroupPostModel post = null;
    private WeekendModel weekend;
    private String title_image_url;
    private String title_bg_color;

    public IpadConfigDiyModel() {
        open_info = new ADTopicInfoModel();
    }

    /**
     * Overwrites the flat string fields on every call. Missing keys become StoragePaths.UNSET_DIR,
     * except need_user_info, which becomes null, and the two title fields, which become empty
     * strings. A null argument leaves everything unchanged.
     */
    public void fillWithJSONObject(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        this.bgimage_url = paramJSONObject.optString("bgimage_url", StoragePaths.UNSET_DIR);
        this.bgimage_frame = paramJSONObject.optString("bgimage_frame", StoragePaths.UNSET_DIR);
        this.title_h = paramJSONObject.optString("title_h", StoragePaths.UNSET_DIR);
        this.hide_title = paramJSONObject.optString("hide_title", StoragePaths.UNSET_DIR);
        this.open_type = paramJSONObject.optString("open_type", StoragePaths.UNSET_DIR);
        this.web_url = paramJSONObject.optString("web_url", StoragePaths.UNSET_DIR);
        this.down_url = paramJSONObject.optString("down_url", StoragePaths.UNSET_DIR);
        this.open_confirm = paramJSONObject.optString("open_confirm", StoragePaths.UNSET_DIR);
        this.ads_id = paramJSONObject.optString("ads_id", StoragePaths.UNSET_DIR);
        this.ads_title = paramJSONObject.optString("ads_title", StoragePaths.UNSET_DIR);
        this.is_ad = paramJSONObject.optString("is_ad", StoragePaths.UNSET_DIR);
        this.bgimage_icon_style = paramJSONObject.optString("bgimage_icon_style", StoragePaths.UNSET_DIR);
        this.stat_read_url = paramJSONObject.optString("stat_read_url", StoragePaths.UNSET_DIR);
        this.android_open_url = paramJSONObject.optString("android_open_url", StoragePaths.UNSET_DIR);
        this.ad_pk = paramJSONObject.optString("ad_pk", StoragePaths.UNSET_DIR);
        this.need_user_info = paramJSONObject.optString("need_user_info", null);
        JSONObject open_info_JO = paramJSONObject.optJSONObject("open_info");
        // open_info is refilled in place. It receives a null open_info_JO when the key is absent
        // or its value is not an object.
        this.open_info.fillWithJSONObject(open_info_JO);
        JSONObject article_JO = paramJSONObject.optJSONObject("article");
        // An existing article is reused and refilled, so any of its fields missing from the new
        // JSON keep their earlier values. Without an "article" object the old article stays.
        if (article_JO != null) {
            if (this.article == null) {
                this.article = new ArticleModel();
            }
            this.article.fillWithJSONObject(article_JO);
        }
        // Created whenever the key exists, even if its value is not a JSON object; in that case
        // optJSONObject hands null to fillWithJSONObject.
        if (paramJSONObject.has("ga_info")) {
            ga_info = new GAInfoModel();
            ga_info.fillWithJSONObject(paramJSONObject.optJSONObject("ga_info"));
        }
        JSONObject web_show_arg_JO = paramJSONObject.optJSONObject("web_show_arg");
        // Unlike article, a fresh instance replaces any earlier web_show_arg, but only when the
        // key holds an object.
        if (web_show_arg_JO != null) {
            this.web_show_arg = new WebShowInfoModelModel();
            this.web_show_arg.fillWithJSONObject(web_show_arg_JO);
        }
        // The discussion value is read as a JSON string and parsed by convertFromJson. The
        // returned object, not the freshly created one, ends up in the field.
        String discussin_JO = paramJSONObject.optString("discussion", StoragePaths.UNSET_DIR);
        if (discussin_JO != null) {
            this.discussion = new TopicModel();
            this.discussion = BasicProObject.convertFromJson(this.discussion, discussin_JO);
        }
        String post_JO = paramJSONObject.optString("post", StoragePaths.UNSET_DIR);
        // post is handled like discussion: the parsed result replaces the new GroupPostModel.
        if (post_JO != null) {
            this.post = new GroupPostModel();
            this.post = BasicProObject.convertFromJson(this.post, post_JO);
        }

        String weekend_JO = paramJSONObject.optString("weekend", StoragePaths.UNSET_DIR);
        // Only a non-empty weekend string is converted, so an empty or null value keeps the
        // earlier weekend.
        if (!TextUtils.isEmpty(weekend_JO)) {
            this.weekend = new WeekendModel();
            this.weekend = BasicProObject.convertFromJson(this.weekend, weekend_JO);
        }
        // optString without a default yields an empty string for a missing key, so these two
        // fields are never null after this call.
        this.title_image_url = paramJSONObject.optString("title_image_url");
        this.title_bg_color = paramJSONObject.optString("title_bg_color");
    }

    public String getAd_pk() {
        return ad_pk;
    }

    public String getAds_id() {
        return ads_id;
    }

    public String getAds_title() {
        return ads_title;
    }

    public String getAndroid_open_url() {
        return android_open_url;
    }

    public ArticleModel getArticle() {
        return this.article;
    }

    public String getBgimage_frame() {
        return bgimage_frame;
    }

    public String getBgimage_icon_style() {
        return bgimage_icon_style;
    }

    public String getBgimage_url() {
        return bgimage_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public GAInfoModel getGaInfo() {
        return this.ga_info;
    }

    public GroupPostModel getGroupPostModel() {
        return post;
    }

    public String getHide_title() {
        return hide_title;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public String getOpen_confirm() {
        return open_confirm;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getStat_read_url() {
        return stat_read_url;
    }

    public String getTitle_bg_color() {
        return title_bg_color;
    }

    public String getTitle_h() {
        return title_h;
    }

    public String getTitle_image_url() {
        return title_image_url;
    }

    public TopicModel getTopicModel() {
        return this.discussion;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public String getWeb_url() {
        return web_url;
    }

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public ADTopicInfoModel getmADTopicInfoModel() {
        return open_info;
    }

    /**
     * Case-sensitive: only "Y" marks an ad, so "y" gives false. isNeedUserInfo below ignores case.
     */
    public boolean isAD() {
        return "Y".equals(is_ad);
    }

    /**
     * Null, as left by fillWithJSONObject when the key is missing, means false. "y" and "Y" both
     * mean true.
     */
    public boolean isNeedUserInfo() {
        return (this.need_user_info == null ? false : need_user_info.equalsIgnoreCase("Y"));
    }

    public void setAd_pk(String ad_pk) {
        this.ad_pk = ad_pk;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public void setAds_title(String ads_title) {
        this.ads_title = ads_title;
    }

    public void setAndroid_open_url(String android_open_url) {
        this.android_open_url = android_open_url;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public void setBgimage_frame(String bgimage_frame) {
        this.bgimage_frame = bgimage_frame;
    }

    public void setBgimage_icon_style(String bgimage_icon_style) {
        this.bgimage_icon_style = bgimage_icon_style;
    }

    public void setBgimage_url(String bgimage_url) {
        this.bgimage_url = bgimage_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setGaInfo(GAInfoModel ga_info) {
        this.ga_info = ga_info;
    }

    public void setGroupPostModel(GroupPostModel post) {
        this.post = post;
    }

    public void setHide_title(String hide_title) {
        this.hide_title = hide_title;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public void setOpen_confirm(String open_confirm) {
        this.open_confirm = open_confirm;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setStat_read_url(String stat_read_url) {
        this.stat_read_url = stat_read_url;
    }

    public void setTitle_bg_color(String title_bg_color) {
        this.title_bg_color = title_bg_color;
    }

    public void setTitle_h(String title_h) {
        this.title_h = title_h;
    }

    public void setTitle_image_url(String title_image_url) {
        this.title_image_url = title_image_url;
    }

    public void setTopicModel(TopicModel discussion) {
        this.discussion = discussion;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public void setmADTopicInfoModel(ADTopicInfoModel open_info) {
        this.open_info = open_info;
    }

    /**
     * Builds a Rect from x,y,width,height: "10,20,100,50" gives left 10, top 20, right 110 and
     * bottom 70. A null frame returns an all-zero Rect. A short or non-numeric frame logs the
     * error and returns the Rect filled only up to the failing part, so "10,20" yields left 10,
     * top 20, and zero right and bottom.
     */
    public Rect getBgimageFrame() {
        Rect result = new Rect();
        if (bgimage_frame != null) {
            try {
                String[] frameArray = bgimage_frame.split(",");
                result.left = Integer.valueOf(frameArray[0]);
                result.top = Integer.valueOf(frameArray[1]);
                int width = Integer.valueOf(frameArray[2]);
                result.right = result.left + width;
                int height = Integer.valueOf(frameArray[3]);
                result.bottom = result.top + height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the fourth part, so "10,20,100,50" gives 50. Returns -1 when the frame is null, has
     * fewer than four parts, or that part is not an integer.
     */
    public int getBgimageHeight() {
        if (bgimage_frame != null) {
            try {
                String[] frameArray = bgimage_frame.split(",");
                return Integer.valueOf(frameArray[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Takes only the first two parts. A null or unparsable frame leaves the point at 0,0. With
     * "10,x", x is set to 10 and y stays 0.
     */
    public Point getBgimageStartPoint() {
        Point point = new Point();
        if (bgimage_frame != null) {
            try {
                String[] frameArray = bgimage_frame.split(",");
                point.x = Integer.valueOf(frameArray[0]);
                point.y = Integer.valueOf(frameArray[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return point;
    }

    /**
     * Reads the third part, so "10,20,100,50" gives 100. A null frame or any parse failure returns
     * -1.
     */
    public int getBgimageWidth() {
        if (bgimage_frame != null) {
            try {
                String[] frameArray = bgimage_frame.split(",");
                return Integer.valueOf(frameArray[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<IpadConfigDiyModel>() {
        }.getType();
    }

    public static Parcelable.Creator<IpadConfigDiyModel> CREATOR = new Parcelable.Creator<IpadConfigDiyModel>() {

        @Override
        public IpadConfigDiyModel createFromParcel(Parcel source) {
            return new IpadConfigDiyModel(source);
        }

        @Override
        public IpadConfigDiyModel[] newArray(int size) {
            return new IpadConfigDiyModel[size];
        }
    };

    /**
     * Superclass state is not written here, and the Parcel constructor does not call super(in), so
     * the two stay symmetric. The sixteen strings must keep this order in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bgimage_url);
        dest.writeString(bgimage_frame);
        dest.writeString(title_h);
        dest.writeString(hide_title);
        dest.writeString(open_type);
        dest.writeString(web_url);
        dest.writeString(down_url);
        dest.writeString(open_confirm);
        dest.writeString(ads_id);
        dest.writeString(ads_title);
        dest.writeString(is_ad);
        dest.writeString(bgimage_icon_style);
        dest.writeString(stat_read_url);
        dest.writeString(android_open_url);
        dest.writeString(ad_pk);
        dest.writeString(need_user_info);
        // Each nested object is preceded by a byte, 0 for null and 1 for present, and writeValue
        // is called only for present objects. The reader checks the byte before calling readValue.
        if (this.open_info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.open_info);
        }

        if (this.article == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.article);
        }
        if (this.ga_info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.ga_info);
        }

        if (this.web_show_arg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.web_show_arg);
        }
        if (this.discussion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.discussion);
        }

        if (this.post == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.post);
        }

        if (this.weekend == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.weekend);
        }

        // The two title strings come last, after all seven nested objects.
        dest.writeString(this.title_image_url);
        dest.writeString(this.title_bg_color);

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. This constructor does not run
     * the no-argument one, so open_info is null whenever the writer had none.
     */
    protected IpadConfigDiyModel(Parcel in) {
        this.bgimage_url = in.readString();
        this.bgimage_frame = in.readString();
        this.title_h = in.readString();
        this.hide_title = in.readString();
        this.open_type = in.readString();
        this.web_url = in.readString();
        this.down_url = in.readString();
        this.open_confirm = in.readString();
        this.ads_id = in.readString();
        this.ads_title = in.readString();
        this.is_ad = in.readString();
        this.bgimage_icon_style = in.readString();
        this.stat_read_url = in.readString();
        this.android_open_url = in.readString();
        this.ad_pk = in.readString();
        this.need_user_info = in.readString();

        // readValue uses each class's own class loader to rebuild the nested object. The cast must
        // match the type written at the same position.
        if (in.readByte() == 1) {
            this.open_info = (ADTopicInfoModel) in.readValue(ADTopicInfoModel.class
                    .getClassLoader());
        } else {
            this.open_info = null;
        }

        if (in.readByte() == 1) {
            this.article = (ArticleModel) in.readValue(ArticleModel.class.getClassLoader());
        } else {
            this.article = null;
        }

        if (in.readByte() == 1) {
            this.ga_info = (GAInfoModel) in.readValue(GAInfoModel.class.getClassLoader());
        } else {
            this.ga_info = null;
        }

        if (in.readByte() == 1) {
            this.web_show_arg = (WebShowInfoModelModel) in.readValue(WebShowInfoModelModel.class
                    .getClassLoader());
        } else {
            this.web_show_arg = null;
        }

        if (in.readByte() == 1) {
            this.discussion = (TopicModel) in.readValue(TopicModel.class.getClassLoader());
        } else {
            this.discussion = null;
        }

        if (in.readByte() == 1) {
            this.post = (GroupPostModel) in.readValue(GroupPostModel.class.getClassLoader());
        } else {
            this.post = null;
        }

        if (in.readByte() == 1) {
            this.weekend = (WeekendModel) in.readValue(WeekendModel.class.getClassLoader());
        } else {
            this.weekend = null;
        }

        this.title_image_url = in.readString();
        this.title_bg_color = in.readString();
    }
}
