/*
 * Hosts the account log-off flow as one screen whose container view swaps step fragments. On
 * creation it builds the presenter, attaches itself as the presenter's view, shows the loading
 * view and asks for data. The presenter then calls back one of the show*Step methods,
 * onLogOffSuccess, onLogOffCancelled or hideLoading. Each step fragment is created once per
 * activity, cached in a field and given the same presenter, so actions in any step return to it.
 * The toolbar title follows the fragment in the container, both when a step is shown and when the
 * back stack changes.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import app.util.DialogHelper;

import logoff.AccountActionListener;

public class AccountLogOffActivity extends BaseToolbarActivity implements AccountActionListener.AccountLogOffView {

    private AccountActionListener presenter;
    private GlobalLoadingView loadingView;
    private AccountLogOffConditionFragment conditionFragment;
    private AccountLogOffVerifyFragment verifyFragment;
    private AccountLogOffMessageFragment messageFragment;
    private AccountLogOffExplainFragment explainFragment;

    /**
     * Shows the spinner before loading, so a later step callback finds isLoading true and hides
     * it. It also serves as the retry action after a network error.
     */
    private void reloadData() {
        this.loadingView.showLoading();
        if (this.presenter != null) {
            this.presenter.loadData();
        }
    }

    private void initViews() {
        // The presenter is created and attached here, before onCreate calls reloadData, so its
        // callbacks have a view to reach.
        this.presenter = new AccountActionListener();
        this.presenter.attachView(this, this);
        setContentView(R.layout.activity_account_log_off);

        this.loadingView = this.findViewById(R.id.general_setting_loading);
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        // Toolbar back goes back one committed step at a time and finishes the activity only when
        // no back-stack entry is left.
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });

       FragmentManager fragmentManager = getSupportFragmentManager();
       // Popping the back stack does not call any show*Step method, so this listener resets the
       // title from the fragment now in the container. A fragment of any other type leaves the
       // title as it was.
       fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
           @Override
           public void onBackStackChanged() {
               Fragment fragment = fragmentManager.findFragmentById(R.id.containView);
               if (fragment instanceof  AccountLogOffExplainFragment) {
                   mToolbar.setTitle(getString(R.string.acctont_manager_log_off_explain));
               } else if (fragment instanceof  AccountLogOffConditionFragment) {
                   mToolbar.setTitle(getString(R.string.acctont_manager_log_off_condition));
               } else if (fragment instanceof  AccountLogOffMessageFragment) {
                   mToolbar.setTitle(getString(R.string.acctont_manager_log_off_message));
               } else if (fragment instanceof  AccountLogOffVerifyFragment) {
                   mToolbar.setTitle(getString(R.string.acctont_manager_log_off_verify));
               }
           }
       });
    }

    @Override
    public void showToast(String message) {
        DialogHelper.showToast(message, Gravity.BOTTOM, this);
    }

    @Override
    public void showMessageStep(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            this.loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_message));
        // The fragment is built from the first result only; later calls reuse the cached instance
        // with its original arguments.
        if (this.messageFragment == null) {
            this.messageFragment = AccountLogOffMessageFragment.newInstance(result);
            this.messageFragment.setListener(presenter);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containView, messageFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the step switch even if the callback arrives after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showExplainStep(AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            this.loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_explain));
        if (this.explainFragment == null) {
            this.explainFragment = AccountLogOffExplainFragment.newInstance(result.getAgreementText());
            this.explainFragment.setPresenter(presenter);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This transaction is not added to the back stack, so toolbar back pops an earlier entry
        // or, if none exists, finishes the activity.
        transaction.replace(R.id.containView, explainFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLogOffSuccess() {
        DialogHelper.showToast(getString(R.string.account_manager_log_off_confirm_successful), Gravity.BOTTOM, this);
        // result code reported when the account has been logged off
        setResult(258);
        finish();
    }

    @Override
    public void showVerifyStep(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            this.loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_verify));
        if (this.verifyFragment == null) {
            this.verifyFragment = AccountLogOffVerifyFragment.newInstance(result.getMobile());
            this.verifyFragment.setListener(presenter);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The verify step is added on top of the current fragment instead of replacing it, so the
        // previous step's fragment stays in the container beneath it until this entry is popped.
        transaction.add(R.id.containView, verifyFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showConditionStep(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            this.loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_condition));
        if (this.conditionFragment == null) {
            this.conditionFragment = AccountLogOffConditionFragment.newInstance(result.isBindMobile(), result.isAccountSafe());
            this.conditionFragment.setPresenter(presenter);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containView, conditionFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLogOffCancelled() {
        // result code reported when the log-off flow was cancelled
        setResult(257);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        reloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with the attachView call in initViews.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public void hideLoading() {
        if (this.loadingView != null && this.loadingView.isLoading()) {
            this.loadingView.showNetError();
        }
    }

    /**
     * The result codes set in onLogOffSuccess and onLogOffCancelled reach only callers that start
     * this intent for a result.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, AccountLogOffActivity.class);
    }
}
