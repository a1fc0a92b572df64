/*
 * Stores two values for the share and comment popups in their own SharedPreferences file. It keeps
 * the `pk` of the comment shown in the like prompt and whether the user has liked a comment yet. A
 * single instance is created with double-checked locking.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PrefsCache;

import app.device.PermissionPrefs;

/**
 * 管理分享、评论PopupWindow使用的SharedPreferences
 */
public class ShareCommentPopupWinowShareDB {
    /**
     * Volatile so that the null check outside the lock sees a fully built instance.
     */
    private volatile static ShareCommentPopupWinowShareDB mInstance;
    private final String COMMENT_PK = "comment_pk";
    private final String COMMENT_FIRST_LIKE_STATE = "comment_first_like_state";
    @NonNull
    private final SharedPreferences mPreferences;

    private ShareCommentPopupWinowShareDB(Context context) {
        this.mPreferences = PrefsCache.getPreferences(context, "share_comment_popupwinow");
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static ShareCommentPopupWinowShareDB getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PermissionPrefs.class) {
                if (mInstance == null) {
                    mInstance = new ShareCommentPopupWinowShareDB(context);
                }
            }
        }
        return mInstance;
    }

    //设置点赞提示框时评论的pk
    public void setCommentModelPK(String pk) {
        mPreferences.edit().putString(COMMENT_PK,pk).apply();
    }

    //获取点赞提示框时评论的pk
    public String getCommentModelPK() {
        // Returns an empty string until a `pk` has been stored.
        return mPreferences.getString(COMMENT_PK,"");
    }

    //判断是否是首次点赞评论
    public boolean getFirstLikeCommentState() {
        // Stays true until `changeFirstLikeCommentState` runs; this class has no method that sets
        // it back to true.
        return mPreferences.getBoolean(COMMENT_FIRST_LIKE_STATE,true);
    }

    //设置评论点赞状态
    public void changeFirstLikeCommentState() {
        // `apply` writes to disk in the background, but the new value can be read at once from the
        // same preferences object.
        mPreferences.edit().putBoolean(COMMENT_FIRST_LIKE_STATE,false).apply();
    }
}
