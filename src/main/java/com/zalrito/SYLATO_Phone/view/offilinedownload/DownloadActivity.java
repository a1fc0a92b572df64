/*
 * Lists the channels from BlockManager as switchable rows, saves each channel's checked state in
 * offlineSettings under its pk plus an "all" key, and starts DownloadService for the checked ones
 * with a ChannelDownloadRecorder. Talking to the service runs both ways by broadcast. Commands go
 * out with action SYLATO_ACTION_DOWNLOAD_SERVICE and an int "state", and status comes back to
 * stateReceiver with its own "state" code. channelItems is the list the adapter was built on, so
 * row positions and list indexes match. The downloading flag is set by showDownloadingUi and
 * setTotalProgress and cleared by showStoppedUi and setTotalProgress at 100, and it decides
 * whether the start button stops or starts.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.config.SettingsStore2;
import app.config.ShowCounter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

import java.util.ArrayList;
import java.util.List;

import app.block.BlockManager;
import app.executor.AppSettings;
import app.util.AppUtils;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

public class DownloadActivity extends BaseToolbarActivity implements View.OnClickListener, OfflineListAdapter.OnItemSwitchListener {

    /**
     * Handed to the header view; its key "offdownloadontime" is shared with the header's own
     * settings code.
     */
    protected ShowCounter onTimeSettings;
    /**
     * Per-channel checked flags keyed by channel pk, plus the aggregate "all" flag.
     */
    private SettingsStore2 offlineSettings;
    /**
     * One item per loaded channel, in BlockManager order; an item's type holds its channel pk.
     */
    private List<OfflineChannelItem> channelItems;
    private OfflineListAdapter channelAdapter;
    private OfflineHeaderView headerView;
    private ListView channelListView;
    /**
     * Number of ListView header rows, added to a list index to get the ListView position in
     * getItemView.
     */
    private int headerCount;
    private TextView offlineStartButton;
    private TextView progressText;
    private LoadingProgressBar progressBar;
    /**
     * True while a download is shown as running; onClick sends the stop command when it is set.
     */
    private boolean downloading = false;
    /**
     * Handles status broadcasts from the download service, keyed by the int extra "state"; codes
     * not listed here are ignored.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getExtras().getInt("state");
            OfflineLog.trace("SYLATO_ACTION_DOWNLOAD_ACTIVITY onReceive, state = " + state);
            switch (state) {
                case 20:
                    String channelPk = intent.getExtras().getString("channelPk");
                    boolean channelisCancel = intent.getExtras().getBoolean("channeliscancel");
                    int channelprogress = intent.getExtras().getInt("channelprogress");
                    int channeldlstatus = intent.getExtras().getInt("channeldlstatus");
                    int totalProgress = intent.getExtras().getInt("totalprogress");
                    int totaldlcount = intent.getExtras().getInt("totaldlcount");

                    // A zero download count shows the stopped UI with -107, which is not 200, so
                    // the button offers to continue rather than showing finished.
                    if (totaldlcount == 0) {
                        showStoppedUi(-107);
                    }

                    // The channel row is updated before the total, so a total of 100 finishes
                    // after the last row shows its final state.
                    updateChannelProgress(channelPk, channelisCancel, channelprogress, channeldlstatus);
                    setTotalProgress(totalProgress);
                    break;
                case 19:
                    int stopType = intent.getExtras().getInt("stopType");
                    OfflineLog.debug("STATE_DOWNLOAD_STOP -> stopType=" + stopType);
                    showStoppedUi(stopType);
                    break;
                case 16:
                    // The service sends a fresh recorder; a missing one leaves the current
                    // recorder and UI untouched.
                    ChannelDownloadRecorder received = intent.getParcelableExtra("channelDlRecorder");
                    if (received == null) {
                        return;
                    }
                    recorder = received;

                    // With nothing queued or a zero download count the service is asked to refresh
                    // (command 11) before progress is synced from this recorder.
                    if (recorder.getPkSequenceList().isEmpty() || recorder.getTotalDlCount() == 0) {
                        sendRefreshCommand();
                    }

                    syncRecorderProgress();
                    showDownloadingUi();
                    break;
                case 17:
                    showDownloadingUi();
                    break;
            }
        }
    };
    /**
     * Same models as channelItems, in the same order; used to build the initial recorder.
     */
    private ArrayList<ChannelModel> channelModels;
    /**
     * Holds per-channel cancel flags, status and progress; replaced by recorders received from the
     * launch intent or the service.
     */
    private ChannelDownloadRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        // From Android 13 on, only broadcasts sent from inside this app reach the receiver. It is
        // unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, localIntentFilter);
        }
        // Views must exist before initViews looks them up, and initViews must run before
        // initHeader adds the header to channelListView.
        setContentView(R.layout.offlinemain);

        offlineSettings = SettingsStore2.getInstance(this);
        onTimeSettings = new ShowCounter(this, "offdownloadontime");

        initViews();
        // The header has to exist before loadChannels, because updateSelectAll calls
        // headerView.refreshDownAll.
        initHeader();
        switchAppSkin();

        channelItems = new ArrayList<>();
        channelModels = new ArrayList<>();
        loadChannels();
        initAdapter();

        // Built after loadChannels so it holds every loaded channel model.
        recorder = new ChannelDownloadRecorder(channelModels);
        headerCount = channelListView.getHeaderViewsCount();
        // The launching intent must carry extras with a "state" int, or getExtras returns null
        // here.
        int launchState = getIntent().getExtras().getInt("state");
        handleLaunchState(launchState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        if (channelAdapter != null) {
            channelAdapter.clear();
        }

        if (channelItems != null) {
            channelItems.clear();
        }

        if (headerView != null) {
            headerView.removeAllViews();
        }

    }

    /**
     * Applies the launch mode: 1 and 5 restore progress from a passed recorder, 2 stops the
     * service, 3 shows 1% if the service runs and then stops it, 4 asks for a refresh; any other
     * value does nothing.
     */
    private void handleLaunchState(int state) {
        OfflineLog.trace("doActionByState, state = " + state);
        switch (state) {
            case 1:
            case 5:
                recorder = getIntent().getParcelableExtra("channelDlRecorder");
                syncRecorderProgress();
                break;
            case 2:
                sendStopCommand();
                break;
            case 3:
                if (AppUtils.isDownloadServiceRunning(this)) {
                    setTotalProgress(1);
                }
                sendStopCommand();
                break;
            case 4:
                sendRefreshCommand();
                break;
        }
    }

    /**
     * Stores the service's values in the matching item and rebinds its row at once only if that
     * row is on screen; an unknown pk is logged and ignored.
     */
    private void updateChannelProgress(final String pk, final boolean cancel, final int progress, final int status) {
        final int index = indexOfChannel(pk);
        if (index < 0 || index >= channelItems.size()) {
            OfflineLog.debug("updateProgress: invalid index =" + index);
            return;
        }
        OfflineLog.debug("updateProgress: index=" + index);
        OfflineChannelItem item = channelItems.get(index);
        // The cancel flag from the service is stored as the item's finished state, which
        // syncRecorderProgress later uses to skip the item.
        item.setFinished(cancel);
        item.setProgress(progress);
        item.setStatus(status);
        channelAdapter.getItems().set(index, item);
        View view = getItemView(index);
        if (view != null && view.getTag() != null) {
            OfflineListAdapter.ViewHolder holder = (OfflineListAdapter.ViewHolder) view.getTag();
            channelAdapter.bindView(item, holder, index);
        }
    }

    /**
     * Linear search matching item type against the channel pk; returns the first match, or -1 when
     * none matches.
     */
    private int indexOfChannel(String pk) {
        for (int i = 0; i < channelItems.size(); i++) {
            if (TextUtils.equals(channelItems.get(i).getType(), pk)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the models of checked, selectable items that have a channel, in list order; empty
     * when none qualify.
     */
    private ArrayList<ChannelModel> collectSelectedChannels() {
        ArrayList<ChannelModel> selectedModels = new ArrayList<>();
        for (OfflineChannelItem item : channelItems) {
            if (item.isSelectable() && item.isChecked() && item.getChannel() != null) {
                selectedModels.add(item.getChannel());
            }
        }
        return selectedModels;
    }

    private void initHeader() {
        headerView = new OfflineHeaderView(getApplicationContext());
        headerView.setFragmentManager(getSupportFragmentManager());
        headerView.setSylatoShareDB_II(offlineSettings);
        headerView.setShareDB_Base(onTimeSettings);

        // The header switch writes "all" and every channel's flag, then redraws all rows.
        headerView.setSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {

            @Override
            public void onCheckedChanged(View checkbox, boolean isChecked) {
                offlineSettings.saveOfflineChecked("all", isChecked);
                if (channelItems != null) {
                    for (OfflineChannelItem listItem : channelItems) {
                        listItem.setChecked(isChecked);
                        offlineSettings.saveOfflineChecked(listItem.getType(), isChecked);
                    }
                    channelAdapter.notifyDataSetChanged();
                }
                if (!(isChecked)) {
                    // The button is disabled first because resetStartButton only acts on a
                    // disabled button; it then re-enables it, hides the percent, restores the
                    // start text and sets every status to -1.
                    offlineStartButton.setEnabled(false);
                    resetStartButton(true);
                }
            }
        });
        // 注意顺序，先添加才生效
        channelListView.addHeaderView(headerView);
    }

    /**
     * Enables download-all in the header only when the adapter has at least one row.
     */
    private void initAdapter() {
        channelAdapter = new OfflineListAdapter(this, channelItems);
        channelAdapter.setSwitchListener(this);
        channelListView.setOnItemClickListener(null);
        channelListView.setAdapter(channelAdapter);

        if (channelAdapter.getCount() == 0) {
            headerView.setDownloadAllEnable(false);
        } else {
            headerView.setDownloadAllEnable(true);
        }
    }

    private void loadChannels() {
        List<AppGetBlockResult> appGetBlocks = BlockManager.getInstance().getBlockResults();
        if (appGetBlocks != null && !appGetBlocks.isEmpty()) {
            for (AppGetBlockResult block : appGetBlocks) {
                ChannelModel model = block.getmChannel();
                // A channel starts checked if its own flag or the stored "all" flag is set.
                boolean channelStatus = (offlineSettings.isOfflineChecked(model.getPk()) | offlineSettings
                        .isOfflineChecked("all"));
                OfflineChannelItem channelItem = new OfflineChannelItem(true,
                        model.getPk(), model.getTitle(), null, 0, false, channelStatus);
                channelItem.setSelected(false);
                channelItem.setProgress(0);
                channelItem.setChannel(model);
                channelItems.add(channelItem);
                channelModels.add(model);
            }
        }
        // Rewrites "all" from the loaded items, so it stays true only if every channel ended up
        // checked.
        updateSelectAll();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        mToolbar.setTitle(R.string.offdownload);

        offlineStartButton = (TextView) findViewById(R.id.offline_start);
        offlineStartButton.setOnClickListener(this);
        offlineStartButton.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(PersonalThemeColor.isRed.colorRes));
        // Rounded background in the theme's red colour, with the corner radius scaled from 8 to
        // screen density.
        gradientDrawable.setCornerRadius(DensityUtils.scaleByDensityDpi(8.0F, getApplicationContext()));
        offlineStartButton.setBackground(gradientDrawable);

        progressText = (TextView) findViewById(R.id.offline_start_progress_tv);
        progressBar = (LoadingProgressBar) findViewById(R.id.offline_start_progress);
        // Progress is kept as a percent with 100 as the maximum.
        progressBar.setMax_progress(100L);

        channelListView = (ListView) findViewById(R.id.offline_main_download_listview);
        ViewUtils.disableOverScroll(channelListView);
    }

    private void updateSelectAll() {
        // "all" is only set when there are channels and every one of them is checked
        boolean checked = false;
        if (channelItems != null && !channelItems.isEmpty()) {
            // Example: items [checked, unchecked] give true after the first and false at the
            // second, then break; an empty list keeps false.
            for (OfflineChannelItem item : channelItems) {
                if (!item.isChecked()) {
                    checked = false;
                    break;
                }
                checked = true;
            }
        }
        offlineSettings.saveOfflineChecked("all", checked);
        headerView.refreshDownAll();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        int backgroundColorRes = AppSettings.isNightModel(this) ? R.color.offdownload_backcolor_night :
                R.color.offdownload_backcolor;
        int dividerLineDrawableRes = AppSettings.isNightModel(this) ? R.drawable.divider_soild_line_night :
                R.drawable.divider_soild_line;

        findViewById(R.id.total_container).setBackgroundColor(getResources().getColor(backgroundColorRes));
        findViewById(R.id.divider).setBackgroundResource(dividerLineDrawableRes);
        if (headerView != null) {
            headerView.applyTheme();
        }
    }

    @Override
    public void onSwitchChanged(int position, boolean isChecked) {
        OfflineLog.trace("onSwitch->position=" + position + ", isChecked=" + isChecked);
        OfflineChannelItem item = channelItems.get(position);
        item.setChecked(isChecked);
        offlineSettings.saveOfflineChecked(item.getType(), isChecked);
        updateSelectAll();
        // Checking a channel re-enables a disabled start button, for example after a finished
        // download; unchecking leaves the button as it is.
        resetStartButton(isChecked);
        refreshItemView(position, item);

        // When the last checked channel is turned off, the button goes through the same
        // disable-then-reset sequence as the header switch.
        if (isAllDisabled()) {
            offlineStartButton.setEnabled(false);
            resetStartButton(true);
        }
    }

    /**
     * Returns true when no item is checked, and also for an empty list.
     */
    private boolean isAllDisabled() {
        for (int i = 0; i < channelItems.size(); i++) {
            if (channelItems.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void resetItemProgress() {
        if (channelItems != null && channelItems.size() > 0) {
            for (int i = 0; i < channelItems.size(); i++) {
                channelItems.get(i).setStatus(-1);//全部重置
            }
        }
    }

    /**
     * Any view other than the start button is treated as back. While downloading it sends stop
     * command 14 and shows the stopped UI with -100.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.offline_start) {
            // 返回
            back();
            return;
        }

        if (downloading) {
            // 结束下载
            sendServiceCommand(14);
            showStoppedUi(-100);
        } else {
            // 点击全部下载
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                DialogHelper.showToast(getString(R.string.webservice_network_exception),
                        Gravity.BOTTOM, getApplicationContext());
                return;
            }
            ArrayList<ChannelModel> selected = collectSelectedChannels();
            if (selected.size() == 0) {
                DialogHelper.showToast(getString(R.string.offdownload_no_selection),
                        Gravity.BOTTOM, getApplicationContext());
                return;
            }
            if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
                showWifiWarning(getSupportFragmentManager(), selected);
            } else {
                showDownloadingUi();
                startDownloadService(selected);
            }
        }
    }

    /**
     * Does nothing unless canReset is true and the button is currently disabled, so calling it
     * while the button is enabled is harmless.
     */
    private void resetStartButton(boolean canReset) {
        OfflineLog.trace("setStartBtnInit->" + canReset);
        if (canReset && !offlineStartButton.isEnabled()) {
            offlineStartButton.setEnabled(true);
            setTotalProgress(-1);
            offlineStartButton.setText(R.string.offdownload_startall);

            resetItemProgress();
        }
    }

    /**
     * Takes a percent: 0 or less hides the text, 1 to 99 marks the download as running, and 100 or
     * more is clamped to 100 and shows the finished state.
     */
    private void setTotalProgress(int progress) {
        OfflineLog.trace("setTotalProgress->" + progress);
        if (progress <= 0) {
            progressText.setVisibility(View.GONE);
        } else {
            if (progress >= 100) {
                // Example: 150 is clamped to 100, the text reads "100%", the button shows the
                // finish text and is disabled, and the rows unlock.
                progress = 100;
                offlineStartButton.setText(R.string.offdownload_finishall);
                downloading = false;
                offlineStartButton.setEnabled(false);
                headerView.setDownloadding(false);
                channelAdapter.setLocked(false);
                channelAdapter.notifyDataSetChanged();
            } else {
                downloading = true;
            }

            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
        }
        // The bar gets the value plus one, so -1 from resetStartButton clears it to 0 and 0 still
        // leaves a sliver at 1.
        progressBar.setProgress(progress + 1);
    }

    /**
     * Tells a running service to exit (command 15) before finishing with the slide-right
     * transition.
     */
    private void back() {
        if (AppUtils.isDownloadServiceRunning(this)) {
            sendExitCommand();
        }
        finish();
        ActivityTransitions.pushRightOut(this);
    }

    private void showDownloadingUi() {
        headerView.setDownloadding(true);
        downloading = true;
        channelAdapter.setLocked(true);
        channelAdapter.notifyDataSetChanged();
        // An empty bar is set to 1 so the start is visible before the first progress broadcast
        // arrives.
        if (progressBar.getProgress() <= 0) {
            progressBar.setProgress(1);
        }
        offlineStartButton.setText(R.string.offdownload_stopall);
    }

    /**
     * Copies state from every selectable item with a channel into the recorder: an unchecked item
     * gets its cancel flag set, and each item's current status is carried over. Then the service
     * starts with mode -1.
     */
    private void startDownloadService(ArrayList<ChannelModel> selected) {
        for (OfflineChannelItem item : channelItems) {
            if (item.isSelectable() && item.getChannel() != null) {
                boolean cancel = !(item.isChecked());
                recorder.setCancelFlagByPk(item.getChannel().getPk(), cancel);
                recorder.setStatusByPk(item.getChannel().getPk(), item.getStatus());
            }
        }
        // From Android 8 on, a background app has to start the service as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(DownloadService.createStartIntent(getApplicationContext(), AppSettings.isAdsEnabled(), -1, recorder));
        } else {
            startService(DownloadService.createStartIntent(getApplicationContext(), AppSettings.isAdsEnabled(), -1, recorder));
        }
    }

    /**
     * Stop type 200 takes the completed path through setTotalProgress(100); any other type leaves
     * the progress as it is and offers to continue.
     */
    private void showStoppedUi(int stopType) {
        OfflineLog.trace("stopDownload->" + stopType);
        downloading = false;
        headerView.setDownloadding(false);
        if (stopType == 200) {
            setTotalProgress(100);
        } else {
            offlineStartButton.setText(R.string.offdownload_continuall);
        }

        channelAdapter.setLocked(downloading);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds a single row in place when position is inside the adapter's list and the row is on
     * screen.
     */
    private void refreshItemView(int position, OfflineChannelItem item) {
        if (channelAdapter != null
                && channelAdapter.getItems() != null
                && channelAdapter.getItems().size() > position) {

            channelAdapter.getItems().set(position, item);
            View view = getItemView(position);
            if (view != null && view.getTag() != null) {
                OfflineListAdapter.ViewHolder holder = (OfflineListAdapter.ViewHolder) view.getTag();
                channelAdapter.bindView(item, holder, position);
            }
        }
    }

    /**
     * Turns a list index into a child index of the visible rows. Example: index 3, one header,
     * first visible position 2 gives child 2. Rows off screen give an out-of-range index, and
     * getChildAt then returns null.
     */
    private View getItemView(int position) {
        int realPosition = position + headerCount;
        int firstVisibiePosition = channelListView.getFirstVisiblePosition();
        return channelListView.getChildAt(realPosition - firstVisibiePosition);
    }

    private void sendRefreshCommand() {
        sendServiceCommand(11);
    }

    private void sendExitCommand() {
        sendServiceCommand(15);
    }

    private void sendStopCommand() {
        sendServiceCommand(12);
    }

    /**
     * Sends a command broadcast carrying the int "state"; setPackage limits delivery to receivers
     * in this app.
     */
    private void sendServiceCommand(int stateServiceCan) {
        Intent intent = new Intent();
        intent.putExtra("state", stateServiceCan);
        intent.setAction("SYLATO_ACTION_DOWNLOAD_SERVICE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Sets the total from the recorder first, then updates each item not yet finished: one
     * cancelled in the recorder becomes finished, any other takes its progress.
     */
    private void syncRecorderProgress() {
        setTotalProgress(recorder.getTotalProgressOfPercent());
        OfflineChannelItem item;
        for (int i = 0; i < channelItems.size(); i++) {
            item = channelItems.get(i);
            if (item.isFinished()) {
                continue;
            }
            item = channelItems.get(i);
            if (recorder.getCancelFlagByPk(item.getType())) {
                item.setFinished(true);
            } else {
                item.setProgress(recorder.getProgressByPk(item.getType()));
            }
        }
        channelAdapter.notifyDataSetChanged();
    }


    /**
     * The service starts only if the user confirms and the list is non-empty; a null fragment
     * manager shows nothing.
     */
    public void showWifiWarning(FragmentManager fm, final ArrayList<ChannelModel> channels) {
        if (fm != null) {
            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {

                @Override
                public void onYesButtonClick(View v) {
                    if (channels != null && channels.size() > 0) {
                        showDownloadingUi();
                        startDownloadService(channels);
                    }
                }
            });
            String text = getString(R.string.offlinedownload_none_wifi_download_title);
            yesNoDialogFragment.setMessageCentered(false);
            yesNoDialogFragment.setMessage(text);
            yesNoDialogFragment.show(fm, YesNoDialogFragment.TAG);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
