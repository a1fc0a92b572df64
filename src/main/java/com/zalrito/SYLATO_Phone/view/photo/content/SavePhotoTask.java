/*
 * Saves an image URL to storage, optionally behind a confirmation dialog, then through a storage
 * permission request, then via ImageSaver with a saving snackbar. Completion arrives as a local
 * broadcast on "photo_download_action". The receiver stays registered only while pendingSaves is
 * above zero. The task observes the activity's lifecycle: on destroy it unregisters the receiver,
 * disposes of the permission subscription, dismisses the dialog and drops the activity.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import app.util.DialogHelper;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.sylato.support.easysnackbar.EasySnackBar;

import io.reactivex.disposables.Disposable;

import app.image.ImageSaver;

public class SavePhotoTask implements LifecycleObserver {
    /**
     * Set to null on destroy; the entry points check it so calls after destruction do nothing.
     */
    private BaseActivity activity;
    private Disposable permissionDisposable;
    private AlertDialog saveDialog;
    /**
     * Counts saves that have started but whose completion broadcast has not arrived yet.
     */
    private int pendingSaves;

    public SavePhotoTask(@NonNull BaseActivity activity) {
        this.activity = activity;
        // Registering as an observer is what makes onDestroy run with the activity.
        activity.getLifecycle().addObserver(this);
    }

    public void confirmSave(String imageUrl, boolean needConfirm) {
        // An empty URL, or a call after destroy, does nothing.
        if (TextUtils.isEmpty(imageUrl) || activity == null) {
            return;
        }

        if (needConfirm) {
            // Positive leads to onSaveConfirmed and negative just dismisses. The dialog is kept so
            // onDestroy can dismiss it.
            saveDialog = new AlertDialog.Builder(activity).setMessage(R.string.image_save_confirm).setPositiveButton(R.string.sylato_permission_dialog_ok2, (dialog, which) -> onSaveConfirmed(imageUrl, dialog, which)).setNegativeButton(R.string.sylato_permission_dialog_cancel, SavePhotoTask::dismissDialog).setCancelable(true).show();
        } else {
            requestStoragePermission(imageUrl);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onSaveConfirmed(String imageUrl, DialogInterface dialog, int which) {
        dialog.dismiss();
        requestStoragePermission(imageUrl);
    }

    private void requestStoragePermission(@NonNull String imageUrl) {
        if (activity == null) return;
        // Uses request code 110. The subscription is stored so it can be disposed of on destroy.
        permissionDisposable = activity.requestPermission(110, "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> saveImage(imageUrl, granted));
    }

    private void saveImage(String imageUrl, Boolean granted) throws Exception {
        // A denied permission ends the flow silently.
        if (granted) {
            EasySnackBar.makeWithLayoutRes(activity.getWindow().getDecorView(), R.layout.layout_image_saving_notify, 0, false).show();
            IntentFilter intentFilter = new IntentFilter("photo_download_action");
            // Only the first pending save registers the receiver. Two saves take the count 0 to 1,
            // which registers, then 1 to 2, which does not.
            if (pendingSaves++ == 0) {
                LocalBroadcastManager.getInstance(activity).registerReceiver(completeReceiver, intentFilter);
            }
            // The gif flag comes from GifUtil inspecting the URL.
            ImageSaver.save(activity, imageUrl, imageUrl, GifUtil.isGif(imageUrl), true);
        }
    }

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getBooleanExtra("arg_complete_status_key", false);
            // A failed save shows the broadcast's message as a toast; successful saves show
            // nothing here.
            if (!status) {
                String errorMessage = intent.getStringExtra("arg_complete_message_key");
                DialogHelper.showToast(errorMessage, Gravity.BOTTOM, context);
            }
            // Unregisters once every pending save has completed, so each save expects exactly one broadcast.
            if (--pendingSaves == 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(completeReceiver);
            }
        }
    };

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        if (activity != null) {
            // Unregisters whatever the pending count is, and resets the count to zero.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(completeReceiver);
            pendingSaves = 0;
            activity = null;
        }
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }
}
