package share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

import wechat.CallbackRegistry;

/**
 * Shares a poster picture: to a WeChat friend or the WeChat timeline through the app's WeChat
 * client, or saved into the gallery (download). The dismiss callback hears when the share has
 * been handed off.
 */
public class PosterShareHelper {

    /** Told when the poster share is over. */
    public interface DismissCallback {
        void onDismiss();
    }

    private Activity activity;
    private Bitmap poster;
    private DismissCallback dismissCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PosterShareHelper(Activity activity, Bitmap poster) {
        this.activity = activity;
        this.poster = poster;
    }

    /** Starts sharing the poster to the chosen target; null when there is nothing to share. */
    public static PosterShareHelper create(Activity activity, ShareMenuItem target, Bitmap poster) {
        if (activity == null || poster == null || poster.isRecycled() || target == null) {
            return null;
        }
        PosterShareHelper helper = new PosterShareHelper(activity, poster);
        helper.start(target);
        return helper;
    }

    public static PosterShareHelper share(Activity activity, ShareMenuItem target, Bitmap poster) {
        return create(activity, target, poster);
    }

    public void setOnDismissListener(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    private void start(ShareMenuItem target) {
        Bitmap thumb = Bitmap.createScaledBitmap(poster, 150, Math.max(1, 150 * poster.getHeight() / Math.max(1, poster.getWidth())), true);
        if (target == ShareMenuItem.isWeChat || target == ShareMenuItem.isWeChatFriends) {
            new CallbackRegistry(activity).shareImage(poster, thumb, target == ShareMenuItem.isWeChatFriends);
        } else if ("isDownload".equals(target.name())) {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), poster, "poster", null);
            Toast.makeText(activity, uri != null ? R.string.vs_poster_saved : R.string.vs_poster_save_failed, Toast.LENGTH_SHORT).show();
        }
        // the share was handed off; tell the caller once it had the chance to set its callback
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        dismissCallback = null;
        activity = null;
        poster = null;
    }
}
