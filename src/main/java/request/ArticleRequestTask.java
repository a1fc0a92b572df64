package request;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.http.WebServiceClient;
import app.http.WebServiceResult;

/**
 * Sends an article list request (e.g. deleting read-history entries) to the given URL with the
 * given params; request() names what is asked (the type and the pks concerned) and who hears the
 * answer. The listener gets the server's message and 1 when the server took it, else 0.
 */
public class ArticleRequestTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    public interface ResultListener {
        void onResult(String message, int result);
    }

    private final String url;
    private final Map<String, String> params;
    private int type;
    private List<String> pks = new ArrayList<String>();
    private ResultListener listener;

    public ArticleRequestTask(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void request(int type, List<String> pks, ResultListener listener) {
        this.type = type;
        this.pks = pks == null ? new ArrayList<String>() : pks;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public List<String> getPks() {
        return pks;
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            listener.onResult(null, 0);
            return;
        }
        listener.onResult(result.getMessage(), result.isSuccess() ? 1 : 0);
    }
}
