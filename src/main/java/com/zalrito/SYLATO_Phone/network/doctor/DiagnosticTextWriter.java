package com.zalrito.SYLATO_Phone.network.doctor;

import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Writes a network diagnostic into a text view as it goes (a {@code <br>} as a line break), keeps
 * the upload address the diagnostic reports (the summary), and turns the end of an upload into
 * onFinished(boolean).
 */
public class DiagnosticTextWriter implements DiagnosticTask.DiagnosticCallback {

    private TextView textView;
    private String summary;

    public DiagnosticTextWriter(TextView textView) {
        this.textView = textView;
    }

    @NonNull
    @Override
    public String getText() {
        return textView == null || textView.getText() == null ? "" : textView.getText().toString();
    }

    @Override
    public void appendMessage(@NonNull StringBuilder message) {
        if (textView != null) {
            textView.append(message.toString().replace("<br>", "\n"));
        }
    }

    /** A finished upload is also reported through onFinished(boolean). */
    @Override
    public void onFinished(int type, boolean isSuccess) {
        if (type == DiagnosticTask.UPLOAD_MODE) {
            onFinished(isSuccess);
        }
    }

    protected void onFinished(boolean isSuccess) {
    }

    @Override
    public void onUrlReceived(String url) {
        this.summary = url;
    }

    /** The address to upload the diagnostic to, as the diagnostic reported it. */
    public String getSummary() {
        return summary;
    }

    public void reset() {
        summary = null;
        textView = null;
    }
}
