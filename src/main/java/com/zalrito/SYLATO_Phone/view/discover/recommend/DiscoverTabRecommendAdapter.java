/*
 * Feeds a staggered grid of discover recommendations. Each item row is a normal card or a category
 * card, and one loading footer row always follows the items. getItemViewType maps each position to
 * type 1, 2 or 3, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * cards from the item models and applies night or day colours. The footer is never bound; instead,
 * attach and detach track which footer holder is on screen so showLoading, hideLoading and
 * showLoadEnd can drive it from outside. Clicks go to one listener with the clicked model and a
 * type code.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import app.discover.DiscoverTabRecommendType;
import app.executor.AppSettings;
import app.util.BitmapUtils;
import common.GlideHelper;
import imagetransform.BlurTransformation;

import java.util.List;

public class DiscoverTabRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private Context context;
    /**
     * May be null, which makes the adapter report zero rows and so show no footer either.
     */
    private List<DiscoverTabRecommendItemModel> items;
    @NonNull
    private LayoutInflater inflater;
    /**
     * Created on the first normal-card bind and reused for every later one, since each bind clones
     * fresh constraints into it before editing.
     */
    private ConstraintSet constraintSet;
    /**
     * The footer holder while it is attached to the window, otherwise null; the three footer
     * methods do nothing while it is null.
     */
    private DiscoverTabLoadingViewHolder loadingHolder;

    /**
     * The int passed is the type code, 1 for a normal card and 2 for a category button or the more
     * button, not the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object, int position);
    }


    private OnItemClickListener listener;


    /**
     * Passing null items is allowed and yields an empty list with no footer row.
     */
    DiscoverTabRecommendAdapter(@NonNull Context context, @Nullable List<DiscoverTabRecommendItemModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards for rows to refresh.
     */
    public void setItems(@NonNull List<DiscoverTabRecommendItemModel> items) {
        this.items = items;
    }

    /**
     * Must be set before rows are bound, because bindClickListener attaches no handler while the
     * listener is null.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 is a normal card, 2 a category card and 3 the loading footer, matching the values
     * getItemViewType produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View v = inflater.inflate(R.layout.item_discover_tab_recommend_normal, parent, false);
                return new DiscoverTabNormalViewHolder(v);
            }
            case 2: {
                View v = inflater.inflate(R.layout.item_discover_tab_recommend_more, parent, false);
                return new DiscoverTabMoreViewHolder(v);
            }
            case 3: {
                View v = inflater.inflate(R.layout.footerview_contentlist_layout, parent, false);
                return new DiscoverTabLoadingViewHolder(v);
            }
        }
        return null;
    }


    /**
     * Footer holders fall through untouched here; their state comes only from showLoading,
     * hideLoading and showLoadEnd.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiscoverTabNormalViewHolder) {
            bindNormalViewHolder((DiscoverTabNormalViewHolder) holder, position);
        } else if (holder instanceof DiscoverTabMoreViewHolder) {
            bindMoreViewHolder((DiscoverTabMoreViewHolder) holder, position);
        }
    }

    /**
     * With 5 items this reports 6 rows: positions 0 to 4 are items and position 5 is the footer.
     */
    @Override
    public int getItemCount() {
        // one extra row at the end for the loading footer
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // True exactly when position is below items.size(), so with 5 items positions 0 to 4 ask
        // the item's recommend type and position 5 gets 3.
        if (position + 1 < getItemCount()) {
            return DiscoverTabRecommendType.recommendType(items.get(position));
        }
        return 3;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        View itemView = holder.itemView;
        // The footer is made full span so it stretches across every column of the staggered grid
        // instead of sitting in one column.
        if (getItemViewType(position) == 3 && itemView != null) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                // Kept only when the layout manager is staggered, since the reference is stored
                // inside the layout-params check.
                if (holder instanceof DiscoverTabLoadingViewHolder) {
                    this.loadingHolder = (DiscoverTabLoadingViewHolder) holder;
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing the reference once the footer scrolls away stops later show or hide calls from
        // touching a detached, possibly recycled holder.
        if (getItemViewType(holder.getLayoutPosition()) == 3) {
            this.loadingHolder = null;
        }
    }


    /**
     * No-op while the footer is off screen, so calling code should not rely on it to change the
     * footer at that time.
     */
    public void showLoading(){
        if(loadingHolder!=null){
            loadingHolder.showLoading();
        }
    }

    public void hideLoading(){
        if(loadingHolder!=null){
            loadingHolder.hideLoading();
        }
    }
    public  void  showLoadEnd() {
        if(loadingHolder!=null){
            loadingHolder.showLoadEnd();
        }
    }

    /**
     * Returns the first item whose normal model has this pk, or null when pk is empty, the list is
     * empty, or nothing matches.
     */
    public DiscoverTabRecommendItemModel findItemByPk(@NonNull String pk) {
        if(TextUtils.isEmpty(pk)){
            return null;
        }
        if(items ==null || items.isEmpty()){
            return null;
        }
        // Category cards have no normal model and are skipped, so only normal cards can be found
        // by pk.
        for (DiscoverTabRecommendItemModel item:items){
            DiscoveryTabRecommendNormalModel recommendNormalModel = item.getDiscoveryTabRecommendNormalModel();
            if(recommendNormalModel ==null){
                continue;
            }
            if(pk.equals(recommendNormalModel.getPk())){
                return item;
            }
        }
        return null;
    }

    private void bindNormalViewHolder(@NonNull DiscoverTabNormalViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        DiscoverTabRecommendItemModel itemModel = items.get(position);
        // If the item carries no normal model, the holder is left unbound and keeps whatever a
        // previous row put in it.
        DiscoveryTabRecommendNormalModel discoveryTabRecommendModel = itemModel.getDiscoveryTabRecommendNormalModel();
        if(discoveryTabRecommendModel ==null){
            return;
        }
        // The row view is tagged with the pk so the row can be matched back to its item, for
        // example through findItemByPk.
        holder.itemView.setTag(discoveryTabRecommendModel.getPk());
        holder.titleView.setText(discoveryTabRecommendModel.getTitle());
        holder.infoView.setText(discoveryTabRecommendModel.getSlogan());
        if(constraintSet ==null){
            constraintSet = new ConstraintSet();
        }
        // Cloning from this row's own layout first means applyTo writes back its current
        // constraints with only the margin changed, not constraints left over from another row.
        constraintSet.clone(holder.bgLayout);
        // With no count text the count view is gone and the info line gets a 20 dp bottom margin,
        // leaving it clear of the card edge; with count text the margin drops to 10 dp to fit the
        // count below.
        if(TextUtils.isEmpty(discoveryTabRecommendModel.getLeftBottomText())){
            holder.countView.setVisibility(View.GONE);
            constraintSet.setMargin(R.id.item_discover_info,ConstraintSet.BOTTOM, BitmapUtils.dpToPx(context,20));
        }else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(discoveryTabRecommendModel.getLeftBottomText());
            constraintSet.setMargin(R.id.item_discover_info,ConstraintSet.BOTTOM, BitmapUtils.dpToPx(context,10));
        }
        constraintSet.applyTo(holder.bgLayout);
        // The placeholder shows in the icon view until Glide delivers the picture.
        Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.discover_tab_icon_placeholder);
        GlideHelper.withContext(context).load(discoveryTabRecommendModel.getPic()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeholderDrawable).into(holder.iconView);

        // A tap anywhere on the card reports the normal model with type 1.
        bindClickListener(holder.bgLayout, discoveryTabRecommendModel, 1);
        // The same picture is loaded again with a blur into the card background view.
        GlideHelper.withContext(context).load(discoveryTabRecommendModel.getPic()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new BlurTransformation(80,4)).into(holder.itemBgView);

        // The theme is applied on every bind because recycled holders may have been styled under
        // the other mode.
        applyNormalTheme(holder.titleView,holder.infoView,holder.countView,holder.bgOverlayView);
    }

    private void bindMoreViewHolder(@NonNull DiscoverTabMoreViewHolder holder, int position) {
        if(items ==null){
            return;
        }
        DiscoverTabRecommendItemModel itemModel = items.get(position);
        DiscoverMoreCategoryRecommendModel recommendModel = itemModel.getMoreCategoryRecommendModel();
        if(recommendModel ==null){
            return;
        }
        holder.titleView.setText(recommendModel.getTitle());
        final List<DiscoverCategoryModel> categoryModels = recommendModel.getDiscoverCategoryRecommendModels();
        // All four buttons are hidden first, because a recycled holder may still show buttons from
        // an earlier row with more categories.
        holder.oneButton.setVisibility(View.GONE);
        holder.twoButton.setVisibility(View.GONE);
        holder.threeButton.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        // Returning here leaves all buttons hidden and skips the theme step for this row.
        if(categoryModels == null || categoryModels.isEmpty()){
            return;
        }
        // Only indexes 0 to 2 have a case, so categories past the third are ignored.
        for (int i = 0; i < categoryModels.size(); i++) {
            switch (i) {
                case 0:
                    holder.oneButton.setVisibility(View.VISIBLE);
                    holder.oneButton.setText(categoryModels.get(0).getCategoryName());
                    break;
                case 1:
                    holder.twoButton.setVisibility(View.VISIBLE);
                    holder.twoButton.setText(categoryModels.get(1).getCategoryName());
                    break;
                case 2:
                    holder.threeButton.setVisibility(View.VISIBLE);
                    holder.threeButton.setText(categoryModels.get(2).getCategoryName());
                    break;
            }
        }
        // The more button appears only when the model asks for it and fewer than three categories
        // are shown, so 2 categories with the flag show one, two and more, while 3 categories
        // never show more.
        if (recommendModel.isShowMoreButton() && holder.threeButton.getVisibility() != View.VISIBLE) {
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        // Listeners are attached only to visible buttons, whose indexes are known to exist in
        // categoryModels.
        if (holder.oneButton.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.oneButton, categoryModels.get(0), 2);
        }
        if (holder.twoButton.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.twoButton, categoryModels.get(1), 2);
        }
        if (holder.threeButton.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.threeButton, categoryModels.get(2), 2);
        }
        if (holder.moreButton.getVisibility() == View.VISIBLE) {
            // The more button reports a null object with type 2, which tells it apart from a
            // category button.
            bindClickListener(holder.moreButton, null, 2);
        }
        applyMoreTheme(holder.titleView,holder.oneButton,holder.twoButton,holder.threeButton,holder.moreButton,holder.bgImage);
    }

    /**
     * Each bind replaces the view's previous click handler, so a recycled view reports its current
     * model rather than the one it held before.
     */
    private void bindClickListener(@NonNull View v, @Nullable final Object object, final int type) {
        if (listener == null) {
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(object, type);
            }
        });
    }


    /**
     * Night mode shows the background image and uses night text colours and night button
     * backgrounds; day mode uses white text and the day button backgrounds.
     */
    private  void  applyMoreTheme(TextView titleTextView, Button bt1,Button bt2,Button bt3,Button bt4,ImageView bgImageView){
        if (AppSettings.isNightModel(context)) {
            bgImageView.setVisibility(View.VISIBLE);
            setTextColorRes(titleTextView,R.color.discover_night_text_color);
            setButtonTextColor(bt1,R.color.discover_night_text_color);
            setButtonTextColor(bt2,R.color.discover_night_text_color);
            setButtonTextColor(bt3,R.color.discover_night_text_color);
            setButtonTextColor(bt4,R.color.discover_night_text_color);
            setButtonBackground(bt1,R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(bt2,R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(bt3,R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(bt4,R.drawable.discover_tab_item_more_btn_night);
        }else {
            // INVISIBLE rather than GONE keeps the image's space in the layout while hiding it.
            bgImageView.setVisibility(View.INVISIBLE);
            setTextColorRes(titleTextView,R.color.white);
            setButtonTextColor(bt1,R.color.white);
            setButtonTextColor(bt2,R.color.white);
            setButtonTextColor(bt3,R.color.white);
            setButtonTextColor(bt4,R.color.white);
            setButtonBackground(bt1,R.drawable.discover_tab_item_more_btn);
            setButtonBackground(bt2,R.drawable.discover_tab_item_more_btn);
            setButtonBackground(bt3,R.drawable.discover_tab_item_more_btn);
            setButtonBackground(bt4,R.drawable.discover_tab_item_more_btn);
        }
    }


    /**
     * Colours the title and both subtitle lines, then swaps the overlay drawable over the blurred
     * background to match night or day mode.
     */
    private void applyNormalTheme(TextView title, TextView subTitle, TextView subTitle2, @NonNull ImageView bgOverlayView) {
        if (AppSettings.isNightModel(context)) {
            setTextColorById(title, R.color.list_title_unread_night_color);
            setTextColorById(subTitle, R.color.list_subtitle_unread_night_color);
            setTextColorById(subTitle2, R.color.list_subtitle_unread_night_color);
            bgOverlayView.setImageDrawable(context.getResources().getDrawable(R.drawable.discover_tab_item_image_night_bg));
        } else {
            setTextColorById(title, R.color.white);
            setTextColorById(subTitle, R.color.white);
            setTextColorById(subTitle2, R.color.white);
            bgOverlayView.setImageDrawable(context.getResources().getDrawable(R.drawable.discover_tab_item_image_bg));
        }

    }


    /**
     * Looks the colour up in the adapter's context resources.
     */
    private int getColorById(int id) {
        return context.getResources().getColor(id);
    }

    private void setButtonBackground(Button button, int id) {
        if(button ==null){
            return;
        }
        button.setBackground(context.getResources().getDrawable(id));
    }

    private void setButtonTextColor(Button button, int id) {
        if(button ==null){
            return;
        }
        button.setTextColor(context.getResources().getColor(id));
    }

    /**
     * Null-safe, like the other setters here, so a missing view is skipped instead of failing the
     * bind.
     */
    private void setTextColorRes(TextView textView,int id){
        if(textView ==null){
            return;
        }
        textView.setTextColor(context.getResources().getColor(id));
    }


    /**
     * Same effect as setTextColorRes, reaching the colour through getColorById.
     */
    private void setTextColorById(TextView textView, int id) {
        if(textView ==null){
            return;
        }
        textView.setTextColor(getColorById(id));
    }

}
