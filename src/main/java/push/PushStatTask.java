package push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.channel2.PushSettingsLoader;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

public class PushStatTask extends AsyncTask<String,Void,WebServiceResult> {
    private Context context;
    private final boolean withPushAttribute;
    public PushStatTask(@NonNull Context context,final boolean withPushAttribute) {
        this.withPushAttribute = withPushAttribute;
        this.context = context;
    }

    @Override
    protected WebServiceResult doInBackground(String... params) {
         // Returns null without a request when the URL or the context is missing. Only params[0]
         // is used.
         if(params == null || params.length == 0 || TextUtils.isEmpty(params[0]) || context == null){
             return null;
         }
         WebServiceClient webServiceClient = WebServiceClient.getInstance();
         HashMap<String,String> tempMap = CommonParams.getBaseParams(this.context);
         // When asked, the cached push attributes go out as "push_attribute" alongside the base
         // params.
         if (withPushAttribute) {
             final PushSettingsLoader loader = new PushSettingsLoader(context);
             String attributesText = loader.readCachedAttributesText();
             tempMap.put("push_attribute", attributesText);
         }
         return webServiceClient.requestWithParams(params[0],tempMap);
    }
}
