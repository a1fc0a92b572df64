/*
 * Runs one-off startup housekeeping on a worker thread. It loads the cached app style, reads the
 * stored read-state data and deletes the LayoutInfo file from the added-block directory. It then
 * clears succeeded send-queue entries, resets unfinished ones and initializes ImmersiveConfig, in
 * that order.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.WorkerThread;

import app.channel2.AppStyleLoader;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.sylato.support.imerssive.ImmersiveConfig;

import send.SendQueueDao;

import java.io.File;

public class StartupTask implements Runnable {
    private final Context appContext;

    public StartupTask(final Context context) {
        // Keeping only the application context means the task never holds on to the caller's
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    private void clearLayoutInfo() {
        FileStorage instance = FileStorage.getInstance();
        String allAddedBlockPath = instance.getAllAddedBlockPath(appContext);
        File layoutInfoFile = new File(allAddedBlockPath + File.separator + "LayoutInfo");
        // A missing file is skipped, and the result of delete is ignored.
        if (layoutInfoFile.exists()) {
            layoutInfoFile.delete();
        }
    }

    private void clearCacheData() {
        AppStyleLoader appStyleLoader = new AppStyleLoader(appContext);
        appStyleLoader.loadCachedAppStyle();
    }

    @WorkerThread
    @Override
    public void run() {
        clearCacheData();

        ReadStateRecoder.findAllData(appContext);
        clearLayoutInfo();

        // Succeeded entries are removed before unfinished ones are reset, so the reset only
        // touches entries still in the queue.
        SendQueueDao.clearSucceeded(appContext);
        SendQueueDao.resetUnfinished(appContext);

        ImmersiveConfig.init();
    }
}
