/*
 * Shows a related-content article list in a pager. initData reads a serialized
 * RelativeArticleContentResult from the launching intent and creates an ArticleContentAdapter.
 * createAdapter then wraps the result's articles, channel pk and comment-list URL into an
 * ArticleContentData that the adapter pages through. Saved state receives the intent extras, and
 * initRestoreData rebuilds everything from the intent, as a fresh start does. close clears both
 * the result and the data, so onDestroy closes the data only if close has not already cleared it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.relative;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import app.article.data.ArticleContentData;

/**
 * 负责相关内容
 */
public class RelativeArticleContentActivity extends BaseArticleContentActivity {
    /**
     * 存储数据的bundle key
     */
    public static String RELATIVE_ARTICLE_PARAM="mRelativeArticleResult";

    /**
     * Wrapped article list handed to the pager adapter: created in createAdapter and closed in
     * onDestroy.
     */
    ArticleContentData data;
	@Override
	public void back() {
        // Result code 2 is returned to the starting activity before the transition and the base
        // back handling run.
        this.setResult(2);
        ActivityTransitions.pushLeftIn(this);
		super.back();
	}	
	
	private RelativeArticleContentResult mRelativeArticleResult;


    @Override
    public void close() {
        super.close();
        mRelativeArticleResult = null;
        this.data=null;
    }

	/**
	 * Does nothing when no result came with the intent, which leaves the adapter without data.
	 * Otherwise it builds a ChannelModel holding only the pk and wraps the articles and the
	 * comment-list URL (null when there is no URL model). It sets every adapter option before
	 * notifyDataSetChanged, so the pager redraws with all settings in place.
	 */
	protected void createAdapter() {
		if (mRelativeArticleResult != null) {
			mChannelUrlModel = mRelativeArticleResult.getmChannelUrlModel();
			ChannelModel channelModel = new ChannelModel();
			channelModel.setPk(mRelativeArticleResult.getmPk());
            this.data = new ArticleContentData(mRelativeArticleResult.getmFeatureAllContent(), channelModel,mChannelUrlModel!=null?mChannelUrlModel.getComment_list_url():null);
            // The pk is also written back into the intent, so it is among the extras that
            // onSaveInstanceState copies.
            this.getIntent().putExtra("channel_model_pk",channelModel.getPk());
            //绑定数据到view
			ArticleFragmentData bData = null;
            // Cached fragment data is looked up only for a non-empty pk; when found, its recommend
            // result is passed to the adapter.
            if(!TextUtils.isEmpty(channelModel.getPk())){
                bData=(ArticleFragmentData)BaseNewsFragmentData.get(channelModel.getPk());
            }
            if(bData!=null){
                mPagerAdapter.setmAppGetRecommendResult(bData.getAppGetRecommendResult());
            }
			mPagerAdapter.setmIData(this.data);
		    mPagerAdapter.setChannelShareModelList(channelShareModelList);
		    mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
			mPagerAdapter.setCollect(true);
			mPagerAdapter.setSecondPage(false);
			mPagerAdapter.setOpenFrom(mOpenFrom);
			mPagerAdapter.setOpenFromId(mOpenFromId);
			mPagerAdapter.setmISettingCurPage(this);
			mPagerAdapter.notifyDataSetChanged();
		}	
	}

	@Override
	protected void initData() {
		// getSerializableExtra yields null when the extra is absent, and createAdapter then skips
		// all setup.
		mRelativeArticleResult =  (RelativeArticleContentResult) getIntent().getSerializableExtra(RELATIVE_ARTICLE_PARAM);
		mPagerAdapter = new ArticleContentAdapter(this);
		createAdapter();
	}

	@Override
	protected void initRestoreData(Bundle savedInstanceState) {
		initData();
		initMain();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.data!=null){
            this.data.close();
        }
    }

    @Override
   protected void onPageChanged(int curPage, int pageCount) {
        super.onPageChanged(curPage, pageCount);

    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putAll(getIntent().getExtras());
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
