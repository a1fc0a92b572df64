package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import app.util.AppUtils;

/**
 * Tells the user that the app can't post notifications and offers the system's notification
 * settings for the app. The home screen shows it when pushes would not be seen.
 */
public class NotificationPermissionDialogFragment extends DialogFragment {

    public static NotificationPermissionDialogFragment newInstance() {
        return new NotificationPermissionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.push_setting_title)
                .setMessage(R.string.push_setting_content)
                .setNegativeButton(R.string.push_setting_no, null)
                .setPositiveButton(R.string.push_setting_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openNotificationSettings(requireContext());
                    }
                })
                .create();
    }
}
