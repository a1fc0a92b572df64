/*
 * Feeds a horizontal RecyclerView of HorizontalGalleryItemView rows from one of two lists: the
 * LifeItemSubModel list given at construction or an ArticleMediaModel list set later. Whenever
 * subItems is non-null, it decides the item count and each row's media and click payload;
 * mediaList serves as the source only when subItems is null. Each holder gets its size once at
 * creation. onBindViewHolder passes the media to the row together with whether a divider follows
 * it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;

import java.util.List;

public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.ViewHolder> {
    private List<LifeItemSubModel> subItems;
    List<ArticleMediaModel> mediaList;
    private int itemHeight;
    private int itemWidth;
    private Context context;
    private LayoutInflater inflater;
    private LoadGifTask gifTask;
    private LifeListItemView.ItemClickListener clickListener;

    public HorizontalGalleryAdapter(Context context, int itemHeight, int itemWidth, List<LifeItemSubModel> subItems) {
        this.inflater = LayoutInflater.from(context);
        this.subItems = subItems;
        this.context = context;
        this.itemHeight =  itemHeight;
        this.itemWidth = itemWidth;
    }

    /**
     * 释放资源
     */
    public void release(){
        if(gifTask != null){
            gifTask.cancel(true);
            gifTask = null;
        }
        context = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.horizontal_gallery_item_content_view, parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.galleryItemView = (HorizontalGalleryItemView) view.findViewById(R.id.horizontal_gallery_item_view);
        // The size is applied once per holder, so itemHeight and itemWidth are fixed for every
        // holder this adapter creates.
        holder.galleryItemView.setItemSize(itemHeight, itemWidth);
        return holder;
    }

    public LifeItemSubModel getSubItemAt(int postition){
        // Returns null for a null or empty list or for any index outside 0 to size-1.
        if(this.subItems == null || this.subItems.size() == 0 ||postition < 0 || postition >= subItems.size()){
            return null;
        }
        return this.subItems.get(postition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        boolean showDivider = false;
        final ArticleMediaModel media;
        // Restores visibility because a recycled holder may have been hidden for a null item.
        holder.galleryItemView.setVisibility(View.VISIBLE);
        if(subItems != null && position < subItems.size()){
            final LifeItemSubModel item = subItems.get(position);
            // A null item clears the recycled holder's listener and hides its previous content,
            // which bind() would keep, since it ignores null media.
            if(item == null){
                holder.galleryItemView.setOnClickListener(null);
                holder.galleryItemView.setVisibility(View.INVISIBLE);
                return;
            }
            if(clickListener != null) {
                holder.galleryItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sub-item rows report the model itself, while media rows below report the
                        // holder's current adapter position.
                        clickListener.onItemClick(item);
                    }
                });
            }
            media = item.getPic();
            // A divider follows every item but the last; for example, with 3 items, positions 0
            // and 1 get one.
            showDivider = position != subItems.size() - 1;
        }else if(mediaList != null && position < mediaList.size()){
            media = mediaList.get(position);
            showDivider = position != mediaList.size() - 1;
            if(clickListener != null) {
                holder.galleryItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
        }else {
            // bind ignores null media, so such a holder keeps whatever it showed before.
            media = null;
        }
        holder.galleryItemView.bind(media, showDivider);
    }

    @Override
    public int getItemCount() {
        if(subItems == null && mediaList == null)return 0;
        // subItems decides the count whenever it is non-null, even when it is empty.
        return subItems == null ? mediaList.size() : subItems.size();
    }

    public void setMediaList(List<ArticleMediaModel> mediaList) {
        // A null or empty list is ignored, which keeps the previous list and skips the refresh.
        if(mediaList == null || mediaList.size() == 0)return;
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    public void setClickListener(LifeListItemView.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        HorizontalGalleryItemView galleryItemView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
