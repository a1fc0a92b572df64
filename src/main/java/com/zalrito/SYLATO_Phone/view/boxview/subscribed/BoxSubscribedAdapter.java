/*
 * Feeds a GridView of subscribed channels, reading items through an ItemSource and drawing each
 * one into a square BoxCellView in bindCell. bindCell sets the selection flag, title, icon and
 * badge tip, then stores the position as the cell's tag; the click and long-click listeners read
 * that tag and forward it to the ItemActionListener. Selection lives in selectedList, which
 * toggleSelected creates lazily and clearSelection drops. Icons are looked up in imageCache first;
 * on a miss BlockImageHelper loads them, and imageLoadingListener writes each loaded bitmap back
 * into imageCache under its URL. destroy nulls the data source, context, caches and listeners, so
 * the adapter cannot be rebound afterwards.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.executor.AppSettings;
import app.util.BitmapCache;
import app.util.BitmapUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订阅频道网格的数据适配器类
 */
public class BoxSubscribedAdapter extends BaseAdapter implements ReleasableResource {
    private static final String TAG = BoxSubscribedAdapter.class.getSimpleName();
    /**
     * 频道项的Action监听listener
     */
    public interface ItemActionListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * 数据源
     */
    private ItemSource dataSource = null;
    /**
     * 布局相关参数
     */
    private Context context;
    /**
     * Pixel size used as both the width and the height of every cell and as the icon width.
     * setColumnWidth only affects cells bound after the change.
     */
    private int columnWidth = -2;
    /**
     * Passed to BlockImageHelper.displayChannelImage on every cache miss; setUseLocalCache flips
     * it, clears imageCache and rebinds.
     */
    private boolean useLocalCache = true;
    /**
     * Zero means the column count is unknown, in which case bindCell shows the right divider on
     * every cell.
     */
    private int columnCount = 0;

    /**
     * Read only in bindCell, where it decides whether a reused cell keeps its running animation.
     */
    private boolean editMode = false;
    /**
     * True until the grid is first scrolled. Nothing in this adapter reads it yet.
     */
    private boolean firstLoad = true;

    /**
     * 图片缓存
     */
    private BitmapCache imageCache = null;
    private HashMap<String, BlockMsgModel> blockMsgMap = new HashMap<>();//提醒角标
    /**
     * Handed out through getBitmapCache; within this class it is only cleared, by freeMemory and
     * destroy.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * 选中项
     */
    private List<AppGetBlockResult> selectedList;
    /**
     * Built once, on the first cache miss in loadIcon, and reused for every later image request.
     */
    private DisplayImageOptions.Builder imageOptionsBuilder;
    /**
     * Applies FIT_XY to the target view, replacing the CENTER_INSIDE set in bindCell. A null or
     * recycled bitmap is not shown or cached. Any other bitmap is stored under its URI, so the
     * next bind of that channel takes the cache path in loadIcon.
     */
    private ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageView imageView = ((ImageView) view);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(loadedImage == null || loadedImage.isRecycled()){
                return;
            }
            imageView.setImageBitmap(loadedImage);
            if (imageCache != null) {
                if(!TextUtils.isEmpty(imageUri)){
                    imageCache.put(loadedImage,imageUri);
                }
            }
        }
    };
    /**
     * 监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null && v.getTag() instanceof Integer) {
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    actionListener.onItemClick(v, position);
                }
            }
        }
    };
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (actionListener != null) {
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    actionListener.onItemLongClick(v, position);
                }
            }
            // Returning true consumes the long press, so Android does not follow it with a regular
            // click.
            return true;
        }
    };
    private ItemActionListener actionListener = null;
    /**
     * 构造函数
     */
    public BoxSubscribedAdapter(ItemSource source,Context context,int width,boolean useCache) {
        super();
        imageCache = new BitmapCache();
        this.dataSource = source;
        this.context = context;
        this.columnWidth = width;
        this.useLocalCache = useCache;
    }

    /**
     * Returns one of three values: -1 when there is no item or selection mode is off (selectedList
     * null), 1 when the list contains the item by equals, and 0 otherwise.
     */
    private int isSelected(AppGetBlockResult item) {
        if (item == null || selectedList == null) {
            return -1;
        }
        return (selectedList.contains(item)) ? 1 : 0;
    }

    /**
     * The list is created before the null check, so even toggleSelected(null) switches on
     * selection mode, and every cell then gets an unselected flag. Toggling the same item twice
     * leaves it out of the list.
     */
    public void toggleSelected(AppGetBlockResult item) {
        if (selectedList == null) {
            selectedList = new ArrayList<>(getCount());
        }
        if (item == null) {
            return;
        }
        if (selectedList.contains(item)) {
            selectedList.remove(item);
        } else {
            selectedList.add(item);
        }
    }

    public View bindCell(View cell, ViewGroup parent, int position) {
        // 受保护的复用，判断是否是同一种项
        if (!(cell instanceof BoxCellView)) {
            LayoutInflater flater = LayoutInflater.from(context);
            cell = flater.inflate(R.layout.box_cell_layout, parent, false);
        }

        // 设置宽高
        if (cell.getLayoutParams() != null) {
            cell.getLayoutParams().width = columnWidth;
            cell.getLayoutParams().height = columnWidth;
        }

        // 获取BoxCellView
        BoxCellView cellView = (BoxCellView) cell;
        cellView.setAdpter(this);
        cellView.setImgWidth(columnWidth);

        if (this.getItemViewType(position) != 0) {
            cellView.setImgWidth(columnWidth);

            AppGetBlockResult item = (AppGetBlockResult) getItem(position);
            if (item != null) {
                ChannelModel channel = item.getmChannel();
                cell.setOnClickListener(itemClickListener);
                cell.setOnLongClickListener(itemLongClickListener);
                int isSelected = isSelected(item);
                // Selected and unselected flags both decode and tint the same drawable, so they
                // differ only in color: the theme red (or its night color) against the unselected
                // color (or its night color). At -1 no flag is shown.
                if (isSelected == 1) {
                    int textColor = context.getResources().getColor(PersonalThemeColor.isRed.colorRes);
                    if (AppThemeManager.currentTheme.isNightMode()) {
                        textColor = context.getResources().getColor(R.color.box_sub_edit_selected_night);
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.boxview_item_edit_select_no);
                    Bitmap bt = BitmapUtils.tintOpaquePixels(bitmap, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    cellView.setTopFlagImageViewDrawable(bt);
                } else if (isSelected == 0) {
                    int textColor = context.getResources().getColor(R.color.box_sub_edit_unselected);
                    if (AppThemeManager.currentTheme.isNightMode()) {
                        textColor = context.getResources().getColor(R.color.box_sub_edit_unselected_night);
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.boxview_item_edit_select_no);
                    Bitmap bt = BitmapUtils.tintOpaquePixels(bitmap, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                    cellView.setTopFlagImageViewDrawable(bt);
                } else {
                    cellView.setTopFlagImageViewDrawable(null);
                }
                // Clears the previous channel's icon so that a reused cell shows nothing while the
                // new icon loads.
                cellView.getIconImageView().setImageDrawable(null);

                cellView.setTitleText(channel.getTitle());
                cellView.setPk(channel.getPk());
                cellView.setIconImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
                loadIcon(cellView, channel);

                // A tip is shown only when blockMsgMap has an entry under the channel's pk.
                // Otherwise the subtitle is reset, so a reused cell drops the previous channel's
                // tip.
                if(blockMsgMap.size()>0){
                    BlockMsgModel blockMsgModel = blockMsgMap.get(channel.getPk());
                    if(blockMsgModel!=null){
                        cellView.showBlockTips(blockMsgModel.getIcon_url(),blockMsgModel.getStitle());
                    }else{
                        cellView.resetSubTitle();
                    }
                }else{
                    cellView.resetSubTitle();
                }

            }
        } else {
            // 添加更多频道项
            cellView.setImgWidth(columnWidth);
            cellView.setIconImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if(AppSettings.isNightModel(context)){
                cellView.setIconImage(R.drawable.box_add_icon_night);
            }else{
                cellView.setIconImage(R.drawable.box_add_icon);
            }
            cellView.setTitleText(R.string.box_item_add_more);
            cellView.setTopFlagImageViewDrawable(null);
        }

        // Runs after the content is set, so the theme colors apply to the new title and icons.
        cellView.applyTheme();
        // Outside edit mode, a reused cell's leftover animation is cleared; in edit mode it is
        // left running.
        if (!editMode) {
            cell.clearAnimation();
        }
        cellView.setIndex(position);

        // Hides the divider on the last column. With columnCount 4, positions 3, 7 and 11 give a
        // remainder of 3 and lose it; position 5 keeps it.
        if (columnCount > 0 && (position % columnCount) == (columnCount - 1)) {
            cellView.setShowRightDivider(false);
        } else {
            cellView.setShowRightDivider(true);
        }

        // Set last, and read back by itemClickListener and itemLongClickListener to report the
        // position.
        cell.setTag(Integer.valueOf(position));
        return cell;
    }

    @Override
    public void destroy() {
        new StringBuilder().append(this.getClass().getSimpleName()).append("->destroy");
        dataSource = null;
        context = null;
        if (blockMsgMap != null) {
            blockMsgMap.clear();
            blockMsgMap = null;
        }

        if (imageCache != null) {
            imageCache.destroy();
            imageCache = null;
        }

        actionListener = null;
        itemClickListener = null;
        itemLongClickListener = null;

        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
    }

    @Override
    public void freeMemory() {
        if (imageCache != null) {
            imageCache.clear();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    public void releaseImageCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * With imageCache null, loadIcon skips the cache lookup and imageLoadingListener stops
     * caching, so every bind loads again.
     */
    public void recycle() {
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        context = null;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getSelectedCount() {
        if (selectedList == null) {
            return 0;
        }
        return selectedList.size();
    }

    public List<AppGetBlockResult> getSelectedList() {
        return selectedList;
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    /**
     * Rebinds the visible children between the two positions inclusive, in either order. The child
     * index is the position minus the first visible position, and the position given to bindCell
     * is shifted back by columnCount. With oldPos 9, newPos 5, first visible 4 and columnCount 4,
     * i runs 5..9, children 1..5 are rebound as positions 1..5.
     */
    public void refreshRange(GridView view, int oldPos, int newPos) {
        int start = Math.min(oldPos, newPos);
        int end = Math.max(oldPos, newPos);
        for (int i = start; i <= end; i++) {
            int ii = i - view.getFirstVisiblePosition();
            View cell = view.getChildAt(ii);
            cell = bindCell(cell, null, i - getColumnCount());
            cell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dropping the list makes isSelected return -1, so flags disappear, but only on the next bind.
     */
    public void clearSelection() {
        if (selectedList != null) {
            selectedList.clear();
        }
        selectedList = null;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Nothing is redrawn here; the new mode applies as cells are rebound.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
        }
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise it clears only imageCache, not
     * bitmapCache, and rebinds so icons reload under the new mode.
     */
    public void setUseLocalCache(boolean flag) {
        if (useLocalCache != flag) {
            useLocalCache = flag;
            releaseImageCache();
            notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        releaseImageCache();
    }

    @Override
    public int getCount() {
        return (dataSource == null) ? 0 : dataSource.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 全部都实现返回一样的
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return (dataSource == null) ? null : dataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindCell(convertView, parent, position);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public CopyOnWriteArrayList<?> getItemList() {
        return dataSource.getItemList();
    }

    public HashMap<String, BlockMsgModel> getBlockMsgMap() {
        return blockMsgMap;
    }

    /**
     * Keeps the caller's map object rather than a copy; call notifyDataSetChanged for cells to
     * show the new tips.
     */
    public void setBlockMsgMap(HashMap<String, BlockMsgModel> blockMsgMap) {
        this.blockMsgMap = blockMsgMap;
    }

    public HashMap<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * There are two paths. Flock channels and channels that use the original icon load through
     * Glide into a separate view. All others use the GIF-capable icon view, trying imageCache
     * first and falling back to displayChannelImage. An empty URL loads nothing, so the icon stays
     * as cleared in bindCell.
     */
    private void loadIcon(@NonNull BoxCellView cellView, @NonNull ChannelModel channelObject) {
        if (channelObject.isFlock() || channelObject.isUse_original_icon()) {
            cellView.hideIconImageView();
            ImageView imageView = cellView.getFlockIconView();
            imageView.setVisibility(View.VISIBLE);
            BlockImageHelper.loadWithGlide(context, channelObject, imageView);
        } else {
            cellView.hideFlockIconView();
            BoxLoadGifImageView imageView = cellView.getIconImageView();
            imageView.setVisibility(View.VISIBLE);
            // Stops any GIF task left from the channel this reused view last showed.
            imageView.cancelGifTask();
            String imageUrl = BlockImageHelper.getImageUrl(context, channelObject, null);
            if (!TextUtils.isEmpty(imageUrl)) {
                Bitmap bitmap = null;
                Bitmap cacheBitmap = null;

                if (imageCache != null) {
                    cacheBitmap = imageCache.get(imageUrl);
                }

                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    bitmap = cacheBitmap;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    cellView.getIconImageView().setImageBitmap(bitmap); // 避免错位
                    // Cancels any pending display task on this view so that a late download cannot
                    // overwrite the cached bitmap just set.
                    ImageLoaderHelper.cancelDisplayTask2(imageView);
                } else {
                    if (imageOptionsBuilder == null) {
                        imageOptionsBuilder = ImageOptions.createCircleBuilder();
                    }
                    BlockImageHelper.displayChannelImage(context, channelObject,this.useLocalCache,imageView,imageOptionsBuilder,imageLoadingListener);
                }
            }
        }
    }
}
