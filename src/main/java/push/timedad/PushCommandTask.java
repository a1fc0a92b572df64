/*
 * Runs one push settings job on a BackgroundTask, chosen by the integer "type_key" extra of the
 * intent given to start. Type 1, which is also the default when the extra is absent, syncs push
 * attributes through PushSettingsLoader. Type 2 loads the cached attributes, and any other value
 * does nothing.
 */
package push.timedad;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.channel2.PushSettingsLoader;
import app.device.BackgroundTask;

/**
 * 推送相关的一些后台任务
 *
 */
public class PushCommandTask extends BackgroundTask<Intent, Void> {
    public static void start(@NonNull Context context, @NonNull Intent intent) {
        PushCommandTask task = new PushCommandTask(context, intent);
        task.execute();
    }

    PushSettingsLoader controller;

    @Override
    protected Void doInBackground(@NonNull Intent... args) {
        if (args.length <= 0) {
            return null;
        }
        Intent intent = args[0];

        int type = intent.getIntExtra("type_key", 1);
        // A new loader is built on each run, using the application context.
        controller = new PushSettingsLoader(appContext.getApplicationContext());
        switch (type) {
            case 1:
                controller.syncPushAttributes();
                break;
            case 2:
                controller.loadCachedAttributes();
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Private, so tasks are created only through start.
     */
    private PushCommandTask(@NonNull Context context, @NonNull Intent... args) {
        super(context, args);
    }
}
