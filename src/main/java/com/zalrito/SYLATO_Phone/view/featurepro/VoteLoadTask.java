/*
 * Runnable that fetches vote results from the vote model's API URL through AppService. It posts
 * them to a Handler as a message with what 500 and the result, possibly null, as obj. When the
 * model is null, nothing is fetched or sent.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.VoteInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetVoteResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.lang.ref.WeakReference;

class VoteLoadTask implements Runnable {

    private final VoteInfoModel model;
    private final Handler handler;

    VoteLoadTask(@NonNull VoteInfoModel model,@NonNull Handler handler) {
        this.model = new WeakReference<>(model).get();
        this.handler = new WeakReference<>(handler).get();
    }

    @Override
    public void run() {

        VoteInfoModel tempModel = model;
        if(tempModel == null){
            return ;
        }

        // The fetch result is returned directly, so run() completes only after the fetch returns,
        // and the message always follows it.
        AppGetVoteResult result = AppService.getInstance().getVoteResult(tempModel.getApiUrl());
        final Message msg = Message.obtain();
        msg.what = 500;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
