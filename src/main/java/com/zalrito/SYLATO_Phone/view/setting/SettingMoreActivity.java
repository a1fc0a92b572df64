/*
 * Builds and runs the "more settings" screen. onSettingsChanged fills sections, a list of lists of
 * SettingItem entries, and onLoadComplete turns each inner list into its own SettingItemAdapter
 * section of the inherited listAdapter. A click reaches onItemClick, which dispatches on the
 * item's type and key, updates the entry's fields, saves the change through settingsModel,
 * pushSettings or a config singleton, and then calls notifyDataSetChanged. In debuggable builds
 * initEntries adds a final debug section whose clicks go through handleItemToggle. Broadcasts,
 * event-bus methods and loader and update-check callbacks refresh single entries in place. The
 * invite-sharing flow loads invitation data through a loader, then dispatches the share-menu
 * choice to a per-target share method.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.NotificationChannel;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.PageName;
import app.analytics.StatsManager;
import app.channel2.CacheClearDialogHelper;
import cn.zalrito.future.R;
import app.config.ArticleScrollConfig;
import app.config.SettingsStore2;
import app.push.util.ExtendedSettingItem;
import app.elder.ElderModeManager;
import event.CacheScanStartEvent;
import app.event.FileBatch;
import app.event.FlagHolder;
import app.event.ArticleEntry;
import net.NetworkFlags;
import push.NotificationChannels;
import permission.PermissionHelper;
import app.executor.AppSettings;
import push.timedad.DisabledPushCheck;
import push.timedad.MiuiCompat;
import push.timedad.MultiProcessPrefsFactory;
import app.rom.RomUtils;
import app.device.AppConfig;
import app.stat.StatisticsScheduler;
import app.util.DialogHelper;
import app.util.AppUtils;
import app.util.BrowserIntents;
import app.util.CacheCleaner;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.FileSizeUtils;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.PrivacyGate;
import app.util.PushSimulator;
import wechat.CallbackRegistry;

import com.bumptech.glide.Glide;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.InvitationResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountManagerActivity;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.authentication.AuthenticationActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressCallback;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.update.UpdateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SettingMoreActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener, SettingItemAdapter.OnStepChangeListener, UpdateChecker.UpdateCheckListener, PersonalThemeRadioGroup.OnThemeCheckedListener, YesNoDialogFragment.ButtonClickListener, LoaderManager.LoaderCallbacks, ProgressCallback {

    /**
     * onSettingsChanged creates a new instance on every build. onShow, onDismiss, onStart and the
     * cache event handlers do nothing while it is still null.
     */
    private CacheClearDialogHelper cachePresenter;

    //  导购信息
    private FriendShareInfoModel friendShareInfo;
    //推荐数据
    private RecommendItemModel recommendItem;

    //设置入口item
    private SettingItem quitReadEntry;//双击关闭功能
    private SettingItem cityEntry;//城市选择入口
    private SettingItem pushEntry;
    /**
     * Only created when the app is not exempt from battery optimizations and the ROM check fails.
     * onItemClick therefore null-checks it before comparing keys.
     */
    private SettingItem batteryEntry;
    /**
     * On Android O and later it gets an intent to the system channel settings. It is listed only
     * if notifications can be posted and that channel was found.
     */
    private SettingItem pushSoundEntry;
    private SettingItem versionCheckEntry;
    private SettingItem trafficEntry;
    private SettingItem coldBootEntry;
    private SettingItem themeEntry;//换肤设置
    private SettingItem nightModeEntry;//夜间模式
    private SettingItem cleanCacheEntry;//清除缓存
    private SettingItem pullDownEntry;//下拉刷新设置
    private SettingItem wifiDownloadEntry;//wifi下自动下载开关
    private SettingItem commentEntry;//评分入口
    private SettingItem commentRuleEntry;//评论规范入口
    private SettingItem aboutUsEntry;//关于我们入口
    private SettingItem tellFriendsEntry;//推荐给好友
    private SettingItem socialEntry;//分享设置
    private SettingItem httpDnsEntry;
    private SettingItem fontEntry;
    private SettingItem privacyEntry;//隐私设置入口
    private SettingItem switchArticleEntry;//滑动切换文章
    /**
     * onSettingsChanged always constructs it, even when elder mode is unsupported, so the key
     * comparison in onItemClick always has an object. In the unsupported case its key is never
     * assigned here.
     */
    private SettingItem eldersModeEntry = null;//长辈模式
    private SettingItem accountManagerEntry;//账号管理
    private SettingItem authenticationEntry;//用户认证
    //-----------debug option-------------
    //网络诊断
    private SettingItem networkDiagnosticEntry;
    //新闻排序
    private SettingItem addOrderEntry;
    //调试文章
    private SettingItem editArticleEntry;
    //webView不使用缓存
    private SettingItem webviewNoCacheEntry;
    //设置测试用户
    private SettingItem testUserEntry;
    //使用无网络模式
    private SettingItem noWifiEntry;
    //封面测试数据
    private SettingItem coverTestEntry;
    //消息获取间隔测试
    private SettingItem messageIntervalEntry;
    //是否允许使用服务端缓存
    private SettingItem servicesCacheEntry;
    //是否使用IP直连
    private SettingItem ipConnectEntry;
    //是否使用本地的列表模块V3
    private SettingItem selectListTempEntry;
    //是否使用本地的文章内容模块V4
    private SettingItem selectContentTempEntry;
    //是否使用本地的城市选择器
    private SettingItem cityPickerTempEntry;
    //推送类型选择器
    private SettingItem pushTypeEntry;
    //网络请求类型选择器
    private SettingItem networkTypeEntry;
    //设置测试推送类型的测试账号
    private SettingItem userTestAppIdEntry;
    //绿色猛男
    private SettingItem mrMuscleEntry;
    //推送调试选项
    private SettingItem pushTypeTestEntry;
    //推送通知测试
    private SettingItem advancedPushTestEntry;
    //模拟不同的推送类型
    private SettingItem pushSimulationEntry;
    //推送模拟换肤测试
    private SettingItem themeTestEntry;
    //DSP类型选择
    private SettingItem dspTypeEntry;
    //Crash测试
    private SettingItem crashTestEntry;
    //人脸识别
    private SettingItem faceRecognitionEntry;
    //调试信息展示
    private SettingItem showPushEntry;

    //数据model
    private List<SettingItem> items;
    /**
     * Each inner list becomes one adapter section, in insertion order. onSettingsChanged replaces
     * the whole structure on each rebuild.
     */
    private List<List<SettingItem>> sections;

    /**
     * When non-null, the account-manager entry is built and onItemClick also routes clicks to
     * onAccountEntryClick.
     */
    private SnsUserModel snsUser;//当前用户的登陆信息
    /**
     * Kept so onDestroy can detach the listener from a running check and cancel it.
     */
    private UpdateChecker updateTask;

    private boolean isLoading = false;
    private int defaultTextSize = 18;
    private int defaultIndex = 0;

    /**
     * Performs a full rebuild. onSettingsChanged must come first because onLoadComplete iterates
     * the new sections. The old adapter sections are cleared before new ones are added, otherwise
     * every section would appear twice. onCreate registers it on the activity context, not the
     * local manager, and onDestroy unregisters it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            SettingMoreActivity.this.onSettingsChanged();
            SettingMoreActivity.this.listAdapter.clearSections();
            SettingMoreActivity.this.onLoadComplete();
            SettingMoreActivity.this.listAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Registered with LocalBroadcastManager for the font action. It hands the whole intent to
     * onSettingBroadcast, which reads its "options" extra to decide what to refresh.
     */
    private BroadcastReceiver fontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            SettingMoreActivity.this.onSettingBroadcast(paramAnonymousIntent);
        }
    };

    /**
     * Starts a new update check only when the network is connected, replacing any earlier task
     * reference. The checker reports back through onCheckStart (shows the loading dialog) and
     * onCheckResult (dismisses it and refreshes the version row). Without a network only a toast
     * is shown.
     */
    private void checkUpdate() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            this.updateTask = new UpdateChecker(getApplicationContext(), true);
            this.updateTask.setListener(this);
            this.updateTask.execute(new String[0]);
        } else {
            // The same gravity as onCheckResult uses.
            showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
        }
    }

    /**
     * Called from onItemClick only in debuggable builds, and after the normal dispatch, so every
     * clicked item passes through here. The first group of entries is used without null checks. It
     * relies on initEntries, which under the same debuggable condition has created them. Each
     * toggle flips the entry from the clicked item's state, saves it in settingsModel, redraws,
     * and for some options copies the saved value into an AppConfig static so running code sees it
     * at once.
     */
    private void handleItemToggle(SettingItem item, View widget) {
        if (item.key.equals(this.networkDiagnosticEntry.key)) {
            DiagnosticActivity.start(this);
        } else if (item.key.equals(this.editArticleEntry.key)) {
            // The new state comes from the clicked item, not the field. Both name the same object
            // here, so the effect is a plain flip.
            this.editArticleEntry.checked = !item.checked;
            this.settingsModel.setEditArticle(this.editArticleEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            // Read back from settingsModel after the save, so the static holds what the model
            // returns rather than the in-memory flag.
            AppConfig.isArticleEditable = this.settingsModel.isEditArticle();
        } else if (item.key.equals(this.webviewNoCacheEntry.key)) {
            this.webviewNoCacheEntry.checked = !item.checked;
            this.settingsModel.setWebviewNoCache(this.webviewNoCacheEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.noCacheEnabled = this.settingsModel.isWebviewNoCache();
        } else if (item.key.equals(this.testUserEntry.key)) {
            this.testUserEntry.checked = !item.checked;
            this.settingsModel.setTestUser(this.testUserEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.testUserEnabled = this.settingsModel.isTestUser();
        } else if (item.key.equals(this.noWifiEntry.key)) {
            this.noWifiEntry.checked = !item.checked;
            this.settingsModel.setNoWifi(this.noWifiEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.forceMobileNetwork = this.settingsModel.isNoWifi();
        } else if (item.key.equals(this.coverTestEntry.key)) {

            // Saved only. Unlike the neighbouring toggles, no AppConfig static mirrors this
            // option.
            this.coverTestEntry.checked = !item.checked;
            this.settingsModel.setCoverTest(this.coverTestEntry.checked);
            this.listAdapter.notifyDataSetChanged();

        } else if (item.key.equals(this.servicesCacheEntry.key)) {//是否使用服务端缓存
            this.servicesCacheEntry.checked = !item.checked;
            this.settingsModel.setUseServicesCache(this.servicesCacheEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.useServicesCache = this.settingsModel.isUseServicesCache();
        } else if (item.key.equals(this.ipConnectEntry.key)) {//IP直连
            this.ipConnectEntry.checked = !item.checked;
            this.settingsModel.setUseIpConnect(this.ipConnectEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.forceIpPatch = this.settingsModel.isUseIpConnect();
        } else if (item.key.equals(this.messageIntervalEntry.key)) {
            // Saved only; no AppConfig static mirrors this option.
            this.messageIntervalEntry.checked = !item.checked;
            this.settingsModel.setMessageInterval(this.messageIntervalEntry.checked);
            this.listAdapter.notifyDataSetChanged();
        } else if (item.key.equals(this.cityPickerTempEntry.key)) {//是否使用本地的城市选择器
            // Saved only; no AppConfig static mirrors this option.
            this.cityPickerTempEntry.checked = !item.checked;
            this.settingsModel.setUseCitySelectorTemp(this.cityPickerTempEntry.checked);
            this.listAdapter.notifyDataSetChanged();
        } else if (item.key.equals(this.selectListTempEntry.key)) {//是否使用本地的列表模块V3
            this.selectListTempEntry.checked = !item.checked;
            this.settingsModel.setUseSelectListTemp(this.selectListTempEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.useSelectListTemp = this.settingsModel.isUseSelectListTemp();
        } else if (item.key.equals(this.selectContentTempEntry.key)) {//是否使用本地的文章内容模块V4
            this.selectContentTempEntry.checked = !item.checked;
            this.settingsModel.setUseSelectContentTemp(this.selectContentTempEntry.checked);
            this.listAdapter.notifyDataSetChanged();
            AppConfig.useSelectContentTemp = this.settingsModel.isUseSelectContentTemp();
        } else if (item.key.equals(this.pushTypeEntry.key)) {//推送渠道选择器
            this.exitToArticles();
        } else if (userTestAppIdEntry != null && item.key.equals(userTestAppIdEntry.key)) {//开启测试用户
            // Here the AppConfig static is set from the entry before the save, not read back from
            // settingsModel afterwards.
            userTestAppIdEntry.checked = !item.checked;
            AppConfig.appIdDebugEnabled = userTestAppIdEntry.checked;
            this.settingsModel.setUserTestAppid(userTestAppIdEntry.checked);
            this.listAdapter.notifyDataSetChanged();
        } else if (mrMuscleEntry != null && item.key.equals(mrMuscleEntry.key)) {//绿色猛男
            // Shows a list dialog built from R.array.mr_muscle_clean_types. The tapped index 0, 1
            // or 2 is passed unchanged to startClean, and any other index does nothing. Each tap
            // gets a new CacheCleaner bound to this activity.
            new AlertDialog.Builder(this).setTitle(R.string.mr_muscle_clean_types_select_dialog_title).setItems(R.array.mr_muscle_clean_types, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CacheCleaner cacheCleaner = new CacheCleaner(SettingMoreActivity.this);
                    switch (i) {
                        case 0:
                            cacheCleaner.startClean(0);
                            break;
                        case 1:
                            cacheCleaner.startClean(1);
                            break;
                        case 2:
                            cacheCleaner.startClean(2);
                            break;
                    }
                }
            }).show();
        } else if (faceRecognitionEntry != null && item.key.equals(faceRecognitionEntry.key)) {//开启人脸识别
            faceRecognitionEntry.checked = !item.checked;
            AppConfig.faceRecognition = faceRecognitionEntry.checked;
            this.settingsModel.setFaceRecognition(faceRecognitionEntry.checked);
            this.listAdapter.notifyDataSetChanged();
        } else if (coldBootEntry != null && item.key.equals(coldBootEntry.key)) {//冷启动测试
            coldBootEntry.checked = !item.checked;
            AppConfig.coldBootTest = coldBootEntry.checked;
            settingsModel.setColdBootTest(coldBootEntry.checked);
            listAdapter.notifyDataSetChanged();
        } else if (showPushEntry != null && item.key.equals(showPushEntry.key)) {//调试信息展示
            // Besides saving the flag, this applies either a tag or an alias named "test", chosen
            // by the new state.
            showPushEntry.checked = !item.checked;
            AppConfig.showPush = showPushEntry.checked;
            if (AppConfig.showPush) {
                MiuiCompat.applyTag(this, "test");
            } else {
                MiuiCompat.applyAlias(this, "test");
            }
            // The multi-process preference "push_test_switcher" is written only when running in
            // the main process. The settingsModel save below happens in every process.
            if (SYLATOApplication.isMainProcess) {
                MultiProcessPrefsFactory.create(getApplicationContext())
                        .putBoolean2("push_test_switcher", showPushEntry.checked);
            }
            settingsModel.setShowPush(showPushEntry.checked);
            this.listAdapter.notifyDataSetChanged();
        } else if (advancedPushTestEntry != null && item.key.equals(advancedPushTestEntry.key)) { //推送通知测试
            // Takes no entry state. Each click sends one test push with argument 1.
            PushSimulator.sendTestPush(this, 1);
        } else if (themeTestEntry != null && item.key.equals(themeTestEntry.key)) {//推送模拟换肤测试
            // The flipped state is kept only on this entry. Nothing here saves it or redraws the
            // list before refreshData runs.
            themeTestEntry.checked = !item.checked;
            PushSimulator.refreshData(this);
        } else if (pushSimulationEntry != null && item.key.equals(pushSimulationEntry.key)) {//推送模拟不同的推送类型
            PushSimulator.showPushSimulationDialog(this);
        }

    }

    /**
     * Returns early while any of the three objects is missing, because onSettingsChanged calls it
     * while rows are still being built. The stored string comes from onEventMainThread(FileBatch),
     * and onShow removes it. A stored "12M" is shown as-is; a missing or empty value shows "0M".
     */
    private void refreshCacheSize() {
        if ((cleanCacheEntry == null) || (pushSettings == null) || (listAdapter == null)) {
            return;
        }
        String strSize = pushSettings.getStringOrNull("cache_size_key");
        if (!TextUtils.isEmpty(strSize)) {
            cleanCacheEntry.value = strSize;
        } else {
            cleanCacheEntry.value = "0M";
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the stored preference in R.array.debug_dsp_type_value. If found at index i, the
     * summary is that element plus " value : " plus the current value from ArticleScrollConfig.
     * Otherwise, including when nothing is stored, the summary is the array's first element. For
     * example, a stored value equal to element 2 gives "<element 2> value : <current>".
     */
    private void refreshDspType() {
        if (dspTypeEntry == null) {
            return;
        }
        CharSequence dspSummary = null;
        CharSequence[] dspTypes = getResources().getTextArray(R.array.debug_dsp_type_value);
        String key = dspTypeEntry.key;
        String entry = pushSettings.getRootPreferences().getString(key, null);
        if (entry != null) {
            int index = Arrays.asList(dspTypes).indexOf(entry);
            if (index != -1) {
                dspSummary = dspTypes[index] + " value : " + ArticleScrollConfig.getInstance(this).getDspTypeValue();
            }
        }
        if (dspSummary == null) {
            dspSummary = dspTypes[0];
        }
        dspTypeEntry.summary = dspSummary.toString();
    }

    /**
     * Type "0" or any unknown value gives the default label, "1" the built-in label and "2" the
     * downloaded label. The new badge shows unless the type is "2" or the user has already opened
     * the font option. Example: type "1" never opened shows the badge, and after the click in
     * onItemClick calls markFontSelected it is cleared.
     */
    private void refreshFontType() {
        String str = pushSettings.getNewFont();
        fontEntry.summary = fontLabel(str);
        fontEntry.showNewBadge = !"2".equals(str) && !pushSettings.isSelectedFont();
    }

    /**
     * R.array.network_type and R.array.network_type_value are parallel. The stored value is
     * searched in the first and the label is taken from the second at the same index. Example:
     * stored equals network_type[1], so the summary is network_type_value[1]. With no stored value
     * or no match it falls back to index 2, so the value array needs at least three elements.
     * Reads networkTypeEntry.key, so the key must be set before the call.
     */
    private void refreshNetworkType() {
        CharSequence title = null;
        CharSequence[] entries = getResources().getTextArray(R.array.network_type);
        CharSequence[] values = getResources().getTextArray(R.array.network_type_value);
        String key = networkTypeEntry.key;
        String value = pushSettings.getRootPreferences().getString(key, null);
        if (value != null) {
            int index = Arrays.asList(entries).indexOf(value);
            if (index != -1) {
                title = values[index];
            }
        }
        if (title == null) {
            title = values[2];
        }
        networkTypeEntry.summary = title.toString();
    }

    /**
     * Picks one of three labels in order. The first applies when DisabledPushCheck.isEnabled is
     * true, the second when MiuiCompat.isNotifyEnabled is true, and the third otherwise. It sets
     * the entry's value, not its summary.
     */
    private void refreshPushChannel() {
        boolean isEnabled = DisabledPushCheck.isEnabled(this);
        String channel = isEnabled ? getResources().getString(R.string.push_type_huawei) :
                (MiuiCompat.isNotifyEnabled(this) ? getResources().getString(R.string.push_type_xiaomi) :
                        getResources().getString(R.string.push_type_other));
        pushTypeTestEntry.value = channel;
    }

    /**
     * Same parallel-array lookup as refreshNetworkType, over R.array.push_type and
     * R.array.push_type_value. Here the fallback is index 0. Reads pushTypeEntry.key, so the key
     * must be set before the call.
     */
    private void refreshPushType() {
        CharSequence title = null;
        CharSequence[] entries = getResources().getTextArray(R.array.push_type);
        CharSequence[] values = getResources().getTextArray(R.array.push_type_value);
        String key = pushTypeEntry.key;
        String value = pushSettings.getRootPreferences().getString(key, null);
        if (value != null) {
            int index = Arrays.asList(entries).indexOf(value);
            if (index != -1) {
                title = values[index];
            }
        }
        if (title == null) {
            title = values[0];
        }
        pushTypeEntry.summary = title.toString();
    }

    /**
     * Returns an empty string when the saved amount is exactly zero, so refreshTrafficEntry
     * appends nothing. Otherwise the size is formatted with formatSizeFraction and put into the
     * resource's format placeholder.
     */
    private String getTrafficSaveText() {
        double saveSize = SettingsStore2.getInstance(this).getSaveTrafficSize();
        if (saveSize == 0d) {
            return "";
        }
        String sizeString = FileSizeUtils.formatSizeFraction(saveSize);
        return String.format(this.getResources().getString(R.string.save_traffic_model_setting_save_size), sizeString);
    }

    /**
     * Builds the debug section only in debuggable builds. onSettingsChanged calls it last, so this
     * becomes the final section. Each refresh helper is called only after its entry's key is set,
     * because the helpers read the preference stored under that key. pushTypeTestEntry is created
     * before coldBootEntry but added after it, so it is the last row and hides its divider.
     */
    private void initEntries() {
        //debug选项
        if (!AppUtils.isDebuggable(this)) {
            return;
        }

        networkDiagnosticEntry = new ExtendedSettingItem();
        networkDiagnosticEntry.key = "network-diagnostic";
        networkDiagnosticEntry.title = getString(R.string.setting_debug_network_diagnostic);
        networkDiagnosticEntry.type = SettingItem.SettingItemType.isOnlyJumpPreference;

        editArticleEntry = new SettingItem();
        editArticleEntry.key = "setting_edit_article_key";
        editArticleEntry.title = getString(R.string.setting_edit_article_title);
        editArticleEntry.checked = this.settingsModel.isEditArticle();
        editArticleEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        webviewNoCacheEntry = new SettingItem();
        webviewNoCacheEntry.key = "webview_nocache_key";
        webviewNoCacheEntry.title = getString(R.string.setting_webview_nocache);
        webviewNoCacheEntry.checked = this.settingsModel.isWebviewNoCache();
        webviewNoCacheEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        testUserEntry = new SettingItem();
        testUserEntry.key = "setting_test_user_key";
        testUserEntry.title = getString(R.string.setting_test_user_title);
        testUserEntry.checked = this.settingsModel.isTestUser();
        testUserEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        noWifiEntry = new SettingItem();
        noWifiEntry.key = "mNoWifiEntry";
        noWifiEntry.title = getString(R.string.setting_debug_no_wifi);
        noWifiEntry.checked = this.settingsModel.isNoWifi();
        noWifiEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        coverTestEntry = new SettingItem();
        coverTestEntry.key = "mCoverTestEntry";
        coverTestEntry.title = getString(R.string.setting_cover_test_title);
        coverTestEntry.checked = this.settingsModel.isCoverTest();
        coverTestEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        messageIntervalEntry = new SettingItem();
        messageIntervalEntry.key = "mMessageIntevalEntry";
        messageIntervalEntry.title = getString(R.string.setting_interval_title);
        messageIntervalEntry.checked = this.settingsModel.isMessageInterval();
        messageIntervalEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        servicesCacheEntry = new SettingItem();
        servicesCacheEntry.key = "setting_use_services_cache_key";
        servicesCacheEntry.title = getString(R.string.setting_use_services_cache_title);
        servicesCacheEntry.checked = this.settingsModel.isUseServicesCache();
        servicesCacheEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;

        ipConnectEntry = new SettingItem();
        ipConnectEntry.key = "setting_use_ip_connect_key";
        ipConnectEntry.title = getString(R.string.setting_use_ip_connect_title);
        ipConnectEntry.checked = this.settingsModel.isUseIpConnect();
        ipConnectEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;


        selectListTempEntry = new SettingItem();
        selectListTempEntry.key = "setting_use_select_list_temp_key";
        selectListTempEntry.title = getString(R.string.setting_use_select_list_temp_title);
        selectListTempEntry.checked = this.settingsModel.isUseSelectListTemp();
        selectListTempEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;


        selectContentTempEntry = new SettingItem();
        selectContentTempEntry.key = "setting_use_select_content_temp_key";
        selectContentTempEntry.title = getString(R.string.setting_use_select_content_temp_title);
        selectContentTempEntry.checked = this.settingsModel.isUseSelectContentTemp();
        selectContentTempEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;


        cityPickerTempEntry = new SettingItem();
        cityPickerTempEntry.key = "setting_use_city_selector_temp_key";
        cityPickerTempEntry.title = getString(R.string.setting_use_city_selector_temp_title);
        cityPickerTempEntry.checked = this.settingsModel.isUseCitySelectorTemp();
        cityPickerTempEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;


        pushTypeEntry = new SettingItem();
        pushTypeEntry.key = "pushTypeEntry";
        pushTypeEntry.type = SettingItem.SettingItemType.isListPreference;
        pushTypeEntry.title = getString(R.string.setting_push_type_title);
        // onSettingBroadcast matches the same "options" strings ("push_type", "network_type",
        // "dsp_type", "font_type") to choose which entry to refresh.
        pushTypeEntry.intent = new Intent(this, SettingOptionsActivity.class);
        pushTypeEntry.intent.putExtra("options", "push_type");
        refreshPushType();

        networkTypeEntry = new SettingItem();
        networkTypeEntry.key = "networkTypeEntry";
        networkTypeEntry.type = SettingItem.SettingItemType.isListPreference;
        networkTypeEntry.title = getString(R.string.setting_network_type_title);
        networkTypeEntry.intent = new Intent(this, SettingOptionsActivity.class);
        networkTypeEntry.intent.putExtra("options", "network_type");
        refreshNetworkType();

        dspTypeEntry = new ExtendedSettingItem();
        dspTypeEntry.key = "dspTypeEntry";
        dspTypeEntry.title = getString(R.string.setting_debug_dsp_type_title);
        dspTypeEntry.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        dspTypeEntry.intent = new Intent(this, SettingOptionsActivity.class);
        dspTypeEntry.intent.putExtra("options", "dsp_type");
        refreshDspType();

        items = new ArrayList<>();

        items.add(pushTypeEntry);
        items.add(networkTypeEntry);
        items.add(dspTypeEntry);
        items.add(editArticleEntry);
        items.add(networkDiagnosticEntry);
        items.add(webviewNoCacheEntry);
        items.add(testUserEntry);
        items.add(noWifiEntry);
        items.add(servicesCacheEntry);
        items.add(messageIntervalEntry);
        items.add(ipConnectEntry);
        items.add(selectListTempEntry);
        items.add(selectContentTempEntry);
        items.add(cityPickerTempEntry);

        // Unlike the other debug entries, the title is a literal string rather than a string
        // resource.
        userTestAppIdEntry = new SettingItem();
        userTestAppIdEntry.key = "mUserTestAppidEntry";
        userTestAppIdEntry.title = "\u5f00\u542fandroidphonetest\u63a5\u53e3";
        userTestAppIdEntry.checked = settingsModel.isUserTestAppid();
        userTestAppIdEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        items.add(userTestAppIdEntry);

        mrMuscleEntry = new SettingItem();
        mrMuscleEntry.key = "MrMuscle";
        mrMuscleEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        mrMuscleEntry.title = getString(R.string.mr_muscle_title);
        items.add(mrMuscleEntry);

        crashTestEntry = new ExtendedSettingItem();
        crashTestEntry.key = "crash-test";
        crashTestEntry.title = getString(R.string.crash_test_title);
        crashTestEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        items.add(crashTestEntry);

        faceRecognitionEntry = new SettingItem();
        faceRecognitionEntry.key = "faceRecogition";
        faceRecognitionEntry.title = getString(R.string.setting_face_recognition_title);
        faceRecognitionEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        faceRecognitionEntry.checked = settingsModel.isFaceRecognition();
        items.add(faceRecognitionEntry);

        showPushEntry = new SettingItem();
        showPushEntry.key = "showPush";
        showPushEntry.title = getString(R.string.setting_show_push_title);
        showPushEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        showPushEntry.checked = settingsModel.isShowPush();
        items.add(showPushEntry);

        advancedPushTestEntry = new SettingItem();
        advancedPushTestEntry.key = "AdvancedPushTest";
        advancedPushTestEntry.title = getString(R.string.setting_advanced_push_test_title);
        advancedPushTestEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        items.add(advancedPushTestEntry);

        themeTestEntry = new SettingItem();
        themeTestEntry.key = "ThemeTest";
        themeTestEntry.title = getString(R.string.setting_theme_test);
        themeTestEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        items.add(themeTestEntry);

        pushSimulationEntry = new SettingItem();
        pushSimulationEntry.title = getString(R.string.setting_push_simulation_title);
        pushSimulationEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        pushSimulationEntry.key = "PushSimulation";
        items.add(pushSimulationEntry);


        pushTypeTestEntry = new SettingItem();
        pushTypeTestEntry.key = "PushTypeTest";
        pushTypeTestEntry.title = getString(R.string.setting_push_type);
        pushTypeTestEntry.type = SettingItem.SettingItemType.isListPreference;
        // Needs pushTypeTestEntry to exist already, because it writes the entry's value.
        refreshPushChannel();
        pushTypeTestEntry.hideDivider = true;

        coldBootEntry = new SettingItem();
        coldBootEntry.key = "coldBootTest";
        coldBootEntry.title = getString(R.string.setting_cool_boot_title);
        coldBootEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        coldBootEntry.checked = settingsModel.isColdBootTest();
        items.add(coldBootEntry);

        items.add(pushTypeTestEntry);

        // Adds the debug list as one more section. It needs sections to have been created by
        // onSettingsChanged first.
        sections.add(items);
    }

    /**
     * Stores the model only when the result reports isNormal. Otherwise earlier values are kept,
     * and those stay null if no load has succeeded. The share handler then returns early on a null
     * friendShareInfo, and shareWeChatMoments on a null recommendItem.
     */
    private void handleInvitation(Object data) {
        InvitationResult invitationResult = (InvitationResult) data;
        if (invitationResult.isNormal()) {
            friendShareInfo = invitationResult.getFriendShareInfoModel();
            recommendItem = invitationResult.getmRecommendItemModel();
        }
    }

    //显示分享菜单
    private void showShareMenu() {

        // Starts or restarts the invitation load, then shows the menu at once without waiting. A
        // choice made before the load finishes reaches onEventMainThread(ArticleEntry) while
        // friendShareInfo may still be null, and that method then returns early.
        startShareLoader(InvitationLoader.LoadType.isFriendShare);

        CommonShareMenuFragment fragment = CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.fromSettingShare.name());
        CommonShareMenuFragment.showMenu(this.getSupportFragmentManager(), fragment);
    }

    /**
     * Called for the isTecentQQ menu choice. The text and URL are joined with no separator, for
     * example "Join us" and "u/1" give "Join usu/1". An empty invitation text cancels the share.
     * An empty URL leaves the text unchanged.
     */
    private void shareToWeChatText(FriendShareInfoModel friendShareInfoModel) {

        String invitationText = friendShareInfoModel.getInvitation_text();
        String invitationUrl = friendShareInfoModel.getInvitation_url();
        if (TextUtils.isEmpty(invitationText)) {
            return;
        }

        if (!TextUtils.isEmpty(invitationUrl)) {
            invitationText = invitationText + invitationUrl;
        }
        ShareHelper.shareWeixinMessage(this, this.getString(R.string.weixin_content_header), invitationText, invitationUrl, null, null, null);
    }

    /**
     * Called for the isQQZone menu choice. Joins text and URL the same way and passes an empty
     * image list to shareWithImages.
     */
    private void shareToQQ(FriendShareInfoModel friendShareInfoModel) {
        String invitationText = friendShareInfoModel.getInvitation_text();
        String invitationUrl = friendShareInfoModel.getInvitation_url();

        if (TextUtils.isEmpty(invitationText)) {
            return;
        }

        if (!TextUtils.isEmpty(invitationUrl)) {
            invitationText = invitationText + invitationUrl;
        }

        ArrayList<String> empArray = new ArrayList<>();

        ShareHelper.shareWithImages(this, this.getString(R.string.weixin_content_header), invitationText, invitationUrl, empArray, null, null);
    }

    /**
     * Empty text cancels the share. The text has the URL appended. If there is no image link, or
     * no account is bound under pk "100000", it falls back to the plain-text intent. Only with
     * both an image and a bound account does it post through ShareHelper.shareSinaPost.
     */
    private void shareToWeibo(FriendShareInfoModel friendShareInfoModel) {
        String invitationText = friendShareInfoModel.getInvitation_text();
        if (TextUtils.isEmpty(invitationText)) {
            return;
        }
        String shareSubject = this.getString(R.string.setting_sina_title);
        SocialAccountBindModel socialAccountBindModel = SocialAccountUtils.getBindAccountByPk(this, "100000");

        String invitationUrl = friendShareInfoModel.getInvitation_url();

        if (!TextUtils.isEmpty(invitationUrl)) {
            invitationText = invitationText + invitationUrl;
        }
        String invitationImage = friendShareInfoModel.getInvitation_img_link();

        if (TextUtils.isEmpty(invitationImage)) {
            this.sendViaSinaIntent(invitationUrl, invitationText);
            return;
        }

        if (socialAccountBindModel != null) {
            ShareHelper.shareSinaPost(this, "http://api.example/weibo/api_post.php?act=post_img", invitationText, shareSubject, invitationImage, "http://app.example/weibo/friends.php");
        } else {
            this.sendViaSinaIntent(invitationUrl, invitationText);
        }
    }

    /**
     * Sends a plain-text SEND intent limited to one package. If that app is not installed,
     * startActivity throws and the catch shows a notice toast instead.
     */
    private void sendViaSinaIntent(String url, String shareText) {
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("text/plain");
        localIntent.putExtra("android.intent.extra.TEXT", shareText);
        localIntent.setPackage("com.sina.weibo");
        try {
            this.startActivity(localIntent);
        } catch (Exception e) {
            DialogHelper.showResToast(R.string.setting_sina_notice, Gravity.BOTTOM, this);
        }
    }

    /**
     * Called for the isWeChat choice. Unlike the other targets it uses getInvitation_url_weixin,
     * and it sends the joined text as one session message.
     */
    private void shareWeChatText(FriendShareInfoModel friendShareInfoModel) {
        CallbackRegistry msgApi = new CallbackRegistry(this);

        String invitationText = friendShareInfoModel.getInvitation_text();

        String invitationUrl = friendShareInfoModel.getInvitation_url_weixin();

        if (TextUtils.isEmpty(invitationText)) {
            return;
        }

        if (!TextUtils.isEmpty(invitationUrl)) {
            invitationText = invitationText + invitationUrl;
        }
        msgApi.shareToSession(invitationText);
    }

    private void shareWeChatMoments(FriendShareInfoModel friendShareInfoModel) {
        // Does nothing until a normal invitation result has set recommendItem, even when
        // friendShareInfo is present.
        if ( recommendItem == null ) {
            return;
        }

        CallbackRegistry msgApi = new CallbackRegistry(this);

        String invitationText = friendShareInfoModel.getInvitation_text();

        String invitationUrl = friendShareInfoModel.getInvitation_url_weixin();

        if (TextUtils.isEmpty(invitationText)) {
            return;
        }
        // The share flag is saved only after the text check passes, so a cancelled share leaves it
        // unchanged.
        SettingsStore2 settingsStore = SettingsStore2.getInstance(this);
        settingsStore.setWechatShare(true);

        if (!TextUtils.isEmpty(invitationUrl)) {
            invitationText = invitationText + invitationUrl;
        }
        msgApi.shareToTimeline(invitationText);
    }

    /**
     * Unknown types and null fall through to the default label; "0".equals(null) is false and does
     * not throw.
     */
    private String fontLabel(String type) {
        String str = getString(R.string.setting_font_default);
        if ("0".equals(type)) {
            str = getString(R.string.setting_font_default);
        } else if ("1".equals(type)) {
            str = getString(R.string.setting_font_built_in);
        } else if ("2".equals(type)) {
            str = getString(R.string.setting_font_down);
        }
        return str;
    }

    /**
     * Called only when snsUser is non-null, which is also when accountManagerEntry was built.
     * Request 512 is matched in onActivityResult, where result 258 closes this screen.
     */
    private void onAccountEntryClick( SettingItem settingItem, View view){
        if( settingItem.key.equals( accountManagerEntry.key) ){
            startActivityForResult(AccountManagerActivity.createIntent(this), 512);
        }
    }

    /**
     * Removes the stored size so refreshCacheSize shows "0M", then shows the finish toast. It does
     * nothing before the first build creates cachePresenter.
     */
    @Override
    public void onShow() {
        if (this.cachePresenter == null) {
            return;
        }

        pushSettings.removeKey("cache_size_key");
        refreshCacheSize();

        this.showToastTip(R.string.rootblock_clear_cache_success_tip_finish, Gravity.BOTTOM);
    }

    /**
     * The "options" extra selects one entry to refresh; a missing extra or an unknown value
     * changes nothing. The "traffic" case calls notifyDataSetInvalidated while the other cases
     * call notifyDataSetChanged.
     */
    @Override
    protected void onSettingBroadcast(Intent intent) {
        String regId = intent.getStringExtra("options");
        if (regId != null) {
            if ("added_order".equals(regId)) {
                refreshAddOrder();
                listAdapter.notifyDataSetChanged();
            } else if ("push_type".equals(regId)) {
                refreshPushType();
                listAdapter.notifyDataSetChanged();
            } else if ("network_type".equals(regId)) {
                refreshNetworkType();
                // Besides updating the label, this copies the saved network type into the
                // AppConfig static so it applies without a restart.
                AppConfig.networkType = SettingsStore2.getInstance(getBaseContext()).getNetworkTypeEntry();
                listAdapter.notifyDataSetChanged();
            } else if ("dsp_type".equals(regId)) {
                refreshDspType();
                listAdapter.notifyDataSetChanged();
            } else if ("traffic".equals(regId)) {
                refreshTrafficEntry();
                listAdapter.notifyDataSetInvalidated();
            } else if ("font_type".equals(regId)) {
                refreshFontType();
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds every entry and section from scratch, replacing all fields. onCreate calls it, and
     * so does closeReceiver. The section order is: account and elder mode (left out when both are
     * absent), privacy, general options, push, about, then the debug section from initEntries. Any
     * previous adapter sections must be cleared by the caller before onLoadComplete runs again.
     */
    @Override
    protected void onSettingsChanged() {
        super.onSettingsChanged();

        this.cachePresenter = new CacheClearDialogHelper(this, this);

        sections = new ArrayList<>();
        snsUser = SnsUserHelper.getSnsUserModel(this);

        //用户信息item
        items = new ArrayList<>();

        //用户信息
        if (snsUser != null) {
            accountManagerEntry = new SettingItem();
            accountManagerEntry.key = getString(R.string.setting_more_account_manager_pk);
            accountManagerEntry.type = SettingItem.SettingItemType.isListPreference;
            accountManagerEntry.title = getString(R.string.setting_more_account_manager_title);
            items.add(accountManagerEntry);
        }

        eldersModeEntry = new SettingItem();
        if (ElderModeManager.getInstance().isSupported()) {
            eldersModeEntry.key = getString(R.string.setting_elders_mode_pk);
            eldersModeEntry.type = SettingItem.SettingItemType.isListPreference;
            eldersModeEntry.title = getString(R.string.setting_elders_mode_title);
            eldersModeEntry.value = ElderModeManager.getInstance().getStatusText();
            items.add(eldersModeEntry);
        }

        // Skips the first section when neither the account entry nor the elder-mode entry was
        // added, so no empty section is shown.
        if (!items.isEmpty()) {
            sections.add(items);
        }

        items = new ArrayList<>();
        privacyEntry = new SettingItem();

        privacyEntry.key = getString(R.string.setting_more_privacy_settings_pk);
        privacyEntry.type = SettingItem.SettingItemType.isListPreference;
        privacyEntry.title = getString(R.string.setting_more_privacy_settings_title);
        privacyEntry.hideDivider = true;
        privacyEntry.intent = new Intent(this, PrivacySettingsActivity.class);

        items.add(privacyEntry);
        sections.add(items);


        items = new ArrayList<>();

        //城市选择器
        cityEntry = new SettingItem();
        cityEntry.key = getString(R.string.setting_more_city_selector_pk);
        cityEntry.type = SettingItem.SettingItemType.isListPreference;
        cityEntry.title = getString(R.string.setting_more_city_selector_title);
        this.refreshCityLabel();
        items.add(cityEntry);

        //初始化 分享
        socialEntry = new SettingItem();
        socialEntry.key = getString(R.string.setting_social_pk);
        socialEntry.type = SettingItem.SettingItemType.isListPreference;
        socialEntry.title = getString(R.string.setting_social_title);
        socialEntry.summary = getString(R.string.setting_social_summary2);
        socialEntry.intent = new Intent(this, SettingShareManager.class);

        items.add(socialEntry);

        nightModeEntry = new SettingItem();
        nightModeEntry.key = getString(R.string.setting_more_night_mode_pk);
        nightModeEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        nightModeEntry.title = getString(R.string.setting_more_night_mode_title);
        refreshNightMode();
        items.add(nightModeEntry);

        trafficEntry = new SettingItem();
        trafficEntry.key = getString(R.string.setting_traffic_key_2);
        trafficEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        trafficEntry.title = getString(R.string.setting_traffic_title);
        refreshTrafficEntry();
        items.add(trafficEntry);

        httpDnsEntry = new SettingItem();
        httpDnsEntry.key = getString(R.string.setting_http_dns_key);
        httpDnsEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        httpDnsEntry.title = getString(R.string.setting_http_dns_title);
        httpDnsEntry.checked = SettingsStore2.getInstance(this).isOpenHttpDns();
        httpDnsEntry.summary = getString(R.string.setting_http_dns_summary);
        // The entry is always built but listed only when NetworkFlags.enabled is true. That keeps
        // the httpDnsEntry key comparison in onItemClick working either way.
        if (NetworkFlags.enabled) {
            httpDnsEntry.hideDivider = true;
            items.add(httpDnsEntry);
        } else {
            httpDnsEntry.hideDivider = false;
        }

        fontEntry = new SettingItem();
        fontEntry.key = getString(R.string.setting_new_font_key);
        fontEntry.title = getString(R.string.setting_new_font_title);
        fontEntry.type = SettingItem.SettingItemType.isListPreference;
        fontEntry.intent = new Intent(this, SettingOptionsActivity.class);
        fontEntry.intent.putExtra("options", "font_type");
        refreshFontType();
        items.add(fontEntry);

        quitReadEntry = new SettingItem();
        quitReadEntry.key = getString(R.string.setting_quit_read_key);
        quitReadEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        quitReadEntry.checked = pushSettings.isQuitReadEnabled();
        quitReadEntry.title = getString(R.string.setting_double_close_title);
        items.add(quitReadEntry);

        pullDownEntry = new SettingItem();
        pullDownEntry.key = getString(R.string.setting_more_pull_down_pk);
        pullDownEntry.title = getString(R.string.setting_more_pull_down_title);
        pullDownEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        pullDownEntry.summary = getString(R.string.setting_more_pull_down_summary);
        pullDownEntry.checked = pushSettings.isPullDown();
        items.add(pullDownEntry);

        switchArticleEntry = new SettingItem();
        switchArticleEntry.key = getString(R.string.setting_more_switch_article_pk);
        switchArticleEntry.title = getString(R.string.setting_more_switch_article_title);
        switchArticleEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        switchArticleEntry.checked = ArticleScrollConfig.getInstance(this).isSwitchArticleEnabled();
        items.add(switchArticleEntry);

        this.authenticationEntry = new SettingItem();
        authenticationEntry.key = getString(R.string.setting_user_authentication_pk);
        authenticationEntry.title = getString(R.string.personal_center_user_authentication);
        authenticationEntry.type = SettingItem.SettingItemType.isListPreference;
        authenticationEntry.intent = AuthenticationActivity.createIntent(this);
        items.add(authenticationEntry);

        cleanCacheEntry = new SettingItem();
        cleanCacheEntry.key = getString(R.string.setting_more_clean_cache_pk);
        cleanCacheEntry.title = getString(R.string.setting_more_clean_cache_title);
        cleanCacheEntry.type = SettingItem.SettingItemType.isListPreference;
        this.refreshCacheSize();
        cleanCacheEntry.hideDivider = true;
        items.add(cleanCacheEntry);
        sections.add(items);

        items = new ArrayList<>();

        pushEntry = new SettingItem();
        pushEntry.key = getString(R.string.setting_push_key);
        pushEntry.type = SettingItem.SettingItemType.isListPreference;
        pushEntry.summary = getString(R.string.setting_push_summary);
        pushEntry.title = getString(R.string.setting_push_title);
        pushEntry.intent = new Intent(this, PushToggleActivity.class);
        pushEntry.intent.putExtra("options", "font_type");
        items.add(pushEntry);

        boolean hasBattery = false;

        // Shown only when the app is not yet exempt from battery optimizations and the ROM check
        // fails. The entry opens the system list of optimization exemptions.
        if (!PermissionHelper.isIgnoringBatteryOptimizations(this) && !RomUtils.isSmartisan()) {
            batteryEntry = new SettingItem();
            batteryEntry.key = getString(R.string.setting_battery_key);
            batteryEntry.type = SettingItem.SettingItemType.isListPreference;
            batteryEntry.summary = getString(R.string.setting_battery_step);
            batteryEntry.title = getString(R.string.setting_battery_title);
            batteryEntry.intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            items.add(batteryEntry);
            hasBattery = true;
        }

        boolean isPushSoundSet = false;
        pushSoundEntry = new SettingItem();
        pushSoundEntry.key = getString(R.string.setting_push_sound_key);


        //8.0新增 系统设置页直接跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later this becomes a jump to the system settings of one
            // notification channel. It is listed only when NotificationChannels finds that channel
            // with a non-null id.
            pushSoundEntry.type = SettingItem.SettingItemType.isListPreference;
            pushSoundEntry.summary = getString(R.string.setting_push_sound_setting_step);
            pushSoundEntry.title = getString(R.string.setting_push_sound_title);

            NotificationChannel mNotificationChannel = NotificationChannels.getChannel(this, getString(R.string.notificiation_sounds_new_id));
            if (mNotificationChannel != null
                    && mNotificationChannel.getId() != null) {
                pushSoundEntry.intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                pushSoundEntry.intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                pushSoundEntry.intent.putExtra(Settings.EXTRA_CHANNEL_ID, mNotificationChannel.getId());
                isPushSoundSet = true;
            }
        }

        // 没有被屏蔽才可以加进来
        if (NotificationHelper.canPostNotifications(this) && isPushSoundSet) {
            pushSoundEntry.hideDivider = true;
            items.add(pushSoundEntry);
        } else if (hasBattery) {
            batteryEntry.hideDivider = true;
        } else {
            pushEntry.hideDivider = true;
        }
        sections.add(items);

        items = new ArrayList<>();

        //推荐
        tellFriendsEntry = new SettingItem();
        tellFriendsEntry.key = getString(R.string.setting_tell_friends_pk);
        tellFriendsEntry.type = SettingItem.SettingItemType.isSimpleDialogPreference;
        tellFriendsEntry.title = getString(R.string.setting_tell_friends_title);
        items.add(tellFriendsEntry);

        //评分入口
        commentEntry = new SettingItem();
        commentEntry.key = getString(R.string.setting_comment_pk);
        commentEntry.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        commentEntry.title = getString(R.string.setting_comment_title);
        items.add(commentEntry);

        //评论规范
        commentRuleEntry = new SettingItem();
        commentRuleEntry.key = getString(R.string.setting_comment_rule_pk);
        commentRuleEntry.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        commentRuleEntry.title = getString(R.string.setting_comment_rule_title);
        items.add(commentRuleEntry);

        //检查版本更新
        versionCheckEntry = new SettingItem();
        versionCheckEntry.key = getString(R.string.setting_verison_check_pk);
        versionCheckEntry.type = SettingItem.SettingItemType.isListPreference;
        // Sets the title, badge and value, so it must run after versionCheckEntry is assigned; it
        // returns early while the field is null.
        this.refreshVersionLabel(this.getApplicationContext());
        items.add(versionCheckEntry);

        //wifi下自动下载更新开关
        wifiDownloadEntry = new SettingItem();
        wifiDownloadEntry.key = getString(R.string.setting_wifi_download_update);
        wifiDownloadEntry.type = SettingItem.SettingItemType.isCheckBoxPreference;
        wifiDownloadEntry.checked = ArticleScrollConfig.getInstance(this).isWifiAutoDownload();
        wifiDownloadEntry.title = getString(R.string.setting_wifi_download_update_title);
        items.add(wifiDownloadEntry);

        //关于我们
        aboutUsEntry = new SettingItem();
        aboutUsEntry.key = getString(R.string.setting_about_us_pk);
        aboutUsEntry.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        aboutUsEntry.title = getString(R.string.setting_about_us_title);
        aboutUsEntry.hideDivider = true;
        items.add(aboutUsEntry);


        sections.add(items);

        // Called last so the debug section, when present, comes after all normal sections.
        this.initEntries();
    }

    /**
     * An empty or missing global city name clears the value instead of keeping a stale one. Also
     * called when a FlagHolder event arrives.
     */
    void refreshCityLabel() {
        if (cityEntry == null) { return; }
        WeatherCityStorage cityStorage = new WeatherCityStorage(this);
        String cityName = cityStorage.getCityName(WeatherCityStorage.CityInfoType.isGlobal);
        if(!TextUtils.isEmpty(cityName)){
            cityEntry.value = cityName;
        }else {
            cityEntry.value = "";
        }
    }

    /**
     * With the "newversion_hasnewversion" flag set, the title changes to the has-new-version text,
     * the badge shows and the value is cleared. Otherwise the plain title is shown and the value
     * is the summary prefix followed by the current version name.
     */
    public void refreshVersionLabel(Context ctx) {
        if (versionCheckEntry == null) {
            return;
        }

        if (app.config.AppSettings.getInstance(ctx).getBooleanValue("newversion_hasnewversion")) {
            versionCheckEntry.title = ctx.getString(R.string.setting_check_new_version_title_hasnew);
            versionCheckEntry.showNewBadge = true;
            versionCheckEntry.value = "";
        } else {
            versionCheckEntry.title = ctx.getString(R.string.setting_verison_check_title);
            versionCheckEntry.showNewBadge = false;
            versionCheckEntry.value = ctx.getString(R.string.setting_about_summary) + AppUtils.getVersionName(ctx);
        }
    }

    /**
     * Reads the stored night-mode flag into the entry and returns the entry; it assumes
     * nightModeEntry already exists.
     */
    SettingItem refreshNightMode() {
        nightModeEntry.checked = AppSettings.isNightModel(this);
        return nightModeEntry;
    }

    /**
     * The two arrays are parallel: the stored raw value is searched in entryValues, and the label
     * comes from entries at the same index. The summary holds the raw value and the value holds
     * the label. Example: stored equals entryValues[0], so the value becomes entries[0]. With no
     * match it falls back to index 1, which is also the default when nothing is stored.
     */
    void refreshAddOrder() {
        CharSequence[] entries = getResources().getTextArray(R.array.rootblock_add_order);
        CharSequence[] entryValues = getResources().getTextArray(R.array.rootblock_add_order_value);

        String defaultValue = entryValues[1].toString();
        String key = getString(R.string.setting_add_order_key);

        String value = pushSettings.getRootPreferences().getString(key, defaultValue);
        int i = 0;

        int index = -1;
        while (i < entryValues.length) {
            if (value.equals(entryValues[i])) {
                index = i;
                break;
            }
            i++;
        }

        if (index != -1) {
            addOrderEntry.summary = value;
            addOrderEntry.value = entries[index].toString();
            return;
        }

        addOrderEntry.summary = defaultValue;
        addOrderEntry.value = entries[1].toString();

    }

    /**
     * The checked state is reread from AppSettings, not flipped locally. The savings text is
     * appended to the summary only while the mode is on, and it is empty when nothing has been
     * saved.
     */
    SettingItem refreshTrafficEntry() {
        trafficEntry.checked = AppSettings.isSaveTrafficModel(this);
        if (trafficEntry.checked) {
            trafficEntry.summary = getString(R.string.setting_traffic_sub_title) + getTrafficSaveText();
        } else {
            trafficEntry.summary = getString(R.string.setting_traffic_sub_title);
        }
        return trafficEntry;
    }

    void openCitySelector(){
        //全局城市选择
        StatsManager.getInstance().logEvent(this,"GlobalCitySelectClick","GlobalCitySelectClick");
        WeatherCityStorage.CityInfoType cityType = WeatherCityStorage.CityInfoType.isGlobal;
        // The city type's code is used both as the intent argument and as the request code.
        this.startActivityForResult( WeatherActivity.createIntentCloseOnSelect(this,cityType.code), cityType.code);
        ActivityTransitions.pushLeftIn(this);
    }


    /**
     * The loader id is loadType.code, which onLoadFinished maps back with fromCode. A loader is
     * created on first use and restarted afterwards, so each opening of the menu reloads instead
     * of reusing an old result. This activity's launch extras are passed on as the loader bundle.
     */
    void startShareLoader(InvitationLoader.LoadType loadType) {
        Loader localLoader = getLoaderManager().getLoader(loadType.code);
        Bundle localBundle = getIntent().getExtras();

        if (localLoader == null) {
            getLoaderManager().initLoader(loadType.code, localBundle, this);
        } else {
            getLoaderManager().restartLoader(loadType.code, localBundle, this);
        }
    }

    /**
     * If a loading dialog exists, cancelling it cancels the presenter's task. Then Glide's memory
     * cache is cleared and the cache row shows the cleaned text.
     */
    @Override
    public void onHide() {
        if (this.cachePresenter != null) {
            if (this.loadingDialog != null) {
                this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        SettingMoreActivity.this.cachePresenter.cancelTask();
                    }
                });
            }
        }

        //清理缓存,刷新列表
        if ((this.cleanCacheEntry != null) && (this.listAdapter != null)) {
            Glide.get(this).clearMemory();
            this.cleanCacheEntry.value = getResources().getString(R.string.personal_center_clean_text);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStepChange(SettingItem paramSettingItem, View paramView, int paramInt) {
    }

    /**
     * Result 1 shows the already-newest toast and 2 the downloading toast; any other code shows
     * none. The loading dialog is always dismissed and the version row refreshed, because the
     * check may have changed the new-version flag.
     */
    @Override
    public void onCheckResult(int result) {
        dismissLoading();
        switch (result) {
            case 1:
                showToastTip(R.string.setting_is_already_newest_tip, Gravity.BOTTOM);   //是最新版本
                break;
            case 2:
                showToastTip(R.string.setting_is_downloading_newversion, Gravity.BOTTOM);
                break;
        }

        refreshVersionLabel(getApplicationContext());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckStart() {
        // Paired with onCheckResult, which dismisses this loading dialog.
        showLoading(R.string.setting_check_new_version_tip);
    }

    @Override
    public void onCloseButtonClick(View paramView) {
    }

    @Override
    public Loader onCreateLoader(int paramInt, Bundle dataBinder) {
        // Every loader id gets an InvitationLoader. The id's meaning is recovered in
        // onLoadFinished.
        return new InvitationLoader(this, dataBinder);
    }

    @Override
    public void onLoaderReset(Loader paramLoader) {

    }

    @Override
    public void onNoButtonClick(View paramView) {

    }

    @Override
    public void onProgressUpdate(long current, long total) {

    }

    @Override
    public void onYesButtonClick(View paramView) {

    }

    @Override
    public void showToastTip(int resId, int gravity) {
        // Overridden so every tip on this screen goes through DialogHelper.showToast with the
        // given gravity.
        DialogHelper.showToast(resId, gravity, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 512 is the account-manager request. 1024 is the elder-mode request, which closes this
        // screen only if elder mode is now on. Other request codes, including 546, are only passed
        // to super.
        if (requestCode == 512 && resultCode == 258) {
            this.finish();
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            if (ElderModeManager.getInstance().isElderMode()) {//开启长辈模式用户直接退出
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sections must exist before onLoadComplete builds adapters from them, so the order of
        // these two calls matters.
        this.onSettingsChanged();
        this.onLoadComplete();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter ift = new IntentFilter();
        ift.addAction("com.zalrito.SYLATO_Phone.font");
        lbm.registerReceiver(fontReceiver, ift);

        // Unlike the font action, this action is registered on the activity context, so onDestroy
        // unregisters it from there as well.
        IntentFilter intentFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        this.registerReceiver(closeReceiver, intentFilter);

        // A launch extra "recommend_key" set to true opens the share menu immediately.
        if (getIntent().getBooleanExtra("recommend_key", false)) {
            //弹出对话 Dialog，让用户选择分享途径
            this.showShareMenu();
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            NotificationHelper.clearStaleNotifications(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is removed from the manager it was registered with; mixing them up would
        // leave one registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fontReceiver);
        this.unregisterReceiver(this.closeReceiver);

        if ((this.items != null) && (!this.items.isEmpty())) {
            this.items.clear();
        }

        if ((this.sections != null) && (!this.sections.isEmpty())) {
            this.sections.clear();
        }

        if (this.updateTask != null) {
            // The listener is detached before cancelling, so a check that still finishes cannot
            // call back into this destroyed activity.
            this.updateTask.setListener(null);
            this.updateTask.cancel(true);
            this.updateTask = null;
        }
    }

    /**
     * Checks run in order. No network shows a toast and dismisses the menu. Missing invitation
     * data or no privacy agreement returns silently and leaves the menu open. Otherwise the chosen
     * target's share method runs, new invitation data is fetched, and the menu is dismissed.
     */
    public void onEventMainThread(ArticleEntry event) {

        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, this);
            hideShareMenu();
            return;
        }
        if (friendShareInfo == null) {
            return;
        }
        if (!PrivacyGate.checkPrivacyAgreed(this)) {
            return;
        }

        ShareMenuItem item = event.owner;
        switch (item) {
            case isWeChat:
                shareWeChatText(friendShareInfo);
                break;

            case isWeChatFriends:
                shareWeChatMoments(friendShareInfo);
                break;

            case isSina:
                shareToWeibo(friendShareInfo);
                break;

            case isTecentQQ:
                shareToWeChatText(friendShareInfo);
                break;

            case isQQZone:
                shareToQQ(friendShareInfo);
                break;

            default:
                break;
        }

        //分享以后重新生成分享数据
        new InvitationFetchTask(this).execute();
        hideShareMenu();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader id is mapped back to its LoadType. Only isFriendShare results are handled;
        // any other type is ignored.
        InvitationLoader.LoadType loadType = InvitationLoader.LoadType.fromCode(loader.getId());
        switch (loadType) {
            case isFriendShare:
                handleInvitation(data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != cachePresenter) {
            // Lets the presenter show its no-download hint whenever the screen becomes visible
            // again after the first build.
            cachePresenter.showNoDownloadingHint();
        }
    }

    @Override
    public void onChecked(PersonalThemeRadioGroup group, int checkedId) {
        // checkedId is both the index given to PersonalThemeColor.ofIndex and the id stored on
        // themeEntry.
        group.checkItem(checkedId);
        PersonalThemeColor type = PersonalThemeColor.ofIndex(checkedId);
        themeEntry.themeId = checkedId;
        AppThemeManager.setTheme(this.getApplicationContext(), type);
    }

    @Override
    public void onDismiss() {
        // Does nothing before the first build. Otherwise shows the cancel tip.
        if (this.cachePresenter == null) {
            return;
        }
        this.showToastTip(R.string.rootblock_clear_cache_success_tip_cancel, Gravity.BOTTOM);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();

        // Applies the new theme first and then redraws the rows so they pick it up.
        this.applyTheme();
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(SettingItem settingItem, View view) {
        // Items without a key are ignored, since all routing below compares keys.
        if ((settingItem == null) || (TextUtils.isEmpty(settingItem.key))) {
            return;
        }

        // The switch handles the item's main action by type. After it, the account and debug
        // routing below run for every click, whatever the type.
        switch (settingItem.type) {
            case isOnlyJumpPreference:
            case isListPreference:
                if (settingItem.key.equals(fontEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "TouchProSelectFont", "selectFont");
                    // Opening the font options marks the font as chosen, which clears the new
                    // badge on refresh.
                    pushSettings.markFontSelected();
                    refreshFontType();
                    listAdapter.notifyDataSetChanged();

                } else if (settingItem.key.equals(commentRuleEntry.key)) {
                    // The help intent is created on first click only. It is launched by the
                    // generic intent block further down.
                    if (commentRuleEntry.intent == null) {
                        commentRuleEntry.intent = BrowserIntents.createHelpIntent(this);
                    }
                    StatsManager.getInstance().logEvent(this, "CommentRulesClick", "CommentRulesClick");

                } else if (settingItem.key.equals(commentEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "PraiseClick", "PraiseClick");
                    // The store intent is built once and launched here. The break skips the
                    // generic launch. With no app to handle the store link, the
                    // ActivityNotFoundException is caught and a toast is shown.
                    if (commentEntry.intent == null) {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        commentEntry.intent = it;
                    }
                    try {
                        this.startActivity(settingItem.intent);
                    } catch (ActivityNotFoundException localActivityNotFoundException) {
                        this.showToastTip(R.string.setting_score_empty, Gravity.BOTTOM);
                    }
                    break;
                } else if (settingItem.key.equals(versionCheckEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "UpdateClick", "UpdateClick");
                    checkUpdate();

                } else if (settingItem.key.equals(aboutUsEntry.key)) {
                    // The about-page intent is built once with its page name, URL and animation
                    // extras. It is launched by the generic block below.
                    if (aboutUsEntry.intent == null) {
                        Intent intent = new Intent(this, WebBrowserBaseActivity.class);
                        intent.putExtra("statisticsTypeValue", PageName.ABOUT_US.name());
                        intent.putExtra("url", "http://app.example/about/about.php");
                        intent.putExtra("isSpecialAnim", true);
                        aboutUsEntry.intent = intent;
                    }
                    StatsManager.getInstance().logEvent(this, "AboutSylatoClick", "AboutSylatoClick");
                } else if (settingItem.key.equals(cityEntry.key)) {
                    this.openCitySelector();
                } else if (settingItem.key.equals(cleanCacheEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "ClearCache", "clearCache");
                    StatsManager.getInstance().logEvent(this, "ClearCacheClick", "ClearCacheClick");
                    // Only opens the confirmation dialog; its results arrive later through onShow,
                    // onHide and onDismiss.
                    cachePresenter.showConfirmDialog(getSupportFragmentManager());
                } else if (settingItem.key.equals(eldersModeEntry.key)) {
                    // Request 1024 lets onActivityResult close this screen if elder mode was
                    // turned on.
                    startActivityForResult(new Intent(view.getContext(), EldersModeSettingsActivity.class), 1024);
                    ActivityTransitions.pushLeftIn(this);
                }
                // Generic launch for list and jump rows that carry an intent. Some entries log a
                // statistics event first.
                if (settingItem.intent != null) {
                    if (settingItem.key.equals(socialEntry.key)) {
                        StatsManager.getInstance().logEvent(this, "SettingMoreShare", "SettingMoreShare");

                    } else if (settingItem.key.equals(trafficEntry.key)) {
                        StatsManager.getInstance().logEvent(this, "SettingMoreTraffic", "SettingMoreTraffic");
                    } else if (settingItem.key.equals(pushEntry.key)) {
                        StatsManager.getInstance().logEvent(this, "SettingMorePush", "SettingMorePush");
                    } else if (batteryEntry != null && settingItem.key.equals(batteryEntry.key)) {
                        StatsManager.getInstance().logEvent(this, "BatteryWriteList", "SettingMoreBattery");
                    }
                    try {
                        if (settingItem.intent != null) {
                            // When batteryEntry exists, the battery row is started for result with
                            // request 546 and every other intent is started plainly. When
                            // batteryEntry is null, every intent goes through
                            // startActivityForResult with 546. Any exception while starting is
                            // ignored.
                            if (batteryEntry != null && !settingItem.key.equals(batteryEntry.key)) {
                                this.startActivity(settingItem.intent);
                            } else {
                                startActivityForResult(settingItem.intent, 546);
                            }
                            ActivityTransitions.pushLeftIn(this);
                        }
                    } catch (Exception localException) {
                    }
                }
                break;
            case isSimpleDialogPreference:

                if (settingItem.key.equals(tellFriendsEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "SettingFriendShare", "settingFriendShare");
                    // Same entry point as the "recommend_key" launch extra: it starts the
                    // invitation load and shows the menu.
                    this.showShareMenu();
                }

                break;
            case isCheckBoxPreference:
                if (settingItem.key.equals(pushSoundEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "TouchProPushSound", "pushSound");
                    // The new state is saved in two stores, and the badge call gets 1 when sound
                    // is on and 4 when it is off.
                    pushSoundEntry.checked = !settingItem.checked;
                    AppSettings.setPushSound(this, pushSoundEntry.checked);
                    pushSettings.setPushSound(pushSoundEntry.checked);
                    if (pushSoundEntry.checked) {
                        MiuiCompat.applyBadge(this, 1);
                    } else {
                        MiuiCompat.applyBadge(this, 4);
                    }
                    this.listAdapter.notifyDataSetChanged();
                } else if (settingItem.key.equals(pullDownEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "TouchProPullDown", "pullDown");
                    pullDownEntry.checked = (!settingItem.checked);
                    AppSettings.setPullDown(this, pullDownEntry.checked);
                    pushSettings.setPullDown(pullDownEntry.checked);

                    this.listAdapter.notifyDataSetChanged();

                } else if (settingItem.key.equals(switchArticleEntry.key)) {
                    // The event is logged from the old state, so a checked row logs "to close"
                    // before it flips.
                    boolean scrollStatus = settingItem.checked;
                    if (scrollStatus) {
                        StatsManager.getInstance().logEvent(this, "SlideToArticle", "to close");
                    } else {
                        StatsManager.getInstance().logEvent(this, "SlideToArticle", "to open");
                    }
                    switchArticleEntry.checked = (!settingItem.checked);
                    ArticleScrollConfig.getInstance(this).setSwitchArticleEnabled(switchArticleEntry.checked);
                    this.listAdapter.notifyDataSetChanged();

                } else if (settingItem.key.equals(quitReadEntry.key)) {
                    StatsManager.getInstance().logEvent(this, "TouchProDoubleClickClose", "doubleClickClose");
                    quitReadEntry.checked = (!settingItem.checked);
                    pushSettings.saveQuitReadEnabled(quitReadEntry.checked);
                    this.listAdapter.notifyDataSetChanged();
                } else if (settingItem.key.equals(wifiDownloadEntry.key)) {
                    // The event label and the saved value both come from the new state.
                    boolean operation = !settingItem.checked;
                    StatsManager.getInstance().logEvent(this, "AutoDownloadAPK", operation ? "open" : "close");
                    wifiDownloadEntry.checked = operation;
                    ArticleScrollConfig.getInstance(this).setWifiAutoDownload(wifiDownloadEntry.checked);
                    this.listAdapter.notifyDataSetChanged();

                } else if (settingItem.key.equals(trafficEntry.key)) {
                    // Both stores get the new state, then refreshTrafficEntry reads it back from
                    // AppSettings. The events below therefore log the state that was actually
                    // saved.
                    pushSettings.setSaveTrafficModel(!settingItem.checked);
                    AppSettings.setSaveTrafficModel(this, !settingItem.checked);
                    refreshTrafficEntry();
                    listAdapter.notifyDataSetChanged();

                    if (!trafficEntry.checked) {
                        StatsManager.getInstance().logEvent(this, "SaveTrafficModelClose", "SaveTrafficModelClose");
                    } else {
                        StatsManager.getInstance().logEvent(this, "SaveTrafficModelOpen", "SettingOpen");
                    }
                } else if (settingItem.key.equals(httpDnsEntry.key)) {
                    // Only pushSettings is updated here. The entry is flipped so the row matches.
                    pushSettings.setOpenHttpDns(!settingItem.checked);
                    httpDnsEntry.checked = (!settingItem.checked);
                    this.listAdapter.notifyDataSetChanged();
                } else if (settingItem.key.equals(nightModeEntry.key)) {
                    nightModeEntry.checked = !settingItem.checked;
                    // The theme toggle runs before the statistics. A server-side event is
                    // scheduled only when the common API has a non-empty stat URL, with event_id
                    // set to match the direction of the switch.
                    AppThemeManager.toggleBlackTheme(this);
                    String flockUrl = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
                    if (nightModeEntry.checked) {
                        StatsManager.getInstance().logEvent(this, "DarkmodeClickOpen", "DarkmodeClickOpen");
                        if (!TextUtils.isEmpty(flockUrl)) {
                            HashMap<String, String> baseParams = CommonParams.getBaseParams(this);
                            baseParams.put("event_id", "DarkmodeClickOpen");
                            StatisticsScheduler scheduler = StatisticsScheduler.getInstance(this);
                            scheduler.scheduleImmediateWithParams(flockUrl, baseParams);
                        }
                    } else {
                        StatsManager.getInstance().logEvent(this, "DarkmodeClickClose", "DarkmodeClickClose");
                        if (!TextUtils.isEmpty(flockUrl)) {
                            HashMap<String, String> baseParams = CommonParams.getBaseParams(this);
                            baseParams.put("event_id", "DarkmodeClickClose");
                            StatisticsScheduler scheduler = StatisticsScheduler.getInstance(this);
                            scheduler.scheduleImmediateWithParams(flockUrl, baseParams);
                        }
                    }
                    this.listAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        // Runs after the type switch for every click while a user is logged in.
        // onAccountEntryClick ignores items other than the account row.
        if ((this.snsUser != null)) {
            this.onAccountEntryClick(settingItem, view);
        }

        // Checked again for every click so the debug routing only runs when initEntries has built
        // the debug entries.
        if (AppUtils.isDebuggable(this)) {
            this.handleItemToggle(settingItem, view);
        }
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();

        // Builds one SettingItemAdapter per inner list, each registered for clicks, step changes
        // and theme changes, and adds it to the shared listAdapter with an empty header. The
        // adapter is then set on the list view. It must follow onSettingsChanged, and on a rebuild
        // the existing sections must be cleared first.
        mToolbar.setTitle(R.string.setting_more_title);

        for (List<SettingItem> list : this.sections) {
            SettingItemAdapter localSettingItemAdapter = new SettingItemAdapter(list, this, this.theme);
            localSettingItemAdapter.setItemClickListener(this);
            localSettingItemAdapter.setStepChangeListener(this);
            localSettingItemAdapter.setThemeChangeListener(this);
            this.listAdapter.addSection("", localSettingItemAdapter);
        }

        this.listView.setAdapter(this.listAdapter);
    }

    public void onEventMainThread(FlagHolder flagHolder) {
        if (flagHolder != null) {
            // Any non-null FlagHolder refreshes the city label from storage and redraws the list.
            refreshCityLabel();
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(CacheScanStartEvent cleanCmd) {
        if (null != cachePresenter) {
            // Marks that a cache scan has started. The FileBatch handler clears this flag when the
            // scan result arrives.
            cachePresenter.setClearOffline(true);
        }
    }

    public void onEventMainThread(FileBatch fileBatch) {
        long cacheSizBytes = fileBatch.getTotalSize();
        List<File> cacheFiles = fileBatch.getFiles();
        if (null != cachePresenter) {
            cachePresenter.setClearOffline(false);
            cachePresenter.setFilesToClear(cacheFiles);

            // The byte total is integer-divided by 1024 before formatting, so sizes below 1024
            // bytes become 0. For example 5,242,880 bytes becomes 5120. The formatted string is
            // saved under "cache_size_key", which refreshCacheSize reads to fill the row.
            String cacheSize = FileSizeUtils.formatSizeWhole(cacheSizBytes / 1024);

            pushSettings.saveStringByKey("cache_size_key", cacheSize);
            refreshCacheSize();
        }
    }

    /**
     * Returns the result of dismissMenu; the callers in this class ignore it.
     */
    private boolean hideShareMenu() {
        return CommonShareMenuFragment.dismissMenu(getSupportFragmentManager());
    }
}
