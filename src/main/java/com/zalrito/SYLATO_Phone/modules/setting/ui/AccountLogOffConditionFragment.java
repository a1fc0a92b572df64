/*
 * Shows the two log-off conditions, a bound mobile number and a safe account, as status texts, and
 * lets the user continue only when both hold. The conditions come in as boolean arguments set by
 * newInstance and are read back each time the view is inflated. The submit click goes to the
 * presenter given through setPresenter and is logged as an analytics event.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

import app.analytics.StatsManager;

import logoff.AccountActionListener;

public class AccountLogOffConditionFragment extends BaseContentFragment {

    private TextView statusTopText;
    private TextView statusBottomText;
    private Button submitButton;
    private AccountActionListener presenter;

    private void bindViews(@NonNull View view) {
        this.statusTopText = view.findViewById(R.id.log_off_condition_status_top);
        this.statusBottomText = view.findViewById(R.id.log_off_condition_status_bottom);
        this.submitButton = view.findViewById(R.id.log_off_condition_submit);

        // Without arguments, none of the status labels or the submit state are set here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isBindMobile = bundle.getBoolean(KEY_BIND_MOBILE);
            boolean isAccountSafe = bundle.getBoolean(KEY_ACCOUNT_SAFE);

            // For example, isBindMobile true with isAccountSafe false gives an enabled top text
            // with the enable label, a disabled bottom text with the unable label, and a disabled
            // submit button.
            String bindMobileStatus = isBindMobile ? getString(R.string.account_manager_log_off_condition_status_enable) : getString(R.string.account_manager_log_off_condition_status_unable);
            this.statusTopText.setEnabled(isBindMobile);
            this.statusTopText.setText(bindMobileStatus);

            String safeStatus = isAccountSafe ? getString(R.string.account_manager_log_off_condition_status_enable) : getString(R.string.account_manager_log_off_condition_status_unable);
            this.statusBottomText.setEnabled(isAccountSafe);
            this.statusBottomText.setText(safeStatus);

            this.submitButton.setEnabled(isBindMobile && isAccountSafe);
        }

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A null presenter skips the call, but the click is still logged.
               if (presenter != null) {
                   presenter.submitCondition();
               }
               StatsManager.getInstance().logEvent(v.getContext(), "AccountEndConditionNextClick", "");
            }
        });
    }
    private static final String KEY_BIND_MOBILE = "KEY_BIND_MOBILE";
    private static final String KEY_ACCOUNT_SAFE = "KEY_ACCOUNT_SAFE";
    /**
     * The conditions go into the argument Bundle, so a fragment rebuilt by the system reads the
     * same values in bindViews.
     */
    public static AccountLogOffConditionFragment newInstance(boolean isBindMobile, boolean isAccountSafe) {
        AccountLogOffConditionFragment fragment = new AccountLogOffConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_BIND_MOBILE, isBindMobile);
        bundle.putBoolean(KEY_ACCOUNT_SAFE, isAccountSafe);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatsManager.getInstance().logEvent(view.getContext(), "AccountEndConditionShow", "");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_log_off_condition, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The presenter is a plain field, not an argument, so a fragment rebuilt by the system has
     * none until setPresenter is called again.
     */
    public void setPresenter(AccountActionListener presenter) {
        this.presenter = presenter;
    }
}
