/*
 * Background task that builds report parameters for an article and passes them to a browser opener
 * along with the report URL from the SNS API info. The base parameters from CommonParams get the
 * article id, the app id and a fixed report type of "article". Both return paths give a null
 * result.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.os.AsyncTask;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.BrowserIntents;
import app.util.CommonParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ArticleReportTask extends AsyncTask<Void, Void, WebServiceResult> {
    private final String articleId;
    private final String appId;
    private final Context context;

    public ArticleReportTask(String articleId, String appId, Context context) {
        this.articleId = articleId;
        this.appId = appId;
        this.context = new WeakReference<>(context).get();
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        // With no context there are no base parameters to build, so the task ends at once with a
        // null result.
        if (context == null) return null;
        WebServiceClient.getInstance();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
        String report_url = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
        baseParams.put("article_id", articleId);
        baseParams.put("app_id", appId);
        baseParams.put("report_type", "article");
        BrowserIntents.openUrl(context, baseParams, report_url, false);
        return null;
    }
}
