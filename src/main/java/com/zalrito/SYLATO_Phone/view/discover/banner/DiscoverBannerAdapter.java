/*
 * Holds the banner models and binds each one to a card holder whose width is a fixed share of the
 * screen. The exposure tracker maps visible keys back to models through findModelByPk, so the tags
 * set on card views must match the models' pk values.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.util.ArrayList;

import app.util.AppUtils;

public class DiscoverBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private final ArrayList<DiscoverBannerModel> models;
    @NonNull
    private Context context;

    DiscoverBannerAdapter(@NonNull Context context) {
        this.models = new ArrayList<>();
        this.context = context;
    }

    /**
     * Scans the list in order and returns the first model whose pk equals the key. It returns null
     * for an empty key or when nothing matches.
     */
    public DiscoverBannerModel findModelByPk(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return null;
        }
        for (DiscoverBannerModel model : models) {
            if (pk.equals(model.getPk())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Puts the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen. A null or empty argument leaves the adapter empty.
     */
    public void setModels(@Nullable ArrayList<DiscoverBannerModel> models) {
        this.models.clear();
        if (models == null || models.isEmpty()) {
            return;
        }
        this.models.addAll(models);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverBannerModel model = this.models.get(position);

        if (holder instanceof DiscoverBannerItemViewHolder) {
            ((DiscoverBannerItemViewHolder) holder).bind(context, model, position == 0, position == models.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] screenSize = AppUtils.getScreenSize(context);
        int width = screenSize[0];
        View itemView = LayoutInflater.from(context).inflate(R.layout.discover_banner_item_view_layout, parent, false);
        ViewGroup.LayoutParams lps = itemView.getLayoutParams();
        // Each card takes 82.7% of the screen width, truncated: a 1080px screen gives 893px.
        lps.width = (int) (width * 0.827f);
        itemView.setLayoutParams(lps);
        return new DiscoverBannerItemViewHolder(context, itemView);
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
