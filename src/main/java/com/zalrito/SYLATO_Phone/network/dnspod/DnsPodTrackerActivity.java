/*
 * A screen that runs one diagnostic pass over DnsPodLog's URLs and shows the resulting log.
 * Starting a run clears the log and runs TrackerTask on a short-lived background thread. Each
 * flushed DnsPodLog entry arrives as a TaggedText event and is appended on the main thread, and a
 * final event flagged cached ends the run. The tracking flag gates both starting and event
 * handling, and events are received only while the screen is resumed.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.network.doctor.NetworkDiagnostic;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.SettingsStore2;
import app.device.DeviceParams;
import app.util.ClipboardUtils;
import app.util.Md5Utils;
import app.util.UrlParamUtils;
import app.util.WebViewHelper;

import net.TaggedText;

import app.http.WebRequest;
import app.http.WebResponse;
import de.greenrobot.event.EventBus;

public class DnsPodTrackerActivity extends AppCompatActivity {
    private TextView logView;
    /**
     * Set by the start button and cleared by the closing event; events arriving while it is false
     * are ignored.
     */
    private final AtomicBoolean tracking = new AtomicBoolean(false);
    private Button action1Button;
    private Button action3Button;
    private WebView webView;

    private static void appendLog(TextView view, String newResult) {
        String time = currentTimeString();
        // Rebuilds the whole text each time, adding "\n<time> ~> <message>\n" after what is
        // already shown.
        String curText = String.valueOf(view.getText());
        StringBuilder builder = new StringBuilder(curText);
        builder.append(String.format("\n%s ~> %s\n", time, newResult));
        view.setText(builder);
    }

    private static String currentTimeString() {
        // Locale-dependent long format, time of day only.
        DateFormat dateFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
        return dateFormat.format(new Date());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        setTitle(getString(R.string.dns_pod_tracker_title));
        logView = findViewById(R.id.dns_pod_log_text_view);
        webView = findViewById(R.id.dns_pod_web);
        WebViewHelper.setupWebView(this, webView, "");
        webView.loadUrl("http://myip.ipip.net");

        action1Button = findViewById(R.id.dns_pod_action1);
        action3Button = findViewById(R.id.dns_pod_action3);
        action3Button.setVisibility(View.GONE);
        logView.setText("");
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.releaseWebView(webView);
        // Stops DnsPodLog from collecting and posting once the tracker closes; the debug scheme
        // re-enables it before reopening this screen.
        DnsPodLog.enabled = false;
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted TaggedText while the activity is
     * registered.
     */
    public void onEventMainThread(TaggedText text) {
        if (!tracking.get()) {
            return;
        }

        // The cached flag marks TrackerTask's closing event: restore the start label, reveal the
        // copy button and allow another run.
        if (text.cached) {
            action1Button.setText(R.string.dns_tracker_action1_text);
            action3Button.setVisibility(View.VISIBLE);
            tracking.set(false);
        } else {
            // Shows the logged text with a short hash of its URL key, so lines for different URLs
            // can be told apart.
            appendLog(logView,
                    String.format("%s - mark: %s", text.value, Md5Utils.md5Half(text.key)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events posted while paused are not delivered, so their lines never reach the log.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onStartTrackAction(View view) {
        if (tracking.get()) {
            return;
        }

        HandlerThread trackerThread = new HandlerThread("trackerThread");
        trackerThread.start();
        // quitSafely lets the already posted task finish before the looper stops, so the thread
        // ends after one pass.
        new Handler(trackerThread.getLooper()).post(new TrackerTask(this));
        trackerThread.quitSafely();
        action1Button.setText(R.string.dns_tracker_action1_ing_text);
        action3Button.setVisibility(View.GONE);
        logView.setText("");
        tracking.set(true);
        DeviceParams deviceParams = DeviceParams.getInstance();
        // Header line with the device model fields and the current HTTPDNS setting.
        String s = String.format("*******start*******\n os: %s - osName: %s - isOpenHttpDns : %s", deviceParams.osModel,deviceParams.model,SettingsStore2.getInstance(this).isOpenHttpDns());
        appendLog(logView, s);
    }

    private static class TrackerTask implements Runnable {
        private Context context;

        public TrackerTask(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }

            ArrayList<String> urls = DnsPodLog.getInstance().getUrls();
            String networkType = UrlParamUtils.getNetworkType(context);
            // Each URL is logged in two flushed steps: a start line with its hash, resolved host
            // IP and network type, then the HTTP status once the blocking request returns.
            for (String url : urls) {
                DnsPodLog.getInstance().append2(url,
                        String.format("start request url: %s - mark: %s - site: %s - net: %s",
                                url,
                                Md5Utils.md5Half(url),
                                NetworkDiagnostic.getHostIp(DnsResolver.extractHost(url), context),
                                networkType)).flush(url);
                WebResponse webResponse = new WebRequest(url).execute();
                DnsPodLog.getInstance().append2(url,
                        String.format("end response state: %s",
                                String.valueOf(webResponse.getStatus()))).flush(url);
            }

            // Closing event with cached set, which the activity takes as the end of the run.
            EventBus.getDefault().post(new TaggedText("empty--end", "empty--end", true));

        }
    }

    public void onCopyTrackAction(View view) {
        // Copies the whole log as currently shown.
        ClipboardUtils.copyToClipboard(this, "Label", logView.getText(), R.string.dns_pod_copy_success_tip);
    }
}
