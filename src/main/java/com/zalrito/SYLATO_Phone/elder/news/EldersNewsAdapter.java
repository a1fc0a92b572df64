/*
 * Backs a news list with a list of Bundles, where each Bundle's "i_item_view_type" int picks the
 * holder built in onCreateViewHolder and other keys carry the edit, checked, read and loading
 * flags that the holders bind. Only the nested ItemManager changes the list: it adds, removes,
 * replaces or flags Bundles in place and then sends the matching RecyclerView notify call for the
 * positions it touched. Every Bundle that ItemManager adds is first given the current edit flag. A
 * single refresh-tip item of type 102 can sit in the list, and its loading state is switched in
 * place.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.elder.LoadingFooter;
import app.elder.LoadingState;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.ListFooterViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.NothingViewHolder;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixListItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class EldersNewsAdapter extends RecyclerView.Adapter<BaseViewHolder>{
    /**
     * Owned by this adapter but changed directly by ItemManager. Positions here are the adapter
     * positions used in every notify call.
     */
    private final List<Bundle> items = new ArrayList<>();

    private final LoadingFooter dataSource;

    private final ItemManager itemManager;

    private final boolean imageEnabled;

    public EldersNewsAdapter(@NonNull String parentKey, boolean imageEnabled) {
        // The data source gets a method reference to the live list rather than a snapshot, so it
        // always reads the current items.
        dataSource = new LoadingFooter(parentKey, this, this::getItems);
        itemManager = new ItemManager(parentKey, this);
        this.imageEnabled = imageEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        Bundle item = getItem(position);
        // An out-of-range position yields null from getItem, so it falls back to type 100, the
        // same as a Bundle without the type key.
        if(item == null) {
            return 100;
        } else {
            return item.getInt("i_item_view_type", 100);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Bundle bundle = items.get(position);
        if (bundle == null) {
            return;
        }
        holder.bind(bundle);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 103 and 106 share the one-image holder. Any type not listed, including a stored
        // value outside 100..108, gets EldersNewsItemViewHolder.
        switch (viewType) {
            case 100:
                return new NothingViewHolder(parent.getContext());
            case 101:
                return ListFooterViewHolder.create(parent);
            case 102:
                return RefreshTipViewHolder.create(parent);
            case 103:
            case 106:
                return OneImgNewsItemViewHolder.create(parent, imageEnabled);
            case 104:
                return BigImgNewsItemViewHolder.create(parent, imageEnabled);
            case 105:
                return ThreeImgNewsItemViewHolder.create(parent, imageEnabled);
            case 107:
                return AlveRixSearchBarViewHolder.create(parent);
            case 108:
                return FavSearchBarViewHolder.create(parent);
            default:
                return new EldersNewsItemViewHolder(new AlveRixListItemView(parent.getContext()));
        }
    }

    private List getItems(){
        return items;
    }

    public LoadingFooter getDataSource() {
        return dataSource;
    }

    @Nullable
    public Bundle getItem(int i) {
        // Any exception from get, such as an index of -1 or of size(), becomes null.
        // setItemChecked and markItemRead rely on this to ignore bad positions.
        try {
            return items.get(i);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * listIterator throws if i is below 0 or above size().
     */
    public ListIterator<Bundle> getItemIterator(int i) {
        return items.listIterator(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemManager getItemManager() {return itemManager;}

    /**
     * Wraps the adapter's list with mutation operations that keep the notify calls consistent with
     * the change. The edit flag kept here is stamped onto every Bundle it adds.
     */
    public static class ItemManager {
        private final EldersNewsAdapter adapter;
        private final String ownerKey;
        private boolean editMode;

        public ItemManager(String ownerKey, EldersNewsAdapter adapter) {
            this.adapter = adapter;
            this.ownerKey = ownerKey;
        }

        private Bundle createLoadingItem(LoadingState s) {
            Bundle bundle = new Bundle();
            RxEventBus.setReceiverIdentity(bundle, ownerKey);
            // The refresh-tip holder reads this state code. insertItemAt always creates the item
            // in the Success state.
            bundle.putInt("i_loading_state_value_key", s.code);
            bundle.putInt("i_item_view_type", 102);
            return bundle;
        }

        private void applyEditState(@NonNull List<Bundle> src) {
            // Mutates the caller's Bundles in place, so the same objects end up both in the
            // adapter and in the caller's list.
            for (Bundle bundle : src) {
                bundle.putBoolean("b_item_is_edit_on", editMode);
            }
        }

        /**
         * 移除第一段连续的小图item（类型106）
         * @return 被移除段的起始位置，没有则为-1
         */
        private int removeOneImgItems() {
            // Removes only the first run of type-106 items. For example, with types
            // [103,106,106,104,106] the loop sets start 1 and end 2, then breaks at index 3. Two
            // items are removed, 1 is returned, and the 106 at index 4 stays.
            int startIndex = -1;
            int endIndex = -1;
            List<Bundle> src = this.adapter.items;
            int size = src.size();

            for (int i = 0; i < size; i++) {
                Bundle item = src.get(i);
                int type = item.getInt("i_item_view_type", 100);
                if (type == 106) {
                    if (startIndex == -1) {
                        startIndex = i;
                    }

                    endIndex = i;
                } else {
                    if (endIndex != -1) {
                        break;
                    }
                }
            }

            // endIndex is set only after startIndex, so a non-negative endIndex means the range is
            // valid.
            if (endIndex >= 0) {
                src.subList(startIndex, endIndex + 1)
                        .clear();
                this.adapter.notifyItemRangeRemoved(startIndex, endIndex + 1 - startIndex);
            }

            return startIndex;
        }

        public List<Bundle> getCheckedItems() {
            // Holds the stored Bundle objects themselves, so the result can be passed straight
            // back to removeItems.
            List<Bundle> checked = new ArrayList<>();
            for (Bundle bundle : adapter.items) {
                if (bundle.getBoolean("b_item_is_checked")) {
                    checked.add(bundle);
                }
            }

            return checked;
        }

        public void removeItems(@NonNull List<Bundle> items) {
            this.adapter.items.removeAll(items);
            // Removed positions may be scattered, so one full refresh is sent instead of per-range
            // notifications.
            this.adapter.notifyDataSetChanged();
        }

        /**
         * Either list may be null. The result is topItems followed by src, both carrying the
         * current edit flag.
         */
        public void replaceAll(@Nullable List<Bundle> src, @Nullable List<Bundle> topItems) {
            this.adapter.items.clear();

            if (topItems != null) {
                applyEditState(topItems);
                this.adapter.items.addAll(topItems);
            }

            if (src != null) {
                applyEditState(src);
                this.adapter.items.addAll(src);
            }

            this.adapter.notifyDataSetChanged();
        }

        public void insertItems(List<Bundle> src, @Nullable List<Bundle> topItems) {
            // The new batch takes the place of the first run of type-106 items. For example, if
            // items 3..5 are type 106, they are removed and the new items are inserted starting at
            // 3.
            int index = removeOneImgItems();

            // 如果前面没有小图item，则直接插入在最前面
            if (index == -1) {
                index = 0;
            }

            List<Bundle> newItems = ElderNewsUtils.concatLists(topItems, src);
            this.applyEditState(newItems);
            this.adapter.items.addAll(index, newItems);
            this.adapter.notifyItemRangeInserted(index, newItems.size());
        }

        public void appendItems(List<Bundle> src) {
            if (src == null || src.isEmpty()) {
                return;
            }

            // The old size is captured before adding, so the notify range starts at the old end.
            // With 10 items and 5 appended, the range starts at 10 with a count of 5.
            int pos = adapter.getItemCount();
            this.applyEditState(src);
            this.adapter.items.addAll(src);
            this.adapter.notifyItemRangeInserted(pos, src.size());
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean edit) {
            // With images disabled, the call does nothing and the stored editMode stays as it was.
            if (!this.adapter.imageEnabled) {
                return;
            }

            this.editMode = edit;
            for (Bundle bundle : this.adapter.items) {
                bundle.putBoolean("b_item_is_edit_on", edit);
                // Every check is cleared both on entering and on leaving edit mode.
                bundle.putBoolean("b_item_is_checked", false);
            }

            this.adapter.notifyDataSetChanged();
        }

        public void setItemChecked(boolean checked, int i) {
            Bundle bundle = this.adapter.getItem(i);
            if (bundle == null) {
                return;
            }

            bundle.putBoolean("b_item_is_checked", checked);
            this.adapter.notifyItemChanged(i);
        }

        public void markItemRead(int i) {
            Bundle bundle = this.adapter.getItem(i);
            if (bundle == null) {
                return;
            }

            boolean isRead = bundle.getBoolean("b_item_is_read");
            // An item already read triggers no rebind.
            if (isRead) {
                return;
            }

            bundle.putBoolean("b_item_is_read", true);
            this.adapter.notifyItemChanged(i);
        }

        public void insertItemAt(int index) {
            try {
                // The first type-102 item is removed before adding, so index refers to the list
                // after that removal. Any exception is swallowed, and a removal made before a
                // failing add stays in effect.
                this.removeLoadingItem();
                Bundle item = createLoadingItem(LoadingState.Success);
                this.adapter.items.add(index, item);
                this.adapter.notifyItemInserted(index);
            } catch (Exception ex) {
                // ignore
            }
        }

        public void removeLoadingItem() {
            List<Bundle> items = this.adapter.items;
            int size = items.size();
            int idx = -1;
            for (int i1 = 0; i1 < size; i1++) {
                Bundle item = items.get(i1);
                // Without a default, a missing key reads as 0, which never matches 102.
                int itemType = item.getInt("i_item_view_type");
                if (itemType == 102) {
                    idx = i1;
                    break;
                }
            }

            if (idx != -1) {
                items.remove(idx);
                this.adapter.notifyItemRemoved(idx);
            }
        }

        /**
         * Only updates an existing type-102 item. If none exists, nothing is inserted and nothing
         * is notified. true maps to Loading and false to Success.
         */
        public void setLoadingState(boolean loading) {
            // 查找已存在的刷新提示item，存在则更新其加载状态
            List<Bundle> items = this.adapter.items;
            int insertIndex = -1;
            Bundle insertItem = null;
            for (int i = 0; i < items.size(); i++) {
                Bundle item = items.get(i);
                int itemType = item.getInt("i_item_view_type");
                if (itemType == 102) {
                    insertIndex = i;
                    insertItem = item;
                    break;
                }
            }

            if (insertIndex != -1) {
                Bundle item = insertItem;
                int loadingState = (loading) ? LoadingState.Loading.code : LoadingState.Success.code;
                item.putInt("i_loading_state_value_key", loadingState);
                adapter.notifyItemChanged(insertIndex);
            }
        }

        public int getCount() {
            return adapter.getItemCount();
        }
    }
}
