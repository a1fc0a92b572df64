/*
 * Shows the rating dialog once enough article-list visits have been counted, and only while the
 * settings store reports the dialog is due.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import androidx.fragment.app.FragmentActivity;

import app.config.SettingsStore2;

public class MarketScorePrompt {
    public static void showMarketScorePrompt(FragmentActivity context){
        if (!SettingsStore2.getInstance(context).needsScoreDialogReset()) {
            return;
        }
        // A stored count of 3 is saved as 4; a stored count of 4 reaches 5, which resets the
        // dialog state and shows it.
        int count = SettingsStore2.getInstance(context).getArticleListCount()+1;
        if (count >= 5) {// 允许弹出评分弹窗
            SettingsStore2.getInstance(context).resetScoreDialog();
            MarketScoreDialogFragment marketScoreDialog = MarketScoreDialogFragment.newInstance();
            marketScoreDialog.show(context.getSupportFragmentManager(), "MarketScoreDialogFragment");
        } else {// 这一次不允许弹出评分弹窗
            SettingsStore2.getInstance(context).saveArticleListCount(count);
        }
    }
}
