/*
 * Shows the launch-time privacy agreement dialog, which cannot be cancelled. On either button, if
 * launch preferences still say the private dialog should show, the click only marks it shown and
 * dismisses. Otherwise the click logs a stats event and calls handlePrivacyChoice. Agreeing
 * enables SystemServices, marks permission selection done and sets the PrivacyViewModel to agreed.
 * Disagreeing disables SystemServices, marks selection done and opens
 * AppPrivateInfoDialogFragment2 in place of this dialog.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;

import app.util.DensityUtils;
import app.util.SystemServices;

import ui.dialog2.DialogBackgrounds;

import app.analytics.StatsManager;

public class AppPrivateInfoDialogFragment extends FixedDialogFragment {
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The argument is true for a rejection. It drives the SystemServices switch and chooses
     * between recording agreement and showing the second dialog.
     */
    private void handlePrivacyChoice(boolean shouldDisableGuidance) {
        if (getActivity() == null) {
            return;
        }

        new StringBuilder().append("requestPermissions isMerelyBrowsing: ").append(shouldDisableGuidance);

        SystemServices.setEnabled(!shouldDisableGuidance);
        // Permission selection is recorded for both choices, before the branch.
        finishLaunch();

        if (!shouldDisableGuidance) {
            PrivacyViewModel.fromFragment(this).setPrivacyAgreed(true);
        } else {
            // Without a fragment manager the method returns before dismissing, so this dialog
            // stays open.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            new AppPrivateInfoDialogFragment2()
                    .show(fragmentManager, "");
        }

        // Dismissed only after the follow-up dialog has been shown or agreement recorded.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no host there is no view to build, so null is returned.
        if (getActivity() == null || getContext() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.private_info_dialog_layout, container, false);

        DialogBackgrounds.makeDialogTransparent(this);

        // Get the TextView instance for spannable
        TextView privateInfoTV = view.findViewById(R.id.private_info_tips);

        // Create spannable privacy text
        SpannableStringBuilder privateInfoSSB = SpannableTextBuilder.getInstance().buildPrivacyAgreement(getContext());
        // Add line height
        SpannableTextBuilder.getInstance().addNewlineSpacing(
                privateInfoTV,
                privateInfoSSB,
                DensityUtils.dpToPx(getContext(), 8)
        );

        // Switch to Spannable version of content
        privateInfoTV.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        privateInfoTV.setText(privateInfoSSB);

        // Remove highlight on click
        privateInfoTV.setHighlightColor(Color.TRANSPARENT);

        // Captured as final so that both click listeners share one preferences instance.
        final LaunchPreferences launchPrefs = LaunchPreferences.getInstance(getActivity());

        Button agreeBtn = view.findViewById(R.id.private_info_agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (getActivity() == null){
                     return;
                 }
                // While this flag is set, a click records only that the dialog was shown. It skips
                // the stats event and handlePrivacyChoice.
                if (launchPrefs.shouldShowPrivateDialog()) {
                    launchPrefs.markPrivateDialogShown();
                    dismissAllowingStateLoss();
                    return;
                }
                StatsManager.getInstance().logEvent(getActivity(),"PrivacyPopupAgree", "");

                handlePrivacyChoice(false);
            }
        });

        Button rejectBtn = view.findViewById(R.id.private_info_disagree_btn);
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(getActivity() == null){
                     return;
                 }
                // Same early exit as the agree button, so either button has this effect while the
                // flag is set.
                if (launchPrefs.shouldShowPrivateDialog()) {
                    launchPrefs.markPrivateDialogShown();
                    dismissAllowingStateLoss();
                    return;
                }
                StatsManager.getInstance().logEvent(getActivity(),"PrivacyPopupDisagree", "");
                handlePrivacyChoice(true);
            }
        });
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Together with the key listener below, this leaves the two buttons as the only way to
            // close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for BACK consumes the key so it cannot close the dialog;
                    // other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        return view;
    }

    /**
     * Marks in launch preferences that the permission choice has been made.
     */
    private void finishLaunch() {
        LaunchPreferences.getInstance(getActivity())
                .setPermissionSelected();
    }
}
