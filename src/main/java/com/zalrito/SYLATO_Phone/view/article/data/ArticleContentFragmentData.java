/*
 * Adapts an IDataTransport to the IZAKERData interface used by the article pager. Counts, items,
 * paging and the second-page flag are all read from the transport, with zero, an empty model or
 * false returned while none is set. The interface's load and close methods do nothing here;
 * loading more pages goes through loadNextData(int).
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

public class ArticleContentFragmentData implements IZAKERData {
	
	private IDataTransport mIDataTransport = null;

	/**
	 * Loading is driven by the transport, so the interface's loader methods are left empty.
	 */
	@Override
	public void loadFirstData() {

	}

	@Override
	public void loadLocalData() {
		
	}

	@Override
	public void loadNewData() {
		
	}

	@Override
	public void loadNextData() {

	}

	@Override
	public void close() {
		
	}
	
	@Override
	public int getCount(){
		if (this.mIDataTransport != null) {
			// The page count follows the transport's total, so it rises as the transport loads
			// more.
			return this.mIDataTransport.getContentTotalPager();
		}
		return 0;
	}

	//加载下一页的数据
	public void loadNextData(int currentPostion) {
        if (this.mIDataTransport != null) {
            // Passes false as the second argument on every call.
            this.mIDataTransport.loadNextData(currentPostion, false);
        }
    }
	
	@Override
	public Object getItem(int position) {
		return this.getPageData(position);
	}
	
	private Object getPageData(Integer position){
		// A new model is built on each call, so the same position gives a fresh object every time.
		ContentModel model = new ContentModel();
		if (this.mIDataTransport != null) {
			model.setmArticleModel(this.mIDataTransport.findArticleByIndex(position));
			model.setmChannelModel(this.mIDataTransport.getChannel());
			// The comment URL is set only when the transport has a channel URL model; otherwise it
			// is left unset.
			if (this.mIDataTransport.getChannelUrlModel() != null) {
				model.setCommURL(this.mIDataTransport.getChannelUrlModel().getComment_list_url());
			}
		}
		return model;
	}

	public IDataTransport getmIDataTransport() {
		return mIDataTransport;
	}

	public void setmIDataTransport(IDataTransport mIDataTransport) {
		this.mIDataTransport = mIDataTransport;
	}

	@Override
	public AppGetBasicResult getAppGetBasicResult() {
		// Always null here, since no basic result is held.
		return null;
	}

    public boolean isSecondPage() {
        if (this.mIDataTransport != null) {
            return this.mIDataTransport.isSecondPage();
        }
        return false;
    }
	
}
