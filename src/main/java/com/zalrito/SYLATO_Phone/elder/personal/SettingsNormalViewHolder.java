/*
 * Binds a standard settings row: a title, an optional icon and a value text. Text sizes, icon size
 * and row height are set from dimension resources on each bind. Clicking the row posts
 * ITEM_SETTING_CLICK with the whole row bundle to the bus identity stored in it, the same route
 * the logout row uses.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

import skin.ColorUtils2;
import ui.DimensionHelper;
import ui.LayoutParamsUtil;
import text.TextSizeUtils;
import ui.settings.ProfileItemClick;

public class SettingsNormalViewHolder extends BaseViewHolder{
    private final TextView titleView;
    private final ImageView iconView;
    private final TextView valueView;

    public SettingsNormalViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.personal_settings_item_title_tv);
        iconView = itemView.findViewById(R.id.personal_settings_item_icon_iv);
        valueView = itemView.findViewById(R.id.personal_settings_item_value_tv);
    }

    public static SettingsNormalViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.elders_settings_normal_item, parent, false);
        return new SettingsNormalViewHolder(view);
    }
    @Override
    public void bind(Bundle item) {
        titleView.setText(item.getString("s_settings_item_title_key"));
        titleView.setTextColor(ColorUtils2.getColor(titleView.getContext(), R.color.sylato_main_title_color));
        TextSizeUtils.setTextSize(titleView, R.dimen.personal_center_item_title_size);

        // Visibility is collected in a local and applied once below, so every path ends with a
        // defined icon visibility.
        int iconVisibility = View.VISIBLE;
        // -1 stands for a missing icon key and hides the icon.
        int iconRes = item.getInt("i_settings_item_icon_res_key", -1);

        if (iconRes == -1) {
            iconVisibility = View.GONE;
        } else {
            iconView.setVisibility(View.VISIBLE);
            // If loading the drawable or resizing it throws, the icon is hidden rather than left
            // showing an earlier row's image.
            try {
                iconView.setImageDrawable(ColorUtils2.getDrawable(itemView.getContext(), iconRes));
                LayoutParamsUtil.update(iconView, this::applyIconSize);
            } catch (Exception e) {
                iconVisibility = View.GONE;
            }
        }
        iconView.setVisibility(iconVisibility);

        // A missing value key gives null, which the TextView shows as empty text.
        valueView.setText(item.getString("s_settings_item_text_value_key"));
        valueView.setTextColor(ColorUtils2.getColor(valueView.getContext(), R.color.sylato_subtitle_color));
        TextSizeUtils.setTextSize(valueView, R.dimen.personal_center_item_subtitle_size);
        // Replaced on every bind so a recycled holder posts the bundle it currently shows.
        itemView.setOnClickListener(view -> onItemClick(item, view));
        itemView.setBackgroundColor(ColorUtils2.getColor(itemView.getContext(),R.color.sylato_main_background));
        // Forces the row height from a dimension resource, whatever the layout file says.
        LayoutParamsUtil.update(itemView, this::applyItemHeight);
    }

    /**
     * Changes and returns the given params, serving as the callback for LayoutParamsUtil.update.
     */
    private ViewGroup.LayoutParams applyItemHeight(ViewGroup.LayoutParams lp) {
        lp.height = DimensionHelper.getDimension(itemView.getContext(), R.dimen.elders_personal_center_item_height);
        return lp;
    }

    /**
     * Width and height get the same value: a dimension of 48px gives a 48x48 icon.
     */
    private ViewGroup.LayoutParams applyIconSize(ViewGroup.LayoutParams lp) {
        int size = DimensionHelper.getDimension(iconView.getContext(), R.dimen.elders_personal_center_item_image_size);
        lp.width = size;
        lp.height = size;
        return lp;
    }

    /**
     * Drops the click when the bundle has no identity. Otherwise the full bundle is posted, so the
     * handler sees all of the row's keys.
     */
    private static void onItemClick(Bundle bundle , View view) {
        String userId = RxEventBus.getReceiverIdentity(bundle);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_SETTING_CLICK, bundle);
    }
}
