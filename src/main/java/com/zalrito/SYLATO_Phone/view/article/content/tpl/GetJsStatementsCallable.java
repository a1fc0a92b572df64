/*
 * Builds the list of JavaScript statements that load an article body into its page. call() runs
 * buildJsStatements once and returns the list it filled. The dynamic-template branch sends the
 * title, author, date and body, plus template info and user info, as two statements. The other
 * branch sends one content statement built from base client params and the article's script URLs.
 * In both branches an image-sizing statement is appended last when the media produce size JSON.
 * Nothing is added when the application instance or the body is missing, so callers may receive an
 * empty list.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplBaseParams;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplClientParams;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplHelper;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentStyleUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.CommonParams;
import app.util.DateUtils2;
import app.util.HtmlUtils;
import app.util.UrlUtils;

import org.json.JSONArray;

/**
 * 获取加载正文的Js脚本
 */
public final class GetJsStatementsCallable implements Callable<ArrayList<String>> {
    @NonNull
    private final ArticleFullContentModel mFullContentModel;
    @NonNull
    private final ArticleModel mArticleModel;

    @NonNull
    private final ArrayList<String> mJsStatements;

    @NonNull
    private final Context mAppContext;
    /**
     * Chooses between the dynamic-template script pair and the single insertContentText script.
     */
    private final boolean isDynamicTpl;

    GetJsStatementsCallable(@NonNull ArticleModel articleModel, @NonNull ArticleFullContentModel fullContentModel, boolean isDynamicTpl) {
        mArticleModel = articleModel;
        mFullContentModel = fullContentModel;
        // Filled only by call(); calling it again appends the statements a second time to the same
        // list.
        mJsStatements = new ArrayList<>();
        mAppContext = SYLATOApplication.getInstance();
        this.isDynamicTpl = isDynamicTpl;
    }


    @Override
    public ArrayList<String> call() {
        this.buildJsStatements();
        return mJsStatements;
    }

    private void buildJsStatements() {
        // Returns an empty list when the application instance is missing.
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        if (sylatoApplication == null) {
            return;
        }
        String articleContent = mFullContentModel.getContent();
        // Without a body no statement is produced, including the image-sizing one.
        if (TextUtils.isEmpty(articleContent)) {
            return;
        }
        if (isDynamicTpl) {

            buildDynamicTplJs(articleContent);

        } else {
            // The same params map feeds the script insertion and fills the full_arg values in the
            // script URLs.
            HashMap<String, String> jsVarMap = CommonParams.buildBaseParams(sylatoApplication, true);
            String jsStatement = ArticleJsCommands.insertContentText(articleContent, jsVarMap,
                    getJsList(mFullContentModel.getJsList(), jsVarMap), sylatoApplication);
            mJsStatements.add(jsStatement);
        }
        // Runs after the content statements so that the sizing script comes after the body in the
        // list.
        this.addJsImageHeight();
    }

    private void buildDynamicTplJs(@NonNull String articleContent) {
        // Author text is cleaned of HTML and the title escaped for JS, since both are embedded in
        // a script string.
        String authorName = HtmlUtils.cleanText(mArticleModel.getAuther_name());
        String publicateTime = mArticleModel.getListDTime();
        // Falls back to a relative time derived from the article date when no list display time is
        // set.
        if (TextUtils.isEmpty(publicateTime)) {
            publicateTime = DateUtils2.getRelativeTime(mArticleModel.getDate());
        }
        String title = mArticleModel.getTitle_line_break();
        // Prefers the title variant with line breaks, falling back to the plain title.
        if (TextUtils.isEmpty(title)) {
            title = mArticleModel.getTitle();
        }
        title = HtmlUtils.escapeForJs(title);
        DynamicTplBaseParams dynamicTplBaseParams = new DynamicTplBaseParams();
        dynamicTplBaseParams.setAuthorName(authorName);
        dynamicTplBaseParams.setContent(articleContent);
        dynamicTplBaseParams.setPublicationDate(publicateTime);
        dynamicTplBaseParams.setTitle(title);

        DynamicTplClientParams dynamicTplClientParams = new DynamicTplClientParams();
        dynamicTplClientParams.ensureParams(mAppContext);
        String tplInfoExt = mFullContentModel.getTplInfoExt();
        // Template info from the full-content response wins; the article's own value is used only
        // when that is empty.
        if (TextUtils.isEmpty(tplInfoExt)) {
            tplInfoExt = mArticleModel.getTplInfoExt();
        }
        String dynamicTplJsStatement = DynamicTplHelper.getDynamicTplJsStatement(dynamicTplClientParams,
                dynamicTplBaseParams, tplInfoExt);
        mJsStatements.add(dynamicTplJsStatement);
        String dynamitTempletUserInfoJS = ArticleContentJSController.getDynamitTempletUserInfoJS(mAppContext);
        // Second statement of the dynamic branch; it carries user info for the template.
        mJsStatements.add(dynamitTempletUserInfoJS);
    }

    /**
     * Rewrites each script URL's query: names listed in full_arg are filled from jsVarMap, and
     * full_arg itself is dropped. Example: a query with full_arg=uid,ver and a map holding only
     * uid gives uid set to the map value, ver left as it was, and no full_arg. Returns an empty
     * array for a null or empty list.
     */
    private static JSONArray getJsList(List<String> jsList, HashMap<String, String> jsVarMap) {
        JSONArray jsArray = new JSONArray();
        if (jsList != null && jsList.size() > 0) {
            for (String url : jsList) {
                HashMap<String, String> urlParams = UrlUtils.parseUrlParams(url);
                String fullArgs = urlParams.get("full_arg");
                if (fullArgs != null) {
                    String[] findArgs = fullArgs.split(",");
                    for (String arg : findArgs) {
                        String argValue = jsVarMap.get(arg);
                        // Names missing from the map are left unchanged rather than cleared.
                        if (argValue != null) {
                            urlParams.put(arg, argValue);
                        }
                    }
                    urlParams.remove("full_arg");
                }
                // URLs without full_arg are still passed through appendMapParams with their own
                // parsed params.
                jsArray.put(UrlUtils.appendMapParams(urlParams, url));
            }
        }
        return jsArray;
    }

    /**
     * 增加js方法，根据像素宽度和配图长高比例设置配图大小
     */
    private void addJsImageHeight() {
        // Skipped when the media yield no size JSON, for example when the article has no images.
        String jsonStr = ArticleContentStyleUtils.buildMediaSizeJson(mFullContentModel.getMedias());
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String jsStatement = ArticleJsCommands.initAllImageHeight2(jsonStr);
        this.mJsStatements.add(jsStatement);
    }
}
