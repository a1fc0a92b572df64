package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The outcome is handed to the callback in onPostExecute, which runs on the main thread.
 */
public class SSOLoginTask extends AsyncTask<Void, Void, Object> {

    public interface LoginCallback {
        void onLoginResult(WXLoginCallBackModel model);
    }

    private static final String TAG = SSOLoginTask.class.getName();
    private LoginCallback callback;
    private Context context;
    private String requestKey;

    public SSOLoginTask(Context context, String requestKey, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        this.requestKey = requestKey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped.
        if (callback == null){
            return;
        }
        // Anything other than a WXLoginCallBackModel, including null, is reported as null.
        if(result instanceof WXLoginCallBackModel) {
            callback.onLoginResult((WXLoginCallBackModel) result);
        }else{
            callback.onLoginResult(null);
        }
    }
}
