/*
 * Binds the personal info row. When the bundle holds no user model, it shows login icons;
 * otherwise it shows the user's name and avatar. The bundle also carries a bus receiver identity,
 * and a click on a login icon posts the matching ProfileItemClick event to that identity's
 * channel. Colors are read from the skin helper on every bind, so rebinding after a skin change
 * updates them.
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
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

import skin.ColorUtils2;
import ui.settings.ProfileItemClick;

public class PersonalInfoViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final View userInfoLayer;
    private final SnsAvatarIcon avatarIcon;
    private final TextView accountNameView;
    private final View loginIconLayer;
    private final ImageView wxIcon;
    private final ImageView qqIcon;
    private final ImageView sinaIcon;
    private final ImageView telIcon;
    /**
     * Bus identity from the last bound bundle. It stays empty until bind, and while empty, clicks
     * do nothing.
     */
    private String userId;

    /**
     * Listeners are attached once here. The handler reads userId at click time, so it follows
     * whichever bundle was bound last.
     */
    private PersonalInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        userInfoLayer = itemView.findViewById(R.id.personal_user_info_layer);
        avatarIcon = itemView.findViewById(R.id.personal_avatar_iv);
        accountNameView = itemView.findViewById(R.id.personal_account_name);
        loginIconLayer = itemView.findViewById(R.id.personal_login_ic_layer);
        wxIcon = itemView.findViewById(R.id.personal_login_wx_ic);
        qqIcon = itemView.findViewById(R.id.personal_login_qq_ic);
        sinaIcon = itemView.findViewById(R.id.personal_login_sina_ic);
        telIcon = itemView.findViewById(R.id.personal_login_tel_ic);
        wxIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        telIcon.setOnClickListener(this);
    }

    public static PersonalInfoViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.elders_personal_info_item, parent, false);
        return new PersonalInfoViewHolder(view);
    }

    @Override
    public void bind(Bundle item) {
        SnsUserModel userModel = item.getParcelable("p_user_model_obj_key");
        userId = RxEventBus.getReceiverIdentity(item);
        // A missing user model is treated as logged out: the login icons replace the user info
        // block.
        if (userModel == null) {
            loginIconLayer.setVisibility(View.VISIBLE);
            userInfoLayer.setVisibility(View.GONE);

            // Each third-party icon is shown only when its flag is true, and a missing key reads
            // as false. The phone icon is never toggled here.
            boolean sinaVisible = item.getBoolean("b_info_sina_is_visible_key");
            sinaIcon.setVisibility(sinaVisible ? View.VISIBLE : View.GONE);

            boolean qqVisible = item.getBoolean("b_info_qq_is_visible_key");
            qqIcon.setVisibility(qqVisible ? View.VISIBLE : View.GONE);

            boolean wechatVisible = item.getBoolean("b_info_wechat_is_visible_key");
            wxIcon.setVisibility(wechatVisible ? View.VISIBLE : View.GONE);
        } else {
            loginIconLayer.setVisibility(View.GONE);
            userInfoLayer.setVisibility(View.VISIBLE);
            accountNameView.setTextColor(ColorUtils2.getColor(accountNameView.getContext(), R.color.sylato_main_title_color));
            accountNameView.setText(userModel.getName());
            avatarIcon.loadUserIcon(userModel, false);
        }
        // Set on every bind so the background follows the current skin.
        itemView.setBackgroundColor(ColorUtils2.getColor(itemView.getContext(), R.color.sylato_main_background));
    }

    @Override
    public void onClick(View v) {
        // Without an identity there is no channel to post to, so the click is dropped.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Each icon id maps to one login event with an empty parameter bundle. Any other id posts
        // nothing.
        switch (v.getId()) {
            case R.id.personal_login_wx_ic:
                RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_WECHAT_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_qq_ic:
                RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_QQ_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_sina_ic:
                RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_SINA_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_tel_ic:
                RxEventBus.forIdentity(userId).post(ProfileItemClick.ITEM_PHONE_LOGIN_CLICK, Bundle.EMPTY);
                break;
        }
    }
}
