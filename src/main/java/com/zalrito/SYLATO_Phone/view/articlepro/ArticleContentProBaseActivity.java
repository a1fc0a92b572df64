/*
 * Runs a paged article screen: it hosts a swipeable pager of article content views and a toolbar
 * with comment, share and settings actions, and it switches between a normal layout and a
 * landscape full-screen video layout. Most work arrives as EventBus events handled on the main
 * thread. Each handler finds the pager's primary item through getCurContentView and forwards
 * video, tips, statistics and comment-count updates to it. Full screen is read from the
 * configuration (landscape), while mFullScreen holds the orientation listener's own view of it.
 * The isPaused flag is set in onPause and cleared in onResume; it blocks menus and full-screen
 * events while the screen is in the background, and the same pair adds and removes a dialog task.
 * Subclasses supply the share dialog and may override page matching, scroll-to-top, comment, reply
 * and debug-data hooks.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;

import app.config.ArticleScrollConfig;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.ToggleState;
import com.zalrito.SYLATO_Phone.video.VideoFullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.RequestDisallowInterceptEvent;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.BaseArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPausable;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.swipeback.SwipeBackPresenter;

import app.elders.ElderViewStyler;

import app.util.AppUtils;

import app.event.BundleKey;
import app.event.CommentCountEvent;
import event.NewTipsHideEvent;
import app.event.IndexedLabel;
import app.event.PositionState;
import app.event.SortState;

import app.device.AppConfig;

import app.ads.TaskRegistry;

import app.analytics.StatsManager;

import adblock.AdBlockWebEvent;
import adblock.StatEvent;
import adblock.StatisticsReporter;
import de.greenrobot.event.EventBus;

/**
 * The activity is its own toolbar listener: a navigation click runs the back logic, a toolbar
 * touch feeds the double-tap detector, and shortVideoPause forwards to the current page.
 */
public abstract class ArticleContentProBaseActivity extends BaseToolbarActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnTouchListener, ShortVideoPausable {
    static final String LOG_TAG = "ArticleConentProBaseActivity";
    private static final String SETTINGS_FRAGMENT_TAG = "menu_setting_dialog_tag";
    private static final String SHARE_FRAGMENT_TAG = "menu_share_dialog_tag";
    /**
     * Current pager page as kept by subclasses, read back through getCurrPage.
     */
    protected int currPage;
    private Dialog mAdBlockDialog;
    /**
     * Primary key of the shown article; BundleKey events start the phone-binding guide only when
     * their key equals it.
     */
    protected String mArticlePk;
    private View mCommentCountLayout;
    private CommentCountItemView mCommentCountTv;
    /**
     * Parameters handed to each newly built settings dialog.
     */
    protected Bundle mComplaintParams;
    protected FrameLayout mContentView;
    protected CanScrollViewPager mContentVp;
    private GestureDetector mGestureDetector;
    private OrientationEventListener mOrientationEventListener;
    protected ArticleContentAdapter mPagerAdapter;
    private SettingArticleContentFragment mSettingArticleContentFragment;
    private BindingPhoneGuideHelper mUserBindingPhonePresenter;
    private TaskRegistry.Task userAgreement;
    private int mImmersiveColor = -4;
    /**
     * Set to true only outside night mode, by ensuremRandomSpecialTemplate, before the base
     * onCreate runs.
     */
    private boolean mIsNeedRandomSpecialTemplate = false;
    /**
     * True between onPause and onResume; menu clicks, share, settings, label and full-screen
     * events are ignored while it is set.
     */
    private boolean isPaused = false;
    /**
     * Last configuration orientation seen by onConfigurationChanged, starting at 1 (portrait), so
     * that only real rotations are handled.
     */
    private int mOldOrientation = 1;
    /**
     * EXIF-style orientation derived from the last sensor angle: 1 upright, 6 for about 90
     * degrees, 3 for about 180, 8 for about 270, and 0 in the dead zones between them.
     */
    private int mScreenExifOrientation = 1;
    /**
     * The listener's idea of full screen; onConfigurationChanged syncs it from the landscape
     * state, and type-16 FullScreenEvents flip it.
     */
    private boolean mFullScreen = false;

    /**
     * Dismisses and drops the ad-block dialog if one is held; a second call does nothing.
     */
    private void destroyDialog() {
        Dialog dialog = this.mAdBlockDialog;
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        this.mAdBlockDialog = null;
    }

    /**
     * Builds the sensor listener once and leaves it disabled; it only receives angles after a
     * ToggleState event enables it, and onDestroy disables it.
     */
    private void initOrientation() {
        if (this.mOrientationEventListener != null) {
            return;
        }
        // The rate 2 is the SensorManager UI delay.
        this.mOrientationEventListener = new OrientationEventListener(this, 2) {
            @Override
            public void onOrientationChanged(int orientation) {
                int accelerometerRotation = AppUtils.getAccelerometerRotation(ArticleContentProBaseActivity.this.getApplicationContext());
                // When the accelerometer rotation value is 0, a page that is not full screen hands
                // orientation back to the system with -1 (unspecified) and stops; a full-screen
                // page carries on as if the value were 1.
                if (accelerometerRotation == 0) {
                    if (ArticleContentProBaseActivity.this.mFullScreen) {
                        accelerometerRotation = 1;
                    } else {
                        ArticleContentProBaseActivity.this.setRequestedOrientation(-1);
                        accelerometerRotation = 0;
                    }
                }
                // Nothing more happens once full sensor (4) is already requested, when rotation is
                // 0, or when the device lies flat (-1).
                if (ArticleContentProBaseActivity.this.getRequestedOrientation() == 4 || accelerometerRotation == 0 || orientation == -1) {
                    return;
                }
                // Map the sensor angle to an EXIF orientation; 0 means no clear direction
                if (orientation > 350 || orientation < 10) {
                    ArticleContentProBaseActivity.this.mScreenExifOrientation = 1;
                } else if (orientation <= 70 || orientation >= 110) {
                    if (orientation <= 160 || orientation >= 200) {
                        if (orientation <= 250 || orientation >= 290) {
                            ArticleContentProBaseActivity.this.mScreenExifOrientation = 0;
                        } else {
                            ArticleContentProBaseActivity.this.mScreenExifOrientation = 8;
                        }
                    } else {
                        ArticleContentProBaseActivity.this.mScreenExifOrientation = 3;
                    }
                } else {
                    ArticleContentProBaseActivity.this.mScreenExifOrientation = 6;
                }
                // Dead-zone angles leave the requested orientation alone, so a half-tilted device
                // does not flip the screen.
                if (ArticleContentProBaseActivity.this.mScreenExifOrientation == 0) {
                    return;
                }
                // In full screen, tilting away from upright first requests sensor landscape (6)
                // and then full sensor (4), so the screen lands in landscape before following the
                // sensor; because 4 is then requested, later callbacks stop at the early return
                // above.
                if (ArticleContentProBaseActivity.this.mFullScreen && ArticleContentProBaseActivity.this.mScreenExifOrientation != 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("orientation OrientationEventListener: mScreenExifOrientation: ");
                    sb.append(ArticleContentProBaseActivity.this.mScreenExifOrientation);
                    sb.append("orientation: ");
                    sb.append(orientation);
                    sb.append(" : SCREEN_ORIENTATION_SENSOR ");
                    sb.append(ArticleContentProBaseActivity.this.isFullScreen());
                    ArticleContentProBaseActivity.this.setRequestedOrientation(6);
                    ArticleContentProBaseActivity.this.setRequestedOrientation(4);
                    return;
                }
                // Out of full screen, holding the device upright requests sensor portrait (7) and
                // then full sensor (4) in the same two steps.
                if (!ArticleContentProBaseActivity.this.mFullScreen && ArticleContentProBaseActivity.this.mScreenExifOrientation == 1) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("orientation OrientationEventListener: mScreenExifOrientation: ");
                    sb2.append(ArticleContentProBaseActivity.this.mScreenExifOrientation);
                    sb2.append("orientation: ");
                    sb2.append(orientation);
                    sb2.append(" : SCREEN_ORIENTATION_UNSPECIFIED ");
                    sb2.append(ArticleContentProBaseActivity.this.isFullScreen());
                    ArticleContentProBaseActivity.this.setRequestedOrientation(7);
                    ArticleContentProBaseActivity.this.setRequestedOrientation(4);
                }
            }
        };
    }

    /**
     * Logs the tap with the page label and then toggles the share dialog; returns true so the
     * action counts as consumed.
     */
    private boolean onOptionsMoreShareEvent() {
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapShare", getLabel());
        toggleMoreShareMenu();
        return true;
    }

    /**
     * Logs the tap with the page label and then toggles the settings dialog; returns true.
     */
    private boolean onOptionsSettingsEvent() {
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapMore", getLabel());
        toggleSettingsMenu();
        return true;
    }

    /**
     * Removes any earlier task first, so repeated onResume calls leave a single dialog task in the
     * "article_content" registry.
     */
    private void registerSupervisorDialog() {
        unRegisterSupervisorDialog();
        this.userAgreement = new TaskRegistry.DialogTask(this, 1);
        TaskRegistry.getOrCreate("article_content").add(this.userAgreement);
    }

    /**
     * Works as a toggle: an open share dialog is dismissed and nothing else happens; otherwise a
     * new dialog from the subclass is shown, unless the screen is paused or the subclass returns
     * null.
     */
    private void toggleMoreShareMenu() {
        if (hideMoreShareMenu()) {
            return;
        }
        if (this.isPaused) {
            return;
        }
        FixedDialogFragment generateMenuFragment = generateMenuFragment();
        if (generateMenuFragment != null) {
            generateMenuFragment.show(getSupportFragmentManager(), SHARE_FRAGMENT_TAG);
        }
    }

    /**
     * hideSettingsMenu returns true while paused, so no dialog opens then; otherwise it closes an
     * open dialog, or a fresh one is built each time, carrying debug data in debug builds.
     */
    private void toggleSettingsMenu() {
        if (hideSettingsMenu()) {
            return;
        }
        this.mSettingArticleContentFragment = null;
        if (AppConfig.isDebug) {
            this.mSettingArticleContentFragment = SettingArticleContentFragment.newInstanceWithModel(this.mComplaintParams, getDebugData());
        } else {
            this.mSettingArticleContentFragment = SettingArticleContentFragment.newInstance(this.mComplaintParams);
        }
        this.mSettingArticleContentFragment.show(getSupportFragmentManager(), SETTINGS_FRAGMENT_TAG);
        // The report listener is attached to the new instance after show is called.
        this.mSettingArticleContentFragment.setReportListener(this);
    }

    /**
     * Does nothing when no task is registered.
     */
    private void unRegisterSupervisorDialog() {
        if (this.userAgreement == null) {
            return;
        }
        TaskRegistry.getOrCreate("article_content").remove(this.userAgreement);
        this.userAgreement = null;
    }

    /**
     * In landscape a back press only leaves full screen; otherwise it closes an open share dialog,
     * and only when none is open does it finish with a slide-out transition.
     */
    public void back() {
        StringBuilder sb = new StringBuilder();
        sb.append("mIsFullScreen(): ");
        sb.append(isFullScreen());
        // In multi-window mode the screen finishes with the slide-out transition before the checks
        // below run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            finish();
            ActivityTransitions.pushRightOut(this);
        }
        if (isFullScreen()) {
            onQuitFullScreen();
        } else if (!hideMoreShareMenu()) {
            finish();
            ActivityTransitions.pushRightOut(this);
        }
    }

    /**
     * Returns the pager's primary item only when it is an ArticleContentView; it returns null
     * without an adapter or for other kinds of page, so every caller checks for null.
     */
    public ArticleContentView getCurContentView() {
        BaseArticleContentAdapter articleContentAdapter = this.mPagerAdapter;
        if (articleContentAdapter == null) {
            return null;
        }
        View primaryItem = articleContentAdapter.getPrimaryItem();
        if (primaryItem instanceof ArticleContentView) {
            return (ArticleContentView) primaryItem;
        }
        return null;
    }

    /**
     * Night mode uses the black immersive color; other themes use the article toolbar background.
     */
    public int getFactImmersiveColor() {
        return AppThemeManager.currentTheme.isNightMode() ? getResources().getColor(R.color.theme_immersive_black_color) : getResources().getColor(R.color.article_toolbar_bg);
    }

    /**
     * Gives "web4article" only when the current page has an article model and comments are
     * disabled; no page, no model or enabled comments all give "article".
     */
    protected String getLabel() {
        BaseArticleContentView curContentView = getCurContentView();
        return curContentView != null ? (curContentView.getArticleModel() == null || !curContentView.isDisableComment()) ? "article" : "web4article" : "article";
    }

    public int getSendCommentTextColor() {
        int factImmersiveColor = getFactImmersiveColor();
        // -1 is opaque white as an ARGB int, so a white toolbar color is swapped for a dedicated
        // send-button color.
        return factImmersiveColor == -1 ? getResources().getColor(R.color.white_template_comment_send_tv_color) : factImmersiveColor;
    }

    /**
     * Returns true when an open share dialog was found and dismissed; toggleMoreShareMenu and back
     * use this to consume the action.
     */
    protected boolean hideMoreShareMenu() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(SHARE_FRAGMENT_TAG);
        if (findFragmentByTag instanceof FixedDialogFragment) {
            ((FixedDialogFragment) findFragmentByTag).dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns true while paused without touching any dialog, which also keeps toggleSettingsMenu
     * from opening one.
     */
    protected boolean hideSettingsMenu() {
        if (this.isPaused) {
            return true;
        }
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if (findFragmentByTag instanceof SettingArticleContentFragment) {
            ((SettingArticleContentFragment) findFragmentByTag).dismiss();
            return true;
        }
        return false;
    }

    /**
     * The divider is hidden under the same check as the toolbar, so it is expected to exist
     * whenever the toolbar does.
     */
    public void hideToolbar() {
        ViewGroup viewGroup = this.mToolbar;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
            this.mToolbarDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar navigation click: logs the back tap, then goes through onBackPressed to back.
     */
    @Override
    public void onClick(View view) {
        ArticleBottomBarClickListener.logNewArticleBar(getApplicationContext(), "ArticleBackButton");
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        StringBuilder sb = new StringBuilder();
        sb.append("orientation onConfigurationChanged: mOldOrientation: ");
        sb.append(this.mOldOrientation);
        sb.append(" : ");
        sb.append(configuration.orientation);
        sb.append(" \uff1a ");
        sb.append(isFullScreen());
        // Multi-window resizes never change the full-screen state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            super.onConfigurationChanged(configuration);
            return;
        }
        int oldOrientation = this.mOldOrientation;
        int newOrientation = configuration.orientation;
        // Only a real change of orientation is handled: landscape means full screen, and the hidey
        // bar, toolbar, mFullScreen, system full-screen flags and the current page are all
        // switched to match. Example: portrait to landscape sets mOldOrientation from 1 to 2,
        // hides the toolbar and calls setFullScreen.
        if (oldOrientation != newOrientation) {
            this.mOldOrientation = newOrientation;
            boolean isFullScreen = isFullScreen();
            toggleHideyBar(isFullScreen());
            toggleFullScreen(isFullScreen);
            this.mFullScreen = isFullScreen;
            if (isFullScreen()) {
                setFullScreen();
            } else {
                quitFullScreen();
            }
            BaseArticleContentView curContentView = getCurContentView();
            if (curContentView != null) {
                curContentView.toggleFullScreen(isFullScreen);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Both values are set before super.onCreate runs.
        this.isAllowCustomTheme = false;
        ensuremRandomSpecialTemplate();
        super.onCreate(bundle);
        setContentView(R.layout.articlepro_content_layout);
        this.mContentView = (FrameLayout) findViewById(R.id.content_view);
        CanScrollViewPager canScrollViewPager = (CanScrollViewPager) findViewById(R.id.content_viewpager);
        this.mContentVp = canScrollViewPager;
        // Child views start without blocking the pager's interception of swipes;
        // RequestDisallowInterceptEvent changes this later.
        canScrollViewPager.setRequestDisallowIntercept(false);
        boolean scrollEnabled = ArticleScrollConfig.getInstance(this).isScrollEnabled();
        // Swiping between articles is turned off when the scroll config disables it.
        this.mContentVp.setNoScroll(!scrollEnabled);
        this.mToolbar.inflateMenu(R.menu.articlepro_share_menu);
        this.mToolbar.setOnMenuItemClickListener(this);
        this.mToolbar.setNavigationOnClickListener(this);
        this.mToolbar.setOnTouchListener(this);
        this.mUserBindingPhonePresenter = new BindingPhoneGuideHelper();
        // A double tap on the toolbar asks the subclass to scroll to the top; the base hook
        // returns false.
        GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return ArticleContentProBaseActivity.this.onOptionScrollToTop();
            }
        });
        this.mGestureDetector = gestureDetector;
        // The comment-count badge becomes the action view of the comments item, so taps on it
        // reach onOptionsCommentEvent through its own listener rather than onMenuItemClick.
        View inflate = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout, this.mToolbar, false);
        this.mCommentCountLayout = inflate;
        this.mCommentCountTv = (CommentCountItemView) inflate.findViewById(R.id.comment_menu_item_tv);
        this.mCommentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleContentProBaseActivity.this.onOptionsCommentEvent();
            }
        });
        MenuItem findItem = this.mToolbar.getMenu().findItem(R.id.action_comments);
        MenuItemCompat.setActionView(findItem, this.mCommentCountLayout);
        // The share and comment items start hidden.
        this.mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
        this.mToolbar.getMenu().findItem(R.id.action_comments).setVisible(false);
        // Elder mode also hides the settings item.
        if (ElderViewStyler.isElderMode()) {
            this.mToolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }
        // Runs after the badge is inflated, so the badge is styled the first time it shows.
        switchAppSkin();
        initOrientation();
        SwipeBackPresenter swipeBackPresenter = this.mSwipeBackPresent;
        if (swipeBackPresenter != null) {
            // While swiping back, a video page pauses once progress is above 0 and restarts if the
            // gesture returns to 0; any change of swipe state posts ArticleVideoStopEvent for
            // video pages.
            swipeBackPresenter.setOnSwipeListener(new SwipeBackListener() {
                @Override
                public void onSwipeProgress(float progress, int edge) {
                    BaseArticleContentView curContentView = ArticleContentProBaseActivity.this.getCurContentView();
                    if (curContentView != null && curContentView.isVideoArticle()) {
                        if (progress > 0.0f) {
                            curContentView.videoOnPause();
                        } else {
                            curContentView.startVideoView();
                        }
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    BaseArticleContentView curContentView = ArticleContentProBaseActivity.this.getCurContentView();
                    if (curContentView != null && curContentView.isVideoArticle()) {
                        EventBus.getDefault().post(new ArticleVideoStopEvent());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sensor listener, then nulls the toolbar, detector and badge, so later touch
        // and count callbacks see null and return.
        OrientationEventListener orientationEventListener = this.mOrientationEventListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            this.mOrientationEventListener = null;
        }
        ViewGroup viewGroup = this.mToolbar;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        this.mToolbar = null;
        this.mGestureDetector = null;
        this.mCommentCountLayout = null;
        this.mCommentCountTv = null;
        destroyDialog();
        BindingPhoneGuideHelper bindingPhoneGuideHelper = this.mUserBindingPhonePresenter;
        if (bindingPhoneGuideHelper != null) {
            bindingPhoneGuideHelper.release();
        }
    }

    /**
     * Lets a child view stop the pager from intercepting touches; a null event or missing pager is
     * ignored.
     */
    public void onEventMainThread(RequestDisallowInterceptEvent requestDisallowInterceptEvent) {
        if (requestDisallowInterceptEvent == null) {
            return;
        }
        CanScrollViewPager canScrollViewPager = this.mContentVp;
        if (canScrollViewPager != null) {
            canScrollViewPager.setRequestDisallowIntercept(requestDisallowInterceptEvent.isRequestDisallowIntercept());
        }
    }

    /**
     * This only enables the listener; no event handled here disables it again.
     */
    public void onEventMainThread(ToggleState toggleState) {
        if (toggleState != null && toggleState.isEnabled() && this.mOrientationEventListener != null) {
            this.mOrientationEventListener.enable();
        }
    }

    /**
     * Returns true in every case, paused included, so a menu click is always consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (this.isPaused) {
            return true;
        }
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_comments) {
            onOptionsCommentEvent();
        } else if (itemId == R.id.action_settings) {
            onOptionsSettingsEvent();
        } else if (itemId == R.id.action_shares) {
            onOptionsMoreShareEvent();
        }
        return true;
    }

    /**
     * A change of window mode clears the current page's WebView focus.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        BaseArticleContentView curContentView = getCurContentView();
        if (curContentView != null) {
            curContentView.clearWebViewFocus();
        }
    }

    /**
     * After the base class runs, shows a short toast and reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        new CustomToast(this).show("onOptionsItemSelected", 0, Gravity.BOTTOM);
        return true;
    }

    /**
     * Pausing sets the flag and removes the dialog task; onResume reverses both steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        unRegisterSupervisorDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isPaused = false;
        registerSupervisorDialog();
    }

    /**
     * Returns the detector's result, or false once onDestroy has cleared it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        GestureDetector gestureDetector = this.mGestureDetector;
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * Example: "12" shows 12, while "0" or "abc" leave the badge empty.
     */
    protected void setCommentCountText(String count) {
        if (this.mCommentCountTv == null) {
            return;
        }
        if (!"0".equals(count) && AppUtils.isNumeric(count)) {
            this.mCommentCountTv.setText(count);
        } else {
            this.mCommentCountTv.setText("");
        }
    }

    @Override
    public void shortVideoPause() {
        // The current page is looked up twice, once for the check and once for the call.
        if (getCurContentView() != null) {
            getCurContentView().videoOnPause();
        }
    }

    /**
     * The toolbar must exist and the layout must contain the bottom bar; the badge is restyled
     * only once it has been inflated.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        this.mToolbar.getMenu().findItem(R.id.action_shares).setIcon(BoxStyleAttrs.drawableToolbarShare);
        this.mToolbar.getMenu().findItem(R.id.action_settings).setIcon(BoxStyleAttrs.drawableToolbarSetting);
        ((ArticleContentBottomBarView) findViewById(R.id.article_content_bottom_bar_v)).switchAppSkin();
        CommentCountItemView commentCountItemView = this.mCommentCountTv;
        if (commentCountItemView != null) {
            commentCountItemView.setBackPaintColor(BoxStyleAttrs.colorToolbarIcon);
            this.mCommentCountTv.setCirclePaintColor(BoxStyleAttrs.colorToolbarBackground);
            // The badge circle takes the toolbar background color; its text uses a dedicated color
            // in night mode and white in other themes.
            if (AppThemeManager.currentTheme.isNightMode()) {
                this.mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.article_content_comment_count_text_color, getTheme()));
            } else {
                this.mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
            }
            CommentCountItemView commentCountItemView2 = this.mCommentCountTv;
            if (commentCountItemView2 != null) {
                commentCountItemView2.refreshSkin();
            }
        }
    }

    /**
     * Both branches hide the reply bottom bar; they differ in toolbar and divider visibility and
     * in whether the bar animates.
     */
    public void toggleFullScreen(boolean fullScreen) {
        if (!fullScreen) {
            ViewGroup viewGroup = this.mToolbar;
            if (viewGroup != null) {
                viewGroup.setVisibility(View.VISIBLE);
            }
            View view = this.mToolbarDividerView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            View findViewById2 = findViewById(R.id.aritcle_content_reply_bottombar);
            if (findViewById2 instanceof ArticleCommentBottomBarView) {
                ((ArticleCommentBottomBarView) findViewById2).setAnimationEnable(true);
                findViewById2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        ViewGroup viewGroup2 = this.mToolbar;
        if (viewGroup2 != null) {
            viewGroup2.setVisibility(View.GONE);
        }
        View view2 = this.mToolbarDividerView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        View findViewById3 = findViewById(R.id.aritcle_content_reply_bottombar);
        if (findViewById3 instanceof ArticleCommentBottomBarView) {
            ((ArticleCommentBottomBarView) findViewById3).setAnimationEnable(false);
            findViewById3.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(SortState sortState) {
        int sortOrder = sortState.getSortOrder();
        // A sort order of -10 matches whatever page is current; an active state hides the toolbar,
        // and an inactive one restores it only outside landscape.
        if (isCurrentPage(sortOrder) || sortOrder == -10) {
            if (sortState.isActive()) {
                ViewGroup viewGroup = this.mToolbar;
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                }
            } else if (this.mToolbar != null && !isFullScreen()) {
                this.mToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(AdBlockWebEvent adBlockWebEvent) {
        throw null;
    }

    /**
     * Forwards to the reply hook, which returns false in the base class.
     */
    public void onClickReplyEvent(View view) {
        onOptionsReplyEvent();
    }

    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey == null) {
            return;
        }
        // Starts the guide only for an event about the shown article that carries extras.
        if (this.mArticlePk != null && this.mArticlePk.equals(bundleKey.key) && bundleKey.extras != null) {
            this.mUserBindingPhonePresenter.start(this, bundleKey.extras, null, this.mArticlePk);
        }
    }

    public void onEventMainThread(PositionState positionState) {
    }

    public void onEventMainThread(VideoFullScreenEvent videoFullScreenEvent) {
        if (this.isPaused) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        // Full screen hides the toolbar and locks pager swiping, and leaving it undoes both.
        boolean fullScreen = videoFullScreenEvent.isFullScreen();
        int orientation = videoFullScreenEvent.getOrientation();
        boolean orientationChanged = orientation != getResources().getConfiguration().orientation;
        toggleFullScreen(fullScreen);
        toggleHideyBar(fullScreen);
        this.mContentVp.setNoScroll(fullScreen);
        BaseArticleContentView curContentView = getCurContentView();
        if (curContentView != null) {
            // The page toggles its own video only when no rotation will be requested;
            // setVideoMeasured runs last, after any rotation request. Example: full screen with an
            // unchanged orientation calls videoToggleFullScreen(true), setFullScreen and
            // setEnterFullScreen, and requests no rotation.
            if (!orientationChanged) {
                curContentView.videoToggleFullScreen(fullScreen);
            }
            if (fullScreen) {
                setFullScreen();
                curContentView.setEnterFullScreen();
            } else {
                quitFullScreen();
            }
        }
        if (orientationChanged) {
            setRequestedOrientation(orientation);
        }
        if (curContentView != null) {
            curContentView.setVideoMeasured();
        }
    }

    public void onEventMainThread(FullScreenEvent fullScreenEvent) {
        if (this.isPaused) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode()) {
            StringBuilder sb = new StringBuilder();
            sb.append("orientation onEventMainThread: ");
            sb.append(isFullScreen());
            // Type 16 sets mFullScreen to the opposite of the current landscape state, then
            // requests portrait (1) from landscape or landscape (0) from portrait. Example: in
            // portrait the toolbar stays shown, landscape is requested, and onConfigurationChanged
            // hides the toolbar when the rotation arrives.
            if (fullScreenEvent.type == 16) {
                this.mFullScreen = !isFullScreen();
                toggleFullScreen(isFullScreen());
                if (isFullScreen()) {
                    setRequestedOrientation(1);
                } else {
                    setRequestedOrientation(0);
                }
            }
        }
    }

    public void onEventMainThread(StatEvent statEvent) {
        BaseArticleContentView curContentView = getCurContentView();
        if (curContentView == null) {
            return;
        }
        // Time since the page started loading, cut to whole seconds: 7400 ms gives "7".
        long currentTimeMillis = System.currentTimeMillis() - curContentView.getStartLoadWeb3Time();
        long durationSeconds = currentTimeMillis / 1000;
        String duration = String.valueOf(durationSeconds);
        String eventCode = statEvent.eventCode;
        // Events with this code are dropped when more than 5 seconds have passed.
        if (TextUtils.equals(eventCode, "t0111") && durationSeconds > 5) {
            return;
        }
        String landUrl = statEvent.landUrl;
        String adBlockUrl = statEvent.url;
        ArticleModel articleModel = curContentView.getArticleModel();
        String pk;
        String appIds;
        // App ids fall back to the channel pk when the article's own value is empty; with no
        // article model both values stay null.
        if (articleModel != null) {
            appIds = articleModel.getApp_ids();
            if (TextUtils.isEmpty(appIds)) {
                ChannelModel channelModel = curContentView.getChannelModel();
                if (channelModel != null) {
                    appIds = channelModel.getPk();
                }
            }
            pk = articleModel.getPk();
        } else {
            appIds = null;
            pk = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("sendStatistics pk: ");
        sb.append(pk);
        sb.append(" \nlandUrl: ");
        sb.append(landUrl);
        sb.append(" \nduration: ");
        sb.append(duration);
        sb.append(" time: ");
        sb.append(currentTimeMillis);
        sb.append(" \nadBlockUrl: ");
        sb.append(adBlockUrl);
        sb.append(" optType: ");
        sb.append(eventCode);
        StatisticsReporter.sendStatistics(appIds, pk, landUrl, adBlockUrl, duration, eventCode, this);
    }

    public void onEventMainThread(IndexedLabel indexedLabel) {
        if (this.isPaused) {
            return;
        }
        // Index 3 opens comments, index 5 toggles share, and other indexes are ignored.
        int index = indexedLabel.index;
        if (index == 3) {
            onOptionsCommentEvent();
            return;
        }
        if (index == 5) {
            onOptionsMoreShareEvent();
        }
    }

    public void onEventMainThread(NewTipsHideEvent newTipsHideEvent) {
        BaseArticleContentView curContentView = getCurContentView();
        if (curContentView != null) {
            // Forwards the tips-hidden notice to the current page, if there is one.
            curContentView.notifyNewTipsHide();
        }
    }

    public void onEventMainThread(CommentCountEvent commentCountEvent) {
        if (commentCountEvent == null) {
            return;
        }
        // Events that are null or for another page are ignored; the base isCurrentPage accepts all
        // of them.
        boolean isCurrentPage = isCurrentPage(commentCountEvent.pageIndex, commentCountEvent.articlePk);
        StringBuilder sb = new StringBuilder();
        sb.append("ArticleCommentGetEvent onEvent isSamePage: ");
        sb.append(isCurrentPage);
        if (!isCurrentPage) {
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("ArticleCommentGetEvent onEvent event.isAllowedComment(): ");
        sb2.append(commentCountEvent.isAllowedComment());
        // INVISIBLE keeps the badge's space in the toolbar; an allowed comment count of 0 shows an
        // empty badge.
        if (!commentCountEvent.isAllowedComment()) {
            this.mCommentCountLayout.setVisibility(View.INVISIBLE);
            return;
        }
        this.mCommentCountLayout.setVisibility(View.VISIBLE);
        setCommentCountText(String.valueOf(commentCountEvent.commentCount));
    }

    @TargetApi(16)
    private static final void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The subclass builds the share dialog; null means nothing is shown.
     */
    protected abstract FixedDialogFragment generateMenuFragment();

    public int getCurrPage() {
        return this.currPage;
    }

    /**
     * The base has no debug data; in debug builds this value goes to the settings dialog.
     */
    protected DebugArticleDataModel getDebugData() {
        return null;
    }

    /**
     * Treats every page as current; subclasses narrow this for SortState events.
     */
    protected boolean isCurrentPage(int page) {
        return true;
    }

    /**
     * Treats every page as current; subclasses narrow this for CommentCountEvent.
     */
    protected boolean isCurrentPage(int page, String pk) {
        return true;
    }

    /**
     * Full screen here means configuration orientation 2 (landscape), independent of mFullScreen.
     */
    public boolean isFullScreen() {
        return getResources().getConfiguration().orientation == 2;
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same full-screen and share-dialog checks as the toolbar.
        back();
    }

    protected boolean onOptionScrollToTop() {
        return false;
    }

    /**
     * Logs the tap and returns false; subclasses override it to move to the comments.
     */
    protected boolean onOptionsCommentEvent() {
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapGotoCommentArea", getLabel());
        return false;
    }

    protected boolean onOptionsReplyEvent() {
        return false;
    }

    protected void onQuitFullScreen() {
        // Posts a type-16 FullScreenEvent, the same type that the FullScreenEvent handler uses to
        // swap orientation.
        EventBus.getDefault().post(new FullScreenEvent(16, null));
    }

    protected void ensuremRandomSpecialTemplate() {
        // The flag is true only when night mode is off.
        this.mIsNeedRandomSpecialTemplate = !AppThemeManager.currentTheme.isNightMode();
    }
}
