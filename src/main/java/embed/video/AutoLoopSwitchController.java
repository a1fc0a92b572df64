/*
 * Keeps a carousel view from switching pages on its own while any embedded video is blocking it.
 * Blocking videos are tracked by the MD5 of their URL. blockAutoSwitch records a key and stops the
 * loop at once. allowAutoSwitch removes a key and restarts the loop only when no keys remain.
 * clear drops every key and re-enables the flag without restarting the schedule.
 */
package embed.video;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.Md5Utils;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.ArrayList;

public class AutoLoopSwitchController implements AutoSwitchListener {
    private AutoLoopSwitchView switchView;
    /**
     * Holds URL hashes with no duplicates, because blockAutoSwitch checks contains before adding.
     */
    private ArrayList<String> cannotAutoSwitchPks;
    private BannerPagerAdapter adapter;

    public AutoLoopSwitchController(AutoLoopSwitchView autoLoopSwitchView,BannerPagerAdapter autoLoopSwitchAdapter) {
        this.switchView = autoLoopSwitchView;
        this.adapter = autoLoopSwitchAdapter;
        this.cannotAutoSwitchPks = new ArrayList<>();
    }

    /**
     * Returns null for a null model or an empty URL, so such a model is never recorded and never
     * removed.
     */
    private String getVideoPk(EmbedVideoModel embedVideoModel) {
        if (embedVideoModel == null || TextUtils.isEmpty(embedVideoModel.getVideoUrl())) {
            return null;
        }
        return Md5Utils.md5(embedVideoModel.getVideoUrl());
    }

    @Override
    public void allowAutoSwitch(EmbedVideoModel embedVideoModel) {
        removeBlockedModel(embedVideoModel);
        // With two videos blocked, allowing one leaves one key, so the loop stays stopped until
        // the second is allowed too.
        boolean isSizeZero = this.cannotAutoSwitchPks.size() == 0;
        if (this.switchView != null && isSizeZero) {
            this.switchView.setCanAutoSwitchLooper(true);
            this.switchView.refreshSchedule();
        }
    }

    @Override
    public void blockAutoSwitch(@Nullable EmbedVideoModel embedVideoModel) {
        new StringBuilder().append("mCannotAutoSwitchPKS size:").append(this.cannotAutoSwitchPks.size());
        String videoPk = getVideoPk(embedVideoModel);
        if (!TextUtils.isEmpty(videoPk) && !this.cannotAutoSwitchPks.contains(videoPk)) {
            this.cannotAutoSwitchPks.add(videoPk);
        }
        // The loop stops even when no key was recorded, so a URL-less model pauses switching until
        // any later allowAutoSwitch finds the list empty.
        if (this.switchView != null) {
            this.switchView.setCanAutoSwitchLooper(false);
            this.switchView.stopLoop();
        }
    }

    @Override
    public void clear() {
        if (this.cannotAutoSwitchPks != null) {
            this.cannotAutoSwitchPks.clear();
        }
        if (this.switchView != null) {
            // Unlike allowAutoSwitch, this only re-enables the flag and does not call
            // refreshSchedule.
            this.switchView.setCanAutoSwitchLooper(true);
        }
    }

    /**
     * Public so callers can drop a key without touching the view; an unknown or empty key is
     * ignored.
     */
    public void removeBlockedModel(EmbedVideoModel embedVideoModel) {
        String videoPk = getVideoPk(embedVideoModel);
        if (!TextUtils.isEmpty(videoPk) && this.cannotAutoSwitchPks.contains(videoPk)) {
            this.cannotAutoSwitchPks.remove(videoPk);
        }
    }
}
