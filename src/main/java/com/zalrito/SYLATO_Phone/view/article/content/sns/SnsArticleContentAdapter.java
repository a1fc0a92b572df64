/*
 * Builds each SNS page by inflating the SNS article layout and filling that view with the
 * ContentModel for its position.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.content.Context;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

/**
 * 负责SNS xml view
 */
public class SnsArticleContentAdapter extends ArticleContentAdapter {
	public  SnsArticleContentAdapter(Context context){
		super(context);
	}
	
	@Override
	protected View initNormalView(int position) {
		View view = mLayoutInflater.inflate(R.layout.article_content_sns,null);
		// Requests more data once the position falls within the last five: with getCount() at 20,
		// positions 15 to 19 trigger it, since 20 - 6 = 14.
		if (position > getCount() - 6) {
			mIData.loadNextData();
		}
		Object dataObj = mIData.getItem(position);
		ContentModel contentModel = (ContentModel) dataObj;
		SnsArticleContentView  mSnsArticleContentView =(SnsArticleContentView) view;
		// A closed view is returned without data.
		if(!mSnsArticleContentView.isClosed()){
			mSnsArticleContentView.setChannelUrlModel(mChannelUrlModel);
			mSnsArticleContentView.setData(contentModel);
			mSnsArticleContentView.setSecondPage(isSecondPage);
			mSnsArticleContentView.setOpenFrom(mOpenFrom);
			mSnsArticleContentView.setOpenFromId(mOpenFromId);
	        // The page is started when preloading is enabled or this position is the
	        // shown item.
	        if (((mSettingMoreShareDB.isPreloadEnabled() || (mCurrentShowItem == position))) ){
	        	mSnsArticleContentView.startPage();
	        }
            // Position and live flag are set after setup, so the view reports the page it holds.
            mSnsArticleContentView.currentPage = position;
            mSnsArticleContentView.isDestory=false;
	        // Only the first view built while isFirst is set shows itself immediately.
	        if (isFirst) {
	            mSnsArticleContentView.showCurrPage();
	        	isFirst = false;
	        }
		}	
		return view;
	}
}
