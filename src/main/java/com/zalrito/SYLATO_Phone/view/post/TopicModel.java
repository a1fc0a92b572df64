/*
 * Topic record that Gson fills from JSON and that travels between Android components as a
 * Parcelable. SerializedName gives the JSON keys for annotated fields; unannotated fields use
 * their own names. equals and hashCode agree because they use the same twelve string fields in the
 * same order, leaving out addPostUrl, canOpen and the temporary subscribed flag, so two topics
 * that differ only there are equal. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, after the superclass's own data.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class TopicModel extends BasicProObject {
    /**
     * Required by Parcelable; rebuilds a topic through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };
    private static final long serialVersionUID = 6308912216899644921L;

    /**
     * Gson reads and writes this field under the key api_url rather than the field name.
     */
    @SerializedName("api_url")
    private String apiUrl;
    private String pk;
    @SerializedName("post_label")
    private String post_label;
    private String stitle;
    private String title;
    @SerializedName("weburl")
    private String weburl;
    @SerializedName("post_count")
    private String postCount;
    @SerializedName("can_open")
    private String canOpen;
    private String pic;
    @SerializedName("large_pic")
    private String largePic;
    @SerializedName("subscribe_count")
    private String subscribeCount;
    @SerializedName("add_post_url")
    private String addPostUrl;
    @SerializedName("block_color")
    private String blockColor;
    /**
     * Unread count kept as a string; getRemindDescri caps how it is shown.
     */
    private String remind;

    /**
     * Client-side flag; transient keeps Gson from reading or writing it by default, yet
     * writeToParcel still carries it.
     */
    private transient boolean isTempSubscribed = false;

    public TopicModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any TopicModel is accepted, subclasses included.
        if (o == null || !(o instanceof TopicModel)) {
            return false;
        }
        // Superclass state plays no part in equality.
        TopicModel topicModel = (TopicModel) o;
        // Each field pair matches when both are null or both are equal strings; the first mismatch
        // returns false.
        String str = this.apiUrl;
        if (str == null) {
            if (topicModel.apiUrl != null) {
                return false;
            }
        } else if (!str.equals(topicModel.apiUrl)) {
            return false;
        }
        String str2 = this.blockColor;
        if (str2 == null) {
            if (topicModel.blockColor != null) {
                return false;
            }
        } else if (!str2.equals(topicModel.blockColor)) {
            return false;
        }
        String str3 = this.largePic;
        if (str3 == null) {
            if (topicModel.largePic != null) {
                return false;
            }
        } else if (!str3.equals(topicModel.largePic)) {
            return false;
        }
        String str4 = this.pic;
        if (str4 == null) {
            if (topicModel.pic != null) {
                return false;
            }
        } else if (!str4.equals(topicModel.pic)) {
            return false;
        }
        String str5 = this.pk;
        if (str5 == null) {
            if (topicModel.pk != null) {
                return false;
            }
        } else if (!str5.equals(topicModel.pk)) {
            return false;
        }
        String str6 = this.postCount;
        if (str6 == null) {
            if (topicModel.postCount != null) {
                return false;
            }
        } else if (!str6.equals(topicModel.postCount)) {
            return false;
        }
        String str7 = this.remind;
        if (str7 == null) {
            if (topicModel.remind != null) {
                return false;
            }
        } else if (!str7.equals(topicModel.remind)) {
            return false;
        }
        String str8 = this.stitle;
        if (str8 == null) {
            if (topicModel.stitle != null) {
                return false;
            }
        } else if (!str8.equals(topicModel.stitle)) {
            return false;
        }
        String str9 = this.subscribeCount;
        if (str9 == null) {
            if (topicModel.subscribeCount != null) {
                return false;
            }
        } else if (!str9.equals(topicModel.subscribeCount)) {
            return false;
        }
        String str10 = this.title;
        if (str10 == null) {
            if (topicModel.title != null) {
                return false;
            }
        } else if (!str10.equals(topicModel.title)) {
            return false;
        }
        String str11 = this.post_label;
        if (str11 == null) {
            if (topicModel.post_label != null) {
                return false;
            }
        } else if (!str11.equals(topicModel.post_label)) {
            return false;
        }
        String str12 = this.weburl;
        if (str12 == null) {
            if (topicModel.weburl != null) {
                return false;
            }
        } else if (!str12.equals(topicModel.weburl)) {
            return false;
        }
        return true;
    }

    @Override
    public Type getGsonType() {
        // An anonymous TypeToken subclass captures TopicModel as the type Gson deserializes into.
        return new TypeToken<TopicModel>() {
        }.getType();
    }

    public final String getRemindDescri() {
        // A null or empty remind is returned as it is.
        String remindDes = this.remind;
        if (!TextUtils.isEmpty(remindDes)) {
            int remindInt = -1;
            try {
                // A non-numeric value leaves remindInt at -1, so the raw string is returned.
                // Examples: 150 gives 99+, 42 stays 42, abc stays abc.
                remindInt = Integer.valueOf(this.remind);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Counts of 99 or below, negatives included, pass through unchanged.
            if (remindInt > 99) {
                remindDes = "99+";
            }
        }
        return remindDes;
    }

    @Override
    public int hashCode() {
        String str = this.apiUrl;
        // Equals a seed of 1 folded with multiplier 31: ((h(apiUrl) + 31) * 31 + h(blockColor)) *
        // 31 and so on, with null fields adding 0 and int arithmetic wrapping on overflow.
        int hashCode = ((str == null ? 0 : str.hashCode()) + 31) * 31;
        String str2 = this.blockColor;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.largePic;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.pic;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.pk;
        int hashCode5 = (hashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.postCount;
        int hashCode6 = (hashCode5 + (str6 == null ? 0 : str6.hashCode())) * 31;
        String str7 = this.remind;
        int hashCode7 = (hashCode6 + (str7 == null ? 0 : str7.hashCode())) * 31;
        String str8 = this.stitle;
        int hashCode8 = (hashCode7 + (str8 == null ? 0 : str8.hashCode())) * 31;
        String str9 = this.subscribeCount;
        int hashCode9 = (hashCode8 + (str9 == null ? 0 : str9.hashCode())) * 31;
        String str10 = this.title;
        int hashCode10 = (hashCode9 + (str10 == null ? 0 : str10.hashCode())) * 31;
        String str11 = this.post_label;
        int hashCode11 = (hashCode10 + (str11 == null ? 0 : str11.hashCode())) * 31;
        String str12 = this.weburl;
        return hashCode11 + (str12 != null ? str12.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public final String getAdd_post_url() {
        return this.addPostUrl;
    }

    public final String getApiUrl() {
        return this.apiUrl;
    }

    public final String getBlockColor() {
        return this.blockColor;
    }

    public final String getCanOpen() {
        return this.canOpen;
    }

    public final boolean getCanOpenDiscussion() {
        // Only the exact value N closes discussion; null, empty or any other value gives true.
        return !"N".equals(this.canOpen);
    }

    public final String getLargePic() {
        return this.largePic;
    }

    public final String getPic() {
        return this.pic;
    }

    public final String getPk() {
        return this.pk;
    }

    public final String getPostCount() {
        return this.postCount;
    }

    public String getPost_label() {
        return this.post_label;
    }

    public final String getStitle() {
        return this.stitle;
    }

    public final String getSubscribeCount() {
        return this.subscribeCount;
    }

    public final String getTitle() {
        return this.title;
    }

    public String getWeburl() {
        return this.weburl;
    }

    public final boolean isTempSubscribed() {
        return this.isTempSubscribed;
    }

    public final void setAdd_post_url(String str) {
        this.addPostUrl = str;
    }

    public final void setApiUrl(String str) {
        this.apiUrl = str;
    }

    public final void setBlockColor(String str) {
        this.blockColor = str;
    }

    public final void setCanOpen(String str) {
        this.canOpen = str;
    }

    public final void setLargePic(String str) {
        this.largePic = str;
    }

    public final void setPic(String str) {
        this.pic = str;
    }

    public final void setPk(String str) {
        this.pk = str;
    }

    public final void setPostCount(String str) {
        this.postCount = str;
    }

    public void setPost_label(String str) {
        this.post_label = str;
    }

    public final void setRemind(String str) {
        this.remind = str;
    }

    public final void setStitle(String str) {
        this.stitle = str;
    }

    public final void setSubscribeCount(String str) {
        this.subscribeCount = str;
    }

    public final void setTempSubscribed(boolean tempSubscribed) {
        this.isTempSubscribed = tempSubscribed;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public void setWeburl(String str) {
        this.weburl = str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, and the constructor reads that part first through
        // super(in), so both sides share one order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.stitle);
        dest.writeString(this.pic);
        dest.writeString(this.largePic);
        dest.writeString(this.apiUrl);
        dest.writeString(this.blockColor);
        dest.writeString(this.subscribeCount);
        dest.writeString(this.postCount);
        dest.writeString(this.remind);
        // The boolean goes as one byte, 1 for true, in the slot between remind and addPostUrl.
        dest.writeByte(this.isTempSubscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.addPostUrl);
        dest.writeString(this.canOpen);
        dest.writeString(this.post_label);
        dest.writeString(this.weburl);
    }

    protected TopicModel(Parcel in) {
        // Reads in exactly the writeToParcel order; a field added to one side must go at the same
        // position on the other.
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.stitle = in.readString();
        this.pic = in.readString();
        this.largePic = in.readString();
        this.apiUrl = in.readString();
        this.blockColor = in.readString();
        this.subscribeCount = in.readString();
        this.postCount = in.readString();
        this.remind = in.readString();
        // Any byte other than 1 reads back as false.
        this.isTempSubscribed = in.readByte() == 1;
        this.addPostUrl = in.readString();
        this.canOpen = in.readString();
        this.post_label = in.readString();
        this.weburl = in.readString();
    }
}
