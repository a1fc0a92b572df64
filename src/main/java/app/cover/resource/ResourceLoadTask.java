/*
 * Callable that makes one cover resource available locally, downloading it when it is missing and
 * a network is connected, and reports the outcome in a Bundle. call() chooses the loader by type:
 * 0 and 6 go to the picture loader, 1 to the HTML page loader, 2 to the GIF loader, 3 to the video
 * loader; any other type returns null rather than a Bundle. Each Bundle from a loader carries the
 * boolean under "b_task_success_key", with extra keys for a decoded bitmap, GIF path or page URI
 * on success.
 */
package app.cover.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;

import app.ad.cache.AdVideoPreCacheTask;
import app.util.NetworkUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class ResourceLoadTask implements Callable<Bundle> {

    private final int resourceType;

    @NonNull
    private final String resourceUrl;

    /**
     * Read only by the picture loader; when false, a valid image is reported as success without
     * being decoded.
     */
    private final boolean decodeBitmap;

    public ResourceLoadTask(int resourceType, @NonNull String resourceUrl, boolean decodeBitmap) {
        this.resourceType = resourceType;
        this.resourceUrl = resourceUrl;
        this.decodeBitmap = decodeBitmap;
    }

    private Bundle loadPicResource() {
        try {
            CoverDataLoader dataLoader = new CoverDataLoader();
            // The local path is tried first; the online lookup replaces it only if the local path
            // is not a valid image and a network is connected.
            String picPathKey = dataLoader.getPicPath2(resourceUrl);
            SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
            if (!dataLoader.isValidImage(picPathKey) && NetworkUtils.isNetworkConnected(sylatoApplication)) {
                picPathKey = dataLoader.getPicPathOnline(resourceUrl, true);
            }
            if (dataLoader.isValidImage(picPathKey)) {
                if (!decodeBitmap) {
                    return successResult();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha; a
                // 1080x1920 cover falls from about 8.3 MB to about 4.1 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(picPathKey, options);
                return bitmapResult(bitmap);
            }
            return failedResult();
        } catch (Exception | Error e) {
            new StringBuilder("getPicResources Exception: ").append(e.getMessage());
            return failedResult();
        }
    }

    private Bundle loadGifResource() {
        try {
            AppService mAppService = AppService.getInstance();
            String gifPathKey = mAppService.getPicPath(resourceUrl);
            SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
            // An empty path means nothing is cached locally; the online lookup runs only then and
            // only with a network.
            if (TextUtils.isEmpty(gifPathKey) && NetworkUtils.isNetworkConnected(sylatoApplication)) {
                gifPathKey = mAppService.getPicPath_OL(resourceUrl, true);
            }
            if (TextUtils.isEmpty(gifPathKey)) {
                return failedResult();
            }
            Bundle bundle = successResult();
            // GIFs are never decoded here; callers get only the cached path under this key.
            bundle.putString("s_gif_cache_path_key", gifPathKey);
            return bundle;
        } catch (Exception | Error e) {
            new StringBuilder("getGifResources Exception: ").append(e.getMessage());
            return failedResult();
        }
    }

    /**
     * No try/catch on this path, so an unchecked exception from the lookup or download leaves
     * call() uncaught. The success Bundle carries no video path, only the flag.
     */
    private Bundle loadVideoResource() {
        String videoPath = MagicTransitionHelper.getCachedVideoPath(resourceUrl);
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        if (TextUtils.isEmpty(videoPath) && NetworkUtils.isNetworkConnected(sylatoApplication)) {
            videoPath = new AdVideoPreCacheTask(resourceUrl).call();
        }
        CoverResourceManager.log("resourcesUrl: " + resourceUrl + "\npreloadVideoPath -------> " + videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            return failedResult();
        }
        return successResult();
    }

    private Bundle loadH5Resource() {
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        File indexHtmlFile = AdHtmlFileUtils.getIndexHtmlFile(sylatoApplication, resourceUrl);
        CoverResourceManager.log("GetCoverResource from local get h5 result is -> " + indexHtmlFile);
        // When nothing is on disk, a download is tried only with a network, and the index file is
        // looked up again only if the download reports success.
        if (indexHtmlFile == null) {
            boolean downloadSuccess = false;
            if (NetworkUtils.isNetworkConnected(sylatoApplication)) {
                downloadSuccess = AdHtmlFileUtils.downloadHtmlAd(sylatoApplication, resourceUrl);
            }
            CoverResourceManager.log("GetCoverResource from net get h5 result isSuccess ? -> " + downloadSuccess);
            if (downloadSuccess) {
                indexHtmlFile = AdHtmlFileUtils.getIndexHtmlFile(sylatoApplication, resourceUrl);
            }
        }
        if (indexHtmlFile == null) {
            return failedResult();
        }
        try {
            Uri indexHtmlFileUri = Uri.fromFile(indexHtmlFile);
            String h5PagePath = indexHtmlFileUri.toString();
            return h5PathResult(h5PagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return failedResult();
        }
    }

    /**
     * Failure Bundles carry only the flag, so callers should check it before reading any other
     * key.
     */
    private Bundle failedResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", false);
        return bundle;
    }

    private Bundle successResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", true);
        return bundle;
    }

    private Bundle bitmapResult(@NonNull Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("b_task_success_key", true);
        bundle.putParcelable("p_pic_resources_cache_bitmap_key", bitmap);
        return bundle;
    }

    private Bundle h5PathResult(@NonNull String h5PagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("s_h5_startup_page_path_key", h5PagePath);
        bundle.putBoolean("b_task_success_key", true);
        return bundle;
    }

    @Override
    public Bundle call() {
        CoverResourceManager.log("GetCoverResource mResourceType: " + resourceType + " mResourceUrl: " + resourceUrl);
        switch (resourceType) {
            case 0:
            case 6:
                return loadPicResource();
            case 1:
                return loadH5Resource();
            case 2:
                return loadGifResource();
            case 3:
                return loadVideoResource();
            default:
                break;
        }
        return null;
    }
}
