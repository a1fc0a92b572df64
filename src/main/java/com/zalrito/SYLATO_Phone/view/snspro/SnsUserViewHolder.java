/*
 * Binds one user to a list row: name, optional note, avatar, and a follow button whose look
 * depends on follow state and direction. The adapter calls bind and then refreshLoading.
 * refreshLoading either shows a spinner while the user's follow change is in progress or restores
 * the icon through updateAttentionState. Both read the bound user, so bind must first succeed with
 * a non-null user. Taps on the row and on the follow icon go to the listener with the bound user
 * and position. The unblock button opens a RemoveBlacklistDialog once a fragment manager is set.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import app.config.AppSettings;

public class SnsUserViewHolder {
    private ImageView attentionIcon;
    private View attentionLayout;
    private SnsAvatarIcon avatarView;
    private TextView nameView;
    private TextView introView;
    private int position;
    private SnsUserListAdapter.UserItemListener listener;

    private Context context;
    private SnsUserModel user;
    private SylatoLoading loadingView;
    private TextView unblockView;
    private FragmentManager fragmentManager;

    SnsUserViewHolder(Context context, View itemView) {
        this.context = context;
        initViews(itemView);
    }

    private void updateAttentionState() {
        // 关注状态处理
        applyAttentionStyle(this.user, this.attentionLayout, this.attentionIcon);
        // An empty uid counts as another user. INVISIBLE keeps the button's space in the layout
        // for the user's own row.
        if (TextUtils.isEmpty(user.getUid()) || !user.getUid().equals(AppSettings.getInstance(context).getLoginUid())) {
            // 不是自己
            attentionLayout.setVisibility(View.VISIBLE);
            attentionIcon.setVisibility(View.VISIBLE);
        } else {
            // 是自己隐藏
            attentionLayout.setVisibility(View.INVISIBLE);
            attentionIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAvatar() {
        if (user != null) {
            avatarView.setValue(user);
        }
    }

    private void initViews(View v) {
        avatarView = v.findViewById(R.id.avatar_iv);
        attentionIcon = v.findViewById(R.id.attention_iv);
        attentionLayout = v.findViewById(R.id.attention_fl);
        nameView = v.findViewById(R.id.name_tv);
        introView = v.findViewById(R.id.introduce_tv);
        loadingView = v.findViewById(R.id.send_loadingv);
        unblockView = v.findViewById(R.id.unblock);

        unblockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUnblock();
            }
        });

        attentionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While user.isChange() is true, follow taps are ignored, so a second request
                // cannot start until that flag clears.
                if (listener == null || user == null || user.isChange()) {
                    return;
                }

                listener.onAttentionClick(user, position);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || user == null) {
                    return;
                }

                listener.onItemClick(user);
            }
        });
    }

    // 根据关注状态修改样式
    static void applyAttentionStyle(SnsUserModel user, View attentionLaout, ImageView attentionIcon) {
        // Returns if any argument is null. A followed user with direction "1" gets the
        // has_attention icon, and "3" gets has_attention_each. Any other direction on a followed
        // user sets nothing, so the views keep their previous style. A user that is not followed
        // always gets the unattention style.
        if (user == null || attentionIcon == null || attentionLaout == null) {
            return;
        }

        if (user.isFollow()) {
            if ("1".equals(user.getDirection())) {
                attentionLaout.setBackgroundResource(R.drawable.shape_sns_attention_bg);
                attentionIcon.setImageResource(R.drawable.sns_friend_has_attention);
            } else if ("3".equals(user.getDirection())) {
                attentionLaout.setBackgroundResource(R.drawable.shape_sns_attention_bg);
                attentionIcon.setImageResource(R.drawable.sns_friend_has_attention_each);
            }
        } else {
            attentionLaout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
            attentionIcon.setImageResource(R.drawable.sns_friend_attention);
        }
    }

    private void openUnblock() {
        if (this.fragmentManager != null) {
            // Without setFragmentManager, tapping unblock does nothing.
            RemoveBlacklistDialog dialog = new RemoveBlacklistDialog(this.context, this.user);
            dialog.show(this.fragmentManager);
        }
    }

    public void bind(SnsUserModel user, int position) {
        // A null user, or one equal to the user already bound, returns early. In that case name,
        // note, avatar and the stored position all stay from the earlier bind.
        if (null == user || user.equals(this.user)) {
            return;
        }
        this.position = position;
        this.user = user;
        SpannableStringBuilder userName = SpannableTextBuilder.getInstance().buildUserName(this.user, this.context, this.nameView);

        // Foreground colour spans from the builder are stripped, so the name uses the TextView's
        // own colour; other spans stay.
        ForegroundColorSpan[] spans = userName.getSpans(0, userName.length(), ForegroundColorSpan.class);
        for (Object span : spans) {
            userName.removeSpan(span);
        }

        // If setText throws, the stack trace is printed and the name keeps its previous text.
        try {
            this.nameView.setText(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty note hides the intro line with GONE, so the row closes up.
        if (TextUtils.isEmpty(this.user.getNote())) {
            this.introView.setVisibility(View.GONE);
        } else {
            this.introView.setVisibility(View.VISIBLE);
            this.introView.setText(this.user.getNote());
        }

        updateAttentionState();

        // 更新头像
        updateAvatar();
    }

    /**
     * GONE also frees the button's space, unlike the INVISIBLE used on the user's own row.
     */
    void setAttentionVisible(boolean visible) {
        if (visible) {
            this.attentionLayout.setVisibility(View.VISIBLE);
        } else {
            this.attentionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the layout as a container for the unblock button, while the spinner and the follow
     * icon are hidden.
     */
    void showUnblockState() {
        this.attentionLayout.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.attentionIcon.setVisibility(View.GONE);
        this.unblockView.setVisibility(View.VISIBLE);
    }

    public void refreshLoading() {
        // In progress: the spinner runs and the unattention background replaces the icon.
        // Otherwise the spinner stops, the icon is made visible, and updateAttentionState restores
        // the style, which may then hide the icon again on the user's own row.
        if (user.isChange()) {
            this.loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            attentionLayout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
            attentionIcon.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.stopAnimation();
            this.attentionIcon.setVisibility(View.VISIBLE);
            updateAttentionState();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    void setListener(SnsUserListAdapter.UserItemListener listener) {
        this.listener = listener;
    }
}
