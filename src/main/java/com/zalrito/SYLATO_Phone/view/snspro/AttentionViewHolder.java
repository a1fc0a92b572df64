/*
 * Binds the follow and unblock controls of one user row and drives their loading states. Code
 * outside this class sets the user field. onAttentionClick starts an SnsFollowTask whose listener
 * marks the user as changing and redraws through refreshChangeState, which hands back to
 * refreshAttention once the change ends. The unblock button starts a BlacklistTask and shows the
 * spinner; setLoadingState later swaps the spinner for the blocked or normal look.
 * refreshAttention and refreshChangeState dereference user without a check, so user must be set
 * before either runs.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

/**
 * 关注
 */

public class AttentionViewHolder extends RecyclerView.ViewHolder {
    /**
     * 关注按钮
     */
    public final ImageView attentionIcon;
    /**
     * 关注的容器
     */
    public final View attentionLayout;
    /**
     * 正在关注的过程的loading
     */
    public final SylatoLoading loadingView;
    /**
     * 解除屏蔽按钮
     */
    private ImageView unblockView;

    private Context context;
    /**
     * 包含很多数据的user
     */
    SnsUserModel user;

    /**
     * Views are looked up by id. The unblock button is optional, so its listener is attached only
     * when the layout has one.
     */
    public AttentionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        attentionIcon = (ImageView) itemView.findViewById(R.id.attention_iv);
        attentionLayout = itemView.findViewById(R.id.attention_fl);
        loadingView = (SylatoLoading) itemView.findViewById(R.id.send_loadingv);
        unblockView = (ImageView) itemView.findViewById(R.id.unblock);
        if (unblockView != null)
            unblockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUnblock();
                }
            });
    }

    /**
     * Blocked rows show only the unblock button; other rows show the follow icon on the unfollowed
     * background. Does nothing if any of the three views is missing.
     */
    private void setBlockedState(boolean isInBlackList) {
        if (unblockView == null || attentionIcon == null || attentionLayout == null)
            return;
        if (isInBlackList) {
            attentionIcon.setVisibility(View.GONE);
            unblockView.setVisibility(View.VISIBLE);
            attentionLayout.setBackgroundResource(R.drawable.shape_sns_attention_bg);
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
            unblockView.setVisibility(View.GONE);
            attentionIcon.setImageResource(R.drawable.sns_friend_attention);
            attentionLayout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
        }
    }

    private void openUnblock() {
        if (user != null && context != null) {
            StatsManager.getInstance().logEvent(context, "ReleaseShieldClickfromProfile", "removeBlacklist");
            String uid = user.getUid();
            // The user's uid and false are passed to the task, and the spinner is shown right away
            // while it runs.
            BlacklistTask blacklistTask = new BlacklistTask(context, false, uid, user);
            blacklistTask.execute();
            setLoadingState(true, false);
        }
    }

    void refreshAttention() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopAnimation();
        // The style comes from the user's follow state. A uid equal to the login uid hides both
        // controls; an empty or different uid shows them.
        SnsUserViewHolder.applyAttentionStyle(user, attentionLayout, attentionIcon);
        if (!TextUtils.isEmpty(user.getUid()) && user.getUid().equals(AppSettings.getInstance(itemView.getContext()).getLoginUid())) {
            attentionLayout.setVisibility(View.GONE);
            attentionIcon.setVisibility(View.GONE);
        } else {
            attentionLayout.setVisibility(View.VISIBLE);
            attentionIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is hidden first in both branches. When loading has finished, setBlockedState
     * decides what reappears.
     */
    public void setLoadingState(boolean isLoading, boolean isInBlackList) {
        if (loadingView == null || unblockView == null) return;
        if (attentionIcon == null) return;
        attentionIcon.setVisibility(View.GONE);
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            unblockView.setVisibility(View.GONE);
            attentionIcon.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
            setBlockedState(isInBlackList);
        }
    }

    void onAttentionClick() {
        final Context context = itemView.getContext();
        if (context == null) return;
        if (user == null) return;
        // Anonymous users get a toast and no request is sent.
        if (!user.isNotAnonymous()) {
            DialogHelper.showResToast(R.string.sns_isNotzaker, Gravity.BOTTOM, context);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
            return;
        }
        final AppSettings settings = AppSettings.getInstance(context);
        final String myUid = settings.getLoginUid();
        boolean isFollow = user.isFollow();
        // The current follow state picks the stats key and is passed to the task along with both
        // uids.
        String eventKey = isFollow ? "CancelAttentionInPerPage" : "AttentionClickInPerPage";
        StatsManager.getInstance().logEvent(context, eventKey, eventKey);
        SnsFollowTask followTask = new SnsFollowTask(context, user, myUid, user.getUid(), isFollow);
        followTask.setListener(new SnsFollowTask.FollowListener() {
            @Override
            public void onStart() {
                // The change flag is set before the request so refreshChangeState shows the
                // spinner.
                AttentionViewHolder.this.user.setChange(true);
                AttentionViewHolder.this.refreshChangeState();
            }

            @Override
            public void onResult(boolean isSuccess) {
                // Clears the flag. Only a failure redraws here, and the network toast appears only
                // if the device is offline at that moment.
                AttentionViewHolder.this.user.setChange(false);
                if (!isSuccess) {
                    AttentionViewHolder.this.refreshChangeState();
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
                    }
                }

            }
        });
        followTask.execute();
    }

    public void refreshChangeState() {
        // While the user is changing, the row shows the spinner on the unfollowed background.
        // Afterwards refreshAttention restores the follow look.
        if (user.isChange()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            attentionLayout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
            attentionIcon.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
            attentionIcon.setVisibility(View.VISIBLE);
            refreshAttention();
        }
    }

    public void setAttentionClickListener(View.OnClickListener listener) {
        // The listener goes on the icon only, not on the surrounding layout.
        attentionIcon.setOnClickListener(listener);
    }

}
