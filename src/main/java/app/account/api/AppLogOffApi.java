/*
 * Builds the two account-cancellation requests, meant for a worker thread. Each one reads its URL
 * from the SNS common API info, starts from the base parameters for the context, sends them
 * through the shared web client and converts the reply into its own result type. Either method
 * returns null when the client gave no result.
 */
package app.account.api;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * The account cancellation requests: what cancelling involves for the logged-in user (m=info),
 * and the confirmation with the verify code sent to the user's phone (m=confirmCancel).
 */
public class AppLogOffApi {

    private final Context context;

    public AppLogOffApi(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @WorkerThread
    public AppLogOffResult logOff() {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getSnsAccountCancelInfoUrl();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, params);
        if (result == null) {
            return null;
        }
        return AppBasicProResult.convertFromWebResult(new AppLogOffResult(), result);
    }

    @WorkerThread
    public AppLogOffConfirmResult confirmLogOff(String verifyCode) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getSnsAccountConfirmCancelUrl();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        // A null code is left out of the params instead of being sent.
        if (verifyCode != null) {
            params.put("verify_code", verifyCode);
        }
        WebServiceResult result = WebServiceClient.getInstance().requestWithDefaults(url, params);
        if (result == null) {
            return null;
        }
        return AppBasicProResult.convertFromWebResult(new AppLogOffConfirmResult(), result);
    }
}
