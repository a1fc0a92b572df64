/*
 * Holds a message object, its type string and up to ten nested models, one for each kind of
 * object. fillWithJSONObject reads feed, article and web with their own parsers. It reads the
 * other seven by taking their text and passing it to Gson through the base's convertFromJson. The
 * Parcel carries objectLastTime, then three strings, then the ten models in field order. The
 * constructor and writeToParcel must keep that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * The object a message of the message center is about; object_type says which of the models below it carries.
 */
public class SnsObjectModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * The type string from the JSON; it tells which of the nested models below holds the message's
     * object.
     */
    private String object_type;
    private String content;
    @SerializedName("post_info_url")
    private String postInfoUrl;
    /**
     * feed, article and webUrlModel are filled by their own fillWithJSONObject; every other nested
     * model goes through Gson.
     */
    private SnsFeedModel feed;
    private FeedModel new_feed;
    private ArticleModel article;
    /**
     * comment and articleComment share a type but come from the keys "comment" and
     * "article_comment".
     */
    private ArticleWriterProModel comment;
    @SerializedName("article_comment")
    private ArticleWriterProModel articleComment;
    @SerializedName("post")
    private GroupPostModel postModel;
    @SerializedName("post_comment")
    private GroupPostCommentModel postCommentModel;
    @SerializedName("super_topic")
    private SuperTopicModel superTopicModel;
    @SerializedName("web")
    private WebUrlModel webUrlModel;
    @SerializedName("item_info")
    private SnsItemInfoModel snsItemInfoModel;

    public SnsObjectModel() {
    }

    protected SnsObjectModel(Parcel in) {
        // super(in) must run first, because the base wrote objectLastTime ahead of these fields.
        super(in);
        this.object_type = in.readString();
        this.content = in.readString();
        this.postInfoUrl = in.readString();
        // Each nested model is read with its own class type's loader, in the same order as
        // writeToParcel; a null written there reads back as null.
        this.feed = in.readParcelable(SnsFeedModel.class.getClassLoader());
        this.new_feed = in.readParcelable(FeedModel.class.getClassLoader());
        this.article = in.readParcelable(ArticleModel.class.getClassLoader());
        this.comment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        this.articleComment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        this.postModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.postCommentModel = in.readParcelable(GroupPostCommentModel.class.getClassLoader());
        this.superTopicModel = in.readParcelable(SuperTopicModel.class.getClassLoader());
        this.webUrlModel = in.readParcelable(WebUrlModel.class.getClassLoader());
        this.snsItemInfoModel = in.readParcelable(SnsItemInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same order the Parcel constructor reads them, after the base's
        // objectLastTime.
        super.writeToParcel(dest, flags);
        dest.writeString(this.object_type);
        dest.writeString(this.content);
        dest.writeString(this.postInfoUrl);
        dest.writeParcelable(this.feed, flags);
        dest.writeParcelable(this.new_feed, flags);
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.comment, flags);
        dest.writeParcelable(this.articleComment, flags);
        dest.writeParcelable(this.postModel, flags);
        dest.writeParcelable(this.postCommentModel, flags);
        dest.writeParcelable(this.superTopicModel, flags);
        dest.writeParcelable(this.webUrlModel, flags);
        dest.writeParcelable(this.snsItemInfoModel, flags);
    }

    public static final Parcelable.Creator<SnsObjectModel> CREATOR = new Parcelable.Creator<SnsObjectModel>() {
        @Override
        public SnsObjectModel createFromParcel(Parcel source) {
            return new SnsObjectModel(source);
        }

        @Override
        public SnsObjectModel[] newArray(int size) {
            return new SnsObjectModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsObjectModel>() {
        }.getType();
    }

    /** Reads the keys of one message object; a missing key leaves its model null. */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key, so these three strings become empty rather than
        // null.
        this.object_type = json.optString("object_type");
        this.content = json.optString("content");
        this.postInfoUrl = json.optString("post_info_url");
        // obj is reused for each key; a missing key or a value that isn't an object leaves the
        // matching model null.
        JSONObject obj = json.optJSONObject("feed");
        if (obj != null) {
            this.feed = new SnsFeedModel();
            this.feed.fillWithJSONObject(obj);
        }
        obj = json.optJSONObject("article");
        if (obj != null) {
            this.article = new ArticleModel();
            this.article.fillWithJSONObject(obj);
        }
        obj = json.optJSONObject("web");
        if (obj != null) {
            this.webUrlModel = new WebUrlModel();
            this.webUrlModel.fillWithJSONObject(obj);
        }
        // optString(key, null) gives the value as text, and a nested object becomes its JSON text
        // for Gson. A missing key gives null, and the helper maps that to a null model.
        this.new_feed = convertFromJson(new FeedModel(), json.optString("new_feed", null), null);
        this.comment = convertFromJson(new ArticleWriterProModel(), json.optString("comment", null), null);
        this.articleComment = convertFromJson(new ArticleWriterProModel(), json.optString("article_comment", null), null);
        this.postModel = convertFromJson(new GroupPostModel(), json.optString("post", null), null);
        this.postCommentModel = convertFromJson(new GroupPostCommentModel(), json.optString("post_comment", null), null);
        this.superTopicModel = convertFromJson(new SuperTopicModel(), json.optString("super_topic", null), null);
        this.snsItemInfoModel = convertFromJson(new SnsItemInfoModel(), json.optString("item_info", null), null);
    }

    /**
     * Returns absent (null at every call here) for null or "" text. Any other text goes to the
     * base's convertFromJson, which returns the fresh model itself when parsing fails. For
     * example, "comment": "" gives null, but "comment": "[1]" gives an empty ArticleWriterProModel
     * rather than null.
     */
    private static <T extends BasicProObject> T convertFromJson(T model, String json, T absent) {
        return json == null || json.length() == 0 ? absent : BasicProObject.convertFromJson(model, json);
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostInfoUrl() {
        return postInfoUrl;
    }

    public void setPostInfoUrl(String postInfoUrl) {
        this.postInfoUrl = postInfoUrl;
    }

    public SnsFeedModel getFeed() {
        return feed;
    }

    public void setFeed(SnsFeedModel feed) {
        this.feed = feed;
    }

    public FeedModel getNew_feed() {
        return new_feed;
    }

    public void setNew_feed(FeedModel new_feed) {
        this.new_feed = new_feed;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public ArticleWriterProModel getComment() {
        return comment;
    }

    public void setComment(ArticleWriterProModel comment) {
        this.comment = comment;
    }

    public ArticleWriterProModel getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(ArticleWriterProModel articleComment) {
        this.articleComment = articleComment;
    }

    public GroupPostModel getPostModel() {
        return postModel;
    }

    public void setPostModel(GroupPostModel postModel) {
        this.postModel = postModel;
    }

    public GroupPostCommentModel getPostCommentModel() {
        return postCommentModel;
    }

    public void setPostCommentModel(GroupPostCommentModel postCommentModel) {
        this.postCommentModel = postCommentModel;
    }

    public SuperTopicModel getSuperTopicModel() {
        return superTopicModel;
    }

    public void setSuperTopicModel(SuperTopicModel superTopicModel) {
        this.superTopicModel = superTopicModel;
    }

    public WebUrlModel getWebUrlModel() {
        return webUrlModel;
    }

    public void setWebUrlModel(WebUrlModel webUrlModel) {
        this.webUrlModel = webUrlModel;
    }

    public SnsItemInfoModel getSnsItemInfoModel() {
        return snsItemInfoModel;
    }

    public void setSnsItemInfoModel(SnsItemInfoModel snsItemInfoModel) {
        this.snsItemInfoModel = snsItemInfoModel;
    }
}
