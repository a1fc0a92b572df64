/*
 * Shows channel search results in a list, or a no-data message that contains the keyword. Taps on
 * list items are forwarded to ChannelClickManager with search as the open source. bindViews must
 * run before hideResults or showResults, because those methods use the views it looks up. The list
 * view and its adapter are created on the first non-empty result and reused after that.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.OpenSource;
import app.channellist.ChannelClickManager;
import app.channellist.ChannelItemListener;
import app.executor.AppSettings;
import app.util.ViewUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

public class ChannellistSearchContainer extends RelativeLayout
        implements ChannelItemListener {
    LinearLayout resultContainer;
    TextView emptyView;
    View  anchorView = null;
    //搜索结果列表
    public ListView resultList = null;
    private View clickedView = null;
    public ChannellistSearchContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ChannellistSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The keyword is inserted into the no-data string resource with String.format. This path also
     * makes the whole container visible, which the non-empty path does not do.
     */
    private void showEmptyState(String keyword) {
        setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
        String format = getContext().getResources().getString(R.string.channellist_search_nodata);
        String text = String.format(format,keyword);
        emptyView.setText(text);
        resultContainer.setVisibility(GONE);
    }
    public boolean canGoBack() {
        return false;
    }
    public void onReset() {

    }
    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }
    /**
     * Picks the night or the day background colour from the current night-mode setting.
     */
    private void updateBackground(){
        if(AppSettings.isNightModel(getContext())){
            this.setBackgroundResource(R.color.sylato_main_background_night);
        }else{
            this.setBackgroundResource(R.color.sylato_main_background);
        }
    }
    /**
     * The first call looks up the list view, turns off its overscroll and creates the adapter with
     * this container as its item listener. Later calls only replace the data and redraw the rows.
     */
    private void setListData(final List<ChannelListModel> list){
        if(resultList == null) {
            resultList = (ListView)this.findViewById(R.id.search_result_list);
            ViewUtils.disableOverScroll(resultList);
        }
        ChannelListSearchAdapter adapter = (ChannelListSearchAdapter)resultList.getAdapter();
        if(adapter==null){
            adapter=new ChannelListSearchAdapter(getContext());
            adapter.setChannelList(list);
            adapter.setListener(this);
            resultList.setAdapter(adapter);
        }
        adapter.setChannelList(list);
        adapter.notifyDataSetChanged();
    }
    /**
     * resultList stays null until setListData has run once; until then only the background is
     * updated.
     */
    public void clearResults() {
        // The current data is kept; only the adapter's style is refreshed and its rows are
        // redrawn.
        ChannelListSearchAdapter adapter = resultList == null ? null : (ChannelListSearchAdapter)resultList.getAdapter();
        if(adapter != null) {
            adapter.refreshStyle();
            adapter.notifyDataSetChanged();
        }
        updateBackground();
    }

    /**
     * A null model is ignored. Otherwise the tapped view is recorded and the channel is opened.
     */
    @Override
    public void onItemClick(ChannelListModel model, View anchor) {
        if(model == null){
            return;
        }
        clickedView = anchor;
        new ChannelClickManager(getContext(), OpenSource.OpenFromSearch).openChannel(model.getChannelModel());
    }

    /**
     * Starts with both the result list and the empty message hidden, and with the background
     * matching the current mode.
     */
    public void bindViews() {
        resultContainer = (LinearLayout) findViewById(R.id.search_result);
        emptyView = (TextView) findViewById(R.id.search_nodata);
        hideResults();
        updateBackground();
    }

    /**
     * Returns 0 for a null model. Otherwise it returns the value from
     * ChannelClickManager.addChannel to the calling adapter. The tapped view is recorded in both
     * cases.
     */
    @Override
    public int onAddClick(ChannelListModel model, View view) {
        clickedView = view;
        if(model == null){
            return 0;
        }
        return new ChannelClickManager(getContext(), OpenSource.OpenFromSearch).addChannel(model.getChannelModel());
    }

    /**
     * Unlike onItemClick, this passes the model on without a null check.
     */
    @Override
    public void onChildChannelClick(ChannelListModel m, View anchor) {
        new ChannelClickManager(getContext(), OpenSource.OpenFromSearch).openChildChannel(m);
    }

    public void hideResults() {
        resultContainer.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }
    /**
     * A null list and an empty list both show the no-data message for the keyword.
     */
    public void showResults(String keyword,@Nullable List<ChannelListModel> list){
        if(list == null || list.isEmpty()){
            showEmptyState(keyword);
        }else{
            emptyView.setVisibility(GONE);
            resultContainer.setVisibility(VISIBLE);
            setListData(list);
        }
    }
}
