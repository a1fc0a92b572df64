/*
 * Posts one stat request through AppService.submitInfoMsg with the given URL and params and
 * returns the WebServiceResult. The stay reporters in this package call it from thread-pool tasks.
 */
package app.stat;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.util.Map;

import app.http.WebServiceResult;

public class StatSubmitter {
    public WebServiceResult submit(String url, Map<String, String> params) {
        AppService appService = AppService.getInstance();
        WebServiceResult submitResult = appService.submitInfoMsg(url, params);
        submitResult.isSuccess();
        return submitResult;
    }
}
