/*
 * Confirmation dialog with cancel and confirm buttons and a "save choice" switch. Pressing either
 * button sends the switch's current state and defaultChoice to a TrafficWarningListener and then
 * dismisses the dialog. The listener is picked in onAttach, preferring the parent fragment over
 * the host context, and is dropped on dismiss. The switch starts checked only when
 * ArticleVideoController.getNetworkType() returns a value above zero.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.theme.SwitchButtonStyler;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

public class ArticleVideoTrafficWarningDialog extends FixedDialogFragment {
    private View divider1View;
    private View divider2View;
    private SwitchButton saveChoiceSwitch;
    private View cancelView;
    private View confirmView;
    private TrafficWarningListener listener;

    /**
     * Looks up the tag "vertical_menu_tag", so it returns true only when this dialog was added to
     * fm under that tag.
     */
    public static boolean isShowing(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("vertical_menu_tag");
        return f instanceof ArticleVideoTrafficWarningDialog;
    }
    /**
     * Never reassigned in this class, so both callbacks always receive -1.
     */
    private int defaultChoice = -1;

    /**
     * If no listener was found at attach time, the dialog still dismisses without telling anyone.
     */
    private void onConfirm() {
        if (listener != null) {
            listener.onConfirm(saveChoiceSwitch.isChecked(), defaultChoice);
        }
        dismiss();
    }

    private void onCancel() {
        if (listener != null) {
            listener.onCancel(saveChoiceSwitch.isChecked(), defaultChoice);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the listener after dismissal means any later button press only dismisses again
        // and notifies nobody.
        super.dismiss();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof TrafficWarningListener) {
            listener = (TrafficWarningListener) parent;
        } else if (context instanceof TrafficWarningListener) {
            listener = (TrafficWarningListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is already in place when DialogFragment builds its
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.article_video_traffic_warning_dialog_layout, container, false);
        divider1View = rootView.findViewById(R.id.divider1);
        divider2View = rootView.findViewById(R.id.divider2);
        cancelView = rootView.findViewById(R.id.cancel_tv);
        confirmView = rootView.findViewById(R.id.confirm_tv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        saveChoiceSwitch = (SwitchButton)rootView.findViewById(R.id.save_choice_switch);
        // The switch is set before its listener is attached, so this initial state does not fire
        // onCheckedChanged.
        boolean checked = ArticleVideoController.getNetworkType() > 0;
        if (checked) {
            saveChoiceSwitch.setChecked(true);
        } else {
            saveChoiceSwitch.setChecked(false);
        }
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getActivity();
            }
        };
        saveChoiceSwitch.setOnCheckedChangeListener(listener);
        initSwitch();
        initExtras();
        return rootView;
    }

    private void initSwitch() {
        // Styling is applied after the checked state is set, so it sees the final initial state.
        SwitchButtonStyler.applyNightStyle(saveChoiceSwitch);
    }


    private void initExtras() {

    }

    /**
     * Both callbacks receive the switch state as it was when the button was pressed, together with
     * defaultChoice.
     */
    public interface TrafficWarningListener {
        void onConfirm(boolean checked, int defaultChoice);
        void onCancel(boolean checked, int defaultChoice);
    }
}
