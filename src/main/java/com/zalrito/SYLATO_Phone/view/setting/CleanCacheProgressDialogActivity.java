/*
 * Runs a cache-clearing task behind a dialog-themed activity and reports it through a loading
 * dialog that shows percentage progress, then finishes with a toast. The task starts in onResume
 * whenever cleanTask is null and reports back through the ProgressCallback methods. onHide opens
 * the dialog, onProgressUpdate rewrites its message, and onShow or onDismiss close the screen.
 * cleanTask doubles as a liveness flag: every callback returns early once it is null, which
 * happens after a user cancel or onDestroy, so late callbacks from a stopped task change nothing.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.CacheClearTask;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressCallback;

import java.text.DecimalFormat;

import ui.dialog.LoadingDialog;

import app.util.DialogHelper;
import app.util.NotificationHelper;

public class CleanCacheProgressDialogActivity extends TransparentBaseActivity implements ProgressCallback {
    private LoadingDialog progressDialog;
    CacheClearTask cleanTask = null;

    private void startCacheClean() {
        this.cleanTask = new CacheClearTask(this, null);
        // The activity is the listener, so the task's callbacks land on the methods below.
        this.cleanTask.setListener(this);
        this.cleanTask.execute();
    }

    @Override
    public void onShow() {
        // A task that was cancelled or destroyed has already nulled this field, so no success
        // toast follows a cancel.
        if (this.cleanTask == null) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        showToastTip(getString(R.string.rootblock_clear_cache_success_tip_finish), Gravity.BOTTOM);
        finish();
    }

    @Override
    public void onHide() {
        if (this.cleanTask == null) {
            return;
        }
        // The dialog exists only from this point, so progress reported before onHide finds
        // progressDialog null and is dropped.
        this.progressDialog = DialogHelper.showLoadingDialog(R.string.rootblock_clear_cache_tip_title, R.string.rootblock_clear_cache_starting_tip, this);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (CleanCacheProgressDialogActivity.this.cleanTask != null) {
                    // Flagging the task as cancelled and nulling the field together make any later
                    // onShow, onHide, onProgressUpdate or onDismiss a no-op.
                    CleanCacheProgressDialogActivity.this.cleanTask.setCancelled(true);
                    CleanCacheProgressDialogActivity.this.cleanTask = null;
                    showToastTip(getString(R.string.rootblock_clear_cache_success_tip_cancel), Gravity.BOTTOM);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features can only be requested before content is added, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(1);
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationHelper.clearStaleNotifications(this);
        }
    }

    /** Shown as a dialog over the screen (BaseActivity sets this theme over the manifest's). */
    @Override
    protected int getThemeId() {
        return AppThemeManager.getDialogThemeStyle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.cleanTask != null) {
            // Nulling after the cancel keeps callbacks that are still queued from acting on a
            // finished activity.
            this.cleanTask.cancel(true);
            this.cleanTask = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onProgressUpdate(long current, long total) {
        if (this.cleanTask == null) {
            return;
        }
        // Float division turns, for example, current 3 and total 8 into 37.5, which the pattern
        // prints as "37.50"; a value below 1, such as 0.5, prints as ".50" because the integer
        // digits are optional; a total of 0 gives a float division by zero, which yields NaN or
        // infinity instead of throwing.
        String format = new DecimalFormat("##.00").format(((current * 1.0f) / total) * 100.0f);
        if (this.progressDialog != null) {
            this.progressDialog.setMessageText(getString(R.string.rootblock_clear_cache_progress) + format + "%");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A clean is started only when none is running.
        if (this.cleanTask == null) {
            startCacheClean();
        }
    }

    @Override
    public void onDismiss() {
        if (this.cleanTask == null) {
            return;
        }
        // Closing the dialog from outside counts as a cancel, so the cancel tip is shown, not the
        // finish tip.
        showToastTip(getString(R.string.rootblock_clear_cache_success_tip_cancel), Gravity.BOTTOM);
        finish();
    }
}
