/*
 * Hosts the app's home screen: a TabFragment holds the tabs, and a toolbar gets its location,
 * read-message and personal action views in initToolbar. updateToolbarForTab then reshows only the
 * menu items, tab strips and title that the selected tab needs. Location results arrive as
 * broadcasts through ActionReceiver and as EventBus events, and pass through
 * refreshLocationWeather and updateCityLocation. That path either loads the weather box for the
 * new city or asks the user in a dialog. Full-screen video mode is kept only as the requested
 * screen orientation, so toggleFullScreen and isFullScreen must agree on it. onCreate must create
 * the handler before initToolbar and find the TabFragment before handleLocalTab; onDestroy undoes
 * the receivers, listeners and tasks it started.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import webupload.UploadWebPresenter;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.NetWorkChangeForVideoReciever;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TitleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.ToolbarMenuItemBubbleView;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallReceiver;
import com.zalrito.SYLATO_Phone.view.components.splashloading.SplashLoadingViewNew;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.life.LifeCategoryActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalMessageCenterActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;
import com.zalrito.SYLATO_Phone.view.post.TopicMessageIconView;
import com.zalrito.SYLATO_Phone.view.pushpro.NotificationPermissionDialogFragment;
import com.zalrito.SYLATO_Phone.view.qrcode.QrResultHandler;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutStateEvent;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackPosition;
import com.zalrito.SYLATO_Phone.view.signin.SignInRemindTask;
import com.zalrito.SYLATO_Phone.view.update.UpdateChecker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import nightmode.NightModeHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.NotificationHelper;

import app.config.AppSettings;
import app.config.LoginSession;
import app.config.SettingsStore2;
import app.rom.RomUtils;
import app.elder.ElderModeManager;
import app.image.ImageLoadHelper;
import app.image.ThemeManager;
import app.life.LocationIconView;
import app.location.AppStyleDataControl;
import app.location.LocalTabAdapter;
import app.location.LocationRectificationHelper;
import app.location.WeatherCityTask;
import app.theme.view.BoxViewThemer;
import app.theme.view.ThemeListener;
import app.event.ActionResult;
import app.event.ChangeEvent;
import app.event.CodeHolder;
import app.event.ConfigurationChangedEvent;
import app.event.DualToggleState;
import app.event.TitleHiddenEvent;
import event.SwitchSkinEvent;
import app.event.FileBatch;
import app.event.FlagHolder;
import app.event.NetworkChangeEvent;
import app.event.SelectedFlag;
import app.event.UserProfileRef;
import app.cover.LinkageAdGate;
import app.cover.LinkageVideoAcceptor;
import app.cover.PositionHolder;
import app.model.ItemInfo;
import app.block.BlockManager;
import app.channellist.ChannelListStore;
import app.ads.TaskRegistry;
import app.ar.ArLoadTask;
import app.emoticon.EmoticonCache;
import app.emoticon.EmoticonLoadTask;
import app.analytics.StatsManager;
import app.stat.EventStatHelper;
import app.stat.PvCacheManager;
import app.bubble.EmptyBubbleCallback;
import app.bubble.MessageBubbleFilter;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import push.timedad.PushAttributeMatcher;
import push.timedad.TimedAdTask;
import adblock.AdBlockManager;
import common.GlideHelper;
import imageutil.BitmapTarget;
import imageutil.ImageLoaderHelper;
import permission.PermissionHelper;
import location.LocationInfoManager;
import login.LoginFetchTask;
import de.greenrobot.event.EventBus;

public class BoxViewActivity extends BaseActivity implements
        ImmersiveStatusBarHost,
        Toolbar.OnMenuItemClickListener,
        SplashLoadingViewNew.RefreshListener,
        NightModeHost, ThemeListener {
    /**
     * Static flag set to true in onStart and back to false only in onDestroy, so it stays true
     * while the activity is merely stopped. refreshBoxView and refreshLocationWeather return early
     * while it is false.
     */
    public static boolean isForeground = false;
    /**
     * The three message ids are the only `what` values BoxHandler acts on; onDestroy removes all
     * three from the queue before dropping the handler.
     */
    private static final int MESSAGE_ID_AVATOR_ANIMATION = 3;
    private static final int MESSAGE_ID_CACHE_CLEAN = 111;
    private static final int MESSAGE_ID_SYNC_LOCATION = 2;
    /**
     * Delay in milliseconds (60000 = one minute) between onCreate and the cache-clean message sent
     * by scheduleBoxRefresh.
     */
    private final long refreshDelay = 60000L;
    private ConstraintLayout totalView;
    /**
     * Looked up from the layout in onCreate just after initToolbar and set back to null in
     * onDestroy; most callers between those points use it without a null check.
     */
    private TabFragment tabFragment = null;
    private SylatoToolbar toolbar;
    private TabLayout newsTabLayout;
    private TabLayout videoTabLayout;
    private TabLayout topicTabLayout;
    /**
     * Wraps the root ConstraintLayout; toggleFullScreen asks it to hide the fragment content when
     * entering full screen and to restore it when leaving.
     */
    private ViewSizeToggler layoutHelper;
    private BoxHandler handler;
    /**
     * Non-null exactly while the subscription edit bar is in use: menu clicks and the personal
     * entry ignore taps then. It is cleared only when the hide animation ends, not when editing is
     * switched off.
     */
    private View subEditView;
    private BoxActivityController boxPresenter;
    private boolean doubleExit = false;

    private String tabTitle;

    private boolean pendingRefresh;
    private @Nullable
    BoxViewThemer themeManager;
    private View toolbarDivider;
    /**
     * Holds TRIM_MEMORY_UI_HIDDEN after onTrimMemory freed the tab fragment, and -1 otherwise;
     * onRestart reads it to decide whether the fragment must be restored.
     */
    private int trimLevel = -1;
    /**
     * Chooses which landscape orientation toggleFullScreen requests: true gives reverse landscape,
     * false gives normal landscape.
     */
    private boolean landscapeFlag = false;
    /**
     * Set in onCreate and after a memory trim; the next onStart checks it once. If the requested
     * orientation is still landscape at that point, onStart re-enters the full-screen layout
     * through a delayed handler message, then clears the flag.
     */
    private boolean pendingFullScreen = false;
    private ShakeController shakeController;
    private NetWorkChangeForVideoReciever networkReceiver;
    private UpdateChecker updateTask;
    /**
     * Starts true. onCreate sets it to false when it opens the cover, so checkForUpdate skips the
     * update check on the first resume after the cover and flips the flag back.
     */
    private boolean skipResumeTask = true;
    /**
     * True on first start and after onStop found the whole app in the background. onStart then
     * refreshes the theme once and clears it, so moving between the app's own activities causes no
     * theme refresh.
     */
    private boolean needThemeCheck = true;
    private WeatherCityTask cityTask;
    private Bitmap toolbarLogo;
    private TopicMessageIconView readMessageView;
    private LocationIconView locationView;
    private ToolbarMenuItemBubbleView personalBubbleView;
    private @NonNull
    UploadWebPresenter shareHelper = new UploadWebPresenter();
    private DspInstallReceiver dspReceiver;
    private io.reactivex.disposables.Disposable privacyDisposable;
    /**
     * Added to MessageBubbleManager2 in onCreate and removed in onDestroy. For each bubble update
     * it passes only the entry for the personal tab to the toolbar's personal view and returns
     * true.
     */
    private MessageBubbleFilter bubbleListener = new EmptyBubbleCallback() {
        @Override
        public boolean matchesTypeMap(HashMap<BoxViewType, MessageBubbleModel> map) {
            super.matchesTypeMap(map);
            for (Map.Entry<BoxViewType, MessageBubbleModel> item : map.entrySet()) {
                if (item.getKey() == BoxViewType.itemPersonal) {
                    if (personalBubbleView != null) {
                        personalBubbleView.setTabMessageBubbleModel(item.getValue());
                    }
                }
            }
            return true;
        }
    };
    private ActionReceiver actionReceiver;
    private AlertDialog locationDialog;
    private NotificationPermissionDialogFragment permissionDialog;

    /**
     * Handles the setting and location result broadcasts.
     */
    private static class ActionReceiver extends BroadcastReceiver {
        private WeakReference<BoxViewActivity> activityRef;

        public ActionReceiver(BoxViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity is held weakly, so a broadcast that arrives after it has been collected
            // is ignored.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            String action = intent.getAction();
            // The setting action reloads the toolbar, local tab and user info; the locate-result
            // action runs the city comparison in refreshLocationWeather.
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
                activityRef.get().refreshBoxView();
            } else if ("com.zalrito.SYLATO_Phone.locate.result.action".equals(action)) {
                activityRef.get().refreshLocationWeather();
            }
        }
    }

    /**
     * Handle message
     */
    private static class BoxHandler extends Handler {
        private BoxViewActivity activity;

        public BoxHandler(BoxViewActivity activity) {
            WeakReference<BoxViewActivity> activityWeakReference = new WeakReference<>(activity);
            this.activity = activityWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets the activity's handler field to null, so a message already being
            // delivered after destruction does nothing.
            if (activity == null || activity.handler == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_ID_CACHE_CLEAN:
                    // Sent only by scheduleBoxRefresh, one minute after onCreate, and only when no
                    // download service was running at that time.
                    CacheCleanTask.start(activity);
                    break;
                case MESSAGE_ID_AVATOR_ANIMATION:
                    // Posted by onStart after a restart in landscape; force=true is passed through
                    // to the tab fragment's full-screen state.
                    activity.toggleFullScreen(true);
                    break;
                case MESSAGE_ID_SYNC_LOCATION: {
                    // Sent by initToolbar; with first=false a missing saved city leaves the
                    // location view's text unchanged.
                    activity.updateLocationText(false);
                }
                break;
            }
        }
    }

    /**
     * Slides the edit bar by animating its bottom margin over 250 ms. If the bar height resource
     * is 48 px, showing runs the margin from -48 to 0, so the bar rises from below the screen;
     * hiding runs from 0 to -48. The content margin is switched first, so the content makes room
     * for the bar or gets it back before the bar moves.
     */
    private void animateSubEditBar(boolean toShow) {
        if (subEditView == null) return;
        // start anim for subtab edit bar
        int startEditBarHeight = getResources().getDimensionPixelOffset(R.dimen.base_box_startedit_height);
        updateContentBottomMargin(toShow);
        ValueAnimator showAni;
        if (toShow) {
            showAni = ValueAnimator.ofInt(-startEditBarHeight, 0);
        } else {
            showAni = ValueAnimator.ofInt(0, -startEditBarHeight);
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subEditView.getLayoutParams();
        showAni.setDuration(250);
        showAni.setInterpolator(new DecelerateInterpolator());
        showAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                params.bottomMargin =  value;
                subEditView.setLayoutParams(params);
            }
        });
        showAni.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
            @Override public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the hide direction ends edit mode here: the bar becomes GONE and
                // subEditView becomes null after the last frame, which re-enables menu clicks and
                // the personal entry.
                if (!toShow && subEditView != null) {
                    subEditView.setVisibility(View.GONE);
                    subEditView = null;
                }
            }
        });
        showAni.start();
    }

    private void showNotificationDialog() {
        // Kept in a field so onDestroy can dismiss it if it is still attached.
        permissionDialog = NotificationPermissionDialogFragment.newInstance();
        permissionDialog.show(getSupportFragmentManager(), "notification_permission_dialog");
    }

    /**
     * handle permission result
     *
     */
    private void handleLocationPermissionResult(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Permissions and results are paired by index, so arrays of different lengths are ignored
        // as a whole.
        if (grantResults != null && grantResults.length == permissions.length) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    StatsManager downloadStat = StatsManager.getInstance();
                    // The logged label is the raw grant result; 0 is
                    // PackageManager.PERMISSION_GRANTED, the only value that starts a new location
                    // fix.
                    String label = String.valueOf(grantResults[i]);
                    downloadStat.logEvent(this, "BoxLocationPermissResult", label + "");
                    if (grantResults[i] == 0) {
                        LocationInfoManager locationHelper = LocationInfoManager.getInstance(getApplicationContext());
                        locationHelper.startLocate();
                    }
                }
            }
        }
    }

    private void showLocationChangedDialog(String local, String other, String province, String key) {
        // Only one location-change dialog exists at a time; a showing one is dismissed before the
        // next is built.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user has to pick one of the four rows; `which`
        // below is that row's index in locationArray.
        dialogBuilder.setCancelable(false);
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(
                        R.layout.alertdialog_title_textview,
                        null, false
                );
        titleView.setText(R.string.localtab_location_changed_title);
        dialogBuilder.setCustomTitle(titleView);
        String title1 = getResources().getString(R.string.localtab_location_changed_targetcity," “" + other + "”");
        String title2 = getResources().getString(R.string.localtab_location_changed_precity," “" + local + "”");
        String title3 = getResources().getString(R.string.localtab_location_changed_selectother);
        String title4 = getResources().getString(R.string.localtab_location_changed_notip);
        String[] locationArray = {title1, title2, title3, title4};
        ListAdapter dialogAdapter = new LocalTabAdapter(getApplicationContext(), locationArray);
        dialogBuilder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        // Row 0 switches to the newly located city: the target city is cleared,
                        // the weather box is loaded for it and a refreshing style load is
                        // requested.
                        AppStyleDataControl.clearTargetCity(getApplicationContext());
                        AppStyleDataControl.loadWeatherBox(getApplicationContext(), other, province, key);
                        requestLocationUpdate(true);
                        break;
                    case 1:
                        AppStyleDataControl.setTargetCityKey(getApplicationContext(), other);
                        break;
                    //to select other
                    case 2:
                        // Row 2 opens the city picker for the global weather city instead of
                        // choosing here.
                        startActivity(WeatherActivity.createIntent(BoxViewActivity.this, WeatherCityStorage.CityInfoType.isGlobal.code, false));
                        break;
                    //not tip again
                    case 3:
                        // Row 3 turns the new-city tip off, so updateCityLocation returns at its
                        // first check from then on.
                        AppStyleDataControl.checkNewCityTip(getApplicationContext(), false);
                        break;
                }

            }
        });
        locationDialog = dialogBuilder.create();
        // Width comes from a dimension resource and height wraps the rows; the window is sized
        // before show().
        locationDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.localtab_changed_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        locationDialog.show();
    }

    private void updateSubEditBackground() {
        // The edit bar always takes the colour of PersonalThemeColor.isRed, whatever theme is
        // active; switchAppSkin calls this again so the colour is resolved against the current
        // theme.
        if (subEditView == null) return;
        // base box style
        int resColor = PersonalThemeColor.isRed.colorRes;
        int colorId = ResourcesCompat.getColor(getResources(), resColor, getTheme());
        subEditView.setBackgroundColor(colorId);
    }

    private void removeBubbleListener() {
        // Called only from onDestroy; the field is set to null afterwards, so addBubbleListener is
        // not expected to run again on this instance.
        MessageBubbleManager2 manager2 = MessageBubbleManager2.getInstance(this);
        manager2.removeListener(bubbleListener);
        bubbleListener = null;
    }

    /**
     * clean resource
     */
    private void unregisterDspReceiver() {
        if (dspReceiver != null) {
            // The reference is dropped after unregistering so a second call does nothing.
            unregisterReceiver(dspReceiver);
            dspReceiver = null;
        }
    }

    /**
     * network receiver
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // The receiver was registered in onCreate by registerNetworkReceiver.
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * update task
     */
    private void checkForUpdate() {
        // After a cover was shown in onCreate, this first resume only resets skipResumeTask and
        // returns; the next resume performs the check.
        if (!skipResumeTask) {
            skipResumeTask = true;
            return;
        }
        // One UpdateChecker per activity instance: once created, later resumes skip it until
        // onDestroy cancels it and sets it to null.
        if (updateTask == null) {
            updateTask = new UpdateChecker(this);
            updateTask.execute();
        }
    }

    private void scheduleBoxRefresh() {
        // The clean is not scheduled at all while AppUtils reports the download service running;
        // nothing reschedules it later.
        if (!AppUtils.isDownloadServiceRunning(this)) {
            handler.sendEmptyMessageDelayed(MESSAGE_ID_CACHE_CLEAN, refreshDelay);
        }
    }

    private void updateCityLocation(String beforeCity, String newCity, String newProvince, String newKey) {
        // The new-city tip setting gates the whole decision; with it off, no city change is acted
        // on.
        boolean newCityTip = AppStyleDataControl.isNewCityTip(getApplicationContext());
        if (!newCityTip) return;

        // init box
        if (TextUtils.isEmpty(beforeCity)) {
            AppStyleDataControl.loadWeatherBox(getApplicationContext(), newCity, newProvince, newKey);
            requestLocationUpdate(true);
        } else {
            // the same city: do nothing
            if (TextUtils.equals(beforeCity, newCity)) return;
            if (AppStyleDataControl.isDifferentCity(getApplicationContext(), newCity)) {
                showLocationChangedDialog(beforeCity, newCity, newProvince, newKey);
            }
        }
    }

    /**
     * location finished for update weather box
     */
    private void refreshLocationWeather() {
        if (!isForeground) return;
        // Clears the start-has-location flag that onCreate reads, so a later onCreate does not run
        // this again on the same location.
        AppStyleDataControl.setStartHasLocation(getApplicationContext(), false);
        // The saved global city is read before any asynchronous lookup, and the callback below
        // captures it as the city to compare against.
        final String beforeCity = new WeatherCityStorage(getApplicationContext()).getSavedCityName(WeatherCityStorage.CityInfoType.isGlobal);
        String newCity = LocationInfoManager.getInstance(getApplicationContext()).getCity();
        // When LocationInfoManager has no city name, a WeatherCityTask resolves one
        // asynchronously; a null model from it ends the update with no change.
        if (TextUtils.isEmpty(newCity)) {
            cityTask = new WeatherCityTask(getApplicationContext());
            cityTask.setListener(new WeatherCityTask.WeatherCityCallback() {
                @Override
                public void onWeatherLoaded(WeatherCityModel model) {
                    if (model != null) {
                        updateCityLocation(beforeCity, model.getName(), model.getCity(), model.getProvince());
                    }
                }
            });
            cityTask.execute();
        } else {
            updateCityLocation(beforeCity, newCity, newCity, LocationInfoManager.getInstance(getApplicationContext()).getProvince());
        }
    }

    /**
     * update sub tab Title information
     */
    private void updateToolbarTitle(String title, Bitmap logoBitmap) {
        // Title info only affects the subscription/hot tab; on any other tab this returns without
        // touching the toolbar.
        if (!BoxViewType.itemSubAndHot.equals(tabFragment.getCurrentTab())) {
            return;
        }
        // Neither title nor logo restores the default tab title. A title alone is shown as text. A
        // logo takes priority over any title, the title being replaced by a single space. In every
        // case the logo is set, either to the translucent drawable or to the bitmap.
        if (TextUtils.isEmpty(title) && logoBitmap == null) {
            toolbar.setTitle(R.string.tab_boxview_title);
            toolbar.setLogo(R.drawable.translusent_bg);
        } else if (!TextUtils.isEmpty(title) && logoBitmap == null) {
            toolbar.setTitle(title);
            toolbar.setLogo(R.drawable.translusent_bg);
        } else if (logoBitmap != null) {
            // In night mode the logo is drawn from a lightened copy of the bitmap rather than from
            // the loaded one.
            BitmapDrawable drawable = app.executor.AppSettings.isNightModel(this)
                    ? new BitmapDrawable(getResources(), BitmapUtils.lightenBitmap(logoBitmap))
                    : new BitmapDrawable(getResources(), logoBitmap);
            toolbar.setLogo(drawable);
            toolbar.setTitle(" ");
        }
    }

    /**
     * refresh
     */
    private void refreshBoxView() {
        // Runs only while isForeground is true. It reapplies the toolbar for the current tab, lets
        // the tab fragment re-check its local tab redirect and reloads the user info.
        if (!isForeground) return;
        if (toolbar != null) {
            updateToolbarForTab(tabFragment.getCurrentTab());
        }
        if (tabFragment != null) {
            tabFragment.checkLocalTabRedirect();
        }
        new SnsUserInfoTask(this).execute();
    }

    /**
     * update tvLocal
     */
    private void updateLocationText(boolean first) {
        if (locationView == null) return;
        // Reads the city saved for the life category, not the global weather city used by the
        // location dialog.
        String savedCity = new WeatherCityStorage(this).getSavedCityName(WeatherCityStorage.CityInfoType.isLife);
        if (TextUtils.isEmpty(savedCity)) {
            // Only the location-changed event passes first=true: then a missing city shows the
            // failure text and, once per install as recorded in SettingsStore2, a bottom toast.
            if (first) {
                locationView.setCityName(getString(R.string.location_fail));
                final SettingsStore2 settingsStore2 = SettingsStore2.getInstance(this);
                if (settingsStore2.isLocationErrorNoticeNeeded()) {
                    DialogHelper.showResToast(R.string.location_error_notice, Gravity.BOTTOM, this);
                    settingsStore2.setLocationErrorNoticeNeeded(false);
                }
            }
        } else {
            locationView.setCityName(savedCity);
        }
    }

    /**
     * personal Bubble
     */
    private void initPersonalEntry() {
        // The menu item's default view is replaced by a bubble view so it can show a message
        // badge; its click handler, not onMenuItemClick, opens the personal center.
        personalBubbleView = new ToolbarMenuItemBubbleView(this, null);
        MenuItem personalItem = toolbar.getMenu().findItem(R.id.action_personal);
        MenuItemCompat.setActionView(personalItem, personalBubbleView);
        personalBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable the behavior for edit mode.
                if (subEditView != null) {
                    return;
                }
                // clear bubble
                personalBubbleView.resetBubble();
                Intent personalIntent = PersonalCenterActivity.createIntent(BoxViewActivity.this);
                startActivity(personalIntent);
                ActivityTransitions.pushLeftIn(BoxViewActivity.this);
            }
        });
    }

    private String getLocalCityName() {
        // A stored local toolbar title wins; otherwise the generic local-tab title from
        // BoxViewType is used.
        String title = AppStyleDataControl.getLocalToolbarTitle(getApplicationContext());
        if (TextUtils.isEmpty(title)) {
            title = BoxViewType.getTitle(this, BoxViewType.itemLocal);
        }
        return title;
    }

    private void loadInteractionData() {
        // The result reaches InteractionCallback, which passes the shake list to the shake
        // controller.
        InteractionAdsTask task = new InteractionAdsTask(this, new InteractionCallback());
        task.execute();
    }

    /**
     * get the shakeController.
     */
    private synchronized ShakeController getShakeController() {
        // Created lazily and synchronized so only one instance exists; onDestroy releases it and
        // sets it to null, and a later call would create a new one.
        if (shakeController == null) {
            shakeController = new ShakeController(this);
        }
        return shakeController;
    }

    private void applyTitleInfo(SubscriptionInfoModel subscriptionInfoModel) {
        // Flags count as set only for the exact string "Y". Example: hidden "Y", show_icon "Y" and
        // a non-empty icon_url load the icon asynchronously. Hidden "Y" with show_icon "N" shows
        // the title text. Hidden "N" restores the default title.
        if (subscriptionInfoModel == null || subscriptionInfoModel.getTitle_info() == null) return;
        // TitleInfo
        TitleInfoModel titleInfo = subscriptionInfoModel.getTitle_info();
        String title = titleInfo.getTitle();
        boolean isHidden = "Y".equals(titleInfo.getHidden());
        boolean isShowIcon = "Y".equals(titleInfo.getShow_icon());
        if (isHidden) {
            // TitleHiddenEvent is posted whenever the hidden flag is set, before and apart from
            // the choice of how the toolbar shows the title.
            EventBus.getDefault().post(new TitleHiddenEvent());
        }
        String icon_url = titleInfo.getIcon_url();
        if (isHidden) {
            if (isShowIcon) {
                // if it is empty.
                if (TextUtils.isEmpty(icon_url)) {
                    updateToolbarTitle(title, null);
                } else {
                    loadCityImage(title, icon_url);
                }
            } else {
                updateToolbarTitle(title, null);
            }
        } else {
            updateToolbarTitle(null, null);
        }
    }

    /**
     * init toolbar.
     */
    private void initToolbar() {
        // Must run after the handler is created, because it posts MESSAGE_ID_SYNC_LOCATION to fill
        // the location view from the saved city.
        toolbar = (SylatoToolbar) findViewById(R.id.content_toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        toolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        // -1 is passed as the inset value in place of a pixel size.
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbarDivider = findViewById(R.id.box_toolbar_divider);
        toolbar.inflateMenu(R.menu.homepro_action_menu);
        toolbar.setOnMenuItemClickListener(this);
        //Location Icon.
        locationView = new LocationIconView(this);
        MenuItem locationItem = toolbar.getMenu().findItem(R.id.action_location);
        MenuItemCompat.setActionView(locationItem, locationView);
        handler.sendEmptyMessage(MESSAGE_ID_SYNC_LOCATION);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLifeCategory();
            }
        });
        //Read Message Icon
        readMessageView = new TopicMessageIconView(this);
        MenuItem readMessageItem = toolbar.getMenu().findItem(R.id.action_read_message);
        MenuItemCompat.setActionView(readMessageItem, readMessageView);
        readMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mark Read
                markInteractionRead();
                // -1 is passed as the count once the interaction messages are marked read; the
                // message center is opened after that.
                readMessageView.setCount(-1);
                openMessageCenter();
            }
        });
        initPersonalEntry();
    }

    private void openLifeCategory() {
        Intent intent = new Intent(this, LifeCategoryActivity.class);
        startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    private void openMessageCenter() {
        Intent intent = PersonalMessageCenterActivity.createIntent(this, getString(R.string.personal_center_message_center));
        startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    private void openMessageCenterIfLogin() {
        //Mark Read
        if(NetworkUtils.isNetworkConnected(getApplicationContext())){
            markInteractionRead();
            if (personalBubbleView != null) {
                personalBubbleView.resetBubble();
            }
            openMessageCenter();
        }
    }

    /**
     * Receives each privacy-agreement value from subscribePrivacy. A false value does nothing. The
     * first true value registers the install receiver and disposes the subscription, so later
     * values are not seen; a receiver already present returns early.
     */
    private void registerDspReceiver(final Boolean privacyPending) throws Exception {
        if (privacyPending) {
            if (dspReceiver != null) return;
                IntentFilter intentFilter = DspInstallReceiver.getIntentFilter();
                dspReceiver = new DspInstallReceiver();
                registerReceiver(dspReceiver, intentFilter);

                if (privacyDisposable != null) {
                    privacyDisposable.dispose();
                }
        }
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper gets first refusal; when it consumes the result, neither the presenter
        // nor the tab fragment sees it.
        if (shareHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (boxPresenter != null) {
            boxPresenter.handleActivityResult(requestCode, resultCode, data);
        }
        if (tabFragment != null) {
            tabFragment.onActivityResult(requestCode, resultCode, data);
        }
        new StringBuilder().append("onActivityResult==").append(requestCode).append("  ").append(resultCode);
        // Past this point only resultCode 1 with an intent carrying a non-empty "pk" extra has an
        // effect: the channel with that pk is looked up in the cached channel list and added as a
        // block tagged "hand_add".
        if (resultCode != 1) {
            return;
        }
        if (data == null) {
            return;
        }
        String blockPk = data.getStringExtra("pk");
        if (!TextUtils.isEmpty(blockPk)) {
            ChannelListStore listStore = ChannelListStore.getInstance();
            AppGetChannelListResult channelListResult = listStore.getResult();
            if (channelListResult != null) {
                ChannelModel channelModel = channelListResult.getModelByPk(blockPk);
                BlockManager blockManager = BlockManager.getInstance();
                Context applicationContext = this.getApplicationContext();
                blockManager.addBlock(applicationContext, "hand_add", new AppGetBlockResult(channelModel));
            }
        }
    }

    /**
     * clean cache
     */
    private void clearAppCaches() {
        // Runs after the back key has finished the activity, so that session-scoped caches and the
        // video network type start fresh.
        AppSettings.getInstance(getApplicationContext()).setNeedMessagePull(true);
        app.config.ConfigLoader.getInstance(getApplicationContext()).clear();
        ArticleVideoController.setNetworkType(-1);
        CommentRestorer.getInstance().clear();
        AdBlockManager.getInstance().reset();
    }

    private void subscribePrivacy() {
        // startWith prepends the current agreement state, so registerDspReceiver gets a value at
        // once and then one for each later change.
        privacyDisposable = PrivacyViewModel.fromOwner(this).getStateObservable()
                .startWith(io.reactivex.Observable.just(PrivacyViewModel.fromOwner(this).isPrivacyAgreed()))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::registerDspReceiver);
    }

    private void addBubbleListener() {
        MessageBubbleManager2 manager2 = MessageBubbleManager2.getInstance(this);
        manager2.addListener(bubbleListener);
    }

    private void registerNetworkReceiver() {
        IntentFilter filterReceive = new IntentFilter();
        filterReceive.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangeForVideoReciever();
        this.registerReceiver(networkReceiver, filterReceive);
    }

    /**
     * Leaves room for the sub edit bar or the tab bar below the content.
     */
    private void updateContentBottomMargin(boolean editing) {
        View contentView = findViewById(R.id.fragment_content);
        // A view with no layout params gets new MATCH_PARENT-wide margin params, so the margin can
        // still be applied.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // While editing, the bottom margin equals the edit bar height; otherwise it equals the tab
        // bar height, so the content never lies under whichever bar is at the bottom.
        if (editing) {
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.base_box_startedit_height);
        } else {
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.newboxwview_tab_height);
        }
        contentView.setLayoutParams(layoutParams);
    }

    private void markInteractionRead() {
        MessageBubbleManager2 manager2 = MessageBubbleManager2.getInstance(this);
        MessageBubbleType bubbleType = MessageBubbleType.PT_DISCUSSION_INTERACTION;
        // The interaction bubble is marked shown on the tab and read on its parent, so both badges
        // clear together.
        manager2.markTabShown(bubbleType);
        MessageBubbleManager2.getInstance(this).markParentReaded(bubbleType);
    }

    @TargetApi(11)
    public void setDeleteEnabled(boolean enabled) {
        if (subEditView == null) return;
        View deleteLayout = subEditView.findViewById(R.id.box_sub_edit_delete_ll);
        // Alpha changes only when the enabled state actually flips: 1.0 for enabling and 0.4 for
        // disabling. A repeated call with the same value only re-sets enabled.
        if (enabled && !deleteLayout.isEnabled()) {
            TextView deleteText = (TextView) subEditView.findViewById(R.id.box_sub_edit_delete_tv);
            ImageView deleteIcon = (ImageView) subEditView.findViewById(R.id.box_sub_edit_delete_iv);
            ViewCompat.setAlpha(deleteText, 1.0F);
            ViewCompat.setAlpha(deleteIcon, 1.0F);
        } else if (!enabled && deleteLayout.isEnabled()) {
            TextView deleteText = (TextView) subEditView.findViewById(R.id.box_sub_edit_delete_tv);
            ImageView deleteIcon = (ImageView) subEditView.findViewById(R.id.box_sub_edit_delete_iv);
            ViewCompat.setAlpha(deleteText, 0.4F);
            ViewCompat.setAlpha(deleteIcon, 0.4F);
        }
        deleteLayout.setEnabled(enabled);
    }

    public void setSubEditMode(boolean editing, View.OnClickListener listener) {
        View rootView = findViewById(R.id.total_view);
        if (editing) {
            // The root takes the edit background from BoxBackgroundStyle while editing and goes
            // back to transparent afterwards.
            rootView.setBackgroundResource(new BoxBackgroundStyle(this).editBackground);
            subEditView = findViewById(R.id.box_sub_edit_parent);
            // The edit bar comes from a ViewStub, inflated the first time only; later entries find
            // the already inflated parent view.
            if (subEditView == null) {
                ((ViewStub) findViewById(R.id.box_frament_subedit_vs)).inflate();
                subEditView = findViewById(R.id.box_sub_edit_parent);
            }
            subEditView.setVisibility(View.VISIBLE);
            subEditView.setOnClickListener(listener);
            subEditView.findViewById(R.id.box_sub_edit_delete_ll).setOnClickListener(listener);
            subEditView.findViewById(R.id.box_sub_edit_cancel_ll).setOnClickListener(listener);
            animateSubEditBar(true);
            // Shake detection is paused and stopped while editing and restarted on leaving.
            // Leaving starts the hide animation first, and subEditView is still set until that
            // animation ends.
            getShakeController().setPaused(true);
            getShakeController().stopListening();
        } else {
            animateSubEditBar(false);
            rootView.setBackgroundResource(R.color.transparent);
            getShakeController().startShaking(tabFragment);
            getShakeController().setPaused(false);
        }
        // The news pager does not scroll while the subscriptions are being edited.
        tabFragment.setNewsAlveRixVisible(!editing);
        updateSubEditBackground();
    }

    protected void onBackPressedHook() {
    }

    /**
     * Returns false, so onBackPressed goes on to the tab fragment; overriding it to true sends the
     * back key to the presenter's onStop and onBackPressedHook instead.
     */
    boolean shouldInterceptBack() {
        return false;
    }

    public void onTabChanged(BoxViewType newTab) {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRefresh() {
    }

    public void toggleFullScreen(final boolean force) {
        // In multi-window mode neither the layout nor the orientation changes.
        if (isMultiWindowMode()) {
            // don't enter full screen when in Multi window.
            return;
        }

        // isFull is the state before the toggle. Example: in portrait isFull is false, so the
        // status bar is hidden, the tab bar, toolbar and divider become GONE, the content is
        // hidden through the layout helper and landscape is requested. Starting in landscape
        // reverses each step and returns to portrait.
        boolean isFull = isFullScreen();
        setFullScreen(!isFull);
        toggleHideyBar(isFull);

        if (isFull) {
            // Leaving full screen also walks the content tree and takes every video player out of
            // its own full screen.
            exitVideoFullScreen(findViewById(R.id.fragment_content));
            getShakeController().startShaking(tabFragment);
            getShakeController().setPaused(false);
        } else {
            getShakeController().setPaused(true);
            getShakeController().stopListening();
        }

        if (tabFragment != null) {
            // isFull and force are passed to the tab fragment so it can adjust its own full-screen
            // state for this transition.
            tabFragment.setAlveRixState(isFull, force);
        }
        findViewById(R.id.fragment_tab).setVisibility(isFull ? View.VISIBLE : View.GONE);
        if (toolbar != null) {
            toolbar.setVisibility(isFull ? View.VISIBLE : View.GONE);
        }

        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(isFull ? View.VISIBLE : View.GONE);
        }

        if (layoutHelper != null) {
            if (isFull) {
                layoutHelper.restoreView();
            } else {
                layoutHelper.hideView(R.id.fragment_content);
            }
        }

        // The requested orientation is the full-screen state itself; isFullScreen reads it back,
        // so this line is what the next toggle sees.
        setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : (landscapeFlag ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
    }

    /**
     * A player still in its own full screen (the back key leaves through refreshCurrentHot, not through the player's
     * control) leaves it too, as a second press of its control does.
     */
    private static void exitVideoFullScreen(View view) {
        if (view instanceof PlayVideoView) {
            ((PlayVideoView) view).exitFullScreen();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                exitVideoFullScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onLoadingFinished() {
        // The active counter is updated and full screen turned off before the tab fragment
        // reapplies its settings.
        BoxViewStateManager.getInstance().updateActiveCounter(false);
        setFullScreen(false); //退出全屏操作
        tabFragment.onSettingsChanged(this);
    }

    public void requestLocationUpdate(boolean refresh) {
        // The refresh flag is passed to AppStyleLoadTask unchanged: true after a city change,
        // false for the periodic check in onResume.
        AppStyleLoadTask task = new AppStyleLoadTask(getApplicationContext());
        task.setNeedRefresh(refresh);
        task.execute();
    }

    public BoxViewType getCurrentTab() {
        if (tabFragment == null) {
            return BoxViewType.unknown;
        } else {
            return tabFragment.getCurrentTab();
        }
    }

    public void ensureThemePresent() {
        // Created lazily; onCreate attaches it through ensureThemePresentAttach, and each later
        // use is null-checked since the field is nullable.
        if (themeManager == null) {
            themeManager = new BoxViewThemer();
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        ensureThemePresent();
        // onCreateActivity runs only while the themer is not active, so repeated calls attach it
        // once.
        if (!themeManager.isActive()) {
            themeManager.onCreateActivity(this);
        }
    }

    public void handleLocalTab(boolean needEnsureNoLocalTab) {
        // Whether the local channel is configured decides if the tab fragment shows the local tab;
        // needEnsureNoLocalTab comes from SelectedFlag events and is false from onCreate.
        boolean isConfigured = AppStyleDataControl.isChannelConfigured(getApplicationContext());
        new StringBuilder().append("rectification_taghas handleLocalTab: ").append(isConfigured).append(" needEnsureNoLocalTab: ").append(needEnsureNoLocalTab);
        if (tabFragment != null) {
            tabFragment.showLocalTabByState(isConfigured, needEnsureNoLocalTab);
            // On the local tab the toolbar title becomes the local city name, then the
            // subscription title info may replace it for the subscription tab.
            if (tabFragment.getCurrentTab() == BoxViewType.itemLocal) {
                toolbar.setTitle(getLocalCityName());
            }
            //get title
            SubscriptionInfoModel subscriptionInfoModel = AppStyleDataControl.buildSubscriptionInfo(getApplicationContext());
            applyTitleInfo(subscriptionInfoModel);
        }

    }

    public boolean isFullScreen() {
        // Reads the requested orientation, not the current one, so an unspecified or portrait
        // request counts as not full screen.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A QR scan result is consumed here before the framework and the other handlers see it.
        if ( QrResultHandler.handleActivityResult(this, requestCode, resultCode, data) ) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back is sent to refreshCurrentHot, which leaves full screen, and nothing
        // else happens.
        if (isFullScreen()) {
            tabFragment.refreshCurrentHot();
            return;
        }
        if (shouldInterceptBack()) {
            if (boxPresenter != null) {
                boxPresenter.onStop();
            }
            onBackPressedHook();
            return;
        }

        // The tab fragment returning true means this press exits. doubleExit makes onDestroy end
        // the process, and the caches are cleared after the activity is finished.
        if (tabFragment.onBackPressed()) {
            doubleExit = true;
            StatsManager.getInstance().logEvent(this, "DoubleExit", "DoubleExit");
            super.onBackPressed();
            clearAppCaches();
        }
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode no layout change or event follows the configuration change.
        if (isMultiWindowMode()) {
            return;
        }
        // Outside full screen the news integration view is shown again; in all other
        // non-multi-window cases a ConfigurationChangedEvent is posted.
        if (!isFullScreen() && tabFragment != null) {
            tabFragment.setNewsIntegrationVisible(!isFullScreen());
        }
        EventBus.getDefault().post(new ConfigurationChangedEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three cover timers start here; onResume and the cover path record their end points
        // under the same keys.
        CoverManager.getInstance().logTime("boxview_init_to_cover");
        CoverManager.getInstance().logTime("boxview_init_to_cover_show");
        CoverManager.getInstance().logTime("boxview_oncreate_to_start");
        setContentView(R.layout.activity_box_view);
        totalView = (ConstraintLayout) findViewById(R.id.total_view);
        layoutHelper = new ViewSizeToggler(totalView);
        newsTabLayout = (TabLayout) findViewById(R.id.news_sliding_tab);
        videoTabLayout = (TabLayout) findViewById(R.id.video_sliding_tab);
        topicTabLayout = (TabLayout) findViewById(R.id.topic_sliding_tab);
        EmoticonLoadTask.start(this, false);
        getShakeController();
        //AR Data.
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            // Which AR load variant starts depends only on whether Wi-Fi is connected.
            ArLoadTask.startWithType(this, 7);
        } else {
            ArLoadTask.startWithUrl(this, 2, "");
        }
        // Created before initToolbar, which posts a message to it.
        handler = new BoxHandler(this);
        boolean isShowCover = false;
        int lastSubTab = -1;
        final SettingsStore2 settingStoreS2 = SettingsStore2.getInstance(getApplicationContext());
        if (getIntent() != null) {
            isShowCover = getIntent().getBooleanExtra("isShowCover", false);
            // A theme-message launch opens the message center and preselects tab index 2, but a
            // saved instance state below replaces lastSubTab with its own value.
            final boolean isThemeMessage = getIntent().getBooleanExtra("isThemeMessage", false);
            if(isThemeMessage){
                openMessageCenterIfLogin();
                lastSubTab = 2;
            }
        }
        int recyclestate = 0;
        if (savedInstanceState != null) {
            // recyclestate is 1 only when onSaveInstanceState ran, so a recreated activity is told
            // apart from a fresh launch.
            recyclestate = savedInstanceState.getInt("recyclestate", 0);
            lastSubTab = savedInstanceState.getInt("lastItem", -1);
        }

        boxPresenter = new BoxActivityController(this);
        boxPresenter.handlePushIntent(getIntent());
        // The cover opens only for a fresh launch whose intent asks for it and whose cover-origin
        // flag is 1 (a missing extra counts as 1). It also sets skipResumeTask to false for the
        // next resume.
        if (isShowCover && isCoverFromIntent(getIntent()) && (recyclestate == 0)) {
            CoverManager.getInstance().logEventWithFlag("boxview_init_to_cover", true);
            skipResumeTask = false;
            BoxActivityController.openCover(BoxViewActivity.this, true);
        }
        new StringBuilder().append("isShowCover ==").append(isShowCover);
        // 保存流量模式
        int trafficMode = SettingsStore2.getInstance(BoxViewActivity.this).getTrafficPattern();
        boolean isModeSet = SettingsStore2.getInstance(BoxViewActivity.this).isTrafficModelSetForOldUser();
        // 老用户 且 流量模式是无图模式或者省流量模式下 直接设置省流模式
        if (!isModeSet && (trafficMode == 1 || trafficMode == 2)) {
            SettingsStore2.getInstance(BoxViewActivity.this).setSaveTrafficModel(true);
            app.executor.AppSettings.setSaveTrafficModel(BoxViewActivity.this, true);
            SettingsStore2.getInstance(BoxViewActivity.this).markTrafficSaveModelShown();
            SettingsStore2.getInstance(BoxViewActivity.this).markTrafficModelSetForOldUser();
        }
        ImageLoaderHelper.initLoader(getApplicationContext());
        FragmentManager fm = getSupportFragmentManager();
        // Toolbar init.
        initToolbar();
        // The tab fragment comes from the layout and must be set before handleLocalTab and the tab
        // selection below use it.
        tabFragment = (TabFragment) fm.findFragmentById(R.id.fragment_tab);
        handleLocalTab(false);
        // A remembered tab index, from a saved state or the theme-message launch, is selected
        // directly; otherwise the fragment applies its settings for a default start.
        if (lastSubTab != -1) {
            tabFragment.selectTab(lastSubTab);
        } else {
            tabFragment.onSettingsChanged(getApplicationContext());
        }
        //Theme Init.
        ensureThemePresentAttach();
        scheduleBoxRefresh();
        switchAppSkin();
        // receiver
        IntentFilter intentFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.locate.result.action");
        intentFilter.setPriority(900);
        actionReceiver = new ActionReceiver(this);
        registerReceiver(actionReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
        //User Info
        new SnsUserInfoTask(this).execute();

        PushAttributeMatcher.requestPushIfEnabled(this);

        addBubbleListener();
        // A location found before this activity existed is applied now instead of waiting for the
        // next locate broadcast.
        if (AppStyleDataControl.hasStartLocation(getApplicationContext())) {
            refreshLocationWeather();
        }

        ChannelActionStore.uploadPendingStats(getApplicationContext());
        // Marks the first onStart so it can re-enter full screen if the restored orientation is
        // landscape.
        pendingFullScreen = true;
        // tryShowNotificationDialog is called before the other checks, so it runs on every launch.
        // The dialog appears only on Android 13 or later or on the ROMs RomUtils lists, and only
        // while notifications cannot be posted and this call returned true.
        boolean showNotificationTip = settingStoreS2.tryShowNotificationDialog();
        boolean needDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                RomUtils.isColorOs() || RomUtils.isVivo() || RomUtils.isZuk();
        if (needDialog) {
            if (!NotificationHelper.canPostNotifications(this)) {
                if (showNotificationTip) {
                    showNotificationDialog();
                }
            }
        }
        if (savedInstanceState != null) {
            // The news sub-tab position saved by onSaveInstanceState is handed over as a pending
            // index; -1 is passed when none was saved.
            int lastSubTabPosition = savedInstanceState.getInt("lastSubTabPosition", -1);
            NewsIntegrationFragment newsIntegrationFragment = tabFragment.getNewsFragment();
            if (newsIntegrationFragment != null) {
                newsIntegrationFragment.setPendingTabIndex(lastSubTabPosition);
            }
        }
        //Sign in Task
        SignInRemindTask signInRemindTask = new SignInRemindTask(this, getSupportFragmentManager());
        signInRemindTask.execute();
        boolean isLogin = AppSettings.getInstance(this).isLoggedIn();
        boolean isPend = LoginSession.getInstance(this).isPending();
        // A login that is still pending triggers one profile fetch, and the pending mark is
        // cleared so it does not repeat.
        if (isLogin && isPend) {
            LoginFetchTask fetchTask = new LoginFetchTask(this, true);
            fetchTask.execute();
            LoginSession.getInstance(this).clearPending();
        }
        registerNetworkReceiver();
        // Subscribed last; registerDspReceiver disposes the subscription once it has registered
        // the receiver.
        subscribePrivacy();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareHelper.release();
        isForeground = false;
        removeBubbleListener();
        // Posts a StackPosition event with the value 5 to EventBus as the activity goes away.
        EventBus.getDefault().post(new StackPosition(5));
        if (themeManager != null) {
            themeManager.detach();
        }
        if (shakeController != null) {
            shakeController.release();
            shakeController = null;
        }
        if (updateTask != null) {
            updateTask.dismiss();
            updateTask.cancel(true);
            updateTask = null;
        }
        SettingsStore2.getInstance(this).setNewUser(false);
        // Queued messages are removed before the handler field is set to null below, so no delayed
        // cache clean or full-screen toggle outlives the activity.
        if (handler != null) {
            handler.removeMessages(MESSAGE_ID_CACHE_CLEAN);
            handler.removeMessages(MESSAGE_ID_SYNC_LOCATION);
            handler.removeMessages(MESSAGE_ID_AVATOR_ANIMATION);
        }
        ImageLoaderHelper.clearMemoryCache2();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        if (readMessageView != null) {
            readMessageView.destroyDrawingCache();
        }
        // Each tab strip is released and emptied so its child views are dropped.
        if (newsTabLayout != null) {
            newsTabLayout.release();
            newsTabLayout.removeAllViews();
        }
        if (videoTabLayout != null) {
            videoTabLayout.release();
            videoTabLayout.removeAllViews();
        }
        if (topicTabLayout != null) {
            topicTabLayout.release();
            topicTabLayout.removeAllViews();
        }
        if (toolbar != null) {
            toolbar.destroyDrawingCache();
        }
        // The logo bitmap is recycled and its reference dropped.
        if (toolbarLogo != null) {
            toolbarLogo.recycle();
            toolbarLogo = null;
        }
        if (locationView != null) {
            locationView.destroyDrawingCache();
        }
        if (cityTask != null) {
            // The callback is detached before cancelling, so a city lookup that completes late
            // cannot reach updateCityLocation.
            cityTask.setListener(null);
            cityTask.cancel(true);
            cityTask = null;
        }
        // clean
        handler = null;
        tabTitle = null;
        locationView = null;
        readMessageView = null;
        toolbar = null;
        boxPresenter = null;
        tabFragment = null;
        // doubleExit is set only by the exiting back press in onBackPressed, and then the whole
        // app process is ended here.
        if (doubleExit) {
            doubleExit = false;
            Process.killProcess(Process.myPid());
        }
        // super.onDestroy has already removed a dialog still shown; dismissing it again would throw.
        if (permissionDialog != null && permissionDialog.isAdded()) {
            permissionDialog.dismiss();
        }
        // The network receiver, the install receiver, the registered tasks and the privacy
        // subscription are released last.
        unregisterNetworkReceiver();
        unregisterDspReceiver();
        TaskRegistry.clearAll();
        if (privacyDisposable != null) {
            privacyDisposable.dispose();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posts a StackLayoutStateEvent with false and 5 when the window detaches.
        EventBus.getDefault().post(new StackLayoutStateEvent(false, 5));
    }

    /**
     * Location Result;
     */
    public void onEventMainThread(ChangeEvent event) {
        // A location change refreshes the location view with first=true, which allows the failure
        // text and toast. A tab-title change sets the toolbar title only when the label is
        // non-empty.
        if (event.type == ChangeEvent.ChangeType.isIBSLocationChanged) {
            // refresh Location
            updateLocationText(true);
        } else if (event.type == ChangeEvent.ChangeType.isUpdateTabTitle) {
            tabTitle = event.getLabel();
            if (!TextUtils.isEmpty(tabTitle)) {
                toolbar.setTitle(tabTitle);
            }
        }
    }

    /**
     * item click .
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Toolbar clicks are posted as a CodeHolder and handled by this class's own
        // onEventMainThread(CodeHolder). They are dropped while the edit bar is in use, and the
        // click always counts as consumed.
        if (subEditView == null) {
            EventBus.getDefault().post(new CodeHolder(item.getItemId()));
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A theme-message intent only opens the message center; the presenter does not see it
            // as a push intent.
            boolean isThemeMessage = intent.getBooleanExtra("isThemeMessage", false);
            if(isThemeMessage){
                openMessageCenterIfLogin();
                return;
            }
        }
        if (boxPresenter != null) {
            boxPresenter.handlePushIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The state manager is marked not ready, which updateToolbarForTab checks before stopping
        // the shake listener on other tabs.
        BoxViewStateManager.getInstance().setReady(false);
        getShakeController().stopListening();
        // Pausing in full screen refreshes the video hot content through the tab fragment.
        if (isFullScreen()) {
            tabFragment.refreshVideoHot();
        }
        EmoticonCache.getInstance(this).save();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The share helper gets the activity only after onCreate has finished.
        shareHelper.setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationRectificationHelper.logRectification("Box 1 in onRequestPermissionsResult requestCode: " + requestCode);
        // When LocationRectificationHelper made the request, getAndSet clears its flag and the
        // result is left to it; otherwise the generic helper, the location handler and the share
        // helper each get the result.
        if (LocationRectificationHelper.permissionRequested.getAndSet(false)) {
            return;
        }
        LocationRectificationHelper.logRectification("Box 2 in onRequestPermissionsResult requestCode: " + requestCode);
        PermissionHelper.handleResult(this, permissions, grantResults);
        //handlerPermission result
        handleLocationPermissionResult(permissions, grantResults);
        shareHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Restores the TabFragment after its memory was freed in onTrimMemory.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a restart after a UI-hidden trim restores the fragment; the level is reset so one
        // trim causes one restore.
        if (trimLevel == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trimLevel = -1;
            tabFragment.restore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //check for update
        checkForUpdate();
        boolean isShownPrivateDialog = LaunchPreferences.getInstance(this).hasShownPrivateDialog();
        boolean isSelectPermission = LaunchPreferences.getInstance(this).hasSelectedPermission();
        new StringBuilder().append("-----> onResume in box isCanUpdate: ").append(AppStyleDataControl.isRefreshIntervalExpired(this))
                .append("\nhasSelectPermission: ").append(isSelectPermission).append("\nisShowPrivateDialog: ").append(isShownPrivateDialog);
        // A new style and location load is requested only once the refresh interval has expired,
        // and without a forced refresh.
        if (AppStyleDataControl.isRefreshIntervalExpired(this)) {
            requestLocationUpdate(false);
        }
        // mHomeKeyPressed is declared outside this file and reset on each resume.
        mHomeKeyPressed = false;
        if (themeManager != null) {
            themeManager.scheduleBoxViewUpdate(this);
        }
        CoverManager.getInstance().logEventWithFlag("cold_launch_to_boxview_show", true);
        CoverManager.getInstance().logEventWithFlag("boxview_oncreate_to_start", true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // recyclestate 1 marks the saved state so the recreated activity does not open the
            // cover again.
            outState.putInt("recyclestate", 1);
            if (tabFragment != null) {
                int lastItem = tabFragment.getCurrentTabIndex();
                outState.putInt("lastItem", lastItem);
                // The news sub-tab position is saved only when the current tab index equals the
                // ordinal of the subscription/hot tab.
                if (lastItem == BoxViewType.itemSubAndHot.ordinal()) {
                    NewsIntegrationFragment newsIntegrationFragment = tabFragment.getNewsFragment();
                    if (newsIntegrationFragment != null) {
                        outState.putInt("lastSubTabPosition", newsIntegrationFragment.getCurrentPosition());
                    }
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        if (pendingFullScreen && isFullScreen()) {
            // The 20 ms delay posts the full-screen toggle after onStart returns; it runs only on
            // the first start after creation or a memory trim.
            handler.sendEmptyMessageDelayed(MESSAGE_ID_AVATOR_ANIMATION, 20);
        }
        pendingFullScreen = false;

        if (needThemeCheck) {
            needThemeCheck = false;
            // pendingRefresh is cleared together with the theme-check flag that onStop sets.
            pendingRefresh = false;
            boolean needShowForceDialog = false;
            if (themeManager != null) {
                CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) is run from onStart");
                themeManager.refreshTheme(this, true);
                // show the ForceSkin dialog if we have
                ThemeManager theme = ThemeManager.getInstance(this);
                // When a forced-skin dialog is shown, the theme-state sync below is skipped for
                // this start.
                needShowForceDialog = theme.showForceSkinDialog(getApplicationContext(), getSupportFragmentManager());
            }
            if (!needShowForceDialog) {
                ThemeManager.getInstance(this).syncThemeState(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The theme check is armed only when the whole app has left the foreground, not when
        // another of the app's activities covers this one.
        needThemeCheck = !AppUtils.isAppInForeground(this);
        pendingRefresh = needThemeCheck;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI-hidden level frees memory: the level is remembered for onRestart, the tab
        // fragment is freed and the image memory cache is cleared.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trimLevel = level;
            if (tabFragment != null) {
                // Freeing the fragment also arms pendingFullScreen, so the next start can rebuild
                // the full-screen layout.
                pendingFullScreen = true;
                tabFragment.freeMemory();
            }
            // clear mem cache
            ImageLoaderHelper.clearMemoryCache2();

            // An explicit garbage collection is requested only on the ROMs these two RomUtils
            // checks report.
            if (RomUtils.isSamsung() || RomUtils.isFlyme()) {
                System.gc();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // On regaining focus, shaking restarts only if shake info is loaded and the
            // subscription/hot tab is shown; losing focus always stops listening.
            if (getShakeController().getShakeInfo() != null && BoxViewType.itemSubAndHot.equals(tabFragment.getCurrentTab())) {
                getShakeController().startShaking(tabFragment);
            }
        } else {
            getShakeController().stopListening();
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (totalView != null) {
            // Each themed view re-applies the current skin, then the themer refreshes the theme
            // with true.
            totalView.setBackgroundColor(BoxStyleAttrs.colorContentBackground);
        }
        updateSubEditBackground();
        if (readMessageView != null) {
            readMessageView.applyTheme();
        }
        if (personalBubbleView != null) {
            personalBubbleView.applyTheme();
        }
        if (locationView != null) {
            locationView.applyNightMode();
        }
        if (themeManager != null) {
            CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from switchAppSkin");
            themeManager.refreshTheme(this, true);
        }
    }

    /**
     * on toolbar type change .
     *
     * @param currentType TYPE
     */
    public void updateToolbarForTab(BoxViewType currentType) {
        if (toolbar == null) return;
        // Every tab strip, the title, the logo and every menu item start hidden, so each case
        // below turns on only what its tab needs.
        if (newsTabLayout != null) {
            newsTabLayout.setVisibility(View.GONE);
        }
        if (videoTabLayout != null) {
            videoTabLayout.setVisibility(View.GONE);
        }
        if (topicTabLayout != null) {
            topicTabLayout.setVisibility(View.GONE);
        }
        toolbar.setTitle(null);
        toolbar.setLogo(R.drawable.translusent_bg);
        // The search bar takes the news tab's toolbar, whose title is hidden; the other tabs show their titles there.
        findViewById(R.id.box_search_bar).setVisibility(currentType == BoxViewType.itemSubAndHot ? View.VISIBLE : View.GONE);
        MenuItem subscribesMenuItem = toolbar.getMenu().findItem(R.id.action_subscribe);
        MenuItem prefenceMenuItem = toolbar.getMenu().findItem(R.id.action_preference);
        MenuItem topicMenuItem = toolbar.getMenu().findItem(R.id.action_more_topic);
        MenuItem readMessageItem = toolbar.getMenu().findItem(R.id.action_read_message);
        MenuItem locationItem = toolbar.getMenu().findItem(R.id.action_location);
        MenuItem personalItem = toolbar.getMenu().findItem(R.id.action_personal);
        toolbar.getMenu().findItem(R.id.action_alverix_reset).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_alverix_refresh).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_alverix_udid_uid).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(false);
        subscribesMenuItem.setVisible(false);
        prefenceMenuItem.setVisible(false);
        topicMenuItem.setVisible(false);
        readMessageItem.setVisible(false);
        locationItem.setVisible(false);
        personalItem.setVisible(false);

        switch (currentType) {
            case itemSubAndHot:
                // Elder mode hides the whole toolbar on the subscription/hot, personal and topic
                // tabs and skips the rest of their setup.
                if (ElderModeManager.getInstance().isElderMode()) {
                    topicTabLayout.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    break;
                }
                toolbar.setVisibility(View.VISIBLE);
                if (newsTabLayout != null) {
                    newsTabLayout.setVisibility(View.VISIBLE);
                }
                toolbar.setTitleVisibility(View.GONE);
                // Only the subscription/hot tab refreshes shake info and loads interaction data;
                // the other tabs stop the shake listener once the state manager is ready.
                getShakeController().updateShakeInfo(tabFragment, hasWindowFocus());
                loadInteractionData();
                subscribesMenuItem.setVisible(true);
                break;
            case itemLocal:
                toolbar.setTitleVisibility(View.VISIBLE);
                toolbar.setTitle(getLocalCityName());
                subscribesMenuItem.setVisible(true);
                if (BoxViewStateManager.getInstance().isReady()) {
                    getShakeController().stopListening();
                }
                break;
            case itemVideo:
                updateVideoTitle();
                if (BoxViewStateManager.getInstance().isReady()) {
                    getShakeController().stopListening();
                }
                break;
            case itemPersonal:
            case itemTopic: {
                if (ElderModeManager.getInstance().isElderMode()) {
                    topicTabLayout.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    break;
                }
                toolbar.setVisibility(View.VISIBLE);
                if (currentType == BoxViewType.itemTopic && topicTabLayout != null) {
                    topicTabLayout.setVisibility(View.VISIBLE);
                    toolbar.setTitleVisibility(View.GONE);
                }
                if (currentType == BoxViewType.itemPersonal) {
                    toolbar.setTitleVisibility(View.VISIBLE);
                    toolbar.setTitle(BoxViewType.getTitle(this, currentType));
                }
                // Posted before the topic write item is evaluated; the matching handler shows that
                // item only for enabled=true on the topic tab.
                EventBus.getDefault().post(new DualToggleState(false, true));
                if (BoxViewStateManager.getInstance().isReady()) {
                    getShakeController().stopListening();
                }
                break;
            }
            // The discover tab changes only the title and leaves the toolbar's visibility as it
            // was.
            case itemDiscover:
                toolbar.setTitleVisibility(View.VISIBLE);
                toolbar.setTitle(R.string.discover_tab_toolbar_title);
                break;
        }
    }

    public void onClickBar(View v) {
    }

    public void updateVideoTitle() {
        // Runs when the video tab is current or no tab fragment exists yet. With 0 video tabs the
        // title is the video tab's name; with 1 it is that tab's text and the strip is hidden;
        // with 2 or more the strip is shown and the title set to null.
        if ( ( tabFragment == null || tabFragment.getCurrentTab() == BoxViewType.itemVideo ) && videoTabLayout != null) {
            int count = videoTabLayout.getTabCount();
            videoTabLayout.setVisibility(count>1 ? View.VISIBLE : View.GONE);
            if (toolbar != null) {
                CharSequence title = null;
                if (count == 0) {
                    title = BoxViewType.getTitle(this, BoxViewType.itemVideo);
                } else if ( count == 1 ) {
                    title  = videoTabLayout.getTab(0).getText();
                }
                toolbar.setTitle(title);
                toolbar.setTitleVisibility(View.VISIBLE);
            }
        }
    }

    public void notifyDlosedIdSetting() {
        // Sent only by LocalBroadcastManager; ActionReceiver, registered locally in onCreate,
        // handles it by calling refreshBoxView.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * deal the menu item event
     */
    public void onEventMainThread(CodeHolder codeHolder) {
        switch (codeHolder.code) {
            // personal center
            case R.id.action_personal:
                Intent personalIntent = PersonalCenterActivity.createIntent(this);
                startActivity(personalIntent);
                ActivityTransitions.pushLeftIn(this);
                break;
            case R.id.action_subscribe:
                if (boxPresenter != null) {
                    boxPresenter.openChannelList();
                    StatsManager.getInstance().logEvent(this, "SearchButtonClick", "SearchButtonClick");
                }
                EventStatHelper.reportEvent(this, "SearchClick");
                break;
        }
    }

    public void onEventMainThread(ActionResult result) {
        // Resets the personal badge only for the set-personal-tab-message-shown action, and only
        // once the view exists.
        if (result.action == ActionResult.ActionType.isSetPersonalTabMessageShown && personalBubbleView != null) {
            personalBubbleView.resetBubble();
        }
    }

    /**
     *  handle setEnabled.
     */
    public void onEventMainThread(DualToggleState state) {
        if (toolbar != null) {
            //Show or hide edit
            if (state.enabled && tabFragment != null && tabFragment.getCurrentTab() == BoxViewType.itemTopic) {
                toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(true);
            } else {
                toolbar.getMenu().findItem(R.id.action_topic_write).setVisible(false);
            }
        }
    }

    public void onEventMainThread(FlagHolder event) {
        // A set flag requests a style load without forced refresh and starts the timed-ad alarm.
        // In any case a saved life city is shown, a city-changed event is posted and the local tab
        // is shown.
        if (event != null && event.flag) {
            requestLocationUpdate(false);
            TimedAdTask.startAlarm(this, 3);
        }
        String city = new WeatherCityStorage(this).getSavedCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(city)) {
            if (locationView != null) {
                locationView.setCityName(city);
            }
            EventBus.getDefault().post(new ChangeEvent(ChangeEvent.ChangeType.isCityChanged));
        }
        tabFragment.showLocalTab();
    }

    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        // Pending channel stats and page-view caches are flushed only when a network is connected
        // after the change.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ChannelActionStore.uploadPendingStats(getApplicationContext());
            PvCacheManager.sendPvFlush(getApplicationContext());
        }
    }

    @Override
    public void onEventMainThread(SwitchSkinEvent event) {
        super.onEventMainThread(event);
        // Refreshes the theme with false, then schedules the box view update; the ItemInfo handler
        // below refreshes with true instead.
        if (themeManager != null) {
            themeManager.refreshTheme(this, false);
            themeManager.scheduleBoxViewUpdate(this);
            CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from SwitchSkinEvent");
        }
    }

    @Override
    public void onEventMainThread(ItemInfo itemInfo) {
        // ensureTheme is handed this activity twice together with the themer; the skin is switched
        // and the theme refreshed with true.
        ImageLoadHelper.ensureTheme(this, this, themeManager);
        switchAppSkin();
        themeManager.refreshTheme(this, true);
        CarTabThemeHelper.log("HomeTheme switchTheme(Activity,boolean) from ThemeUpdateEvent");
    }

    public void onEventMainThread(SelectedFlag selectedFlag) {
        if (selectedFlag != null) {
            // The event's selected value becomes needEnsureNoLocalTab for handleLocalTab.
            handleLocalTab(selectedFlag.selected);
        }
    }

    public void onEventMainThread(FileBatch fileBatch) {
        if (tabFragment != null && boxPresenter != null && fileBatch != null) {
            // Cache size is checked only on the personal tab and only when the fragment, presenter
            // and event all exist.
            if (!BoxViewType.itemPersonal.equals(tabFragment.getCurrentTab())) return;
            boxPresenter.checkCacheSize(fileBatch.getTotalSize());
        }
    }

    /**
     * screen Task
     */
    public void onEventMainThread(FullScreenEvent event) {
        // Full-screen requests are ignored while the window lacks focus, and only type 16 toggles;
        // it passes force=false.
        if (!windowsHasFocused()) {
            return;
        }
        if (event.type == 16) {
            toggleFullScreen(false);
        }
    }

    public void onEventMainThread(UserProfileRef ref) {
        // Events without a user are ignored.
        if (ref.user == null) return;
        KolLikeFlagHelper.setCurrentUser(getApplication(), ref.user);
    }

    public void onEventMainThread(PositionHolder holder) {
        if (holder != null) {
            final int offset = holder.position;
            // The position is passed to LinkageVideoAcceptor as a vertical offset before the
            // linked tab is forced.
            LinkageVideoAcceptor.setOffsetY(offset);
            LinkageAdGate.forceSelectedTab(this, tabFragment);
        }
    }

    private void loadCityImage(final String title, final String urlText) {
        // A failed image load falls back to the text title; a loaded bitmap becomes the toolbar
        // logo. Both go through updateToolbarTitle, which ignores them if another tab became
        // current meanwhile.
        GlideHelper.withFragmentActivity(BoxViewActivity.this)
                .asBitmap()
                .load(urlText)
        .into(new BitmapTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                updateToolbarTitle(title, null);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                updateToolbarTitle(title, resource);
            }
        });
    }

    /**
     * to checked it out is from cover;
     */
    private boolean isCoverFromIntent(final Intent intent) {
        // A null intent is not from the cover; an intent without the flag extra defaults to 1 and
        // counts as from the cover.
        return intent != null && intent.getIntExtra("where_are_cover_from_flag", 1) == 1;
    }


    public boolean isMultiWindowMode() {
        // Multi-window mode can only be reported from Android N on, so older versions always
        // return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    public void applyStatusBarColor() {
        setupStatusBarColor();
    }

    public @NonNull UploadWebPresenter getShareHelper() {
        return shareHelper;
    }

    /**
     * Takes effect the next time toggleFullScreen enters landscape.
     */
    public void setLandscapeFlag(final boolean landscapeFlag) {
        this.landscapeFlag = landscapeFlag;
    }

    public @Nullable BoxViewThemer getThemeManager() {
        return themeManager;
    }

    private class InteractionCallback implements InteractionAdsTask.Callback {
        /**
         * Called by InteractionAdsTask with its result. The shake list is stored first, then the
         * shake info is updated with the current window focus, so the controller always sees the
         * new list.
         */
        @Override
        public void onInteractionLoaded(AppGetInteractionResult result) {
            //Shake Divider.
            List<ShakeInfoModel> shakeInfoModeList = result.getShake_list();
            getShakeController().setShakeInfoList(shakeInfoModeList);
            getShakeController().updateShakeInfo(tabFragment, hasWindowFocus());
        }
    }
 }
