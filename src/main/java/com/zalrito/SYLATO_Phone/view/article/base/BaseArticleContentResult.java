/*
 * Serializable holder for a list of articles, their channel URLs, a recommendation result and a pk
 * string, so the whole set can be put into a Bundle and read back. The constructor fills the list
 * and the ChannelUrlModel, so those two getters do not return null until a setter replaces them.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章Bean
 */
public class BaseArticleContentResult implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty ArrayList; setAllContent stores the caller's list reference as given.
	 */
	private List<ArticleModel> mAllContent;
	private ChannelUrlModel mChannelUrlModel;
	/**
	 * Left null by the constructor, as is mPk, until a setter is called.
	 */
	private AppGetRecommendResult mAppGetRecommendResult;
	private String mPk;
	public String getmPk() {
		return mPk;
	}
	public void setmPk(String mPk) {
		this.mPk = mPk;
	}
	public BaseArticleContentResult(){
		mAllContent = new ArrayList<ArticleModel>();
		mChannelUrlModel = new ChannelUrlModel();
	}
	public List<ArticleModel> getAllContent() {
		return mAllContent;
	}
	public void setAllContent(List<ArticleModel> allContent) {
		this.mAllContent = allContent;
	}
	public ChannelUrlModel getmChannelUrlModel() {
		return mChannelUrlModel;
	}
	public void setmChannelUrlModel(ChannelUrlModel mChannelUrlModel) {
		this.mChannelUrlModel = mChannelUrlModel;
	}

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }


}
