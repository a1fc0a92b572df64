/*
 * Brings one theme skin to disk and reports the outcome as integer progress codes. doInBackground
 * first settles the mode and skin through prepareSkin. It then either applies the default skin or
 * runs startSkinUpdate, which reuses a verified theme.zip or downloads it with FileDownloader and
 * unzips it. Outcomes are posted through publishProgress, and onProgressUpdate turns each code
 * into a ThemeProgressListener callback, recording the force pk and requesting the skin icon on
 * success. The mode field is shared by all these steps and may be rewritten before the update
 * starts.
 */
package skin.theme;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.io.IOException;

import app.channel2.ThemeLoader;
import app.image.ThemeManager;
import app.image.ThemePaths;
import app.image.ThemeSettings;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.ZipUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class SkinDownloadTask extends BaseAsyncTask<Void, Integer, String> {
    private final int sourceType = 1;
    private final String tag = getClass().getSimpleName();
    private Context context;
    private SkinModel skin;
    private int position;
    private int mode;
    private String pk;
    private String skey;
    /**
     * Read only in onProgressUpdate; codes published before setListener is called reach no
     * listener.
     */
    private ThemeProgressListener listener;
    /**
     * mode selects the path: 3 and 2 update the skin, and anything else applies the default.
     * position is only passed through to onSuccess and the icon download.
     */
    public SkinDownloadTask(Context context, SkinModel skin, int mode, int position){
        this.context = context;
        this.skin = skin;
        this.position = position;
        this.mode = mode;
    }

    /**
     * A downloaded file is reusable only when both path and MD5 are given, the path is a regular
     * file and its MD5 matches.
     */
    private boolean isDownloadValid(String filePath, String fileMd5) {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileMd5) && fileExists(filePath) && checkMd5(filePath, fileMd5);
    }

    private boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Skips the update if this pk's forced update was cancelled and persists the skin for its
     * mode. It stops early when pk or skey is missing or the skin is already active, and otherwise
     * reuses or fetches theme.zip.
     */
    private void startSkinUpdate() {
        // Returns without publishing any code, so the listener hears nothing in this case.
        if (isCancelledForce(skin.getPk())) {
            return;
        }

        if (mode == 3) {
            saveSkin(skin);
        } else if (mode == 2) {
            saveRemoteSkin(skin);
        }
        if (null == skin) {
            return;
        }
        pk = skin.getPk();
        skey = skin.getSkey();
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(skey)) {
            publishProgress(-1);
            return;
        }

        // An already-active pk and skey report 100 immediately, which still runs the success
        // handling in onProgressUpdate.
        if (isCurrentSkin(pk, skey)) {    //当前已经是该主题
            publishProgress(100);
            return;
        }
        // Theme files live under filesDir + THEME_DIR + pk/skey, with the archive stored as
        // theme.zip inside that folder.
        String relativePath = ThemePaths.THEME_DIR + pk + File.separator + skey;
        String absPath = context.getFilesDir().getAbsolutePath() + relativePath;
        // A pk or skey whose '..' segments resolve outside the theme directory fails with -1
        // before any file is touched.
        if (!isInsideDir(context.getFilesDir().getAbsolutePath() + ThemePaths.THEME_DIR, absPath)) {
            publishProgress(-1);
            return;
        }
        String absFile = absPath + File.separator + "theme.zip";
        String url = getDownloadUrl(skin.getUrl());
        // A matching local archive skips the network; otherwise any stale file is deleted and the
        // zip is fetched again.
        if (isDownloadValid(absFile, skin.getFileMd5())) {
            int unzip = unzipFile(absFile, absPath) ? 100 : -2;
            publishProgress(unzip);
        } else {
            deleteFile(absFile);
            startDownload(url, absPath, absFile, skin.getFileMd5());
        }
    }

    /**
     * An empty URL (from getDownloadUrl: no network, no context or no exchange URL) reports -3.
     * Otherwise the file is downloaded to absFile with one automatic retry and tagged by its path.
     */
    private void startDownload(String url, final String absPath, final String absFile, final String fileMd5) {
        if (TextUtils.isEmpty(url)) {
            publishProgress(-3);
        } else {
            FileDownloader.setup(context.getApplicationContext());
            FileDownloader.getImpl().create(url)
                    .setPath(absFile)
                    .setAutoRetryTimes(1)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                            verifyAndUnzip(absFile, absPath, fileMd5);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable cause) {
                            publishProgress(-1);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int cur, int total) {
                            publishProgress(-1);
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int cur, int total) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int cur, int total) {
                            // Scaled to 0..100, then lowered by one so a download never reports
                            // 100, which is reserved for success. For example, cur 50 of total 200
                            // gives 25 and publishes 24, and cur equal to total publishes 99.
                            final int progress = (int) (cur * 1.0 / total * 100);
                            new StringBuilder()
                                    .append("progress ")
                                    .append(progress);
                            publishProgress(progress - 1 < 0 ? 0 : progress - 1);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    })
                    .setTag(absFile)
                    .start();
        }


    }

    /**
     * loadCachedSkin must run first because it can change mode, and restoreLastSkin decides from
     * the updated mode.
     */
    private void prepareSkin()
    {
        loadCachedSkin();
        restoreLastSkin();
    }

    private void loadCachedSkin() {
        // Mode 3 without a skin falls back to the last custom skin as mode 2, or to mode 0 (the
        // default skin) when none is cached.
        if (mode == 3 && skin == null) {
            SkinModel skinFromCache = ThemeManager.getInstance(context).getLastCustomSkinModel();
            if (null != skinFromCache) {
                skin = skinFromCache;
                mode = 2;
            } else {
                mode = 0;
            }
        }
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved. The target must
     * lie strictly below the base; the base itself or any I/O error gives false.
     */
    private boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean fileExists(@NonNull String file) {
        File file1 = new File(file);
        return file1.isFile() &&
                file1.exists();
    }

    /**
     * Only mode 3 can be cancelled: the run is skipped when the stored cancelled force pk equals
     * this skin's pk.
     */
    private boolean isCancelledForce(String skinPk) {
        if (null == context) {
            return false;
        }
        ThemeSettings themeConfigProcessor = new ThemeSettings(context);
        new StringBuilder()
                .append("isCancelledForceTheme pk: ")
                .append(skinPk)
                .append(" getCancelledForcePk: ")
                .append(ThemeManager.getInstance(context).getCancelledForcePk())
                .append(" processor.isConfirmDialogShowed: ")
                .append(themeConfigProcessor.isConfirmed(skinPk));
        return mode == 3 && ThemeManager.getInstance(context).getCancelledForcePk().equals(skinPk);
    }

    /**
     * Index 0 of the active theme info is the pk and index 1 the skey, and both must match.
     */
    private boolean isCurrentSkin(@NonNull String pk, @NonNull String skey) {
        String[] currentThemeInfo = ThemeManager.getInstance(context).getActiveThemePkAndSkey();
        return currentThemeInfo[0].equals(pk) && currentThemeInfo[1].equals(skey);
    }

    private boolean checkMd5(@NonNull String absFile, String skinMD5) {
        File file = new File(absFile);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        String realMD5 = Md5Utils.fileMd5(file);
        new StringBuilder()
                .append("md5 check end md5: ")
                .append(skinMD5)
                .append(" , real MD5: ")
                .append(realMD5)
                .append(" ")
                .append(System.currentTimeMillis());
        // The comparison is case-sensitive, so the expected MD5 must use the same letter case as
        // Md5Utils.fileMd5.
        return skinMD5.equals(realMD5);
    }

    /**
     * Final step after a download. Empty paths, or a non-empty MD5 that does not match, report -1;
     * otherwise the unzip result gives 100 or -2.
     */
    private void verifyAndUnzip(String absFile, String absPath, String skinMD5) {
        if (TextUtils.isEmpty(absFile) || TextUtils.isEmpty(absPath)) {
            publishProgress(-1);
            return;
        }
        if (!TextUtils.isEmpty(skinMD5) && !checkMd5(absFile, skinMD5)) {
            publishProgress(-1);
            return;
        }
        int unzip = unzipFile(absFile, absPath) ? 100 : -2;
        publishProgress(unzip);
    }

    /**
     * Exchanges the skin's URL for the real zip address through ThemeLoader. Returns null with no
     * context, no network or an empty exchange URL, which startDownload reports as -3.
     */
    private String getDownloadUrl(String exchangeUrl) {
        if (context != null && NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(exchangeUrl)) {
            ThemeLoader skinHandler = new ThemeLoader(context);
            return skinHandler.fetchThemeZip(exchangeUrl).getUrl();
        }
        return null;
    }

    /**
     * Outside mode 3, a stored current force pk is cleared and moved to the cancelled force pk, so
     * a later mode 3 run for that pk is skipped by isCancelledForce.
     */
    private void restoreLastSkin() {
        if (mode != 3) {
            String forcedTheme = ThemeManager.getInstance(context).getCurrentForcePk();
            if (!TextUtils.isEmpty(forcedTheme)) {
                ThemeSettings themeConfigProcessor = new ThemeSettings(context);
                themeConfigProcessor.saveCurrentForcePk("");
                themeConfigProcessor.saveCancelledForcePk(forcedTheme);
            }
        }
    }

    /**
     * Records a successful mode 3 pk as the current force pk, which restoreLastSkin later moves to
     * cancelled.
     */
    private void saveCurrentPk(String pk) {
        if (mode == 3) {
            ThemeSettings themeConfigProcessor = new ThemeSettings(context);
            themeConfigProcessor.saveCurrentForcePk(pk);
        }
    }

    private void saveSkin(@Nullable SkinModel skin) {
        ThemeSettings themeConfigProcessor = new ThemeSettings(context);
        themeConfigProcessor.saveForceCustomSkin(skin);
    }

    private void saveRemoteSkin(@Nullable SkinModel skin) {
        ThemeSettings themeConfigProcessor = new ThemeSettings(context);
        themeConfigProcessor.saveLastCustomSkin(skin);
    }

    /**
     * Clears the last custom skin and reports 100. pk and skey are still null at that point, so
     * onSuccess and the icon download receive null keys.
     */
    private void applyDefaultSkin() {
        saveRemoteSkin(null);
        publishProgress(100);
    }

    @Override
    protected String doInBackground(Void... params) {
        if (context == null) {
            return null;
        }
        prepareSkin();

        if (mode == 2 || mode == 3) {        //非默认主题
            startSkinUpdate();
        } else {
            applyDefaultSkin();
        }
        return null;
    }

    // -1 failed, -2 unzip failed, -3 no download url, 100 done, anything else is the download progress
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values == null || values.length < 1) {
            return;
        }
        int status = values[0];
        switch (status) {
            case -1: {
                if (listener != null) {
                    listener.onFailed(pk, skey, mode);
                }
                break;
            }
            case -2: {
                if (listener != null) {
                    listener.onUnzipFailed(pk, skey, mode);
                }
                break;
            }
            case -3: {
                if (listener != null) {
                    listener.onUrlEmpty(pk, skey, mode);
                }
                break;
            }
            // Success notifies the listener first, then saves the force pk and requests the skin
            // icon whether or not a listener is set.
            case 100: {
                if (listener != null) {
                    listener.onSuccess(pk, skey, mode, position);
                }
                saveCurrentPk(pk);
                ThemeManager.getInstance(context).downloadSkinIcon(context, pk, skey, mode, position);
                break;
            }
            default: {
                if (listener != null) {
                    listener.onProgress(pk, skey, mode, status);
                }
                break;
            }
        }
    }

    /**
     * A size of zero or less from ZipUtils counts as failure, which callers map to -2.
     */
    private boolean unzipFile(String srcFile, String destDir) {
        long fileSize = ZipUtils.unzipFile(srcFile, destDir, false);
        return fileSize > 0;
    }

    public void setListener(ThemeProgressListener listener) {
        this.listener = listener;
    }
}
