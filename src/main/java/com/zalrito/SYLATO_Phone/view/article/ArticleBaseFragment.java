/*
 * Base for article list fragments that holds the list data source handed in through
 * setIArticleListDataTransfer and the channel taken from it, and records when the fragment was
 * created. On detach it dismisses any progress dialog and drops these references, so a new data
 * source must be set after reattaching. The paging and lifecycle callbacks of INewsActionTransfer
 * are empty here, and getCurrPage returns 0, until a subclass overrides them.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.app.Dialog;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.INewsActionTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;

public abstract class ArticleBaseFragment extends BaseFragment implements INewsActionTransfer {

    protected INewsListDataTransfer mIArticleListDataTransfer;
    protected ChannelModel channelModel;
    long timeStampOfOpen=0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation time in milliseconds, kept in timeStampOfOpen for subclasses.
        timeStampOfOpen=System.currentTimeMillis();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mSylatoProgressLoading != null){
            mSylatoProgressLoading.dismiss();
        }
        mIArticleListDataTransfer=null;
        channelModel=null;
        mSylatoProgressLoading= null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fixBug", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setIArticleListDataTransfer(INewsListDataTransfer iArticleListDataTransfer) {
        // The source must not be null, because the channel is read from it right away.
        mIArticleListDataTransfer = iArticleListDataTransfer;
        channelModel = mIArticleListDataTransfer.getChannel();
    }

    @Override
    public void notifyChangePage(int position) {

    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void setCurrPage(int index) {

    }

    @Override
    public int getCurrPage() {
        return 0;
    }

    @Override
    public void destroy() {

    }
}
