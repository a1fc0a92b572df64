/*
 * Shows a sign-in reminder dialog for a logged-in user, fetching the reminder data at most once
 * per calendar date. doInBackground checks the login and the network, skips the fetch when the
 * saved date equals today, and otherwise calls SignInRemindApi. On a normal result it saves
 * today's date to SignInPrefs. onPostExecute then shows SignInRemindDialogFragment when the result
 * asks for it. The saved date therefore marks the day the reminder was fetched, not a sign-in by
 * the user.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.ref.WeakReference;

import app.util.DateUtils;
import app.util.NetworkUtils;

public class SignInRemindTask extends BaseAsyncTask<Void,Void,AppSignRemindResult> {
    private Context context;
    private FragmentManager fragmentManager;
    public SignInRemindTask(Context context, FragmentManager fragmentManager) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        this.context = weakReference.get();
        WeakReference<FragmentManager> weakReference2 = new WeakReference<>(fragmentManager);
        this.fragmentManager = weakReference2.get();
    }

    @Override
    protected AppSignRemindResult doInBackground(Void... voids) {
        // With no context, it can reach neither the prefs nor the API, so it yields no result.
        if (context == null) {
            return null;
        }
        // 处理登录用户
        if (SnsUserHelper.getSylatoInfo(context) != null && NetworkUtils.isNetworkConnected(context)) {
            if (!isSignInToday()) {
                SignInRemindApi api = new SignInRemindApi(context);
                AppSignRemindResult appSignRemindResult = api.fetchRemind();
                // Today's date is saved only for a normal result, so a failed fetch is retried on
                // the next run that day.
                if (AppBasicProResult.isNormal(appSignRemindResult)) {
                    String today = DateUtils.getCurrentDate();
                    SignInPrefs.getInstance(context).saveLastUpdateTime(today);
                    return appSignRemindResult;
                }
            }
        }
        return null;
    }
    @Override
    protected void onPostExecute(AppSignRemindResult appSignRemindResult) {
        super.onPostExecute(appSignRemindResult);
        // isSignInToday is true right after a successful fetch, because doInBackground saved
        // today's date. The check fails only if the date changed in between.
        if (appSignRemindResult != null && fragmentManager!=null && appSignRemindResult.isShowRemindDialog()
                && isSignInToday()) {
            SignInRemindDialogFragment dialogFragment = SignInRemindDialogFragment.newInstance(appSignRemindResult);
            dialogFragment.show(fragmentManager, "sign_in_dialog");
        }
    }

    /**
     * Compares the saved string with DateUtils.getCurrentDate() by exact equality, so both must
     * use the same date format.
     */
    private  boolean isSignInToday () {
        if(context == null){
            return false;
        }
        String lastUpdateTime = SignInPrefs.getInstance(context).getLastUpdateTime();
        return DateUtils.getCurrentDate().equals(lastUpdateTime);
    }
}
