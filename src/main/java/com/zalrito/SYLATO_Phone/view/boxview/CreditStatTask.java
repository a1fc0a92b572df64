/*
 * Sends one credit-action statistic to the server on a background thread. A caller builds it with
 * an action type and, for shares, a platform, then sets the app id or share target pk the action
 * needs before executing it. doInBackground assembles the parameters, fetches the stat URL from
 * the shared SNS common info and fires the request. The string arguments to execute are ignored,
 * and nothing is returned to the caller.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.util.CommonParams;

public class CreditStatTask extends AsyncTask<String,Void,Void> {

    /**
     * Each value is sent as the "action" parameter.
     */
    public enum CreditActionType {
        isAddBlock("block_add"),
        isShareArticle("article_share"),
        isSharePost("post_share"),
        isShareCover("post_cover"),
        isLifeContent("life_content"),
        isLive("live"),

        ;


        String value;

        CreditActionType(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }

    /**
     * Each value is sent as "share_type", and only for article and post share actions.
     */
    public enum SharePlatform {
        WX_SESSION("wxsession"),
        WX_MELINE("wxtimeline"),
        SINA("sina"),
        QQ_CONNECT("qqconnect"),
        QQ_ZONE("qqzone"),
        RENREN("renren"),
        QQ_WEIBO("qq"),
        SOHU("sohu"),

        ;
        String value;

        SharePlatform(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private Context context;
    /**
     * Overwritten in doInBackground with the stat URL from the SNS common info before any request,
     * so this initial value is never requested.
     */
    private String statUrl = "http://stat.news.example/credit_action_stat.php";
    private CreditActionType actionType;
    private SharePlatform sharePlatform;
    private String appId;
    private String shareTargetPk;

    /**
     * Leaves sharePlatform null, so no share_type is added.
     */
    public CreditStatTask(@NonNull Context context,CreditActionType actionType){
        this.sharePlatform = null;
        this.actionType = actionType;
        this.context = context;
    }

    public CreditStatTask(@NonNull Context context, CreditActionType actionType, SharePlatform sharePlatform){
        this.actionType = actionType;
        this.sharePlatform = sharePlatform;
        this.context = context;
    }

    /**
     * Read only for isAddBlock; if unset, app_id is put into the map with a null value.
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Read only for isShareArticle and isSharePost, where it is sent as the "pk" parameter.
     */
    public final void setShareTargetPk(String shareTargetPk) {
        this.shareTargetPk = shareTargetPk;
    }

    private void addShareTypeParam(HashMap<String,String> params){
        if(params == null || sharePlatform == null || actionType == null){
            return;
        }
        switch (actionType){
            // 文章分享完成
            case isShareArticle:
                params.put("share_type",sharePlatform.getValue());
                break;
            // 说说分享完成
            case isSharePost:
                params.put("share_type",sharePlatform.getValue());
                break;
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Without an action type or context nothing is sent.
        if (actionType == null || context == null){
            return null;
        }
        WebServiceClient webServiceClient = WebServiceClient.getInstance();
        HashMap<String,String> infoParam = new HashMap<>();
        // Other actions, such as isLive, send only the action and the base parameters.
        switch (this.actionType){
            case isAddBlock:
                infoParam.put("app_id",appId);
                break;
            // 文章分享 ,说说分享
            case isShareArticle:
            case isSharePost:
                infoParam.put("pk",shareTargetPk);
                break;
        }
        infoParam.put("action",actionType.getValue());
        addShareTypeParam(infoParam);

        statUrl=com.zalrito.SYLATO_Phone.view.sns.SnsApi.getInstance().getCommonApi().getInfo().getCredit_stat_url();
        statUrl=com.zalrito.SYLATO_Phone.view.sns.SnsApi.getInstance().getCommonApi().getInfo().getCredit_stat_url();
        //参数统一添加处理
        infoParam.putAll(CommonParams.getBaseParams(context));
        webServiceClient.requestWithParams(statUrl, infoParam);
        return null;
    }
}
