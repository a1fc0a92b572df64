/*
 * Shows the common share menu for an image and, when an item is picked, sends the image to the
 * chosen platform. onItemMenuClickEvent first requires a network connection and privacy consent,
 * then resolves the stored path through AppService. It either calls ShareHelper or ShareLauncher
 * directly, or starts a ShareBitmapTask, which loads the image as bitmaps and hands them to
 * CallbackRegistry for the WeChat targets. The raw path from ShareInfo, copied at construction, is
 * shared by the click handler, the GIF check and the task.
 */
package share.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;

import java.util.ArrayList;

import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.PrivacyGate;

import app.media.BitmapDecoder;

import app.event.ArticleEntry;
import wechat.CallbackRegistry;

public class ShareMenuHelper implements ShareMenuView.OnMenuClickListener {
    private Context context;
    private FragmentManager fragmentManager;
    private ShareInfo shareInfo;
    /**
     * Copied once from shareInfo.getPath() in the constructor, so a later setPath on the same
     * ShareInfo does not change it.
     */
    private String imagePath;

    public ShareMenuHelper(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                           @NonNull ShareInfo shareInfo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.shareInfo = shareInfo;
        this.imagePath = shareInfo.getPath();
    }

    /**
     * 显示分享菜单
     */
    public void showMenu() {
        // The menu is tagged with the web-view long-click entry source.
        CommonShareMenuFragment fragment = CommonShareMenuFragment.newInstance(
                ArticleEntry.EntrySource.fromWebViewLongClick.name());
        fragment.setOnMenuClickListener(this);
        CommonShareMenuFragment.showMenu(fragmentManager, fragment);
    }

    @Override
    public void onItemMenuClickEvent(ShareMenuItem pMenuItemClick) {
        // When offline, a toast is shown and the menu is closed before any share starts.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
            dismissMenu();
            return;
        }
        // Without privacy consent the method returns early and, unlike the offline case, leaves
        // the menu open.
        if (!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        // This local variable shadows the field. QQ, WeChat and QZone use the resolved path, while
        // the Sina branch and the GIF check use the raw field.
        String imagePath = AppService.getInstance().getPicPath(this.imagePath);
        SocialAccountModel accountModel;
        String url_post;
        String url_at;
        switch (pMenuItemClick) {
            case isTecentQQ:
                ShareHelper.shareImageUrl(getContext(), imagePath);
                break;
            case isWeChat:
                new ShareBitmapTask(this, imagePath, ShareMenuItem.isWeChat, shareInfo).execute(new Void[0]);
                break;
            case isWeChatFriends:
                new ShareBitmapTask(this, imagePath, ShareMenuItem.isWeChatFriends, shareInfo).execute(new Void[0]);
                break;
            case isQQZone:
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(imagePath);
                ShareHelper.shareQZoneTextWithImages(getContext(), urlList, shareInfo.getPath());
                break;
            case isSina:
                // If no account matches the key, the built-in post URL and a null at URL are used.
                // A found account replaces both, even with null values.
                accountModel = SocialAccountUtils.getAccountByPk("100000", getContext());
                url_post = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
                url_at = null;
                if (accountModel != null) {
                    url_post = accountModel.getPost_url();
                    url_at = accountModel.getAt_url();
                }
                ShareLauncher shareService = new ShareLauncher();
                shareService.share(getContext(), "100000", url_post,
                        this.imagePath, shareInfo.getTitle(), shareInfo.getLink(), url_at, shareInfo.getImageUrl(), shareInfo.getSummary());
                break;
            default:
                break;
        }
        // Reached for every item, including unhandled ones, so the menu always closes after a
        // click that passes both checks.
        dismissMenu();
    }

    private boolean dismissMenu() {
        // Returns false when there is no fragment manager; otherwise it returns whatever
        // CommonShareMenuFragment.dismissMenu reports.
        return fragmentManager != null && CommonShareMenuFragment.dismissMenu(fragmentManager);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Tests the raw stored path, not the AppService-resolved one.
     */
    private boolean isGifImage() {
        return GifUtil.isGif(imagePath);
    }

    /**
     * Only path has a setter here; the other fields are read by the Sina branch.
     */
    public static class ShareInfo {
        private String path;
        private String title;
        private String link;
        private String imageUrl;
        private String summary;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public String getLink() {
            return link;
        }

        public ShareInfo setPath(String path) {
            this.path = path;
            return this;
        }
    }

    /**
     * Loads a thumbnail in doInBackground, then in onPostExecute builds a second, size-reduced
     * bitmap and sends both to WeChat through a new CallbackRegistry.
     */
    private static final class ShareBitmapTask extends BaseAsyncTask<Void, Void, Bitmap> {
        private String imagePath;
        private ShareMenuItem platform;
        private ShareInfo shareInfo;
        private ShareMenuHelper owner;

        ShareBitmapTask(ShareMenuHelper owner, String imagePath, ShareMenuItem platform, @NonNull ShareInfo shareInfo) {
            this.owner = owner;
            this.imagePath = imagePath;
            this.platform = platform;
            this.shareInfo = shareInfo;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A null result still reaches onPostExecute, which passes it on to the share calls.
            if (TextUtils.isEmpty(this.imagePath) || owner == null) return null;
            return BitmapUtils.getInstance().loadThumbnail(owner.getContext(), this.imagePath);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (owner == null || owner.getContext() == null) return;
            Context context = owner.getContext();
            CallbackRegistry callbackRegistry = new CallbackRegistry(context);
            // The decoded image is compressed to bytes and decoded again, so the thumbnail sent is
            // the compressed version. When the decoder returns null, the null thumbnail is passed
            // on as it is.
            Bitmap thumbUrlBitmap = BitmapDecoder.decode(context,
                    this.imagePath, 0, false);
            if (thumbUrlBitmap != null) {
                byte[] compressResult = BitmapUtils.getInstance().compressTo64K(thumbUrlBitmap);
                thumbUrlBitmap = BitmapFactory.decodeByteArray(compressResult, 0, compressResult.length);
            }
            // isWeChat shares to a chat (false) and isWeChatFriends to the timeline (true). GIFs
            // go through the GIF calls instead, and the timeline call uses ShareInfo's raw path.
            switch (platform) {
                case isWeChat:
                    //分享大图到微信用缩略图
                    if (owner.isGifImage()) {
                        callbackRegistry.shareGif(imagePath, bitmap);
                    } else {
                        callbackRegistry.shareImage(bitmap, thumbUrlBitmap, false);
                    }
                    break;
                case isWeChatFriends:
                    //生成大图分享到微信
                    if (owner.isGifImage()) {
                        callbackRegistry.shareGifToTimeline(shareInfo.getPath(), bitmap);
                    } else {
                        callbackRegistry.shareImage(bitmap, thumbUrlBitmap, true);
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
