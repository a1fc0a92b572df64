/*
 * Coordinates the first load of an article screen: it asks ArticleFullApiExecutor for the
 * article's full content and decides which web template URI the page should load.
 * startLoadingFullApi and startLoadingWebTpl each register a listener and start the executor with
 * this object as its Callback, and onComplete hands the merged Bundle to whichever listeners are
 * set. For the template it prefers a dynamic template path already in the Bundle, then one named
 * by the full content, and otherwise a bundled inner asset template chosen from the article's type
 * and the night mode. The full content it keeps is what loadTplJsContent later turns into script
 * statements.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;

public final class ArticleInitialLoadingPresenter implements ArticleFullApiExecutor.Callback {
    private ArticleModel mArticleModel;
    /**
     * Owns the template fetch started from runInitialTplCallback; destroy disposes it so a late
     * result cannot reach a released listener.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private IFullApiCallback mFullApiCallback;
    /**
     * Set only when a completed load had non-empty content; loadTplJsContent needs it.
     */
    private ArticleFullContentModel mFullContentModel;
    private IWebTplCallback mWebTplCallback;
    /**
     * Starts as the normal type; ensureInnerTplType may switch it but never sets it back to
     * normal.
     */
    private ArticleInnerTplType mInnerTplType = ArticleInnerTplType.INNER_TPL_NORMAL_TYPE;
    /**
     * Shared by both start methods; each execute clears the results stored by the previous one.
     */
    private ArticleFullApiExecutor mFullApiExecutor = new ArticleFullApiExecutor();

    public interface IFullApiCallback {
        void onFullApiLoadingFinish(@Nullable ArticleFullContentModel articleFullContentModel);
    }

    public interface IWebTplCallback {
        void onWebUriLoadingFinish(@Nullable String uri, boolean isDynamicTpl);
    }

    /**
     * Each type pairs a numeric id with the asset folder name that getInnerTplUri builds into the
     * template path.
     */
    public enum ArticleInnerTplType {
        INNER_TPL_NORMAL_TYPE(1, "news_template_normal"),
        INNER_TPL_TITLE_LINES_TYPE(2, "news_template_title_lines"),
        INNER_TPL_VIDEO_TYPE(1002, "video");
        
        public String mDirName;
        public int mTypeId;

        ArticleInnerTplType(int typeId, String dirName) {
            this.mTypeId = typeId;
            this.mDirName = dirName;
        }

        /**
         * Linear search by id, with the normal type as the fallback. Example: 1002 gives the video
         * type, while 5 matches nothing and gives normal.
         */
        public static ArticleInnerTplType valueOfByType(int typeId) {
            int index = 0;
            while (true) {
                ArticleInnerTplType[] values = values();
                if (index >= values.length) {
                    return INNER_TPL_NORMAL_TYPE;
                }
                if (values[index].mTypeId == typeId) {
                    return values()[index];
                }
                index++;
            }
        }
    }

    /**
     * The title-lines check wins over the video check; with no special info or any other open
     * type, the current type is kept.
     */
    private void ensureInnerTplType() {
        if (this.mArticleModel == null) {
            return;
        }
        if (this.mArticleModel.isTitleLinesTpl()) {
            this.mInnerTplType = ArticleInnerTplType.INNER_TPL_TITLE_LINES_TYPE;
            return;
        }
        SpecialInfoModel special_info = this.mArticleModel.getSpecial_info();
        if (special_info == null) {
            return;
        }
        String open_type = special_info.getOpen_type();
        if (TextUtils.equals("article_video", open_type)) {
            this.mInnerTplType = ArticleInnerTplType.INNER_TPL_VIDEO_TYPE;
        }
    }

    @NonNull
    private String getInnerTplUri() {
        ensureInnerTplType();
        // Example: a normal article in night mode resolves to folder news_template_normal and file
        // news_template_night.html under the asset template list.
        String nightSuffix = AppThemeManager.currentTheme.isNightMode() ? "_night" : "";
        return "file:///android_asset/html/news_template_list/" + this.mInnerTplType.mDirName + "/news_template" + nightSuffix + ".html";
    }

    private void loadDynamicTpl(@NonNull String tplUriPath) {
        IWebTplCallback iWebTplCallback = this.mWebTplCallback;
        if (iWebTplCallback == null) {
            return;
        }
        // The true flag tells the listener the URI is a dynamic template, not a bundled one.
        iWebTplCallback.onWebUriLoadingFinish(tplUriPath, true);
    }

    private void loadInnerTpl() {
        if (this.mWebTplCallback == null) {
            return;
        }
        this.mWebTplCallback.onWebUriLoadingFinish(getInnerTplUri(), false);
    }

    private void printInfo(String message) {
    }

    /**
     * Precondition: mFullApiCallback is set, which onComplete checks first. The listener gets null
     * both for a null Bundle and for one without a content model.
     */
    private void runFullApiCallback(@Nullable Bundle bundle) {
        if (bundle == null) {
            this.mFullApiCallback.onFullApiLoadingFinish(null);
            return;
        }
        ArticleFullContentModel articleFullContentModel = (ArticleFullContentModel) bundle.getParcelable(ArticleEntitiesKeys.NEWS_FULL_RESULT_KEY);
        this.mFullApiCallback.onFullApiLoadingFinish(articleFullContentModel);
    }

    /**
     * Order of choice: a template path the executor already merged into the Bundle, then a
     * template named in the full content's own template info, then the inner asset template.
     * Missing or empty content yields a null URI instead.
     */
    private void runInitialTplCallback(@Nullable Bundle bundle) {
        if (bundle == null) {
            printInfo("onComplete ---> result is null");
            this.mWebTplCallback.onWebUriLoadingFinish(null, false);
            return;
        }
        ArticleFullContentModel articleFullContentModel = (ArticleFullContentModel) bundle.getParcelable(ArticleEntitiesKeys.NEWS_FULL_RESULT_KEY);
        if (articleFullContentModel != null && !TextUtils.isEmpty(articleFullContentModel.getContent())) {
            // Kept only for usable content, so loadTplJsContent fails after loads that ended with
            // nothing.
            this.mFullContentModel = articleFullContentModel;
            String tplUriPath = GetDynamicTplCallable.getTplUriPath(bundle);
            if (!TextUtils.isEmpty(tplUriPath)) {
                printInfo("onComplete ---> load 1 dynamicTpl: " + tplUriPath);
                loadDynamicTpl(tplUriPath);
                return;
            }
            ArticleTplInfoModel tplInfo = articleFullContentModel.getTplInfo();
            // With no template info in the content, the inner template is used at once.
            if (tplInfo == null) {
                printInfo("onComplete ---> load 1 innerTpl");
                loadInnerTpl();
                return;
            }
            final String url = tplInfo.getUrl();
            String name = tplInfo.getName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                // The template named by the full content is fetched now, falling back to the inner one
                this.mCompositeDisposable.add(Flowable.fromCallable(new GetDynamicTplCallable(url, name)).timeout(2000L, TimeUnit.MILLISECONDS).doFinally(new Action() {
                    @Override
                    public void run() {
                        ArticleInitialLoadingPresenter.this.printInfo("onComplete ---> doFinally");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle tplResult) {
                        String dynamicTplUriPath = GetDynamicTplCallable.getTplUriPath(tplResult);
                        // The fetch found no template either locally or online, so the bundled one
                        // is used.
                        if (TextUtils.isEmpty(dynamicTplUriPath)) {
                            ArticleInitialLoadingPresenter.this.printInfo("onComplete ---> load 3 innerTpl");
                            ArticleInitialLoadingPresenter.this.loadInnerTpl();
                            return;
                        }
                        ArticleInitialLoadingPresenter.this.printInfo("onComplete ---> load 2 dynamicTpl: " + dynamicTplUriPath);
                        ArticleInitialLoadingPresenter.this.loadDynamicTpl(dynamicTplUriPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ArticleInitialLoadingPresenter.this.printInfo("onComplete ---> load 4 innerTpl");
                        ArticleInitialLoadingPresenter.this.loadInnerTpl();
                    }
                }));
                // No URI is reported yet; the listener hears later from the asynchronous fetch.
                return;
            }
            printInfo("onComplete ---> load 2 innerTpl");
            loadInnerTpl();
            return;
        }
        printInfo("onComplete ---> contentModel is null");
        this.mWebTplCallback.onWebUriLoadingFinish(null, false);
    }

    /**
     * Releases the executor and any pending fetch and drops both listeners; the start methods must
     * not be called afterward, because the executor reference is then null.
     */
    public void destroy() {
        ArticleFullApiExecutor articleFullApiExecutor = this.mFullApiExecutor;
        if (articleFullApiExecutor != null) {
            articleFullApiExecutor.destroy();
            this.mFullApiExecutor = null;
        }
        CompositeDisposable compositeDisposable = this.mCompositeDisposable;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            this.mCompositeDisposable = null;
        }
        this.mWebTplCallback = null;
        this.mFullApiCallback = null;
    }

    /**
     * Needs both the article and a full content stored by an earlier successful template load;
     * otherwise the listener is told the load failed. The statements are built directly on the
     * caller's thread.
     */
    public void loadTplJsContent(@NonNull ArticleContentLoadListener articleContentLoadListener, boolean isLoadingDynamicTpl) {
        if (this.mArticleModel != null && this.mFullContentModel != null) {
            ArrayList<String> jsStatements = new GetJsStatementsCallable(this.mArticleModel, this.mFullContentModel, isLoadingDynamicTpl).call();
            printInfo("loadTplJsContent isLoadingDynamicTpl: " + isLoadingDynamicTpl);
            articleContentLoadListener.onFinishLoadContentEvent(this.mFullContentModel, jsStatements);
            return;
        }
        articleContentLoadListener.onFailLoadContentEvent();
    }

    @Override
    public void onComplete(@Nullable Bundle bundle) {
        // Each listener that is set receives the same Bundle, the template listener first.
        if (this.mWebTplCallback != null) {
            printInfo("onComplete ---> runInitialTplCallback--------------------------");
            runInitialTplCallback(bundle);
        }
        if (this.mFullApiCallback != null) {
            printInfo("onComplete ---> runFullApiCallback-----------------------------");
            runFullApiCallback(bundle);
        }
    }

    public void startLoadingFullApi(@NonNull ArticleModel articleModel, @Nullable String apiParam, @NonNull IFullApiCallback iFullApiCallback) {
        this.mFullApiCallback = iFullApiCallback;
        // The article is kept for the inner template choice and for loadTplJsContent.
        this.mArticleModel = articleModel;
        this.mFullApiExecutor.execute(articleModel, apiParam, this);
    }

    public void startLoadingWebTpl(@NonNull ArticleModel articleModel, @Nullable String apiParam, @NonNull IWebTplCallback iWebTplCallback) {
        this.mWebTplCallback = iWebTplCallback;
        this.mArticleModel = articleModel;
        // Same flow as startLoadingFullApi, but here the result drives the template choice in
        // runInitialTplCallback.
        this.mFullApiExecutor.execute(articleModel, apiParam, this);
    }

    public ArticleInnerTplType getInnerTplType() {
        // Reflects the last ensureInnerTplType run, which happens only when an inner template URI
        // is built.
        return this.mInnerTplType;
    }
}
