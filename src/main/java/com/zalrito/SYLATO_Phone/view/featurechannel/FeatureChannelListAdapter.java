/*
 * Feeds a list in which each position is one feature-channel card shown under a date header. Items
 * are appended with addItem. getHeaderId returns the hash of a position's group key, so positions
 * with equal keys share a header id, and getHeaderView shows that position's date text. getView
 * fills a non-scrolling nested RecyclerView inside the card with the category's articles, placing
 * its first gallery item in front and its first entrance item at the end. Taps on nested rows send
 * a statistics event, dim the title and open the item.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import ads.ContentOpener;

import app.executor.AppSettings;

import app.stat.StatisticsScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import widget.adapter.ItemAdapter;

public class FeatureChannelListAdapter extends BaseAdapter implements ItemAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FeatureChannelListModel> items;

    FeatureChannelListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);

    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The tag is read only from a recycled view. A fresh view, or one without a tag, gets a
        // new holder, which is then stored as its tag.
        HeaderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feature_channel_list_header_layout, parent, false);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new HeaderViewHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.feature_channel_header_tv);
            convertView.setTag(holder);
        }
        holder.headerText.setText(items.get(position).getDateDescription());
        // The header colour is set on every bind because a recycled header may still carry the
        // other mode's colour.
        if (AppSettings.isNightModel(context)) {
            holder.headerText.setTextColor(getResourceColor(R.color.feature_channel_list_header_text_color_night));
        } else {
            holder.headerText.setTextColor(getResourceColor(R.color.feature_channel_list_header_text_color));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feature_channel_list_item_layout, parent, false);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ItemViewHolder();
            holder.cardView=(CardView) convertView.findViewById(R.id.item_root);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.feature_channel_list_item_v);
            // Each card view builds its nested adapter once, with an empty list, and that list is
            // refilled below on every bind.
            FeatureChannelItemAdapter recyclerAdapter=new FeatureChannelItemAdapter(new ArrayList<RecommendItemModel>());
            holder.recyclerView.setAdapter(recyclerAdapter);
            // Vertical scrolling is turned off so the outer list does the scrolling and the nested
            // list shows all its rows in place.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            holder.recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter that raised the event, so the card's data
                    // at the moment of the tap is used.
                    RecommendItemModel item= (RecommendItemModel)adapter.getData().get(position);
                    if(item==null){
                        return;
                    }
                    HashMap<String,String> statMap=new HashMap<>();
                    // Items that carry a topic have the topic's origin set and are logged as a
                    // view-all click. All other items are logged as a news click.
                    if(item.getTopic()!=null){
                        //专题统计
                        item.getTopic().setC_cComefrom("topic_channel");
                        statMap.put("event_id", "TopicDetailViewAllClick");
                    }else{
                        statMap.put("event_id", "TopicDetailNewsClick");
                    }
                    statMap.put("id", item.getPk());
                    StatisticsScheduler.getInstance(context).sendEventStat(statMap);
                    // The cast holds because every nested RecyclerView created here is given a
                    // FeatureChannelItemAdapter. If the tapped row has no article title view, the
                    // null result is ignored by setReadTextColor.
                    FeatureChannelItemAdapter parent= (FeatureChannelItemAdapter) adapter;
                    parent.setReadTextColor((TextView) view.findViewById(R.id.feature_channel_article1_tv));
                    ContentOpener.openItem(item,context,null);
                }
            });
            convertView.setTag(holder);
        }
        FeatureChannelListModel category=items.get(position);
        // The nested list is cleared and rebuilt in place. Example: 3 articles, a gallery of 2 and
        // 1 entrance give 5 rows: gallery[0] as type 2, then the 3 articles, then entrance[0] as
        // type 1.
        BaseQuickAdapter adapter= (BaseQuickAdapter)holder.recyclerView.getAdapter();
        if(adapter!=null){
            List<RecommendItemModel> article=adapter.getData();
            article.clear();
            article.addAll(category.getArticle());
            //gallery 放在第一位
            List<RecommendItemModel>gallery=category.getGallery();
            if(gallery!=null && gallery.size()>0) {
                RecommendItemModel galleryItem=gallery.get(0);
                // Item type 2 makes FeatureChannelItemAdapter use the banner layout, and item type
                // 1 the entrance layout.
                galleryItem.setItemType(2);
                article.add(0,galleryItem);
            }
            //entrance 放在最后一位
            List<RecommendItemModel>entrance=category.getEntrance();
            if(entrance!=null && entrance.size()>0){
                RecommendItemModel entranceItem=entrance.get(0);
                entranceItem.setItemType(1);
                article.add(entranceItem);
            }
            // Notifies only after the whole list is rebuilt, so the nested list redraws once with
            // the new rows.
            adapter.notifyDataSetChanged();
        }

        applyCardBackground(holder);
        return convertView;
    }

    private void applyCardBackground(ItemViewHolder holder) {
        // The card colour is set again on every bind because cards are recycled.
        if (AppThemeManager.currentTheme.isNightMode()) {
            /*dark card view background*/
            if(holder!=null){
                holder.cardView.setCardBackgroundColor(getResourceColor(R.color.cardview_night_background));
            }
        } else {
            /*light card view background*/
            if(holder!=null){
                holder.cardView.setCardBackgroundColor(getResourceColor(R.color.cardview_light_background));
            }
        }
    }

    /**
     * Call this only once the adapter is no longer used. Afterwards the list, inflater and context
     * are null, so getCount, addItem or getView would throw a NullPointerException.
     */
    public void release() {
        if(items!=null) {
            items.clear();
            items = null;
        }
        inflater = null;
        context = null;
    }

    public void addItem(FeatureChannelListModel featureChannelListModel){
        items.add(featureChannelListModel);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public long getHeaderId(int position) {

        // Positions with equal group keys get the same header id. The key must not be null, or
        // hashCode throws.
        return items.get(position).getGroupKey().hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items when the list
        // changes.
        return position;
    }

    /**
     * Resources.getColor(int) is the deprecated form that takes no theme, and the annotation
     * silences its warning.
     */
    protected int getResourceColor(int id){
        @SuppressWarnings("deprecation")
        int color=context.getResources().getColor(id);
        return color;
    }

    @Override
    public FeatureChannelListModel getItem(int position) {
        // A position past the end returns null instead of throwing. A negative position still
        // reaches the list.
        return getCount()>position?items.get(position):null;
    }

    class HeaderViewHolder {
        TextView headerText;
    }
    class ItemViewHolder {
        RecyclerView recyclerView;
        CardView cardView;
    }

}
