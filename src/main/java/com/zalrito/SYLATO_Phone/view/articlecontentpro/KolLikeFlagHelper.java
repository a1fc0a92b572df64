/*
 * Picks like-flag drawables and a like style by whether the logged-in user has verify type "2".
 * setCurrentUser stores a user statically only when its uid matches the login uid. isKolUser
 * checks the login state and that stored user on each call.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;

import app.config.AppSettings;

public class KolLikeFlagHelper {
    /**
     * Shared by all callers and cleared at the start of each setCurrentUser call, so a null or
     * mismatched user leaves it null.
     */
    private static SnsUserModel currentUser;

    private static boolean isKolUser(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        AppSettings appSettings = AppSettings.getInstance(context);
        // A logged-out state gives false even when a user is still stored.
        if (!appSettings.isLoggedIn()) {
            return false;
        }

        if (currentUser != null && currentUser.getUserFlagInfoModel() != null) {
            UserVerifyModel userVerifyModel = currentUser.getUserFlagInfoModel().getUserVerifyModel();
            // Only the verify type string "2" counts; missing flag info or a missing verify model
            // gives false.
            return userVerifyModel != null && "2".equals(userVerifyModel.getType());
        }

        return false;
    }

    public static void setCurrentUser(@NonNull Context context, SnsUserModel user) {
        currentUser = null;
        if (context == null) {
            return;
        }

        if (user == null) {
            return;
        }

        AppSettings appSettings = AppSettings.getInstance(context);
        String loginUid = appSettings.getLoginUid();

        if (TextUtils.isEmpty(loginUid)) {
            return;
        }

        if (loginUid.equals(user.getUid())) {
            currentUser = user;
        }
    }

    public static int getLikeFlagRes(@NonNull Context context ,boolean isAdd) {
        // true picks the unlike flag and false the like flag; for these users the sub and add
        // icons replace them.
        int resId = isAdd ? R.drawable.comment_unlike_flag : R.drawable.comment_like_flag;
        if(isKolUser(context)){
            resId = isAdd ? R.drawable.ic_sub_like_kol : R.drawable.ic_add_like_kol;
        }
        return resId;
    }

    public static int getLikeStyle(@NonNull Context context) {
        if (context == null) {
            return 1;
        }
        // The style is 1 by default and 3 for these users; a null context also gives 1.
        int style = 1;
        if(isKolUser(context)){
            style = 3;
        }
        return style;
    }
}
