/*
 * RecyclerView adapter for the feature square, with a banner header at position 0 followed by one
 * row per feature. The header view is captured when its holder is created, and bindBanner later
 * fills it with a BannerPagerAdapter and sizes it from the first banner image. Row position p
 * shows items[p-1], and a click opens that feature as a "topic" channel. releaseViews destroys
 * both the banner view and its adapter, and bindBanner does nothing after that until a header
 * holder is created again.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;
import app.stat.StatisticsScheduler;
import ads.ContentOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.ArrayList;
import java.util.HashMap;

public class FeatureSquareAdapter extends RecyclerView.Adapter<FeatureSquareAdapter.SquareViewHolder> {

    private Context context;
    private ArrayList<FeatureInfoModel> items;
    //头部轮播控件。
    private AutoLoopSwitchView promotionView;
    /**
     * The current banner adapter is kept so it can be destroyed when bindBanner replaces it or
     * when releaseViews runs.
     */
    private BannerPagerAdapter bannerAdapter;

    FeatureSquareAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    //专题信息转换为频道模型
    private ChannelModel toChannelModel(@NonNull FeatureInfoModel featureInfoModel) {
        // Only the API URL and the "topic" type are copied into the channel model used to open the
        // feature.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(featureInfoModel.getApiUrl());
        channelModel.setType("topic");
        return channelModel;
    }

    private void updateBannerLayout(RecommendItemModel showItem){
        if (null==context||null==promotionView){
            return;
        }
        // Zeros remain when there is no item or either dimension fails to parse, which selects the
        // 16:9 fallback below.
        int bannerWidth = 0;
        int bannerHeight = 0;
        if (showItem!=null){
            try {
                bannerWidth = Integer.parseInt(showItem.getImg_width());
                bannerHeight = Integer.parseInt(showItem.getImg_height());
            }catch (Exception ignored){

            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promotionView.getLayoutParams();
        // Height follows the image ratio at full screen width; for example, a 1080 px screen and a
        // 750x300 image give 1080*300/750 = 432. The fallback is 1080/1.7777778, truncated to 607.
        int bannerHeightPx=(bannerWidth==0||bannerHeight==0)?(int) (metrics.widthPixels/1.7777778f):metrics.widthPixels*bannerHeight/bannerWidth;
        // Existing layout params are reused and resized; otherwise new FrameLayout params are
        // created with the same size.
        if(lp != null){
            lp.width=metrics.widthPixels;
            lp.height=bannerHeightPx;
        }else {
            lp=new FrameLayout.LayoutParams(metrics.widthPixels,bannerHeightPx);
        }
        promotionView.setLayoutParams(lp);

    }

    /**
     * 释放轮播控件和适配器。
     */
    public void releaseViews(){
        if (null!=promotionView){
            promotionView.destroy();
            promotionView=null;
        }
        if (null!=bannerAdapter){
            bannerAdapter.destroy();
            bannerAdapter = null;
        }
    }


    @NonNull
    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.feature_square_recycle_view_item_layout, null);

        switch (getItemViewType(viewType)) {
            case 0:
                //为头部
                inflate = LayoutInflater.from(context).inflate(R.layout.feature_square_recycle_view_promotion_layout, null);
                // The header view is captured only when the header holder is created, so
                // bindBanner returns early until then.
                promotionView = inflate.findViewById(R.id.feature_square_header_autosv);
                break;
            case 1:
                inflate = LayoutInflater.from(context).inflate(R.layout.feature_square_recycle_view_item_layout, null);
                break;
            default:
                break;

        }
        return new SquareViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder,  int position) {
        if (getItemViewType(position)==1) {
            // Rows are shifted by one for the header, so position 1 shows items[0].
            int dataIndex = position - 1;
            if (items != null && dataIndex >= 0 && dataIndex < items.size()) {
                final FeatureInfoModel featureInfoModel = items.get(dataIndex);
                if (featureInfoModel != null) {
                    holder.itemView.bind(featureInfoModel);
                    holder.itemView.setTextSize(12);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click clears the new marker before the channel is opened.
                            holder.itemView.setIsNew(false);
                            ChannelOpener.openFeatureChannel(context, toChannelModel(featureInfoModel));
                        }
                    });
                }
            }
        }


    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The header always takes one row, so an empty list still gives a count of 1.
        return items!=null?items.size()+1:1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
    static class SquareViewHolder extends RecyclerView.ViewHolder {
        final AutoLoopSwitchView loopView;
        final FeatureColumnItemView itemView;
        SquareViewHolder(View item) {
            super(item);
            // Each layout holds only one of these views, so the other reference is null in that
            // holder.
            loopView = item.findViewById(R.id.feature_square_header_autosv);
            itemView = item.findViewById(R.id.feature_square_item_content_view);
        }
    }

    /**
     * 绑定轮播图。
     *
     * @param bannerList 轮播图文章列表。
     */
    void bindBanner(ArrayList<RecommendItemModel> bannerList) {
        if (null==promotionView){
            return;
        }
        // An empty or null banner list hides the header instead of showing an empty carousel.
        if (bannerList == null || bannerList.isEmpty()) {
            promotionView.setVisibility(View.GONE);
            return;
        }

        updateBannerLayout(bannerList.get(0));

        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(context, bannerList);
        pagerAdapter.setClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecommendItemModel promoteModel) {
                if (promoteModel != null) {
                    // A banner click reports and opens the item, then sends a SpecialTopicClick
                    // stat with the item's pk.
                    ContentOpener.reportClickAndOpen(promoteModel, context, null, OpenSource.OpenDefault, "FeatureSquare", promoteModel.getPk());
                    HashMap<String, String> stats = new HashMap<>();
                    stats.put("event_id", "SpecialTopicClick");
                    stats.put("id", promoteModel.getPk());
                    StatisticsScheduler.getInstance(context).sendEventStat(stats);
                }
            }
        });

        promotionView.setAdapter(pagerAdapter);
        // The previous adapter is destroyed only after the new one has been attached to the view.
        if (null!=bannerAdapter){
            bannerAdapter.destroy();
        }
        bannerAdapter = pagerAdapter;
        pagerAdapter.notifyDataSetChanged();
        promotionView.setVisibility(View.VISIBLE);
    }
    void setItems(ArrayList<FeatureInfoModel> featureInfoModels){
        if (featureInfoModels==null) {
            items.clear();
        }else {
            // A non-null list is appended, not swapped in; for example, calls with 3 and then 2
            // features give 5 items and 6 rows, while null clears all items.
            items.addAll(featureInfoModels);
        }
        notifyDataSetChanged();
    }
}
