/*
 * Runs the log-off confirmation request as a Callable meant for a worker thread. call passes the
 * stored verify code straight to AppLogOffApi.confirmLogOff.
 */
package app.account.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;

import java.util.concurrent.Callable;

import app.account.api.AppLogOffApi;

public class AppLogOffConfirmTask implements Callable<AppLogOffConfirmResult> {
    @NonNull
    private final AppLogOffApi api;
    /**
     * Starts as null. It must be set through setVerifyCode before call runs.
     */
    private String verifyCode;

    public AppLogOffConfirmTask(@NonNull Context context) {
        api = new AppLogOffApi(context);
    }

    @Override
    @WorkerThread
    public AppLogOffConfirmResult call() {
        return api.confirmLogOff(verifyCode);
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
