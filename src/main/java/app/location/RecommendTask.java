/*
 * Loads the recommendation result for one city in doInBackground and hands it to a listener in
 * onPostExecute. The cached local result is read only to take its skey, which is then sent with
 * the online request. setCityCode and setListener must be called before the task runs; otherwise
 * the city is null or the result is dropped.
 */
package app.location;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

public class RecommendTask extends BaseAsyncTask<Void, Void, AppGetRecommendResult> {

    private Context context;
    private String cityCode;
    private RecommendResultCallback listener;

    public interface RecommendResultCallback {
        void onRecommendLoaded(AppGetRecommendResult recommendResult);
    }

    public RecommendTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected AppGetRecommendResult doInBackground(Void... voids) {
        AppService instance = AppService.getInstance();
        AppGetRecommendResult localResult = instance.getRecommendResult_Local(context, cityCode);
        String skey = null;
        if(localResult!=null)skey = localResult.getSkey();
        // cityCode is passed for both city arguments. skey stays null when no cached result
        // exists.
        return instance.getRecommendResult_OL(context, cityCode, cityCode, skey);
    }

    @Override
    protected void onPostExecute(AppGetRecommendResult recommendResult) {
        super.onPostExecute(recommendResult);
        // The result is passed on unchanged even when it is null. Without a listener it is
        // dropped.
        if (listener != null) {
            listener.onRecommendLoaded(recommendResult);
        }
    }

    public void setListener(RecommendResultCallback listener) {
        this.listener = listener;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
