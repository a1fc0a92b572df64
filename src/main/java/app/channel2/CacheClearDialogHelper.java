/*
 * Shows a yes/no dialog for clearing cached data and, on confirmation, starts a cache clear task
 * that reports progress through the supplied callback. Callers set the file list and the
 * clearOffline flag before the dialog is answered; with clearOffline on, the list is dropped and
 * the task receives null. While the download service runs, the dialog shows a single-button notice
 * and confirming starts nothing. cancelTask marks the running task as cancelled and forgets it.
 */
package app.channel2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import app.flock.FlockReadPrefs;
import app.util.AppUtils;
import app.util.FileSizeUtils;

import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanTask;
import com.zalrito.SYLATO_Phone.view.boxview.CacheClearTask;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressCallback;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheClearDialogHelper implements YesNoDialogFragment.ButtonClickListener {
    /**
     * Holds the task started by the last confirmation until cancelTask clears it.
     */
    private CacheClearTask clearTask = null;
    private boolean clearOffline = false;
    private Context context;
    private ProgressCallback callback;
    /**
     * Files handed to the clear task; setFilesToClear replaces this list, and it becomes null when
     * clearOffline is on.
     */
    private List<File> filesToClear = new ArrayList<>();

    public CacheClearDialogHelper(Context context, ProgressCallback progressCallback) {
        this.context = context;
        this.callback = progressCallback;
    }

    public void cancelTask() {
        CacheClearTask cacheClearTask = this.clearTask;
        if (cacheClearTask != null) {
            cacheClearTask.setCancelled(true);
            this.clearTask = null;
        }
    }

    public void showConfirmDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setListener(this);
            String string = this.context.getString(R.string.rootblock_clear_cache_tip);
            // A running download swaps in a different message and shows only one button;
            // onYesButtonClick repeats this check, so confirming then does nothing.
            if (AppUtils.isDownloadServiceRunning(this.context)) {
                string = this.context.getString(R.string.rootblock_clear_cache_tip_offline_downloading);
                yesNoDialogFragment.setSingleButton(true);
                yesNoDialogFragment.setYesText(this.context.getString(R.string.rootblock_clear_cache_offline_downloading_yes_text));
            }
            yesNoDialogFragment.setMessageCentered(true);
            yesNoDialogFragment.setMessage(string);
            yesNoDialogFragment.show(fragmentManager, YesNoDialogFragment.TAG);
        }
    }

    public void showNoDownloadingHint() {
        // Starts the clean task only when no download is running; otherwise does nothing.
        if (!AppUtils.isDownloadServiceRunning(this.context)) {
            CacheCleanTask.start(this.context);
        }
    }

    @Override
    public void onCloseButtonClick(View view) {
    }

    @Override
    public void onNoButtonClick(View view) {
    }

    @Override
    public void onYesButtonClick(View view) {
        if (!AppUtils.isDownloadServiceRunning(this.context)) {
            // Cancels the file size computation and empties the list. Because setFilesToClear
            // keeps the caller's list itself, clear() empties the caller's list too, and the task
            // then receives null.
            if (this.clearOffline) {
                FileSizeUtils.cancel();
                List<File> list = this.filesToClear;
                if (list != null) {
                    list.clear();
                }
                this.filesToClear = null;
            }
            this.clearTask = new CacheClearTask(this.context, this.filesToClear);
            this.clearTask.setListener(this.callback);
            this.clearTask.execute();
            // Read preferences are cleared as soon as execute returns, not when the task reports
            // completion.
            FlockReadPrefs.create(this.context).clear();
        }
    }

    public void setClearOffline(boolean clearOffline) {
        this.clearOffline = clearOffline;
    }

    public void setFilesToClear(List<File> list) {
        this.filesToClear = list;
    }
}
