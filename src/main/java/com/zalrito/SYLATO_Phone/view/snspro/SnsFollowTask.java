/*
 * Adds or removes a follow relationship with one user on a background thread, then updates the UI
 * and caches. onPreExecute tells the optional listener the request started. doInBackground posts
 * action "add" or "remove" to the friendship URL from SnsApi, and on success deletes the cache
 * folder named after the direction. onPostExecute reports success to the listener, broadcasts the
 * new follow state and re-caches the user's feeds, or shows a toast when the server rejects the
 * request. The static helpers build the cache path under the app cache directory.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.lang.ref.WeakReference;

import app.device.StoragePaths;
import app.event.UserFollowState;
import app.http.WebServiceResult;
import app.util.DialogHelper;
import app.util.FileStorage;
import de.greenrobot.event.EventBus;

public class SnsFollowTask extends AsyncTask<Void, Void, WebServiceResult> {
    private String uid;
    private String direction;
    private boolean isRemove;
    private Context context;
    private SnsUserModel user;

    private FollowListener listener;

    public interface FollowListener {
        void onStart();

        void onResult(boolean result);
    }

    public SnsFollowTask(Context context, SnsUserModel user, String uid, String direction, boolean isRemove) {
        this.uid = uid;
        this.direction = direction;
        this.isRemove = isRemove;
        this.context = context;
        this.user = user;
    }

    public static String getCacheDir() {
        return StoragePaths.CACHE_DIR + File.separator + "sns-cache";
    }

    /**
     * Example: folder "2" yields CACHE_DIR/sns-cache/2.
     */
    public static String getCachePath(String folder) {
        return getCacheDir() + File.separator + folder;
    }

    /**
     * FileStorage resolves the relative cache path inside the app's files directory, and the whole
     * directory at that path is deleted.
     */
    public static void clearCache(@NonNull Context context, String folder) {
        FileStorage storage = FileStorage.getInstance();
        String path = storage.getFilesDirPath(getCachePath(folder), context);
        storage.deleteDirectory(path);
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        if (context == null) {
            return null;
        }

        String action = getAction();
        String postUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_friendship_url();
        SnsFriendApi api = new SnsFriendApi(context);
        WebServiceResult r = api.requestFriendOperation(postUrl, uid, direction, action);
        // A null response counts as failure, so the cache is left intact.
        boolean success = (r != null) && r.isSuccess();
        if (success) {
            // Only the folder named by this task's direction is cleared, once the server has
            // accepted the change.
            clearCache(this.context, this.direction);
        }
        return r;
    }

    private String getAction() {
        if (isRemove) {
            return "remove";
        }

        return "add";
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        super.onPostExecute(result);

        // True whenever the request succeeded, for both add and remove. It means the operation
        // worked, not that the user is now followed.
        boolean isFollowed = (result != null) && result.isSuccess();
        if (this.user == null) {
            return;
        }

        // 切换之后的状态
        boolean isNewFollow = !user.isFollow();
        if (listener != null) {
            listener.onResult(isFollowed);
        }
        if (isFollowed) {
            // 更新关注状态通知其他地方
            UserFollowState state = new UserFollowState(user, isNewFollow);
            EventBus.getDefault().post(state);
            new SnsFeedLoader(context).cacheOtherUserFeeds(user.getUid(), user.getDirectionForHomePage());
        } else if (result != null) {
            String tip = this.context.getString(R.string.sns_isNotzaker);
            if (this.user.isNotAnonymous()) {
                tip = result.getMessage();
            }
            DialogHelper.showToast(tip, Gravity.BOTTOM, this.context);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onStart();
        }
    }

    public void setListener(FollowListener listener) {
        WeakReference<FollowListener> reference = new WeakReference<>(listener);
        this.listener = reference.get();
    }
}
