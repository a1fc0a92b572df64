/*
 * Helpers for the cover screen. They decode cover bitmaps, pick a tip text, and decide from
 * timestamps and intervals in CoverPreferences whether a new cover request is due. They also queue
 * report URLs with StatisticsScheduler when online, store refresh settings from a server result,
 * and run CoverDataLoader.fetchCover on a thread pool. updateCoverInfo writes the intervals and
 * clears the api-key flag that shouldRequestCover later reads, and it clears the play history when
 * the play order is marked new.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.config.AppSettings;

import app.media.BitmapDecoder;

import app.executor.ThreadPoolManager;

import app.stat.StatisticsScheduler;

import app.util.AppUtils;

import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPlayOrderModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.view.components.dialog.DoNotKeepActivitiesActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import java.util.List;
import java.util.Random;

public final class CoverUtils {
    public static void checkDoNotKeepActivities(@NonNull Context context) {
        // The activity opens only when the device finishes activities on leave and the app setting
        // for this tip is on.
        if (AppUtils.isAlwaysFinishActivities(context) && AppSettings.getInstance(context).isDonotKeepActivitiesTip()) {
            context.startActivity(new Intent(context, DoNotKeepActivitiesActivity.class));
        }
    }

    /**
     * Returns null when the context is null or when there is neither a path nor a resource id.
     * withAlpha picks ARGB_8888 (4 bytes per pixel) over RGB_565 (2 bytes per pixel). Any
     * Exception or Error from the resource decode also returns null.
     */
    @Nullable
    public static Bitmap decodeBitmap(@Nullable Context context, @Nullable String str, int resId, boolean withAlpha) {
        Bitmap decodeResource;
        if ((!TextUtils.isEmpty(str) || resId != 0) && context != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (withAlpha) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                // Both flags are deprecated and ignored from Android 5.0 onward.
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(str)) {
                        bitmap = BitmapFactory.decodeFile(str, options);
                    }
                } catch (Error e) {
                    // decoding the file failed; fall back to the resource below
                }
                // The file result is used when it decoded or when there is no resource to fall
                // back to. For example, a missing file with a nonzero resId decodes the resource
                // instead.
                if (bitmap != null || resId == 0) {
                    decodeResource = bitmap;
                } else {
                    decodeResource = BitmapFactory.decodeResource(context.getResources(), resId, options);
                }
                return decodeResource;
            } catch (Exception | Error e) {
                return null;
            }
        }
        return null;
    }

    @NonNull
    static String getCoverTip(@Nullable CoverEasterEggModel coverEasterEggModel, @NonNull Context context) {
        String secondText;
        // randomly pick one of the two tips
        int nextInt = new Random(System.currentTimeMillis()).nextInt(1000000) % 2;
        if (nextInt == 0) {
            secondText = context.getString(R.string.cover_tip1);
        } else {
            secondText = context.getString(R.string.cover_tip2);
        }
        if (coverEasterEggModel == null) {
            return secondText;
        }
        String firstText;
        // The random pick also chooses which easter-egg text is used: 0 takes getFirstText and 1
        // takes getSecondText. When the chosen text is empty, the built-in tip is returned.
        if (nextInt == 0) {
            firstText = coverEasterEggModel.getFirstText();
        } else {
            firstText = coverEasterEggModel.getSecondText();
        }
        return TextUtils.isEmpty(firstText) ? secondText : firstText;
    }

    /**
     * Scales launcher_default_bg to the screen size, using index 0 as width and 1 as height. Any
     * exception during this returns null.
     */
    static Bitmap getDefaultBackground(@NonNull Context context) {
        try {
            int[] screenSize = AppUtils.getScreenSize(context);
            return BitmapDecoder.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.launcher_default_bg), screenSize[0], screenSize[1]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for a BitmapDrawable whose bitmap is null or recycled. Any other drawable,
     * including null, gives false.
     */
    public static boolean isRecycledBitmapDrawable(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no application instance or no network. Example with an interval
     * of 300 s: a request made 200 s ago gives 200 <= 300, so it returns false; at 400 s ago it
     * returns true.
     */
    public static boolean shouldRequestCover(int type) {
        SYLATOApplication application = SYLATOApplication.getInstance();
        if (application == null) {
            return false;
        }
        int pullRequestInterval = CoverPreferences.getInstance(application).getPullRequestInterval();
        int backRefreshInterval = CoverPreferences.getInstance(application).getBackRefreshInterval();
        long lastRequestTimestamp = CoverPreferences.getInstance(application).getLastRequestTimestamp();
        // Math.abs keeps the value positive, but the check below only trusts timestamps earlier
        // than now.
        long elapsedSeconds = Math.abs(System.currentTimeMillis() - lastRequestTimestamp) / 1000;
        // type 2 uses the back-refresh interval, anything else the pull interval
        if (type != 2) {
            backRefreshInterval = pullRequestInterval;
        }
        boolean isShouldRequestApiKey = CoverPreferences.getInstance(application).isShouldRequestApiKey();
        boolean shouldRequest = true;
        // A timestamp of 0 or one in the future forces a request. So does the api-key flag, which
        // updateCoverInfo resets to false.
        if (lastRequestTimestamp > 0 && lastRequestTimestamp < System.currentTimeMillis() && elapsedSeconds <= backRefreshInterval && !isShouldRequestApiKey) {
            shouldRequest = false;
        }
        if (!NetworkUtils.isNetworkConnected(application) || !shouldRequest) {
            return false;
        }
        return true;
    }

    /**
     * Schedules the single URL first, then each URL in the list, all for immediate sending. When
     * offline, nothing is queued and the reports are dropped.
     */
    static void sendPullCheckReports(@NonNull Context context, @Nullable String str, @Nullable List<String> list) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(str);
        }
        if (list != null && !list.isEmpty()) {
            for (String url : list) {
                StatisticsScheduler.getInstance(context).scheduleImmediate(url);
            }
        }
    }

    /**
     * Works the same way as sendPullCheckReports, for show reports.
     */
    static void sendShowReports(@NonNull Context context, @Nullable String str, @Nullable List<String> list) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(str);
        }
        if (list != null && !list.isEmpty()) {
            for (String url : list) {
                StatisticsScheduler.getInstance(context).scheduleImmediate(url);
            }
        }
    }

    public static void updateCoverInfo(@NonNull Context context, @NonNull AppGetCoverResult appGetCoverResult) {
        CoverPreferences coverPreferences = CoverPreferences.getInstance(context);
        // This is cleared before any null check, so even a result with no cover stops the forced
        // request in shouldRequestCover.
        coverPreferences.setShouldRequestApiKey(false);
        CoverModel cover = appGetCoverResult.getCover();
        if (cover == null) {
            return;
        }
        // These intervals are the ones shouldRequestCover compares against elapsed seconds.
        coverPreferences.setPullRequestInterval(cover.getPullRefreshTime());
        coverPreferences.setBackRefreshInterval(cover.getBackRefreshTime());
        coverPreferences.setHotStartInterval(cover.getShowHotStartInterval());
        coverPreferences.setAllowHotStartFlag(cover.getShowHotStartFlag());
        CoverAdModel coverAdModel = cover.getCoverAdModel();
        // A missing ad model or play order returns early, so the anticipated indexes below are
        // left unchanged.
        if (coverAdModel == null) {
            return;
        }
        CoverPlayOrderModel coverPlayOrderModel = coverAdModel.getCoverPlayOrderModel();
        if (coverPlayOrderModel == null) {
            return;
        }
        boolean isNew = coverPlayOrderModel.getIsNew();
        CoverResourceManager.log("updateCoverInfo isNew: " + isNew);
        if (isNew) {
            CoverPlayHistory.clearPlayHistory(context);
        }
        // Both anticipated indexes are reset whenever a play order is present, whether or not it
        // is new.
        coverPreferences.clearAnticipatedNextIndex();
        coverPreferences.clearAnticipatedPullNextIndex();
    }

    public static void requestCoverAsync(final Context context, final int type) {
        // A new CoverDataLoader is created on the fixed pool for each call, so the fetch never
        // runs on the caller's thread.
        ThreadPoolManager.getInstance().executeOnFixedPool(new Runnable() {
            @Override
            public void run() {
                new CoverDataLoader().fetchCover(context, type);
            }
        });
    }
}
