/*
 * Prepares AR content in the background, choosing the work from the integer "type_key" in the
 * Intent that the startWith* helpers build. Type 5 or 7 fetches the AR result through
 * ArResultLoader. It then either posts it at once with a flag or starts a type 4 run that
 * downloads the database .xml and .dat, the library and the per-target images and videos. Files
 * live under getCacheDirPath(pk), named by getCacheFileName, and the findCached* lookups rebuild
 * those same names to decide whether a download is needed. Type 0 instead builds a frame animation
 * from an unpacked asset folder and posts it on EventBus.
 */
package app.ar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.greenrobot.event.EventBus;
import app.device.BackgroundTask;
import app.device.StoragePaths;
import app.download.DownloadCallback;
import app.download.Downloader;
import app.event.ArResultWrapper;
import app.event.DrawableHolder;
import app.executor.AppSettings;
import app.http.WebRequest;
import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import app.util.ZipUtils;
import imageutil.ImageLoaderHelper;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * AR资源处理
 */
public class ArLoadTask extends BackgroundTask<Intent, Void> {
    /**
     * Set to true by loadVuforiaLibrary once System.load succeeds; nothing shown here sets it back
     * to false.
     */
    public static boolean libLoaded = false;

    /**
     * Private, so a task is only created by startWithType, startWithUrl or startWithResult, each
     * passing exactly one Intent.
     */
    private ArLoadTask(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
    }
    /**
     * True when any reported ABI name contains "arm", such as armeabi-v7a or arm64-v8a; the start
     * helpers do nothing on devices where this is false.
     */
    public static boolean hasArmAbi() {
        String[] abis;
        abis = Build.SUPPORTED_ABIS;
        for (String abi : abis) {
            if (abi.contains("arm")) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true only when an asynchronous Downloader job was started. It returns false for a
     * null argument, an empty resource URL, or a file already cached under the fixed "tec" key.
     * The file is named with getCacheFileName, so findCachedFile and findCachedDataFile for "tec"
     * find it once the download ends.
     */
    public static boolean downloadResource(Context context, ARTargetModel model, DownloadCallback callback) {
        if (context == null || model == null) {
            return false;
        }
        String url = model.getResourceUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String pk = "tec";
        String fileName = getCacheFileName(url);
        new StringBuilder().append("fileName : ").append(fileName);
        File cachedDataFile = findCachedDataFile(context, pk, url, fileName);
        if (cachedDataFile != null) {
            return false;
        }
        FileStorage store = FileStorage.getInstance();
        String dirPath = store.getFilesDirPath(getCacheDirPath(pk), context);
        String filePath = dirPath + File.separator + fileName;
        Downloader.getInstance().url(url).path(filePath).name(fileName).callback(callback).start();
        return true;
    }
    /**
     * True only if the result is normal, has a database, the .xml and .dat are cached, the native
     * library loads, and every target's resource file is cached. Loading the library is a side
     * effect of this check.
     */
    private boolean isAllResourcesReady(AppGetARResult result, Context context) {
        boolean ready = AppBasicProResult.isNormal(result);
        if (!ready) {
            return false;
        }
        String pk = result.getPk();
        ARDatabaseModel database = result.getDatabase();
        if (database == null) {
            return false;
        }
        String url = database.getXmlUrl();
        File cache = findCachedFile(context, pk, url);
        boolean cachedDatabase = cache != null;
        url = database.getXmlUrl();
        // The .dat name comes from the xml URL rather than the data URL, matching how type 4
        // stores it via downloadFile.
        url = Md5Utils.md5Half(url) + ".dat";
        cache = findCachedDataFile(context, pk, database.getDataUrl(), url);
        boolean cachedDat = cache != null;
        ready = cachedDatabase && cachedDat;
        // Short-circuit: the library is only loaded when both database files are present.
        ready = ready && loadVuforiaLibrary(context);
        List<ARTargetModel> targets = result.getTargets();
        if (targets != null && !targets.isEmpty()) {
            for (ARTargetModel model : targets) {

                url = model.getResourceUrl();
                cache = findCachedFile(context, pk, url);
                boolean cachedOne = cache != null;
                ready = ready && cachedOne;
            }
        }
        return ready;
    }

    /**
     * Downloads and unpacks the asset only when it is not already on disk and a network is
     * connected, then builds the animation if the folder now exists.
     */
    private void prepareFrames(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        File frames = AdHtmlFileUtils.getRefreshAssetFile(appContext.getApplicationContext(), id);
        boolean canDownload = frames == null && NetworkUtils.isNetworkConnected(appContext.getApplicationContext());
        if (canDownload) {
            boolean result = AdHtmlFileUtils.downloadAndUnzip(id, AdHtmlFileUtils.getRefreshAssetPath(appContext.getApplicationContext(), id, false));
            frames = result ? AdHtmlFileUtils.getRefreshAssetFile(appContext.getApplicationContext(), id) : frames;
        }
        if (frames != null) {
            this.buildFrameAnimation(id);
        }
    }

    /**
     * Returns false for an empty id or a missing or empty folder. Otherwise it posts a
     * DrawableHolder, even if no frame could be decoded.
     */
    public boolean buildFrameAnimation(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // 设置是否只播放一次
        animationDrawable.setOneShot(false);
        //读取缓存数据
        File adHtmlFile = AdHtmlFileUtils.getRefreshAssetFile(appContext.getApplicationContext(), id);
        if (adHtmlFile == null) {
            return false;
        }
        File[] files = adHtmlFile.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        // Frames play in lexicographic name order, so "10.png" comes before "2.png".
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        // Base duration of 1000 ms plus 30 ms for each decoded frame, so 20 frames give 1600.
        int duration = 1000;
        for (int i = 0; i < files.length; i++) {
            // 遍历文件添加动画帧
            File file = files[i];
            if (file.isFile()) {
                // Subdirectories and files that Drawable cannot decode are skipped and add no
                // time.
                Drawable frame = Drawable.createFromPath(adHtmlFile + File.separator + file.getName());
                if (frame != null) {
                    animationDrawable.addFrame(frame, 30);
                    duration += 30;
                }
            }
        }
        DrawableHolder holder = new DrawableHolder(animationDrawable, duration);
        EventBus.getDefault().post(holder);
        return true;
    }

    /**
     * Guarded by the class lock so concurrent callers do not load at once. Returns false when the
     * .so is not stored or loading fails. UnsatisfiedLinkError is an Error, not an Exception, so
     * it needs its own catch.
     */
    public static boolean loadVuforiaLibrary(Context context) {
        synchronized (ArLoadTask.class) {
            try {
                FileStorage storage = FileStorage.getInstance();
                File libVuforia = storage.findExistingFile("libVuforia", "libVuforia.so", context);
                if (libVuforia != null) {
                    System.load(libVuforia.getAbsolutePath());
                    libLoaded = true;
                    return true;
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean downloadVuforiaLib(Context context, String url) {
        // 仅持有类锁, 不做任何处理
        synchronized (ArLoadTask.class) {
        }
        return false;
    }

    /**
     * Half the MD5 of the URL plus the suffix from getFileSuffix, e.g. a URL containing ".mp4"
     * gives md5Half(url) + ".mp4".
     */
    public static String getCacheFileName(String url) {
        return Md5Utils.md5Half(url) + getFileSuffix(url);
    }

    /**
     * Each result key gets its own subfolder under StoragePaths.AR_DIR.
     */
    public static String getCacheDirPath(String id) {
        return StoragePaths.AR_DIR + File.separator + id;
    }

    /**
     * Returns false for bad input, an already cached file (checked only when pk is non-empty) or a
     * stream that would not open. A true return means the stream opened, not that the write
     * succeeded, because writeStreamToFile only logs its errors.
     */
    public static boolean downloadAndStore(Context context, String pk, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(pk) && findCachedFile(context, pk, url) != null) {
            return false;
        }

        WebRequest request = new WebRequest(url);
        new StringBuilder().append("download start url: ").append(url);
        InputStream inputStream = request.openStreamQuietly();
        if (inputStream == null) {
            return false;
        }
        Context appCtx = context.getApplicationContext();

        FileStorage store = FileStorage.getInstance();
        // A zip stream is unpacked under the "libVuforia" internal path, the same name that
        // loadVuforiaLibrary searches, instead of going to the per-key cache.
        if (inputStream instanceof ZipInputStream) {
            // 缓存并解压文件
            boolean result = false;
            File file;
            file = new File(store.joinInternalPath("libVuforia", appCtx));
            new StringBuilder().append("unzip time: ").append(System.currentTimeMillis());
            result = ZipUtils.unzipStream((ZipInputStream) inputStream, file);
            IoUtils.closeSilently(inputStream);
            new StringBuilder().append("unzip time: ").append(System.currentTimeMillis())
                    .append(" isCompleteUnzip: ").append(result);
            return result;
        }  else {
            new StringBuilder().append("download end url: ").append(url);
            String fileName = Md5Utils.md5Half(url);
            String suffix = getFileSuffix(url);
            new StringBuilder().append("fileName : ").append(fileName).append(" suffix : ").append(suffix);
            File file;
            File tempFile;
            if(suffix.contains(".xml") || suffix.contains(".dat")){
                // xml 和 dat 文件
                file = store.getOrCreateDirFile(getCacheDirPath(pk), fileName + suffix, appCtx);
                // The temporary name is the hash plus "+" with no suffix, so findCachedFile, which
                // looks up hash plus suffix, never mistakes a partial file for a finished one.
                tempFile = store.getOrCreateDirFile(getCacheDirPath(pk), fileName + "+", appCtx);
            } else {
                file = store.getOrCreateFile(getCacheDirPath(pk), fileName + suffix, appCtx);
                tempFile = store.getOrCreateFile(getCacheDirPath(pk), fileName + "+", appCtx);
            }

            writeStreamToFile(inputStream, file, tempFile);
            IoUtils.closeSilently(inputStream);
        }
        return true;
    }

    /**
     * Like the non-zip branch of downloadAndStore, but the caller supplies the stored file name,
     * which lets the .dat take a name derived from another URL.
     */
    public static boolean downloadFile(Context context, String pk, String url, String fileName) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }

        if (!TextUtils.isEmpty(pk) && findCachedDataFile(context, pk, url, fileName) != null) {
            return false;
        }

        WebRequest request = new WebRequest(url);
        new StringBuilder().append("download start url: ").append(url);
        InputStream inputStream = request.openStreamQuietly();
        if (inputStream == null) {
            return false;
        }

        new StringBuilder().append("download end url: ").append(url);
        Context appCtx = context.getApplicationContext();

        FileStorage store = FileStorage.getInstance();
        new StringBuilder().append("fileName : ").append(fileName);
        File file;
        File tempFile;
        file = store.getOrCreateDirFile(getCacheDirPath(pk), fileName, appCtx);
        tempFile = store.getOrCreateDirFile(getCacheDirPath(pk), fileName + "+", appCtx);
        writeStreamToFile(inputStream, file, tempFile);
        IoUtils.closeSilently(inputStream);
        return true;
    }

    /**
     * Looks in FileStorage first, then falls back to the same relative path under the app's
     * external files dir. Returns null for an empty pk or URL, or when neither location has the
     * file.
     */
    public static File findCachedFile(Context context, String pk, String url) {
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = getCacheFileName(url);
        String dirPath = getCacheDirPath(pk);
        Context appCtx = context.getApplicationContext();
        File store = FileStorage.getInstance().findExistingFile(dirPath, fileName, appCtx);
        if (store == null) {
            File older = new File(context.getExternalFilesDir(dirPath), fileName);
            if (!older.exists()) {
                return null;
            }
            store = older;
        }
        return store;
    }

    /**
     * Same two-place lookup as findCachedFile, but with a caller-given file name instead of one
     * derived from the URL.
     */
    public static File findCachedDataFile(Context context, String pk, String url, String fileName) {
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String dirPath = getCacheDirPath(pk);
        Context appCtx = context.getApplicationContext();
        File store = FileStorage.getInstance().findExistingFile(dirPath, fileName, appCtx);
        if (store == null) {
            File older = new File(context.getExternalFilesDir(dirPath), fileName);
            if (!older.exists()) {
                return null;
            }
            store = older;
        }
        return store;
    }


    // 根据url推断文件后缀
    private static String getFileSuffix(String url) {
        // Checks run in order xml, dat, mp4, MP4, and the first match wins, so a URL containing
        // both ".xml" and ".dat" gets ".xml". Any other URL gets an empty suffix.
        String suffix = "";
        if (url.contains(".xml")) {
            suffix = ".xml";
        } else if (url.contains(".dat")) {
            suffix = ".dat";
        } else if (url.contains("mp4")) {
            suffix = ".mp4";
        } else if (url.contains("MP4")) {
            suffix = ".MP4";
        }
        return suffix;
    }

    public static void writeStreamToFile(InputStream inputStream, File file, File tempFile) {
        BufferedOutputStream output = null;
        FileOutputStream os = null;
        try {
            // 先下载到temp文件，如果成功再移动到新的路径
            os = new FileOutputStream(tempFile);
            output = new BufferedOutputStream(os);
            byte[] data = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            output = null;

            os.flush();
            os.close();
            os = null;

            // The rename happens only after the whole stream is written and closed. If an
            // IOException occurs, only the temp file is left and the final name does not appear.
            tempFile.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (output != null) {
                    output.close();
                }
                if (os != null) {
                    os.close();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void startWithType(Context appCtx, int type) {
        // Does nothing for a null context or a non-ARM device.
        if (appCtx == null || !hasArmAbi()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(appCtx, ArLoadTask.class);
        intent.putExtra("type_key", type);
        new ArLoadTask(appCtx, intent).execute();
    }

    public static void startWithUrl(Context appCtx, int type, String url) {
        if (appCtx == null || !hasArmAbi()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(appCtx, ArLoadTask.class);
        intent.putExtra("url_param_key", url);
        intent.putExtra("type_key", type);
        new ArLoadTask(appCtx, intent).execute();
    }

    public static void startWithResult(Context appCtx, int type, AppGetARResult result) {
        if (appCtx == null || !hasArmAbi()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(appCtx, ArLoadTask.class);
        // Type 4 reads this back with getParcelableExtra, so the result must be Parcelable.
        intent.putExtra("result_key", (Parcelable) result);
        intent.putExtra("type_key", type);
        new ArLoadTask(appCtx, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) {
            return null;
        }
        Intent intent = intents[0];
        // 根据type值确定任务类型
        int type = intent.getIntExtra("type_key", 0);
        String url = intent.getStringExtra("url_param_key");
        switch (type) {
            case 0:// 准备刷新帧动画
                prepareFrames(url);
                break;
            case 2:
                downloadVuforiaLib(this.appContext, url);
                break;
            case 5:// 获取资源信息
            case 7:// 获取资源信息, 后台加载 通用so库以及扫描动画GIF 及图片资源
                if (type == 7) {
                    // Type 7 ignores any passed URL and uses the common AR URL from the shared API
                    // info.
                    url = SnsApi.getInstance().getCommonApi().getInfo().getAr_common_url();
                }
                ArResultLoader loader = new ArResultLoader(this.appContext.getApplicationContext());
                AppGetARResult result = loader.getResult(url);
                boolean isSuccess = AppBasicProResult.isNormal(result);
                if (isSuccess) {
                    boolean loadStarted = false;
                    boolean showHint = false;
                    boolean canLoadDirectly = false;
                    HashMap<String, String> params = UrlUtils.parseUrlParams(url);
                    if (params != null && !params.isEmpty()) {
                        String showHintVal = params.get("showHint");
                        showHint = "1".equals(showHintVal);
                    }
                    // Only when the URL has showHint=1 and Wi-Fi is off does the task check the
                    // cache. With resources missing, it posts the result with the flag set to true
                    // instead of downloading. For example, with showHint=1 on mobile data and no
                    // cached .xml, it posts and downloads nothing. On Wi-Fi it always starts a
                    // type 4 run.
                    canLoadDirectly = showHint && !NetworkUtils.isWifiConnected(this.appContext);
                    if (canLoadDirectly) {
                        loadStarted = this.isAllResourcesReady(result, this.appContext);
                        loadStarted = !loadStarted;
                    }
                    if (loadStarted) {
                        ArResultWrapper wrapper = new ArResultWrapper(result, loadStarted);
                        EventBus.getDefault().post(wrapper);
                    } else {
                        startWithResult(this.appContext, 4, result);
                    }
                }
                break;
            case 4:// 获取资源
                // Reuses the result and isSuccess variables declared in the type 5 branch, which
                // share the switch scope.
                result = intent.getParcelableExtra("result_key");
                isSuccess = AppBasicProResult.isNormal(result);
                if (isSuccess) {
                    String pk = result.getPk();
                    ARDatabaseModel database = result.getDatabase();
                    if (database == null) {
                        return null;
                    }
                    // 下载database的xml文件
                    url = database.getXmlUrl();
                    downloadAndStore(this.appContext, pk, url);
                    // 下载database的datat文件
                    // 修改url为相应的MD5名称+".dat"
                    String luName = Md5Utils.md5Half(url);
                    // Naming the .dat after the xml URL hash puts it beside the .xml with the same
                    // base name, the layout Vuforia's data set loading expects.
                    url = luName + ".dat";
                    String datUrl = database.getDataUrl();
                    downloadFile(this.appContext, pk, datUrl, url);

                    // 下载共用的So库
                    url = database.getLibVuforiaUrl();
                    downloadVuforiaLib(this.appContext, url);

                    // Posted once the database files are handled and before target downloads
                    // start, with the flag set to false.
                    ArResultWrapper wrapper = new ArResultWrapper(result, false);
                    EventBus.getDefault().post(wrapper);
                    // 获取目标资源
                    List<ARTargetModel> models = result.getTargets();
                    if (models == null || models.isEmpty()) {
                        break;
                    }
                    // 下载目标 图片、GIF资源
                    for (ARTargetModel model : models) {
                        // GIF 类型目标
                        if (model.isGif()) {
                            url = model.getMaskResourceUrl();
                            // 下载GIF图动画
                            String existPath = AppService.getInstance().getPicPath(url);
                            // A GIF is fetched only if it is not already in the picture cache, a
                            // network is up, and either the wifi-only-images setting is off or
                            // Wi-Fi is connected.
                            if (TextUtils.isEmpty(existPath) && NetworkUtils.isNetworkConnected(this.appContext)) {
                                if (!AppSettings.isWifiOnlyImages(this.appContext) || NetworkUtils.isWifiConnected(this.appContext)) {
                                    AppService.getInstance().getPicPath_OL(url);
                                }
                            }
                        } else if (model.isImg()) {
                            // 下载Img图
                            url = model.getMaskResourceUrl();
                            ImageLoaderHelper.loadImage(url, null, this.appContext);
                        }
                        // 加载扫描动画和重试图标
                        ImageLoaderHelper.loadImage(model.getBtnScanImg(), null, this.appContext);
                        ImageLoaderHelper.loadImage(model.getBtnRetryImg(), null, this.appContext);
                        // 下载目标对应的视频资源
                        if ("tec".equals(result.getPk()) && !VideoPlaybackActivity.isForeground) {
                            // 后台加载tec目标MP4文件
                            url = model.getResourceUrl();
                            String fileName = getCacheFileName(url);
                            downloadFile(this.appContext, pk, url, fileName);
                            // 上报加载统计
                            TargetStatReporter reporter = new TargetStatReporter(this.appContext, model);
                            reporter.sendLoadedStat();
                        }
                    }
                }
                break;
        }
        return null;
    }
}
