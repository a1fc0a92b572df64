/*
 * Runs the initial log-off request as a Callable for a worker thread: the constructor builds an
 * AppLogOffApi from the context, and call returns its logOff result unchanged.
 */
package app.account.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;

import java.util.concurrent.Callable;

import app.account.api.AppLogOffApi;

public class AppLogOffTask implements Callable<AppLogOffResult> {
    @NonNull
    private final AppLogOffApi api;

    public AppLogOffTask(@NonNull Context context) {
        this.api = new AppLogOffApi(context);
    }

    @Override
    @WorkerThread
    public AppLogOffResult call() {
        return api.logOff();
    }
}
