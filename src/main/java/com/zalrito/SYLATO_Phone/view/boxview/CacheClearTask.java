/*
 * Clears cached data on an AsyncTask and reports progress to a ProgressCallback. onPreExecute
 * calls the callback's onHide and clears the WebView cache on the main thread. doInBackground
 * resets the saved hot-ad show times and scans the cache folders when no file list was given. It
 * then clears cookies, read progress and loaded config, and deletes files older than the task's
 * creation time. onPostExecute shows or dismisses the callback depending on setCancelled and posts
 * an empty FileBatch.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.config.ConfigLoader;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.event.FileBatch;
import app.util.FileSizeUtils;
import app.util.FileStorage;
import app.util.WebViewHelper;

import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 清空缓存异步任务
 */
public class CacheClearTask extends AsyncTask<Object, Long, Long> {
    private volatile boolean cancelled = false;
    private Context context;
    private ProgressCallback listener;

    private List<File> files = null;
    /** 任务创建时的时间戳（毫秒） */
    private long startTime = 0;
    /** 已处理的缓存文件数量 */
    long processedCount = 0;
    /** 所有缓存文件数量 */
    long totalCount = 0;

    public CacheClearTask (Context context, List<File> files) {
        this.context = new WeakReference<>(context).get();
        this.files = files;
        this.startTime = System.currentTimeMillis ();
    }

    /** 删除过期文件 */
    private void deleteExpiredFiles(List<File> files, long time) {
        if (files == null || files.size() == 0) {
            return;
        }

        try {
            for (File file : files) {
                if (cancelled) {
                    break; //取消时退出循环
                }
                if (file == null || !file.exists()) {
                    continue;// 如果file不存在则进入下一个循环
                }
                // Counts every existing file, deleted or not, so the returned count is files
                // examined rather than files removed.
                processedCount++;

                //每处理 5 个文件更新一次进度
                if ((processedCount % 5) == 0) {
                    // Progress goes out only on multiples of five: with 12 existing files the
                    // callback sees 5 and 10, never 12.
                    publishProgress (processedCount, totalCount);
                }
                // 修改时间早于 time 的文件删除
                if (file.lastModified() < time) {
                    new StringBuilder().append(" lastModified :").append(file.lastModified()).append("    time:").append(time).append("   ").append(file.getPath());
                    // Files modified before the task was constructed are removed, and files
                    // written after that survive. The result of delete is ignored.
                    file.delete();
                }
            }
        } catch (Exception e) {
            // An exception ends the whole loop, so files after the failing one are left
            // unprocessed.
            e.printStackTrace ();
        }
    }

    @Override
    protected Long doInBackground(Object... params) {
        // With a null context none of the clearing steps run and the count returned is 0.
        if (context == null) {
            return (long) 0;
        }
        SettingsStore2 settingsStore2 = SettingsStore2.getInstance (context);
        settingsStore2.saveHotAdShowTimes("{}");
        // A list passed to the constructor skips the scan and is used as is. When external storage
        // is ready both the external and internal copies of the cache and full-content folders are
        // scanned; otherwise only the internal ones are.
        if (files == null) {
            //新建集合用于存放Files对象
            files = new ArrayList<File>();
            //需要扫描的目录集合
            List<String> storagesPath =new ArrayList<String>();

            String cachePath =   File.separator + StoragePaths.CACHE_DIR;
            if (FileStorage.isExternalStorageReady(context)) {
                //外部存储路径
                storagesPath.add(FileStorage.getInstance().getExternalPath(cachePath, context));
                //内部存储路径
                storagesPath.add(FileStorage.getInstance().joinFilesPath(cachePath, context));
            } else {
                //内部存储路径
                storagesPath.add(FileStorage.getInstance().joinFilesPath(cachePath, context));
            }
            String fullContentPath = File.separator + StoragePaths.FULL_CONTENT_DIR;
            if (FileStorage.isExternalStorageReady(context)) {
                //外部存储路径
                storagesPath.add(FileStorage.getInstance().getExternalPath(fullContentPath, context));
                //内部存储路径
                storagesPath.add(FileStorage.getInstance().joinFilesPath(fullContentPath, context));
            } else {
                //内部存储路径
                storagesPath.add(FileStorage.getInstance().joinFilesPath(fullContentPath, context));
            }
            // 加入 WebView 的 Cache 目录
            storagesPath.add (WebViewHelper.getCacheDirPath(context));

            FileSizeUtils.measureAllFormatted (storagesPath,files); //使用 files 向调用者传递
        }
        totalCount =  files.size();

        //清空 cookie
        CookieSyncManager.createInstance(context);
        // CookieSyncManager is created first because older platform versions require it before
        // CookieManager is used.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();

        ReadProgressStore.getInstance(context).clearReadProgress();

        deleteExpiredFiles(files,startTime);

        ConfigLoader.getInstance(context).clear();

        return processedCount;
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
        if (listener != null) {
            if (cancelled) {
                listener.onDismiss();
            } else {
                // files may be the list given to the constructor, so the caller's list is emptied
                // too.
                files.clear();
                EventBus.getDefault().post(new FileBatch(0, files)); //发送清空后的文件统计
                listener.onShow();
            }
        }
    }

    //更新进度条
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // Both the processed and total counts are required; a shorter array is ignored.
        if (listener != null && values.length > 1) {
            listener.onProgressUpdate(values[0], values[1]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onHide();
        }
        if (context != null) {
            // A throwaway WebView is built only to clear the shared WebView cache and is destroyed
            // at once; this runs on the main thread.
            SylatoWebView webView = new SylatoWebView(context);
            webView.clearCache(true);//清除 WebView 缓存
            webView.destroy();
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(ProgressCallback listener) {
        this.listener = new WeakReference<>(listener).get();
    }

}
