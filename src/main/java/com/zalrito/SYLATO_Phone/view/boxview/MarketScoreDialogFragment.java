/*
 * Rating prompt with three buttons: open the store listing, close, or send a suggestion. Each path
 * logs a StatsManager event. The market and close buttons dismiss at once. The suggest button
 * starts a DeviceFeatureTask and leaves the dialog open until onResult gets the collected map,
 * builds an intent from it, starts that intent, logs and dismisses. Cancelling with back or an
 * outside tap logs the same close event as the close button, with "OtherClick" instead of
 * "ItemClick" as its second value.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import java.util.HashMap;

import app.analytics.StatsManager;
import app.util.BrowserIntents;
import app.util.DeviceFeatureTask;

public class MarketScoreDialogFragment extends FixedDialogFragment implements View.OnClickListener, DeviceFeatureTask.ResultListener {
    private View marketButton;
    private View suggestButton;
    private View closeButton;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (getActivity() != null) {
            StatsManager statsManager = StatsManager.getInstance();
            statsManager.logEvent(getActivity(), "ScoreDialogCloseClick", "OtherClick");
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        if (view == this.marketButton) {
            BrowserIntents.openMarket(getActivity());
            StatsManager statsManager = StatsManager.getInstance();
            statsManager.logEvent(getActivity(), "ScoreDialogMarketClick", "ScoreDialogMarketClick");
        } else if (view == this.closeButton) {
            StatsManager statsManager = StatsManager.getInstance();
            statsManager.logEvent(getActivity(), "ScoreDialogCloseClick", "ItemClick");
        } else if (view == this.suggestButton) {
            // Returns before the dismiss below, so the dialog stays up until onResult handles the
            // task's map.
            new DeviceFeatureTask(getActivity(), this).execute(new String[0]);
            return;
        }
        // Allows state loss so dismissing after the activity has saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.market_score_dialog_fragment, viewGroup);
        this.marketButton = inflate.findViewById(R.id.market_score);
        this.suggestButton = inflate.findViewById(R.id.score_suggest);
        this.closeButton = inflate.findViewById(R.id.marget_score_no);
        TextView textView = (TextView) inflate.findViewById(R.id.market_score_title);
        textView.getPaint().setFakeBoldText(true);
        this.marketButton.setOnClickListener(this);
        this.suggestButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onResult(HashMap<String, String> hashMap) {
        // The task result can arrive after the activity is gone or finishing. In that case nothing
        // is started or logged, and the dialog is not dismissed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = DeviceFeatureTask.createIntent(getContext(), hashMap);
            getActivity().startActivity(intent);
            StatsManager statsManager = StatsManager.getInstance();
            statsManager.logEvent(getActivity(), "ScoreDialogSuggestClick", "ScoreDialogSuggestClick");
            dismissAllowingStateLoss();
        }
    }

    /**
     * Creates the dialog with no arguments; everything it shows comes from its layout.
     */
    public static MarketScoreDialogFragment newInstance() {
        return new MarketScoreDialogFragment();
    }
}
