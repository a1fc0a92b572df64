/*
 * Binds the logout row: it colors the title and background from the current skin. On click, it
 * posts ITEM_SETTING_CLICK with the row's bundle to the bus identity stored in that bundle.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

import skin.ColorUtils2;
import ui.settings.ProfileItemClick;

public class SettingsLogoutViewHolder extends BaseViewHolder{
    private final TextView titleView;
    public SettingsLogoutViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.personal_settings_item_title_tv);

    }

    /**
     * Inflated without attaching, because the RecyclerView attaches the row itself.
     */
    public static SettingsLogoutViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.elders_settings_logout_item, parent, false);
        return new SettingsLogoutViewHolder(view);
    }

    /**
     * A bundle without a receiver identity makes the click do nothing. Otherwise the whole row
     * bundle is posted as the event parameters.
     */
    private static void onItemClick(Bundle bundle , View view) {
        String userId = RxEventBus.getReceiverIdentity(bundle);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_SETTING_CLICK, bundle);
    }

    @Override
    public void bind(Bundle item) {
        titleView.setTextColor(ColorUtils2.getColor(itemView.getContext(), R.color.personal_logout_text_color));
        itemView.setBackgroundColor(ColorUtils2.getColor(itemView.getContext(), R.color.sylato_main_background));
        // The listener is replaced on every bind, so a recycled holder always posts the bundle it
        // currently shows.
        itemView.setOnClickListener(view -> onItemClick(item, view));
    }
}
