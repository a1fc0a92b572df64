/*
 * Feature page entry, passed through Parcels and parsed by Gson, that holds a wrapped recommend
 * item, a comment writer model, a comment flag and an article. The isVote, isScrollAnimationItem
 * and isEmbedVideo checks read flags from the wrapped item. Each returns false when the wrapper or
 * its inner model is null, so callers need no null checks. Fields are written to a Parcel and read
 * back in the same fixed order.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;

public class FeatureProModel extends BasicProObject {


    private WrappedRecommendItemModel wrappedRecommendItemModel;
    private ArticleWriterProModel commentProModel;

    private boolean isComment;

    public boolean isVote() {
        if (wrappedRecommendItemModel==null){
            return false;
        }
        RecommendItemModel itemModel=wrappedRecommendItemModel.getModel();
        if (itemModel==null){
            return false;
        }
        return itemModel.isVote();
    }

    public boolean isScrollAnimationItem() {
        if (wrappedRecommendItemModel==null){
            return false;
        }
        RecommendItemModel itemModel=wrappedRecommendItemModel.getModel();
        if (itemModel==null){
            return false;
        }
        // Scroll-animation items are those whose wrapped item reports isZsa.
        return itemModel.isZsa();
    }

    public boolean isEmbedVideo() {
        if (wrappedRecommendItemModel==null){
            return false;
        }
        RecommendItemModel itemModel=wrappedRecommendItemModel.getModel();
        if (itemModel==null){
            return false;
        }
        return itemModel.isEmbedVideo();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first, then the wrapper, comment model, flag and article; the
        // Parcel constructor must read in exactly this order or every later field is misread.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.wrappedRecommendItemModel, flags);
        dest.writeParcelable(this.commentProModel, flags);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.articleModel, flags);
    }

    public FeatureProModel() {
    }

    /**
     * Reads the superclass fields through super(in), then the fields in the order writeToParcel
     * wrote them.
     */
    protected FeatureProModel(Parcel in) {
        super(in);
        this.wrappedRecommendItemModel = in.readParcelable(WrappedRecommendItemModel.class.getClassLoader());
        this.commentProModel = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        this.isComment = in.readByte() != 0;
        this.articleModel = in.readParcelable(ArticleModel.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FeatureProModel> CREATOR = new Parcelable.Creator<FeatureProModel>() {
        @Override
        public FeatureProModel createFromParcel(Parcel source) {
            return new FeatureProModel(source);
        }

        @Override
        public FeatureProModel[] newArray(int size) {
            return new FeatureProModel[size];
        }
    };

    @Override
    public java.lang.reflect.Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete type for Gson to use when
        // parsing.
        return new TypeToken<FeatureProModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final WrappedRecommendItemModel getWrappedRecommendItemModel() {
        return wrappedRecommendItemModel;
    }

    public final void setWrappedRecommendItemModel(WrappedRecommendItemModel wrappedRecommendItemModel) {
        this.wrappedRecommendItemModel = wrappedRecommendItemModel;
    }

    public ArticleWriterProModel getCommentProModel() {
        return commentProModel;
    }

    public void setCommentProModel(ArticleWriterProModel commentProModel) {
        this.commentProModel = commentProModel;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public final ArticleModel getArticleModel() {
        return articleModel;
    }

    public final void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    /**
     * Though declared last in the class, this field is written and read last in the Parcel, after
     * the comment flag.
     */
    private ArticleModel articleModel;

}
