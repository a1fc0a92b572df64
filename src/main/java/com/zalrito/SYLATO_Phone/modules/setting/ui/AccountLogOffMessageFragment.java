/*
 * Builds the summary screen of an account log-off flow. newInstance copies the user's history
 * fields into the fragment arguments, onCreateView inflates the layout, and initViews fills the
 * texts from those arguments. onViewCreated then scales the top margins to the screen height and
 * logs a show event. Pressing the submit view reports confirmation to the listener given through
 * setListener, so that listener must be set before the click for the callback to fire. When the
 * share count is empty or "0", the share and coin rows are hidden and a no-message block is shown
 * in their place.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.LogOffUserHistoryData;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.sylato.support.imerssive.StatusBarUtil;

import app.analytics.StatsManager;
import logoff.AccountActionListener;

public class AccountLogOffMessageFragment extends BaseContentFragment {

    /**
     * Argument keys written by newInstance and read back in initViews; both sides must use the
     * same constants or the texts come out empty.
     */
    private static final String KEY_USERNAME = "KEY_USERNAME";
    private static final String KEY_REGISTER_DATE = "KEY_REGISTER_DATE";
    private static final String KEY_SHARE_COUNT = "KEY_SHARE_COUNT";
    private static final String KEY_Z_COIN = "KEY_Z_COIN";
    private static final String KEY_REGISTER_TOTAL = "KEY_REGISTER_TOTAL";

    @NonNull
    private TextView usernameTxt;
    @NonNull
    private TextView registerDateTxt;
    @NonNull
    private TextView userTrendsTxt;
    @NonNull
    private TextView userTrendsDescTxt;
    @NonNull
    private TextView zCoinTxt;
    @NonNull
    private TextView zCoinDescTxt;
    @NonNull
    private TextView noMessageTxt;
    @NonNull
    private TextView titleNoMessageTxt;
    @NonNull
    private TextView userDateTxt;
    @NonNull
    private TextView lastTitleTxt;
    @NonNull
    private TextView submitBtn;

    private AccountActionListener listener;

    // Top margins are proportional to the value measured for the current screen
    private void adjustLayoutMargins() {
        // A detached fragment has no context, so the margins are left as inflated. Each margin is
        // a fixed fraction of the screen height: for a height of 1920 pixels the username gets
        // 180, the register date 72, and each of the five lower rows 60, truncated toward zero by
        // the int cast.
        Context context = getContext();
        if (context == null) {
            return;
        }
        float statusH = StatusBarUtil.getScreenHeight(context);
        final int marginTitle = (int) (0.09375f * statusH);
        setTopMargin(usernameTxt.getLayoutParams(), marginTitle);
        final int marginTop = (int) (0.0375f * statusH);
        setTopMargin(registerDateTxt.getLayoutParams(), marginTop);

        final int margin_trans = (int) (0.03125f * statusH);
        setTopMargin(userTrendsTxt.getLayoutParams(), margin_trans);
        setTopMargin(zCoinTxt.getLayoutParams(), margin_trans);
        setTopMargin(noMessageTxt.getLayoutParams(), margin_trans);
        setTopMargin(userDateTxt.getLayoutParams(), margin_trans);
        setTopMargin(lastTitleTxt.getLayoutParams(), margin_trans);
    }

    /**
     * Only ConstraintLayout params get the margin; views with any other params type keep their
     * inflated margin.
     */
    private void setTopMargin(ViewGroup.LayoutParams layoutParams, int margin_trans) {
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = margin_trans;
        }
    }

    /**
     * Must run before the fields are used, since adjustLayoutMargins and the click handler
     * dereference them; it is called from onCreateView on the freshly inflated view.
     */
    private void initViews(@NonNull View view) {
        usernameTxt = (TextView) view.findViewById(R.id.log_off_message_username_txt);
        registerDateTxt = (TextView) view.findViewById(R.id.log_off_message_register_date_txt);
        userTrendsTxt = (TextView) view.findViewById(R.id.log_off_message_user_trends_txt);
        userTrendsDescTxt = (TextView) view.findViewById(R.id.log_off_message_user_trends_desc);
        zCoinTxt = (TextView) view.findViewById(R.id.log_off_message_user_z_coin);
        zCoinDescTxt = (TextView) view.findViewById(R.id.log_off_message_user_z_coin_desc);

        noMessageTxt = (TextView) view.findViewById(R.id.log_off_message_no_message);
        titleNoMessageTxt = (TextView) view.findViewById(R.id.log_off_message_title_no_message);

        userDateTxt = (TextView) view.findViewById(R.id.log_off_message_user_date);
        lastTitleTxt = (TextView) view.findViewById(R.id.log_off_last_title);

        submitBtn = (TextView) view.findViewById(R.id.log_off_message_submit_btn);

        // With no arguments, which happens when newInstance got no history data, all texts stay as
        // inflated and the submit view gets no click listener at all.
        Bundle getArg = getArguments();
        if (getArg != null) {
            String username = getArg.getString(KEY_USERNAME);
            String registerDate = getArg.getString(KEY_REGISTER_DATE);
            String shareCount = getArg.getString(KEY_SHARE_COUNT);
            String zCoin = getArg.getString(KEY_Z_COIN);
            String registerTotalDays = getArg.getString(KEY_REGISTER_TOTAL);

            // Each value is inserted into a format string; a key that was never stored passes null
            // to the formatter.
            usernameTxt.setText(getString(R.string.account_manager_log_off_message_username, username));
            registerDateTxt.setText(getString(R.string.account_manager_log_off_message_register_date, registerDate));
            userDateTxt.setText(getString(R.string.account_manager_log_off_message_user_date, registerTotalDays));

            // Notifies the listener first, then logs the click; with no listener set the click is
            // only logged.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageConfirmed();
                    }
                    StatsManager.getInstance().logEvent(v.getContext(), "AccountEndLetterDefineClick", "");
                }
            });

            // A share count of null, "" or exactly "0" takes the no-message branch; any other
            // string, including "00" or " 0", takes the else branch and is shown as given.
            if (TextUtils.isEmpty(shareCount) || shareCount.equals("0")) {
                userTrendsTxt.setVisibility(View.GONE);
                userTrendsDescTxt.setVisibility(View.GONE);
                zCoinTxt.setVisibility(View.GONE);
                zCoinDescTxt.setVisibility(View.GONE);

                noMessageTxt.setVisibility(View.VISIBLE);
                titleNoMessageTxt.setVisibility(View.VISIBLE);
                // Re-anchors the date row below the no-message title so it follows the block that
                // is now visible; with params other than ConstraintLayout the anchor stays as
                // inflated.
                ViewGroup.LayoutParams layoutParams = userDateTxt.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = titleNoMessageTxt.getId();
                }
            } else {
                // shareCount
                userTrendsTxt.setText(getString(R.string.account_manager_log_off_message_user_trends, shareCount));
                // z_coin
                zCoinTxt.setText(getString(R.string.account_manager_log_off_message_user_z_coin, zCoin));
                // no message
                noMessageTxt.setVisibility(View.GONE);
                titleNoMessageTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the history data of the result is used; if it is null the fragment is returned without
     * arguments.
     */
    public static AccountLogOffMessageFragment newInstance(@NonNull AppLogOffResult appLogOffResult) {
        AccountLogOffMessageFragment fragment = new AccountLogOffMessageFragment();
        LogOffUserHistoryData logOffUserHistoryData = appLogOffResult.getLogOffUserHistoryData();
        if (logOffUserHistoryData != null) {
            Bundle args = new Bundle();
            args.putString(KEY_USERNAME, logOffUserHistoryData.getName());
            args.putString(KEY_REGISTER_DATE, logOffUserHistoryData.getRegister_date());
            args.putString(KEY_SHARE_COUNT, logOffUserHistoryData.getShare_count());
            args.putString(KEY_Z_COIN, logOffUserHistoryData.getCoin());
            args.putString(KEY_REGISTER_TOTAL, logOffUserHistoryData.getRegisterTotalDays());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_account_log_off_message, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the fields through initViews, which
        // adjustLayoutMargins relies on.
        adjustLayoutMargins();
        StatsManager.getInstance().logEvent(view.getContext(), "AccountEndLetterShow", "");
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns confirmation
     * reporting off.
     */
    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }
}
