/*
 * Modal loading dialog that shows an animated CycleLoadingView on a day or night background.
 * onCreate inflates the layout and wires listeners so the animation starts when the dialog is
 * shown and stops when it is cancelled. onStart runs after onCreate and picks the background from
 * the night-mode setting each time the dialog starts.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

public class LoadingDialog extends Dialog {

    private Context context;
    private CycleLoadingView loadingView;
    private View container;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * Does nothing until onCreate has set container, so calls made before the first show have no
     * effect.
     */
    public void updateBackground() {
        if (container != null) {
            if (AppSettings.isNightModel(getContext())) {
                container.setBackgroundResource(R.drawable.sylato_loading_dialog_night_bg);
            } else {
                container.setBackgroundResource(R.drawable.sylato_loading_dialog_bg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.sylato_progress_loading, null);
        container = view.findViewById(R.id.loading_main);
        loadingView = (CycleLoadingView) view.findViewById(R.id.loading);
        // A touch outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (loadingView != null) {
                    loadingView.startAnimation();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingView != null) {
                    loadingView.stopAnimation();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on every start, so a theme change between shows is picked up.
        updateBackground();
    }
}
