/*
 * A web page activity that loads AR resources and then opens video playback. When a finished page
 * URL contains "ardatalink", its query is decoded and handed to ArLoadTask. Results come back
 * through onEventMainThread, which either asks the user to confirm loading or downloads each
 * target's resource. Downloads use a bound DownloadService when the download provider is enabled,
 * or else a DownloadTask into the cache directory. Both paths push progress into the page's
 * progress.value through JavaScript and send loaded stats when done. The serviceBound flag is
 * shared by both paths and blocks link clicks while it is set.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.ar.DownloadService;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.update.DownloadTask;

import app.ar.ArLoadTask;
import app.ar.TargetStatReporter;
import app.event.ArResultWrapper;

import permission.PermissionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import app.util.DialogHelper;
import app.util.FileStorage;
import app.util.HtmlUtils;
import app.util.NetworkUtils;
import app.util.UrlParamUtils;

public class ARActivity extends WebBrowserBaseActivity {
    private String logTag = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupPresenter() {
        // ARWebViewClient is installed so page finishes and link clicks pass through the AR
        // handling below. It is handed the activity's settings and only becomes the WebView's
        // client at the end.
        ARWebViewClient webViewClient = new ARWebViewClient(this);
        this.webPresenter = webViewClient;
        this.webPresenter.setChannel(this.channelModel);
        this.webPresenter.setExtras(this.continueShare);
        this.webPresenter.setResultCode(this.pageType);
        this.webPresenter.setPayEnabled(this.needFindInfo);
        this.webPresenter.setPageTag(this.snsPk);
        this.webPresenter.setWebListener(this);
        this.webViewController = new UrlActionHandler(this, this.webView);
        this.webPresenter.setPluginHandler(this.webViewController);
        this.webView.setWebViewClient(this.webPresenter);
    }

    /**
     * The class is static, so it reaches the activity through activity2 rather than through an
     * implicit outer reference.
     */
    static class ARWebViewClient extends WebBrowserClient {
        /**
         * URL of the last finished page that carried ardatalink. It is reloaded on a click when no
         * resource URL is known yet.
         */
        String arDataUrl;
        ARActivity activity2;
        public ARWebViewClient(ARActivity activity) {
            super(activity);
            this.activity2 = activity;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(url.contains("ardatalink")){
                this.arDataUrl = url;
                try {
                    // These steps keep only the query, URL-decode it, unescape HTML entities and
                    // drop the "ardatalink=" key, leaving its value. For example,
                    // "?ardatalink=x%2Fy" becomes "x/y". With no "?", indexOf returns -1 and the
                    // whole URL is kept.
                    url = url.substring(url.indexOf("?") + 1);
                    url = URLDecoder.decode(url, "utf-8");
                    url = HtmlUtils.unescapeHtml(url).replace("ardatalink=", "");
                    ArLoadTask.startWithUrl(view.getContext(), 5, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The base client sees the URL first. Its result is returned only when no activity is
            // attached, or when a cached resource exists and the URL is not the scanner command.
            // Every other outcome consumes the click.
            boolean loaded = super.shouldOverrideUrlLoading(view, url);
            if (activity2 == null) {
                return loaded;
            }
            if (!NetworkUtils.isNetworkConnected(activity2)) {
                Toast.makeText(activity2, R.string.network_error, Toast.LENGTH_SHORT).show();
                return true;
            }
            // A download is in progress, so the click is consumed with a notice.
            if (activity2.serviceBound) {
                Toast.makeText(activity2, R.string.loading_resource, Toast.LENGTH_SHORT).show();
                return true;
            }

            // No resource has been chosen yet but a data page was seen. Reloading that page sends
            // its data link to ArLoadTask again through onPageFinished.
            if (TextUtils.isEmpty(activity2.resourceUrl) && !TextUtils.isEmpty(arDataUrl)) {
                view.loadUrl(arDataUrl);
                return true;
            }

            if (activity2.arResult != null) {
                String arResultPk = activity2.arResult.getPk();
                // A cached file must exist for this result and resource URL. A URL whose _zkcmd
                // parameter equals "active_sanner" opens playback instead of loading.
                if (ArLoadTask.findCachedFile(this.activity2, arResultPk, this.activity2.resourceUrl) != null) {
                    HashMap<String, String> map = UrlParamUtils.parseUrlParams(url);
                    if (map != null && "active_sanner".equals(map.get("_zkcmd"))) {
                        activity2.openVideoPlayback();
                        return true;
                    }
                    return loaded;
                }
            }
            // Reached when no result has arrived or its resource is not cached.
            Toast.makeText(activity2, R.string.loading_resource_error, Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Latest non-null result from onEventMainThread. It is stored even for a failed result, before
     * any download starts.
     */
    private AppGetARResult arResult;
    /**
     * Resource URL from the last startDownload call. It stays null until then, which
     * TextUtils.isEmpty treats as empty.
     */
    private String resourceUrl;
    /**
     * Set while a download runs. It comes from bindService's return value, or is set once
     * DownloadTask reports a total size, and is cleared when a download ends or fails.
     */
    private boolean serviceBound;
    /**
     * Records whether the last startDownload took the service path.
     */
    private boolean downloading;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the service path binds. The DownloadTask path also sets serviceBound but leaves
        // downloading false, so nothing is unbound for it.
        if (serviceBound && downloading) {
            unbindService(serviceConnection);
        }
    }

    public void onEventMainThread(ArResultWrapper arResultWrapper) {
        AppGetARResult result = arResultWrapper.result;
        if (result == null) {
            return;
        }
        arResult = result;
        // A successful result asks the user before the load starts. Otherwise each target with a
        // non-empty resource URL is downloaded.
        if (arResultWrapper.succeeded) {
            YesNoDialogFragment dialog = new YesNoDialogFragment();
            dialog.setMessage(getString(R.string.load_resource_notice));
            final AppGetARResult resultForYes = arResultWrapper.result;
            dialog.setListener(new YesNoDialogFragment.EmptyButtonListener() {
                @Override
                public void onYesButtonClick(View v) {
                    ArLoadTask.startWithResult(v.getContext(), 4, resultForYes);
                }
            });
            dialog.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
        } else {
            List<ARTargetModel> targets = result.getTargets();
            if (targets == null || targets.isEmpty()) {
                return;
            }
            // With several targets, each startDownload call overwrites resourceUrl, so the last
            // target's URL is the one later clicks check.
            for (ARTargetModel target : targets) {
                String resourceUrl = target.getResourceUrl();
                if (!TextUtils.isEmpty(resourceUrl)) {
                    startDownload(resourceUrl);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestResult(this, permissions, grantResults);
        // Playback opens only when every requested permission was granted.
        if (PermissionHelper.isAllGranted(grantResults)) {
            openVideoPlayback();
        }
    }

    private void openVideoPlayback() {
        // When checkAndRequest returns false, playback can still open later from
        // onRequestPermissionsResult.
        if (PermissionHelper.checkAndRequest(this, 110)) {
            // If the AR library has not loaded, a load-error toast is shown instead.
            if (ArLoadTask.libLoaded) {
                Intent intent = new Intent(ARActivity.this, VideoPlaybackActivity.class);
                intent.putExtra("ar_model_key", (Parcelable) arResult);
                startActivity(intent);
            } else {
                DialogHelper.showResToast(R.string.loading_resource_error, Gravity.BOTTOM, ARActivity.this);
            }
        }
    }

    public void startDownload(String downloadUrl) {
        resourceUrl = downloadUrl;
        String arResultPk = arResult.getPk();
        // A cached file needs no download, so the page's progress bar is set straight to 100. If
        // webView is null, the code falls through to downloading even when the file is cached.
        if (ArLoadTask.findCachedFile(this, arResultPk, downloadUrl) != null && webView != null) {
            int progress = 100;
            String js = String.format("progress.value = %s;", progress);
            new JsStatementQueue(webView)
                    .offerStatement("javascript:" + js)
                    .continueExecution();
        } else if (downloading = DownloadService.isDownloadProviderEnabled(this)) {
            Intent service = new Intent(this, DownloadService.class);
            service.putExtra("download_url", downloadUrl);
            service.putExtra("download_dir", arResultPk);
            serviceBound = bindService(service, serviceConnection, BIND_AUTO_CREATE);
        } else {
            // Stored under the cache name that findCachedFile looks for.
            String fileName = ArLoadTask.getCacheFileName(downloadUrl);
            // The file goes into the cache directory for this result's pk.
            DownloadTask downloadTask = new DownloadTask(FileStorage.getInstance()
                    .getFilesDirPath(ArLoadTask.getCacheDirPath(arResultPk), this),downloadUrl, fileName);
            downloadTask.setCallback(new DownloadTask.DownloadCallback() {
                int totalSize;

                @Override
                public void onTotalSize(int contentLength) {
                    this.totalSize = contentLength;
                    // Clicks are blocked only from the moment the size is known, not from when the
                    // task starts.
                    serviceBound = true;
                }

                @Override
                public void onProgress(int progress) {
                    // The totalSize check guards the division. The long multiply keeps progress *
                    // 100 from overflowing an int. For example, 30,000,000 of 60,000,000 bytes
                    // gives 50.
                    if (webView != null && totalSize > 0) {
                        // downloaded bytes as a percentage of the total size
                        int percent = (int) (progress * 100L / totalSize);
                        String js = String.format("progress.value = %s;", percent);
                        new JsStatementQueue(webView)
                                .offerStatement("javascript:" + js)
                                .continueExecution();
                    }
                    // Reaching the total finishes the download and sends loaded stats. Clearing
                    // the flag first makes this branch run once, even if more progress calls
                    // arrive.
                    if (progress >= totalSize && serviceBound) {
                        serviceBound = false;
                        handleTargets(3);
                    }
                }

                @Override
                public void onSuccess(String filePath) {
                    serviceBound = false;
                    handleTargets(3);
                }

                @Override
                public void onFailed() {
                    // On failure only the flag is cleared and no stats are sent.
                    serviceBound = false;
                }
            });
            downloadTask.execute();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((DownloadService.DownloadBinder) service)
                    .getService().setProgressListener(new DownloadService.ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    if (webView != null) {
                        // The service reports a fraction, so 0.42 becomes 42.
                        int percent = (int) (100 * progress);
                        String js = String.format("progress.value = %s;", percent);
                        new JsStatementQueue(webView)
                                .offerStatement("javascript:" + js)
                                .continueExecution();
                    }
                    // A reported value of exactly 2 ends the session: the service is unbound, the
                    // flag is cleared and loaded stats are sent.
                    if (progress == 2.f && serviceBound) {
                        unbindService(serviceConnection);
                        serviceBound = false;
                        handleTargets(3);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * For a normal result, one stat is sent per target: 3 sends loaded stats, 4 sends active
     * stats, and any other value sends nothing.
     */
    public void handleTargets(int now) {
        if (AppBasicProResult.isNormal(arResult)) {
            List<ARTargetModel> targets = arResult.getTargets();
            if (targets == null || targets.isEmpty()) {
                return;
            }
            for (ARTargetModel target : targets) {
                switch (now) {
                    case 3:
                        new TargetStatReporter(this, target).sendLoadedStat();
                        break;
                    case 4:
                        new TargetStatReporter(this, target).sendActiveStat();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
