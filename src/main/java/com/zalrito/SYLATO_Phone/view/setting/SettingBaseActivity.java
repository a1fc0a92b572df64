/*
 * Base for setting screens built on one sectioned ListView. onCreate loads the shared setting
 * stores, inflates the general settings layout and adds a separator footer. It then creates a
 * GroupedListAdapter whose section headers come from getSeparatorView, registers a receiver for
 * the setting action and applies the theme. onDestroy unregisters that receiver and releases the
 * list resources. Subclasses can react through hooks such as onSettingBroadcast and
 * shouldSetSeparatorHeight. back, onBackPressed and onClick all finish with an OK result and a
 * right-out transition.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppConfigLoader;
import app.config.AppSettings;
import app.config.SettingsModel;
import app.config.SettingsStore2;
import app.config.ShowCounter;
import app.util.ViewUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.GroupedListAdapter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import ui.dialog.LoadingDialog;

public abstract class SettingBaseActivity extends SettingQuitActivity implements View.OnClickListener{
    protected SettingsStore2 pushSettings;
    protected SettingsModel settingsModel;
    protected AppSettings cacheModel;
    protected ShowCounter offlineDownloadModel;
    protected ListView listView;
    protected GroupedListAdapter listAdapter;

    protected GlobalLoadingView loadingView;
    protected View footerView;

    protected View createSeparatorView(ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.setting_seperate, parent, false);
    }

    /**
     * Reuses the recycled row when one is given. Unless shouldSetSeparatorHeight returns true, the
     * first header (index 0) gets zero height and every later one gets the setting_heard_separate
     * dimension, so the list has no gap above its first section.
     */
    protected View getSeparatorView(String name, int index, View view, ViewGroup parent) {
        View itemView = view;
        if (itemView == null) {
            itemView = createSeparatorView(parent);
        }

        TextView tv = (TextView)itemView.findViewById(R.id.setting_seperate_name);
        tv.setText(name);

        if(!shouldSetSeparatorHeight(tv, view, parent)){
            int defaultHeight = getResources().getDimensionPixelSize(R.dimen.setting_heard_separate);
            if(index != 0){
                tv.setHeight(defaultHeight);
            }else{
                tv.setHeight(0);
            }
        }

        new StringBuilder().append("SettingBase index: ").append(index);

        if (theme!=null) {
            itemView.setBackgroundColor(theme.settingBackgroundColor);
        }

        return itemView;
    }

    /**
     * A subclass returns true after sizing the header itself, which skips the default heights.
     */
    protected boolean shouldSetSeparatorHeight(TextView tv, View view, ViewGroup parent){
        return false;
    }

    protected LoadingDialog loadingDialog = null;
    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSettingBroadcast(intent);
        }
    };

    protected ThemeResourceHolder theme = null;
    protected void showLoading(int messageResId){
        // Only one dialog exists at a time: a call made while one is showing is ignored, even with
        // a different message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showAndSpin();
            loadingDialog.setMessageResId(messageResId);
        }
    }

    protected View placeholderView = null;

    protected void back() {
        // -1 is RESULT_OK, and the configuration is reloaded before the activity finishes.
        setResult(-1);
        AppConfigLoader.load(this.getApplicationContext());
        finish();
        transitionOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushSettings = SettingsStore2.getInstance(this.getApplicationContext());
        cacheModel = AppSettings.getInstance(this.getApplicationContext());
        offlineDownloadModel = new ShowCounter(this,"offdownloadontime");
        settingsModel = SettingsModel.getInstance(this.getApplicationContext());
        theme = new ThemeResourceHolder(this);
        // The layout must be set before the findViewById calls below. applyTheme runs last because
        // it needs listView and footerView.
        this.setContentView(R.layout.general_setting);
        mToolbar.setTitle(R.string.setting_title);
        listView = (ListView)findViewById(R.id.general_setting_content);
        ViewUtils.disableOverScroll(listView);
        // The footer reuses the separator layout, inflated without a parent.
        footerView = createSeparatorView(null);
        listView.addFooterView(footerView);
        listView.setScrollingCacheEnabled(true);
        listAdapter = new GroupedListAdapter() {
			@Override
			protected View getSectionView(String sectionLabel, int index, View view, ViewGroup parent) {

				return SettingBaseActivity.this.getSeparatorView(sectionLabel, index, view, parent);
			}
        };

        loadingView = (GlobalLoadingView) findViewById(R.id.general_setting_loading);
        loadingView.setVisibility(View.GONE);
        // Registered on the context, not through LocalBroadcastManager. onDestroy unregisters it.
        registerReceiver(settingReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
        this.applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(settingReceiver!=null){
            unregisterReceiver(settingReceiver);
            // Setting the receiver to null makes the unregister run at most once.
            settingReceiver = null;
        }
        if(listView!=null){
            listView.destroyDrawingCache();
        }
        if(loadingView!=null){
            loadingView.hideWithAnimation();
        }
        if(listAdapter!=null){
            listAdapter.release();
        }

    }

    protected void onSettingBroadcast(Intent intent) {

    }

    protected void dismissLoading(){
        if (loadingDialog != null) {
            loadingDialog.stopSpin();
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoading create a fresh dialog.
            loadingDialog = null;
        }
    }

    protected void applyTheme(){
    	// Reloads the configuration before building the theme holder, whose background color is
    	// then applied to the list and the footer.
    	AppConfigLoader.load(this);
        theme = new ThemeResourceHolder(this);
        listView.setBackgroundColor(theme.settingBackgroundColor);
        footerView.setBackgroundColor(theme.settingBackgroundColor);
    }

    protected void onSettingsChanged(){}

    protected void exitToArticles() {
    	ActivityTransitions.pushLeftIn(this);
    }

    @Override
    public void onBackPressed() {
        this.back();
    }

    @Override
    public void onClick(View arg0) {
        this.back();
    }

    protected void onLoadComplete() {

    }
    protected void transitionOut(){
        ActivityTransitions.pushRightOut(this);
    }
}
