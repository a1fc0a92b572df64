/*
 * Waits ten seconds in the background, then sends the base request parameters to the invitation
 * endpoint and shows any message in the result as a toast at the bottom of the screen.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.DialogHelper;

/**
 * 邀请替换码获取
 */

class InvitationFetchTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    private Context context;

    InvitationFetchTask(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        try{
            // An interruption of the sleep is only printed, and the request still goes ahead.
            Thread.sleep(10000);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        HashMap<String, String> paramMap = CommonParams.getBaseParams(context);
        return WebServiceClient.getInstance().requestWithParams("https://app-api.example/credit/activity_invitation.php", paramMap);
    }

    @Override
    protected void onPostExecute(WebServiceResult webServiceResult) {
        // A null or empty message shows nothing.
        if(!TextUtils.isEmpty(webServiceResult.getMessage())){
            DialogHelper.showToast(webServiceResult.getMessage(), Gravity.BOTTOM, context);
        }
    }
}
