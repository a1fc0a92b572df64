/*
 * A like bar for a post: a like button, a formatted like count and a row of liker avatars built
 * from LikeAvatarIcon views. setLikeData loads the likers and the count, rebuilds the row on the
 * handler's thread and announces the state by local broadcast. A click applies the like or unlike
 * locally at once, sends it through LikeRequestTask on a one-thread executor, posts a
 * LikeChangedEvent and rolls back if the request returns -1. The row keeps its first avatarCount
 * children visible and any later ones GONE: addIcon inserts at the front and hides the last
 * visible child when the row is full, and animateRemoveAt reveals the first hidden child after a
 * dismiss.
 */
package com.zalrito.SYLATO_Phone.view.components.likelist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.post.PostLikeManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

import like.LikeApiTask;

import app.flock.LikeChangedEvent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShowLikeClickedInfoList extends RelativeLayout {
    LinearLayout avatarContainer;
    ImageView likeButton;
    boolean liked;
    /**
     * Number of visible leading slots. Only addIcon changes it, and only upward, while the row
     * still has room.
     */
    int avatarCount;
    /**
     * avatarSize is the pixel width of one avatar, set by setItem_size; itemSize is the caller's
     * value, passed to each icon as its size resource.
     */
    int avatarSize;
    int itemSize;
    /**
     * Width of the container minus its left padding, measured in the first pre-draw and again in
     * setLikeData; addIcon compares it with the width of one more slot.
     */
    int containerWidth;
    /**
     * The signed-in user's avatar, read in initViews. setLikeData and removeAvatar may swap in the
     * matching row entry, so later adds and removes use the object the row shows.
     */
    AppLikeListAvatar currentUser;
    private Handler handler;
    String postId;
    String discussionId;
    Context context;
    int likeCount;
    /**
     * The class name, sent as form_where in broadcasts and requests.
     */
    String formWhere = getClass()
            .getName();
    /**
     * Marker uids: PLACEHOLDER_UID fills slots for likers whose avatars were not sent, and
     * SELF_UID marks the current user when it has no uid or no icon.
     */
    public static String PLACEHOLDER_UID = "-111";
    public static String SELF_UID = "-112";
    /**
     * Built by setLikeData in display order and used only through add, get and clear.
     */
    Stack<AppLikeListAvatar> avatars = new Stack<AppLikeListAvatar>();
    boolean populated = false;
    boolean preDrawDone = false;
    /**
     * Set while a signed-in click is being handled; only message 444 clears it.
     */
    boolean busy = false;
    int avatarMargin = 20;
    private ExecutorService executor;
    TextView likeCountView;
    /**
     * Icons built beyond what fits; addIcon hides them, so a removal has one to reveal.
     */
    private final int extraSlotCount = 3;

    private PostFlockInfoModel flockInfo;

    public ShowLikeClickedInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Shows a like (or an unlike) at once: the count, the state, the current user's avatar and the button. Unlike
     * subtracts the same step that like adds, and the count is clamped at 0.
     */
    private void applyLocalLike(boolean like) {
        // The step comes from KolLikeFlagHelper and can be more than 1. For example, with count 10
        // and step 1, a like gives 11, and an unlike at count 0 stays 0.
        int increase = KolLikeFlagHelper.getLikeStyle(getContext());
        likeCount = like ? likeCount + increase : Math.max(0, likeCount - increase);
        liked = like;
        likeCountView.setText(formatLikeCount(likeCount));
        if (like) {
            addAvatar(currentUser);
        } else {
            removeAvatar(currentUser);
        }
        if (likeButton != null)
            likeButton.setImageResource(like ? R.drawable.theme_context_like_clicked : R.drawable.theme_context_like_unclicked);
    }

    private void removeAvatar(AppLikeListAvatar avatarToRemove) {
        // A user without an icon is shown by a SELF_UID entry, which is inserted at the front, so
        // only slot 0 is checked.
        if (TextUtils.isEmpty(avatarToRemove.getIcon())) {//占位符
            LikeAvatarIcon avatar = (LikeAvatarIcon) avatarContainer.getChildAt(0);
            if (avatar.getUserData().getUid() != null && avatar.getUserData().getUid().equals(SELF_UID)) {
                animateRemoveAt(0);
                return;
            } else {
                return;
            }
        } else {
            // With a single child there is nothing to match or shift, so it is dismissed directly.
            if (avatarContainer.getChildCount() == 1) {
                animateRemoveAt(0);
                return;
            }
            if (avatarToRemove.getUid() == null) {
                return;
            }
            int position = -1;
            // Only visible slots, below avatarCount, are searched; a matching uid in a hidden
            // child is left in place.
            for (int i = 0; i < avatarCount; i++) {
                LikeAvatarIcon likeAvatarIcon = (LikeAvatarIcon) avatarContainer.getChildAt(i);
                String uid = avatarToRemove.getUid();
                if (uid.equals(likeAvatarIcon.getUserData().getUid())) {
                    position = i;
                    // Keeping the displayed object means a later like re-adds that same entry.
                    currentUser = likeAvatarIcon.getUserData();
                    break;
                }
                position = -1;
            }
            if (position != -1) {
                animateRemoveAt(position);
            }
        }


    }

    private void addAvatar(AppLikeListAvatar newAvatar) {
        if (!TextUtils.isEmpty(newAvatar.getIcon())) {
            LikeAvatarIcon iconView = new LikeAvatarIcon(context);
            iconView.setSizeResId(itemSize);
            LinearLayout.LayoutParams lpIconParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            lpIconParams.gravity = Gravity.CENTER_VERTICAL;
            lpIconParams.leftMargin = avatarMargin;

            iconView.bind(newAvatar, handler);
            addIcon(iconView, lpIconParams);

        } else {
            // The uid is set on the passed object itself, so currentUser becomes a SELF_UID entry
            // that removeAvatar can recognise.
            newAvatar.setUid(SELF_UID);
            LikeAvatarIcon iconView = new LikeAvatarIcon(context);
            iconView.setSizeResId(itemSize);
            LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            lpParams.gravity = Gravity.CENTER_VERTICAL;
            lpParams.leftMargin = avatarMargin;
            iconView.bind(newAvatar, handler);
            addIcon(iconView, lpParams);
        }
    }

    private void addIcon(LikeAvatarIcon icon, LinearLayout.LayoutParams lp) {
        // The first child goes in without any slide, since there is nothing to move.
        if (avatarContainer.getChildCount() == 0) {
            avatarContainer.addView(icon, lp);
            avatarCount++;
            return;
        } else {
            if (avatarContainer.getChildCount() > 0) {
                for (int i = 0; i < avatarContainer.getChildCount(); i++) {
                    LikeAvatarIcon childView = (LikeAvatarIcon) avatarContainer.getChildAt(i);
                    // Each visible child is flagged to slide right on its next layout, which the
                    // insertion at index 0 triggers.
                    if (childView != null && childView.getVisibility() == View.VISIBLE) {
                        childView.slideRightPending = true;
                    }
                }
                // Example: containerWidth 400, avatarSize 60, avatarMargin 20. With avatarCount 4
                // the test is 5*80=400, which is not greater, so the icon is added and avatarCount
                // becomes 5. With avatarCount 5 it is 480>400, so the last visible child is hidden
                // and avatarCount stays 5.
                if ((avatarCount + 1) * (avatarSize + avatarMargin) > containerWidth) {
                    // The child at avatarCount-1 is the last visible one. Once GONE and pushed
                    // past the visible range by the insert, animateRemoveAt can reveal it later.
                    LikeAvatarIcon view2Remove = (LikeAvatarIcon) avatarContainer.getChildAt(avatarCount - 1);
                    int count = avatarContainer.getChildCount();
                    if (view2Remove != null) {
                        view2Remove.removePending = true;
                        view2Remove.setVisibility(View.GONE);
                        avatarContainer.addView(icon, 0, lp);

                    }
                } else {
                    avatarContainer.addView(icon, 0, lp);
                    avatarCount++;
                }

            }
        }
        System.out.println(avatarCount);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // The button stays disabled until setLikeData has supplied the post and the count.
        LayoutInflater.from(context).inflate(R.layout.like_click_info_list, this, true);
        avatarContainer = (LinearLayout) findViewById(R.id.man_clicked_like_avatar);
        likeButton = (ImageView) findViewById(R.id.like_button);
        likeButton.setEnabled(false);
        likeCountView = (TextView) findViewById(R.id.like_num);

        // One thread, so like and unlike requests run in click order; onDetachedFromWindow shuts
        // it down.
        executor = Executors.newFixedThreadPool(1);
        likeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This happens before the busy check. Only a 444 message from an avatar animation
                // makes the button clickable again.
                likeButton.setClickable(false);
                // Without flock info, the request and the event get an empty app id and item key
                // and a position of -1.
                String flockAppId = flockInfo == null ? "" : flockInfo.getFlockAppId();
                int flockListPosition = flockInfo == null?-1:flockInfo.getFlockListPosition();
                String fragmentId = flockInfo == null?"":flockInfo.getFlockItemPk();
                if (!busy) {
                    // A user with no uid never sets busy, so busy never holds back their clicks.
                    if (!TextUtils.isEmpty(currentUser.getUid())) {
                        busy = true;
                    }
                    if (liked) {
                        applyLocalLike(false);
                        // For an avatar without an icon, unlike also sends a local broadcast.
                        if (TextUtils.isEmpty(currentUser.getIcon())) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.like.changed");

                            Bundle extras = new Bundle();
                            extras.putString("discussion_id", discussionId);
                            extras.putString("post_id", postId);
                            extras.putString("form_where", formWhere);
                            extras.putInt("like_num", likeCount);
                            extras.putString("like_action", "remove");
                            intent.putExtras(extras);
                            LocalBroadcastManager localBroadCastManager = LocalBroadcastManager
                                    .getInstance(context);
                            localBroadCastManager.sendBroadcast(intent);
                        }
                        // After detach the pool is shut down and the request is skipped, but the
                        // local change and the event still happen.
                        if (!executor.isShutdown()) {
                            new LikeRequestTask(context)
                                    .executeOnExecutor(executor, "remove", discussionId, postId, formWhere, "" + likeCount, flockAppId);
                        }
                        EventBus.getDefault().post(new LikeChangedEvent(flockListPosition,fragmentId,false));
                    } else {
                        applyLocalLike(true);

                        if (!executor.isShutdown()) {
                            new LikeRequestTask(context).executeOnExecutor(executor, "add", discussionId, postId, formWhere, "" + likeCount, flockAppId);
                        }

                        EventBus.getDefault().post(new LikeChangedEvent(flockListPosition,fragmentId,true));

                    }
                }
            }
        });
        //运行时拿到当前用户的信息
        currentUser = new AppLikeListAvatar();
        // If no info is stored, currentUser keeps the defaults of a new AppLikeListAvatar.
        if (SnsUserHelper.getSylatoInfo(context) != null) {
            currentUser.setUid(SnsUserHelper.getSylatoInfo(context)
                    .getUid());
            currentUser.setName(SnsUserHelper.getSylatoInfo(context)
                    .getUsername());
            currentUser.setIcon(SnsUserHelper.getSylatoInfo(context)
                    .getIcon());
        }

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Runs once, on the first pre-draw, and fills the row with as many blank,
                // backgrounded slots as fit. Example: width 400, padding 0, avatarSize 60 and
                // margin 20 give 400/80 = 5 slots. avatarSize must already be set by setItem_size,
                // or each slot counts only the 20-pixel margin.
                if (!preDrawDone) {
                    int paddingLeft = avatarContainer.getPaddingLeft();
                    containerWidth = avatarContainer.getWidth() - paddingLeft;
                    int count = containerWidth / (avatarSize + avatarMargin);
                    for (int i = 0; i < count; i++) {
                        LikeAvatarIcon iconView = new LikeAvatarIcon(context);

                        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                        lpParams.gravity = Gravity.CENTER_VERTICAL;
                        lpParams.leftMargin = avatarMargin;
                        AppLikeListAvatar avatarIcon = new AppLikeListAvatar();
                        iconView.bind(avatarIcon, handler);
                        iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_list_avatar_bg));
                        addIcon(iconView, lpParams);
                    }
                    preDrawDone = true;
                }
                // Returning true lets the draw go ahead.
                return true;
            }
        });

        // Created without a looper argument, so it uses the constructing thread's looper; the
        // rebuild in setLikeData and the 444 messages run there.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 444) {
                    likeButton.setClickable(true);
                    busy = false;
                }
                return false;
            }
        });

    }

    private void animateRemoveAt(final int index) {
        // Only visible slots, below avatarCount, can be removed.
        if (index > avatarCount - 1)
            return;
        LikeAvatarIcon view2Remove = (LikeAvatarIcon) avatarContainer.getChildAt(index);
        if (view2Remove == null)
            return;
        view2Remove.removePending = true;
        // The removed child and each one after it, up to index avatarCount (the first hidden one),
        // are switched to slide left on their next layout.
        if (avatarContainer.getChildCount() != 1) {
            for (int j = index; j < avatarCount + 1; j++) {
                ((LikeAvatarIcon) avatarContainer.getChildAt(j)).slideRightPending = false;
                ((LikeAvatarIcon) avatarContainer.getChildAt(j)).slideLeftPending = true;
            }
        }

        // The child leaves the container only when its dismiss animator ends, so it stays in place
        // while it animates.
        view2Remove.dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first hidden child, if there is one, is shown first. Removing the child at
                // index then shifts it into the last visible slot, so the visible count stays
                // avatarCount.
                if (avatarContainer.getChildAt(avatarCount) != null) {
                    avatarContainer.getChildAt(avatarCount).setVisibility(View.VISIBLE);
                }
                avatarContainer.removeView(avatarContainer.getChildAt(index));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        view2Remove.dismissAnimator.setTarget(view2Remove);
        view2Remove.dismissAnimator.start();

    }

    private void sendLikeBroadcast(String discussionId, String postId, String formWhere, int likeNum, int likeState) {
        // Any likeState other than 1 is sent as remove.
        String likeAction = (likeState == 1) ? "add" : "remove";

        Intent intent = new Intent();
        intent.setAction("android.intent.action.like.changed");


        Bundle extras = new Bundle();
        extras.putString("discussion_id", discussionId);
        extras.putString("post_id", postId);
        extras.putString("form_where", formWhere);
        extras.putInt("like_num", likeNum);
        extras.putString("like_action", likeAction);
        intent.putExtras(extras);
        LocalBroadcastManager localBroadCastManager = LocalBroadcastManager.getInstance(context);
        localBroadCastManager.sendBroadcast(intent);
    }

    /**
     * 设置数据
     */
    public void setLikeData(Stack<AppLikeListAvatar> avatars,
                            String discussionId,
                            String postId,
                            int likeNum,
                            int liked, PostFlockInfoModel flockInfo) {
        // this.avatars is rebuilt here; the parameter with the same name is only read.
        this.avatars.clear();
        this.discussionId = discussionId;
        this.postId = postId;
        likeCount = likeNum;
        this.flockInfo = flockInfo;
        String currentUID = currentUser.getUid();
        int nums = likeCount;
        // A liked post with no signed-in uid gets a SELF_UID entry first, and nums drops by one so
        // that entry is not also counted as a placeholder.
        if (currentUID == null && liked == 1) {
            AppLikeListAvatar avatar = new AppLikeListAvatar();
            avatar.setUid(SELF_UID);
            this.avatars.add(avatar);
            nums--;
        }
        for (int i = 0; i < avatars.size(); i++) {
            if (currentUID != null) {
                // If the signed-in user is among the likers, currentUser becomes that entry, so a
                // later unlike matches it by uid.
                if (currentUID
                        .equals(avatars.get(i).getUid())) {
                    currentUser = avatars.get(i);
                    this.liked = true;
                }
            }
            this.avatars.add(avatars.get(i));
        }
        //如果数量不够，用占位符补上
        if (avatars.size() < nums) {
            // Placeholders are capped at 15. Example: likeNum 30 with 5 avatars sent and a
            // signed-in user gives subNum 25 > 15, so nums becomes 20 and 15 PLACEHOLDER_UID
            // entries are added.
            int subNum = nums - avatars.size();
            if (subNum > 15) {
                nums = avatars.size() + 15;
            }
            for (int i = 0; i < nums - avatars
                    .size(); i++) {
                AppLikeListAvatar avatar = new AppLikeListAvatar();
                avatar.setUid(PLACEHOLDER_UID);
                this.avatars.add(avatar);
            }
        }
        // The liked argument decides the state and overrides the uid match above.
        this.liked = (liked == 1);
        if (this.liked) {
            /**
             * 每次加载liked为最新，以此判断is_liked
             */
            likeButton.setImageResource(R.drawable.theme_context_like_clicked);
        } else {
            likeButton.setImageResource(R.drawable.theme_context_like_unclicked);
        }
        likeButton.setEnabled(true);
        likeCountView.setText(formatLikeCount(likeCount));

        // Runs later on the handler's thread, where it reads the container's width at that time.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ArrayList<LikeAvatarIcon> likeAvatarIcons = new ArrayList<LikeAvatarIcon>();
                for (int i = 0; i < avatarContainer.getChildCount(); i++) {
                    LikeAvatarIcon likeIcon = (LikeAvatarIcon) avatarContainer.getChildAt(i);
                    // Children whose data has no uid are kept and all others are removed, so old
                    // data icons go and uid-less slots stay.
                    if (likeIcon.getUserData().getUid() != null) {
                        likeAvatarIcons.add(likeIcon);
                    }
                }

                for (LikeAvatarIcon likeIcon : likeAvatarIcons) {
                    avatarContainer.removeView(likeIcon);
                }

                int witdth = avatarContainer.getWidth();

                int paddingLeft = avatarContainer.getPaddingLeft();
                containerWidth = witdth - paddingLeft;
                // Three more slots than fit are built, capped at the list size. Example:
                // containerWidth 400 with 80-pixel slots gives 5+3=8, so 20 entries give 8 icons.
                int display = (containerWidth / (avatarSize + avatarMargin)) + extraSlotCount;
                int justDisplay = display > ShowLikeClickedInfoList.this.avatars
                        .size() ? ShowLikeClickedInfoList.this.avatars
                        .size() : display;
                // Built back to front because addIcon inserts at index 0; entry 0 is added last
                // and ends up first in the row.
                for (int i = justDisplay - 1; i >= 0; i--) {
                    LikeAvatarIcon iconView = new LikeAvatarIcon(context);
                    iconView.setSizeResId(itemSize);
                    LinearLayout.LayoutParams lpIconParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                    lpIconParams.gravity = Gravity.CENTER_VERTICAL;
                    lpIconParams.leftMargin = avatarMargin;
                    iconView.bind(ShowLikeClickedInfoList.this.avatars.get(i), handler);
                    addIcon(iconView, lpIconParams);
                }
                if (ShowLikeClickedInfoList.this.liked) {
                    likeButton.setImageResource(R.drawable.theme_context_like_clicked);
                }
                likeCountView.setText(formatLikeCount(likeCount));
                populated = true;

            }
        });

        // Broadcasts likeNum and liked as the caller passed them.
        sendLikeBroadcast(this.discussionId,
                this.postId, formWhere,
                likeNum, liked);

    }

    /**
     * Started by the click with the action, discussionId, postId, formWhere, the new count as text
     * and flockAppId, in that order.
     */
    public class LikeRequestTask extends LikeApiTask {

        public LikeRequestTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // -1 means the request failed. The click's change to the count, state and avatar is
            // undone.
            if (result == -1) {
                CustomToast toast = new CustomToast(avatarContainer.getContext());
                toast.show("点赞失败，请重新点赞", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                // likeAction is inherited: a failed add becomes a local unlike, and a failed
                // remove becomes a local like.
                applyLocalLike(!"add".equals(likeAction));
            }
        }
    }


    /**
     * view 从窗口移除时，结束这个线程池
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later clicks see isShutdown and skip the request.
        executor.shutdown();
    }

    public void setItem_size(int item_size) {
        // The pixel size comes from a dimension resource, not from item_size; item_size is kept as
        // itemSize for the icons' size resource.
        avatarSize=context.getResources().getDimensionPixelSize(R.dimen.theme_like_list_avatar_size);
        this.itemSize = item_size;
    }

    private String formatLikeCount(int count) {
        return PostLikeManager.formatCount(count);
    }

    public int getItem_size() {
        // Returns the pixel size from the resource, not the value passed to setItem_size.
        return avatarSize;
    }
}
