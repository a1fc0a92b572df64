/*
 * Launch screen that hands off to FutureMainActivity. When the base class reports its launch tasks
 * finished, a ColdRequestTask starts with this activity as its callback, and onResult opens the
 * main activity with the show-cover choice and finishes this screen. The same point also starts a
 * StartupTask on the thread pool, clears the new-version start check and starts the timed-ad
 * alarm. An instance that is not the task root finishes at once, and Back is swallowed so the
 * screen cannot be left by hand.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.executor.ThreadPoolManager;
import app.config.AppSettings;
import app.startup.StartupTask;
import app.startup.TimeLogger;

import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.launcher.AppProcessMonitor;
import com.zalrito.SYLATO_Phone.launcher.ColdRequestTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.future.FutureMainActivity;
import com.sylato.support.imerssive.ImmersiveBarUtils;

import push.timedad.TimedAdTask;

public class LogoActivity extends AppLaunchBaseActivity implements ColdRequestTask.ResultCallback {

    private ColdRequestTask launchPreparer;

    static {
        // Runs once when the class is initialized; posting to the main looper makes the work run
        // on the main thread whichever thread loads the class.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 在主线程上完成 AsyncTask 相关类的初始化
                    Class.forName("android.os.AsyncTask");
                    int flag = BaseAsyncTask.taskFlag;

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //冷启动跳转
    private void startFutureMain(boolean isShowCover) {
        Intent intent = new Intent();
        intent.setClass(this, FutureMainActivity.class);
        // Marks the main activity as opened from this cold start; isThemeMessage is copied from
        // the launch extras and defaults to false.
        intent.putExtra("where_are_cover_from_flag", 1);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            boolean isThemeMessage = bundle.getBoolean("isThemeMessage", false);
            intent.putExtra("isThemeMessage", isThemeMessage);
        }
        CoverResourceManager.log("forwardNextPage: " + isShowCover);
        intent.putExtra("isShowCover", isShowCover);
        startActivity(intent);

        // No transition animation, and finish removes the launch screen from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onResult(boolean showCover) {
        TimeLogger.logElapsed("jumpNextPage in");
        startFutureMain(showCover);

        TimeLogger.logElapsed("jumpNextPage finish");
    }

    @Override
    public void onTasksFinished() {
        super.onTasksFinished();
        TimeLogger.logElapsed("onCompleteLaunchPreparation in");
        // Kept in a field so onDestroy can dispose of it; it is built with the application context
        // and calls back into onResult.
        launchPreparer = new ColdRequestTask(getApplicationContext());
        launchPreparer.start(getApplicationContext(), this);

        ThreadPoolManager.getInstance().execute(new StartupTask(this));
        AppSettings.getInstance(this).setNewVersionStartCheck(false);
        //开启定时广告功能
        TimedAdTask.startAlarm(this, 0);
        TimeLogger.logElapsed("onCompleteLaunchPreparation finish");
    }

    @Override
    public void onAttachedToWindow() {
        TimeLogger.logElapsed("LogoActivity onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppProcessMonitor.isNotTaskRoot(this)) {
            // A duplicate launch over an existing task runs only the base setup before finishing,
            // skipping the immersive bar setup and super.onCreate.
            super.onCreateBase(savedInstanceState);
            finish();
            return;
        }
        ImmersiveBarUtils.applyImmersive(getWindow());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (null != launchPreparer) {
            // Disposed and cleared before super.onDestroy; the null check covers a screen
            // destroyed before onTasksFinished ran.
            launchPreparer.dispose();
            launchPreparer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TimeLogger.logElapsed("LogoActivity onPostCreate");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed so the user cannot leave the splash screen. Other keys go to
        // super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

}
