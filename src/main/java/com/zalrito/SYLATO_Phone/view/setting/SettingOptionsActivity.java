/*
 * Shows one single-choice settings list and stores the chosen entry's value under that entry's
 * key. The list is picked by the "options" string in the launching intent: traffic, add order,
 * offline, push, font, network or debug DSP type. onCreate first builds the rows in
 * onSettingsChanged, then onLoadComplete wraps them in list sections. Each tap goes through
 * onItemClick to handleItemClick, which rewrites the checked flags, saves the value in the
 * preferences picked by mode, and announces the change with a local broadcast and an event-bus
 * event. Font mode adds one row that must be fetched first: its intValue tracks the state,
 * FontDownloadProgress receives download callbacks, and a worker thread copies the font into app
 * storage and reports back through messageHandler. Debug DSP mode also writes the chosen number to
 * ArticleScrollConfig and can ask for a custom number in a dialog.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.greenrobot.event.EventBus;
import app.config.ArticleScrollConfig;
import app.executor.AppSettings;
import app.device.StoragePaths;
import event.EmptyMarkerEvent;
import app.push.util.ExtendedSettingItem;
import permission.PermissionHelper;
import app.util.FileStorage;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.CacheFileCleaner;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.GroupedListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingOptionsActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener {
    /**
     * Rows of the single list. onSettingsChanged fills it, and the font code finds rows in it by
     * resourceName, so every row is an ExtendedSettingItem whenever mode is 3.
     */
    private List<SettingItem> items;
    /**
     * Holds one list per section, and onLoadComplete makes one adapter section for each;
     * onSettingsChanged only ever adds items here.
     */
    private List<List<SettingItem>> itemGroups;
    private String optionsType = null;
    /**
     * Set from the "extras" intent flag. When true, traffic rows show an extra summary and
     * onLoadComplete appends a compression checkbox section.
     */
    protected boolean showExtras = false;
    /**
     * Created only when showExtras is true; onItemClick touches it only in that case, since
     * checkbox rows exist nowhere else.
     */
    private SettingItem compressItem = null;
    // 1: stored in the main preferences, 2: stored in the offline preferences, 3: font list
    private int mode = -1;
    /**
     * Handler() binds to the looper of the creating thread, here the main thread, so messages sent
     * from the copy thread are handled on the UI thread. Message 1 means the copy succeeded and -1
     * that it failed. downloading is cleared first because applyFontItem and updateFontProgress do
     * nothing while it is true.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SettingOptionsActivity.this.downloading = false;
                    SettingOptionsActivity.this.applyFontItem(SettingOptionsActivity.this.pendingItem, true);
                    break;
                case -1:
                    SettingOptionsActivity.this.downloading = false;
                    SettingOptionsActivity.this.onFontUseFailed(SettingOptionsActivity.this.pendingItem);
                    break;
            }
        }
    };
    /**
     * Font row of the last accepted tap; the handler applies it, or marks it failed, once the copy
     * thread reports back.
     */
    private SettingItem pendingItem = null;
    /**
     * True only while the copy thread runs; until the handler clears it, font taps, applyFontItem
     * and updateFontProgress are all ignored.
     */
    private boolean downloading = false;
    /**
     * Set when a download is cancelled. It blocks progress updates and the final file swap, and is
     * cleared again by onTotalSize and by finishFontSwap.
     */
    boolean cancelled = false;

    /**
     * Callback handed to FontDownloadManager that maps download events onto the state and fraction
     * of the downloadable font row through updateFontProgress. A new one is made for each started
     * download, and again when the screen reopens while a download is still running.
     */
    class FontDownloadProgress {
        ExtendedSettingItem item = null;
        GroupedListAdapter listener = null;
        Long totalSize = Long.valueOf(0);
        private long lastUpdateTime = 0;
        private final int intervalMillis = 100;
        private final float minRatio = 0.05f;

        public FontDownloadProgress() {
        }

        /**
         * Success marks the row ready (state 1); failure resets it to not fetched (state 2).
         */
        public void onDownloadResult(boolean success) {
            if (success) {
                SettingOptionsActivity.this.updateFontProgress(1, 0.0f);
            } else {
                SettingOptionsActivity.this.updateFontProgress(2, 0.0f);
            }
        }

        /**
         * Acts only when the download was not cancelled and the row is still in state 3. The
         * download is saved under a temporary name first; this copies it to the final font name
         * and then removes the temporary file. If the copy fails, both files are deleted so no
         * half-written font stays behind, and the row falls back to state 2. cancelled ends up
         * false on every path, so the next download starts clean.
         */
        public void finishFontSwap(@NonNull Context context) {
            if (!(SettingOptionsActivity.this.cancelled || this.listener == null || this.item == null || this.item.intValue != 3)) {
                FileStorage fileStorage = FileStorage.getInstance();
                // Without an external storage directory the font cannot be stored, so the row is
                // reset to state 2.
                if (fileStorage.getExternalDir(context) == null) {
                    SettingOptionsActivity.this.cancelled = false;
                    SettingOptionsActivity.this.updateFontProgress(2, 0.0f);
                    return;
                }
                String path1 = fileStorage.getExternalPath(StoragePaths.FONT_DIR, context) + File.separator + "fangzhenglantinghei1.ttf";
                String path2 = fileStorage.getExternalPath(StoragePaths.FONT_DIR, context) + File.separator + "fangzhenglantinghei.ttf";
                if (fileStorage.copyFileTo(path1, fileStorage.getExternalPath(StoragePaths.FONT_DIR, context), path2)) {
                    File f = new File(path1);
                    if (f.exists()) {
                        f.delete();
                    }
                    SettingOptionsActivity.this.updateFontProgress(1, 0.0f);
                } else {
                    File f2 = new File(path1);
                    if (f2.exists()) {
                        f2.delete();
                    }
                    File f3 = new File(path2);
                    if (f3.exists()) {
                        f3.delete();
                    }
                    SettingOptionsActivity.this.showToastTip(R.string.font_updatefail_tip, Gravity.BOTTOM);
                    SettingOptionsActivity.this.updateFontProgress(2, 0.0f);
                }
            }
            SettingOptionsActivity.this.cancelled = false;
        }

        /**
         * The flag stays set until onTotalSize of a new download or finishFontSwap clears it, so
         * late progress events are dropped.
         */
        public void onDownloadCancel() {
            SettingOptionsActivity.this.cancelled = true;
            if (this.listener != null && this.item != null) {
                SettingOptionsActivity.this.updateFontProgress(2, 0.0f);
            }
        }

        /**
         * A newly started download clears any earlier cancel and shows a starting fraction of
         * 0.05, so the bar is visible at once.
         */
        public void onTotalSize(int value) {
            this.totalSize = Long.valueOf((long) value);
            SettingOptionsActivity.this.cancelled = false;
            if (this.listener != null && this.item != null) {
                SettingOptionsActivity.this.updateFontProgress(3, 0.05f);
            }
        }

        /**
         * Updates are throttled to one per 100 ms and are shown only above 5%, so the bar never
         * drops below the 0.05 set by onTotalSize. Example: with totalSize 2,000,000, downloaded
         * 60,000 gives 0.03 and is skipped, while 500,000 gives 0.25 and is shown. A zero
         * totalSize is skipped as well.
         */
        public void onProgressUpdate(int downloaded) {
            if (System.currentTimeMillis() - this.lastUpdateTime > 100) {
                this.lastUpdateTime = System.currentTimeMillis();
                if (this.listener != null && this.item != null && !SettingOptionsActivity.this.cancelled && this.totalSize.longValue() != 0 && ((float) downloaded) / ((float) this.totalSize.longValue()) > 0.05f) {
                    SettingOptionsActivity.this.updateFontProgress(3, ((float) downloaded) / ((float) this.totalSize.longValue()));
                }
            }
        }

        public void setListener(GroupedListAdapter listener) {
            this.listener = listener;
        }

        /**
         * The cast assumes a font row; only font mode builds ExtendedSettingItem rows.
         */
        public void setItem(SettingItem item) {
            this.item = (ExtendedSettingItem) item;
        }
    }

    /**
     * Font mode has its own flow. In the other modes, tapping an already checked row changes
     * nothing except the DSP step below. Otherwise rows with the tapped title flip to checked and
     * every other row is unchecked.
     */
    private void handleItemClick(SettingItem item) {
        if (item != null) {
            if (this.mode == 3) {
                handleFontItemClick(item);
                return;
            }
            if (!item.checked) {
                for (SettingItem ti : this.items) {
                    if (ti.title.equals(item.title)) {
                        ti.checked = true ^ ti.checked;
                    } else {
                        ti.checked = false;
                    }
                }
                // The row's resourceName is the stored value. Mode 1 writes to the main
                // preferences and mode 2 to the offline ones; mode 3 never reaches this point.
                // apply() saves asynchronously.
                String key = item.key;
                String value = item.resourceName;
                switch (this.mode) {
                    case 1:
                        AppSettings.getPreferences().edit().putString(key, value).apply();
                        break;
                    case 2:
                        AppSettings.getOfflinePreferences().edit().putString(key, value).apply();
                        break;
                }
                this.listAdapter.notifyDataSetInvalidated();
                // Receivers get the options type so they can tell which setting changed.
                Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
                intent.putExtra("options", this.optionsType);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                EventBus.getDefault().post(new EmptyMarkerEvent());
            }
            // Runs even when the row was already checked, so tapping the custom DSP row again
            // reopens its dialog.
            if ("dspTypeEntry".equals(item.key)) {
                applyDspItem(item);
            }
        }
    }

    /**
     * Called from the custom dialog: stores the typed number, writes it into the summary of the
     * fourth (custom) DSP row, then broadcasts like a normal selection. Example: 42 gives the
     * summary " value : 42".
     */
    private void applyDspValue(int dspValue) {
        ArticleScrollConfig.getInstance(getApplicationContext()).setDspType(dspValue);
        if (this.items != null) {
            CharSequence[] dspValuesText = getResources().getTextArray(R.array.debug_dsp_type_value);
            for (SettingItem item : this.items) {
                if (dspValuesText[3].equals(item.title)) {
                    item.summary = " value : " + String.valueOf(dspValue);
                }
            }
            this.listAdapter.notifyDataSetChanged();
            Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
            intent.putExtra("options", this.optionsType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Builds the debug DSP rows under mode 1, so handleItemClick saves the choice in the main
     * preferences. The stored entry text, which defaults to the first entry, decides which row is
     * checked. With four entries, the summaries read value 0, 1 and 2, then the stored DSP number.
     */
    private void loadDspTypeItems() {
        if (this.mToolbar != null) {
            this.mToolbar.setTitle(R.string.setting_debug_dsp_type_title);
        }
        this.mode = 1;
        CharSequence[] show = getResources().getTextArray(R.array.debug_dsp_type_value);
        String name = show[0].toString();
        String key = AppSettings.getPreferences().getString("dspTypeEntry", name);
        int lenght = show.length;
        for (int i = 0; i < lenght; i++) {
            String dspName = show[i].toString();
            SettingItem itm = new SettingItem();
            itm.type = SettingItem.SettingItemType.isListChildPreference;
            itm.title = dspName;
            itm.resourceName = show[i].toString();
            itm.key = "dspTypeEntry";
            // the last entry shows the currently stored custom value
            itm.summary = " value : " + String.valueOf(i != lenght + -1 ? i : ArticleScrollConfig.getInstance(this).getDspType());
            // contentEquals compares the stored string with the CharSequence entry character by
            // character.
            if (key.contentEquals(show[i])) {
                itm.checked = true;
            }
            this.items.add(itm);
        }
    }

    /**
     * The first three entries map to DSP numbers 0, 1 and 2. The fourth opens the number dialog,
     * which answers later; until then the current number is written back unchanged. Example:
     * tapping the second entry sets 1 and the summary " value : 1".
     */
    private void applyDspItem(@NonNull SettingItem item) {
        int dspInt = ArticleScrollConfig.getInstance(this).getDspType();
        CharSequence[] dspValue = getResources().getTextArray(R.array.debug_dsp_type_value);
        if (dspValue[0].equals(item.title)) {
            dspInt = 0;
        } else if (dspValue[1].equals(item.title)) {
            dspInt = 1;
        } else if (dspValue[2].equals(item.title)) {
            dspInt = 2;
        } else if (dspValue[3].equals(item.title)) {
            showCustomDspDialog();
        }
        ArticleScrollConfig.getInstance(this).setDspType(dspInt);
        SettingItem settingItem = item;
        settingItem.summary = " value : " + String.valueOf(dspInt);
    }

    /**
     * Ignored while the copy thread runs, and a row that is already checked does nothing. Rows
     * without boolValue are built-in fonts and are applied at once. The downloadable row acts on
     * its state: 1 copies the fetched font into app storage on a worker thread, 2 starts a
     * download, and 3 cancels the running one.
     */
    private void handleFontItemClick(SettingItem item) {
        if (item != null && !this.downloading) {
            this.pendingItem = item;
            if (!item.checked) {
                ExtendedSettingItem exItem = (ExtendedSettingItem) item;
                if (exItem.boolValue) {
                    switch (exItem.intValue) {
                        case 1:
                            if (FileStorage.isExternalStorageReady(this)) {
                                // State 4 is set before downloading becomes true, because
                                // updateFontProgress is ignored after that.
                                updateFontProgress(4, 0.0f);
                                this.downloading = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Copies the fetched font from external storage into the
                                        // app's files directory; the outcome goes back to the main
                                        // thread as message 1 or -1.
                                        String path1 = FileStorage.getInstance().getExternalPath(StoragePaths.FONT_DIR, SettingOptionsActivity.this.getApplicationContext()) + File.separator + "fangzhenglantinghei.ttf";
                                        String path2 = SettingOptionsActivity.this.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "font";
                                        if (FileStorage.getInstance().copyFileTo(path1, path2, path2 + File.separator + "downFont.ttf")) {
                                            SettingOptionsActivity.this.messageHandler.sendEmptyMessage(1);
                                        } else {
                                            SettingOptionsActivity.this.messageHandler.sendEmptyMessage(-1);
                                        }
                                    }
                                }).start();
                                return;
                            }
                            updateFontProgress(2, 0.0f);
                            showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
                            return;
                        case 2:
                            // Continues only when this call returns true; otherwise the tap does
                            // nothing more.
                            if (PermissionHelper.requestPermission(this, 110, -1)) {
                                if (FileStorage.isExternalStorageReady(this)) {
                                    // Any earlier download is cancelled first, so only one runs at
                                    // a time.
                                    FontDownloadManager dm = FontDownloadManager.getInstance();
                                    if (dm != null) {
                                        dm.cancelDownload();
                                    }
                                    // The download goes to the temporary name that finishFontSwap
                                    // copies to the final name.
                                    FontDownloadManager downloadManager = FontDownloadManager.create("fangzhenglantinghei1.ttf", "https://downloads.example/apk/context.ttf", this);
                                    FontDownloadProgress progress = new FontDownloadProgress();
                                    progress.setListener(this.listAdapter);
                                    progress.setItem(item);
                                    downloadManager.startWithCallback(progress);
                                    // Shows the row as downloading at 0 until onTotalSize raises
                                    // it to 0.05.
                                    updateFontProgress(3, 0.0f);
                                    return;
                                }
                                showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
                                return;
                            }
                            return;
                        case 3:
                            // The callback is removed before cancelling, so events from the
                            // stopped download no longer reach this screen; the row then returns
                            // to state 2.
                            this.cancelled = true;
                            FontDownloadManager dm2 = FontDownloadManager.getInstance();
                            if (dm2 != null) {
                                dm2.setCallback(null);
                                dm2.cancelDownload();
                            }
                            updateFontProgress(2, 0.0f);
                            return;
                        default:
                            return;
                    }
                }
                applyFontItem(exItem, false);
            }
        }
    }

    /**
     * Used when copying the fetched font into app storage fails. It removes the marker file and
     * puts the row back to state 2, so the next tap starts a download, then shows a failure toast.
     */
    private void onFontUseFailed(SettingItem item) {
        if (this.listAdapter != null) {
            CacheFileCleaner.deleteMarkerFile(this);
            ExtendedSettingItem exItem = (ExtendedSettingItem) item;
            exItem.intValue = 2;
            this.listAdapter.notifyDataSetInvalidated();
            showToastTip(R.string.font_using_fail, Gravity.BOTTOM);
        }
    }

    /**
     * Radio-style selection by resourceName, which is the font index as text. For a freshly copied
     * font (isNewFont), the matching row is also marked ready (state 1) and FontManager is told
     * the font exists. Does nothing while downloading is true.
     */
    private void applyFontItem(SettingItem item, boolean isNewFont) {
        if (item == null) {
            return;
        }
        if (this.listAdapter != null && !this.downloading) {
            for (SettingItem ti : this.items) {
                if (ti.resourceName.equals(item.resourceName)) {
                    ti.checked = true ^ ti.checked;
                    if (isNewFont) {
                        FontManager.getInstance(this).setFontReady(true);
                        ((ExtendedSettingItem) ti).intValue = 1;
                    }
                } else {
                    ti.checked = false;
                }
            }
            String key = item.key;
            String value = item.resourceName;
            // commit() writes synchronously, so the new key is stored before the broadcast and
            // event below go out.
            AppSettings.getPreferences().edit().putString(key, value).commit();
            FontManager.getInstance(this).setFontKey(value);
            this.listAdapter.notifyDataSetInvalidated();
            showToastTip(R.string.font_using_success, Gravity.BOTTOM);
            Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
            intent.putExtra("options", this.optionsType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            EventBus.getDefault().post(new EmptyMarkerEvent());
        }
    }

    private void showCustomDspDialog() {
        final EditText input = new EditText(this);
        input.setFocusable(true);
        // Input type 2 is the number class, so the keyboard offers digits.
        input.setInputType(2);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.setting_debug_dsp_type_other_edit_title)).setView(input).setNegativeButton("Cancel", null);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editValue = input.getText().toString();
                // Empty input is ignored; a valid number is stored through applyDspValue.
                if (!TextUtils.isEmpty(editValue)) {
                    try {
                        SettingOptionsActivity.this.applyDspValue(Integer.parseInt(editValue));
                    } catch (NumberFormatException e) {
                        // Values outside the int range are ignored.
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the intent extras, fills items for the chosen options type, then adds items as the
     * only group. Each branch pairs a display array with a value array by index, so both need at
     * least as many entries as the array that bounds the loop. A null or unknown type leaves the
     * list empty, which still yields one empty section.
     */
    @Override
    protected void onSettingsChanged() {
        this.showExtras = getIntent().getBooleanExtra("extras", false);
        this.itemGroups = new ArrayList();
        this.items = new ArrayList();
        this.optionsType = getIntent().getStringExtra("options");
        int i;
        if (this.optionsType != null && this.optionsType.trim().equals("traffic")) {
            this.mToolbar.setTitle(R.string.setting_traffic_title);
            // Traffic rows are checked by index: the row whose position equals the stored traffic
            // pattern.
            this.mode = 1;
            CharSequence[] show = getResources().getTextArray(R.array.traffic_pattern);
            CharSequence[] value = getResources().getTextArray(R.array.traffic_pattern_value);
            CharSequence[] show_value = getResources().getTextArray(R.array.traffic_pattern_value_show);
            for (i = 0; i < value.length; i++) {
                String name = show[i].toString();
                SettingItem itm = new SettingItem();
                itm.type = SettingItem.SettingItemType.isListChildPreference;
                itm.title = name;
                itm.resourceName = value[i].toString();
                itm.checked = i == AppSettings.getTrafficPattern();
                itm.key = getString(R.string.setting_traffic_key_2);
                if (this.showExtras) {
                    itm.summary = show_value[i].toString();
                }
                this.items.add(itm);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("added_order")) {
            this.mToolbar.setTitle(R.string.setting_add_order_title);
            this.mode = 1;
            CharSequence[] addOrder = getResources().getTextArray(R.array.rootblock_add_order);
            CharSequence[] addOrderValue = getResources().getTextArray(R.array.rootblock_add_order_value);
            // Without a stored value, the second order entry counts as chosen.
            String def = addOrderValue[1].toString();
            String key = getString(R.string.setting_add_order_key);
            String orderKey = AppSettings.getPreferences().getString(key, def);
            for (i = 0; i < addOrderValue.length; i++) {
                String orderName = addOrder[i].toString();
                SettingItem itm2 = new SettingItem();
                itm2.type = SettingItem.SettingItemType.isListChildPreference;
                itm2.title = orderName;
                itm2.resourceName = addOrderValue[i].toString();
                itm2.key = key;
                if (orderKey.equals(addOrderValue[i])) {
                    itm2.checked = true;
                }
                this.items.add(itm2);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("offline")) {
            this.mToolbar.setTitle(R.string.offlinedownload_content_title);
            // Mode 2 makes handleItemClick write to the offline preferences; without a stored
            // "hasPic" value, the first offline value counts as chosen.
            this.mode = 2;
            CharSequence[] offline_pattern = getResources().getTextArray(R.array.offline_model);
            CharSequence[] offline_value = getResources().getTextArray(R.array.offline_model_value);
            String offline_off = offline_value[0].toString();
            String offline_key = AppSettings.getOfflinePreferences().getString("hasPic", offline_off);
            for (i = 0; i < offline_value.length; i++) {
                String offlineName = offline_pattern[i].toString();
                SettingItem itm3 = new SettingItem();
                itm3.type = SettingItem.SettingItemType.isListChildPreference;
                itm3.title = offlineName;
                itm3.resourceName = offline_value[i].toString();
                itm3.key = "hasPic";
                if (offline_key.equals(offline_value[i])) {
                    itm3.checked = true;
                }
                this.items.add(itm3);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("push_type")) {
            this.mToolbar.setTitle(R.string.setting_push_type_title);
            this.mode = 1;
            CharSequence[] push_pattern = getResources().getTextArray(R.array.push_type);
            CharSequence[] push_value = getResources().getTextArray(R.array.push_type_value);
            // Here the title comes from the value array and the stored value from the pattern
            // array, with the first pattern entry as the default.
            String off = push_pattern[0].toString();
            String key_value = AppSettings.getPreferences().getString("pushTypeEntry", off);
            for (i = 0; i < push_value.length; i++) {
                String push_on_off = push_value[i].toString();
                SettingItem itm4 = new SettingItem();
                itm4.type = SettingItem.SettingItemType.isListChildPreference;
                itm4.title = push_on_off;
                itm4.resourceName = push_pattern[i].toString();
                itm4.key = "pushTypeEntry";
                if (key_value.equals(push_pattern[i])) {
                    itm4.checked = true;
                }
                this.items.add(itm4);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("font_type")) {
            this.mToolbar.setTitle(R.string.setting_new_font_title);
            // A long press on the title opens PingActivity.
            this.mToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SettingOptionsActivity.this.startActivity(new Intent(SettingOptionsActivity.this.getApplicationContext(), PingActivity.class));
                    return false;
                }
            });
            this.mode = 3;
            CharSequence[] fontKeys = getResources().getTextArray(R.array.font_type);
            int[] keyIds = new int[]{R.drawable.icon, R.drawable.icon, R.drawable.icon};
            CharSequence[] fontValues = getResources().getTextArray(R.array.font_type_value);
            String tag = getString(R.string.setting_new_font_key);
            String curValue = AppSettings.getFontType();
            for (i = 0; i < fontValues.length; i++) {
                String fontDescribe = fontKeys[i].toString();
                ExtendedSettingItem sitm = new ExtendedSettingItem();
                sitm.type = SettingItem.SettingItemType.isFontPreference;
                sitm.summary = fontDescribe;
                sitm.title = fontValues[i].toString();
                // The font's index as text is its stored value. The downloadable font is index 2,
                // the row that updateFontProgress finds by resourceName "2".
                sitm.resourceName = String.valueOf(i);
                sitm.key = tag;
                // sortOrder carries a drawable id for the row.
                sitm.sortOrder = keyIds[i];
                if (String.valueOf(i).equals(curValue)) {
                    sitm.checked = true;
                }
                // the third font has to be downloaded before it can be used
                if (i == 2) {
                    sitm.boolValue = true;
                    boolean running = false;
                    FontDownloadManager dm = FontDownloadManager.getInstance();
                    // If a download is still running from an earlier visit, a fresh progress
                    // callback is attached to it with the known total size, so the reopened screen
                    // keeps showing progress in state 3. Otherwise FontManager decides between
                    // ready (1) and not fetched (2).
                    if (!(dm == null || dm.downloadTask == null || !dm.downloadTask.getDownloader().isRunning())) {
                        running = true;
                    }
                    if (running) {
                        FontDownloadProgress progress = new FontDownloadProgress();
                        progress.setListener(this.listAdapter);
                        progress.setItem(sitm);
                        progress.totalSize = dm.downloadTask.getDownloader().getTotalBytes();
                        dm.setCallback(progress);
                        sitm.intValue = 3;
                    } else {
                        sitm.intValue = FontManager.getInstance(this).refreshFontState() ? 1 : 2;
                    }
                }
                this.items.add(sitm);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("network_type")) {
            this.mToolbar.setTitle(R.string.setting_network_type_title);
            this.mode = 1;
            CharSequence[] networkTypes = getResources().getTextArray(R.array.network_type);
            CharSequence[] networkTypeValues = getResources().getTextArray(R.array.network_type_value);
            // The third network entry is the default.
            String networkType = networkTypes[2].toString();
            String key_value1 = AppSettings.getPreferences().getString("networkTypeEntry", networkType);
            for (i = 0; i < networkTypeValues.length; i++) {
                String networkTypeValue = networkTypeValues[i].toString();
                SettingItem itm5 = new SettingItem();
                itm5.type = SettingItem.SettingItemType.isListChildPreference;
                itm5.title = networkTypeValue;
                itm5.resourceName = networkTypes[i].toString();
                itm5.key = "networkTypeEntry";
                if (key_value1.equals(networkTypes[i])) {
                    itm5.checked = true;
                }
                this.items.add(itm5);
            }
        } else if (this.optionsType != null && this.optionsType.trim().equals("dsp_type")) {
            loadDspTypeItems();
        }
        this.itemGroups.add(this.items);
    }

    /**
     * Sets the state and fraction on the downloadable font row (resourceName "2") and redraws the
     * list. Skipped when the adapter is missing or while the copy thread runs. States used in this
     * class: 1 ready, 2 not fetched or failed, 3 downloading with a fraction from 0 to 1, and 4
     * copying.
     */
    public void updateFontProgress(int state, float value) {
        if (this.listAdapter != null && !this.downloading) {
            for (SettingItem si : this.items) {
                if ("2".equals(si.resourceName)) {
                    ((ExtendedSettingItem) si).intValue = state;
                    ((ExtendedSettingItem) si).floatValue = value;
                }
            }
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows must exist before onLoadComplete turns itemGroups into sections.
        onSettingsChanged();
        onLoadComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.items != null) {
            this.items.clear();
        }
        if (this.itemGroups != null) {
            this.itemGroups.clear();
        }
    }

    @Override
    public void onItemClick(SettingItem item, View view) {
        // Checkbox rows exist only in the extras section, so every other tap goes to
        // handleItemClick. The checkbox flips against the tapped row's state and is saved as a
        // boolean under its key.
        if (!this.showExtras || item.type != SettingItem.SettingItemType.isCheckBoxPreference) {
            handleItemClick(item);
        } else {
            this.compressItem.checked = !item.checked;
            AppSettings.putBoolean(item.key, this.compressItem.checked);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadComplete() {
        // Adds one section with an empty header per group; every section uses this activity as its
        // click listener.
        for (List<SettingItem> itms : this.itemGroups) {
            SettingItemAdapter adapter = new SettingItemAdapter(itms, this, this.theme);
            adapter.setItemClickListener(this);
            this.listAdapter.addSection("", adapter);
        }
        // The compression checkbox gets its own section after the options and reads its initial
        // state from AppSettings.
        if (this.showExtras) {
            List<SettingItem> extraItems = new ArrayList();
            this.compressItem = new SettingItem();
            this.compressItem.key = getString(R.string.setting_compress_key);
            this.compressItem.type = SettingItem.SettingItemType.isCheckBoxPreference;
            this.compressItem.summary = getString(R.string.setting_compress_summary);
            this.compressItem.title = getString(R.string.setting_compress_title);
            this.compressItem.checked = AppSettings.isCompressEnabled();
            extraItems.add(this.compressItem);
            SettingItemAdapter adapter2 = new SettingItemAdapter(extraItems, this, this.theme);
            adapter2.setItemClickListener(this);
            this.listAdapter.addSection("", adapter2);
        }
        // Set last, so the list sees every section added above.
        this.listView.setAdapter(this.listAdapter);
    }

    @Override
    protected void transitionOut() {
        ActivityTransitions.pushRightOut(this);
    }
}
