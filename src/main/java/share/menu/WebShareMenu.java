/*
 * Drives screenshot sharing from a web view. Capture flags in a bundle or in the page URL decide
 * whether the poster dialog appears. Picking an item there captures the page, saves it as temp.jpg
 * on an RxJava io thread, and then continues on the main thread. Saving to the gallery goes
 * through shareSavedImage. Other items reach onItemMenuClickEvent, which shares to Sina directly
 * or starts PosterLoadTask to load full and thumbnail bitmaps for WeChat. The instance shares
 * imageName and menuEnabled between these paths, and release clears its references so that later
 * background steps stop early.
 */
package share.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.PosterShareFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebViewScreenshot;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;

import permission.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.util.BitmapUtils;
import app.util.ShareFileHelper;
import app.util.UrlParamUtils;

import app.rx.callback.CompletableAction;
import io.reactivex.CompletableObserver;
import app.rx.callback.CompletionListener;
import app.rx.callback.CompletableTask;
import app.rx.callback.ItemEmitter;
import app.rx.callback.EmitterSource;
import app.rx.callback.ObservableTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import app.image.ImageSaver;
import wechat.CallbackRegistry;

/**
 * 作用:webview中关于分享菜单的快捷菜单
 */
public class WebShareMenu implements ShareMenuView.OnMenuClickListener, PosterShareFragment.ShareListener {
    private Activity activity;
    private WebView webView;
    private FragmentManager fragmentManager;
    /**
     * Empty until a screenshot has been saved and set to "temp.jpg" afterwards. While it is empty,
     * a menu click only closes the menu.
     */
    private String imageName;
    /**
     * Static, so every instance refers to the same file, and release on any instance deletes it if
     * it exists.
     */
    private static File cacheFile;
    /**
     * Starts true and is only ever set to false, by updateCaptureState; showPosterIfEnabled reads
     * it.
     */
    private boolean menuEnabled = true;

    public WebShareMenu(Activity activity, FragmentManager fragmentManager, WebView webView) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.webView = webView;
    }

    public static void checkCapture(Bundle bundle, Bundle arguments) {
        if (isCaptureRequested(bundle, arguments)) {
            WebViewScreenshot.enableWholeDocumentDraw();
        }
    }

    private static boolean isCaptureRequested(Bundle bundle, Bundle arguments) {
        // A non-null saved bundle wins outright, so arguments are ignored even when the bundle
        // lacks both keys.
        Bundle target = bundle != null ? bundle : arguments;
        if (target == null) return false;
        String url = target.getString("url");
        // The flag check ignores case, while the URL parameter must be exactly "Y". For example,
        // isCapture=y in a bundle enables capture, but ?isCapture=y in the URL does not.
        if ("Y".equalsIgnoreCase(target.getString("isCapture"))) {
            return true;
        }
        return isCaptureUrl(url);
    }

    private static boolean isCaptureUrl(@NonNull String url) {
        // A null or empty URL gives false.
        if (TextUtils.isEmpty(url)) return false;
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        return params != null
                && params.size() > 0
                && params.containsKey("isCapture")
                && "Y".equals(params.get("isCapture"));
    }

    private void shareWithPermission() {
        // Saves only when the check reports the permission as granted, and passes imageName as
        // both name arguments.
        if (PermissionHelper.checkPermission(this.activity, 110, -1)) {
            ImageSaver.saveImage(this.activity, this.imageName, this.imageName, false, true);
        }
    }

    /**
     * 显示海报分享对话框
     */
    private void showPosterDialog() {
        try {
            // Any poster fragment already under this tag is removed first, so only one is shown.
            // commitAllowingStateLoss lets this run even after state is saved, and any exception
            // is printed and swallowed.
            PosterShareFragment shareFragment = (PosterShareFragment) fragmentManager.findFragmentByTag("Poster_share_menu");
            if (shareFragment != null) {
                fragmentManager.beginTransaction().remove(shareFragment).commitAllowingStateLoss();
            }
            PosterShareFragment.newInstance(this).show(fragmentManager, "Poster_share_menu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存网页截图后执行分享
     */
    @Override
    public void onShareSelected(ShareMenuItem menuItem) {
        // Download needs no follow-up share, so it takes the save-to-gallery path instead.
        if (menuItem == ShareMenuItem.isDownload) {
            shareSavedImage();
            return;
        }
        // The page is captured on the calling thread and only the saving runs on the io scheduler.
        // The bitmap is recycled when the stream completes or fails.
        Bitmap screenshot = WebViewScreenshot.captureBitmap(this.webView);
        io.reactivex.observers.DisposableObserver<ShareMenuItem> observer = new io.reactivex.observers.DisposableObserver<ShareMenuItem>() {
            private void recycleBitmap() {
                if (screenshot != null && !screenshot.isRecycled()) {
                    screenshot.recycle();
                }
            }

            @Override
            public void onNext(ShareMenuItem item) {
                WebShareMenu.this.onItemMenuClickEvent(item);
            }

            @Override
            public void onComplete() {
                recycleBitmap();
            }

            @Override
            public void onError(Throwable e) {
                recycleBitmap();
            }
        };
        ObservableTask.create(new EmitterSource<ShareMenuItem>() {
            @Override
            public void run(ItemEmitter<ShareMenuItem> emitter) {
                // After release the source emits nothing, so no share happens.
                if (activity == null) {
                    return;
                }
                // Order matters: the old temp file is deleted, the new screenshot is written,
                // imageName is set, and only then is the item emitted, so onItemMenuClickEvent
                // finds the file and a non-empty name.
                ShareHelper.deleteTempJpg(WebShareMenu.this.activity);
                WebViewScreenshot.saveBitmap(screenshot, activity);
                setImageName("temp.jpg");
                emitter.onNext(menuItem);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Dropping activity makes the screenshot-saving steps return without emitting, and the shared
     * cache file is removed as well.
     */
    public void release() {
        activity = null;
        webView = null;
        fragmentManager = null;
        if (cacheFile != null && cacheFile.exists()) {
            ShareFileHelper.delete(cacheFile);
        }
    }

    public void dismissPosterDialog() {
        PosterShareFragment posterFragment = (PosterShareFragment) fragmentManager.findFragmentByTag("Poster_share_menu");
        if (posterFragment != null) {
            posterFragment.dismiss();
        }
    }

    /**
     * 返回为true表示有海报分享，false为普通webview分享
     */
    public boolean showPosterIfEnabled() {
        // Returns the flag as it was, so callers can fall back to the plain web share when it is
        // false.
        if (menuEnabled) {
            showPosterDialog();
        }
        return menuEnabled;
    }

    public void shareSavedImage() {
        // Follows the same capture-then-save sequence as onShareSelected but finishes with a
        // completion, whose handler runs shareWithPermission and then recycles the bitmap.
        Bitmap screenshot = WebViewScreenshot.captureBitmap(this.webView);
        CompletableObserver subscriber = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                WebShareMenu.this.shareWithPermission();
                recycleBitmap();
            }

            @Override
            public void onError(Throwable e) {
                recycleBitmap();
            }

            private void recycleBitmap() {
                if (screenshot != null && !screenshot.isRecycled()) {
                    screenshot.recycle();
                }
            }
        };
        CompletableTask.create(new CompletableAction() {
            @Override
            public void run(CompletionListener emitter) {
                if (activity == null) {
                    return;
                }
                ShareHelper.deleteTempJpg(WebShareMenu.this.activity);
                WebViewScreenshot.saveBitmap(screenshot, activity);
                setImageName("temp.jpg");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    private void dismissMenu() {
        CommonShareMenuFragment.dismissMenu(fragmentManager);
    }

    /**
     * 执行分享
     */
    @Override
    public void onItemMenuClickEvent(ShareMenuItem pMenuItemClick) {
        // No screenshot has been saved yet, so nothing is shared.
        if (TextUtils.isEmpty(imageName)) {
            dismissMenu();
            return;
        }
        // The WeChat tasks get the AppService-resolved path, while the Sina branch passes the
        // plain imageName with no title, link or summary.
        String imagePath = AppService.getInstance().getPicPath(this.imageName);
        SocialAccountModel accountModel;
        String url_post;
        String url_at;
        new StringBuilder().append("onItemMenuClickEvent:").append(pMenuItemClick);
        switch (pMenuItemClick) {
            case isSina:
                // Same fallback as the image menu: the built-in post URL and a null at URL apply
                // only when no account matches.
                accountModel = SocialAccountUtils.getAccountByPk("100000", this.activity);
                url_post = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
                url_at = null;
                if (accountModel != null) {
                    url_post = accountModel.getPost_url();
                    url_at = accountModel.getAt_url();
                }
                ShareLauncher shareService = new ShareLauncher();
                shareService.share(this.activity, "100000", url_post, imageName, null, null, url_at, null, null);
                break;
            case isWeChat:
                new PosterLoadTask(this, imagePath, ShareMenuItem.isWeChat, activity).execute(new Void[0]);
                break;
            case isWeChatFriends:
                new PosterLoadTask(this, imagePath, ShareMenuItem.isWeChatFriends, activity).execute(new Void[0]);
                break;
            default:
                break;
        }
        // Every branch ends here, so the menu closes after each click.
        dismissMenu();
    }

    /**
     * Holds the owner through a weak reference and checks it both before and after loading.
     */
    private static final class PosterLoadTask extends BaseAsyncTask<Void, Void, Pair<Bitmap, Bitmap>> {
        WeakReference<WebShareMenu> ownerRef;
        private String imagePath;
        private ShareMenuItem platform;
        private Context appContext;

        PosterLoadTask(WebShareMenu owner, String imagePath, ShareMenuItem platform, @NonNull Context context) {
            ownerRef = new WeakReference<>(owner);
            this.imagePath = imagePath;
            this.platform = platform;
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            this.appContext = contextWeakReference.get();
        }

        @Override
        protected Pair<Bitmap, Bitmap> doInBackground(Void... params) {
            if (TextUtils.isEmpty(this.imagePath)) {
                return null;
            }
            WeakReference<WebShareMenu> weakReference = this.ownerRef;
            // A cleared owner or a missing context returns null, which onPostExecute treats as
            // nothing to share.
            if (weakReference == null || weakReference.get() == null || this.appContext == null) {
                return null;
            }
            // Glide 加载缓存策略设置
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);

            // 首先加载原图，所以不传入宽高限制
            Bitmap fullBitmap = BitmapUtils.getInstance().loadBitmapWithGlide(appContext, imagePath,
                    Integer.MIN_VALUE, Integer.MIN_VALUE, options);
            Bitmap thumbnailBitmap = null;
            if (fullBitmap != null) {
                //得到压缩的缩略图
                thumbnailBitmap = BitmapUtils.getInstance().loadBitmapWithGlide(appContext, imagePath
                        , fullBitmap.getWidth() / 4, fullBitmap.getHeight() / 4, options);
                byte[] compressResult = BitmapUtils.getInstance().compressTo64K(thumbnailBitmap);
                thumbnailBitmap = BitmapFactory.decodeByteArray(compressResult, 0, compressResult.length);
            }
            // The pair is never null here, though both bitmaps are null when the full load fails.
            return new Pair<>(fullBitmap, thumbnailBitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Pair<Bitmap, Bitmap> bitmap) {
            super.onPostExecute(bitmap);
            if (ownerRef == null || ownerRef.get() == null || bitmap == null) {
                return;
            }
            CallbackRegistry callbackRegistry = new CallbackRegistry(ownerRef.get().activity);
            // Only isWeChatFriends targets the timeline; every other platform is sent as a chat
            // share.
            boolean isCircleFriend = platform == ShareMenuItem.isWeChatFriends;
            callbackRegistry.shareImage(bitmap.first, bitmap.second, isCircleFriend);
        }
    }


    /**
     * Only the passed bundle and the current URL are consulted, not fragment arguments. Without
     * either flag the menu is disabled for good; otherwise the poster dialog opens at once.
     */
    public void updateCaptureState(Bundle bundle, String currentUrl) {
        // Returns without any change after release.
        if (activity == null || fragmentManager == null) return;
        if (!isCaptureRequested(bundle, null) && !isCaptureUrl(currentUrl)) {
            menuEnabled = false;
            return;
        }
        showPosterDialog();
    }

    private void setImageName(@NonNull String imageName) {
        this.imageName = imageName;
    }
}
