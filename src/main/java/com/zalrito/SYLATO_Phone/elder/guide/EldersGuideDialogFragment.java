/*
 * Shows an untitled guide dialog that cannot be cancelled and offers two choices: open the
 * elder-mode settings screen or close. Views are looked up in onCreateView and then styled and
 * wired in onViewCreated. Every resume stores the current time as the last time the guide was
 * shown.
 */
package com.zalrito.SYLATO_Phone.elder.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import skin.ColorUtils2;

/**
 * 老人模式引导
 */
public class EldersGuideDialogFragment extends FixedDialogFragment {

    private View rootView;
    private TextView cancelView, mainTitleView, subTitleView;
    private Button enterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleResId = AppThemeManager.getDialogThemeStyle();
        this.setStyle(STYLE_NO_TITLE, styleResId);
        // With cancelable off, back presses and outside taps do nothing, so the two buttons are
        // the only way to close the dialog.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elders_guide_dialog_fragment, container);
        this.rootView = view;

        cancelView = view.findViewById(R.id.elders_guide_cancel_btn);
        enterButton = view.findViewById(R.id.elders_guide_enter_btn);
        mainTitleView = view.findViewById(R.id.elders_guide_main_title_tv);
        subTitleView = view.findViewById(R.id.elders_guide_sub_title_tv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //记录上一次展示老人模式引导的时间戳
        SettingsStore2 settingsStore = SettingsStore2.getInstance(SYLATOApplication.getInstance());
        // Runs on each resume, not only on the first show, so returning to the app while the
        // dialog is up also updates the stored time.
        settingsStore.saveEldersGuideLastShowTime(System.currentTimeMillis());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        makeDialogTransparent();

        this.cancelView.setOnClickListener(this::onCancel);
        Context context = view.getContext();

        // The root view draws its own themed background; makeDialogTransparent clears the window
        // background so only this drawable shows.
        this.rootView.setBackground(ColorUtils2.getDrawable(context,R.drawable.aritcle_share_dialog_bg));
        this.mainTitleView.setTextColor(ColorUtils2.getColor(context, R.color.sylato_main_title_color));
        this.subTitleView.setTextColor(ColorUtils2.getColor(context, R.color.sylato_subtitle_color));
        this.cancelView.setTextColor(ColorUtils2.getColor(context, R.color.sylato_subtitle_color));

        this.enterButton.setOnClickListener(this::openSettings);
    }

    private void openSettings(View view) {
        // Starts the settings screen first and then dismisses, so the guide is gone when the user
        // comes back.
        startActivity(new Intent(view.getContext(), EldersModeSettingsActivity.class));
        this.dismiss();
    }

    private void onCancel(View view) {
        this.dismiss();
    }

    /**
     * getDialog is null when the fragment is not shown as a dialog, and the window can be null
     * before it is attached; in either case the default window background is left as it is.
     */
    private void makeDialogTransparent() {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
