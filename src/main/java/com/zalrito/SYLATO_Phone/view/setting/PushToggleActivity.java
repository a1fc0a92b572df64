/*
 * Shows the push notification toggles on the shared settings list and keeps them in sync. The
 * static start method puts optional toggle models and a title into the launch intent. onCreate
 * hands the inherited toolbar, loading view, adapter and list to a presenter, which also receives
 * the toggle results delivered to onEventMainThread. Each pause uploads the presenter's current
 * states when online, or marks the upload pending when offline. Destruction picks one of two
 * PushService calls depending on whether every toggle is off.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.executor.ThreadPoolManager;
import app.config.SettingsStore2;
import app.event.PushSwitchHolder;
import push.timedad.DynamicPushToggles;
import app.push.util.PushOptionUploader;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;
import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenUploader;

import java.util.ArrayList;
import java.util.HashMap;

public class PushToggleActivity extends SettingBaseActivity {
    private PushSwitchPresenter presenter;
    private static final String PUSH_SWITCH_MODELS_KEY = "push_switch_models_key";
    private static final String PUSH_SWITCH_MODELS_TITLE_KEY = "push_switch_title_key";

    /**
     * Launches the screen and plays the left-in transition. An empty or null toggle list and an
     * empty title are left out of the intent, so the receiver sees a missing extra rather than an
     * empty value.
     */
    public static void start(Activity context, ArrayList<PushSwitchModel> pushToggles, String pushTitle) {
        Intent intent = new Intent(context, PushToggleActivity.class);
        if (pushToggles != null && pushToggles.size() > 0) {
            intent.putExtra(PUSH_SWITCH_MODELS_KEY, pushToggles);
        }
        if (!TextUtils.isEmpty(pushTitle)) {
            intent.putExtra(PUSH_SWITCH_MODELS_TITLE_KEY, pushTitle);
        }
        context.startActivity(intent);
        ActivityTransitions.pushLeftIn(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PushSwitchPresenter(this);
        // These views are created in SettingBaseActivity.onCreate, which runs inside
        // super.onCreate above, so the binding must come after it.
        presenter.bindViews(mToolbar, loadingView, listAdapter, listView);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Stops any running presenter load before teardown continues.
            presenter.cancelLoad();
        }
        DynamicPushToggles dynamicPushToggle = DynamicPushToggles.getInstance(this);
        boolean isCloseAll = dynamicPushToggle.isCloseAll(this);
        // Reads the saved toggle state: when all toggles are closed q is called, otherwise o.
        if (isCloseAll) {
            PushService.q(this);
        } else {
            PushService.o(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(PushSwitchHolder pushSwitchHolder) {
        if (presenter != null) {
            presenter.onPushSwitchResult(pushSwitchHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //检查网络
        if (NetworkUtils.isNetworkConnected(this)) {
            if (presenter != null) {
                HashMap<String, String> pushStates = presenter.getPushStates();
                ThreadPoolManager.getInstance().execute(new PushOptionUploader(this, pushStates));
            }
        } else {
            // Offline, the upload is deferred by setting PushTokenUploader's pending flag and
            // clearing the stored token add time in settings.
            PushTokenUploader.setPending(true);
            SettingsStore2 instance = SettingsStore2.getInstance(this);
            instance.clearLastHuaweiTokenAddTime();
        }
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
