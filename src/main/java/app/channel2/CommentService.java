/*
 * Fetches, caches and reports comments, building every request on the shared base params.
 * loadComments, requestComment and requestCommentLike add pk, a comment id and signature params
 * from RequestSigner. refreshComments downloads comments, stamps the download time and writes them
 * to a cache file named after the pk. loadCachedComments reads that file back, and needsReload
 * judges how fresh it is. The report methods pass their params and url to BrowserIntents.openUrl
 * rather than to requestHelper.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.BrowserIntents;
import app.util.CommonParams;
import app.util.Md5Utils;
import app.util.RequestSigner;

import com.google.gson.JsonSyntaxException;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommentService extends BaseService {
    public CommentService(Context context) {
        super(context);
    }

    private Map<String, String> getCommonParams() {
        return CommonParams.getBaseParams(this.context);
    }

    /**
     * Sends blockPK as pk and commentPK as comment_pk, plus signPair params over the same two
     * values. Only the status fields are filled, and the body is not parsed.
     */
    public AppCommentProResult loadComments(String apiUrl, String commentPK, String blockPK) {
        AppCommentProResult commentProResult = new AppCommentProResult();

        Map<String,String> param = CommonParams.getBaseParams(context);
        param.put("pk",blockPK);
        param.put("comment_pk",commentPK);
        Map<String,String> otherParams =  RequestSigner.signPair(blockPK,commentPK);
        param.putAll(otherParams);

        WebServiceResult result = requestHelper.requestWithParams(apiUrl,param);
        commentProResult.fillWithWebServiceResult(result);
        return commentProResult;
    }

    /**
     * Builds the same signed params as loadComments but returns the raw WebServiceResult for the
     * caller to parse.
     */
    public WebServiceResult requestComment(String url, String commentPK, String pk, String loadLimitStr) {
        Map<String,String> params = CommonParams.getBaseParams(context);
        params.put("pk",pk);
        params.put("comment_pk",commentPK);
        Map<String,String> otherParams = RequestSigner.signPair(pk,commentPK);
        params.putAll(otherParams);

        return requestHelper.requestWithParams(url,params);
    }

    /**
     * Passes no comment_type, so pk is the only key added to the base params.
     */
    public AppCommentProResult fetchComment(String apiUrl, String pk) {
        return fetchCommentDetail(apiUrl, pk, null);
    }

    /**
     * str is sent as pk, and str2 as comment_type when it is non-empty. A null, failed or
     * empty-bodied response returns the blank result. A JSON syntax error keeps the blank result
     * and records the message on it.
     */
    public AppCommentProResult fetchCommentDetail(String apiUrl, String str, String str2) {
        Map baseParams = getCommonParams();
        baseParams.put("pk", str);
        if (!TextUtils.isEmpty(str2)) {
            baseParams.put("comment_type", str2);
        }
        WebServiceResult jSONObjectIfDratPrescreening = this.requestHelper.requestWithParams(apiUrl, baseParams);
        AppCommentProResult appCommentProResult = new AppCommentProResult();
        if (jSONObjectIfDratPrescreening != null && jSONObjectIfDratPrescreening.isSuccess()) {
            String data = jSONObjectIfDratPrescreening.getData();
            try {
                if (!TextUtils.isEmpty(data)) {
                    // The status is copied after parsing so that it lands on the object fromJson
                    // returned.
                    appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(data);
                    appCommentProResult.fillWithWebServiceResult(jSONObjectIfDratPrescreening);
                }
            } catch (JsonSyntaxException e) {
                appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
                e.printStackTrace();
            }
        }
        return appCommentProResult;
    }

    /**
     * Reads the cache file for str written by refreshComments. Empty text or a syntax error gives
     * the blank result, and a syntax error also flags the message.
     */
    public AppCommentProResult loadCachedComments(String str) {
        AppCommentProResult appCommentProResult = new AppCommentProResult();
        File file = dataStore.findExistingFile(getCommentCacheDir(),getCommentCacheName(str),this.context);
        String readFile = this.dataStore.readFile(file);
        try {
            if (!TextUtils.isEmpty(readFile)) {
                appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(readFile);
            }
        } catch (JsonSyntaxException e) {
            appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
            e.printStackTrace();
        }
        return appCommentProResult;
    }

    /**
     * Both branches of z end in getBaseParams. Social account params for a non-empty snsAccountPK
     * are merged before pk is set, so pk always wins over any pk they carry. The request is
     * allowed one attempt.
     */
    public AppCommentProResult refreshComments(String url, String str, boolean z, String snsAccountPK) {
        Map baseParams;
        if (z) {
            baseParams = CommonParams.getBaseParams(this.context);
        } else {
            baseParams = getCommonParams();
        }
        if (!TextUtils.isEmpty(snsAccountPK)) {
            baseParams.putAll(SocialAccountUtils.getSocialParamsByPk(this.context, snsAccountPK));
        }
        baseParams.put("pk", str);
        WebServiceResult jSONObjectIfDratPrescreeningWithCTR = this.requestHelper.requestWithMaxAttempts(url, baseParams, 1);
        AppCommentProResult appCommentProResult = new AppCommentProResult();
        if (jSONObjectIfDratPrescreeningWithCTR != null && jSONObjectIfDratPrescreeningWithCTR.isSuccess()) {
            String data = jSONObjectIfDratPrescreeningWithCTR.getData();
            try {
                if (!TextUtils.isEmpty(data)) {
                    appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(data);
                    appCommentProResult.fillWithWebServiceResult(jSONObjectIfDratPrescreeningWithCTR);
                    // needsReload later measures the age of the cache against this stamp.
                    appCommentProResult.setLastDownloadTimeMillis(System.currentTimeMillis());
                    File file = this.dataStore.getOrCreateFile(getCommentCacheDir(),getCommentCacheName(str),this.context);
                    String text = appCommentProResult.toJson();
                    this.dataStore.writeText(text,file,false);
                }
            } catch (JsonSyntaxException e) {
                appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
                e.printStackTrace();
            }
        }
        return appCommentProResult;
    }

    /**
     * The directory is CACHE_DIR with "comment" appended directly; no separator is added here.
     */
    String getCommentCacheDir() {
        return new StringBuffer().append(StoragePaths.CACHE_DIR).append("comment").toString();
    }

    /**
     * The file name is md5Half of the key, so the same pk always maps to the same cache file.
     */
    String getCommentCacheName(String cacheKey) {
        return Md5Utils.md5Half(cacheKey);
    }

    /**
     * Sends the comment id as cid and signs it with signPairAlt2, not signPair as loadComments
     * does.
     */
    public WebServiceResult requestCommentLike(String url, String commentPK, String pk) {
        Map<String,String> params =  CommonParams.getBaseParams(context);
        params.put("pk",pk);
        params.put("cid",commentPK);
        Map<String,String> otherParams = RequestSigner.signPairAlt2(pk,commentPK);
        params.putAll(otherParams);

        return requestHelper.requestWithParams(url,params);
    }

    /**
     * Opens the report page with article, comment and app ids, report_type weekend or comment
     * depending on isWeekend, and hide_menu Y. Always returns null.
     */
    public AppCommentProResult reportArticleComment(String url, String commentId, String articleId, String pk, boolean isWeekend) {
        HashMap<String,String> params = CommonParams.getBaseParams(context);
        params.put("article_id",articleId);
        params.put("comment_id",commentId);
        params.put("app_id",pk);
        params.put("report_type",(isWeekend?"weekend":"comment"));
        params.put("hide_menu","Y");
        BrowserIntents.openUrl(context,params,url,true);
        return null;
    }

    /**
     * Sends report_type post_comment with discussion, post, comment and child ids. It passes false
     * as openUrl's last flag where the other report methods pass true, and it always returns null.
     */
    public AppCommentProResult reportChildComment(String url, String discussionId, String postId, String commentId, String childCommentId) {
        AppCommentProResult commentProResult = new AppCommentProResult();
        HashMap<String,String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id",discussionId);
        params.put("post_id",postId);
        params.put("comment_id",commentId);
        params.put("child_comment_id",childCommentId);
        params.put("report_type","post_comment");
        BrowserIntents.openUrl(context,params,url,false);
        return null;
    }

    public void reportComment(String url, String pk, String pcId, String cType) {
        HashMap<String , String> params = CommonParams.getBaseParams(context);
        params.put("article_id",pk);
        params.put("comment_id",pcId);
        params.put("comment_type",cType);
        params.put("report_type","comment");
        BrowserIntents.openUrl(context,params,url,true);
    }

    /**
     * Reload when the result is not normal, or its download time is zero or less, at or after now,
     * or older than the reload interval. Example: with an interval of 60000, a download 90000 ms
     * ago gives true and one 30000 ms ago gives false.
     */
    public boolean needsReload(AppCommentProResult appCommentProResult) {
        boolean commentValid = AppBasicProResult.isNormal(appCommentProResult);
        if (!commentValid) {
            return true;
        }
        long lastDownloadTimeMillis = appCommentProResult.getLastDownloadTimeMillis();
        if (lastDownloadTimeMillis >= System.currentTimeMillis() || lastDownloadTimeMillis <= 0 || System.currentTimeMillis() - lastDownloadTimeMillis > appCommentProResult.getReloadIntervalMills()) {
            return true;
        }
        return false;
    }

}
