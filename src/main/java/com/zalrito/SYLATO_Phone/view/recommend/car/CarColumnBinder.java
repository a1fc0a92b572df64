/*
 * Shows a horizontal row of square recommendation icons with titles inside a CarColumnContainer,
 * and opens the item that is tapped. updateVisibility is the entry point. It calls updateColumns,
 * which works out the gap between items from the width given to setContainerWidth, installs a
 * transparent divider of that width, and either creates the adapter on the first call or refills
 * the adapter's list on later calls. The container and a sibling background anchor view are shown
 * only when the menu has at least one item. refreshBackground swaps the day or night background
 * and rebinds every row so the title colors follow the current theme.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import ads.ContentOpener;

import cn.zalrito.future.R;

import common.GlideHelper;

import imageutil.ImageLoaderHelper;

import imagetransform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one container and keeps the adapter, the last gap width and the container
 * width between updates.
 */
final class CarColumnBinder {
    /**
     * Holds one item's views and the Glide target of its pending or shown icon, so that a later
     * bind can cancel that request.
     */
    private static class ColumnItemHolder extends RecyclerView.ViewHolder {
        @NonNull
        final ImageView icon;
        @NonNull
        final TextView title;
        @Nullable
        CustomTarget<Drawable> iconTarget;

        ColumnItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.car_column_item_icon);
            title = itemView.findViewById(R.id.car_column_item_title);
            // Auto-sizing needs API 26. Titles shrink uniformly from 12sp down to 8sp in 1sp steps
            // to fit the cell, and older devices keep the layout's fixed text size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                title.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                title.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 1, TypedValue.COMPLEX_UNIT_SP);
            }
            Resources res = icon.getResources();
            int elevation = res.getDimensionPixelSize(R.dimen.car_tab_column_icon_elevation);
            // Clipping to the outline makes the elevation shadow follow the view's outline. Shadow
            // colors can only be set from API 28.
            icon.setClipToOutline(true);
            icon.setElevation(elevation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int color = icon.getResources().getColor(R.color.car_tab_column_icon_shadow_color, null);
                icon.setOutlineAmbientShadowColor(color);
                icon.setOutlineSpotShadowColor(color);
            }
        }
    }

    /**
     * Inner class whose items list is the same object that updateColumns later clears and refills.
     * Its clickListener is assigned once, right after the adapter is created.
     */
    private class ColumnAdapter extends RecyclerView.Adapter<ColumnItemHolder> {
        @NonNull
        private List<RecommendItemModel> items;
        @Nullable
        ColumnItemClickListener clickListener = null;

        ColumnAdapter(@NonNull List<RecommendItemModel> items) {
            this.items = items;
        }

        @Nullable
        private String getIconUrl(int position) {
            RecommendItemModel itemModel = getItemAt(position);
            if (itemModel == null) {
                return null;
            }
            return itemModel.getIcon_url();
        }

        /**
         * Returns null instead of throwing when position is at or past the end of the list, so
         * getIconUrl and getTitle also return null for such positions.
         */
        @Nullable
        private RecommendItemModel getItemAt(int position) {
            if (items.size() > position) {
                return items.get(position);
            }
            return null;
        }

        @Nullable
        private String getTitle(int position) {
            RecommendItemModel itemModel = getItemAt(position);
            if (itemModel == null) {
                return null;
            }
            return itemModel.getTitle();
        }

        @Override
        @NonNull
        public ColumnItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.layout_car_tab_column_item, parent, false);
            return new ColumnItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ColumnItemHolder holder, final int position) {
            Context context = holder.itemView.getContext();
            // The listener captures the position passed to this bind and reads clickListener only
            // at click time, so a listener assigned after binding is still used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColumnItemClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // A recycled holder may still have a request from its earlier item. Clearing it stops
            // that image from landing on this item, and resetting the background keeps the old
            // icon from showing while the new one loads.
            if (holder.iconTarget != null) {
                GlideHelper.withContext(context).clear(holder.iconTarget);
                holder.iconTarget = null;
            }
            holder.icon.setBackground(null);
            final String iconUrl = getIconUrl(position);
            // A null or malformed URL skips loading, and the icon is left empty.
            if (iconUrl != null && URLUtil.isValidUrl(iconUrl)) {
                Resources res = context.getResources();
                final int cornersRadius = res.getDimensionPixelSize(R.dimen.car_tab_column_icon_corners_radius);
                final int borderWidth = res.getDimensionPixelSize(R.dimen.sylato_divider_width);
                final int iconSize = res.getDimensionPixelSize(R.dimen.car_tab_column_item_square);
                // Glide caches both source and transformed images on disk, center-crops to the
                // square target size, then rounds the corners with a border as wide as a divider.
                // The result is set as the view's background, not its image.
                @SuppressWarnings({"CheckResult", "unchecked"})
                RequestBuilder<Drawable> request = ImageLoaderHelper.attachListener(context,
                        GlideHelper.withContext(context)
                                .load(iconUrl)
                ).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(),
                                new RoundedCornersTransformation(cornersRadius, borderWidth));
                // The returned target is stored on the holder so that the next bind of this holder
                // can clear it.
                holder.iconTarget = request.into(new CustomTarget<Drawable>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.icon.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Unused.
                    }
                });
            }
            // A null title leaves the text view as it was.
            String title = getTitle(position);
            if (title != null) {
                holder.title.setText(title);
            }
            // The title color is picked from the global theme on every bind, which is why
            // refreshBackground rebinds all items after a theme change.
            if (AppThemeManager.currentTheme.isNightMode()) {
                holder.title.setTextColor(context.getResources().getColor(R.color.car_tab_column_title_color2));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.car_tab_column_title_color));
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    interface ColumnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    private final CarColumnContainer container;
    /**
     * Null until the first call to updateColumns that returns true; later calls reuse it.
     */
    private ColumnAdapter adapter;
    /**
     * Gap width last given to the divider, so the decoration is rebuilt only when the computed gap
     * changes.
     */
    private int columnCount = 0;
    /**
     * -1 means unset; getCenterPadding then falls back to the start/end padding.
     */
    private int containerWidth = -1;

    // 需要先调用setContainerWidth设置容器宽度
    CarColumnBinder(@NonNull CarColumnContainer container) {
        Context context = container.getContext();
        this.container = container;
        // Fixed size tells RecyclerView that item changes do not resize the container itself. The
        // layout manager lays items out in one horizontal, non-reversed row.
        container.setHasFixedSize(true);
        container.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    private void clearItemDecorations() {
        // The count is read once and index 0 is removed each time, because every removal shifts
        // the remaining decorations down; this empties the list.
        for (int i = 0, s = container.getItemDecorationCount(); i < s; ++i) {
            container.removeItemDecorationAt(0);
        }
    }

    /**
     * Computes the pixel gap between items. With at most four items, four squares plus both edge
     * paddings fill the width and three gaps share the rest: width 1000, square 200 and edge 20
     * give (1000 - 800 - 40) / 3 = 53. With more items, four and a half squares plus one edge
     * padding are fitted across four gaps: (1000 - 900 - 20) / 4 = 20. The container's
     * setDisallowParentScrollEnable flag is set to false in the first case and true in the second.
     */
    private int getCenterPadding(int itemCount) {
        Resources res = container.getResources();
        int startEndPadding = res.getDimensionPixelSize(R.dimen.car_tab_column_start_or_end_padding);
        // Until setContainerWidth has been given a positive width the formula cannot run, so the
        // edge padding is used as the gap.
        if (containerWidth <= 0) {
            CarTabThemeHelper.log("getCenterPadding mContainerWidth is error!!");
            return startEndPadding;
        }
        int squareLen = res.getDimensionPixelSize(R.dimen.car_tab_column_item_square);
        float centerPaddingF;
        int endAndStartPadding = startEndPadding * 2;
        int centerPadding;
        if (itemCount <= 4) {
            centerPaddingF = (containerWidth - squareLen * 4f - endAndStartPadding)/3;
            centerPadding = (int) (centerPaddingF);
            container.setDisallowParentScrollEnable(false);
        } else {
            centerPaddingF = (containerWidth - squareLen* 4.5f - startEndPadding)/4;
            centerPadding = (int) (centerPaddingF);
            container.setDisallowParentScrollEnable(true);  //设置等于间距，如果item超过指定个数则可以滑动
        }
        CarTabThemeHelper.log("getCenterPadding itemCount: " + itemCount + " centerPadding: " + centerPadding + " squareLen: " + squareLen + " endAndStartPadding: " + endAndStartPadding);
        // A zero or negative gap, as when the squares alone are wider than the container, also
        // falls back to the edge padding.
        if (centerPadding <= 0) {
            return startEndPadding;
        }
        return centerPadding;
    }

    /**
     * Returns false without touching the adapter when the model is null or its list is null or
     * empty; updateVisibility then hides the row. Returns true once the adapter holds the new
     * items.
     */
    private boolean updateColumns(@Nullable LocalTabMenuModel menuModel) {
        if (menuModel == null) {
            return false;
        }
        final List<RecommendItemModel> menuItems = menuModel.getList();
        if (menuItems == null || menuItems.isEmpty()) {
            return false;
        }
        CarTabThemeHelper.log("ensureColumn ----> menuItems.size(): " + menuItems.size());
        // Holds the gap width in pixels, which is compared with columnCount below.
        final int newColumnCount = getCenterPadding(menuItems.size());

        final Context context = this.container.getContext();
        if (columnCount != newColumnCount) {
            clearItemDecorations();
            // Old decorations are removed first so that gaps do not stack. The divider drawable is
            // a transparent rectangle 1px high whose intrinsic width is the gap, so it carries the
            // gap to the decoration without drawing anything visible.
            DividerItemDecoration dividerItemDecoration = new CarColumnItemDecoration(context, DividerItemDecoration.HORIZONTAL);
            ShapeDrawable horizontal = new ShapeDrawable();
            horizontal.setShape(new RectShape());
            horizontal.setIntrinsicHeight(1);
            horizontal.setIntrinsicWidth(newColumnCount);
            horizontal.getPaint().setColor(Color.TRANSPARENT);
            dividerItemDecoration.setDrawable(horizontal);
            this.container.addItemDecoration(dividerItemDecoration);
            columnCount = newColumnCount;
        }

        if (adapter == null) {
            // On the first call a copy of the caller's list becomes adapter.items. Later calls
            // refill that copy in place.
            adapter = new ColumnAdapter(new ArrayList<>(menuItems));
            container.setAdapter(adapter);
            // adapter.items is the list the adapter refills later, so positions index the current
            // items.
            adapter.clickListener = new ColumnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A null entry ignores the tap; any other entry is opened with the container's
                    // context.
                    RecommendItemModel itemModel = adapter.items.get(position);
                    if (itemModel == null) {
                        return;
                    }
                    ContentOpener.openItem(itemModel, context, null);
                }
            };
        } else {
            adapter.items.clear();
            adapter.items.addAll(menuItems);
            adapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * The anchor is looked up through the container's parent. When the parent is not a ViewGroup
     * or has no such view, only the container is shown or hidden.
     */
    void updateVisibility(@Nullable LocalTabMenuModel menuModel) {
        final View anchorView;  //解决首页没数据时候背景不需要显示
        ViewParent parent = container.getParent();
        if (parent instanceof ViewGroup) {
            anchorView = ((ViewGroup) parent).findViewById(R.id.car_header_bg_anchor);
        } else {
            anchorView = null;
        }

        if (updateColumns(menuModel)) {
            container.setVisibility(View.VISIBLE);
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.GONE);
            if (anchorView != null) {
                anchorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every item must be rebound because title colors are set during bind from the current theme.
     * Before the first successful update there is no adapter, so only the background changes.
     */
    void refreshBackground() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            container.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_column2);
        } else {
            container.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_column);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be given the measured width before updateVisibility for the gap formula to use it. A
     * new width takes effect only at the next updateVisibility, and a value of zero or less makes
     * getCenterPadding use the edge padding.
     */
    void setContainerWidth(int containerWidth){
        this.containerWidth = containerWidth;
    }
}
