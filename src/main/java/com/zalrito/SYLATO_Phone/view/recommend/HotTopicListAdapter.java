/*
 * Binds a list of recommendation items into cards showing a title, a promotion image and an icon.
 * Only view type 0 is registered, and items of any other type are left unbound. Each bind colours
 * the title for day or night mode, loads both images centre-cropped, and sets the card's new flag.
 * A click opens the item using the current channel URL, marks it read, clears the new flag on the
 * view at once and sends a click statistic.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureColumnItemView;

import java.util.HashMap;
import java.util.List;

import ads.ContentOpener;
import app.analytics.OpenSource;
import app.stat.StatisticsScheduler;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

/**
 * 热点专题列表adapter
 */

public class HotTopicListAdapter extends BaseMultiItemQuickAdapter<RecommendItemModel, BaseViewHolder> {
    /**
     * Null until setChannelUrl is called. The click listener reads this field when clicked, so the
     * latest value is used.
     */
    private ChannelUrlModel channelUrl;//负责频道的返回数据
    public HotTopicListAdapter(List<RecommendItemModel> data) {
        super(data);
        // Type 0 is the only type mapped to a layout.
        addItemType(0, R.layout.item_hot_topic_normal);
    }
    @Override
    protected void convert(BaseViewHolder holder, final RecommendItemModel item) {
        int type = holder.getItemViewType();
        if(type != 0){
            return;
        }
        // Binding is skipped entirely when the item or context is null.
        if(item != null && mContext != null) {
            holder.setText(R.id.feature_square_item_name, item.getTitle());
            //判断夜间模式，设置日夜间色值
            if(AppThemeManager.currentTheme.isNightMode()){
                holder.setTextColor(R.id.feature_square_item_name, ContextCompat.getColor(mContext, R.color.sylato_title_color_night));
            }else {
                holder.setTextColor(R.id.feature_square_item_name, ContextCompat.getColor(mContext, R.color.sylato_title_color));
            }
            ImageView imageView = holder.getView(R.id.feature_square_item_image);
            ImageLoaderHelper.attachListener(mContext, GlideHelper.withContext(mContext).load(item.getPromotion_img()))
                    .centerCrop()
                    .into(imageView);
            ImageView newIcon = holder.getView(R.id.feature_square_item_new_flag);
            ImageLoaderHelper.attachListener(mContext, GlideHelper.withContext(mContext).load(item.getIcon_url()))
                    .centerCrop()
                    .into(newIcon);
            ((FeatureColumnItemView)holder.getConvertView()).setIsNew(item.isNew(mContext));
            // A new listener is set on each bind and captures the item bound at that time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    ContentOpener.dispatchItem(item, context, channelUrl, OpenSource.OpenDefault, "Block","");
                    // Marking read and clearing the flag on the view updates the card without
                    // waiting for a rebind.
                    RecommendRollingStore.getInstance(context).markRead(item.getPk());
                    FeatureColumnItemView itemView = (FeatureColumnItemView)v;
                    itemView.setIsNew(false);
                    // The statistic carries the item's pk as "id" and the fixed event name as
                    // "event_id".
                    HashMap<String,String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("id",item.getPk());
                    stringStringHashMap.put("event_id","HotTopicClick");
                    StatisticsScheduler.getInstance(context).sendEventStat(stringStringHashMap);
                }
            });
        }
    }

    public void setChannelUrl(ChannelUrlModel channelModel){
        this.channelUrl = channelModel;
    }
}
