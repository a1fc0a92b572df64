/*
 * Carries ChannelPreloader's load events onto the thread whose Looper this handler was built on,
 * and turns message codes into calls on the preloader. The preloader is held only weakly, so a
 * queued message never keeps it alive; if it has been collected, messages are dropped.
 * ChannelPreloader sends the messages and calls cancelPending from release.
 */
package app.channel3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.lang.ref.WeakReference;

class ChannelMessageHandler extends Handler {
    private final WeakReference<ChannelPreloader> owner;

    public ChannelMessageHandler(ChannelPreloader preloader) {
        owner = new WeakReference<>(preloader);
    }

    public void cancelPending() {
        // Removes every code that dispatchMessage handles (3, 5, 6, 7 and 8), so nothing queued
        // reaches the preloader after release.
        this.removeMessages(3);
        this.removeMessages(5);
        this.removeMessages(7);
        this.removeMessages(6);
        this.removeMessages(8);
    }

    @Override
    public void dispatchMessage(Message message) {
        WeakReference<ChannelPreloader> owner = this.owner;
        if (owner == null) {
            return;
        }
        final ChannelPreloader loader = owner.get();
        if (loader == null) {
            return;
        }
        final String msg;
        // what: 3/5 = loaded, 6 = started, 7 = tip text, 8 = failure
        switch (message.what) {
            case 3:
            case 5:
                loader.notifySuccess();
                break;
            case 6:
                loader.startPreload();
                break;
            case 7:
                // A null obj becomes an empty string and is ignored. Text made only of whitespace
                // trims to empty and is ignored as well.
                if (message.obj != null) {
                    msg = message.obj.toString().trim();
                } else {
                    msg = "";
                }
                if (!"".equals(msg)) {
                    loader.showTip(msg);
                }
                break;
            case 8:
                Object obj = message.obj;
                final AppGetCacheArticlesResult rs;
                if (obj instanceof AppGetCacheArticlesResult) {
                    rs = (AppGetCacheArticlesResult) obj;
                } else {
                    rs = null;
                }
                // failFlag stays 0 when the message has no bundle. Bundle.getInt also yields 0
                // when the key is absent.
                int failFlag = 0;
                Bundle data = message.getData();
                if (data != null) {
                    failFlag = data.getInt("failFlag");
                }
                // Any obj that is not an AppGetCacheArticlesResult, including null, reports the
                // failure with no recommended apps and no message.
                if (rs != null) {
                    loader.notifyFailure(failFlag, rs.getRecommand_apps(), rs.getMsg());
                } else {
                    loader.notifyFailure(failFlag, null, null);
                }
                break;
        }
    }
}
