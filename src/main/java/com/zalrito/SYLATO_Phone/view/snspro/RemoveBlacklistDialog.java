/*
 * Wraps a yes/no dialog fragment that asks whether to take a user off the blacklist. The
 * constructor builds the dialog and, since no listener is stored yet, installs a default yes
 * handler that logs a stats event and runs a BlacklistTask with false for the given user. show
 * displays it through the supplied fragment manager.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.analytics.StatsManager;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

class RemoveBlacklistDialog {
    private Context context;
    private YesNoDialogFragment dialog;
    private SnsUserModel userModel;
    private YesNoDialogFragment.EmptyButtonListener dialogListener;

    RemoveBlacklistDialog(Context context, SnsUserModel userModel) {
        this.context = context;
        this.userModel = userModel;
        initDialog();
    }

    private void initDialog() {
        dialog = new YesNoDialogFragment();
        dialog.setMessage(context.getResources().getString(R.string.sns_remove_blacklist_dialog_title));
        dialog.setNoText(context.getResources().getString(R.string.sns_more_blacklist_no));
        dialog.setYesText(context.getResources().getString(R.string.sns_more_blacklist_yes));
        // dialogListener is still null at this point, so this installs the default removal
        // handler.
        setDialogListener(dialogListener);
    }

    private void removeFromBlacklist() {
        // Without a user there is nothing to remove, so no event is logged and no task runs.
        if (userModel == null) {
            return;
        }
        StatsManager.getInstance().logEvent(context, "ReleaseShieldrClickfromList", "removeBlacklist");
        String uid = userModel.getUid();
        BlacklistTask taskBlack = new BlacklistTask(context, false, uid, userModel);
        taskBlack.execute();
    }

    /**
     * A non-null listener replaces the default removal; passing null restores it. Before the
     * dialog exists the listener is only stored.
     */
    public void setDialogListener(YesNoDialogFragment.EmptyButtonListener listener) {
        this.dialogListener = listener;
        if (dialog == null) {
            return;
        }
        if (listener != null) {
            dialog.setListener(listener);
        } else {
            dialog.setListener(new YesNoDialogFragment.EmptyButtonListener() {
                @Override
                public void onYesButtonClick(View yes) {
                    removeFromBlacklist();
                }
            });
        }
    }

    public void show(FragmentManager fragmentManager) {
        if (dialog != null) {
            dialog.show(fragmentManager, YesNoDialogFragment.TAG);
        }
    }
}
