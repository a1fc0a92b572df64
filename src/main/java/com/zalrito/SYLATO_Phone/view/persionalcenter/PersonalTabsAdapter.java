package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import common.GlideHelper;
import skin.ColorUtils2;

import java.util.Objects;

/**
 * Shows personal-centre tabs as rows with an icon, a title and a bubble dot, using a RecyclerView
 * ListAdapter. A click posts the row's parcelled view model on the RxEventBus identified by the
 * row's extra string. setBubbleState changes a matching item in place and rebinds just that row.
 * refreshAll rebinds every row, for example to pick up night-mode icons and colours.
 */
public class PersonalTabsAdapter extends ListAdapter<PersonalTabViewModel, PersonalTabsAdapter.PersonalTabViewHolder> {
    /**
     * Linear search by key, where key must be non-null; only the first match changes, and with no
     * match nothing happens. The item is changed in place and then rebound, without submitting a
     * new list.
     */
    public void setBubbleState(String key, boolean isBubble) {
        for (int i = 0; i < this.getItemCount(); i++) {
            PersonalTabViewModel item = this.getItem(i);
            if (key.equals(item.getKey())) {
                item.setBubble(isBubble);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * With 5 items this notifies positions 0 to 4; with none it returns without notifying.
     */
    public void refreshAll() {
        int itemCount = getItemCount();
        if (itemCount == 0) return;
        notifyItemRangeChanged(0, itemCount);
    }

    protected PersonalTabsAdapter() {
        super(new DiffUtil.ItemCallback<PersonalTabViewModel>() {
            // Every entry counts as the same item; only the contents are compared.
            @Override
            public boolean areItemsTheSame(@NonNull PersonalTabViewModel oldItem, @NonNull PersonalTabViewModel newItem) {
                // Every entry counts as the same item, so list updates show as content changes.
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull PersonalTabViewModel oldItem, @NonNull PersonalTabViewModel newItem) {
                // PersonalTabViewModel declares no equals, so this compares references.
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalTabViewHolder holder, int position) {
        PersonalTabViewModel viewModel = this.getItem(position);
        holder.bind(viewModel);
    }

    @NonNull
    @Override
    public PersonalTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PersonalTabViewHolder.create(parent);
    }

    static class PersonalTabViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final View bubbleView;

        private PersonalTabViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.personal_center_item_icon);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.bubbleView = itemView.findViewById(R.id.item_sub_iv_bubble);
        }

        public static PersonalTabViewHolder create(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.personal_tabs_item, parent, false);
            return new PersonalTabViewHolder(itemView);
        }

        /**
         * Rebinds everything on each call: the night icon URL is used when the current theme is in
         * night mode, and the bubble uses INVISIBLE so the row keeps its space. The click listener
         * is replaced so it captures this model.
         */
        void bind(PersonalTabViewModel viewModel) {
            Context context = itemView.getContext();
            titleView.setText(viewModel.getName());
            String iconURL = AppThemeManager.currentTheme.isNightMode()?viewModel.getIconNightUrl():viewModel.getIconUrl();

            titleView.setTextColor(ColorUtils2.getColor(context,R.color.sylato_title_color));
            GlideHelper.withContext(context)
                    .load(iconURL)
                    .into(iconView);
            bubbleView.setVisibility(viewModel.isBubble()?View.VISIBLE: View.INVISIBLE);
            itemView.setOnClickListener(v->sendItemClick(viewModel, v));
        }

        /**
         * The model goes into the Bundle under "p_tab_view_model_obj_key", and TAB_ITEM_CLICK is
         * posted to the bus for the model's extra string.
         */
        private static void sendItemClick(PersonalTabViewModel viewModel, View v) {
            Bundle args = new Bundle();
            args.putParcelable("p_tab_view_model_obj_key", viewModel);
            RxEventBus.forIdentity(viewModel.getExtra()).post(TabEvent.TAB_ITEM_CLICK, args);
        }
    }
}
