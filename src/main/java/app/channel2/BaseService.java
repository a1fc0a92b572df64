/*
 * Base class for the request services in this package. The constructor sets, once, the application
 * context and the shared singletons for HTTP requests, file storage and settings.
 */
package app.channel2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;
import app.http.WebServiceClient;
import app.util.FileStorage;

/**
 * 接口请求Service基类
 */
public abstract class BaseService {
    protected String logTag = "AppBaseService";
    protected WebServiceClient requestHelper = null;
    protected FileStorage dataStore = null;
    protected Context context = null;
    protected SettingsStore2 preferences = null;

    public BaseService(@NonNull Context context) {
        // Keeping the application context, not the one passed in, stops a long-lived service from
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        requestHelper = WebServiceClient.getInstance();
        dataStore = FileStorage.getInstance();
        preferences = SettingsStore2.getInstance(this.context);
    }
}
