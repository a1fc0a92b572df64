/*
 * Shows one transient message popup and one loading dialog for a single context, keeping each in a
 * field so a later call can replace or close it. A new message dismisses the previous one first,
 * so at most one message popup from this object is on screen.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;

public class NewsToastUtil {

    protected Context mContext;
    protected ToastBuilder toastPopupWindow = null;
    protected LoadingDialog mSylatoProgressLoading;

    public NewsToastUtil(Context context) {
        super();
        this.mContext = context;
        this.mSylatoProgressLoading = new LoadingDialog(context);
    }

    /**
     * Clearing the field after dismissing lets showMessageToast tell whether a popup is still
     * open.
     */
    private void closeToastPopupWindow() {
        if (toastPopupWindow != null) {
            toastPopupWindow.dismiss();
            toastPopupWindow = null;
        }
    }

    public void closeLoadingToast() {
        try {
            Dialog loading = mSylatoProgressLoading;
            if (loading != null) {
                loading.cancel();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows the dialog only when the context is an Activity that is not finishing and the dialog
     * is not already showing, so repeated calls do not stack it.
     */
    public void showLoadingToast(View view) {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()
                && mSylatoProgressLoading != null && !mSylatoProgressLoading.isShowing()) {
            mSylatoProgressLoading.show();
        }
    }

    public void showMessageToast(String hint, View view) {
        if (toastPopupWindow != null) {
            closeToastPopupWindow();
        }
        toastPopupWindow = new ToastBuilder(mContext, view, hint);
        toastPopupWindow.setDuration(0);
        toastPopupWindow.show();
    }
}
