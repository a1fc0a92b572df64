/*
 * Shows a custom snackbar on anchorView whose action text starts the given Intent when tapped.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.sylato.support.easysnackbar.EasySnackBar;

public class DownloadNotifier {
    public static void showDownloadNotify(@NonNull View anchorView, @NonNull final Intent intent) {

        // NEW_TASK is added because the context comes from the view and need not be an Activity;
        // the caller's Intent object itself is changed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Context context = anchorView.getContext();

        View contentView = EasySnackBar.createCustomView(anchorView, R.layout.layout_image_download_notify);
        // The inflated layout must contain a view with id actionTx, otherwise setting the listener
        // throws NullPointerException.
        View actionTextView = contentView.findViewById(R.id.actionTx);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });

        EasySnackBar easySnackBar = EasySnackBar.makeWithContentView(anchorView, contentView, 0, false);

        easySnackBar.show();
    }
}
