/*
 * A vertical live-stream screen built on the player view. The constructor looks up the child views
 * from the layout that the superclass constructor inflated, sets up the bullet list, the emoji
 * area size and the window insets, and routes clicks through one dispatcher. That dispatcher hands
 * the clicked view's id to a single ItemClickListener. Other code in the package then drives the
 * screen through package-private setters: the error and buffering overlay, the unread-bullets tip,
 * the animated current-shop card, the subscribe button and the shops-entrance animation. These
 * setters share a little state: the unread count, whether sending is allowed, the subscribed flag
 * and the two subscribe texts.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.launcher.CustomizedLottieAnimationView;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;
import com.zalrito.SYLATO_Phone.view.live.LiveEmojiContentView;
import com.zalrito.SYLATO_Phone.view.live.LiveHostHeadView;
import com.sylato.support.imerssive.ImmersiveBarUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class VerticalLivePlayerView extends PlayerView {
    private long lastTimestamp = 0;
    /**
     * When false, a click on the send entrance still runs any delegated listener but is not
     * forwarded to itemClickListener. setSupportSendBullet also changes the entrance text to
     * match.
     */
    private boolean supportSendBullet = true;

    @Nullable
    private ItemClickListener itemClickListener = null;

    @NonNull
    final ImageView topBannerView;

    @NonNull
    final ImageView bottomBannerView;

    @NonNull
    final View backButton;

    @NonNull
    final LiveHostHeadView hostHeadView;

    @NonNull
    final TextView attendanceCountView;

    /**
     * Given a click listener that does nothing so that taps on this area are consumed.
     */
    final View infoAreaAnchor;

    @NonNull
    final RecyclerView bulletContainer;

    @NonNull
    final LiveBulletScreenAdapter bulletAdapter;

    @NonNull
    final View toBottomContainer;

    @NonNull
    final TextView toBottomTipView;

    @NonNull
    private final ViewGroup curShopContainer;

    @NonNull
    final ImageView curShopIcon;

    @NonNull
    final TextView curShopDescribe;

    @NonNull
    final TextView curShopPrice;

    @NonNull
    final TextView sendEntranceView;

    @NonNull
    private final View shopsEntranceView;

    @NonNull
    final CustomizedLottieAnimationView shopsEntranceAnimation;

    @NonNull
    final View shareButton;

    @NonNull
    final View likeButton;

    @NonNull
    final TextView likeNumView;

    @NonNull
    final LiveEmojiContentView emojiArea;

    final ViewGroup controllerStrip;

    @NonNull
    final PlayerControlView controllerView;

    /**
     * May be null; captureVideoFrame checks for that before drawing a frame into it.
     */
    final ImageView shutterView;

    private final View loadingStateLayout;

    private final CycleLoadingView bufferingLoadingView;

    private final ImageView retryFlagView;

    private final TextView errorMsgView;

    @NonNull
    final View topMaskView;

    final ViewGroup nonLivingContainer;

    final ImageView nonLivingBgView;

    final TextView nonLivingOverView;
    final ImageView nonLivingIconView;
    final LiveHostHeadView nonLivingHostHead;
    final View nonLivingClockIcon;

    final TextView nonLivingDescribeView;

    private final TextView subscribeTextView;

    private final ImageView subscribeFlagView;

    private final View subscribeButton;

    /**
     * Added to by addUnreadCount and reset to 0 by hideToBottomTip. The to-bottom tip is only
     * shown or updated while this is positive.
     */
    private int unreadCount = 0;

    private boolean nonLivingSubscribed = false;

    /**
     * Index 0 holds the text for "not subscribed" and index 1 the text for "subscribed". The
     * constructor fills both from resources, and setSubscribeTexts can replace either one.
     */
    @Size(2)
    private String[] subscribeTexts = new String[2];

    /**
     * Delegates with a default style of 0, so the three-argument constructor does all the setup.
     */
    public VerticalLivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLivePlayerView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        // The layout flags let the content draw under the status bar. handleWindowInsets then
        // pushes the top controls down by hand.
        int defVisibility = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE;

        this.setSystemUiVisibility(defVisibility);
        this.topBannerView = findViewById(R.id.v_live_top_banner);
        this.bottomBannerView = findViewById(R.id.v_live_bottom_banner);

        // 顶部控件
        this.backButton = findViewById(R.id.v_live_back_btn);
        bindClickListener(this.backButton);

        this.hostHeadView = findViewById(R.id.v_live_host_header);

        this.attendanceCountView = findViewById(R.id.v_live_attendance_count);

        this.infoAreaAnchor = findViewById(R.id.v_live_info_area_anchor);
        this.infoAreaAnchor.setOnClickListener(VerticalLivePlayerView::noOpClick);

        // 弹幕
        this.bulletContainer = findViewById(R.id.v_live_bullet_container);
        this.bulletAdapter = new LiveBulletScreenAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.bulletContainer.setLayoutManager(linearLayoutManager);
        // Stacking from the end makes a short bullet list sit at the bottom of the container, next
        // to the input bar, instead of at its top.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setInitialPrefetchItemCount(4);
        linearLayoutManager.setItemPrefetchEnabled(true);
        this.bulletContainer.setHasFixedSize(true);
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // Change animations are off so that rebinding an existing bullet item does not cross-fade.
        animator.setSupportsChangeAnimations(false);
        this.bulletContainer.setItemAnimator(animator);
        this.bulletContainer.setAdapter(this.bulletAdapter);


        this.toBottomContainer = findViewById(R.id.v_live_to_bottom_container);
        // Stays hidden until addUnreadCount brings the count above zero.
        this.toBottomContainer.setVisibility(View.GONE);
        this.toBottomContainer.setOnClickListener(this::onToBottomClick);
        this.toBottomTipView = findViewById(R.id.v_live_to_bottom_tip);

        // 商家变化中
        this.curShopContainer = findViewById(R.id.v_live_cur_shop_container);
        this.curShopIcon = findViewById(R.id.v_live_cur_shop_icon);
        this.curShopDescribe = findViewById(R.id.v_live_cur_shop_describe);
        this.curShopPrice = findViewById(R.id.v_live_cur_shop_price);
        this.curShopContainer.setVisibility(View.GONE);
        bindClickListener(this.curShopContainer);

        // 发弹幕
        this.sendEntranceView = findViewById(R.id.v_live_send_entrance);
        bindClickListener(this.sendEntranceView);

        // 浏览商家图标
        this.shopsEntranceView = findViewById(R.id.v_live_shops_entrance);
        bindClickListener(this.shopsEntranceView);
        this.shopsEntranceAnimation = findViewById(R.id.v_live_lottie_shops_entrance);

        // 分享
        this.shareButton = findViewById(R.id.v_live_share_btn);
        bindClickListener(this.shareButton);

        // 点赞
        this.likeButton = findViewById(R.id.v_like_btn);
        bindClickListener(this.likeButton);

        // 点赞数量
        this.likeNumView = findViewById(R.id.v_like_num);
        this.likeNumView.setVisibility(View.GONE);

        this.emojiArea = findViewById(R.id.v_live_emoji_area);
        // Waits for the first layout pass that gives a non-zero size, then removes itself and pins
        // that size. If the first pass reports 0x0 it returns and stays registered. A later
        // 300x600 pass then fixes the area at 300x600.
        this.emojiArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int emojiAreaWidth = emojiArea.getWidth();
                int emojiAreaHeight = emojiArea.getHeight();
                // 宽或高为0时说明尚未完成布局
                if (emojiAreaWidth == 0 || emojiAreaHeight == 0) {
                    return;
                }
                emojiArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                VerticalLivePresenter.logDebug("emojiAreaWidth: " + emojiAreaWidth + " emojiAreaHeight: " + emojiAreaHeight);
                // 固定表情区域的宽高
                emojiArea.setWidth(emojiAreaWidth);
                emojiArea.setHeight(emojiAreaHeight);
            }
        });

        this.controllerStrip = findViewById(R.id.v_live_controller_strip);
        this.controllerView = findViewById(R.id.exo_controller);
        // 绑定播放暂停按钮
        final View playBtn = this.controllerView.findViewById(R.id.exo_play);
        final View pauseBtn = this.controllerView.findViewById(R.id.exo_pause);
        bindClickListener(playBtn);
        bindClickListener(pauseBtn);

        // 视频截屏
        this.shutterView = findViewById(R.id.exo_shutter);

        // 非直播状态
        this.nonLivingContainer = findViewById(R.id.v_live_non_living_container);
        this.nonLivingBgView = findViewById(R.id.v_live_non_living_bg);
        this.nonLivingOverView = findViewById(R.id.non_living_over_txt);
        this.nonLivingIconView = findViewById(R.id.v_live_non_living_icon);
        this.nonLivingHostHead = findViewById(R.id.v_live_non_living_name);
        this.nonLivingClockIcon = findViewById(R.id.non_living_clock_icon);
        this.nonLivingDescribeView = findViewById(R.id.non_living_describe_txt);
        this.subscribeTextView = findViewById(R.id.non_living_subscribe_txt);
        this.subscribeFlagView = findViewById(R.id.non_living_subscribe_flag);
        this.subscribeButton = findViewById(R.id.non_living_subscribe_btn);
        // Forwards the tap to the host-head view, so whatever click handling that view has runs as
        // if it were tapped itself.
        this.nonLivingIconView.setOnClickListener(this::onNonLivingHeadClick);
        bindClickListener(this.subscribeButton);

        // 加载/error
        this.loadingStateLayout = findViewById(R.id.v_live_loading_state_layout);
        this.loadingStateLayout.setVisibility(View.GONE);
        this.bufferingLoadingView = findViewById(R.id.v_live_buffering);
        this.bufferingLoadingView.setCustomCycleLineResourceId(R.drawable.ic_loading_cycle_white_line);
        this.bufferingLoadingView.setCustomCycleBgResourceId(R.drawable.ic_loading_cycle_white_bg);

        this.retryFlagView = findViewById(R.id.v_live_retry_flag);
        this.errorMsgView = findViewById(R.id.v_live_error_msg);

        // 顶部蒙层跟随控制器显示/隐藏
        this.topMaskView = findViewById(R.id.v_live_top_mask);
        final View maskView = this.topMaskView;
        Objects.requireNonNull(maskView);
        // The controller's visibility value is passed straight to the mask, so the mask shows and
        // hides together with the controller. The null check comes before the method reference is
        // bound.
        this.setControllerVisibilityListener(maskView::setVisibility);

        // 设置默认文案
        subscribeTexts[0] = getResources().getString(R.string.v_live_subscribe_text);
        subscribeTexts[1] = getResources().getString(R.string.v_live_subscribed_text);

        // Installed last because the insets handler reads controllerView and backButton, which
        // must already be assigned.
        this.installInsetsListener();
    }

    /**
     * Always returns true, so the checks in both click paths never block a click.
     */
    private boolean isInteractive() {
        return true;
    }

    private static void noOpClick(View view) {
        // 防止点击事件穿透
    }

    private void installInsetsListener() {
        // 根据 WindowInsets 调整顶部控件的边距
        ViewCompat.setOnApplyWindowInsetsListener(this, this::handleWindowInsets);
    }

    /**
     * When immersive bars are supported, the top inset becomes a top margin on the controller and
     * the back button. The insets returned then keep only the bottom value, so the top is not
     * padded twice. For example, top 72 and bottom 48 give margins of 72 and return (0, 0, 0, 48).
     * Otherwise the default handling is used.
     */
    private WindowInsetsCompat handleWindowInsets(final View v, final WindowInsetsCompat insetsCompat) {
        if (ImmersiveBarUtils.isImmersiveSupported()) {
            applyTopInsetMargin(insetsCompat);
            // 只保留底部 inset
            return insetsCompat.replaceSystemWindowInsets(0, 0, 0, insetsCompat.getSystemWindowInsetBottom());
        }
        return ViewCompat.onApplyWindowInsets(v, insetsCompat);
    }

    /**
     * A top inset of 0 changes nothing. A margin is only written when the view's layout params are
     * MarginLayoutParams.
     */
    private void applyTopInsetMargin(@NonNull final WindowInsetsCompat insetsCompat) {
        final int topInset = insetsCompat.getSystemWindowInsetTop();
        if (topInset < 1) {
            return;
        }
        final ViewGroup.LayoutParams controllerLP = this.controllerView.getLayoutParams();
        if (controllerLP instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) controllerLP;
            marginLP.topMargin = topInset;
        }
        final ViewGroup.LayoutParams backBtnLP = this.backButton.getLayoutParams();
        if (backBtnLP instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) backBtnLP;
            marginLP.topMargin = topInset;
        }
    }

    /**
     * Scrolls to the last bullet and clears the tip only when there are both items and unread
     * bullets. The listener is told about the container's id in every case.
     */
    private void onToBottomClick(View view) {
        if (this.bulletAdapter.getItemCount() > 0 && this.unreadCount > 0) {
            this.bulletContainer.scrollToPosition(this.bulletAdapter.getItemCount() - 1);
            this.hideToBottomTip();
        }
        if (this.itemClickListener != null && this.isInteractive()) {
            this.itemClickListener.onItemClick(this.toBottomContainer.getId());
        }
    }

    /**
     * The delegated listener runs first and then itemClickListener. With sending disabled, a
     * send-entrance click still reaches the delegated listener but stops before itemClickListener.
     */
    private void dispatchItemClick(View.OnClickListener onClickListener, View view) {
        if (!this.isInteractive()) {
            return;
        }
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        if (this.itemClickListener != null) {
            int viewId = view.getId();
            if (viewId == R.id.v_live_send_entrance && !this.supportSendBullet) {
                // 不支持发言
                return;
            }
            this.itemClickListener.onItemClick(viewId);
        }
    }

    /**
     * Replaces the view's click listener with one that goes through dispatchItemClick. For a
     * DelegatedClickImageView, its existing listener is captured first so it still runs.
     */
    private void bindClickListener(@NonNull View view) {
        View.OnClickListener clickListener = null;
        if (view instanceof DelegatedClickImageView) {
            // 保留原有的点击监听，点击时一并调用
            clickListener = ((DelegatedClickImageView) view).getOnClickListener();
        }
        final View.OnClickListener clickWrapper = clickListener;  // lambda 访问外部变量，需要是final类型。
        view.setOnClickListener(v -> this.dispatchItemClick(clickWrapper, v));
    }


    /**
     * Shrinks the shop card toward the centre of the shops-entrance icon and sets it to GONE at
     * the end. If the entrance has not been laid out yet (width 0), it returns and the card stays
     * as it is.
     */
    private void hideCurShopContainer() {
        final int shopsEntranceWidth = this.shopsEntranceView.getWidth();
        // 商家图标尚未布局时无法定位
        if (shopsEntranceWidth <= 0) {
            VerticalLivePresenter.logDebug("startHideContainerAnimation may is error!!");
            return;
        }
        final int[] shopsEntranceLocation = new int[2];
        shopsEntranceView.getLocationInWindow(shopsEntranceLocation);
        final int[] containerLocation = new int[2];
        curShopContainer.getLocationInWindow(containerLocation);
        // 以商家图标的中心点作为缩放中心
        final float pivotX = shopsEntranceLocation[0] - containerLocation[0] + shopsEntranceWidth / 2F;

        final int curShopContainerMeasuredHeight = this.getResources().getDimensionPixelSize(R.dimen.v_live_cur_shop_container_height);

        final int shopsEntranceIconLen = this.getResources().getDimensionPixelSize(R.dimen.v_live_bottom_bar_icon_len);
        // The vertical pivot uses half of the icon-length dimension rather than the entrance's
        // measured height.
        final float pivotY = shopsEntranceLocation[1] - containerLocation[1] + shopsEntranceIconLen / 2F;

        VerticalLivePresenter.logDebug("startHideContainerAnimation shopsEntranceLocation: " + shopsEntranceLocation[0] + " - " + shopsEntranceLocation[1]
                + " pivotX: " + pivotX + " pivotY: " + pivotY);

        final AnimatorSet animatorSet = new AnimatorSet();
        // 缩小、透明
        ObjectAnimator zoomOut = ObjectAnimator.ofFloat(curShopContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(curShopContainer, "scaleY", 1.0f, 0.0f);
        ObjectAnimator transBefore = ObjectAnimator.ofFloat(curShopContainer, "alpha", 0.0f, 1.0f);

        curShopContainer.setPivotX(pivotX);
        curShopContainer.setPivotY(pivotY);

        // All three properties run at once for 400 ms with the same easing.
        animatorSet.playTogether(zoomOut, zoomOutY, transBefore);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        // Visibility becomes GONE only when the animation ends. Until then getVisibility still
        // reports VISIBLE.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                curShopContainer.setVisibility(View.GONE);
            }

        });
        animatorSet.start();
    }

    /**
     * Grows the card out of its bottom-left corner: the pivot X is 0 and the pivot Y is the
     * card-height dimension.
     */
    private void showCurShopContainer() {
        AnimatorSet animatorSet = new AnimatorSet();
        // 放大、渐显
        ObjectAnimator zoomIn = ObjectAnimator.ofFloat(curShopContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator zoomInY = ObjectAnimator.ofFloat(curShopContainer, "scaleY", 0.0f, 1.0f);
        ObjectAnimator transAfter = ObjectAnimator.ofFloat(curShopContainer, "alpha", 0.0f, 1.0f);

        // 设置左下角为Pivot
        curShopContainer.setPivotX(0);
        final int curShopContainerMeasuredHeight = getResources().getDimensionPixelSize(R.dimen.v_live_cur_shop_container_height);
        curShopContainer.setPivotY(curShopContainerMeasuredHeight);

        animatorSet.playTogether(zoomIn, zoomInY, transAfter);

        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());

        // VISIBLE is set when the animation starts, so the first frame drawn already has a scale
        // of 0.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                curShopContainer.setVisibility(View.VISIBLE);
            }
        });
        // 启动动画
        animatorSet.start();
    }

    /**
     * Does nothing if the card already has the requested visibility. VISIBLE runs the grow
     * animation. Any other value runs the shrink animation, which always ends in GONE, even if
     * INVISIBLE was requested.
     */
    void setCurShopContainerVisibility(int visibility) {
        if (this.curShopContainer.getVisibility() == visibility) {
            return;
        }
        if (visibility == View.VISIBLE) {
            showCurShopContainer();
        } else {
            hideCurShopContainer();
        }
    }

    void setServerLimitation(@Nullable int[] serverLimitation) {
        this.emojiArea.setServerLimitation(serverLimitation);
    }

    /**
     * Returns whatever showRandomEmojiHead gives back, which may be null.
     */
    @Nullable
    String getEmojiAreaText() {
        return this.emojiArea.showRandomEmojiHead();
    }

    void setEmojiList(@NonNull ArrayList<LiveEmojiInfoModel> emojiList) {
        this.emojiArea.queueEmojis(emojiList);
    }

    /**
     * Stores the flag that dispatchItemClick checks, and swaps the entrance's colour and hint text
     * to match.
     */
    void setSupportSendBullet(boolean supportSendBullet) {
        this.supportSendBullet = supportSendBullet;
        if (supportSendBullet) {
            sendEntranceView.setTextColor(getResources().getColor(R.color.v_live_comment_tip_color));
            sendEntranceView.setText(R.string.send_bullet_tip_text);
        } else {
            sendEntranceView.setTextColor(getResources().getColor(R.color.v_live_not_support_comment_tip_color));
            sendEntranceView.setText(R.string.send_bullet_forbid_tip_text);
        }
    }

    /**
     * Counts up, and accepts negative values too. When the total is still 0 or less, it returns
     * and leaves the tip unchanged. For example, starting at 0, adding 3 shows the tip with the
     * count 3 formatted into the text.
     */
    void addUnreadCount(int addedCount) {
        this.unreadCount += addedCount;
        if (this.unreadCount <= 0) {
            return;
        }
        this.toBottomContainer.setVisibility(View.VISIBLE);
        String tipText = getContext().getString(R.string.to_bottom_tip_text, this.unreadCount);
        this.toBottomTipView.setText(tipText);
    }

    /**
     * Also resets the counter, so the next addUnreadCount starts again from zero.
     */
    void hideToBottomTip() {
        this.toBottomContainer.setVisibility(View.GONE);
        this.unreadCount = 0;
    }

    /**
     * An empty argument keeps the previous text. New texts only show up on the next call to
     * setNonLivingSubscribeBtnState.
     */
    void setSubscribeTexts(@NonNull String subscribeText, @NonNull String subscribedText) {
        if (!TextUtils.isEmpty(subscribeText)) {
            this.subscribeTexts[0] = subscribeText;
        }
        if (!TextUtils.isEmpty(subscribedText)) {
            this.subscribeTexts[1] = subscribedText;
        }
    }

    /**
     * Flips the stored state and redraws the button by calling setNonLivingSubscribeBtnState.
     */
    void toggleNonLivingSubscribeState() {
        this.setNonLivingSubscribeBtnState(!this.nonLivingSubscribed);
    }

    /**
     * Each call also makes all three subscribe views visible, then picks the flag, background,
     * colour and text (index 1 when subscribed, index 0 when not).
     */
    void setNonLivingSubscribeBtnState(boolean subscribed) {
        this.nonLivingSubscribed = subscribed;

        this.setSubscribeUIVisibility(View.VISIBLE);

        if (subscribed) {
            this.subscribeFlagView.setImageResource(R.drawable.ic_v_live_subscribed_flag);
            this.subscribeButton.setBackgroundResource(R.drawable.bg_v_live_subscribed);
            this.subscribeTextView.setTextColor(getResources().getColor(R.color.v_live_subscribed_color));
            this.subscribeTextView.setText(this.subscribeTexts[1]);
        } else {
            this.subscribeFlagView.setImageResource(R.drawable.ic_v_live_subscribe_flag);
            this.subscribeButton.setBackgroundResource(R.drawable.bg_v_live_subscribe);
            this.subscribeTextView.setTextColor(getResources().getColor(R.color.v_live_subscribe_color));
            this.subscribeTextView.setText(this.subscribeTexts[0]);
        }
    }

    /**
     * Only a TextureView surface can return its current frame as a bitmap; a SurfaceView leaves
     * the shutter untouched. A null or recycled bitmap also leaves the shutter unchanged.
     */
    void captureVideoFrame() {
        if (this.shutterView == null) {
            return;
        }
        final View surfaceView = this.getVideoSurfaceView();
        // 只有 texture view 才能获取视频帧
        if (surfaceView instanceof TextureView) {
            final TextureView textureView = (TextureView) surfaceView;
            final Bitmap videoBitmap = textureView.getBitmap();
            if (videoBitmap == null || videoBitmap.isRecycled()) {
                return;
            }
            this.shutterView.setVisibility(View.VISIBLE);
            this.shutterView.setImageBitmap(videoBitmap);
        }
    }

    /**
     * Receives the id of the view that was clicked, such as the back, share, like or send-entrance
     * view.
     */
    interface ItemClickListener {
        void onItemClick(@IdRes int viewId);
    }


    private void onNonLivingHeadClick(View view) {
        this.nonLivingHostHead.performClick();
    }

    /**
     * Shows or hides the subscribe button, its flag and its text together.
     */
    void setSubscribeUIVisibility(int visibility) {
        this.subscribeButton.setVisibility(visibility);
        this.subscribeFlagView.setVisibility(visibility);
        this.subscribeTextView.setVisibility(visibility);
    }

    void playShopsEntranceAnimation() {
        this.shopsEntranceAnimation.playAnimation();
    }

    void stopShopsEntranceAnimation() {
        this.shopsEntranceAnimation.releaseAnimation();
    }

    /**
     * Sets the entrance view and its animation view to the same visibility.
     */
    void setShopsEntranceVisibility(int visibility) {
        this.shopsEntranceView.setVisibility(visibility);
        this.shopsEntranceAnimation.setVisibility(visibility);
    }


    /**
     * The error and retry state: a black background, the error message and the retry flag shown,
     * and the spinner hidden. Tapping anywhere on the layout calls retryClickListener, which may
     * be null.
     */
    void showLoadingState(@Nullable View.OnClickListener retryClickListener) {
        this.loadingStateLayout.setVisibility(View.VISIBLE);
        this.loadingStateLayout.setBackgroundResource(R.color.black);
        this.loadingStateLayout.setOnClickListener(retryClickListener);
        this.errorMsgView.setVisibility(View.VISIBLE);
        this.retryFlagView.setVisibility(View.VISIBLE);
        this.bufferingLoadingView.setVisibility(View.GONE);
    }

    /**
     * The buffering state: a transparent overlay with only the spinner visible, and no click
     * listener, so there is no retry.
     */
    void showBufferingState() {
        this.loadingStateLayout.setVisibility(View.VISIBLE);
        this.loadingStateLayout.setBackground(null);
        this.loadingStateLayout.setOnClickListener(null);
        this.errorMsgView.setVisibility(View.GONE);
        this.retryFlagView.setVisibility(View.GONE);
        this.bufferingLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and every child in it, and clears the background and the retry listener.
     */
    void hideLoadingState() {
        this.loadingStateLayout.setVisibility(View.GONE);
        this.loadingStateLayout.setBackground(null);
        this.loadingStateLayout.setOnClickListener(null);
        this.errorMsgView.setVisibility(View.GONE);
        this.retryFlagView.setVisibility(View.GONE);
        this.bufferingLoadingView.setVisibility(View.GONE);
    }

    /**
     * The like count is hidden every time; only the button follows the visibility passed in.
     */
    void setLikeVisibility(int visibility) {
        this.likeNumView.setVisibility(View.GONE);
        this.likeButton.setVisibility(visibility);
    }


    /**
     * Passing null stops forwarding view ids; delegated listeners still run.
     */
    void setOnItemClickListener(@Nullable ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
