/*
 * Shows a channel's articles in a swipeable pager. The data comes from a cached result looked up
 * by the intent's "pk", or from saved state after the activity is recreated. Both initData and
 * initRestoreData create a fresh ArticleContentAdapter before createAdapter fills it, so that
 * order must be kept. On save only the article on screen is kept. On back the activity returns
 * result code 1 with the current page and whether it changed.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import app.article.data.ArticleContentData;
import app.article.data.ArticleResultCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelIntegrationArticleContentActivity extends BaseArticleContentActivity {
    private ArticleFragmentData fragmentData;
    ArticleContentData contentData;
    BaseArticleContentResult contentResult;

    @Override
    public void back() {
        // isReflush is true only when currPage no longer equals the starting page that initData
        // set.
        Intent intent = new Intent();
        intent.putExtra("currPage", currPage);
        if (currPage != page) {
            intent.putExtra("isReflush", true);
        } else {
            intent.putExtra("isReflush", false);
        }
        setResult(1, intent);
        super.back();
    }

    @Override
    public void close() {
        super.close();
        contentResult = null;
        if (mPagerAdapter != null) {
            mPagerAdapter.close();
            mPagerAdapter.destory();
        }
        mPagerAdapter = null;
        contentData = null;
    }

    /**
     * Does nothing while contentResult is null, for example after a cache miss. The channel pk
     * comes from the intent's "channel_pk" or else from the result's pk. It is written back as
     * "channel_model_pk" and set on the intent's channel model, or on a new empty one.
     */
    protected void createAdapter() {
        new StringBuilder().append("createAdapter : ").append(contentResult);
        if (contentResult != null) {
            mChannelUrlModel = contentResult.getmChannelUrlModel();
            ChannelModel channelModel = getIntent().getParcelableExtra("channelmodel");
            String channelPk = getIntent().getStringExtra("channel_pk");
            if (TextUtils.isEmpty(channelPk)) {
                channelPk = contentResult.getmPk();
            }
            getIntent().putExtra("channel_model_pk", channelPk);
            if (channelModel == null) {
                channelModel = new ChannelModel();
            }
            channelModel.setPk(channelPk);
            contentData = new ArticleContentData(contentResult.getAllContent(), channelModel, contentResult.getmChannelUrlModel().getComment_list_url());
            mPagerAdapter.setmIData(contentData);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setmISettingCurPage(this);
            // Recommendation data is passed only when initData found fragment data for the channel
            // pk.
            if (this.fragmentData != null) {
                mPagerAdapter.setmAppGetRecommendResult(fragmentData.getAppGetRecommendResult());
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // page defaults to 1. The pre-decrement below turns it into a zero-based index, so page 3
        // becomes 2 and currPage also starts at 2.
        page = getIntent().getIntExtra("page", 1);
        String pk = getIntent().getStringExtra("pk");

        contentResult = ArticleResultCache.getResult(pk);

        mPagerAdapter = new ArticleContentAdapter(this);
        currPage = --page;

        String channelPk = getIntent().getStringExtra("channel_pk");
        // The shared fragment data for this channel is cast to ArticleFragmentData to reach its
        // recommendation result.
        if (!TextUtils.isEmpty(channelPk)) {
            this.fragmentData = (ArticleFragmentData) BaseNewsFragmentData.get(channelPk);
        }
        createAdapter();
    }

    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
        // Restores the single-article result saved by onSaveInstanceState. If the key is missing,
        // contentResult keeps its prior value, and createAdapter does nothing when that value is
        // null.
        Serializable serializable = savedInstanceState.getSerializable("result");
        if (serializable instanceof BaseArticleContentResult) {
            BaseArticleContentResult baseArticleContentResult = (BaseArticleContentResult) serializable;
            contentResult = baseArticleContentResult;
        }
        // The restored pager holds one article, so the start page is index 0.
        page = 0;
        mPagerAdapter = new ArticleContentAdapter(this);
        createAdapter();
        initMain();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close releases the adapter and the content before the views and lists are cleared.
        close();
        if (mContentVp != null)
            mContentVp.removeAllViews();
        if (mAdUrls != null)
            mAdUrls.clear();

        if (mContentView != null)
            mContentView.removeAllViews();

        if (mPagerAdapter != null)
            mPagerAdapter.destory();
        if (channelShareModelList != null)
            channelShareModelList.clear();
    }

    @Override
    protected void onPageChanged(int position, int width) {
        super.onPageChanged(position, width);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no content was built, so a later restore finds no result.
        if (contentData == null)
            return;
        int index = mContentVp.getCurrentItem();
        // Rebuilds the model for the pager's current index; any other object type saves nothing.
        Object object = contentData.buildContent(index);
        if (object instanceof ContentModel) {
            ContentModel model = (ContentModel) object;
            BaseArticleContentResult baseArticleContentResult = new BaseArticleContentResult();
            model.getmArticleModel();
            List<ArticleModel> array = new ArrayList<ArticleModel>();
            array.add(model.getmArticleModel()); // 仅需要一个阅读器的内容，重启后仅需要显示一个阅读器
            baseArticleContentResult.setAllContent(array);
            // The URL model and pk are copied from the original result so that createAdapter can
            // rebuild the channel on restore.
            baseArticleContentResult.setmChannelUrlModel(contentResult.getmChannelUrlModel());
            baseArticleContentResult.setmPk(contentResult.getmPk());
            new StringBuilder().append("onSaveInstanceState : ").append(baseArticleContentResult);
            outState.putSerializable("result", baseArticleContentResult);
            outState.putInt("page", 10);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
