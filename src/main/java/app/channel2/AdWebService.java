/*
 * Requests ad web data from a URL the caller supplies and turns the response into an
 * AppGetAdWebResult. When base params are requested, it adds the current device udid under the
 * _webcode key.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.device.DeviceParams;
import app.http.WebServiceResult;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetAdWebResult;

import java.util.HashMap;
import java.util.Map;

public class AdWebService extends BaseService {
    public AdWebService(Context context) {
        super(context);
    }

    /**
     * An empty or null url returns at once with state -1 and no request. Otherwise the status
     * fields are filled from the response first, and then the data JSON is parsed into the same
     * object.
     */
    public AppGetAdWebResult getAdWeb(String url, boolean isUseBaseParams) {
        WebServiceResult resultFromWeb;
        AppGetAdWebResult adGetModel = new AppGetAdWebResult();
        if (TextUtils.isEmpty(url)) {
            adGetModel.setState(-1);
            return adGetModel;
        }
        Map<String, String> varMap;
        if (isUseBaseParams) {
            varMap = CommonParams.buildBaseParams(this.context, true);
            varMap.put("_webcode", DeviceParams.getCurrentUdid());
        } else {
            varMap = new HashMap();
        }
        resultFromWeb = this.requestHelper.requestWithFlag(url, varMap, true);
        adGetModel.fillWithWebServiceResult(resultFromWeb);
        adGetModel.fillWithJSONObject(resultFromWeb.getDataJson());
        return adGetModel;
    }

}
