/*
 * Holds a private copy of the card list and binds each card into an AlveRixFocusItemViewHolder. It
 * tells each holder whether it is first or last and which source name to report. setItems only
 * replaces the list, so callers must notify the adapter afterwards, as AlveRixFocusView.setData
 * does.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;

import java.util.ArrayList;
import java.util.List;

public class AlveRixFocusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private final ArrayList<AlveRixCardModel> items;
    /**
     * Source name passed to every bind. It stays "DailyFocus" unless setSource is called.
     */
    private String source = "DailyFocus";
    @NonNull
    private Context context;

    AlveRixFocusListAdapter(@NonNull Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns null for positions outside the list, such as -1 or the list size, instead of
     * throwing.
     */
    public AlveRixCardModel getItem(int position) {
        return items.size() > position && position >= 0 ? items.get(position) : null;
    }

    /**
     * The list is cleared first, so null or an empty list leaves the adapter empty. The caller's
     * list is copied into this one, not kept.
     */
    public void setItems(@Nullable List<AlveRixCardModel> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the default type, so every position uses the same holder layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AlveRixCardModel model = this.items.get(position);
        if (holder instanceof AlveRixFocusItemViewHolder) {
            AlveRixFocusItemViewHolder itemViewHolder = (AlveRixFocusItemViewHolder) holder;
            boolean isFirst = position == 0;
            boolean isLast = position == items.size() - 1;
            itemViewHolder.bind(context,model,position,isFirst, isLast,source);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hot_daily_focus_item_view_layout, parent, false);
        return new AlveRixFocusItemViewHolder(context, view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
