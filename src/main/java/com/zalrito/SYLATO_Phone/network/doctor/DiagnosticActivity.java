/*
 * Runs a two-step screen: a diagnostic whose text goes into resultView, then an upload of that
 * text, then a close one second after a successful upload. diagnosticState picks the next step for
 * onDiagnosticAction. It moves to the upload step when a diagnostic ends and to the success value
 * when an upload succeeds. One lazily built DiagnosticTextWriter is the callback for every
 * DiagnosticTask. Each start cancels the previous task.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ClipboardUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class DiagnosticActivity extends BaseToolbarActivity {
    /**
     * 诊断
     */
    private static final int DIAGNOSTIC_STATE = 1;
    /**
     * 点此反馈
     */
    private static final int UPLOAD_STATE = 2;
    /**
     * 提交成功，关闭页面
     */
    private static final int UPLOAD_SUCCESS_STATE = -1;
    /**
     * Holds DIAGNOSTIC_STATE, UPLOAD_STATE or UPLOAD_SUCCESS_STATE. onDiagnosticAction ignores the
     * last one, so taps do nothing while the screen waits to close.
     */
    private int diagnosticState = DIAGNOSTIC_STATE;
    private DiagnosticTask task;
    private TextView resultView;
    private DiagnosticTextWriter progressListener;
    private NetworkDiagnosticViews dialogController;
    private Runnable finishRunnable;
    private Handler finishHandler;

    private void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Nullable
    private CharSequence getResultText() {
        if (resultView == null) {
            return null;
        }
        return resultView.getText();
    }

    private void updateDialogContent(int mode) {
        if (dialogController == null) {
            return;
        }
        if (mode == DiagnosticTask.DIAGNOSTIC_MODE) {
            dialogController.showLoading(R.string.diagnostic_dialog_content);
        } else {
            dialogController.showLoading(R.string.diagnostic_dialog_upload_content);
        }
    }

    /**
     * Shows the loading text for the mode and replaces any running task. The writer is reused
     * across runs, so the upload can read its getSummary after the diagnostic.
     */
    private void startDiagnostic(int mode) {
        updateDialogContent(mode);
        cancelTask();
        if (progressListener == null) {
            progressListener = new DiagnosticTextWriter(this.resultView) {
                @Override
                public void onFinished(int type, boolean isSuccess) {
                    super.onFinished(type, isSuccess);
                    // Any end of a diagnostic run moves the screen to the upload step and restores
                    // the idle view. This includes a failed run or a cancelled one, which
                    // DiagnosticTask reports as false.
                    if (type == DiagnosticTask.DIAGNOSTIC_MODE) {
                        diagnosticState = UPLOAD_STATE;
                        if (dialogController != null) {
                            dialogController.showIdleState();
                        }
                    }
                }

                @Override
                protected void onFinished(boolean isSuccess) {
                    super.onFinished(isSuccess);
                    // On success the screen shows the success view and schedules finish after 1000
                    // ms on the main looper. A failed upload stays in the upload state, so the
                    // button retries it.
                    if (isSuccess) {
                        diagnosticState = UPLOAD_SUCCESS_STATE;
                        if (dialogController != null) {
                            dialogController.showUploadSuccess();
                        }
                        finishRunnable = new Runnable() {
                            @Override
                            public void run() {
                                DiagnosticActivity.this.finish();
                            }
                        };
                        finishHandler = new Handler(Looper.getMainLooper());
                        finishHandler.postDelayed(finishRunnable, 1000);
                    } else {
                        diagnosticState = UPLOAD_STATE;
                    }
                }
            };
        }
        task = new DiagnosticTask(this.progressListener, this, mode);
        if (mode == DiagnosticTask.DIAGNOSTIC_MODE) {
            task.execute();
        } else if (mode == DiagnosticTask.UPLOAD_MODE) {
            CharSequence charSequence = getResultText();
            // Nothing is uploaded when the result view is missing or its text is empty.
            if (TextUtils.isEmpty(charSequence)) {
                return;
            }
            // DiagnosticTask reads the first argument as the upload address and the second as the
            // message. It sends the callback's current text instead whenever the callback is still
            // reachable.
            task.execute(progressListener.getSummary(), charSequence.toString());
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, DiagnosticActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies the result text to the clipboard, and does nothing when the view is missing or the
     * text is empty.
     */
    public void onCopyMessage(View view) {
        CharSequence charSequence = getResultText();
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        ClipboardUtils.copyToClipboard(this, "diagnostic", charSequence, R.string.diagnostic_copy_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_layout);
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.diagnostic_dialog_title);
        }
        ConstraintLayout mainView = findViewById(R.id.diagnostic_layout);
        dialogController = new NetworkDiagnosticViews(mainView);
        dialogController.showGuide();
        resultView = findViewById(R.id.diagnostic_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTask();
        if (progressListener != null) {
            progressListener.reset();
            progressListener = null;
        }
        // Removing the pending runnable keeps finish from running after the activity is destroyed.
        if (finishRunnable != null && finishHandler != null) {
            finishHandler.removeCallbacks(finishRunnable);
            finishHandler = null;
            finishRunnable = null;
        }
    }

    /**
     * In the success state neither step starts.
     */
    public void onDiagnosticAction(View view) {
        switch (diagnosticState) {
            case DIAGNOSTIC_STATE -> startDiagnostic(DiagnosticTask.DIAGNOSTIC_MODE);
            case UPLOAD_STATE -> startDiagnostic(DiagnosticTask.UPLOAD_MODE);
            default -> {
            }
        }
    }
}
