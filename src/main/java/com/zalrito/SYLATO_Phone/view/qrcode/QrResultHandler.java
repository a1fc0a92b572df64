/*
 * Interprets a scan result returned as an activity result: a cancelled scan shows a toast, and
 * scanned text is passed to ScanResultTask to be resolved and opened.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QrResultHandler {

    /**
     * Returns true whenever the integrator recognizes the result, cancelled scans included, and
     * false otherwise, so the caller can handle other activity results itself.
     */
    public static boolean handleActivityResult(@NonNull Context context, int requestCode, int resultCode, Intent data) {
        if(context != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if(result != null) {
                if(result.getContents() == null) {
                    Toast.makeText(context, context.getString(R.string.cancel_scan), Toast.LENGTH_LONG).show();
                } else {
                    String qrCode = result.getContents();
                    // Starts the async lookup that opens the matching screen or shows the text.
                    new CustomCaptureFragment.ScanResultTask(context, qrCode).execute();
                }
                return true;
            }
        }
        return false;
    }
}
