/*
 * Shows the privacy settings list and handles taps on its items. SettingItemsBuilder loads grouped
 * items on the io scheduler and hands them, on the main thread, to bindSettings, which adds one
 * section per group. Jump items open their intent. Two checkbox items are handled: one toggles
 * personalize mode and the other toggles the local tab permission. The subscription is kept in a
 * CompositeDisposable that is disposed in onDestroy, so a load that finishes after the screen
 * closes does not bind.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import java.util.Iterator;
import java.util.List;

import app.event.SelectedFlag;

import app.device.PermissionPrefs;

import app.executor.AppSettings;

import app.analytics.StatsManager;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PrivacySettingsActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener {
    private SettingItemsBuilder settingsAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void openPreferenceIntent(SettingItem item, View view) {
        Intent jumpIntent = null;
        // A tap on the summary text opens summaryIntent, while any other part of the row opens the
        // item's main intent.
        if (view.getId() != R.id.setting_check_item_summary && view.getId() != R.id.setting_simple_item_summary) {
            jumpIntent = item.intent;
        } else {
            jumpIntent = item.summaryIntent;
        }

        if (jumpIntent != null) {
            // A start failure is swallowed, and no transition runs.
            try {
                this.startActivity(jumpIntent);
                ActivityTransitions.pushLeftIn(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each element of settings is itself a list of items, and each one becomes a section with an
     * empty header.
     */
    private void bindSettings(List settings) throws Exception {
        Iterator i = settings.iterator();

        while (i.hasNext()) {
            List category = (List) i.next();
            SettingItemAdapter adapter = new SettingItemAdapter(category, this, this.theme);
            adapter.setItemClickListener(this);
            this.listAdapter.addSection("", adapter);
        }

        this.listView.setAdapter(this.listAdapter);
    }

    protected void onSettingsChanged() {
        super.onSettingsChanged();
        this.disposables.add(this.settingsAdapter.load().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::bindSettings));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingsAdapter = new SettingItemsBuilder(this);
        this.onSettingsChanged();
        // The title is set right away, without waiting for the asynchronous load to bind the list.
        this.onLoadComplete();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.settingsAdapter = null;
        this.disposables.dispose();
    }

    @Override
    public void onItemClick(SettingItem item, View view) {
        switch (item.type) {
            case isOnlyJumpPreference:
                // item.key must be non-null for these comparisons.
                if (item.key.equals(this.getString(R.string.setting_more_blacklist_pk))) {
                    StatsManager.getInstance().logEvent(this, "BlacklistClick", "SettingMoreBlacklist");
                    StatsManager.getInstance().logEvent(this, "BlacklistClick", "BlacklistClick");
                }

                this.openPreferenceIntent(item, view);
                break;
            case isCheckBoxPreference:
                if (item.key.equals(this.getString(R.string.setting_more_personalize_mode_pk))) {
                    // The new state is flipped in memory, then persisted, then logged as open or
                    // close.
                    item.checked = !item.checked;
                    AppSettings.setMorePersonalizeMode(this, item.checked);
                    if (item.checked) {
                        StatsManager.getInstance().logEvent(this, "MySetingPersonalizeOpen", "");
                    } else {
                        StatsManager.getInstance().logEvent(this, "MySetingPersonalizeClose", "");
                    }
                } else if (item.key.equals(this.getString(R.string.setting_privacy_location_permission_pk))) {
                    // Only the row's button toggles the permission, and any other tap opens the
                    // item's intent.
                    if (view.getId() == R.id.setting_simple_item_btn) {
                        item.checked = !item.checked;
                        PermissionPrefs.getInstance(this).setLocalTabPermitted(item.checked);
                        // The posted flag is the inverse of the new checked state.
                        EventBus.getDefault().post(new SelectedFlag(!item.checked));
                    } else {
                        this.openPreferenceIntent(item, view);
                    }
                }
            // The checkbox case falls through into this empty default, so nothing more happens.
            default:
        }
    }

    protected void onLoadComplete() {
        super.onLoadComplete();
        this.mToolbar.setTitle(R.string.setting_more_privacy_settings_title);
    }
}
