/*
 * Loads an article's full body and packs the outcome into a Bundle. call() gets the body from
 * getArticleFullContent, which tries the content API, then the article's online full URL, then the
 * text already carried by the ArticleModel. It then narrows the recommendation list to the
 * resolved channel and rewrites encoded apostrophes in the body. Every exit goes through
 * buildResult, so the caller gets the same four keys each time, with a null model and a reason
 * string when loading fails. The channel pk is resolved once in the constructor and shared by both
 * API calls and the recommendation filter.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.DensityUtils;
import app.util.NetworkUtils;

/**
 * 异步加载正文任务
 */
public class GetFullApiCallable implements Callable<Bundle> {
    private static final String LOG_TAG = "GetFullApiCallable";
    @NonNull
    private final Context mAppContext;
    /**
     * Matches a double-quoted inline style that holds a height declaration followed by an overflow
     * declaration, such as "height:200px; overflow:hidden;", including the surrounding quotes so
     * the replacement can supply its own.
     */
    private static final String REG_TAG = "\"(\\s*)height.*?;.*?overflow.*?;(\\s*)\"";
    /**
     * Plain letters with no regex metacharacters, so it can serve both as the replaceAll output
     * and as the pattern for replaceFirst.
     */
    private static final String REG_HOLDER = "ImageBoxHeightPlaceHolder";
    @Nullable
    private final ArticleModel mArticleModel;
    /**
     * Never empty after construction; getNotEmptyChannelPk falls back to the article's app_ids and
     * then to the "unknown" default.
     */
    @NonNull
    private final String mChannelPk;
    private static final String DEFAULT_EMPTY_CHANNEL_PK = "unknown";

    /**
     * @param channelPk    频道 Pk，可为 null，为空时取文章的 app_ids
     */
    GetFullApiCallable(@Nullable ArticleModel articleModel, @Nullable String channelPk) {
        mArticleModel = articleModel;
        // Resolved here, before any call(), because both the API requests and the recommendation
        // filter read it.
        mChannelPk = getNotEmptyChannelPk(articleModel, channelPk);
        mAppContext = SYLATOApplication.getInstance();
    }

    @Override
    public Bundle call() {
        // A null article still yields a full Bundle rather than an exception, with a null pk and
        // null model.
        if (this.mArticleModel == null) {
            return buildResult(null, null, "params is null");
        }
        //加载正文api
        ArticleFullContentModel articleFullContentModel = this.getArticleFullContent(mArticleModel);

        // All three sources failed or the article has no pk; the pk is still reported so the
        // receiver can tell which article failed.
        if (articleFullContentModel == null) {
            return buildResult(mArticleModel.getPk(), null, "can't get full");
        }

        AppGetRecommendResult appGetRecommendResult = articleFullContentModel.getmAppGetRecommendResult();
        // Filters the recommendations down to this channel; the filtered list replaces the
        // original only when both the result and the list exist, so a null from the filter leaves
        // the server's list unchanged.
        List<RecommendModel> recommendModelList = RecommendUtil.findRecommendModelList(appGetRecommendResult, mChannelPk);
        if (appGetRecommendResult != null && recommendModelList != null) {
            appGetRecommendResult.setmRecommendModelList(recommendModelList);
            articleFullContentModel.setmAppGetRecommendResult(appGetRecommendResult);
        }
        //数据处理
        // 替换数据中特殊符号
        String content = articleFullContentModel.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                // URL encoding turns the ASCII apostrophe into "%27" and the typographic
                // apostrophe into "%E2%80%99"; neither string contains regex or replacement
                // metacharacters, so replaceAll does a literal swap of every occurrence.
                String specialCharacters = URLEncoder.encode("'", "utf-8");
                String specialReplacement = URLEncoder.encode("’", "utf-8");
                content = content.replaceAll(specialCharacters, specialReplacement);
                articleFullContentModel.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return buildResult(mArticleModel.getPk(), articleFullContentModel, "finish get full");
    }

    /**
     * 构造结果 Bundle
     *
     * @param articlePk                  新闻Id
     * @param articleFullContentModel    正文信息
     * @param articleTraceLogsRecordStr 文章加载痕迹
     * @return 包装好的 Bundle
     */
    private Bundle buildResult(@Nullable String articlePk, @Nullable ArticleFullContentModel articleFullContentModel,
                               @NonNull String articleTraceLogsRecordStr) {
        // The step flag is the same fixed value for success and failure; callers tell the outcomes
        // apart by whether the model is null and by the trace string.
        Bundle bundle = new Bundle();
        bundle.putInt("news_load_step_flag_key", 2);
        bundle.putString("article_pk_key", articlePk);
        bundle.putParcelable("news_full_result_key", articleFullContentModel);
        bundle.putString("news_load_trace_logs_key", articleTraceLogsRecordStr);
        return bundle;
    }

    /**
     * 检查并获取 Channel Pk
     */
    @NonNull
    private static String getNotEmptyChannelPk(@Nullable ArticleModel articleModel, @Nullable String channelPk) {
        // Example: channelPk "" with app_ids "abc" returns "abc"; with both empty the result is
        // "unknown".
        if (!TextUtils.isEmpty(channelPk)) {
            return channelPk;
        }
        if (articleModel != null) {
            channelPk = articleModel.getApp_ids();
        }
        if (!TextUtils.isEmpty(channelPk)) {
            return channelPk;
        }
        return DEFAULT_EMPTY_CHANNEL_PK;
    }

    /**
     * 依次从接口、在线地址和文章自带内容获取正文
     */
    @Nullable
    private ArticleFullContentModel getArticleFullContent(@NonNull ArticleModel articleModel) {
        String articlePk = articleModel.getPk();
        // Without a pk none of the sources can be queried or tagged, so the article is treated as
        // unloadable.
        if (TextUtils.isEmpty(articlePk)) {
            return null;
        }
        AppGetArticleFullContentResult appGetArticleFullContentResult;
        AppService appService = AppService.getInstance();
        appGetArticleFullContentResult = appService.getFullContent(articlePk, mChannelPk);
        // A result that exists but is not normal is not returned; it falls through to the
        // online-URL attempt.
        if (appGetArticleFullContentResult != null && appGetArticleFullContentResult.isNormal()) {
            return appGetArticleFullContentResult.getmFullContentModel();
        }
        String fullUrl = articleModel.getFull_url();
        String fullArg = articleModel.getFull_arg();
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        // When the application instance is missing, the method returns null before reaching the
        // article's own content.
        if (sylatoApplication == null) {
            return null;
        }
        // The online fetch needs both a connection and a URL; otherwise the earlier API result
        // stays in the variable and is re-checked below, where its abnormal state sends control to
        // the local fallback.
        if (NetworkUtils.isNetworkConnected(sylatoApplication) && !TextUtils.isEmpty(fullUrl)) {
            appGetArticleFullContentResult = appService.getFullContent_OL(fullUrl, articlePk, this.mChannelPk, fullArg);
        }

        if (appGetArticleFullContentResult != null && appGetArticleFullContentResult.isNormal()) {
            return appGetArticleFullContentResult.getmFullContentModel();
        } else {
            // Last resort: builds a model from the list-level article itself, keeping its media
            // list so image sizing still has data.
            String contentString = articleModel.getContent();
            if (!TextUtils.isEmpty(contentString)) {
                ArticleFullContentModel model = new ArticleFullContentModel();
                model.setPk(articlePk);
                model.setContent(contentString);
                model.setMedias(articleModel.getMedia_list());
                return model;
            }
        }
        return null;
    }

    /**
     * 替换字符串里面的占位符换成真正的高度
     */
    private void replaceAllImageHeight(ArticleFullContentModel articleFullContentModel) {
        // Leaves the model untouched if it has no body, no media, or the callable has no article.
        if (articleFullContentModel == null) {
            return;
        }
        String newsFullContent = articleFullContentModel.getContent();
        if (TextUtils.isEmpty(newsFullContent)) {
            return;
        }
        List<ArticleMediaModel> articleMediaModels = articleFullContentModel.getMedias();
        if (articleMediaModels == null || articleMediaModels.isEmpty()) {
            return;
        }
        if (this.mArticleModel == null) {
            return;
        }
        // First turns every matched height/overflow style into the placeholder so that each box
        // can then be filled in order.
        newsFullContent = newsFullContent.replaceAll(REG_TAG, REG_HOLDER);
        // Media are matched to boxes by position: the nth media replaces the nth remaining
        // placeholder via replaceFirst.
        for (ArticleMediaModel articleMediaModel : articleMediaModels) {
            int height = 0;
            int w = articleMediaModel.getW();
            int h = articleMediaModel.getH();
            // Media without a positive width and height get the "auto" height, as do media whose
            // computed height is zero.
            if (w > 0 && h > 0) {
                height = getImageHeightInHtml(h, w);
            }

            if (height > 0) {
                newsFullContent = newsFullContent.replaceFirst(REG_HOLDER, "\"height:" + height + "px; overflow:hidden;\"");
            } else {
                newsFullContent = newsFullContent.replaceFirst(REG_HOLDER, "\"height:" + "auto" + "; overflow:hidden;\"");
            }
        }
        // Boxes beyond the medias have no known size and get the auto height.
        newsFullContent = newsFullContent.replace(REG_HOLDER, "\"height:" + "auto" + "; overflow:hidden;\"");
        articleFullContentModel.setContent(newsFullContent);
    }

    /**
     * 获取配图的高度
     *
     * @param height 配图描述的高度
     * @param width  配图描述的宽度
     * @return int 获取配图宽度的适配高度
     */
    private int getImageHeightInHtml(@IntRange(from = 1) int height, @IntRange(from = 1) int width) {
        int realHeight = 0;
        // Returns 0 when no WindowManager is available, which the caller turns into an "auto"
        // height.
        Object object = mAppContext.getSystemService(Context.WINDOW_SERVICE);
        if (!(object instanceof WindowManager)) {
            return 0;
        }
        Point point = new Point();
        ((WindowManager) object).getDefaultDisplay().getSize(point);
        // Scales the image to the screen width minus 30dp while keeping its aspect ratio; the
        // float subtraction keeps the division fractional. Example: a 1080px screen where 30dp is
        // 90px, with a 600x400 image, gives 990 / 600 * 400 = 660px, which pxToDp then converts.
        realHeight = (int) (((float) point.x - DensityUtils.dpToPx(mAppContext, 30)) / width * height);
        realHeight = DensityUtils.pxToDp(mAppContext, realHeight);
        return realHeight;
    }
}
