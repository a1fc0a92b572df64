/*
 * Refreshes the signed-in SNS user's profile at most once per calendar day. doInBackground
 * compares today's date string with the last saved update date; on a match it only restores the
 * current user from the saved show user. Otherwise, when cached Sylato info exists, it requests
 * the user and copies the name, icon and flags into the cache. It then saves the date and both
 * records, and returns the result so onPostExecute can notify the activity.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.ref.WeakReference;

import app.config.AppSettings;
import app.util.DateUtils;

/**
 * SNS 用户信息拉取异步任务
 * <p>
 * 需遵循以下规则：
 * 1. 有 Sylato 登录信息时拉取
 * 2. 每天只请求一次
 */
public class SnsUserInfoTask extends BaseAsyncTask<Object, Void, SnsUserInfoResult> {
    /**
     * Held weakly so a running task does not keep the activity alive; each step returns early once
     * the activity has been collected.
     */
    WeakReference<BoxViewActivity> activityRef;

    public SnsUserInfoTask(BoxViewActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected SnsUserInfoResult doInBackground(Object... objects) {
        if (activityRef == null) {
            return null;
        }

        BoxViewActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        AppSettings appSettings = AppSettings.getInstance(activity);
        String lastTime = appSettings.getLastUpdateUserInfoTime();
        String currentTime = DateUtils.getCurrentDate();
        if (currentTime.equals(lastTime)) {
            //每天只更新一次
            KolLikeFlagHelper.setCurrentUser(activity, SnsUserHelper.getSnsShowUser(activity));
            return null;
        }
        SylatoInfoModel cacheSylatoInfo = SnsUserHelper.getSylatoInfo(activity);
        // Without cached Sylato login info nothing is requested and no time is saved, so the next
        // run tries again.
        if (cacheSylatoInfo == null) {
            return null;
        } else {
            SnsUserInfoResult userResult = SnsApi.getInstance().requestUserInfo();
            // A failed request returns before the date is saved, so the fetch is tried again on
            // the next run the same day.
            if (!AppBasicProResult.isNormal(userResult)) {
                //如果 userResult 为 null 或者不成功直接退出
                return null;
            }
            //保存用户信息
            SnsUserModel userModel = userResult.getUser();
            if (userModel != null) {
                cacheSylatoInfo.setUsername(userModel.getName());
                cacheSylatoInfo.setIcon(userModel.getIcon());
                // The flag model is copied only when one was already cached; a cached null stays
                // null.
                if (cacheSylatoInfo.getUserFlagInfoModel() != null) {//如果缓存的Model不为空，替换之，否则不处理
                    cacheSylatoInfo.setUserFlagInfoModel(userModel.getUserFlagInfoModel());
                }
            }

            //保存用户last_update更新时间
            appSettings.saveLastUpdateUserInfoTime();
            //保存用户信息
            SnsUserHelper.saveSylatoInfo(cacheSylatoInfo, activity);
            // The date and records are saved even when the response has no user, and
            // setCurrentUser is then passed a null user.
            SnsUserHelper.saveSnsShowUser(userResult, activity);
            KolLikeFlagHelper.setCurrentUser(activity, userModel);
            return userResult;
        }
    }

    @Override
    protected void onPostExecute(SnsUserInfoResult result) {
        // Only a fresh fetch yields a non-null result, so the same-day and failure paths never
        // notify the activity.
        if (result != null && this.activityRef != null) {
            BoxViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.notifyDlosedIdSetting();
            }
        }
    }
}
