/*
 * Fetches the common app info on a background thread and hands the result, even when null, to the
 * Handler as message what 0 with the model as obj, so the caller receives it on the Handler's
 * thread.
 */
package app.life;

import android.os.AsyncTask;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class InfoFetchTask extends AsyncTask<Void,Void,AppCommonApiModel>{

    private Handler mHandler;

    public InfoFetchTask(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void onPostExecute(AppCommonApiModel appCommonApiModel) {
        super.onPostExecute(appCommonApiModel);
        if (mHandler != null) {
            mHandler.obtainMessage(0, appCommonApiModel).sendToTarget();
        }
    }

    @Override
    protected AppCommonApiModel doInBackground(Void... params) {
        SnsApi api = SnsApi.getInstance();
        return api.getCommonApi().getInfo();
    }

}
