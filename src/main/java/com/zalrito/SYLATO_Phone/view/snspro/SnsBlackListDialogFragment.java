/*
 * A confirmation dialog for blacklisting a user. newInstance stores the user model in the
 * arguments, and onCreateView reads it back and wires up the buttons. The yes button runs a
 * listener the caller supplied; with none, it runs the default network-checked blacklist call. The
 * no button only dismisses, and the dialog cannot be cancelled any other way. Both button
 * listeners are removed on detach.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SYLATODialogFragment;

import app.executor.AppSettings;
import app.util.DialogHelper;
import app.util.NetworkUtils;

public class SnsBlackListDialogFragment extends SYLATODialogFragment {
    private SnsUserModel userModel;
    private TextView yesButton;
    private TextView noButton;
    private android.view.View.OnClickListener clickListener;
    private TextView messageView;
    public static String FRAGMENT_TAG ="SNS_BLACKLIST_DIALOG_FRAGMENT";
    /**
     * Dismisses first so the dialog closes on both paths. Without a network it shows a bottom
     * toast and never calls the blacklist helper.
     */
    private void blockUser(){
        dismiss();
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            String tip = getContext().getResources().getString(R.string.net_not_work);
            DialogHelper.showToast(tip, Gravity.BOTTOM, getContext());
            return ;
        }
        SnsBlacklistHelper.addToBlacklist(getContext(), userModel);
    }

    /**
     * Keeping the model in the arguments bundle lets it survive fragment recreation. The key must
     * match the one read in onCreateView.
     */
    public static SnsBlackListDialogFragment newInstance(SnsUserModel snsUserModel) {
        SnsBlackListDialogFragment blackListDialogFragment = new SnsBlackListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SNS_USER_MODEL", snsUserModel);
        blackListDialogFragment.setArguments(bundle);
        return blackListDialogFragment;
    }

    /**
     * Only day mode overrides the message and yes-button colors; night mode keeps the layout's own
     * colors.
     */
    private void applyTextColors() {
        if (!AppSettings.isNightModel(getContext())) {
            messageView.setTextColor(getResources().getColor(R.color.add_black_list_message_color));
            yesButton.setTextColor(getResources().getColor(R.color.add_black_list_yes_btn_color));
        }
    }

    /**
     * Can be called before the view exists: the listener is stored and attached later, when
     * onCreateView calls this again. A null listener selects the default blockUser action.
     */
    public void setYesClickListener(android.view.View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        if (this.yesButton == null) {
            return;
        }
        if (onClickListener != null) {
            this.yesButton.setOnClickListener(onClickListener);
        } else {
            this.yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    blockUser();
                }
            });
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // two buttons.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup layout, @Nullable Bundle savedInstanceState) {
        // Requires the fragment to have been created through newInstance, so that the arguments
        // hold the model.
        this.userModel = (SnsUserModel) getArguments().getParcelable("SNS_USER_MODEL");
        View view = inflater.inflate(R.layout.sns_blacklist_dialog_layout, layout, false);
        this.yesButton = (TextView) view.findViewById(R.id.sns_dialog_yes_btn);
        this.noButton = (TextView) view.findViewById(R.id.sns_dialog_no_btn);
        this.messageView = (TextView) view.findViewById(R.id.sns_blacklist_message);
        this.noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SnsBlackListDialogFragment.this.dismiss();
            }
        });
        // Attaches the listener stored by any earlier call, now that the yes button exists.
        setYesClickListener(this.clickListener);
        applyTextColors();
        return view;
    }

    /**
     * Removing the listeners stops the buttons from acting once the fragment has left its
     * activity.
     */
    public void onDetach() {
        super.onDetach();
        if (this.yesButton != null) {
            this.yesButton.setOnClickListener(null);
        }
        if (this.noButton != null) {
            this.noButton.setOnClickListener(null);
        }
    }
}
