/*
 * A single feed entry, filled by Gson from the JSON keys named in each SerializedName annotation
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same fields in the same fixed order, so the two must change together. equals compares
 * most fields one by one; hashCode folds a subset of those same fields, so equal objects still
 * hash alike. isDeleted and isGroupHeader decide what kind of row an entry is from action_type
 * alone. clone gives a shallow copy with the nested models shared.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsDeleteTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsPersonalCardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.DateUtils2;

/**
 * 动态
 */
public class FeedModel extends BasicProObject implements Cloneable{
    private static final long serialVersionUID = -4253288546245775763L;
    @SerializedName("action_text")
    private String action_text;//显示的action
    @SerializedName("action_type")
    private String action_type;//显示的类型
    @SerializedName("content")
    private String content; // 动态内容
    @SerializedName("date")
    private String date;//日期
    @SerializedName("feed_id")
    private String feed_id;//动态id
    @SerializedName("medias")
    private ArrayList<ArticleMediaModel> medias; // 美图模型
    @SerializedName("auther")
    private SnsUserModel userModel;//作者信息
    @SerializedName("category")
    private CategoryModel categoryModel;
    @SerializedName("quote")
    private QuoteModel quoteModel;
    @SerializedName("like")
    private SnsLikeListModel snsLikeListModel; // 点赞列表
    @SerializedName("comment")
    private SnsCommentProModel commentModels; // 评论列表
    @SerializedName("is_liked")
    private String isLike;//是否点赞
    @SerializedName("is_delete")
    private String isDelete;//是否删除
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel;
    @SerializedName("card")
    private SnsPersonalCardModel cardModel;//个人名片
    @SerializedName("delete_tips")
    private SnsDeleteTipsModel tipsModel;//删除提示
    @SerializedName("year_title")
    private String groupTitle;//年份标题
    @SerializedName("content_image")
    private String contentImageUrl; // 内容图片
    @SerializedName("timestamp")
    private String timestamp;//时间戳

    /**
     * Has no SerializedName, so Gson maps it by the field name; it is still written to the parcel
     * and compared in equals.
     */
    private String pk;
    /**
     * Returns super.clone() cast to FeedModel. The result is null if that call throws or gives
     * another type, so callers must check for null. No nested model or media list is copied in
     * this method.
     */
    @Override
    public Object clone() {
        Object clone;
        FeedModel feedModelClone = null;
        try {
            clone = super.clone();
            if(clone instanceof FeedModel){
                feedModelClone = (FeedModel)clone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedModelClone;
    }

    /**
     * Two entries are equal when all of content, date, feed_id, isDelete, isLike, medias, pk,
     * action_text, action_type, the nested models and timestamp match. Null equals only null for
     * each of them. groupTitle and contentImageUrl are left out, so entries that differ only in
     * those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // The instanceof check lets a subclass instance compare equal to a FeedModel with the same
        // fields.
        if (!(o instanceof FeedModel)) {
            return false;
        }
        FeedModel other = (FeedModel) o;
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (feed_id == null) {
            if (other.feed_id != null) {
                return false;
            }
        } else if (!feed_id.equals(other.feed_id)) {
            return false;
        }
        if (isDelete == null) {
            if (other.isDelete != null) {
                return false;
            }
        } else if (!isDelete.equals(other.isDelete)) {
            return false;
        }
        if (isLike == null) {
            if (other.isLike != null) {
                return false;
            }
        } else if (!isLike.equals(other.isLike)) {
            return false;
        }
        // Lists compare element by element using ArticleMediaModel.equals, so order matters.
        if (medias == null) {
            if (other.medias != null) {
                return false;
            }
        } else if (!medias.equals(other.medias)) {
            return false;
        }
        if (pk == null) {
            if (other.pk != null) {
                return false;
            }
        } else if (!pk.equals(other.pk)) {
            return false;
        }
        if (action_text == null) {
            if (other.action_text != null) {
                return false;
            }
        } else if (!action_text.equals(other.action_text)) {
            return false;
        }
        if (action_type == null) {
            if (other.action_type != null) {
                return false;
            }
        } else if (!action_type.equals(other.action_type)) {
            return false;
        }
        if (quoteModel == null) {
            if (other.quoteModel != null) {
                return false;
            }
        } else if (!quoteModel.equals(other.quoteModel)) {
            return false;
        }

        if (categoryModel == null) {
            if (other.categoryModel != null) {
                return false;
            }
        } else if (!categoryModel.equals(other.categoryModel)) {
            return false;
        }

        if (snsLikeListModel == null) {
            if (other.snsLikeListModel != null) {
                return false;
            }
        } else if (!snsLikeListModel.equals(other.snsLikeListModel)) {
            return false;
        }
        if (commentModels == null) {
            if (other.commentModels != null) {
                return false;
            }
        } else if (!commentModels.equals(other.commentModels)) {
            return false;
        }
        if (openInfoProModel == null) {
            if (other.openInfoProModel != null) {
                return false;
            }
        } else if (!openInfoProModel.equals(other.openInfoProModel)) {
            return false;
        }
        if (userModel == null) {
            if (other.userModel != null) {
                return false;
            }
        } else if (!userModel.equals(other.userModel)) {
            return false;
        }
        if (tipsModel == null) {
            if (other.tipsModel != null) {
                return false;
            }
        } else if (!tipsModel.equals(other.tipsModel)) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }

        // The last field decides the result directly instead of falling through to a return true.
        if (cardModel == null) {
            return other.cardModel == null;
        } else {
            return cardModel.equals(other.cardModel);
        }

    }

    /**
     * A null or empty date gives "" without calling the formatter; otherwise the raw date string
     * goes to DateUtils2.formatRelativeTime.
     */
    public final String getDateDiscribe() {
        if (TextUtils.isEmpty(this.date)) {
            return "";
        }
        return DateUtils2.formatRelativeTime(this.date, -1);
    }




    /**
     * Returns null both when medias is null and when it is empty, so callers need only one null
     * check.
     */
    public final ArticleMediaModel getFirstMedia() {
        if (this.medias == null || this.medias.isEmpty()) {
            return null;
        }
        return this.medias.get(0);
    }

    /**
     * Folds 17 fields with the 31-multiplier scheme, where a null adds 0. timestamp is compared in
     * equals but not hashed, which still keeps equal objects at the same hash. Changing any hashed
     * field while the entry sits in a HashSet or HashMap makes it unreachable there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((feed_id == null) ? 0 : feed_id.hashCode());
        result = prime * result + ((isDelete == null) ? 0 : isDelete.hashCode());
        result = prime * result + ((isLike == null) ? 0 : isLike.hashCode());
        result = prime * result + ((medias == null) ? 0 : medias.hashCode());
        result = prime * result + ((pk == null) ? 0 : pk.hashCode());
        result = prime * result + ((action_text == null) ? 0 : action_text.hashCode());
        result = prime * result + ((action_type == null) ? 0 : action_type.hashCode());
        result = prime * result + ((quoteModel == null) ? 0 : quoteModel.hashCode());
        result = prime * result + ((categoryModel == null) ? 0 : categoryModel.hashCode());
        result = prime * result + ((snsLikeListModel == null) ? 0 : snsLikeListModel.hashCode());
        result = prime * result + ((commentModels == null) ? 0 : commentModels.hashCode());
        result = prime * result + ((openInfoProModel == null) ? 0 : openInfoProModel.hashCode());
        result = prime * result + ((userModel == null) ? 0 : userModel.hashCode());
        result = prime * result + ((cardModel == null) ? 0 : cardModel.hashCode());
        result = prime * result + ((tipsModel == null) ? 0 : tipsModel.hashCode());
        return result;
    }

    /**
     * The write order here is the exact read order in FeedModel(Parcel). Adding, removing or
     * moving a field on only one side shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeString(this.action_text);
        dest.writeString(this.action_type);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.feed_id);
        // A presence byte comes before the list, so null and an empty list survive the round trip
        // as different values.
        if (this.medias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.medias);
        }
        // writeValue records the value's type with it and accepts null, so each nested model may
        // be absent; each must be a type Parcel.writeValue can write.
        dest.writeValue(this.userModel);
        dest.writeValue(this.categoryModel);
        dest.writeValue(this.quoteModel);
        dest.writeValue(this.snsLikeListModel);
        dest.writeValue(this.commentModels);
        dest.writeString(this.isLike);
        dest.writeString(this.isDelete);
        dest.writeValue(this.openInfoProModel);
        dest.writeValue(this.cardModel);
        dest.writeValue(this.tipsModel);
        dest.writeString(this.groupTitle);
        dest.writeString(this.contentImageUrl);
        dest.writeString(this.timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public FeedModel() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Each nested model is cast to its
     * declared type, which fails if a parcel from a different field order is read.
     */
    protected FeedModel(Parcel in) {
        this.pk = in.readString();
        this.action_text = in.readString();
        this.action_type = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.feed_id = in.readString();
        // A byte of 1 means a list follows; 0 leaves medias null instead of creating an empty
        // list.
        if (in.readByte() == 0x01) {
            this.medias = new ArrayList<>();
            // The ArticleMediaModel class loader is passed so list elements can be rebuilt outside
            // the default loader.
            in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
        } else {
            this.medias = null;
        }
        this.userModel = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        this.categoryModel = (CategoryModel) in.readValue(CategoryModel.class.getClassLoader());
        this.quoteModel = (QuoteModel) in.readValue(QuoteModel.class.getClassLoader());
        this.snsLikeListModel = (SnsLikeListModel) in.readValue(SnsLikeListModel.class.getClassLoader());
        this.commentModels = (SnsCommentProModel) in.readValue(SnsCommentProModel.class.getClassLoader());
        this.isLike = in.readString();
        this.isDelete = in.readString();
        this.openInfoProModel = (RecommendItemModel) in.readValue(RecommendItemModel.class.getClassLoader());
        this.cardModel = (SnsPersonalCardModel) in.readValue(SnsPersonalCardModel.class.getClassLoader());
        this.tipsModel = (SnsDeleteTipsModel) in.readValue(SnsDeleteTipsModel.class.getClassLoader());
        this.groupTitle = in.readString();
        this.contentImageUrl = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Android uses this to rebuild entries and arrays of entries when a FeedModel is read back
     * from a Parcel.
     */
    public static final Parcelable.Creator<FeedModel> CREATOR = new Parcelable.Creator<FeedModel>() {
        public FeedModel createFromParcel(Parcel source) {
            return new FeedModel(source);
        }

        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };

    public final String getAction_text() {
        return action_text;
    }

    public String getAction_type() {
        return action_type;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public SnsCommentProModel getCommentModels() {
        return commentModels;
    }

    public final String getContent() {
        return content;
    }

    public final String getDate() {
        return date;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * Reads the model filled from the "like" JSON key.
     */
    public SnsLikeListModel getDynamicLikeList() {
        return snsLikeListModel;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }

    public QuoteModel getQuoteModel() {
        return quoteModel;
    }

    public final void setAction_text(String action_text) {
		this.action_text = action_text;
	}

    public final void setContent(String content) {
		this.content = content;
	}



    public final SnsUserModel getUserModel() {
		return this.userModel;
	}

    public final String getIsDelete() {
		return isDelete;
	}
    public final String getIsLike() {
		return isLike;
	}
    public final ArrayList<ArticleMediaModel> getMedias() {
		return this.medias;
	}
	public final String getPk() {
		return pk;
	}

    public final void setDate(String date) {
		this.date = date;
	}

    public void setCommentModels(SnsCommentProModel commentModels) {
        this.commentModels = commentModels;
    }

    public void setDynamicLikeList(SnsLikeListModel snsLikeListModel) {
        this.snsLikeListModel = snsLikeListModel;
    }

    public final void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
    public final void setIsLike(String isLike) {
		this.isLike = isLike;
	}

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }
    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
		this.medias = medias;
	}

    public void setOpenInfoProModel(RecommendItemModel openInfoProModel) {
        this.openInfoProModel = openInfoProModel;
    }

    public void setQuoteModel(QuoteModel quoteModel) {
        this.quoteModel = quoteModel;
    }

    public final void setPk(String pk) {
		this.pk = pk;
	}

    public final void setUserModel(SnsUserModel userModel) {
        this.userModel = userModel;
    }

    public SnsPersonalCardModel getCardModel() {
        return cardModel;
    }

    public void setCardModel(SnsPersonalCardModel cardModel) {
        this.cardModel = cardModel;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * True only for the exact action_type "has_delete"; the isDelete field is not checked here.
     */
    public boolean isDeleted() {
        return "has_delete".equals(this.action_type);
    }

    /**
     * The anonymous TypeToken subclass captures FeedModel as the Gson target type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FeedModel>(){}.getType();
    }

    public SnsDeleteTipsModel getTipsModel() {
        return tipsModel;
    }

    public void setTipsModel(SnsDeleteTipsModel tipsModel) {
        this.tipsModel = tipsModel;
    }

    /**
     * True only when action_type is exactly "year_title"; such entries carry their label in
     * groupTitle instead of content.
     */
    public boolean isGroupHeader() {
        return "year_title".equals(this.action_type);
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
