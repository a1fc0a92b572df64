/*
 * A popup whose content is a ChannellistSearchContainer, with methods that forward search actions
 * to it. showSearch inflates a new container, replacing any earlier one, and makes it the content.
 * Before that first call the other methods do nothing, since each checks the container for null.
 * showSearch also registers a local-broadcast receiver for "intent.block.add" that redraws the
 * result list, so block icons update while the popup is open; dismiss unregisters it.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

/**
 * 搜索框显示的popupWindow
 *
 */
public class ChannelSearchPopupWindow extends PopupWindow {


    private Context context;
    ChannellistSearchContainer container;
    public ChannelSearchPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Calls the container's clearResults.
     */
    public void hideContainer(){
        if(container!=null){
            container.clearResults();
        }
    }

    public void showContainerContent(){
        if(container!=null){
            container.onReset();
        }
    }
    /**
     * 显示搜索的弹框
     * @param view 弹框的anchor
     */
    public void showSearch(View view) {
        // The receiver is registered only while the field is null. dismiss sets it back to null,
        // so the next showSearch registers again.
        if (receiver == null) {
            receiver = new AdapterRefreshReceiver();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("intent.block.add");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, iFilter);
        }
        // Each call builds a new container bound to the given anchor, and setContentView puts it
        // in place of the old one.
        container = (ChannellistSearchContainer) LayoutInflater.from(context).inflate(R.layout.channellist_search_area, null);
        container.setAnchorView(view);
        container.bindViews();
        setContentView(container);
    }

    /**
     * 当前popwindow是否处于显示状态
     */
    public boolean isContainerShowing() {
        // Reports the container's canGoBack, and false before any showSearch.
        if(container != null) {
            return container.canGoBack();
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Unregistering before super.dismiss stops block broadcasts from reaching a popup that is
        // gone.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
        super.dismiss();
    }

    /**
     * 清空搜索结果列表
     */
    public void clearSearch(){
        if(container !=null){
            container.hideResults();
        }
    }

    /**
     * result may be null; the callback interfaces treat that as an empty search result.
     */
    public void updateResults(String condition, @Nullable List<ChannelListModel> channelList){
        if(container!=null){
            container.showResults(condition,channelList);
        }
    }

    public void showDropDown(View view){
        try {
            showAsDropDown(view);
        }catch (Exception e){

        }
    }

    /**
     * Redrawing makes the adapter's getView run again, which reads BlockManager anew, so the
     * channel just blocked shows its blocked icon.
     */
    class AdapterRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("intent.block.add".equals(action)) {
                if (container != null) {
                    ListView listView = container.resultList;
                    if (listView != null) {
                        BaseAdapter adapter = ((ChannelListSearchAdapter) listView.getAdapter());
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    AdapterRefreshReceiver receiver;

}
