/*
 * Holds the identifiers and report text for an article complaint. build writes them into a Bundle
 * and parse reads them back under the same keys, so the two methods must change together.
 * putParams copies the same fields into a query map and adds a constant report type. Each setter
 * returns this, so calls can be chained.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

import java.util.Map;

public class ArticleComplaintParams extends ShareParams {
    private String articleId;
    private String appId;
    private String reportInfo;
    private String reportDetail;
    private boolean complaintEnabled;
    public ArticleComplaintParams() {
        // The superclass gets a fixed type, so every instance carries the content-complaint share
        // type however it is filled.
        super(ShareParams.ShareParamsType.isSendContentComplaint);
    }

    @Override
    public Bundle build() {
        // Starts from the superclass bundle so its entries stay in place; the keys added below
        // must match those read in parse.
        Bundle bundle = super.build();
        bundle.putString("app_id", this.appId);
        bundle.putString("article_id", this.articleId);
        bundle.putString("report_info", this.reportInfo);
        bundle.putString("report_detail", this.reportDetail);
        bundle.putBoolean("COMPLAINT_ENABLE", this.complaintEnabled);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves every field as it was, including values set earlier through the
        // setters.
        if(bundle == null){
            return;
        }
        this.appId = bundle.getString("app_id");
        this.articleId = bundle.getString("article_id");
        this.reportInfo = bundle.getString("report_info");
        this.reportDetail = bundle.getString("report_detail");
        // getBoolean yields false when the key is absent, so a bundle written without this key
        // leaves complaints disabled.
        this.complaintEnabled = bundle.getBoolean("COMPLAINT_ENABLE");
    }

    /**
     * queryParams must be non-null and writable; fields that were never set are passed to put as
     * null values.
     */
    public void putParams(Map<String, String> queryParams) {
        queryParams.put("article_id", this.getArticleId());
        queryParams.put("app_id", this.getAppId());
        queryParams.put("report_type", "article_feedback");
        queryParams.put("report_detail", this.getReportDetail());
        queryParams.put("report_info", this.getReportInfo());
    }

    private final String getAppId() {
        return this.appId;
    }

    public final String getArticleId() {
        return this.articleId;
    }

    public final boolean isComplaintEnabled() {
        return this.complaintEnabled;
    }

    public final String getReportDetail() {
        return this.reportDetail;
    }

    public final String getReportInfo() {
        return this.reportInfo;
    }

    public final ArticleComplaintParams setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public final ArticleComplaintParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public final ArticleComplaintParams setComplaintEnabled(boolean complaintEnabled) {
        this.complaintEnabled = complaintEnabled;
        return this;
    }


    public final ArticleComplaintParams setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
        return this;
    }

    public final ArticleComplaintParams setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
        return this;
    }
}
