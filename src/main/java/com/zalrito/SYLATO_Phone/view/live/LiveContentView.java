/*
 * Runs a live-broadcast page inside one FrameLayout: a header that is either a video player or a
 * rotating image banner, a tab bar over a ViewPager of content fragments, a bottom comment or
 * share bar with an emoji strip, and an activity panel that can expand into a web layout. The
 * owning screen feeds data in through setters such as setTabInfos, updateLiveDetail and
 * setEmojiConfig, and onMeasure then stacks the children by top margins, each starting where the
 * previous one ends. Network calls run in SubscribeTask, whose results return on the main thread
 * to the matching handle*Result method. EventBus events, registered only while attached, drive the
 * toolbar slide animations and keep the host's follow state in sync. Emoji messages from the
 * socket client arrive through EmojiMessageHandler, and release() tears the whole view down.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeToolbarModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;
import com.zalrito.SYLATO_Phone.view.featurepro.UnderlinedTextView;
import com.zalrito.SYLATO_Phone.view.life.BannerSwitchView;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFollowTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.config.AppSettings;
import app.device.DeviceParams;
import event.BackgroundColorEvent;
import app.event.PushSettingState;
import app.event.UserFollowState;
import app.event.VisibleState;
import de.greenrobot.event.EventBus;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.login.SnsLoginLauncher;
import ads.ContentOpener;
import app.analytics.OpenSource;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.BitmapUtils;
import app.util.UrlParamUtils;
import app.util.UrlUtils;
import com.nineoldandroids.view.ViewHelper;

public class LiveContentView extends FrameLayout implements LiveWriteCommentFragment.CommentActionListener, View.OnClickListener, LiveEmojiBottomView.EmojiClickListener, LiveRemoveableAdView.OnTapListener {
    /**
     * Width-to-height ratio of the banner header: a 1080 px wide screen gives a banner 1080 /
     * 2.34375 = 460.8, truncated to 460 px tall.
     */
    public static float IMAGE_ASPECT_RATIO = 2.34375f;
    private int headbarHeight;
    private View topToolbar;
    private View shareBg;
    /**
     * Set by setFullScreen. In onMeasure it lets the video take the whole height, and in the
     * PushSettingState handler it keeps the toolbar and host header from sliding back in.
     */
    private boolean isFullScreen;
    private View talkBg;
    private ImageView closeButton;
    private ImageView backImage;
    private LiveHostHeadView hostHeadView;
    /**
     * 当系统分配好宽高时用来刷新宽高的runnable
     */
    private LayoutRunnable layoutRunnable = new LayoutRunnable(this);
    private UnderlinedTextView titleView;
    /**
     * Until this is true, dispatchTouchEvent passes every event straight through without tracking
     * gestures.
     */
    private boolean loadInitFinished;
    private TextView statusText;
    private VideoLiveView videoView;
    private BannerSwitchView bannerView;
    /**
     * Taken from the tab layout in onFinishInflate. Its label comes from the subscribe toolbar
     * model, and clicks reach onClick.
     */
    private TextView subscribeButton;
    private LiveAdWebLayout adWebLayout;
    /**
     * 判断当前是不是视频直播
     */
    private boolean isVideoLive;
    private View videoDivider;
    private View bottomShareContent;
    /**
     * 标识上次记录视频状态，是暂停还是播放
     */
    private boolean wasPlayingBeforePause = true;
    private ImageView titleShare;
    private ImageView commentShareButton;
    /**
     * Set when a refreshed subscribe info reports the push-subscribe type. Once it is set,
     * requestSubscribeStatus stops querying, and subscribeHost sends a subscribe-tag request when
     * no host user is known.
     */
    private boolean pushSubscribeFlag;
    /**
     * Host of the broadcast. isSelfHost, the subscribe-button rules, and both follow-state sync
     * paths read it, and a null value makes the subscribe paths treat the action as a plain
     * subscription instead of a follow.
     */
    private SnsUserModel hostSnsUser;
    private PlayControllerView controllerView;
    private View fullscreenButton;

    public LiveContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Holds the view only weakly, so a queued message cannot keep a finished page alive. Only
     * message code 7777 does anything, and it refreshes the current tab. setTabInfos installs a
     * new instance on the tab layout.
     */
    private static class TabSwitchHandler extends Handler {
        WeakReference<LiveContentView> viewRef;

        public TabSwitchHandler(LiveContentView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7777) {
                LiveContentView view = viewRef.get();
                if (view != null) {
                    view.refreshCurrentTab();
                }
            }
        }
    }

    /**
     * Returns true only when pager swiping is enabled and an interception is already under way in
     * the current gesture.
     */
    private boolean canSwipeTab(boolean isTouchUp) {
        if (!isPagerEnabled) return false;
        if (isIntercepting) return true;
        return false;
    }

    /**
     * In the initial state both bottom bars stay hidden. Otherwise hasUserTab is left true only
     * when no tab reports isUser, and it turns false at the first tab that does. True shows the
     * share-only bar and false shows the comment input bar, so a tab list of live and user tabs
     * ends with the comment bar visible.
     */
    private void updateUserTabVisibility(ArrayList<LiveTabInfoModel> tabs) {
        if (isInitialState) {
            commentSendContent.setVisibility(View.GONE);
            bottomShareContent.setVisibility(View.GONE);
            return;
        }
        hasUserTab = true;
        for (int i = 0; i < tabs.size(); i++) {
            LiveTabInfoModel tab = tabs.get(i);
            if (tab != null && tab.isUser()) {
                hasUserTab = false;
                break;
            }
        }
        bottomShareContent.setVisibility(hasUserTab ? View.VISIBLE : View.GONE);
        commentSendContent.setVisibility(hasUserTab ? View.GONE : View.VISIBLE);
    }

    /**
     * Full screen hides the divider, tabs, pager and both bottom bars. Leaving full screen brings
     * back exactly one bottom bar, picked by hasUserTab with the same rule as
     * updateUserTabVisibility.
     */
    private void applyFullscreenLayout(boolean fullscreen) {
        videoDivider.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        tabLayoutView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        mainPager.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        commentSendContent.setVisibility(fullscreen || hasUserTab ? View.GONE : View.VISIBLE);
        bottomShareContent.setVisibility(fullscreen || !hasUserTab ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the header children from the screen width. It also stores width/height as
     * screenAspectRatio, so 1080x1920 gives 0.5625, which setFullLiveView later uses as the video
     * ratio in vertical full mode.
     */
    private void adjustVideoLayoutSize() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        float ratio = 1.0f * metric.widthPixels / metric.heightPixels;
        screenAspectRatio = ratio;
        //设置高度
        FrameLayout.LayoutParams layoutParams = (LayoutParams) bannerView.getLayoutParams();
        int width = metric.widthPixels;
        // Banner height follows the fixed banner ratio; 1080 px wide gives 460 px.
        int height = (int)((float)width / IMAGE_ASPECT_RATIO);
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            // The child may not have layout params yet, so new ones are made with the computed
            // size.
            layoutParams = new LayoutParams(metric.widthPixels, height);
        }
        bannerView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams videoLayoutParams = (LayoutParams) videoView.getLayoutParams();
        new StringBuilder().append("inflateLayout isVerticalFull: ").append(isVerticalFull);
        // In vertical full mode the video height is left to onMeasure, which gives the player the
        // full height. Otherwise the height comes from videoAspectRatio: 1080 px at 1.7777778
        // gives 607 px. The result is kept in videoContentHeight because onMeasure reuses it as
        // the header height.
        if (!isVerticalFull) {
            width = metric.widthPixels;
            height = (int)((float)width / videoAspectRatio);
            videoContentHeight = height;
            if (videoLayoutParams != null) {
                videoLayoutParams.width = width;
                videoLayoutParams.height = height;
            } else {
                videoLayoutParams = new LayoutParams(metric.widthPixels, videoContentHeight);
            }

            videoView.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Inflates the layout with this view as its parent. The emoji handler and list are created
     * here because the socket client and emoji click recording use them later and expect them to
     * exist.
     */
    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.live_content_view_layout, this);
        emojiHandler = new EmojiMessageHandler(this);
        emojiList = new ArrayList<>();
    }

    /**
     * Touch position at ACTION_DOWN. Later moves are compared against it to tell a horizontal drag
     * from a vertical one.
     */
    private float touchDownY;
    private float touchDownX;
    private boolean isHorizontalDrag = false;
    /**
     * Kept so handleCommentResult can find the index of the first user tab after a comment is
     * posted.
     */
    ArrayList<LiveTabInfoModel> tabInfoList;

    /**
     * True only when a host is known, a user is logged in, and the logged-in uid equals the host's
     * uid. An empty login uid counts as not the host.
     */
    private boolean isSelfHost() {
        if (hostSnsUser == null) return false;
        String uid = AppSettings.getInstance(getContext()).getLoginUid();
        if (TextUtils.isEmpty(uid)) return false;
        return uid.equals(hostSnsUser.getUid());
    }

    /**
     * Shows the server's message when it has one, and the generic failure string otherwise.
     */
    private void showSendCommentFail(String toastStr) {
        if (!TextUtils.isEmpty(toastStr)) {
            showToastText(toastStr);
        } else {
            showToastResource(R.string.live_send_comment_fail);
        }
    }
    /**
     * Reply target set by onCommentReply. openCommentEditor uses it for the hint and the draft
     * key, and sendComment sends it with the comment. clearReplyState wipes all three after every
     * result or cancel.
     */
    private String replyCommentId;
    private String replyAuthor;
    private String replyCommentType;
    private CanScrollViewPager mainPager;
    private LiveTabFragmentAdapter tabAdapter;
    private int initialWidth;
    private LiveTabLayoutView tabLayoutView;
    private View commentDivider;
    private View commentIcon;
    private View commentIconTitle;
    private LiveEmojiContentView emojiContentView;
    private LiveEmojiBottomView emojiBottomView;
    private View emojiEndSpace;

    /**
     * One entry per distinct emoji key, each holding a running click count. onEmojiClick sends the
     * whole list, so each socket message carries cumulative counts, not only the newest click.
     */
    ArrayList<LiveEmojiInfoModel> emojiList;
    private LiveSocketClient socketClient;
    private EmojiMessageHandler emojiHandler;
    /**
     * True until setLoadInitFinish(true). While it is true, replies are ignored, the comment bar
     * cannot animate, and both bottom bars stay hidden.
     */
    private boolean isInitialState = true;
    private boolean isVerticalFull = false;
    /**
     * True while enterFullLiveMode is in effect. Together with isVerticalFull it makes onMeasure
     * set the tabs and pager to INVISIBLE, which keeps their space but lets the full-height video
     * show through.
     */
    private boolean isTitleBarTransparent = false;
    private String pageSource;
    private LiveDetailInfoModel liveDetail;
    /**
     * Opens the tapped banner item through the common content opener. A null item is ignored.
     */
    BannerPagerAdapter.OnItemClickListener bannerItemClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel model) {
            if (model != null) {
                ContentOpener.openItemWithSource(model, LiveContentView.this.getContext(), null, OpenSource.OpenDefault);
            }
        }
    };

    /**
     * Debounces taps: a tap within TIME_GATE (1000 ms) of the previous one is dropped and also
     * resets the timer. With taps at 0, 600 and 1300 ms, only the first opens the editor, because
     * the third is 700 ms after the blocked second. Swipe-back stays disabled until
     * onCommentCancel turns it back on. The context must be an Activity because the editor is
     * started for a result with request code 1.
     */
    private void openCommentEditor() {
        //Open Comment Activity
        final long now = System.currentTimeMillis();
        if (now - lastCommentClickTime < TIME_GATE) {
            lastCommentClickTime = now;
            return ;
        }
        lastCommentClickTime = now;

        String mainText = getResources().getString(R.string.live_comment_edit_hint);
        String tipText = mainText;
        if (!TextUtils.isEmpty(replyAuthor)) {
            // When replying, the hint is the reply prefix followed by the author name. Otherwise
            // it is the plain edit hint.
            tipText = getResources().getString(R.string.live_comment_reply_hint) + replyAuthor;
        }
        setSwipeBackEnable(false);
        // Announces that the comment editor is about to become visible before the activity starts.
        EventBus.getDefault().post(new VisibleState(true));
        ((Activity)getContext()).startActivityForResult(LiveWriteCommentActivity.createIntent(getContext(), tipText, replyCommentId == null ? "default_comment_id" : replyCommentId), 1);
        LiveWriteCommentActivity.overridePendingTransition((Activity)getContext());
    }

    /**
     * show the activity info for special activity by webView
     */
    private void showActivityInfo(LiveActivityInfoModel activityInfo) {
        // Both panels must exist. After release() has nulled adWebLayout, this returns without
        // doing anything.
        if (adContentView == null || adWebLayout == null) return ;
        if (activityInfo == null) {
            //remove activity view
            adWebLayout.collapse();
            adContentView.setVisibility(GONE);
        } else {
            adContentView.setVisibility(VISIBLE);
            adContentView.setActivityInfo(activityInfo);
            adWebLayout.setActivityUrl(activityInfo.getUrl());
        }
    }

    /**
     * Counts one click of the given emoji. The scan does not stop at a match, so if the same key
     * appeared twice the last match would be incremented. An unknown key gets a new model
     * appended, and a key already at 2 becomes 3.
     */
    private void recordEmoji(String emoji) {
        if (emojiList == null || TextUtils.isEmpty(emoji)) {
            return ;
        }
        LiveEmojiInfoModel existModel = null;
        for (int i = 0; i < emojiList.size(); i++) {
            LiveEmojiInfoModel model = emojiList.get(i);
            if (model != null && emoji.equals(model.getKey())) {
                existModel = model;
            }
        }

        if (existModel == null) {
            existModel = new LiveEmojiInfoModel();
            emojiList.add(existModel);
        }
        existModel.setKey(emoji);
        existModel.setNum(existModel.getNum() + 1);
    }

    /**
     * Receives messages posted by the live socket client, each carrying a parcelable model under
     * "emoji_model". It holds the view weakly, so messages that arrive after the view is gone are
     * dropped. A bundle without the model passes null on, and showEmojiMessage ignores it.
     */
    public static class EmojiMessageHandler extends Handler {
        WeakReference<LiveContentView> viewRef;

        public EmojiMessageHandler(LiveContentView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveContentView view = viewRef.get();
            if (view == null || msg == null) return ;
            Bundle bundle = msg.getData();
            if (bundle == null) return ;
            LiveEmojiMsgModel emojiModel = bundle.getParcelable("emoji_model");
            view.showEmojiMessage(emojiModel);
        }
    }

    /**
     * The subscribe URLs are stored before any visibility check, so later subscribe calls can use
     * them even when the button is hidden. The button is hidden and the method stops when
     * subscribing is not allowed, the host is already followed, or the viewer is the host.
     */
    private void handleSubscribeInfo(LiveSubscribeInfoModel info, boolean isRefresh) {
        if (info == null) {
            return ;
        }
        subscribeSetUrl = info.getSubscribeSet();
        subscribeGetUrl = info.getSubscribeGet();
        if (!info.isAbleSubscribe() || (hostSnsUser != null && hostSnsUser.isFollow()) || isSelfHost()) {
            tabLayoutView.hideSubscribe();
            return ;
        }

        // Only a refresh with the push-subscribe type queries the server. A logged-in user gets a
        // status request, answered in handleSubscribeResult. A logged-out user is marked pending,
        // because the state cannot be known yet.
        if (isRefresh && info.isPushSubscribeType()) {
            pushSubscribeFlag = true;
            if (AppSettings.getInstance(getContext()).isLoggedIn()) {
                currentTask = new SubscribeTask(this, null, getContext(), SubscribeTask.SUBSCRIBE_REQUEST_TYPE);
                currentTask.execute(subscribeGetUrl);
            } else {
                pendingSubscribe = true;
            }

        }

        // Checked after pendingSubscribe may have just been set, so a logged-out push-subscribe
        // refresh still shows the button.
        if (!info.isPushSubscribeType() || pendingSubscribe) {
            tabLayoutView.showSubscribe();
        }

        LiveSubscribeToolbarModel toolbar = info.getSubscribeToolbar();
        if (toolbar != null) {
            subscribeButton.setText(toolbar.getBtnText());
        }
    }

    private LiveAdContentView adContentView;
    /**
     * Set last in onFinishInflate. Until then onMeasure returns at once, and setCommentBarVisible
     * does not skip a request for a state it is already in.
     */
    private boolean layoutReady = false;

    private float videoAspectRatio = VideoLiveView.DEFAULT_ASPECT_RATIO;

    /**
     * Placeholder ratio, replaced by the real width/height when adjustVideoLayoutSize runs.
     */
    private float screenAspectRatio = 0.6f;
    /**
     * Cleared in full screen, which makes canSwipeTab return false.
     */
    private boolean isPagerEnabled = true;
    /**
     * Returns the adapter's fragment type for the current tab, or 0 with no adapter.
     * dispatchTouchEvent treats any nonzero value as a horizontal drag for the whole gesture.
     */
    private int getWebViewScrollY() {
        return tabAdapter != null ? tabAdapter.getFragmentType(currentTabIndex) : 0;
    }

    private void clearReplyState() {
        this.replyAuthor = null;
        this.replyCommentId = null;
        this.replyCommentType = null;
    }

    /**
     * Makes the comment bar a transparent overlay: the edit field and close button go away, and
     * the comment icons appear, either of which calls exitFullLiveMode. In vertical full mode the
     * next measure pass also hides the tabs and pager.
     */
    private void enterFullLiveMode() {
        isTitleBarTransparent = true;
        closeButton.setVisibility(GONE);
        commentEdit.setVisibility(GONE);
        commentIconTitle.setVisibility(View.VISIBLE);
        commentIcon.setVisibility(View.VISIBLE);
        commentDivider.setVisibility(GONE);

        //切换不同背景
        talkBg.setBackgroundResource(R.drawable.live_icon_bg);
        shareBg.setBackgroundResource(R.drawable.live_icon_bg);
        //切换到深色背景
        commentSendContent.setBackgroundColor(Color.TRANSPARENT);
        commentShareButton.setImageResource(R.drawable.ic_toolbar_share_white);
    }

    /**
     * Only a LiveActivity host can change swipe-back, so other contexts are left alone.
     */
    private void setSwipeBackEnable(boolean enable) {
        if (getContext() == null) {
            return;
        }
        if (getContext() instanceof LiveActivity) {
            ((LiveActivity) getContext()).setSwipeBackEnable(enable);
        }
    }

    /**
     * The close button comes back only in vertical full mode, where its click returns to full live
     * mode. The bar gets back its white background, edit field and divider.
     */
    private void exitFullLiveMode() {
        isTitleBarTransparent = false;
        if (isVerticalFull) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
        commentEdit.setVisibility(VISIBLE);
        commentIconTitle.setVisibility(GONE);
        commentIcon.setVisibility(GONE);
        talkBg.setBackground(null);
        shareBg.setBackground(null);
        commentDivider.setVisibility(VISIBLE);
        //切换到浅色背景
        commentSendContent.setBackgroundColor(Color.WHITE);
        commentShareButton.setImageResource(R.drawable.ic_toolbar_share_theme_white);
    }

    /**
     * True when the subscription is unknown because the user is logged out, or when the server
     * said the user is not subscribed. While it is true, the subscribe button stays shown.
     */
    private boolean pendingSubscribe;
    private boolean hasUserTab;

    /**
     * Reset on every ACTION_DOWN. While it is true, moves and the final ACTION_UP are consumed
     * here instead of reaching the children.
     */
    boolean isIntercepting = false;

    private static final int BASE_HEIGHT = 200;
    private boolean emojiPanelShown;

    /**
     * Vertical movement, in pixels, that must build up before a non-horizontal move is acted on.
     */
    private static final int TOUCH_SLOP = 15;
    /**
     * Natural height of the comment bar, measured once. It is the full height the bar animates to,
     * and the space onMeasure keeps free below the pager.
     */
    private int commentHeight;

    /**
     * Passes the posted value to the video view with the current aspect ratio, so the player uses
     * the ratio of the current mode.
     */
    public void onEventMainThread(ValueHolder valueHolder) {
        if (ActivityLifeUtils.isActivityAlive(getContext())) {
            return ;
        }
        if (videoView != null) {
            videoView.updateValue(valueHolder.getValue(), videoAspectRatio);
        }
    }

    /**
     * Slides the top toolbar, host header and status text in or out together over 300 ms, ignoring
     * events less than 300 ms after the last handled one and events whose selected flag is set.
     * The three values read first are the views' current vertical translations, checked against
     * the resting positions 0 (shown) and -500 (hidden). Only views not already in place are
     * animated, so a status text at -500 animates from -500 to 0 when showing.
     */
    public void onEventMainThread(final PushSettingState state) {
        if (ActivityLifeUtils.isActivityAlive(getContext())) {
            return ;
        }
        long now = System.currentTimeMillis();

        if (!state.selected && now - lastEventTime > 300) {
            lastEventTime = now;

            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            float toolbarAlpha = ViewHelper.getTranslationY(topToolbar);
            float hostAlpha = ViewHelper.getTranslationY(hostHeadView);
            float statusAlpha = ViewHelper.getTranslationY(statusText);
            // When showing, the toolbar and host header stay out in full screen. The host header
            // also needs a known host, and the status text needs text to show.
            if (state.enabled) {
                //show toolbar title | hostInfo note
                if (!isFullScreen) {
                    if (toolbarAlpha != 0) {
                        animators.add(ObjectAnimator.ofFloat(topToolbar, "translationY", -500, 0));
                    }

                    if (hostAlpha != 0 && hostSnsUser != null) {
                        animators.add(ObjectAnimator.ofFloat(hostHeadView, "translationY", -500, 0));
                    }
                }

                if (hasStatText && statusAlpha != 0) {
                    animators.add(ObjectAnimator.ofFloat(statusText, "translationY", -500, 0));
                }

                if (animators.size() > 0) {
                    animatorSet.playTogether(animators);
                    animatorSet.setDuration(300).start();
                }
            } else {
                //hide toolbar | hostInfo | note
                if (toolbarAlpha != -500) {
                    animators.add(ObjectAnimator.ofFloat(topToolbar, "translationY", 0, -500));
                }

                if (hostAlpha != -500) {
                    animators.add(ObjectAnimator.ofFloat(hostHeadView, "translationY", 0, -500));
                }

                if (statusAlpha != -500) {
                    animators.add(ObjectAnimator.ofFloat(statusText, "translationY", 0, -500));
                }

                if (animators.size() > 0) {
                    animatorSet.playTogether(animators);
                    animatorSet.setDuration(300).start();
                }
            }
        }
    }

    /**
     * Set by updateLiveDetail. The show animation brings the status text back only when there is
     * text to show.
     */
    private boolean hasStatText;

    /**
     * Ignored until the first load finishes. The three reply fields are assigned before they are
     * checked, and the editor opens only when the comment id, author name and comment type are all
     * non-empty.
     */
    @Override
    public void onCommentReply(LiveCommentModel model) {
        if (isInitialState) return ;
        if (model == null) return ;

        replyCommentId = model.getCommentId();
        replyAuthor = model.getAuthor() != null ? model.getAuthor().getName() : null;
        replyCommentType = model.getCommentType();
        if (TextUtils.isEmpty(replyCommentId)
        || TextUtils.isEmpty(replyAuthor)
        || TextUtils.isEmpty(replyCommentType)) return ;
        //Open Comment Editor
        openCommentEditor();
    }

    /**
     * Called when the editor is dismissed without sending. It drops the reply target and turns
     * swipe-back on again, which openCommentEditor had turned off.
     */
    @Override
    public void onCommentCancel() {
        clearReplyState();
        setSwipeBackEnable(true);
    }

    private View commentEdit;
    private View headerBg;

    private long lastCommentClickTime;

    private View commentSendContent;

    /**
     * Minimum gap, in milliseconds, between comment-editor openings.
     */
    private static final int TIME_GATE = 1000;
    /**
     * Time of the previous emoji click, used for the 300 ms send window in onEmojiClick.
     */
    private long lastEmojiTime;

    /**
     * Time of the last handled PushSettingState, used for its 300 ms throttle.
     */
    private long lastEventTime;

    /**
     * Requests a new layout pass through a weak reference. release() removes it from the message
     * queue and drops it.
     */
    private static final class LayoutRunnable implements Runnable {

        private final WeakReference<LiveContentView> viewRef;

        @Override
        public void run() {
            LiveContentView view = viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }

        private LayoutRunnable(LiveContentView view) {
            this.viewRef = new WeakReference<>(view);
        }
    }

    private GlobalLoadingView loadingView;

    /**
     * A null or empty list is ignored, so the emojis already shown stay in place.
     */
    public void showEmojiList(ArrayList<LiveEmojiInfoModel> emojis) {
        if (emojis == null || emojis.size() == 0) return ;
        if (emojiBottomView != null)
            emojiBottomView.updateEmojis(emojis);
    }

    /**
     * Messages are dropped while the emoji panel is hidden, so emojis that arrive on tabs without
     * an input bar are not queued for later.
     */
    public void showEmojiMessage(LiveEmojiMsgModel emojiModel) {
        if (emojiModel == null
        || emojiContentView == null
        || emojiModel.getEmojiInfo() == null
        || !emojiPanelShown) return ;
        emojiContentView.queueEmojis(emojiModel.getEmojiInfo());
    }

    private String subscribeGetUrl;
    private String subscribeSetUrl;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Keeps the two flags opposite, so finishing the first load also ends the initial state that
     * blocks the comment bar and replies.
     */
    public void setLoadInitFinish(boolean loadInitFinish) {
        loadInitFinished = loadInitFinish;
        isInitialState = !loadInitFinish;
    }

    /**
     * Playback calls are forwarded only while a video view exists.
     */
    public void destroyVideo() {
        if (videoView != null)
            videoView.onDestroy();
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.onPause();
        }
    }

    public void resumeVideo() {
        if (videoView != null)
            videoView.onResume();
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.onStop();
        }
    }

    public void saveVideoPlayingState() {
        //保存退出视频前的播放状态
        wasPlayingBeforePause = videoView.isPlaying();
        new StringBuilder().append("setLastPlaying").append(wasPlayingBeforePause).append("");
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public LiveHostHeadView getLiveHostHeadView() {
        return hostHeadView;
    }

    /**
     * handleSubscribeInfo, isSelfHost and the follow handlers all read this user. If it is set
     * after updateLiveDetail, the first subscribe check sees no host.
     */
    public void setHostSnsUserInfo(SnsUserModel snsUserInfo) {
        hostSnsUser = snsUserInfo;
        hostHeadView.setUser(hostSnsUser);
    }

    /**
     * Besides switching the header child, this flag tells onMeasure whether to measure the video
     * or the banner as the header. Video mode also posts a black background colour for the screen.
     */
    public void setIsVideoLive(boolean isVideoLive) {
        this.isVideoLive = isVideoLive;
        if (!isVideoLive) {
            videoView.setVisibility(GONE);
            bannerView.setVisibility(VISIBLE);
        } else {
            EventBus.getDefault().post(new BackgroundColorEvent(Color.BLACK));
            videoView.setVisibility(VISIBLE);
            bannerView.setVisibility(GONE);
        }
    }

    public void setLoopShow(boolean isLoop) {
        if (bannerView != null) bannerView.setLoopShow(isLoop);
    }

    /**
     * With no items the banner is hidden. A later setIsVideoLive(false) makes it visible again.
     */
    public void setBannerView(List<RecommendItemModel> banners) {
        if (banners != null && !banners.isEmpty()) {
            bannerView.setOnPromoteItemClickListener(bannerItemClickListener);
            bannerView.setItemValue(banners);
            return;
        }
        bannerView.setVisibility(GONE);
    }

    public void setSnsHomePageInfo(WebUrlModel snsUrlModel) {
        hostHeadView.setSnsHomePageInfo(snsUrlModel);
    }

    /**
     * An empty title is ignored and the previous text stays.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void setSnsUserInfo(SnsUserModel snsUserInfo) {
        emojiContentView.setSnsUserInfo(snsUserInfo);
    }

    public void setVideoInfo(VideoModel videoModel, LiveDetailInfoModel liveDetailInfo) {
        videoView.setVideoInfo(videoModel, liveDetailInfo, videoAspectRatio);
    }

    private int videoContentHeight;

    /**
     * Releases children in turn and nulls the fields it owns, so later calls that check for null
     * do nothing. With adWebLayout nulled, showActivityInfo and onTap return early. The pending
     * network task is cancelled and the queued layout request removed, so neither runs against a
     * torn-down view.
     */
    public void release() {
        if (bannerView != null) {
            bannerView.release();
        }
        if (adWebLayout != null) {
            adWebLayout.releaseWebClient();
            adWebLayout = null;
        }

        if (videoView != null) {
            videoView.onDestroy();
            removeView(videoView);
        }
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        if (layoutRunnable != null) {
            removeCallbacks(layoutRunnable);
            layoutRunnable = null;
        }
        if (socketClient != null) {
            socketClient.release();
            socketClient = null;
        }
        if (emojiContentView != null) {
            emojiContentView.release();
            emojiContentView = null;
        }
        if (emojiBottomView != null) {
            emojiBottomView.release();
            emojiBottomView = null;
        }
        replyCommentId = null;
        replyAuthor = null;
        replyCommentType = null;
    }

    /**
     * The isRegistered check stops a second registration when the view is attached again. The
     * toast helper is created here, so the toast methods rely on the view having been attached at
     * least once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (toastHelper == null) {
            toastHelper = new CustomToast(getContext());
        }
    }

    /**
     * Unregistering on detach stops event delivery while the view is off screen. Any toast still
     * showing is cancelled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (toastHelper != null)
            toastHelper.cancel();
    }

    /**
     * Binds every child, sizes the header, and wires the click listeners. It then records the
     * comment bar's natural height and hides the header background and title at once. layoutReady
     * is set last, so onMeasure only starts laying out once every field here is bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commentShareButton = (ImageView)findViewById(R.id.live_comment_share_button);
        bottomShareContent = findViewById(R.id.live_bottom_share_content);
        loadingView = (GlobalLoadingView) findViewById(R.id.live_global_loading);
        loadingView.setSupportNightModel(false);
        hostHeadView = (LiveHostHeadView) findViewById(R.id.live_top_host_head_view);
        videoView = (VideoLiveView) findViewById(R.id.video_live_view);
        statusText = (TextView) findViewById(R.id.live_view_status);
        bannerView = (BannerSwitchView) findViewById(R.id.image_live_head_switch_view);
        backImage = (ImageView) findViewById(R.id.live_title_back);
        titleShare = (ImageView) findViewById(R.id.live_title_share);
        headerBg = findViewById(R.id.live_header_bg);
        topToolbar = findViewById(R.id.live_top_toolbar);
        titleView = (UnderlinedTextView) findViewById(R.id.live_head_text_title);
        closeButton = (ImageView) findViewById(R.id.live_comment_cross_btn);
        mainPager = (CanScrollViewPager) findViewById(R.id.live_main_pager);
        tabLayoutView = (LiveTabLayoutView) findViewById(R.id.live_main_tabs);
        videoDivider = findViewById(R.id.video_live_content_view_divider);
        emojiContentView = (LiveEmojiContentView)findViewById(R.id.live_emoji_content_view);
        adContentView = (LiveAdContentView)findViewById(R.id.live_ad_content_view);
        commentSendContent = findViewById(R.id.live_comment_send_content);
        commentIcon = findViewById(R.id.live_comment_ic);
        commentIconTitle = findViewById(R.id.live_comment_ic_title);
        commentDivider = findViewById(R.id.live_comment_divider);
        commentEdit = findViewById(R.id.live_comment_edit);
        emojiEndSpace = findViewById(R.id.live_emoji_end_space);
        emojiBottomView = (LiveEmojiBottomView) findViewById(R.id.live_emoji_bottom_view);
        shareBg = findViewById(R.id.live_share_bg);
        talkBg = findViewById(R.id.live_talk_bg);

        adjustVideoLayoutSize();
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullLiveMode();
            }
        });

        subscribeButton = tabLayoutView.getSubscribeButton();
        subscribeButton.setOnClickListener(this);
        adContentView.getAdView().setListener(this);
        adWebLayout = (LiveAdWebLayout) findViewById(R.id.live_ad_webview);
        commentIconTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullLiveMode();
            }
        });
        commentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullLiveMode();
            }
        });

        commentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearReplyState();
                openCommentEditor();
            }
        });
        // Measured with unspecified specs, so the stored height is the bar's natural height and
        // not a size left over from an animation.
        if (commentHeight == 0) {
            commentSendContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            commentHeight = commentSendContent.getMeasuredHeight();
        }
        headbarHeight = getResources().getDimensionPixelSize(R.dimen.sylato_headbar_height);
        // A zero-length animation sets both alphas to 0 immediately, using the same animation
        // library as the rest of the view.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(headerBg, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(titleView, "alpha", 1.0f, 0.0f));
        animatorSet.setDuration(0).start();
        // isInitialState is still true at this point, so this call returns without changing the
        // bar.
        setCommentBarVisible(false);
        emojiBottomView.setEmojiClickListener(this);
        emojiBottomView.setEmojiContentView(emojiContentView);
        layoutReady = true;
    }

    /**
     * Children are placed by top margins from a running offset: the header, then the divider, then
     * the tabs (the close button shares the tab row), then the pager filling the rest. With a
     * height of 1920, a 607 px header, a 1 px divider and 120 px tabs, top reaches 728. The pager
     * then gets 1920 - 728 = 1192 px, or 1192 - commentHeight when the bar's space is kept free.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!layoutReady) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (initialWidth == 0) {
            initialWidth = width;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams videoParams = (LayoutParams) videoView.getLayoutParams();
        int headHeight;
        // In full screen or vertical full mode the video takes the whole height. In vertical full
        // mode the header height still stays videoContentHeight, so the tabs start where the
        // normal video area would end.
        if (isVideoLive) {
            videoParams.width = width;
            if (!isFullScreen && !isVerticalFull) {
                videoParams.height = videoContentHeight;
            } else {
                videoParams.height = height;
            }
            new StringBuilder().append("in onMeasure heightHint: ").append(height).append(" mVideoContentHeight: ")
                    .append(videoContentHeight);
            measureChildWithMargins(videoView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            videoView.setLayoutParams(videoParams);
            headHeight = isVerticalFull ? videoContentHeight : videoParams.height;
        } else {
            measureChildWithMargins(bannerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            headHeight = bannerView.getMeasuredHeight();
        }
        int top = headHeight;
        // The web layout is a full-size child set one screen height below the top, with padding
        // equal to the header height so its content lines up with the content area.
        if (adWebLayout.getVisibility() == VISIBLE) {
            measureChildWithMargins(adWebLayout, widthMeasureSpec, 0, heightMeasureSpec, 0);
            FrameLayout.LayoutParams adWebParams = (LayoutParams) adWebLayout.getLayoutParams();
            adWebParams.height = height;
            adWebParams.width = width;
            // the web layout starts below the screen and is padded down to the content top
            adWebParams.setMargins(0, height, 0, 0);
            adWebLayout.setPadding(0, top, 0, 0);
        }
        FrameLayout.LayoutParams params = (LayoutParams) statusText.getLayoutParams();
        measureChildWithMargins(statusText, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The status text sits 12 dp from the top and right edges.
        int statusMargin = BitmapUtils.dpToPx(getContext(), 12.0f);
        params.setMargins(0, statusMargin, statusMargin, 0);
        statusText.setLayoutParams(params);
        if (videoDivider.getVisibility() == VISIBLE) {
            measureChildWithMargins(videoDivider, widthMeasureSpec, 0, heightMeasureSpec, top);
            params = (LayoutParams) videoDivider.getLayoutParams();
            params.setMargins(0, top, 0, 0);
            videoDivider.setLayoutParams(params);
            top += videoDivider.getMeasuredHeight();
        }
        // In vertical full mode the tabs are measured and placed even when hidden, so the offset
        // below them stays the same.
        if (tabLayoutView.getVisibility() == VISIBLE || isVerticalFull) {
            measureChildWithMargins(tabLayoutView, widthMeasureSpec, 0, heightMeasureSpec, top);
            FrameLayout.LayoutParams tabParams = (LayoutParams) tabLayoutView.getLayoutParams();
            tabParams.setMargins(0, top, 0, 0);
            tabLayoutView.setLayoutParams(tabParams);
            measureChildWithMargins(closeButton, widthMeasureSpec, 0, heightMeasureSpec, top);
            params = (LayoutParams) closeButton.getLayoutParams();
            params.setMargins(0, top, 0, 0);
            closeButton.setLayoutParams(params);
            top += tabLayoutView.getMeasuredHeight();
        }
        // INVISIBLE keeps the tabs' space in the layout while showing the video behind them in
        // transparent full mode.
        if (isVerticalFull && isTitleBarTransparent) {
            tabLayoutView.setVisibility(INVISIBLE);
        } else {
            tabLayoutView.setVisibility(VISIBLE);
        }
        if (mainPager.getVisibility() == VISIBLE || isVerticalFull) {
            params = (LayoutParams) mainPager.getLayoutParams();
            params.setMargins(0, top, 0, 0);
            // The bar's height is kept free unless the emoji panel is hidden and hasUserTab is
            // false. A hidden panel with hasUserTab true still keeps commentHeight free.
            params.height = height - top - (!emojiPanelShown && !hasUserTab ? 0 : commentHeight);
            mainPager.setLayoutParams(params);
            measureChildWithMargins(mainPager, widthMeasureSpec, 0, heightMeasureSpec, top);
        }
        // The emoji and activity panels take this height and start at the same top as the pager,
        // so they lie over it.
        int contentHeight = params.height;
        if (isVerticalFull && isTitleBarTransparent) {
            mainPager.setVisibility(INVISIBLE);
        } else {
            mainPager.setVisibility(VISIBLE);
        }
        if (emojiContentView.getVisibility() == VISIBLE) {
            measureChildWithMargins(emojiContentView, widthMeasureSpec, 0, heightMeasureSpec, top);
            FrameLayout.LayoutParams emojiParams = (LayoutParams) emojiContentView.getLayoutParams();
            emojiParams.setMargins(0, top, 0, 0);
            emojiParams.height = contentHeight;
            emojiContentView.setWidth(emojiParams.width);
            emojiContentView.setHeight(emojiParams.height);
            emojiContentView.setLayoutParams(emojiParams);
        }
        if (adContentView.getVisibility() == VISIBLE) {
            measureChildWithMargins(adContentView, widthMeasureSpec, 0, heightMeasureSpec, top);
            FrameLayout.LayoutParams adParams = (LayoutParams) adContentView.getLayoutParams();
            adParams.setMargins(0, top, 0, 0);
            adParams.height = contentHeight;
        }
        // The edit field gets the bar width minus the share button, padding and 2 dp. With the
        // emoji strip visible it also gives up 2.5 emoji widths and 4 dp instead: a 48 px emoji
        // size costs ceil(48 / 2 * 5) = 120 px. The bar is measured again after the change so its
        // children reflect the new width.
        if (commentSendContent.getVisibility() == VISIBLE) {
            measureChildWithMargins(commentSendContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureChildWithMargins(titleShare, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) commentEdit.getLayoutParams();
            int editPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.live_emoji_comment_edit_padding);
            if (emojiBottomView.getVisibility() == GONE) {
                editParams.width = commentSendContent.getMeasuredWidth() - titleShare.getMeasuredWidth() - editPadding
                        - BitmapUtils.dpToPx(getContext(), 2.0f);
            } else {
                int emojiSize = getResources()
                        .getDimensionPixelOffset(R.dimen.live_emoji_size_main);
                editParams.width = commentSendContent.getMeasuredWidth() - titleShare.getMeasuredWidth()
                        - (int) Math.ceil(emojiSize / 2.0 * 5.0) - editPadding
                        - BitmapUtils.dpToPx(getContext(), 4.0f);
            }
            commentEdit.setLayoutParams(editParams);
            measureChildWithMargins(commentSendContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (bottomShareContent.getVisibility() == VISIBLE) {
            measureChildWithMargins(bottomShareContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        measureChildWithMargins(topToolbar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(hostHeadView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        ((LayoutParams) hostHeadView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        measureChildWithMargins(loadingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(width, height);
        // In vertical full mode the player's fullscreen button is hidden and its control bar gets
        // the configured bottom margin. A player without those parts throws, and the exception is
        // caught so measuring still completes.
        try {
            if (isVerticalFull) {
                View controlContent = (controllerView = videoView.getPlayVideoView().getPresenter().getControllerView())
                        .findViewById(R.id.live_play_video_content_view);
                (fullscreenButton = controlContent.findViewById(R.id.controller_fullscreen_iv)).setVisibility(GONE);
                int marginBottom = getResources()
                        .getDimensionPixelOffset(R.dimen.live_play_video_vertical_control_bar_margin_bottom);
                ViewGroup.MarginLayoutParams controlParams = (ViewGroup.MarginLayoutParams) controlContent.getLayoutParams();
                int commentBarHeight = commentSendContent.getLayoutParams().height;
                int controlHeight = commentBarHeight <= 0 ? marginBottom : commentBarHeight + marginBottom;
                controlParams.bottomMargin = marginBottom;
                new StringBuilder().append("in onMeasure height: ").append(controlHeight).append(" bottomMargin: ")
                        .append(marginBottom).append(" p.bottomMargin: ").append(controlParams.bottomMargin);
            }
        } catch (Exception e) {}
    }

    private void showToastResource(int stringResource) {
        toastHelper.show(getResources().getString(stringResource), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    private CustomToast toastHelper;
    private void showToastText(String toastContent) {
        toastHelper.show(toastContent, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * Only a LiveTabFragment on the current tab can give a comment URL. The task's arguments are,
     * in order, content, reply id, reply type and URL, the order the comment request reads them
     * in. The result returns to handleCommentResult.
     */
    @Override
    public void sendComment(final String content) {
        if (tabAdapter == null) {
            return;
        }
        Fragment fragment = tabAdapter.getItem(currentTabIndex);
        if (fragment instanceof LiveTabFragment) {
            currentTask = new SubscribeTask(this, this.hostSnsUser, getContext(), SubscribeTask.COMMENT_REQUEST_TYPE);
            currentTask.execute(content, replyCommentId, replyCommentType, ((LiveTabFragment) fragment).getCommentUrl());
        }
    }

    /**
     * Animates the bar's height between 0 and commentHeight over 300 ms. The emoji panel and
     * emojiPanelShown switch at once, and onMeasure and showEmojiMessage both read that flag. A
     * request for the state the bar is already in is skipped, but only once layoutReady is set.
     */
    private void setCommentBarVisible(boolean show) {
        if (isInitialState) return ;
        if (emojiPanelShown == show && layoutReady) return ;
        int from = show ? 0 : commentHeight;
        int to = show ? commentHeight : 0;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        LayoutParams layoutParams = (LayoutParams) commentSendContent.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newHeight = (Integer) animation.getAnimatedValue();
                layoutParams.height = newHeight;
                if (commentSendContent != null)
                    commentSendContent.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        emojiContentView.setVisibility(show ? VISIBLE : GONE);
        emojiPanelShown = show;
    }

    /**
     * An empty or null list is ignored and the current tabs stay. Each call builds a new adapter,
     * removes old tabs, and keeps up to two offscreen pages on each side. Lists of three or more
     * tabs get a leading space on the first tab. The comment bar starts in the state the current
     * tab asks for.
     */
    public void setTabInfos(ArrayList<LiveTabInfoModel> tabs, FragmentManager fragmentManager) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        tabInfoList = tabs;
        updateUserTabVisibility(tabs);
        tabAdapter = new LiveTabFragmentAdapter(fragmentManager, this);
        tabAdapter.setTabs(tabs);
        mainPager.setAdapter(tabAdapter);
        mainPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = tabLayoutView.getTabLayout();
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        tabLayout.setTabHandler(new TabSwitchHandler(this));
        if (tabs.size() >= 3) {
            tabLayout.setNeedFirstTabSpace(true);
        }
        tabLayout.setTabsFromPagerAdapter(tabAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                if (mainPager.getCurrentItem() != currentTabIndex) {
                    mainPager.setCurrentItem(currentTabIndex);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                if (mainPager.getCurrentItem() != currentTabIndex) {
                    mainPager.setCurrentItem(currentTabIndex);
                }
                LiveTabInfoModel model = tabAdapter.getTab(currentTabIndex);
                if (model != null) {
                    setCommentBarVisible(model.isShowInput());
                }
                if (tabLayoutView.getTabLayout().isBubbleShown(tab)) {
                    tabAdapter.setFragmentVisible(currentTabIndex, false);
                    refreshCurrentTab();
                }
                if (adContentView != null) {
                    adContentView.setNeedChange(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
        mainPager.addOnPageChangeListener(tabLayoutView.getTabLayout().getPageChangeListener());
        LiveTabInfoModel model = tabAdapter.getTab(currentTabIndex);
        if (model != null) {
            setCommentBarVisible(model.isShowInput());
        }
    }

    /**
     * Removes the new-content bubble from the current tab, if that tab exists.
     */
    @Override
    public void clearCurrentTabNew() {
        TabLayout.Tab tab = tabLayoutView.getTabLayout().getTabAt(currentTabIndex);
        if (tab != null)
            tabLayoutView.getTabLayout().setBubbleShown(tab, false);
    }

    /**
     * On ACTION_DOWN the gesture's start point, the start value from getWebViewScrollY and the
     * flags are recorded. A move counts as horizontal when |dy| < |dx| or that start value is
     * nonzero. A down at (100, 500) followed by a move to (104, 520) is vertical and downward, and
     * past the 15 px slop.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!loadInitFinished) return super.dispatchTouchEvent(ev);
        final int action = ev.getAction();
        final float y = ev.getY();
        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isIntercepting = false;
                touchStartScrollY = getWebViewScrollY();
                touchDownY = y;
                touchDownX = x;
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - touchDownY) < Math.abs(x - touchDownX) || touchStartScrollY != 0) {
                    isHorizontalDrag = true;
                } else {
                    isHorizontalDrag = false;
                    float diff = y - touchDownY;
                    // Vertical moves below the slop change nothing yet and are passed on to the
                    // children.
                    if (Math.abs(y - touchDownY) < TOUCH_SLOP) {
                        break;
                    }
                    if (!isHorizontalDrag && diff > 0) {
                        isIntercepting = canSwipeTab(false);
                    } else if (!isHorizontalDrag && diff < 0) {
                        isIntercepting = canSwipeTab(true);
                    }

                    if (isIntercepting) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isIntercepting) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the most recent task is kept. A new request replaces the reference, and release()
     * cancels whichever task is stored.
     */
    private SubscribeTask currentTask;

    /**
     * Clears the current tab's bubble and reloads its fragment. It is reached from the tab
     * handler's message, from selecting a bubbled tab, and from onRefreshCurrentTab.
     */
    public void refreshCurrentTab() {
        TabLayout.Tab tab = tabLayoutView.getTabLayout().getTabAt(currentTabIndex);
        if (tab != null && tabAdapter != null) {
            tabLayoutView.getTabLayout().setBubbleShown(tab, false);
            tabAdapter.refreshFragment(currentTabIndex);
        }
    }

    /**
     * Skipped for push subscriptions, which handleSubscribeInfo checks itself, and when there is
     * no status URL or no logged-in user. The answer arrives in handleFollowResult.
     */
    public void requestSubscribeStatus() {
        if (pushSubscribeFlag
        || TextUtils.isEmpty(subscribeGetUrl)
        || !AppSettings.getInstance(getContext()).isLoggedIn()) return ;
        currentTask = new SubscribeTask(this, null, getContext(), SubscribeTask.GET_FOLLOW_REQUESST);
        currentTask.execute(subscribeGetUrl);
    }

    /**
     * A logged-out tap on subscribe starts the login flow with codes 17 and 18 instead of
     * subscribing.
     */
    @Override
    public void onClick(View v) {
        if (getContext() == null) return ;

        if (v == subscribeButton) {
            if (!AppSettings.getInstance(getContext()).isLoggedIn()) {
                SnsLoginLauncher.startSnsLogin(getContext(), 17, 18);
                return ;
            }
            subscribeHost();
        }
    }

    /**
     * A push subscription with no host sends a subscribe-tag request. Viewers who are the host get
     * a toast and lose the button. Everyone else follows the host, and that request posts a follow
     * event when it succeeds. Both requests report back to handleAttentionResult.
     */
    public void subscribeHost() {
        if (!AppSettings.getInstance(getContext()).isLoggedIn()) return ;
        if (pushSubscribeFlag && hostSnsUser == null) {
            currentTask = new SubscribeTask(this, hostSnsUser, getContext(), SubscribeTask.SUBSCRIBE_TAG_REQUEST);
            currentTask.execute(subscribeSetUrl);
            return;
        }
        //Host is Self Filter
        if (isSelfHost()) {
            DialogHelper.showResToast(R.string.live_subscribe_self_error, Gravity.BOTTOM, getContext());

            tabLayoutView.hideSubscribe();
            return ;
        }
        currentTask = new SubscribeTask(this, hostSnsUser, getContext(), SubscribeTask.FOLLOW_TAG_REQUEST);
        currentTask.execute(subscribeSetUrl);
    }

    /**
     * Full screen turns off pager swiping and hides the toolbar, host header and activity panels.
     * Leaving full screen restores them and posts a PushSettingState event.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        applyFullscreenLayout(fullScreen);
        videoView.setFullScreen(fullScreen);
        if (fullScreen) {
            isPagerEnabled = false;
            videoView.updateScreenMode(videoView.getScreenMode());
            if (videoView != null) {
                videoView.onEnterFullScreen();
            }
            topToolbar.setVisibility(GONE);
            hostHeadView.hide();
            adContentView.setVisibility(GONE);
            adWebLayout.setVisibility(GONE);
        } else {
            isPagerEnabled = true;
            videoView.onExitFullScreen(mainPager);
            topToolbar.setVisibility(VISIBLE);
            hostHeadView.show();
            adContentView.setVisibility(VISIBLE);
            adWebLayout.setVisibility(VISIBLE);
            EventBus.getDefault().post(new PushSettingState(false, null, true));
        }
    }

    /**
     * "1" under "is_subscribe" means already subscribed. Any other value marks the subscription
     * pending and shows the button, and this method never hides it. Missing data throws and is
     * caught, which leaves the state as it was.
     */
    public void handleSubscribeResult(WebServiceResult result) {
        if (result == null || !result.isSuccess()) {
            return ;
        }

        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            String isSubscribe = jsonObject.getString("is_subscribe");
            pendingSubscribe = !"1".equals(isSubscribe);

            if (pendingSubscribe) {
                tabLayoutView.showSubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshCurrentTab() {
        refreshCurrentTab();
    }

    public void handleCommentResult(WebServiceResult result) {
        if (result != null && result.isSuccess()) {
            //Show success message
            StringCache.remove(TextUtils.isEmpty(replyCommentId) ? "default_comment_id" : replyCommentId);
            clearReplyState();
            showToastResource(R.string.live_send_comment_success);
            // After a successful comment the pager moves to the first user tab and reloads it, so
            // the new comment can appear.
            if(null != tabAdapter && tabInfoList != null){
                for(int i=0 ;i< tabInfoList.size();i++) {
                    LiveTabInfoModel data = tabInfoList.get(i);
                    if(data != null && data.isUser()) {
                        mainPager.setCurrentItem(i);
                        currentTabIndex = i;
                        tabAdapter.refreshFragment(i);
                        break;
                    }
                }
            }
        } else {
            clearReplyState();
            showSendCommentFail(result == null ? "" : result.getMessage());
        }
    }


    /**
     * Shared by the follow and subscribe-tag requests. With no host this was a subscription, so
     * the button is hidden here and pending is cleared. A follow hides the button through the
     * follow event posted by the task.
     */
    public void handleAttentionResult(WebServiceResult result) {
        if (result == null || !result.isSuccess()) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getContext());
            return ;
        }
        if (hostSnsUser == null) {
            tabLayoutView.hideSubscribe();
            pendingSubscribe = false;
        }
        DialogHelper.showResToast(hostSnsUser == null ? R.string.live_subscribe_success : R.string.live_attention_host_success, Gravity.BOTTOM, getContext());
    }

    /**
     * Compares the server's follow flag under "sns_info" with the local host. Only when they
     * differ is the local flag flipped and the button changed to match.
     */
    public void handleFollowResult(WebServiceResult result) {
        if (result == null || !result.isSuccess() || hostSnsUser == null || tabLayoutView == null) return;
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            JSONObject snsJson = jsonObject.getJSONObject("sns_info");
            SnsUserModel userModel = new SnsUserModel();
            userModel.fillWithJSONObject(snsJson);

            if (hostSnsUser.isFollow() != userModel.isFollow()) {
                hostSnsUser.reversalFollow();
                if (userModel.isFollow())
                    tabLayoutView.hideSubscribe();
                else {
                    tabLayoutView.showSubscribe();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies follow changes made anywhere in the app to this host, matched by uid. A follow hides
     * the subscribe button and an unfollow shows it.
     */
    public void onEventMainThread(UserFollowState followState) {
        if (ActivityLifeUtils.isActivityAlive(getContext())) {
            return ;
        }
        if (followState == null || hostSnsUser == null || followState.user == null) return ;
        String uid = hostSnsUser.getUid();
        if (!TextUtils.isEmpty(uid) && uid.equals(followState.user.getUid())) {
            if (hostSnsUser.isFollow() != followState.following) {
                hostSnsUser.reversalFollow();
            }
            if (followState.following)
                tabLayoutView.hideSubscribe();
            else {
                tabLayoutView.showSubscribe();
            }
        }
    }
    /**
     * One background task covers all five request types. doInBackground makes the HTTP call with
     * the common base parameters, and onPostExecute passes the result to the matching handler on
     * the main thread. The view, context and user are held weakly, so a finished page is not kept
     * alive. A result that arrives with the view gone is dropped.
     */
    private static class SubscribeTask extends AsyncTask<String, String, WebServiceResult> {
        static final int COMMENT_REQUEST_TYPE = 0;
        static final int FOLLOW_TAG_REQUEST = 1;
        static final int SUBSCRIBE_TAG_REQUEST = 2;
        static final int SUBSCRIBE_REQUEST_TYPE = 3;
        static final int GET_FOLLOW_REQUESST = 4;

        WeakReference<LiveContentView> viewRef;
        WeakReference<Context> contextRef;
        WeakReference<SnsUserModel> userRef;

        private final int requestType;

        public SubscribeTask(LiveContentView view, SnsUserModel model, Context context, int requestType) {
            viewRef = new WeakReference<>(view);
            contextRef = new WeakReference<>(context);
            userRef = new WeakReference<>(model);
            if (model != null)
                userRef = new WeakReference<>(model);
            this.requestType = requestType;
        }

        @Override
        protected WebServiceResult doInBackground(String... strings) {
            Context context = contextRef.get();
            LiveContentView view = viewRef.get();
            // With the context or view gone, no request is made and null is returned, which the
            // handlers treat as failure.
            if (context == null || view == null) return null;
            HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
            // The device's secure id goes out as device_token on the subscribe and status
            // requests.
            String key = DeviceParams.getInstance().secureUdid;
            WebServiceResult result = null;
            switch (requestType) {
                // After a successful follow, the follow event is posted from the worker thread.
                // EventBus delivers it to onEventMainThread on the main thread, and the user's
                // cached follow data is cleared.
                case FOLLOW_TAG_REQUEST:
                    result = WebServiceClient.getInstance().requestWithParams(strings[0], baseParams);
                    if (result != null && result.isSuccess() && userRef != null && userRef.get() != null) {
                        SnsUserModel snsUserModel = userRef.get();
                        UserFollowState followState = new UserFollowState(snsUserModel, true);
                        EventBus.getDefault().post(followState);
                        SnsFollowTask.clearCache(context, snsUserModel.getUid());
                    }
                    break;
                case SUBSCRIBE_TAG_REQUEST:
                    baseParams.put("device_token", key);
                    result = WebServiceClient.getInstance().requestWithParams(strings[0], baseParams);
                    break;
                case COMMENT_REQUEST_TYPE:
                    result = new LiveApiClient(context).postComment(strings[0], strings[1], strings[2], strings[3]);
                    break;
                case GET_FOLLOW_REQUESST:
                case SUBSCRIBE_REQUEST_TYPE:
                    baseParams.put("device_token", key);
                    result = WebServiceClient.getInstance().requestWithParams(strings[0], baseParams);
                    break;
            }

            return result;
        }

        @Override
        protected void onPostExecute(WebServiceResult result) {
            LiveContentView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The follow and subscribe-tag requests both end in handleAttentionResult, which uses
            // hostSnsUser to tell them apart.
            switch (requestType) {
                case FOLLOW_TAG_REQUEST:
                    view.handleAttentionResult(result);
                    break;
                case SUBSCRIBE_REQUEST_TYPE:
                    view.handleSubscribeResult(result);
                    break;
                case COMMENT_REQUEST_TYPE:
                    view.handleCommentResult(result);
                    break;
                case SUBSCRIBE_TAG_REQUEST:
                    view.handleAttentionResult(result);
                    break;
                case GET_FOLLOW_REQUESST:
                    view.handleFollowResult(result);
                    break;
            }
        }
    }

    public GlobalLoadingView getGlobalLoadingView() {
        return loadingView;
    }

    /**
     * Empty status text hides the label and clears hasStatText, so the show animation leaves it
     * out. The player gets its live info only on the first, non-refresh call. Refreshes still
     * update the subscribe state and the activity panel, and a null activity hides that panel.
     */
    public void updateLiveDetail(LiveDetailInfoModel liveDetailInfo, String link, boolean isRefresh) {
        if (liveDetailInfo == null) {
            return ;
        }
        if (statusText == null || videoView == null) return ;

        pageSource = link;
        liveDetail = liveDetailInfo;
        String statusContent = liveDetailInfo.getStatText();

        if (TextUtils.isEmpty(statusContent)) {
            statusText.setVisibility(GONE);
            hasStatText = false;
        } else {
            statusText.setVisibility(VISIBLE);
            statusText.setText(statusContent);
            hasStatText = true;
        }
        if (!isRefresh) {
            videoView.setLiveInfo(liveDetailInfo.getLiveStat(), liveDetailInfo, -1, videoAspectRatio);
        }

        handleSubscribeInfo(liveDetailInfo.getSubscribeInfo(), isRefresh);
        showActivityInfo(liveDetailInfo.getActivityInfo());
    }

    /**
     * Only details that carry subscribe info are applied. They are applied as a refresh, which
     * lets handleSubscribeInfo run the push-subscribe check.
     */
    public void refreshLiveDetail(LiveDetailInfoModel liveDetailInfo, String link) {
        if (liveDetailInfo != null && liveDetailInfo.getSubscribeInfo() != null) {
            updateLiveDetail(liveDetailInfo, link, true);
        }
    }


    /**
     * The server limit is passed on even when it is null. A missing or closed config, or one
     * without a socket URL, hides all three emoji views. Otherwise the socket URL gets the base
     * parameters appended and connects with the configured heartbeat, delivering into
     * emojiHandler. A malformed URL is logged, and with no socket, clicks are still counted but
     * never sent.
     */
    public void setEmojiConfig(LiveEmojiConfigModel config) {
        emojiContentView.setServerLimitation(config == null ? null : config.getLimitation());
        if (config == null || config.isClose() || TextUtils.isEmpty(config.getWsUrl())) {
            emojiContentView.setVisibility(GONE);
            emojiBottomView.setVisibility(GONE);
            emojiEndSpace.setVisibility(GONE);
            return ;
        }

        try {
            HashMap<String, String> params = CommonParams.getBaseParams(getContext());
            URI wsUrl = new URI(UrlUtils.appendParams(getContext(), config.getWsUrl(), params));
            socketClient = new LiveSocketClient(wsUrl);
            socketClient.setPingInterval(config.getHeartBeatTime());
            socketClient.setHandler(emojiHandler);
            socketClient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the activity ad expands the web layout. When the URL asks for login ("need_login"
     * equal to "y") and the user is logged out, login starts with codes 17 and 19 instead.
     * Otherwise the URL is rebuilt from its parameters before expanding. A URL without parsable
     * parameters expands as it is.
     */
    @Override
    public void onTap() {
        if (adWebLayout != null) {
            String url = adWebLayout.getActivityUrl();
            //parseUrl
            HashMap<String, String> urlParams = UrlParamUtils.parseUrlParams(url);
            if (urlParams != null) {
                if ("y".equalsIgnoreCase(urlParams.get("need_login")) && !AppSettings.getInstance(getContext()).isLoggedIn()) {
                    SnsLoginLauncher.startSnsLogin(getContext(), 17, 19);
                    return ;
                }
                UrlActionHandler actionHandler = new UrlActionHandler(getContext(), adWebLayout.getWebView());
                url = actionHandler.buildFinalUrl(urlParams, url);
                adWebLayout.setActivityUrl(url);
            }
            adWebLayout.expand();
        }
    }

    @Override
    public void onEmojiClick(String emoji) {
        final long now = System.currentTimeMillis();
        // emojis are sent to the socket at most once every 300ms
        boolean batch = now - lastEmojiTime >= 300;
        lastEmojiTime = now;
        if (emojiList == null) {
            return ;
        }

        emojiContentView.showHead(emoji);
        recordEmoji(emoji);
        if (batch && socketClient != null) {
            socketClient.sendEmojis(emojiList);
        }
    }

    private int currentTabIndex;

    /**
     * Nothing happens when the tab is already current and its fragment ready. Otherwise the target
     * tab gets a new-content bubble, and a different tab's fragment is marked visible.
     */
    @Override
    public void selectTab(int tabIndex) {
        if (tabLayoutView == null) return ;

        if (currentTabIndex == tabIndex && tabAdapter.isFragmentReady(tabIndex)) return ;
        TabLayout.Tab tab = tabLayoutView.getTabLayout().getTabAt(tabIndex);
        if (tab != null)
            tabLayoutView.getTabLayout().setBubbleShown(tab, true);
        if (currentTabIndex != tabIndex) {
            tabAdapter.setFragmentVisible(tabIndex, true);
        }
    }

    /**
     * Value from getWebViewScrollY when the gesture began. A nonzero value makes every move in
     * that gesture count as horizontal.
     */
    private int touchStartScrollY = 0;

    /**
     * Vertical full mode gives the video the screen's own ratio and the transparent overlay. The
     * normal mode uses 16:9 (1.7777778) and the opaque comment bar.
     */
    public void setFullLiveView(boolean isFullLive) {
        isVerticalFull = isFullLive;
        if (isFullLive) {
            enterFullLiveMode();
            videoAspectRatio = screenAspectRatio;
        } else {
            exitFullLiveMode();
            videoAspectRatio = 1.7777778f;
        }
    }

}
