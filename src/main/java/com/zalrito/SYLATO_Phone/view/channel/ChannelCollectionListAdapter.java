/*
 * Binds each collection model to a row showing its title above a horizontal nested RecyclerView of
 * its child items. The nested list's adapter, decoration and listeners are created once per row
 * view. Later binds of a recycled row only swap its data, reset its scroll and schedule the
 * model's read-stat URL.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.view.recommend.DividerItemDecoration;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatisticsScheduler;

public class ChannelCollectionListAdapter extends BaseMultiItemQuickAdapter<CollectionModel, BaseViewHolder> {

    ChannelCollectionListAdapter(List<CollectionModel> data) {
        super(data);
        // Only item type 2 is registered with a layout here.
        addItemType(2, R.layout.item_choice_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionModel item) {
        if (item == null || mContext == null || helper == null) {
            return;
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // A null adapter marks a freshly inflated row; doing the setup only then keeps recycled
        // rows from stacking extra decorations and listeners on each bind.
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new DividerItemDecoration());
            ChannelCollectionAdapter collectionAdapter = new ChannelCollectionAdapter(new ArrayList<ChannelChoiceModel>());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            collectionAdapter.isFirstOnly(true);
            recyclerView.setAdapter(collectionAdapter);
            recyclerView.addOnItemTouchListener(new NewBlockItemChildClickListener(mContext));
            recyclerView.addOnScrollListener(new RecyclerViewStatHandler(mContext));
            WebBlockCommandReceiver.getInstance().addAdapter(collectionAdapter);
        }
        // Resets the scroll offset a recycled row kept from the collection it showed before.
        recyclerView.scrollToPosition(0);
        ChannelCollectionAdapter collectionAdapter = (ChannelCollectionAdapter) recyclerView.getAdapter();
        // The existing nested adapter is refilled in place with this model's children rather than
        // replaced.
        collectionAdapter.getData().clear();
        collectionAdapter.addData(item.getSons());
        collectionAdapter.notifyDataSetChanged();
        StatisticsScheduler.getInstance(mContext).scheduleShortDelay(item.getStatReadUrl());
        // Of the title views only the big title stays visible, filled with the model's title.
        helper.setVisible(R.id.enter_collection, false);
        helper.setVisible(R.id.next_patch, false);
        helper.setVisible(R.id.collection_title, false);
        helper.setVisible(R.id.collection_big_title, true);
        helper.setText(R.id.collection_big_title, item.getTitle());
        helper.addOnClickListener(R.id.layout_recommend);
    }
}
