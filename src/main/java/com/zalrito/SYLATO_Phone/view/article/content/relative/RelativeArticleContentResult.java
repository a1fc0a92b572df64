/*
 * Serializable carrier that the related-article page reads from an intent extra: it holds the
 * channel's share models, its URL model, the pk and the full article list, with plain getters and
 * setters only.
 */
package com.zalrito.SYLATO_Phone.view.article.content.relative;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.io.Serializable;
import java.util.List;

public class RelativeArticleContentResult implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private List<ChannelShareModel> mChannelShares;
	private ChannelUrlModel mChannelUrlModel;
	private String  mPk;
	/**
	 * Article list that becomes the pager's content; the getter returns it exactly as set,
	 * including null.
	 */
	private List<ArticleModel> mFeatureAllContent;
	public List<ChannelShareModel> getmChannelShares() {
		return mChannelShares;
	}
	public ChannelUrlModel getmChannelUrlModel() {
		return mChannelUrlModel;
	}
	
	public List<ArticleModel> getmFeatureAllContent() {
		return mFeatureAllContent;
	}
	public String getmPk() {
		return mPk;
	}
	public void setmChannelShares(List<ChannelShareModel> mChannelShares) {
		this.mChannelShares = mChannelShares;
	}
	public void setmChannelUrlModel(ChannelUrlModel mChannelUrlModel) {
		this.mChannelUrlModel = mChannelUrlModel;
	}
	public void setmFeatureAllContent(List<ArticleModel> mFeatureAllContent) {
		this.mFeatureAllContent = mFeatureAllContent;
	}
	public void setmPk(String  mPk) {
		this.mPk = mPk;
	}
	
	

}
