/*
 * Runs SnsApi.deleteMessage for one user, token and source name off the main thread. On the main
 * thread it then posts the result, with those same three inputs, as a NoneDataResultInfo on the
 * default EventBus. Subscribers learn the outcome without holding a reference to the task.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import de.greenrobot.event.EventBus;
import app.event.NoneDataResultInfo;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

class PersonalDataLoadTask extends BaseAsyncTask<Void,Void,AppNoneDataProResult> {
    private String userId;
    private String authToken;
    private String sourceName;
    PersonalDataLoadTask(String userId, String authToken, String sourceName) {
        this.userId = userId;
        this.authToken = authToken;
        this.sourceName = sourceName;
    }

    @Override
    protected AppNoneDataProResult doInBackground(Void... voids) {
        SnsApi api = SnsApi.getInstance();
        return api.deleteMessage(userId, authToken, sourceName);
    }

    @Override
    protected void onPostExecute(AppNoneDataProResult proResult) {
        super.onPostExecute(proResult);
        NoneDataResultInfo resultInfo = new NoneDataResultInfo(proResult, userId, authToken, sourceName);
        EventBus.getDefault().post(resultInfo);
    }
}
