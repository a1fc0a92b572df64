/*
 * Binds each recommended item in one feature-channel card to one of three row layouts, chosen by
 * the item's type: a banner image with a title, a plain article title, or an entrance title.
 * Article rows are recoloured for night mode and dimmed when the read-state record marks the
 * item's pk as read. setReadTextColor is also called by the list adapter after a click, so the
 * clicked title dims at once.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.SelectableRoundedImageView;

import app.executor.AppSettings;

import common.GlideHelper;

import java.util.List;

import imageutil.ImageLoaderHelper;

public class FeatureChannelItemAdapter extends BaseMultiItemQuickAdapter<RecommendItemModel, BaseViewHolder> {

    /**
     * FeatureChannelListAdapter passes an empty list here and later clears and refills the list
     * returned by getData() on every bind, instead of building a new adapter.
     */
    FeatureChannelItemAdapter(List<RecommendItemModel> article) {
        super(article);
        // 2: gallery, 1: feature entrance, 0: article
        addItemType(2, R.layout.feature_channel_list_item_view_gallery);
        addItemType(1, R.layout.feature_channel_list_item_view_layout);
        addItemType(0, R.layout.feature_channel_list_item_view_article);
    }



    @Override
    protected void convert(BaseViewHolder holder, RecommendItemModel item) {
        // Binding is skipped when any input is missing, so a recycled row keeps whatever it last
        // showed.
        if(item==null || holder==null || mContext==null){
            return;
        }
        // The view type is the item type registered in the constructor, so a row's layout follows
        // its item's type.
        switch (holder.getItemViewType()){
            case 1:
                /*---特色Widget布局--------------*/
                holder.setText(R.id.feature_channel_feature_tv, item.getTitle());
                break;
            case 0:
                holder.setText(R.id.feature_channel_article1_tv, item.getTitle());
                // Both colour branches are written on every bind because rows are recycled, and a
                // reused row could otherwise keep the other mode's colours.
                if (AppSettings.isNightModel(mContext)) {
                    holder.setTextColor(R.id.feature_channel_article1_tv, getColor(R.color.sylato_title_color_night));
                    holder.setBackgroundColor(R.id.divider1, getColor(R.color.sylato_list_divider_color_night));
                } else {
                    holder.setTextColor(R.id.feature_channel_article1_tv, getColor(R.color.sylato_title_color));
                    holder.setBackgroundColor(R.id.divider1, getColor(R.color.sylato_list_divider_color));
                }
                // This runs after the normal colour is set, so a read title's colour replaces it.
                if (ReadStateRecoder.getInstance().isRead(item.getPk())) {
                    setReadTextColor(((TextView) holder.getView(R.id.feature_channel_article1_tv)));
                }
                break;
            case 2:
                //Banner
                SelectableRoundedImageView banner = (SelectableRoundedImageView) holder.getView(R.id.feature_channel_banner_image);
                // 0.5625 equals 9 divided by 16.
                banner.setWidthHeightScale(0.5625f);
                holder.setText(R.id.feature_channel_banner_title, item.getTitle());
                // Loads the promotion image through Glide, cropped to fill the view, and keeps
                // only the transformed resource in the disk cache.
                ImageLoaderHelper.attachListener(mContext,GlideHelper.withContext(mContext).load(item.getPromotion_img())).centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(banner);
                break;
        }
    }
    /**
     * Returns 0 when there is no context, which as a colour int is fully transparent.
     */
    protected int getColor(int id){
        if(mContext==null){
            return 0;
        }
        return ContextCompat.getColor(mContext, id);
    }
    /**
     * Applies the read colour for the current day or night mode. A null view is ignored.
     */
    void setReadTextColor(TextView rightTv) {
        if (rightTv == null) {
            return;
        }
        if (AppSettings.isNightModel(mContext)) {
            rightTv.setTextColor(getColor(R.color.alverix_list_title_read_text_night));
        } else {
            rightTv.setTextColor(getColor(R.color.alverix_list_title_read_text));
        }
    }
}
