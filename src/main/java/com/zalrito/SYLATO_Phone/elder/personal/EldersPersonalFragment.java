/*
 * Shows the elder-mode personal tab as a list of Bundle rows held in a PersonalAdapter. The rows
 * come from SettingsMenuLoader, which runs on an IO thread, and are applied to the adapter on the
 * main thread. Row clicks arrive as ProfileItemClick events on this fragment's RxEventBus channel
 * and go to PersonalActionHandler, which also receives activity results. Two broadcast receivers
 * are registered in onCreate and removed in onDestroy: a settings refresh reloads only the user
 * header row, and the WeChat SSO callback starts a bind. All subscriptions share one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.news.NewsItemDecoration;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

import java.util.ArrayList;

import app.login.SnsLoginLauncher;
import io.reactivex.schedulers.Schedulers;
import skin.ColorUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import toolbar.ToolbarHolder;
import ui.settings.ProfileItemClick;
import ui.settings.SettingsMenuLoader;

public class EldersPersonalFragment extends BaseContentFragment {

    /**
     * Created with the fragment, so receivers and subscriptions can push data into it whether or
     * not the view exists yet.
     */
    private final PersonalAdapter adapter = new PersonalAdapter();
    /**
     * Each query made through it is given this fragment's RxEventBus identity.
     */
    private final SettingsMenuLoader busSubscriber = new SettingsMenuLoader();

    /**
     * Holds every subscription made here and is disposed once in onDestroy. After that, RxJava
     * disposes anything later added to it straight away.
     */
    private final CompositeDisposable disposales = new CompositeDisposable();
    /**
     * Set only in onCreateView, so switchAppSkin checks it for null.
     */
    @Nullable
    private ToolbarHolder titleBar;
    private RecyclerView contentList;
    private LinearLayoutManager layoutManager;
    private NewsItemDecoration itemDecoration;
    /**
     * Created in onCreate only when an activity is attached, and cleared in onDestroy, so every
     * use checks it for null first.
     */
    private PersonalActionHandler actionHandler;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copied into a local so the null check and the call see the same reference.
        PersonalActionHandler actionHandler = this.actionHandler;
        if (actionHandler == null) {
            return;
        }
        actionHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the settings refresh broadcast, re-queries only the personal info row's data instead of
     * reloading the whole list.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast adds a new subscription. The query runs on an IO thread and the
            // result is applied on the main thread, where the adapter may be touched.
            disposales.add(
                    busSubscriber.observeUserHeader(RxEventBus.fragmentIdentity(EldersPersonalFragment.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::applyPersonalInfo)
            );
        }

        // Merges the returned bundle into the info row (view type 101) through the adapter's
        // controller.
        private void applyPersonalInfo(Bundle bundle) throws Exception {
            adapter.getController().updatePersonalInfo(bundle);
        }
    };
    /**
     * Listens through LocalBroadcastManager for the WeChat SSO callback. Only callbacks whose
     * login flag matches this page lead to a bind.
     */
    protected BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_sso_login_callback_action".equals(action)) {
                String code = intent.getStringExtra("wx_sso_code_key");
                String state = intent.getStringExtra("wx_sso_state_key");
                String flag = intent.getStringExtra("wx_login_flag");
                // Callbacks carrying any other flag value are ignored here.
                if (flag.equals("person_login_wechat_falg")) {
                    // Hands the returned code and state to startSsoBind, together with this
                    // fragment's context.
                    SnsLoginLauncher.startSsoBind(getContext(), 1, null, null, true, code, state);
                }
            }
        }
    };

    /**
     * The WeChat receiver is registered in-process with LocalBroadcastManager and the refresh
     * receiver with the activity as a normal broadcast. Without an attached activity, nothing is
     * registered.
     */
    private void registerReceivers() {
        if (getActivity() == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.wxLoginReceiver, intentFilter);
        IntentFilter filter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * Mirrors registerReceivers: each receiver is removed through the same manager it was
     * registered with.
     */
    protected void unregisterReceivers() {
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.wxLoginReceiver);
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Builds the click handler, registers the receivers and subscribes to row click events, all
     * before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            actionHandler = new PersonalActionHandler(getActivity());
        }
        registerReceivers();
        // Ties this fragment's bus channel to the fragment lifecycle before it is observed below.
        RxEventBus.forFragment(this).bindLifecycle(this.getLifecycle());
        disposales.add(RxEventBus.forFragment(this).observe(ProfileItemClick.class).subscribe(new RxEventBus.EventConsumer<ProfileItemClick>() {
            @Override
            public void onEvent(@NonNull ProfileItemClick data, @NonNull Bundle params) throws Exception {
                // Clicks that arrive when no activity was attached, or after onDestroy, are
                // dropped.
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onItemClick(data, params);
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elders_personal_fragment, container, false);
        titleBar = ToolbarHolder.from(view);
        //左上角按钮隐藏掉
        titleBar.getBackButton().setVisibility(View.GONE);
        titleBar.getTitleView().setText(R.string.tab_personal_title);
        contentList = view.findViewById(R.id.content_list);
        layoutManager = new LinearLayoutManager(contentList.getContext());
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);
        // These numbers match the adapter's view types for normal settings rows (102) and the
        // personal info row (101).
        itemDecoration = new NewsItemDecoration(new int[]{102, 101});
        contentList.addItemDecoration(itemDecoration);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because switchAppSkin dereferences contentList and
        // itemDecoration.
        switchAppSkin();
        // Loads the list rows for this fragment's bus identity on IO and replaces the adapter
        // contents on the main thread.
        disposales.add(busSubscriber.observePersonalItems(RxEventBus.fragmentIdentity(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::setItems));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending results from reaching the adapter. Clearing the handler
        // afterwards makes late click events a no-op.
        disposales.dispose();
        actionHandler = null;
        unregisterReceivers();
    }

    /**
     * Re-reads skin colors for the list background, toolbar and decoration, then rebinds every row
     * so each holder picks up the new colors in bind.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        Context context = contentList.getContext();
        contentList.setBackgroundColor(ColorUtils2.getColor(context, R.color.hot_topic_bg));
        if (titleBar != null) {
            titleBar.applySkin();
        }
        itemDecoration.updateColors();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the loaded list. A null list leaves the adapter empty.
     */
    private void setItems(ArrayList<Bundle> bundleArrayList) throws Exception {
        adapter.getController().setItems(bundleArrayList);
    }
}
