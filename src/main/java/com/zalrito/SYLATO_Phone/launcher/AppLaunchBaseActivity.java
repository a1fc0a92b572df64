/*
 * Base launcher activity that drives the startup sequence through a LaunchTaskController. onCreate
 * attaches the controller and starts the pre-task before the framework onCreate runs, then sets
 * the fixed layout and registers with EventBus. Window attachment then either shows the privacy
 * dialog or continues the startup path. Privacy-granted and browsing events, as well as activity
 * results, feed back into the controller. Once its pending count reaches zero, onTasksFinished
 * creates the shortcut and reports daily activation. Both public setContentView overloads do
 * nothing, so subclasses cannot replace the layout.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;

import event.MerelyBrowsingEvent;
import event.PrivacyGrantedEvent;
import app.startup.TimeLogger;
import app.util.PushAuthHelper;
import de.greenrobot.event.EventBus;

/**
 * 应用主启动页活动基类
 */
@SuppressLint("Registered")
public class AppLaunchBaseActivity extends AppCompatActivity implements LaunchTaskController.LaunchCallback {

    @NonNull
    private final LaunchTaskController taskController = new LaunchTaskController();

    /**
     * Lets a subclass reach AppCompatActivity.onCreate directly, skipping the controller setup,
     * layout and EventBus registration done in onCreate below.
     */
    @CallSuper
    protected void onCreateBase(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 启动页面执行完所有任务的回调
     */
    @Override
    @CallSuper
    public void onTasksFinished() {

        //创建应用桌面快捷键
        ShortcutInstaller shortcutInstaller = new ShortcutInstaller(this);
        shortcutInstaller.createShortcut();

        //每日激活
        Context appContext = getApplicationContext();
        PushAuthHelper.reportDailyAuth(appContext);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        taskController.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        taskController.onWindowAttached();
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TimeLogger.logElapsed("LogoActivity onCreate");
        // Attaching must come first, because startPreTask returns immediately while the activity
        // or callback is null.
        taskController.attach(this, this);
        //先执行预处理任务
        taskController.startPreTask();
        // The layout is set through super because this class's own setContentView overloads are
        // no-ops.
        super.onCreate(savedInstanceState);
        //更改布局
        super.setContentView(R.layout.activity_launcher_layout);
        //在创建时注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration enables the two onEventMainThread handlers below. The isRegistered
            // check avoids registering the same instance twice.
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Detaching first means controller work that arrives during teardown finds no activity or
        // callback and does nothing.
        taskController.detach();
        //在销毁时移除
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(MerelyBrowsingEvent event) {
        taskController.onBrowsingStarted();
    }

    /**
     * 启动页面需要show隐私策略的回调方法
     */
    @CallSuper
    @Override
    public void showPrivacyDialog() {
        AppPrivateInfoDialogFragment appPrivateInfoDialogFragment = new AppPrivateInfoDialogFragment();
        // Shown with an empty tag, so the fragment is not looked up by a meaningful tag later.
        appPrivateInfoDialogFragment.show(getSupportFragmentManager(), "");
    }

    public void onEventMainThread(PrivacyGrantedEvent event) {
        taskController.onPrivacyGranted();
    }

    @Override
    public void setContentView(View view) {
        //Do Nothing，禁止直接调用
    }

    @Override
    public void setContentView(int layoutResID) {
        //Do Nothing，禁止直接调用
    }

    public final void onClickNextGrant(View view) {
        //Do Nothing
    }
}
