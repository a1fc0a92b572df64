/*
 * Shows the settings screen that lists social accounts and lets the user bind, unbind or sign out
 * of each one. onCreate calls onLoadComplete, which builds the account list and its adapter,
 * registers syncReceiver and starts a SocialAccountTask in mode 1. The task reads the accounts in
 * the background, and its onPostExecute fills accountList and refreshes the list. Row taps arrive
 * in onActionClicked, which confirms an unbind, starts a login or opens a login page; a confirmed
 * server unbind runs the task in mode 3. The activity and the task share the loading flag,
 * loadTask and both lists, and the activity checks loading before it starts a new task.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.manager.sso.SSOPreferences;
import com.zalrito.SYLATO_Phone.manager.sso.SocialLoginFacade;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.push.util.SocialAccountInfo;
import app.analytics.ActionName;
import app.block.BlockManager;
import app.login.SnsLoginLauncher;
import app.util.NetworkUtils;
import app.util.SnsAccountStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row-action listener of both adapters and as the listener of the sign-out confirm
 * dialogs that pass this activity, so onYesButtonClick runs logoutAll for the Sina unbind dialog,
 * the account sign-out dialog and the logout button alike.
 */
public class SettingShareManager extends SettingBaseActivity implements SocialAccountAdapter.OnActionClickListener, YesNoDialogFragment.ButtonClickListener {
    private SocialAccountAdapter accountAdapter;
    private SocialAccountAdapter boundAdapter;
    protected ThemeResourceHolder toolbarHelper = null;
    /**
     * Listens for the three actions registered in onLoadComplete: the account-setting action
     * reloads the whole list in mode 1 unless a load is running, and either of the other two marks
     * the row whose pk equals the "pk" extra as bound under the "name" extra.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pk = intent.getStringExtra("pk");
            String name = intent.getStringExtra("name");
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(intent.getAction())) {
                if (!SettingShareManager.this.loading) {
                    // The loading check keeps a second task from being started while one is still
                    // running.
                    SettingShareManager.this.loadTask = new SocialAccountTask(SettingShareManager.this);
                    SettingShareManager.this.loadTask.execute(new Integer[]{Integer.valueOf(1)});
                }
                return;
            }
            SettingShareManager.this.updateAccountBinding(pk, name);
            SettingShareManager.this.notifyDataSetChanged();
        }
    };
    /**
     * Signed-in user read in mode 1, falling back to the login user when no stored info exists.
     */
    private SylatoInfoModel sylatoInfo;
    private ViewGroup logoutContainer;
    private List<SocialAccountInfo> accountList;
    private List<SocialAccountInfo> boundAccountList;
    /**
     * Built in mode 1 only when both a user and a Sina binding exist, and set to null otherwise.
     */
    private SocialAccountInfo sinaEntry;
    private AppService appService;
    private SocialAccountTask loadTask;
    private boolean loading = false;
    /**
     * Row index whose hasLogin flag setItemState(true, ...) set while its unbind runs; -1 means no
     * row is marked.
     */
    private int pendingPosition = -1;

    /**
     * Runs one of three jobs picked by its first argument: 1 reads the locally enabled accounts, 2
     * fetches the account list for a String second argument from the service, and 3 unbinds the
     * SocialAccountInfo second argument on the server and locally. It writes straight into the
     * activity's fields and checks loadTask before it touches them.
     */
    static class SocialAccountTask extends AsyncTask<Object, Void, AppSocialAccountResult> {
        private String lastPk = null;
        private SocialAccountInfo clearedItem = null;
        private SettingShareManager manager;
        /**
         * Overwritten with the first argument in doInBackground and read again in onPostExecute to
         * pick how the result is handled.
         */
        private int mode;

        public SocialAccountTask(SettingShareManager manager) {
            this.manager = new WeakReference<>(manager).get();
            if (manager != null) {
                this.mode = 1;
            }
        }

        // Account types and pks that are not listed on this screen.
        private boolean isExcludedAccount(String type, String pk) {
            return "qqzone".equalsIgnoreCase(type) ||
                    "sohu".equalsIgnoreCase(type) ||
                    "400005".equals(pk) ||
                    "100004".equals(pk) ||
                    "qq".equalsIgnoreCase(type) ||
                    "10312".equals(pk) ||
                    "renren".equals(type);
        }

        @Override
        protected AppSocialAccountResult doInBackground(Object... objects) {
            SettingShareManager settingShareManager = this.manager;
            // onDestroy sets loadTask to null, so a task that starts its background work after the
            // screen is gone returns null at once.
            if (settingShareManager == null || !(settingShareManager.loadTask != null)) {
                return null;
            }
            // Set here on the worker thread and cleared in onPostExecute or onCancelled.
            settingShareManager.loading = true;
            AppSocialAccountResult result = new AppSocialAccountResult();
            this.mode = ((Integer) objects[0]).intValue();
            switch (this.mode) {
                case 1:
                    result = SocialAccountUtils.getEnableSocialAccount(settingShareManager);
                    settingShareManager.sylatoInfo = SnsUserHelper.getSylatoInfo(settingShareManager);
                    if (settingShareManager.sylatoInfo == null) {
                        settingShareManager.sylatoInfo = SnsUserHelper.getLoginUser(settingShareManager);
                    }
                    SocialAccountBindModel sinaBindAccount = SocialAccountUtils.getSinaBindAccountByPk(settingShareManager);
                    // Without a signed-in user or a Sina binding there is no Sina row data, so
                    // sinaEntry is cleared rather than left over from an earlier load.
                    if (settingShareManager.sylatoInfo == null || sinaBindAccount == null) {
                        settingShareManager.sinaEntry = null;
                        break;
                    } else {
                        settingShareManager.sinaEntry = new SocialAccountInfo();
                        settingShareManager.sinaEntry.updateFromModel(SocialAccountUtils.getSinaAccount(settingShareManager));
                        settingShareManager.sinaEntry.setSTitle(sinaBindAccount.getName());
                        break;
                    }
                case 2:
                    // With no network the service call is skipped and the result carries state -1
                    // and the network-settings message instead.
                    if (NetworkUtils.isNetworkConnected(settingShareManager)) {
                        result = settingShareManager.appService.getSocialAccountInfo_OL((String) objects[1]);
                        break;
                    } else {
                        result.setState(-1);
                        result.setMsg(settingShareManager.getString(R.string.check_your_network_setting));
                        break;
                    }
                case 3:
                    if (NetworkUtils.isNetworkConnected(settingShareManager)) {
                        if (objects[1] instanceof SocialAccountInfo) {
                            SocialAccountInfo curItem = (SocialAccountInfo) objects[1];
                            String src = curItem.getLogoutUrl();
                            new StringBuilder().append("entry.getLogout_url(): ").append(src);
                            // Kept so onPostExecute can tell whether the account just logged out
                            // was the 400005 one.
                            this.lastPk = curItem.getPk();
                            new StringBuilder().append("PK==").append(this.lastPk);
                            // Calls the server logout with the row's logout URL, suid and sucode
                            // and copies the web-service reply into the result.
                            result.fillWithWebServiceResult(settingShareManager.appService.logoutSocialAccount_OL(src, curItem.getSuid(), curItem.getSucode()));
                            new StringBuilder().append("result: ").append(result.isNormal());
                            // clearedItem is set only when the local unbind succeeds; otherwise
                            // onPostExecute leaves the row's binding as it was.
                            if (SocialAccountUtils.logoutBindAccount(settingShareManager, curItem)) {
                                this.clearedItem = curItem;
                                break;
                            }
                        }
                    } else {
                        result.setState(-1);
                        result.setMsg(settingShareManager.getString(R.string.check_your_network_setting));
                        break;
                    }
                    break;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(AppSocialAccountResult result) {
            SettingShareManager settingShareManager = this.manager;
            // Same guard as in doInBackground: a result that arrives after onDestroy is dropped.
            if (!(settingShareManager == null || settingShareManager.loadTask == null)) {
                settingShareManager.loading = false;
                super.onPostExecute(result);
                switch (this.mode) {
                    case 1:
                    case 2:
                        // Modes 1 and 2 rebuild the list only for a normal result; a null or
                        // failed result leaves the current rows on screen.
                        if (result != null && result.isNormal()) {
                            fillAccounts(result);
                            settingShareManager.notifyDataSetChanged();
                            return;
                        }
                        return;
                    case 3:
                        if (this.clearedItem != null) {
                            clearBinding(this.clearedItem);
                        }
                        if ("400005".equals(this.lastPk)) {
                            onLogoutNotified();
                        }
                        // Clears the hasLogin flag on the row marked when the unbind began and
                        // resets pendingPosition to -1.
                        settingShareManager.applyItemState(false, -1);
                        settingShareManager.notifyDataSetChanged();
                        return;
                    default:
                        return;
                }
            }
        }

        private void onLogoutNotified() {
        }

        /**
         * cancel(true) in onDestroy leads here instead of onPostExecute, so loading is reset on
         * this path too.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            SettingShareManager settingShareManager = this.manager;
            if (settingShareManager != null) {
                settingShareManager.loading = false;
            }
        }

        /**
         * Rebuilds accountList from the result: null, hidden and excluded entries are dropped, and
         * each kept entry is marked bound, with the stored title, suid and sucode, when a binding
         * with its pk is stored locally. boundAccountList is only cleared.
         */
        void fillAccounts(AppSocialAccountResult result) {
            SettingShareManager settingShareManager = this.manager;
            settingShareManager.accountList.clear();
            settingShareManager.boundAccountList.clear();
            for (SocialAccountModel model : result.getList()) {
                if (model != null && !model.isHide()) {
                    if (!isExcludedAccount(model.getType(), model.getPk())) {
                        SocialAccountInfo info = new SocialAccountInfo();
                        info.updateFromModel(model);
                        SocialAccountBindModel bindModel = SocialAccountUtils.getBindAccountByPk(settingShareManager, info.getPk());
                        if (bindModel != null) {
                            info.setLoggedIn(true);
                            info.setName(bindModel.getS_title());
                            info.setSuid(bindModel.getSuid());
                            info.setSucode(bindModel.getSucode());
                        } else {
                            info.setLoggedIn(false);
                        }
                        settingShareManager.accountList.add(info);
                    }
                }
            }
            // Added after the loop, so the Evernote row is never dropped by the hide or exclusion
            // checks.
            settingShareManager.addEvernoteEntry();
        }

        /**
         * Marks the first row with the same pk as unbound and drops its suid and sucode; when no
         * row matches, the list is unchanged.
         */
        void clearBinding(SocialAccountInfo entry) {
            SettingShareManager settingShareManager = this.manager;
            int i = 0;
            while (true) {
                if (i < settingShareManager.accountList.size()) {
                    if (settingShareManager.accountList.get(i).getPk().equals(entry.getPk())) {
                        settingShareManager.accountList.get(i).setLoggedIn(false);
                        settingShareManager.accountList.get(i).setSucode(null);
                        settingShareManager.accountList.get(i).setSuid(null);
                        break;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Inflates the logout button group, colours its label from the theme and wires it to a
     * sign-out confirm dialog whose Yes runs logoutAll; all its children start hidden.
     */
    private void initLogoutView() {
        this.logoutContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.setting_sns_account, null);

        View layout = this.logoutContainer.findViewById(R.id.setting_sns_logout_btn);
        TextView textView = (TextView) layout.findViewById(R.id.dlosedid_btn_text);
        textView.setTextColor(this.toolbarHelper.weiboTitleColor);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
                yesNoDialogFragment.setMessage(SettingShareManager.this.getString(R.string.dlosedid_logout_ensure));
                yesNoDialogFragment.setListener(SettingShareManager.this);
                yesNoDialogFragment.show(SettingShareManager.this.getSupportFragmentManager(), YesNoDialogFragment.TAG);
            }
        });
        hideLogoutView();
    }

    /**
     * Does nothing until listAdapter exists; otherwise it refreshes the account section adapter
     * first and then the list adapter that holds it as a section.
     */
    private void notifyDataSetChanged() {
        if (this.listAdapter != null) {
            if (this.accountAdapter != null) {
                this.accountAdapter.notifyDataSetChanged();
            }

            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the title between two resource strings, e.g. a title "Weibo" becomes prefix + "Weibo"
     * + postfix.
     */
    private String buildUnbindTip(String stitle) {
        return getString(R.string.social_unbind_tip_prefix) + stitle + getString(R.string.social_unbind_tip_postfix);
    }

    /**
     * Unbinds the Sina account (pk "100000"), clears the stored Sina session and then runs the
     * account sign-out.
     */
    private void logoutAll() {
        SocialAccountUtils.logoutBindAccount(this, "100000");
        SSOPreferences.clearSinaSession(this);
        clearSylatoLoginSuccess();
    }

    private void clearSylatoLoginSuccess() {
        // The app login is only torn down when no 400007 account is stored; the block service is
        // told first, and only when it is available and a user is logged in, because that call
        // needs the uid and token that clearLoginInfo removes.
        if (!SnsAccountStore.hasAccount400007(getApplicationContext())) {
            app.config.AppSettings loginSettings = app.config.AppSettings.getInstance(getApplicationContext());
            if (BlockManager.getInstance().isBlockAvailable(getBaseContext(), false) && loginSettings.isLoggedIn()) {
                BlockManager.getInstance().syncAccountAction(getApplicationContext(), loginSettings.getLoginUid(), loginSettings.getLoginToken(), "8");
            }
            loginSettings.clearLoginInfo();
            SocialAccountUtils.logoutBindAccount(this, "400007");
            SnsUserHelper.clearSnsUser(this);
        }
        // Sent on every path, and this screen's own receiver gets it and reloads the list in mode
        // 1.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 0);
        sendBroadcast(intent);
    }

    private void hideLogoutView() {
        if (this.logoutContainer != null) {
            int count = this.logoutContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                this.logoutContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves
     * packageInfo null and gives false.
     */
    private boolean isQqInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onActionClicked(final SocialAccountInfo entry, final int position) {
        // An enabled row that is not bound does nothing but refresh the list.
        if (entry.isEnabled()) {
            if (entry.isLoggedIn()) {
                confirmUnbind(entry, position);
            }
            notifyDataSetChanged();
        } else if ("100000".equals(entry.getPk())) {
            if (entry.isLoggedIn()) {
                YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
                yesNoDialogFragment.setMessage(buildUnbindTip(entry.getTitle()));
                yesNoDialogFragment.setListener(this);
                yesNoDialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
            } else {
                SnsLoginLauncher.startSsoShare(this, 8, "sina", "setting", false);
            }
        } else if ("sylato_email".equals(entry.getPk())) {
            if (entry.isLoggedIn()) {
                YesNoDialogFragment yesNoDialogFragment2 = new YesNoDialogFragment();
                yesNoDialogFragment2.setMessage(getString(R.string.dlosedid_logout_ensure));
                yesNoDialogFragment2.setListener(this);
                yesNoDialogFragment2.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
            } else {
                SnsLoginLauncher.startSylatoAccountLogin(this, false);
            }
        } else if (entry.isLoggedIn()) {
            confirmUnbind(entry, position);
        } else {
            openAccountPage(entry);
        }
        return true;
    }

    /**
     * Channel 400007 opens nothing, and channel 400005 logs in through the QZone SDK when QQ is
     * installed; every other case opens the row's login URL in the web browser activity.
     */
    void openAccountPage(SocialAccountInfo entry) {
        ChannelModel channel = entry.getBlockInfo();
        if (channel != null) {
            if ("400007".equals(channel.getPk())) {
                return;
            }
            if ("400005".equals(channel.getPk()) && isQqInstalled(getApplicationContext())) {
                new SocialLoginFacade().loginQZone(this, 0);
                return;
            }
        }
        Bundle args = new Bundle();
        // The channel model is passed only for rows flagged to add a block.
        if (entry.isAddBlock()) {
            args.putSerializable("channelModel", channel);
        }
        Intent intent = new Intent(this, WebBrowserBaseActivity.class);
        intent.putExtra("bundle", args);
        intent.putExtra("url", entry.getLoginUrl());
        startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    /**
     * Changes the row flag and redraws the list at once; onPostExecute calls applyItemState
     * directly and refreshes the list itself.
     */
    private void setItemState(boolean state, int position) {
        applyItemState(state, position);
        notifyDataSetChanged();
    }

    /**
     * With state true the row at position is flagged and remembered in pendingPosition; with state
     * false the remembered row is cleared and position becomes the new pendingPosition. For
     * example, unbinding row 3 calls (true, 3), and the task's end calls (false, -1), which clears
     * row 3 and resets the mark.
     */
    private void applyItemState(boolean state, int position) {
        if (state) {
            // Removing and re-adding at the same index keeps the row order unchanged.
            SocialAccountInfo t = this.accountList.remove(position);
            t.setHasLogin(state);
            this.accountList.add(position, t);
        } else if (this.pendingPosition != -1) {
            SocialAccountInfo t2 = this.accountList.remove(this.pendingPosition);
            new StringBuilder().append("position==").append(this.pendingPosition).append("pk==").append(t2.getPk());
            t2.setHasLogin(state);
            this.accountList.add(this.pendingPosition, t2);
        }
        this.pendingPosition = position;
    }

    /**
     * Matches the given value against each row's pk, not its type; only the first match is
     * updated, and no match changes nothing.
     */
    void updateAccountBinding(String type, String name) {
        for (SocialAccountInfo info : this.accountList) {
            if (info.getPk() != null && info.getPk().equals(type)) {
                info.setName(name);
                info.setLoggedIn(true);
                return;
            }
        }
    }

    @Override
    protected void back() {
        finish();
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * Builds a locally enabled Evernote row from resource strings and puts it third when the list
     * has more than two rows, else at the end; with five rows it lands at index 2, with one row at
     * index 1.
     */
    void addEvernoteEntry() {
        SocialAccountInfo entry = new SocialAccountInfo();
        entry.setEnabled(true);
        entry.setType("evernote");
        entry.setTitle(getString(R.string.evernote_title));
        entry.setPk(getString(R.string.evernote_pk));
        entry.setSTitle(getString(R.string.evernote_stitle));
        if (this.accountList.size() > 2) {
            this.accountList.add(2, entry);
        } else {
            this.accountList.add(entry);
        }
    }

    /**
     * The dialog passes its own listener, so confirming here does not run logoutAll.
     */
    void confirmUnbind(final SocialAccountInfo entry, final int position) {
        String msg = buildUnbindTip(entry.getTitle());
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setMessage(msg);
        dialog.setListener(new YesNoDialogFragment.EmptyButtonListener() {
            @Override
            public void onYesButtonClick(View v) {
                // Enabled rows are unbound only in memory, with no server call.
                if (entry.isEnabled()) {
                    entry.setLoggedIn(false);
                    SettingShareManager.this.notifyDataSetChanged();
                    return;
                }
                // While a load runs, the confirmed unbind is ignored and the row stays bound.
                if (!SettingShareManager.this.loading) {
                    SettingShareManager.this.setItemState(true, position);
                    // Mode 3 takes the row itself as the second argument.
                    Object[] modeAndEntry = {3, entry};
                    SettingShareManager.this.loadTask = new SocialAccountTask(SettingShareManager.this);
                    SettingShareManager.this.loadTask.execute(modeAndEntry);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built and the first load started as part of onCreate.
        onLoadComplete();
        // defaultAction is a static field, so this screen's tag stays in place for later analytics
        // actions until something else replaces it.
        ActionName.defaultAction = ActionName.SOCIAL_ACCOUNT_MANAGER_IN_SETTING;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling loadTask is what makes a task still in flight skip its background work or its
        // result.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if (this.syncReceiver != null) {
            // Set to null after unregistering so the receiver is unregistered at most once.
            unregisterReceiver(this.syncReceiver);
            this.syncReceiver = null;
        }
        if (this.accountAdapter != null) {
            this.accountAdapter.release();
        }
        if (this.accountList != null) {
            this.accountList.clear();
        }
        if (this.boundAccountList != null) {
            this.boundAccountList.clear();
        }
        if (this.boundAdapter != null) {
            this.boundAdapter.release();
        }
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        this.toolbarHelper = new ThemeResourceHolder(this);
        mToolbar.setTitle(R.string.setting_social_title);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.social.sns.notify");
        filter.addAction("android.intent.action.social.notify");
        filter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        // From Android 13 an export flag can be given. RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app, which includes the one sent by clearSylatoLoginSuccess.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.syncReceiver, filter);
        }
        // Both lists must exist before the first task starts, because fillAccounts and
        // clearBinding write into them.
        this.accountList = new ArrayList<SocialAccountInfo>();
        this.accountAdapter = new SocialAccountAdapter(this, this.accountList, this.toolbarHelper);
        this.accountAdapter.setActionListener(this);
        this.boundAccountList = new ArrayList<SocialAccountInfo>();
        this.boundAdapter = new SocialAccountAdapter(this, this.boundAccountList, this.toolbarHelper);
        this.boundAdapter.setActionListener(this);
        initLogoutView();
        // Only the account adapter is shown, as one section with an empty header.
        this.listAdapter.addSection("", this.accountAdapter);
        this.listView.setAdapter(this.listAdapter);
        this.appService = AppService.getInstance();
        // Starts the mode 1 load that fills the list.
        if (!this.loading) {
            this.loadTask = new SocialAccountTask(this);
            this.loadTask.execute(new Integer[]{Integer.valueOf(1)});
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onNoButtonClick(View v) {

    }

    @Override
    public void onCloseButtonClick(View v) {
    }

    /**
     * Every sign-out confirm dialog that passes this activity as listener ends here.
     */
    @Override
    public void onYesButtonClick(View v) {
        logoutAll();
    }

    @Override
    public void onClick(View v) {
        back();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
