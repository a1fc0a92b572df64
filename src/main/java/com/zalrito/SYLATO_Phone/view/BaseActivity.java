/*
 * Base activity that sets theme, window background, screen metrics and status and navigation bar
 * colours before the framework's onCreate runs. It then wires the shared services: EventBus, a
 * quit and screen-off broadcast receiver, swipe-back and immersive presenters, and page-stay and
 * channel statistics. Each lifecycle callback forwards to registered ActivityAnimator listeners
 * and records a numeric stage that callers can query. Statistics are started and stopped as the
 * app moves between foreground, background and screen-off. Permission requests are exposed as an
 * Rx Single, fed by a PublishSubject that onRequestPermissionsResult pushes into.
 */
package com.zalrito.SYLATO_Phone.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.analytics.StatsManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.utils.shortcutbadger.BadgerUtils;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.SmartisanBadgerBroadcastReceiver;
import com.zalrito.SYLATO_Phone.manager.sso.SinaWeiboHelper;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxDimens;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.EggsFrameLayout;
import com.zalrito.SYLATO_Phone.view.components.ScreenDimens;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;
import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenUploader;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;

import com.sylato.support.imerssive.ImmersiveBase;
import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;
import com.sylato.support.imerssive.StatusBarUtil;
import com.sylato.support.swipeback.SwipeBackController;
import com.sylato.support.swipeback.SwipeBackPresenter;

import app.config.SettingsStore2;

import db.SqlDbHelper;

import app.device.ImageStatistics;

import ui.dialog.ConfirmDialog;

import app.emoticon2.EmoticonCache;

import event.ScreenOffEvent;
import event.StatPauseEvent;
import event.SwitchSkinEvent;
import event.ThemeChangedEvent;
import app.event.ToggleState;

import app.http.WebRequest;

import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import app.ui.ActivityHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;

import permission.PermissionDispatcher;
import permission.PermissionHelper;

import push.timedad.PushPermissionDialogPresenter;
import push.timedad.TimedAdTask;

import pushstate.PushStateManager;

import app.rom.RomUtils;

import ads.ActionRouter;

import share.menu.ScaleUtil;

import app.push.util.ScreenScale;

import app.executor.AppSettings;

import app.startup.HotStartInvigilator;

import app.stat.ChannelStatManager;
import app.stat.PageStayStatManager;
import app.stat.PvCacheManager;

import app.notice.sync.SubscriptionSyncScheduler;

import ui.Dimens;

import app.util.ActivityInitializer;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.UserAgentHolder;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Sentinel a subclass can return from getStatusBarNightColor or getStatusBarDayColor;
     * setupStatusBarColor then falls back to the primary dark colour.
     */
    public static final int sInvalidColor = -4;
    public static final String IS_FULLSCREEN_FLAG = "mIsFullScreen";
    protected static final int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 546;
    /**
     * Static, so one instance is shared by every BaseActivity; it is created lazily from the
     * application context in the first onCreate and never recreated.
     */
    private static PageStayStatManager mAppStatManager;
    /**
     * Shared across all activities like mAppStatManager and public, so other classes can reach it;
     * started and stopped by the same foreground, background and screen-off rules.
     */
    public static ChannelStatManager mChannelStatManager;

    /**
     * Bundle keys used to carry one permission result through mPermissionResult; requestPermission
     * filters on the request code and reads the grant array.
     */
    private static final String I_REQUEST_CODE_KEY = "i_request_code_key";
    private static final String SL_PERMISSIONS_KEY = "sl_permissions_key";
    private static final String IL_GRANT_RESULTS_KEY = "il_grant_results_key";

    private ConfirmDialog mIllegalTipDialog = null;

    protected ImmersivePresent mImmersivePresent;
    protected SwipeBackPresenter mSwipeBackPresent;

    public enum BackgroundType {
        isTransparent, isBlur, isNormal, isNone
    }

    /**
     * Read in onCreate before super.onCreate, so a subclass must set it in its field initialiser
     * or before calling super.onCreate to take effect.
     */
    protected BackgroundType backgroundType = BackgroundType.isNormal;

    /*已经被鉴定为非法程序*/
    protected boolean isIllegal = false;

    /** 屏幕焦点是否发生变化 */
    boolean mWindowsFocusChanged;

    //处理回收
    private boolean isFromScreenOff = false;

    /**
     * Pixel sizes filled once by measureWindowSize; a zero value means not measured yet.
     * screenHeight already excludes the status bar.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected int statusBarHeight;
    /**
     * Lifecycle listeners run in insertion order; duplicates are allowed, and each copy is called.
     */
    private final ArrayList<ActivityAnimator> mOnBaseCallbackListeners = new ArrayList<>(2);

    /**
     * Stage of the last forwarded lifecycle call: -1 before create, then 0 create, 1 start, 2
     * resume, 3 pause, 4 stop, 5 destroy.
     */
    private int mActivityLifeState = -1;
    /** 是否按了home键 */
    protected boolean mHomeKeyPressed = false;
    /**
     * Set true by onResume and onPause and reset by onWindowFocusChanged, so a focus gain can tell
     * whether it followed a resume or pause.
     */
    protected boolean mOnResumeOrOnPause = false;
    /**
     * Guards finish so super.finish runs once, even when the quit broadcast and a dialog button
     * both call it.
     */
    private boolean isFinish = false;
    private boolean mSwipeBackEnable = true;
    protected PushPermissionDialogPresenter mPushPermissionDialogPresenter;
    /**
     * Last flag set written by toggleHideyBar; -1 means no toggle yet, so the first toggle starts
     * from the decor view's current flags.
     */
    private int mUiOptions = -1;

    /**
     * Created at the end of onCreate and completed and nulled in onDestroy; requestPermission
     * treats null as a denied request.
     */
    private io.reactivex.subjects.PublishSubject<Bundle> mPermissionResult;

    @NonNull
    private final HotStartInvigilator mHotStartInvigilator = new HotStartInvigilator();

    private SmartisanBadgerBroadcastReceiver mSmartisanBadgerBroadcastReceiver;

    /**
     * Called from onTrimMemory on TRIM_MEMORY_UI_HIDDEN. It stores a home-pressed flag and records
     * the event in SettingsStore2; subclasses may extend it.
     */
    protected void doOnHomePressed() {
        SettingsStore2.getInstance(this.getApplicationContext()).setHomePressed(true);
        SettingsStore2.getInstance(this.getApplicationContext()).recordHomePressed();
    }

    @Override
    public void finish() {
        if (!isFinish) {
            isFinish = true;
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("BaseActivity==").append(requestCode).append("  ").append(resultCode);
        if (resultCode == -2) {
            new CustomToast(this).show(getString(R.string.sso_author_fail), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (requestCode == 32973) {
            SinaWeiboHelper helper = SinaWeiboHelper.getInstance();
            if (helper != null) {
                helper.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.isIgnoringBatteryOptimizations(this)) {
                StatsManager.getInstance().logEvent(this, "BatteryWriteList", "IgnoringBatteryOptimizations");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new StringBuilder().append("onCreate: ").append(this.getClass().getSimpleName());
        setupTheme();
        switch (backgroundType) {
            case isNormal:
                // The normal case leaves the window clear and lets switchBackGround colour the
                // content view according to night mode and activity type.
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                switchBackGround();
                break;
            case isBlur:
                getWindow().setBackgroundDrawableResource(R.color.translucent_background);
                break;
            case isTransparent:
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            case isNone:
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // isNone also clears the content view itself, so whatever lies beneath the window
                // shows through.
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.transparent);
                break;
            default:
                break;
        }

        //添加打开页全局统计
        if (null == mAppStatManager) {
            mAppStatManager = new PageStayStatManager(getApplicationContext());
        }
        //添加全局栏目列表统计
        if (null == mChannelStatManager) {
            mChannelStatManager = new ChannelStatManager(this.getApplicationContext());
        }
        measureWindowSize();
        // Screen proportions are computed from the status-bar-less height, then measureSize pushes
        // the new values into the static dimension helpers.
        initConfig(screenWidth, screenHeight, getResources().getDisplayMetrics().density);
        measureSize();

        super.onCreate(savedInstanceState);
        AppUtils.resetFontScale(this);

        // This receiver is registered only when the RomUtils check passes; onDestroy unregisters
        // it under the same check, so both checks must stay identical.
        if (RomUtils.isSmartisan()) {
            mSmartisanBadgerBroadcastReceiver = new SmartisanBadgerBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.smartisanos.launcher.ready");
            filter.addAction("com.smartisanos.launcher.clear_message");
            registerReceiver(mSmartisanBadgerBroadcastReceiver, filter);
        }

        //注册退出广播接收器
        IntentFilter filter = new IntentFilter();
        // One receiver serves two actions: the custom quit action finishes every registered
        // BaseActivity, and screen-off pauses statistics.
        filter.addAction("android.intent.action.quit");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mQuitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a signature permission keeps other apps' broadcasts out.
            registerReceiver(mQuitReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // 注册eventbus
        ImageLoaderHelper.initLoader(this.getApplicationContext());
        // Registration lets the onEventMainThread methods below receive ThemeChangedEvent and
        // SwitchSkinEvent on the main thread; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        //通知子类activity创建完毕
        runCreateCallback();

        // Activities that host their own immersive status bar skip the ImmersiveChecker, so
        // mImmersivePresent stays null for them and setStatusBarColor then only changes the
        // window.
        if (!(BaseActivity.this instanceof ImmersiveStatusBarHost)) {
            ActivityInitializer.init(this);
            mImmersivePresent = new ImmersiveChecker();
            mImmersivePresent.attach(this);
        }

        mSwipeBackPresent = new SwipeBackController();
        mSwipeBackPresent.attach(this);
        mSwipeBackPresent.setOnSwipeListener(new ArticleSwipeBack(this));
        // Swipe starts only from the outer 5% of the screen edge, e.g. 54 px on a 1080 px wide
        // screen.
        mSwipeBackPresent.setEdgeSize(0.05f);

        //PUSH权限的弹窗代理
        mPushPermissionDialogPresenter = new PushPermissionDialogPresenter(this);

        setupStatusBarColor();

        boolean fromPush = getIntent().getBooleanExtra("args_open_from_push", false);
        boolean banSwipeBack = getIntent().getBooleanExtra("args_ban_swipe_back", false);
        // Swipe-back is turned off when the page was opened from a push while the box view
        // activity is not in front, or when the caller asks for it by intent extra.
        if ((fromPush && !BoxViewActivity.isForeground) || banSwipeBack) {
            mSwipeBackPresent.setEnable(false);
        }

        //刷新cookie中的useragent
        UserAgentHolder.initUserAgent(this);
        // Created last, so a requestPermission call made before onCreate finishes resolves to
        // false.
        mPermissionResult = io.reactivex.subjects.PublishSubject.create();
    }

    protected int getStatusBarNightColor() {
        return getResources().getColor(R.color.theme_immersive_black_color);
    }

    protected int getStatusBarDayColor() {
        return Color.WHITE;
    }


    /**
     * Picks the night or day colour from the current theme, applies it, then sets the navigation
     * bar. It returns the theme id, which it does not otherwise use.
     */
    protected int setupStatusBarColor() {
        // 判断当前模式
        int themeStyle = getThemeId();
        // 状态栏
        int statusbarColor;
        if (AppThemeManager.currentTheme.isNightMode()) {
            statusbarColor = getStatusBarNightColor();
        } else {
            statusbarColor = getStatusBarDayColor();
        }
        new StringBuilder().append("statusbarColor: ").append(statusbarColor);
        // A subclass returning sInvalidColor, e.g. -4 from getStatusBarDayColor, gets the primary
        // dark colour instead.
        if (statusbarColor != sInvalidColor) {
            setStatusBarColor(statusbarColor);
        } else {
            setStatusBarColor(getResources().getColor(R.color.theme_primarydark_black_color));
        }
        setNavigationBarColor();
        return themeStyle;
    }

    /**
     * Also called on theme and skin events, so style attributes are reloaded for the new theme id
     * each time.
     */
    private void setupTheme() {
        int themeId = getThemeId();
        setTheme(themeId);
        BoxStyleAttrs.loadStyleAttrs(this, themeId);
    }

    /**
     * Recomputes static, app-wide dimension helpers; each activity's onCreate runs it again after
     * initConfig.
     */
    public void measureSize() {
        BoxDimens.refreshDimens();
        ArticleListScreenAdapterConstant.compute();

        Dimens.applySizes();
        ScaleUtil.applyScale();
        ScreenDimens.applyDensityScale();
        ScreenScale.applyScale();
    }

    /**
     * Each value is measured only while it is still zero. Example: a 1080x2400 screen with an 80
     * px status bar gives screenWidth 1080 and screenHeight 2320.
     */
    private void measureWindowSize() {
        if (statusBarHeight == 0)
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (screenWidth == 0 || screenHeight == 0) {
            int[] sw = AppUtils.getScreenSize(this);
            // The length check keeps a short array from AppUtils from throwing; the sizes then
            // stay zero.
            if (sw.length > 1) {
                screenWidth = sw[0];
                screenHeight = sw[1] - statusBarHeight;
            }
        }
    }


    private BroadcastReceiver mQuitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Screen-off stops both shared statistics managers and posts pause events; onResume
            // restarts the managers through isFromScreenOff.
            if(Intent.ACTION_SCREEN_OFF.equals(arg1.getAction())){
                //息屏时主动统计下
                if(null != mAppStatManager){
                    mAppStatManager.stop();
                }
                if(null != mChannelStatManager){
                    mChannelStatManager.stop();
                }
                EventBus.getDefault().post(new StatPauseEvent());
                EventBus.getDefault().post(new ScreenOffEvent()); //屏幕关闭
                isFromScreenOff = true;
            }else{
                // The quit path resets the request timestamp, drops image memory caches and closes
                // the shared database helper before this activity finishes.
                WebRequest.resetPatchTimestamp();
                ImageLoaderHelper.clearMemoryCache2();
                SqlDbHelper.getInstance(arg0).close();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (null != mSwipeBackPresent) {
            mSwipeBackPresent.destroy();
            mSwipeBackPresent = null;
        }

        //子类activity周期退出回调
        runDestroyCallback();

        super.onDestroy();
        new StringBuilder().append("onDestroy: ").append(this.getClass().getSimpleName());
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mQuitReceiver);
        if (RomUtils.isSmartisan()) {
            unregisterReceiver(mSmartisanBadgerBroadcastReceiver);
        }
        ImageLoaderHelper.destroyLoader();
        // 退出时清理视觉差图片
        ParallaxCache.clearCaches();
        dismissIllegalTipDialog();
        mMaskView = null;
        mOnBaseCallbackListeners.clear();
        if (mPushPermissionDialogPresenter != null) {
            mPushPermissionDialogPresenter.release();
            mPushPermissionDialogPresenter = null;
        }
        // Completing the subject ends any pending requestPermission Single; firstOrError then
        // reports an error instead of never finishing.
        if (mPermissionResult != null) {
            mPermissionResult.onComplete();
            mPermissionResult = null;
        }
    }

    /**
     * 处理非法应用，显示提醒并关闭程序
     */
    private void handleIllegal() {
        showIllegalTip("您正在使用的不是官方发布的版本。\n非法破解的版本中可能包含病毒或恶意扣费后门。请下载NewsReader官方正式版本。", "警告！", "下载官方版本", "好的",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClickYes(View v) {
                        //跳转到官网
                        new ActionRouter(BaseActivity.this).openUrlExternal("http://www.newsreader.example/android_pack.php");
                        finish();
                    }

                    @Override
                    public void onClickNo(View v) {
                        finish();
                    }

                    @Override
                    public void onClickCheck(boolean check, View v) {
                    }
                });
    }

    private void showIllegalTip(String message, String title, String yesText, String noButtonText,
                                ConfirmDialog.ConfirmListener confirmListener) {
        // A new dialog is built only when none exists or the old one is hidden, so repeated calls
        // do not stack dialogs.
        if (mIllegalTipDialog == null || !mIllegalTipDialog.isShowing()) {//判断dialog是否为空和当前是否正在显示
            mIllegalTipDialog = new ConfirmDialog(this);
            mIllegalTipDialog.showDialog();
            mIllegalTipDialog.setMessage(message);//设置提示消息
            mIllegalTipDialog.setTitle(title);//设置提示标题
            mIllegalTipDialog.setYesButtonText(yesText);//设置确定按钮文字标签
            mIllegalTipDialog.setNoButtonText(noButtonText);//设置取消按钮文字标签
            mIllegalTipDialog.setCancelable(true);//设置dialog是否响应点击外部区域和返回键
            mIllegalTipDialog.setListener(confirmListener);//设置confirm按钮回调
        }
    }


    private void dismissIllegalTipDialog() {
        if (mIllegalTipDialog != null) {
            mIllegalTipDialog.dismiss();
            mIllegalTipDialog = null;
        }
    }

    /**
     * Reapplies only the theme and style attributes; unlike a SwitchSkinEvent, it does not touch
     * bar colours, background or mask.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        setupTheme();
    }

    /*
     * 主题切换，返回正在使用的主题
     */
    protected int getThemeId() {
        return AppThemeManager.getThemeStyle();
    }

    /**
     * 状态栏设置全屏
     *
     * @param fullscreen 是否设置全屏
     */
    @SuppressLint("InlinedApi")
    protected void setFullScreen(boolean fullscreen) {
        // true adds FLAG_FULLSCREEN and lets the layout extend past the screen decorations; false
        // removes both, the same as quitFullScreen.
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    protected void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the ROM matched by RomUtils, a Back press first goes through
        // ActivityHelper.onBackKey and the main thread waits 50 ms; the key then still reaches the
        // default handling.
        if (RomUtils.isNubiaLollipop() && keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                ActivityHelper.onBackKey(this);
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Only the top activity logs the event, so one entry into split-screen is counted once and
        // not by each activity in the stack.
        if (isInMultiWindowMode && AppUtils.isTopActivity(this.getClass(), this)) {
            StatsManager.getInstance().logEvent(this, "SplitScreenOpen", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOnResumeOrOnPause = true;
        runPauseCallback();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.onPostCreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher is told first; the Rx path gets a Bundle only while someone is
        // subscribed, since a PublishSubject keeps nothing for late subscribers.
        PermissionDispatcher.getInstance().onPermissionsResult(this);
        if (mPermissionResult != null && mPermissionResult.hasObservers()) {
            Bundle bundle = new Bundle();
            bundle.putInt(I_REQUEST_CODE_KEY, requestCode);
            bundle.putStringArray(SL_PERMISSIONS_KEY, permissions);
            bundle.putIntArray(IL_GRANT_RESULTS_KEY, grantResults);
            mPermissionResult.onNext(bundle);
        }
    }

    @Override
    protected void onResume() {
        // The hot-start tracker sees the activity before super.onResume; it is paired with onStop
        // and onTrimMemory below.
        mHotStartInvigilator.onActivityStarted(this);
        super.onResume();
        mOnResumeOrOnPause = true;

        //子类activity周期回调
        runResumeCallback();
        switchMaskNightModel();
        //处理从息屏回来统计恢复
        if (isFromScreenOff) {
            if (null != mAppStatManager) {
                mAppStatManager.start();
            }
            if (null != mChannelStatManager) {
                mChannelStatManager.start();
            }
            isFromScreenOff = false;
        }
        // A failing page-view flush is printed and swallowed, so it cannot abort onResume.
        try {
            PvCacheManager.sendPvFlush(getApplicationContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        PushTokenUploader.scheduleUpload(this);
    }

    /**
     * The create, start, resume, pause, stop and destroy helpers each set mActivityLifeState
     * first, so listeners reading getActivityLifeState see the new stage.
     */
    private void runResumeCallback() {
        mActivityLifeState = 2;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onResume();
        }
    }

    private void runPauseCallback() {
        mActivityLifeState = 3;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onPause();
        }
    }

    private void runStopCallback() {
        mActivityLifeState = 4;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onStop();
        }
    }

    private void runStartCallback() {
        mActivityLifeState = 1;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onStart();
        }
    }

    private void runCreateCallback() {
        mActivityLifeState = 0;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onCreate();
        }
    }

    private void runDestroyCallback() {
        mActivityLifeState = 5;
        for (ActivityAnimator animator : mOnBaseCallbackListeners) {
            animator.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        runStartCallback();
        // A pending unsubscribe is consumed here: it is cleared and a ToggleState(true) is posted,
        // so it fires on only one start.
        boolean unsub = PushStateManager.getInstance(this).isUnsubscribePending();
        if (unsub) {
            PushStateManager.getInstance(this).clearUnsubscribePending();
            EventBus.getDefault().post(new ToggleState(true));
        }

        boolean showUnsub = false;
        if (null != getIntent()) {
            showUnsub = getIntent().getBooleanExtra("can_show_usub_key", false);
        }
        // A sync runs for a pending unsubscribe or when the launching intent asks to show it; the
        // second flag is passed on to the scheduler.
        if (unsub || showUnsub) {
            new SubscriptionSyncScheduler().trySync(this, showUnsub);
        }
        // 处理从后台返回前台的统计点
        if (AppUtils.isAppInForeground(this)) {
            if (mAppStatManager != null) {
                mAppStatManager.start();
            }

            if (mChannelStatManager != null) {
                mChannelStatManager.start();
            }
        }
        ArticleVideoController.checkTrafficTimeout();

        // The launcher badge is cleared on start unless the box view activity is in front.
        if (!BoxViewActivity.isForeground) {
            setShortCutBadgerCount();
        }
    }

    @Override
    protected void onStop() {
        mHotStartInvigilator.onStop(this);
        super.onStop();
        runStopCallback();
        // 处理统计
        boolean isInBackground = !AppUtils.isAppInForeground(this);
        PushStateManager.getInstance(this).setInBackground(isInBackground);
        if (isInBackground) {
            if (null != mAppStatManager) {
                mAppStatManager.stop();
            }
            if (null != mChannelStatManager) {
                mChannelStatManager.stop();
            }
            EventBus.getDefault().post(new StatPauseEvent());
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // MODERATE frees the parallax and emoticon caches. UI_HIDDEN means the app's UI went out
        // of view, which is treated as a Home press.
        if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            ParallaxCache.clearCaches();
            EmoticonCache.clearCache();
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            mHotStartInvigilator.onTrimMemoryUiHidden(this);
            mHomeKeyPressed = true;
            doOnHomePressed();
            ImageStatistics.getInstance(this).saveUrls();
        }
    }

    private View mMaskView = null;

    /**
     * Both overloads use the application context, so the toast does not keep this activity alive.
     */
    protected void showToastTip(String message, int gravity) {
        Context context = getApplicationContext();
        DialogHelper.showToast(message, gravity, context);
    }

    public void showToastTip(int message, int gravity) {
        Context context = getApplicationContext();
        DialogHelper.showResToast(message, gravity, context);
    }

    protected boolean windowsHasFocused() {
        return mWindowsFocusChanged;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWindowsFocusChanged = hasFocus;
        // On focus loss, an egg ad view stored as the tag of the pop_frame layout is told to
        // close.
        if (!hasFocus) {
            if (getWindow() == null)
                return;
            if (getWindow().getDecorView() == null)
                return;
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            EggsFrameLayout eggLayout = (EggsFrameLayout) rootView.findViewById(R.id.pop_frame);
            if (eggLayout != null && eggLayout.getTag() instanceof EggAdView) {
                EggAdView adView = (EggAdView) eggLayout.getTag();
                adView.triggerForwardClose();
            }
        } else {
            // Focus returning without a preceding onResume or onPause, for example after a dialog
            // or the notification shade, starts the timed ad alarm.
            if (!mOnResumeOrOnPause) {
                TimedAdTask.startAlarm(this, 2);
            }
        }
        mOnResumeOrOnPause = false;
    }

    protected void setScreenOrientation(int requestedOrientation) {
        // Skips the call when the orientation is already requested, avoiding a redundant request.
        if (getRequestedOrientation() == requestedOrientation) return;
        setRequestedOrientation(requestedOrientation);
    }

    public void setSwipeBackEnable(boolean enable) {
        // The flag is stored even while no presenter exists; the getter returns this stored value,
        // not changes made directly on the presenter such as those in onCreate.
        this.mSwipeBackEnable = enable;

        if (null != mSwipeBackPresent) {
            mSwipeBackPresent.setEnable(enable);
        }
    }

    public boolean getSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    /**
     * 更改状态栏颜色
     */
    public void setStatusBarColor(int statusColor) {

        new StringBuilder().append("setStatusBarColor is run : ").append(statusColor);
        // Activities that are not ImmersiveBase get a transparent window status bar, and the
        // colour is drawn by the immersive presenter instead.
        if (!(this instanceof ImmersiveBase)) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (mImmersivePresent != null) {
            mImmersivePresent.setStatusBarColor(statusColor);
        }
    }

    /**
     * 根据模式设置对应的NavigationBar背景
     */
    public void setNavigationBarColor() {
        // Night mode uses the night colour, otherwise a day colour that differs on one ROM family.
        // Any exception is printed, so a failure here leaves the bar unchanged.
        try {
            Window window = getWindow();
            if (window != null) {
                if (AppThemeManager.currentTheme.isNightMode()) {
                    window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_night_color));
                } else {
                    if (RomUtils.isSamsung()) {
                        // 三星虚拟按键条背景
                        window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_samsung_day_color));
                    } else {
                        window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_day_color));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides from AppSettings, not from AppThemeManager, whether the night mask is shown on each
     * resume and skin switch.
     */
    protected void switchMaskNightModel() {
        if (AppSettings.isNightModel(this)) {
            showMaskView();
        } else {
            dismissMaskView();
        }
    }

    private void switchBackGround() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.article_item_bg_night);
        } else {
            // In day mode these four list activity types get the item background colour; all
            // others keep a transparent content view.
            if (this instanceof ArticleListFragmentActivity || this instanceof FeatureProActivity ||
                    this instanceof ChannelListActivity || this instanceof SnsOpenModelActivity) {
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.article_item_bg);
            } else {
                getWindow().findViewById(android.R.id.content).setBackgroundResource(R.color.transparent);
            }
        }
    }

    private void dismissMaskView() {
        if (null != mMaskView) {
            mMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * The mask is a full-size child added once to the content view and then only shown or hidden.
     * Its colour is reapplied each time, so a resource change after a skin switch takes effect.
     */
    protected void showMaskView() {
        if (null == mMaskView) {
            mMaskView = new View(this);
            mMaskView.setId(R.id.sylato_night_mask_id);
            ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getWindow().findViewById(android.R.id.content)).addView(mMaskView, mLayoutParams);
        } else {
            mMaskView.setVisibility(View.VISIBLE);
        }
        mMaskView.setBackgroundColor(getResources().getColor(R.color.app_mask_night_color));
    }

    /**
     * A skin switch reloads the theme, then switchAppSkin updates the mask, background and bar
     * colours in that order.
     */
    public void onEventMainThread(SwitchSkinEvent event) {
        new StringBuilder().append("BaseActivity onEvent SwitchSkinEvent : ").append(this.getClass().getSimpleName());

        setupTheme();
        switchAppSkin();
    }

    protected void switchAppSkin() {
        switchMaskNightModel();
        switchBackGround();
        setupStatusBarColor();
    }

    private void setShortCutBadgerCount() {
        // 清除桌面图标角标
        BadgerUtils.clearBadger(this);
    }


    protected void showPushTipsDialog(YesNoDialogFragment.ButtonClickListener listener) {
        YesNoDialogFragment tipDialogFragment = new YesNoDialogFragment();
        tipDialogFragment.setTitle(this.getString(R.string.push_setting_title));
        tipDialogFragment.setMessage(this.getString(R.string.push_setting_content));
        tipDialogFragment.setShowTitle(true);
        tipDialogFragment.setYesText(this.getString(R.string.push_setting_yes));
        tipDialogFragment.setNoText(this.getString(R.string.push_setting_no));
        tipDialogFragment.setListener(listener);
        tipDialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    /**
     * Each call XORs the same five flags, so calls alternate. Example: starting from 0, the first
     * call sets all five and hides the bars; the second starts from the stored mUiOptions and
     * clears them.
     */
    protected void toggleHideyBar(boolean support_cutout) {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (mUiOptions != -1) {
            newUiOptions = mUiOptions;
        }

        //SYSTEM_UI_FLAG_HIDE_NAVIGATION 隐藏虚拟按键(导航栏)，这个标志可能会由系统来清除，例如用户与UI交互。
        newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        //SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 布局延伸到导航栏所在区域。
        newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        //SYSTEM_UI_FLAG_IMMERSIVE_STICKY 沉浸式“粘”模式
        newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        //SYSTEM_UI_FLAG_FULLSCREEN 这个标志隐藏状态栏。 这个标志可能会由系统来清除，例如用户需要访问状态栏的时候。
        newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_FULLSCREEN;
        //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 这个标志告诉系统维持Activity布局在屏幕整个大小
        newUiOptions = newUiOptions ^ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        new StringBuilder().append(" toggleHideyBar newUiOptions: ").append(newUiOptions).append(" uiOptions:").append(uiOptions);
        mUiOptions = newUiOptions;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        int SDK_INT = Build.VERSION.SDK_INT;
        // On Android 9 and later, support_cutout true keeps content out of the cutout area, and
        // false lets it extend into short-edge cutouts.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            if (support_cutout) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(windowParams);
        }
    }

    public void showStateBar(boolean support_cutout) {
        toggleHideyBar(support_cutout);
    }


    /**
     * Receives the height with the status bar already removed, as measured in measureWindowSize.
     */
    public void initConfig(int screenWidth, int screenHeight, float density) {
        ScreenProportionUtils.computeScreenProportion(screenWidth, screenHeight, density);
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * null is ignored. Listeners added later are not told of stages already passed, so they should
     * check getActivityLifeState.
     */
    public void addOnBaseCallbackListener(ActivityAnimator listener) {
        if (listener != null) {
            mOnBaseCallbackListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeOnBaseCallbackListener(ActivityAnimator listener) {
        if (listener != null) {
            mOnBaseCallbackListeners.remove(listener);
        }
    }

    public int getActivityLifeState() {
        return mActivityLifeState;
    }


    /**
     * Resolves false when called before onCreate or after onDestroy, and true without asking when
     * PermissionHelper says to skip. Otherwise it requests, waits for the first result with the
     * same request code, and is true only if every permission was granted.
     */
    public Single<Boolean> requestPermission(int requestCode, @NonNull String... permissions) {
        if (mPermissionResult == null) {
            return Single.just(Boolean.FALSE);
        }
        if (!PermissionHelper.shouldSkipRequest(this)) {
            PermissionHelper.requestPermissions(this, requestCode, permissions, -1, null);
            // BUFFER keeps results that arrive before downstream demand; results for other request
            // codes are filtered out rather than ending the wait.
            return mPermissionResult.toFlowable(BackpressureStrategy.BUFFER)
                    .filter(bundle -> bundle.getInt(I_REQUEST_CODE_KEY) == requestCode)
                    .map(bundle -> {
                        int[] grantResults = bundle.getIntArray(IL_GRANT_RESULTS_KEY);
                        if (grantResults == null) {
                            return Boolean.FALSE;
                        } else {
                            return PermissionHelper.isAllGranted(grantResults);
                        }
                    })
                    .firstOrError();
        } else {
            return Single.just(Boolean.TRUE);
        }
    }
}
