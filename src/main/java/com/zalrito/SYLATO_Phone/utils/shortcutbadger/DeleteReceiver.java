package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NotificationHelper;

/**
 * Hears that the user swiped a notification away: the icon badge drops by one, and a notification
 * sent with its id ("notityId") no longer counts as shown.
 */
public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.zalrito.SYLATO_Phone.intent.action.REMOVE_BLOCK_STATE".equals(intent.getAction())) {
            return;
        }
        BadgerUtils.setBadgerDelete(context);
        if (intent.hasExtra("notityId")) {
            NotificationHelper.shownIds.remove(intent.getIntExtra("notityId", 0));
        }
    }
}
