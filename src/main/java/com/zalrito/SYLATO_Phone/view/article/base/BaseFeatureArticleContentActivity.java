/*
 * Activity that shows pages of articles taken from a BaseArticleContentResult. On a normal start
 * initData reads the "pk" extra, fetches the result from ArticleResultCache and builds the
 * adapter. After recreation, initRestoreData rebuilds it from the "result" Serializable that
 * onSaveInstanceState saved, which holds only the article on the current page. creatAdapter wraps
 * the result in an ArticleContentData and passes it, with the channel URLs and recommendations, to
 * the pager adapter. back returns the current page to the caller through setResult, and close
 * releases the adapter.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.article.data.ArticleContentData;
import app.article.data.ArticleResultCache;

/**
 * @Description: 特刊基类
 */
public class BaseFeatureArticleContentActivity extends BaseArticleContentActivity {

    /**
     * Everything the adapter shows comes from here; initData or initRestoreData sets it before
     * creatAdapter, and while it is null creatAdapter does nothing.
     */
    BaseArticleContentResult featureResult=null;
    /**
     * Built in creatAdapter; onSaveInstanceState reads the current page's content from it and
     * saves nothing while it is null.
     */
    ArticleContentData data=null;

    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("currPage", this.currPage);
        // initData sets currPage equal to the zero-based page, so "isReflush" is true only if the
        // current page no longer equals the starting page, e.g. start at 2 and end on 4.
        if (this.currPage != this.page) {
            intent.putExtra("isReflush", true);
        } else {
            intent.putExtra("isReflush", false);
        }
        setResult(1, intent);
        super.back();
    }

    @Override
    public void close() {
        // Runs the base close first, then closes and destroys the pager adapter and drops the
        // references to the result and data.
        super.close();
        this.featureResult=null;
        if(mPagerAdapter!=null){
            mPagerAdapter.close();
            mPagerAdapter.destory();
            mPagerAdapter=null;
        }
        this.data=null;
    }

    protected void creatAdapter(){
        new StringBuilder().append("createAdapter : ").append(this.featureResult);

        if(this.featureResult!=null) {
            mChannelUrlModel = this.featureResult.getmChannelUrlModel();
            ChannelModel channelModel=new ChannelModel();
            // The result's pk becomes the channel pk, and it is also written into the intent under
            // "channel_model_pk" so later reads of this activity's intent find it.
            channelModel.setPk(featureResult.getmPk());

            getIntent().putExtra("channel_model_pk", channelModel.getPk());

            data = new ArticleContentData(this.featureResult.getAllContent(), channelModel, this.featureResult.getmChannelUrlModel().getComment_list_url());
            mPagerAdapter.setmIData(data);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setmISettingCurPage(this);
            mPagerAdapter.setmAppGetRecommendResult(featureResult.getmAppGetRecommendResult());
            // Called after every setter so the pages rebuild with the new data, the channel URLs
            // and the recommendations.
            mPagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
        // The saved value is used only if it is a BaseArticleContentResult; otherwise
        // featureResult keeps its current value and creatAdapter adds nothing.
        Serializable serialiarableData = savedInstanceState.getSerializable("result");
        if ((serialiarableData instanceof BaseArticleContentResult)) {
            this.featureResult=(BaseArticleContentResult)serialiarableData;
        }
        // The restored result holds a single article, so the pager restarts on page 0.
        page=0;
        mPagerAdapter = new ArticleContentAdapter(this);
        creatAdapter();
        initMain();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing extra is saved if the pager view or the data has not been created yet.
        if(this.mContentVp==null||data==null){
            return;
        }


        int pageNo=this.mContentVp.getCurrentItem();
        // Only a ContentModel for the visible page is saved; any other result leaves outState with
        // only what super stored.
        Object result=data.buildContent(pageNo);
        if((result instanceof ContentModel)){
            ContentModel contentModel=(ContentModel) result;
            BaseArticleContentResult resultData=new BaseArticleContentResult();
            contentModel.getmArticleModel();
            // A new result is built holding just the current article, together with the original
            // channel URLs, pk and recommendations.
            List<ArticleModel> allContent=new ArrayList<ArticleModel>();
            allContent.add(contentModel.getmArticleModel());
            resultData.setAllContent(allContent);
            resultData.setmChannelUrlModel(this.featureResult.getmChannelUrlModel());
            resultData.setmPk(featureResult.getmPk());
            resultData.setmAppGetRecommendResult(featureResult.getmAppGetRecommendResult());
            new StringBuilder().append("onSaveInstanceState : ").append(resultData);

            outState.putSerializable("result", resultData);
            outState.putInt("page", 10);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // "page" is one-based and defaults to 1; it is decremented below, so an extra of 1 gives
        // page 0 and currPage 0.
        this.page=this.getIntent().getIntExtra("page", 1);
        String pk=getIntent().getStringExtra("pk");
        // Looked up by the "pk" extra; if this returns null, creatAdapter leaves the adapter
        // without data.
        this.featureResult= ArticleResultCache.getResult(pk);
        mPagerAdapter = new ArticleContentAdapter(this);
        this.currPage = --this.page;
        creatAdapter();

    }

    @Override
    protected void onPageChanged(int oldPageId, int newPageId) {
        super.onPageChanged(oldPageId, newPageId);
    }
}
