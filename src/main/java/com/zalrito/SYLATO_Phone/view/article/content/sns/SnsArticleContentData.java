/*
 * Wraps a fixed list of SNS articles, with their channel and comment URL, and serves them to the
 * pager as one ContentModel per position. All load methods are empty, so paging never adds items.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import java.util.List;

/**
 * 包装SNS文章数据
 *
 */
public class SnsArticleContentData implements IZAKERData {

	private List<ArticleModel> list=null;
	private ChannelModel channelModel=null;
    private String commUrl=null;

    @Override
    public void loadFirstData() {

    }

    @Override
    public void loadNextData() {

    }

    @Override
    public void loadNewData() {

    }

    @Override
    public void loadLocalData() {

    }
    @Override
	public AppGetBasicResult getAppGetBasicResult() {
		// No basic result is kept for this data.
		return null;
	}

	@Override
	public int getCount() {
		// A missing list counts as empty, so a pager without articles shows zero pages.
		return list==  null? 0: list.size();
	}

	/**
	 * Builds a new ContentModel on every call, all sharing the same channel and URL. The position
	 * must lie between 0 and getCount() - 1, and a null list throws.
	 */
	@Override
	public Object getItem(int position) {
		ContentModel contentModel = new ContentModel();
		contentModel.setmArticleModel(list.get(position));
		contentModel.setmChannelModel(channelModel);
        contentModel.setCommURL(commUrl);
		return contentModel;
	}

	@Override
	public void close() {
	}

    public List<ArticleModel> getList() {
        return list;
    }

    public void setList(List<ArticleModel> list) {
        this.list = list;
    }

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public String getCommUrl() {
        return commUrl;
    }

    public void setCommUrl(String commUrl) {
        this.commUrl = commUrl;
    }
}
