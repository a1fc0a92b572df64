/*
 * Shows the log-off agreement and enables the confirm button only when the agreement box is ticked
 * and the button's countdown has finished. The agreement text arrives as a fragment argument. The
 * checkbox listener sets agreed, a ResendCodeEvent sets countDownFinished, and both call
 * updateSubmitState, the single place where the button's enabled state is computed. Confirm and
 * cancel clicks go to the presenter given through setPresenter and are logged as analytics events.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

import app.analytics.StatsManager;

import logoff.AccountActionListener;
import logoff.ButtonCountDown;

import event.ResendCodeEvent;

public class AccountLogOffExplainFragment extends BaseContentFragment {

    private TextView agreementText;
    private TextView submitButton;
    private TextView cancelButton;
    private CheckBox agreeCheckBox;
    private AccountActionListener presenter;
    private boolean agreed = false;
    private ButtonCountDown countDown;
    /**
     * Starts false and changes only in onEventMainThread. It lives on the fragment, not the view,
     * so its value is kept when the view is rebuilt.
     */
    private Boolean countDownFinished = false;

    private void bindViews(@NonNull View view) {

        this.agreementText = view.findViewById(R.id.agreement_txt);
        this.submitButton = view.findViewById(R.id.log_off_explain_submit_btn);
        this.cancelButton = view.findViewById(R.id.log_off_explain_cancel_btn);
        this.agreeCheckBox = view.findViewById(R.id.log_off_explain_check_agreement);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String agreementText = bundle.getString(KEY_AGREEMENT_TXT);
            // An empty or missing agreement leaves the layout's own text in place.
            if (!TextUtils.isEmpty(agreementText)) {
                this.agreementText.setText(agreementText);
            }
        }

        this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateSubmitState();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.confirmExplain();
                }
                StatsManager.getInstance().logEvent(v.getContext(), "AccountEndPolicyDefineClick", "");
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.cancelExplain();
                }
                StatsManager.getInstance().logEvent(v.getContext(), "AccountEndPolicyCancelClick", "");
            }
        });

        // Until a finish event has arrived, a new countdown starts each time the view is bound.
        // The label is formatted with 10 so it matches the starting count. Once finished, the
        // plain submit label is shown instead.
        if (!countDownFinished) {
            this.countDown = new ButtonCountDown(submitButton, getString(R.string.account_manager_log_off_explain_submit_count_down), getString(R.string.account_manager_log_off_explain_submit), 10);
            countDown.start();
            submitButton.setText(getString(R.string.account_manager_log_off_explain_submit_count_down, 10));
        } else {
            submitButton.setText(getString(R.string.account_manager_log_off_explain_submit));
        }

        // Sets the starting enabled state from the current flags. On first display both are false,
        // so the button starts disabled.
        updateSubmitState();
    }

    private static final String KEY_AGREEMENT_TXT = "KEY_AGREEMENT_TXT";
    /**
     * The agreement text is kept as an argument, so it is available again when the fragment is
     * rebuilt; null is allowed and leaves the layout text.
     */
    public static AccountLogOffExplainFragment newInstance(String agreementText) {
        AccountLogOffExplainFragment logOffExplainFragment = new AccountLogOffExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AGREEMENT_TXT, agreementText);
        logOffExplainFragment.setArguments(bundle);
        return logOffExplainFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDown != null) {
            // Passing null clears every pending callback and message of the countdown, so it no
            // longer updates the button of the view being torn down.
            countDown.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        StatsManager.getInstance().logEvent(view.getContext(), "AccountEndPolicyShow", "");
    }

    private void updateSubmitState() {
        this.submitButton.setEnabled(agreed && countDownFinished);
    }

    /**
     * Runs when a ResendCodeEvent is delivered to this fragment. A false value from the event
     * disables the button again, even if the box is ticked.
     */
    public void onEventMainThread(ResendCodeEvent event) {
        countDownFinished = event.isCountDownFinished();
        updateSubmitState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_log_off_explain, container, false);
    }

    public void setPresenter(AccountActionListener presenter) {
        this.presenter = presenter;
    }
}
