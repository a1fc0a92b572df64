/*
 * Runnable that joins or leaves an organization with one blocking web request and passes the
 * response status to an optional callback, on the thread that ran it.
 */
package app.flock;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class FlockJoinTask implements Runnable{
    public interface JoinCallback{
        void onResult(int status);
    }

    private Context context;
    private String appId;
    private String action;
    private JoinCallback callback;

    /**
     *
     * @param context context
     * @param appId 组织ID
     * @param action hand_add:加入；其他:退出，sync_del 时不带 _uid
     * @param callback 回调
     */
    public FlockJoinTask(Context context, String appId, @NonNull String action, JoinCallback callback){
        this.context = context;
        this.appId = appId;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Without a context nothing is sent and the callback is never invoked.
        if(context == null){
            return;
        }
        String url = SnsApi.getInstance().getCommonApi().getInfo().getFlock_subscribe_organization_url();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        // Only "hand_add" joins; every other action, "sync_del" included, sends quit.
        boolean isJoin = "hand_add".equals(action);
        // The id is sent wrapped in brackets, so "42" becomes "[42]".
        params.put("app_id", "[" + appId + "]");
        params.put("action", isJoin ? "join" : "quit");
        params.put("com_from", "zk");
        // For sync_del the user id from the base parameters is removed before the request is made.
        if("sync_del".equals(action)){
            params.remove("_uid");
        }
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, params);
        if(callback != null){
            callback.onResult(result.getStatus());
        }
    }
}
