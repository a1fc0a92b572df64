/*
 * Builds a network diagnostic report and shows it as a text list that a long press on the toolbar
 * copies. ReportBuildTask calls onSettingsChanged off the main thread to assemble the report: app
 * identifiers, the push host's IP, and two lookups of each host in a fixed list, one via
 * NetworkDiagnostic and one via DnsResolver. It also adds an optional cached-config line. When the
 * task finishes, onLoadComplete attaches the list and starts PhoneIpLoadTask, which swaps the
 * public IP into the placeholder item. pingItems, summaryItem and phoneIpItem are the state both
 * tasks share.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.network.dnspod.DnsResolver;
import com.zalrito.SYLATO_Phone.network.doctor.NetworkDiagnostic;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pushserver.PushHostProvider;

import app.util.NetworkUtils;
import app.util.ClipboardUtils;
import app.util.ConfigFileUtils;

import app.device.DeviceParams;

import app.push.util.PublicIpFetcher;

public class PingActivity extends SettingBaseActivity {
    private ReportBuildTask reportTask;
    private List<SettingItem> pingItems;
    private SettingItem summaryItem;
    private SettingItem phoneIpItem;
    private SettingItemAdapter pingAdapter;
    private PhoneIpLoadTask phoneIpTask;

    /**
     * Writes the header followed by the package name, channel, app version and server version, one
     * per line, then a blank line.
     */
    private void appendDeviceInfo(StringBuilder appendable) {
        appendable.append(getString(R.string.ping_hosts_channel_check));
        appendable.append("\n");
        appendable.append("appId : " + getPackageName() + "\n");
        appendable.append("channel : " + DeviceParams.getInstance().dev + "\n");
        appendable.append("appVersion : " + DeviceParams.getInstance().appVersion + "\n");
        appendable.append("serverVersion : " + DeviceParams.getInstance().sdkVersion + "\n");
        appendable.append("\n");
    }

    @Override
    protected void onSettingsChanged() {
        super.onSettingsChanged();
        StringBuilder summary = new StringBuilder();
        this.appendDeviceInfo(summary);
        // Offline, the report holds only the device block and the network-exception message.
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            summary.append("【Push Server Host】\n");
            String host = PushHostProvider.getHost();
            String pushIp = NetworkDiagnostic.getHostIp(host, this);
            summary.append(host + " : " + pushIp + "\n");
            summary.append("\n");
            summary.append(this.getString(R.string.ping_hosts_ip_tip));
            summary.append("\n");
            // Each of these 13 hosts is resolved twice, once by each lookup path, so both results
            // can be compared side by side; the blocking lookups are why the report is built on a
            // background task.
            String[] hosts = new String[]{"api.vendor.example", "app.vendor.example", "c.vendor.example",
                    "dis.vendor.example", "disres.vendor.example", "hotphone.vendor.example",
                    "app-carapi.vendor.example", "msg.vendor.example", "push.vendor.example",
                    "sns.vendor.example", "stat.vendor.example", "res.vendor.example",
                    "res3.vendor.example"};
            int count = hosts.length;
            String site;
            for (int index = 0; index < count; ++index) {
                site = hosts[index];
                summary.append(site);
                summary.append(" : ");
                summary.append(NetworkDiagnostic.getHostIp(site, this));
                summary.append("\n");
            }
            summary.append(this.getString(R.string.ping_http_dns_hosts_ip_tip));
            summary.append("\n");
            count = hosts.length;
            for (int index = 0; index < count; ++index) {
                site = hosts[index];
                summary.append(site);
                summary.append(" : ");
                summary.append(DnsResolver.resolveIp(site));
                summary.append("\n");
            }
        } else {
            summary.append(this.getString(R.string.webservice_network_exception));
            summary.append("\n");
        }
        this.summaryItem = new SettingItem();
        this.summaryItem.type = SettingItem.SettingItemType.isSimpleTextPrefrence;
        this.summaryItem.title = summary.toString();
        this.phoneIpItem = new SettingItem();
        this.phoneIpItem.type = SettingItem.SettingItemType.isSimpleTextPrefrence;
        // The placeholder stays until PhoneIpLoadTask replaces this title with the fetched public
        // IP.
        this.phoneIpItem.title = this.getString(R.string.ping_phone_ip_loaindg);
        this.pingItems = new ArrayList<>();

        // When a cached config exists, its line is added first so it heads the list.
        if (ConfigFileUtils.hasCachedConfig()) {
            SettingItem i = new SettingItem();
            i.type = SettingItem.SettingItemType.isSimpleTextPrefrence;
            i.title = getString(R.string.ping_dev, ConfigFileUtils.getCachedConfig());
            this.pingItems.add(i);
        }

        this.pingItems.add(this.summaryItem);
        this.pingItems.add(this.phoneIpItem);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mToolbar.setTitle(this.getString(R.string.ping_activity_title));
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.showLoading();
        // The report is built in the task's background step and shown in its completion step.
        this.reportTask = new ReportBuildTask();
        this.reportTask.execute();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.reportTask != null) {
            this.reportTask.cancel(true);
            this.reportTask = null;
        }

        if (this.phoneIpTask != null) {
            this.phoneIpTask.cancel(true);
            this.phoneIpTask = null;
        }

        // The adapter and list are released because either task may have been cancelled partway.
        if (this.pingAdapter != null) {
            this.pingAdapter.release();
        }

        if (this.listAdapter != null) {
            this.listAdapter.destroy();
        }

        if (this.pingItems != null) {
            this.pingItems.clear();
        }

    }

    protected void onLoadComplete() {
        super.onLoadComplete();
        this.pingAdapter = new SettingItemAdapter(this.pingItems, this.getApplicationContext(), this.theme);
        // If any of these is missing, the list is never shown and the public IP is never fetched.
        if (this.listAdapter != null && this.listView != null && this.loadingView != null) {
            this.listAdapter.addSection("", this.pingAdapter);
            this.listView.setAdapter(this.listAdapter);
            // Long press on the toolbar copies the whole report to the clipboard
            this.mToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (PingActivity.this.pingItems != null) {
                        StringBuilder builder = new StringBuilder();

                        // Titles are joined in list order, one per line, and null items are
                        // skipped.
                        for (int i = 0; i < PingActivity.this.pingItems.size(); ++i) {
                            SettingItem item = PingActivity.this.pingItems.get(i);
                            if (item != null) {
                                builder.append(item.title + "\n");
                            }
                        }

                        ClipboardUtils.copyToClipboard(PingActivity.this, "text", builder.toString(), R.string.web_browser_copy_succeed);
                    }

                    // Returning true consumes the long press.
                    return true;
                }
            });
            this.loadingView.setVisibility(View.GONE);
            this.phoneIpTask = new PingActivity.PhoneIpLoadTask();
            this.phoneIpTask.execute();
        }

    }

    class PhoneIpLoadTask extends BaseAsyncTask<Void, Void, String> {
        protected String doInBackground(Void... params) {
            // The leading line break places the IP below a blank first line of the item.
            return "\n" + PublicIpFetcher.fetchPublicIp(PingActivity.this.getApplicationContext());
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The title is replaced and both adapters refreshed only if the item and adapters
            // still exist.
            if (PingActivity.this.phoneIpItem != null && PingActivity.this.pingAdapter != null && PingActivity.this.listAdapter != null) {
                PingActivity.this.phoneIpItem.title = s;
                PingActivity.this.pingAdapter.notifyDataSetChanged();
                PingActivity.this.listAdapter.notifyDataSetChanged();
            }

        }
    }

    class ReportBuildTask extends BaseAsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            // Runs on the background thread, so the DNS lookups inside it do not block the UI.
            PingActivity.this.onSettingsChanged();
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PingActivity.this.onLoadComplete();
        }
    }
}
