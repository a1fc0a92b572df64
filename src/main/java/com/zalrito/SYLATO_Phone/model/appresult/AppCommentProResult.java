/*
 * Holds a Gson-parsed comment page: comment list, counts kept as strings, main comment, article
 * and channel info, notice tips, hidden users and flags. It parcels all of these after the base
 * state and msg. The derived getters parse the count and interval strings on demand, fall back to
 * 0 or a default when the text is empty or not a number, and log parse errors instead of throwing.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppCommentProResult extends AppBasicProResult {
    private static final long serialVersionUID = 8276115179746459689L;
    @SerializedName("article_like_counts")
    private String articelLikeCounts;
    @SerializedName("articleInfo")
    private ArticleInfoModel articleInfo;
    @SerializedName("info")
    private ChannelUrlModel mChannelUrlModel;
    @SerializedName("comments")
    private ArrayList<ArticleCommentProModel> commentContents;
    @SerializedName("comment_counts")
    private String commentCounts;
    @SerializedName("hide_users")
    private ArrayList<String> hideUsers;
    @SerializedName("hot_stat")
    private String hot_stat;
    /**
     * Read from JSON as a long and parceled with writeLong.
     */
    @SerializedName("last_download_time_millis")
    private long lastDownloadTimeMillis;
    @SerializedName("main_comment")
    private ArticleWriterProModel mainComment;
    @SerializedName("notice_tips")
    private ArticleCommentNoticeTipsModel noticeTips;
    /**
     * Holds seconds as text; getReloadIntervalMills converts it to milliseconds.
     */
    @SerializedName("reload_interval")
    private String reloadIntervalSecond;
    @SerializedName("show_share")
    private String show_share;

    public static final Parcelable.Creator<AppCommentProResult> CREATOR = new Parcelable.Creator<AppCommentProResult>() {
        @Override
        public AppCommentProResult createFromParcel(Parcel in) {
            return new AppCommentProResult(in);
        }

        @Override
        public AppCommentProResult[] newArray(int size) {
            return new AppCommentProResult[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is a contract with the Parcel constructor. Any field added here must be
     * read back at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.articelLikeCounts);
        dest.writeString(this.commentCounts);
        dest.writeString(this.hot_stat);
        // writeTypedList pairs with createTypedArrayList and ArticleCommentProModel.CREATOR on the
        // reading side.
        dest.writeTypedList(this.commentContents);
        dest.writeLong(this.lastDownloadTimeMillis);
        dest.writeString(this.reloadIntervalSecond);
        dest.writeParcelable(this.mainComment, flags);
        dest.writeParcelable(this.articleInfo, flags);
        dest.writeParcelable(this.mChannelUrlModel, flags);
        dest.writeParcelable(this.noticeTips, flags);
        dest.writeStringList(this.hideUsers);
        dest.writeString(this.show_share);
    }

    public AppCommentProResult() {
    }

    /**
     * Mirrors writeToParcel step by step, after super(in) has consumed state and msg.
     */
    protected AppCommentProResult(Parcel in) {
        super(in);
        this.articelLikeCounts = in.readString();
        this.commentCounts = in.readString();
        this.hot_stat = in.readString();
        this.commentContents = in.createTypedArrayList(ArticleCommentProModel.CREATOR);
        this.lastDownloadTimeMillis = in.readLong();
        this.reloadIntervalSecond = in.readString();
        this.mainComment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        this.articleInfo = in.readParcelable(ArticleInfoModel.class.getClassLoader());
        this.mChannelUrlModel = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.noticeTips = in.readParcelable(ArticleCommentNoticeTipsModel.class.getClassLoader());
        this.hideUsers = in.createStringArrayList();
        this.show_share = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppCommentProResult>() {
        }.getType();
    }

    /**
     * True only for a positive count. "0", "-3", an empty string or non-numeric text all give
     * false.
     */
    public boolean haseLiked() {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(this.articelLikeCounts)) {
                i = Integer.valueOf(this.articelLikeCounts).intValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i > 0;
    }

    public final String getArticelLikeCounts() {
        return this.articelLikeCounts;
    }

    public ArticleInfoModel getArticleInfo() {
        return this.articleInfo;
    }

    public final ArrayList<ArticleCommentProModel> getCommentContents() {
        return this.commentContents;
    }

    public final String getCommentCounts() {
        return this.commentCounts;
    }

    /**
     * Starts from commentCounts, which is 0 when empty or not numeric, then takes the larger of it
     * and the first comment's writer count when that comment is present and not empty. For
     * example, "3" with five writers on the first comment returns 5, and "abc" with no comments
     * returns 0.
     */
    public int getCommentCountsNum() {
        int i = 0;

        try {
            if (!TextUtils.isEmpty(this.commentCounts)) {
                i = Integer.valueOf(this.commentCounts).intValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!isEmpty()) {
            ArticleCommentProModel firstCommentProModel = this.commentContents.get(0);
            if (!(firstCommentProModel == null || firstCommentProModel.isEmpty())) {
                i = Math.max(i, firstCommentProModel.getCommentWriters().size());
            }
        }
        return i;
    }

    public ArrayList<String> getHideUsers() {
        return this.hideUsers;
    }

    public final long getLastDownloadTimeMillis() {
        return this.lastDownloadTimeMillis;
    }

    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    public ArticleWriterProModel getMainComment() {
        return mainComment;
    }

    public ArticleCommentNoticeTipsModel getNoticeTips() {
        return noticeTips;
    }

    /**
     * Multiplies the seconds by 1000, so "30" gives 30000. An empty, missing or non-integer value
     * such as "1.5" gives the default of 180000, three minutes.
     */
    public final long getReloadIntervalMills() {
        if (!TextUtils.isEmpty(this.reloadIntervalSecond)) {
            try {
                return Long.valueOf(this.reloadIntervalSecond).longValue() * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 180000;
    }

    public boolean isEmpty() {
        return this.commentContents == null || this.commentContents.isEmpty();
    }

    public boolean isHotStat() {
        return "1".equals(hot_stat);
    }

    /**
     * True when more than one comment is counted but none are loaded. For example, "2" with a null
     * or empty list gives true, while "1" gives false whatever the list holds.
     */
    public boolean isNeedToReload() {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(this.commentCounts)) {
                i = Integer.valueOf(this.commentCounts).intValue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i > 1 && isEmpty();
    }

    public final void setArticelLikeCounts(String str) {
        this.articelLikeCounts = str;
    }

    public void setArticleInfo(ArticleInfoModel articleInfoModel) {
        this.articleInfo = articleInfoModel;
    }

    public final void setCommentContents(ArrayList<ArticleCommentProModel> arrayList) {
        this.commentContents = arrayList;
    }

    public final void setCommentCounts(String str) {
        this.commentCounts = str;
    }

    public void setHideUsers(ArrayList<String> arrayList) {
        this.hideUsers = arrayList;
    }

    public final void setLastDownloadTimeMillis(long j) {
        this.lastDownloadTimeMillis = j;
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        mChannelUrlModel = channelUrlModel;
    }

    public void setMainComment(ArticleWriterProModel mainComment) {
        this.mainComment = mainComment;
    }

    public void setNoticeTips(ArticleCommentNoticeTipsModel noticeTips) {
        this.noticeTips = noticeTips;
    }

    /**
     * Only the exact string "Y" counts; "y", null or anything else means false.
     */
    public boolean isShowCommentShare() {
        return "Y".equals(show_share);
    }

    public String getShow_share() {
        return show_share;
    }

    public void setShow_share(String show_share) {
        this.show_share = show_share;
    }
}
