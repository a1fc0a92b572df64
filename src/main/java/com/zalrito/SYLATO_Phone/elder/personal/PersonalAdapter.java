/*
 * Displays a list of Bundle rows and picks a view holder from the int stored under
 * "i_item_view_type" in each bundle. Type 100 and any unknown value are shown as an empty
 * NothingViewHolder. The row list is changed only through the nested ItemController, which either
 * replaces all rows or merges new data into the first personal info row. Both paths then notify
 * the RecyclerView.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.NothingViewHolder;

import java.util.LinkedList;
import java.util.List;

public class PersonalAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final ItemController controller = new ItemController(this);
    /**
     * setItems copies callers' lists into this list, but the Bundle objects themselves are shared.
     */
    private final List<Bundle> items = new LinkedList<>();

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions yield null and fall back to type 100.
        Bundle item = getItem(position);
        if (item == null) {
            return 100;
        }
        return item.getInt("i_item_view_type", 100);
    }

    @Nullable
    public Bundle getItem(int position) {
        // Any exception from the list, such as an index outside 0..size-1, is turned into null.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 101 is the info header, 102 a normal setting row, 103 a switch row and 104 the logout
        // row. Anything else gets a NothingViewHolder.
        switch (viewType) {
            case 101:
                return PersonalInfoViewHolder.create(parent);
            case 102:
                return SettingsNormalViewHolder.create(parent);
            case 103:
                return SettingsSwitchViewHolder.create(parent);
            case 104:
                return SettingsLogoutViewHolder.create(parent);
            default:
                return new NothingViewHolder(parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Bundle item = items.get(position);
        // A null entry is skipped, and the holder keeps whatever it showed before.
        if (item == null) {
            return;
        }
        holder.bind(item);
    }

    public ItemController getController() {
        return controller;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps each change to the rows next to the matching notify call.
     */
    public static class ItemController {
        private final PersonalAdapter adapter;

        public ItemController(PersonalAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Finds the first row of type 101, merges the bundle's keys into it (same keys are
         * overwritten) and refreshes that position. For example, with rows [102, 101, 102] the
         * loop stops at index 1 and notifyItemChanged(1) rebinds the info row.
         */
        public void updatePersonalInfo(Bundle bundle) {
            int index = 0;
            List<Bundle> items = adapter.items;
            for (; index < items.size(); index += 1) {
                Bundle item = items.get(index);
                int viewType = item.getInt("i_item_view_type", 100);
                if (viewType == 101) {
                    item.putAll(bundle);
                    break;
                }
            }
            adapter.notifyItemChanged(index);
        }

        /**
         * Clears first so the result holds exactly the new rows. Null means an empty list, and a
         * full notifyDataSetChanged rebinds everything.
         */
        public void setItems(List<Bundle> items) {
            adapter.items.clear();
            if (items != null) {
                adapter.items.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }


}
