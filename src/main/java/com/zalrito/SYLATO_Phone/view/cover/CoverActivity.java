/*
 * Cover screen shown at launch. A CoverPresenter is created before super.onCreate, attached after
 * the layout is inflated, bound in onPostCreate, and receives onStart, onStop and onDetach from
 * the matching lifecycle calls. onPostCreate reads the origin extra set by newIntent and then
 * checks for a saved crash record. In the main process, a crash record produces a dialog leading
 * to ErrorActivity; other processes submit the record as feedback. Closing the cover, including
 * through back, finishes the activity with one of two transitions.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverPresenter;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverUtils;
import com.zalrito.SYLATO_Phone.view.error.ErrorActivity;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveHost;

import app.device.StoragePaths;
import app.startup.IBanCoverHotStart;
import app.util.FileStorage;
import ui.dialog.ConfirmDialog;
import task.FeedbackSubmitTask;

@TargetApi(11)
public class CoverActivity extends TransparentBaseActivity implements ImmersiveHost, IBanCoverHotStart {
    /**
     * Crash prompt, dismissed in onDestroy.
     */
    private ConfirmDialog messageDialog;
    /**
     * Set to null in onDestroy, which is why the lifecycle methods check it before use.
     */
    @Nullable
    private CoverPresenter coverResources;

    /**
     * 创建打开启动页的Intent.
     *
     * @param from 启动页来源标记
     * @param context 发起跳转的Activity
     * @return 启动页Intent
     */
    public static Intent newIntent(int from, @NonNull Activity context) {
        // The origin flag is read back in onPostCreate with a default of 1. SINGLE_TOP reuses a
        // CoverActivity already on top instead of stacking another, and NO_ANIMATION suppresses
        // the launch transition.
        Intent intent = new Intent(context, CoverActivity.class);
        intent.putExtra("where_are_cover_from_flag", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * 检查上次闪退记录，弹出闪退提示时返回true
     */
    private boolean checkCrashReport() {
        // 检查上次进程是否闪退，处理闪退信息
        final FileStorage mFS = FileStorage.getInstance();
        // Non-empty text in the "crash-error" file under ERROR_DIR marks a crash that has not yet
        // been handled.
        String error = mFS.readFileText("crash-error", StoragePaths.ERROR_DIR, this);
        if (error != null && !TextUtils.isEmpty(error)) {
            if (SYLATOApplication.isMainProcess) {// 主进程里弹窗提示
                // The dialog is shown before its text and listener are set.
                this.messageDialog = new ConfirmDialog(this);
                messageDialog.showDialog();
                messageDialog.setMessage(getString(R.string.error_msg));
                messageDialog.setTitle(getString(R.string.error_title));
                messageDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClickYes(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CoverActivity.this, ErrorActivity.class);
                        // "Yes" opens ErrorActivity and does not clear the record.
                        CoverActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onClickNo(View v) {
                        // "No" overwrites the record with an empty string, so the next launch
                        // finds no crash.
                        mFS.saveFileWith(StoragePaths.ERROR_DIR, "crash-error", "", false, v.getContext());
                    }

                    @Override
                    public void onClickCheck(boolean isChecked, View v) {

                    }
                });
                // Returning true makes onPostCreate stop before the do-not-keep-activities check.
                return true;
            } else {
                // Outside the main process no dialog is shown; the crash text is submitted as
                // feedback and the method returns false.
                FeedbackSubmitTask task = new FeedbackSubmitTask(this, error, "", false);
                task.execute();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, attached once setContentView has
        // created the views it looks up, and bound in onPostCreate.
        coverResources = new CoverPresenter();
        super.onCreate(savedInstanceState);
        CoverManager.getInstance().logEventWithFlag("logo_to_cover", true);
        CoverManager.getInstance().logEventWithFlag("boxview_init_to_cover_show", true);
        CoverManager.getInstance().logTime("cover_ad_init");

        //应用沉浸式状态栏
        ImmersiveBarUtils.applyImmersive(getWindow());

        setContentView(R.layout.cover_layout);
        coverResources.onAttach(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        super.onDestroy();
        // Uses the application context because this activity is being torn down.
        CoverManager.getInstance().logStart(getApplicationContext());
        if (this.coverResources != null) {
            // Detaching and nulling the presenter makes any later onStart or onStop skip it.
            this.coverResources.onDetach();
            this.coverResources = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (coverResources != null) {
            coverResources.onCreate(this);
        }
        // Origin defaults to 1 when there is no intent or no extra.
        int whereFrom = 1;
        Intent intentFromCoverFlag = this.getIntent();
        if (intentFromCoverFlag != null) {
            whereFrom = intentFromCoverFlag.getIntExtra("where_are_cover_from_flag", 1);
        }

        if (checkCrashReport()) {//检查是否上次闪退还没处理
            return;
        }

        // Origin 3 skips the do-not-keep-activities check.
        if (whereFrom == 3) {
            return;
        }
        CoverUtils.checkDoNotKeepActivities(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hardware acceleration and a transparent background are reapplied on every resume;
            // any Throwable is only logged so resume still completes.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The field is read once into a local before the null check.
        CoverPresenter coverResources = this.coverResources;
        if (coverResources != null) {
            coverResources.onStart();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        CoverPresenter coverResources = this.coverResources;
        if (coverResources != null) {
            coverResources.onStop();
        }
    }

    /**
     * 关闭启动页
     *
     * @param bOfOut true 使用 c_to_b 过渡动画，false 使用淡入淡出动画
     */
    public void closeCover(boolean bOfOut) {
        this.finish();
        // overridePendingTransition is called right after finish so that it replaces this
        // activity's exit animation.
        if (bOfOut)
            this.overridePendingTransition(R.anim.c_to_b_of_in, R.anim.c_to_b_of_out);
        else
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back closes the cover with the c_to_b transition instead of calling super.onBackPressed.
        closeCover(true);
    }

}
