/*
 * Asks a server endpoint to analyze a link: the link text is sent as the "url" parameter together
 * with the common base parameters. A successful reply is converted into an AppLinkAnalysisResult
 * and stamped with the time it was fetched.
 */
package app.links;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel2.BaseService;
import app.http.WebServiceResult;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;

import java.util.HashMap;

public class AppLinkLoader extends BaseService {

    public AppLinkLoader(@NonNull Context context) {
        super(context);
    }

    public AppLinkAnalysisResult analyzeLink(String cut, @NonNull String url) {
        // Missing input returns null, while a failed request still returns a new, empty result;
        // callers must handle both cases.
        if (TextUtils.isEmpty(cut) || TextUtils.isEmpty(url)) {
            return null;
        }

        AppLinkAnalysisResult result = new AppLinkAnalysisResult();
        HashMap<String, String> map = CommonParams.getBaseParams(this.context);
        map.put("url", cut);
        WebServiceResult serviceResult = this.requestHelper.requestWithParams(url, map);

        // Only a successful reply fills the result and sets its timestamp to now in milliseconds.
        if (serviceResult != null && serviceResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, serviceResult);
            result.fillWithWebServiceResult(serviceResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }
}
