/*
 * Uploads pending channel block actions to the server on a background thread. Records passed to
 * the constructor are saved to ChannelActionStore first; without them, the task loads the records
 * already stored. The actions are sent only when there are some and the network is connected. They
 * are removed from the store only after a successful response, so an upload that fails is retried
 * by a later run.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.os.AsyncTask;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelActionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelActionStore;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;

public class SyncUserBlockTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Maps each pk to its action; null means the task syncs whatever is already stored.
     */
    private SimpleArrayMap<String,String> pendingRecords = null;

    public SyncUserBlockTask(Context context){
        // Holds the application context, so the task does not keep the caller's context alive.
        this.context = context.getApplicationContext();
    }

    public SyncUserBlockTask(Context context,SimpleArrayMap<String,String> pendingRecords){
        this.context = context.getApplicationContext();
        this.pendingRecords = pendingRecords;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ChannelActionModel> pendings = null;
        if (pendingRecords!=null){
            pendings = new ArrayList<>();
            String pk = null;
            String action= null;
            for (int i = 0; i < pendingRecords.size(); i++) {
                pk = pendingRecords.keyAt(i);
                action = pendingRecords.valueAt(i);
                // Each entry becomes a model built with the action first and the pk second.
                pendings.add(new ChannelActionModel(action,pk));
            }
            ChannelActionStore.saveActions(context,pendings);
        } else {
            pendings = ChannelActionStore.loadActions(context);
        }
        if (pendings!=null&&!pendings.isEmpty()&&NetworkUtils.isNetworkConnected(context)) {
            HashMap<String, String> paramsHashMap = CommonParams.getBaseParams(context);
            // The request carries the base params, the added app ids, and the actions as a JSON
            // array under records.
            paramsHashMap.put("app_ids", AppService.getInstance().getAddedAppIds());
            Gson gson = new Gson();
            String data = gson.toJson(pendings);
            paramsHashMap.put("records", data);
            String url = SnsApi.getInstance().getCommonApi().getInfo().getSync_user_block_url();
            WebServiceClient webServiceClient = WebServiceClient.getInstance();
            WebServiceResult webServiceResult = webServiceClient.requestWithParams(url, paramsHashMap);
            new StringBuilder().append("SyncUserBlockTask-> ").append(data);
            if (webServiceResult != null && webServiceResult.isSuccess()) {
                // Only the actions that were sent are removed; a null or failed result leaves them
                // stored for the next attempt.
                ChannelActionStore.removeActions(context,pendings);
            }
        }
        return null;
    }

}
