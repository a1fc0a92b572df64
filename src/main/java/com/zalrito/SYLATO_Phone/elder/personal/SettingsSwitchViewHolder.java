/*
 * Binds one switch row of the elder settings list from a Bundle: title, optional icon, switch
 * state, theme colours and a fixed row height. When the user flips the switch, the new state is
 * written back into that same Bundle. The Bundle is then posted as an ITEM_SETTING_CLICK on the
 * RxEventBus channel named by its receiver identity.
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
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

import ui.settings.ProfileItemClick;
import text.TextSizeUtils;
import ui.DimensionHelper;
import ui.LayoutParamsUtil;
import skin.ColorUtils2;

public class SettingsSwitchViewHolder extends BaseViewHolder {
    private final ImageView iconView;
    private final TextView titleView;
    private final SwitchButton switchView;

    public static SettingsSwitchViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.elders_settings_switch_item, parent, false);
        return new SettingsSwitchViewHolder(itemView);
    }

    // 绑定数据期间忽略开关回调
    private boolean binding = false;

    public SettingsSwitchViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.personal_settings_item_title_tv);
        iconView = itemView.findViewById(R.id.personal_settings_item_icon_iv);
        switchView = itemView.findViewById(R.id.personal_settings_item_switch);
    }

    @Override
    public void bind(Bundle extra) {
        // setChecked below runs while the listener from any earlier bind of this recycled holder
        // is still attached. The flag stops that stale listener, which holds the old Bundle, from
        // posting if the switch reports the change.
        binding = true;

        titleView.setText(extra.getString("s_settings_item_title_key"));
        titleView.setTextColor(ColorUtils2.getThemeColor(titleView.getContext(), R.color.sylato_main_title_color));
        TextSizeUtils.applyTextSize(titleView, R.dimen.personal_center_item_title_size);

        // A value of -1, the default when the key is absent, means the row has no icon and the
        // image is hidden.
        int iconResId = extra.getInt("i_settings_item_icon_res_key", -1);
        if (iconResId == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            try {
                iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), iconResId));
                // Forces a square icon sized to the elder item image dimension.
                LayoutParamsUtil.applyLayoutParams(iconView, params -> {
                    int size = DimensionHelper.getPixelSize(
                            iconView.getContext(),
                            R.dimen.elders_personal_center_item_image_size);
                    params.width = params.height = size;
                    return params;
                });
            }catch (Exception e){
                // A resource id that cannot be loaded hides the icon instead of failing the bind.
                iconView.setVisibility(View.GONE);
            }
        }

        switchView.setChecked(extra.getBoolean("b_settings_item_switch_value_key"));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(binding){
                return;
            }

            String identity = RxEventBus.getReceiverIdentity(extra);
            // A row whose Bundle names no receiver sends nothing, and its Bundle keeps the old
            // switch value.
            if (TextUtils.isEmpty(identity)) {
                return;
            }
            // Writing into the bound Bundle keeps it in step with the switch, so a later bind with
            // the same Bundle shows the new state.
            extra.putBoolean("b_settings_item_switch_value_key", isChecked);
            RxEventBus.forIdentity(identity).post(ProfileItemClick.ITEM_SETTING_CLICK, extra);
        });

        binding = false;

        itemView.setBackgroundColor(ColorUtils2.getThemeColor(itemView.getContext(), R.color.sylato_main_background));
        // Height is fixed to the elder item height, and the width is left as the layout set it.
        LayoutParamsUtil.applyLayoutParams(itemView, params -> {
            int given = DimensionHelper.getPixelSize(
                    itemView.getContext(),
                    R.dimen.elders_personal_center_item_height
            );

            params.height = given;
            return params;
        });
    }
}
