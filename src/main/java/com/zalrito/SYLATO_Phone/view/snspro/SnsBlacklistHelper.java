/*
 * Blacklists a user from a profile screen: it logs an analytics event, starts a BlacklistTask for
 * the user's uid and posts an SnsUserState event on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.event.SnsUserState;

public class SnsBlacklistHelper {
    public static void addToBlacklist(@NonNull Context context, SnsUserModel userModel) {
        // A null model returns before any logging, task or event.
        if (userModel == null) {
            return;
        }
        StatsManager.getInstance().logEvent(context, "ShieldUserClickfromProfile", "addBlacklist");
        String uid = userModel.getUid();
        BlacklistTask blacklistTask = new BlacklistTask(context, true, uid, userModel);
        blacklistTask.execute();

        // Posted right after execute() is called; nothing here waits for or checks the task's
        // result.
        EventBus.getDefault().post(new SnsUserState(userModel, true, true));
    }
}
