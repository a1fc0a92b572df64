/*
 * Shows the second privacy dialog, opened after the first was rejected. A clickable span in its
 * text reopens AppPrivateInfoDialogFragment and closes this one. Agree and reject write true or
 * false to the PrivacyViewModel and dismiss. As in the first dialog, cancel, outside touch and the
 * back key cannot close it.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;

import app.util.DensityUtils;

import ui.dialog2.DialogBackgrounds;

public final class AppPrivateInfoDialogFragment2 extends FixedDialogFragment {

    /**
     * Called from the span's click callback. Without a fragment manager it returns and this dialog
     * stays open.
     */
    private void showPrivacyDetails(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        new AppPrivateInfoDialogFragment()
                .show(fragmentManager, "");
        // Dismissed after the first dialog is shown, so only one privacy dialog is visible at a
        // time.
        dismissAllowingStateLoss();
    }

    private void acceptPrivacy(View view) {
        // Records agreement on the ViewModel obtained through fromFragment.
        PrivacyViewModel.fromFragment(this).setPrivacyAgreed(true);
        dismissAllowingStateLoss();
    }

    private void rejectPrivacy(View view) {
        // Writes an explicit false, so a rejection is stored as a value.
        PrivacyViewModel.fromFragment(this).setPrivacyAgreed(false);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.private_info_dialog_layout2, container, false);

        TextView privateInfoTV = view.findViewById(R.id.private_info_tips);

        // Create spannable privacy text
        SpannableStringBuilder privateInfoSSB = SpannableTextBuilder.getInstance().buildPrivacyInfoTips(
                view.getContext(),
                clickedView -> showPrivacyDetails(clickedView)
        );
        // Add line height
        SpannableTextBuilder.getInstance().addNewlineSpacing(
                privateInfoTV,
                privateInfoSSB,
                DensityUtils.dpToPx(view.getContext(), 8)
        );

        // Switch to Spannable version of content
        privateInfoTV.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        // The movement method set just above makes the clickable span respond to taps.
        privateInfoTV.setText(privateInfoSSB);

        // Remove highlight on click
        privateInfoTV.setHighlightColor(Color.TRANSPARENT);

        // Called after the text is set up, as in the first dialog.
        DialogBackgrounds.makeDialogTransparent(this);

        Button agreeBtn = view.findViewById(R.id.private_info_agree_btn);
        agreeBtn.setOnClickListener(clickedView -> acceptPrivacy(clickedView));

        Button rejectBtn = view.findViewById(R.id.private_info_disagree_btn);
        rejectBtn.setOnClickListener(clickedView -> rejectPrivacy(clickedView));

        // Without a dialog the settings are skipped, but the view is still returned.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes BACK so that only the two buttons close the dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return view;
    }
}
