/*
 * Shows one sub-page of settings, chosen by the item id and title in the launching intent, using
 * the same PersonalAdapter row types as the personal tab. Rows for that id load from
 * SettingsMenuLoader on an IO thread and are reloaded whenever the settings refresh broadcast
 * arrives. Row clicks and the bottom tip click travel as ProfileItemClick events on this
 * activity's RxEventBus channel to SettingsClickHandler. Activity results decide whether the page
 * stays open, closes, logs out accounts before closing, or closes because elder mode was left. The
 * receiver is unregistered and all subscriptions are disposed in onDestroy.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsUtils;
import com.zalrito.SYLATO_Phone.elder.news.NewsItemDecoration;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;

import java.util.ArrayList;

import app.elder.ElderModeManager;
import reactive.CompletableHelper;
import app.rx.callback.CompletionListener;
import io.reactivex.schedulers.Schedulers;
import skin.ColorUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import toolbar.ToolbarHolder;
import ui.settings.ProfileItemClick;
import ui.settings.SettingsMenuLoader;

public class SettingsListActivity extends BaseActivity {

    @Nullable
    private ToolbarHolder headerBar;
    private RecyclerView recyclerView;
    private final PersonalAdapter adapter = new PersonalAdapter();
    private NewsItemDecoration itemDecoration;
    private final SettingsMenuLoader busSubscriber = new SettingsMenuLoader();
    private final CompositeDisposable disposales = new CompositeDisposable();
    /**
     * Created in onCreate. The event consumer still checks it for null before use.
     */
    private SettingsClickHandler presenter;
    /**
     * Read from the intent on every call and null when the extra is absent.
     */
    private String getItemId() {
        return getIntent().getStringExtra("s_settings_item_id_key");
    }

    private String getItemTitle() {
        return getIntent().getStringExtra("s_settings_item_title_key");
    }


    /**
     * Reloads the whole list for the current item id, unlike the personal tab, which updates only
     * its header.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSettingsItems();
        }
    };

    /**
     * Every close, including the back button and result-driven closes, goes through here and calls
     * pushRightOut right after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        ActivityAnimator.pushRightOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 257 closes this page, and 258 logs out accounts first and then closes. Other
        // codes leave it open.
        if (resultCode == 257) {
            finish();
        }else if (resultCode == 258) {
            clearCacheThenFinish();
        }
        // Separate from the check above: a successful result for request 1024 closes the page only
        // when elder mode is no longer on.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            if (!ElderModeManager.getInstance().isElderMode()) {
                this.finish();
            }
        }
    }


    /**
     * Runs the logout on an IO thread and calls finish on the main thread once it completes. The
     * subscription sits in disposales, so it is dropped if the activity is destroyed first.
     */
    void clearCacheThenFinish() {
        disposales.add(CompletableHelper.create(this::clearCacheAndComplete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finish));
    }

    /**
     * Completion is signalled only after logoutAccounts returns, so finish never runs before it.
     */
    private void clearCacheAndComplete(CompletionListener completion) throws Exception {
        ElderNewsUtils.logoutAccounts(getApplication());
        completion.onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elders_settings_list_activity);
        // Binds this activity's bus channel to its lifecycle before anything posts to it or
        // observes it.
        RxEventBus.forActivity(this).bindLifecycle(getLifecycle());
        presenter = new SettingsClickHandler(this);
        View root = findViewById(android.R.id.content);
        headerBar = ToolbarHolder.from(root);
        headerBar.getBackButton().setOnClickListener(this::onBackClicked);
        String itemTitle = getItemTitle();
        // An empty or missing title falls back to the generic "more" string.
        if (TextUtils.isEmpty(itemTitle)) {
            itemTitle = getString(R.string.personal_center_item_more);
        }
        headerBar.getTitleView().setText(itemTitle);
        //底部的提示（目前只用在了账户管理->退出登录这里）
        TextView bottomTipTextView = findViewById(R.id.bottom_tip_text_view);
        // The bottom tip is set up only when the item id equals the account manager key string.
        // Otherwise it keeps its layout state.
        if (getString(R.string.setting_more_account_manager_pk).equals(getItemId())) {
            bottomTipTextView.setVisibility(View.VISIBLE);
            bottomTipTextView.setText(R.string.acctont_manager_log_off_text);
            //logoff的icon
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.account_manager_log_off_btn);
            bottomTipTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            //设置边距
            bottomTipTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_icon_magrin_end));
            //添加点击事件
            bottomTipTextView.setOnClickListener(this::onBottomTipClicked);
        }

        recyclerView = findViewById(R.id.content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // These numbers match the adapter's normal (102) and switch (103) row types.
        itemDecoration = new NewsItemDecoration(new int[]{102, 103});
        recyclerView.addItemDecoration(itemDecoration);
        // Must follow the list and decoration setup, because switchAppSkin dereferences both.
        switchAppSkin();
        loadSettingsItems();
        // Forwards this activity's bus events to the presenter, including the BOTTOM_TIPS_CLICK
        // that this class posts itself.
        disposales.add(RxEventBus.forActivity(this).observe(ProfileItemClick.class).subscribe(new RxEventBus.EventConsumer<ProfileItemClick>() {
            @Override
            public void onEvent(@NonNull ProfileItemClick data, @NonNull Bundle params) throws Exception {
                if (presenter == null) {
                    return;
                }
                presenter.handleSettingClick(data,params);
            }
        }));
        //刷新广播
        IntentFilter refreshFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        // Registered as a normal broadcast receiver on the activity and removed in onDestroy.
        registerReceiver(refreshReceiver, refreshFilter);
    }

    /**
     * Without an item id nothing loads and the list stays as it is. Each call adds a new
     * subscription whose result replaces all rows.
     */
    private void loadSettingsItems() {
        String itemId = getItemId();
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        disposales.add(busSubscriber.observeSubSettings(itemId, RxEventBus.activityIdentity(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::setItems));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and disposing stop both broadcast reloads and pending load results from
        // reaching the list.
        unregisterReceiver(refreshReceiver);
        disposales.dispose();
        headerBar = null;
    }

    private void onBackClicked(View view) {
        finish();
    }



    private void setItems(ArrayList<Bundle> bundleArrayList) throws Exception {
        adapter.getController().setItems(bundleArrayList);
    }

    /**
     * Reapplies skin colors to the list background, header and decoration, then rebinds all rows
     * so each holder recolors itself.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        Context context = recyclerView.getContext();
        recyclerView.setBackgroundColor(ColorUtils2.getColor(context, R.color.hot_topic_bg));
        if (headerBar != null) {
            headerBar.applySkin();
        }
        itemDecoration.updateColors();
        adapter.notifyDataSetChanged();
    }

    /**
     * 底部提示标签的点击事件
     * @param view v
     */
    private void onBottomTipClicked(View view) {
        // The launching intent's extras become the event parameters. Bundle.EMPTY is used when
        // there are none, so the consumer never receives null.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = Bundle.EMPTY;
        }
        //分发事件给presenter
        RxEventBus.forActivity(this).post(ProfileItemClick.BOTTOM_TIPS_CLICK, extras);

    }
}
