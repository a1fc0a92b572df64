package collect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import event.ArticleFavoriteEvent;
import de.greenrobot.event.EventBus;

/**
 * Adds an article to the user's favourites or removes it (CollectParams action 1 or -1): the
 * request goes to the given url in the background, and on success the local favourite set is
 * updated, an ArticleFavoriteEvent is posted and a toast tells the result.
 */
public class ShareCollector {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareCollector(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the request; false when there is nothing to send (no url or pk). */
    public boolean collect(final CollectParams params, String content, Context caller) {
        if (params == null || TextUtils.isEmpty(params.getRequestUrl()) || TextUtils.isEmpty(params.getPk())) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> query = new HashMap<>(CommonParams.getBaseParams(context));
                query.put("pk", params.getPk());
                boolean ok;
                try {
                    WebServiceResult result = WebServiceClient.getInstance().requestWithParams(params.getRequestUrl(), query);
                    ok = result != null && result.getStatus() == 1;
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) {
                    if (params.getAction() >= 0) {
                        CollectionPkUtil.setCollectionPKSet(params.getPk());
                        CollectionPkUtil.removeCancelCollection(params.getPk());
                    } else {
                        CollectionPkUtil.setCancelCollectionPKSet(params.getPk());
                        CollectionPkUtil.removeCollection(params.getPk());
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            EventBus.getDefault().post(new ArticleFavoriteEvent());
                        }
                        int message = !success ? R.string.vs_collect_failed
                                : params.getAction() >= 0 ? R.string.vs_collect_added : R.string.vs_collect_removed;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "share-collect").start();
        return true;
    }
}
