/*
 * Shows a dialog list in one of two modes chosen by the "flag" argument: mode 1 lists picture
 * modes as a single choice saved to the app settings, and any other mode lists scheduled download
 * times. Scheduled times live in a ShowCounter store under keys "offdownload_ontime" plus a
 * number, each holding an "HH:mm" value, and a removed time keeps its key with the value "-1".
 * Clicking the add row or an existing time opens a TimePickerDialog whose TimeSetListener adds,
 * updates or removes an entry; each change updates the list, the store and the alarm, then posts
 * an OffsetHolder on the EventBus.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.FixedDialogFragment;

import app.config.SettingsStore2;
import app.config.ShowCounter;

import app.event.OffsetHolder;
import app.executor.AppSettings;
import app.util.DialogHelper;

import cn.zalrito.future.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import de.greenrobot.event.EventBus;

/**
 * 离线下载设置fragment，model设置/下载时间设置
 */
public class OfflineSetingFragment extends FixedDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    /**
     * 1 shows the picture-mode list and any other value shows the time list; it is also the value
     * sent in the OffsetHolder posted on each click.
     */
    private int mode = 1;

    private View contentView;
    private ListView listView;
    private List<OfflineChannelItem> items; // 设置项的数据
    private OfflineListAdapter adapter;

    /**
     * Action codes for TimeSetListener: remove 1, add 2, update 3. The value 4 marks an edit of an
     * existing time in showTimePicker and is turned into update or remove there; a listener left
     * at its default -1 takes the add path.
     */
    final int actionRemove = 1;
    final int actionAdd = 2;
	final int actionDelete = 4;
	final int actionUpdate = 3;
	
    private TimeSetListener timeSetListener = null;
	
	protected SettingsStore2 appPreferences; // app配置
	protected ShowCounter onTimePreferences; // 定时下载时间存储区
	
	private TimePickerDialog timePickerDialog;

    /**
     * Appends the new time to the list, stores it under key and schedules its alarm; callers check
     * beforehand that the value is not already listed.
     */
    private void addTimePreference(String key, String value){
        OfflineChannelItem offlineChannelItem = new OfflineChannelItem();
        offlineChannelItem.setType(key);
        offlineChannelItem.setKind(2);
        offlineChannelItem.setName(value);
        items.add(offlineChannelItem);
        onTimePreferences.putString2(key, value); // 存储时间
        adapter.notifyDataSetChanged();
        this.notifyTimeChanged(key, value);
    }

	private void notifyTimeChanged(String key, String value){
        // substring(18) cuts off the 18-character prefix "offdownload_ontime", so key
        // "offdownload_ontime3" schedules alarm number 3 with the given value; removals pass "-1"
        // as the value.
        DownloadBroadcastReceiverOnTime.scheduleAlarm(this.getActivity(), value, Integer.valueOf(key.substring(18)));
        OffsetHolder offsetHolder = new OffsetHolder(2);
        EventBus.getDefault().post(offsetHolder);
	}

    /**
     * Compares against item names, which hold the "HH:mm" text for time rows, so duplicates are
     * found by time rather than by key.
     */
    private boolean containsTime(String time){
        for(OfflineChannelItem offlineChannelItem : items){
            if(time.equals(offlineChannelItem.getName())){
                return true;
            }
        }
        return false;
    }

    // 生成一个唯一orderName
	private int generateUniqueOrder(){
		// Stays 1 when the store is empty, holds no prefixed key, or a suffix fails to parse.
		int tempI = 1;
		try{
			Map<String, ?> AllAlarmTimeMap = this.onTimePreferences.getAll();
			if((AllAlarmTimeMap != null) && (!AllAlarmTimeMap.isEmpty())){
				Set<String> keySet = AllAlarmTimeMap.keySet();
				new StringBuilder().append("generateUiqueOrder keySet: ").append(keySet.toString());
				// The comparator orders prefixed keys by their numeric suffix and ranks any other
				// key below them, so max yields the highest-numbered time key. Example: keys for
				// orders 1 and 4 give 4, and the method returns 5. Removed keys still hold "-1"
				// and are counted, so their numbers are not reused.
				String temp = Collections.max(keySet, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {

                        if(!lhs.startsWith("offdownload_ontime")){
                            return -1;
                        }
                        if(!rhs.startsWith("offdownload_ontime")){
                            return 1;
                        }
                        int l = Integer.valueOf(lhs.substring(18));
                        int r = Integer.valueOf(rhs.substring(18));
                        return (l < r) ? -1 : ((l == r) ? 0 : 1);
                    }
                });
                if (temp != null) {
                    // Checked again because, when no key has the prefix, max still returns a key
                    // without it.
                    if (temp.startsWith("offdownload_ontime")) {
                        String tempStr = temp.substring(18);
                        new StringBuilder().append("generateUiqueOrder orderStr: ").append(tempStr);
                        tempI = Integer.valueOf(tempStr);
                        return tempI + 1;
                    }
                }
			}
		}catch(NumberFormatException e){
            e.printStackTrace();
		}
		return tempI;
	}

    /**
     * Pads each part to two digits: 9 and 5 give "09:05", and 14 and 30 give "14:30".
     */
    private String formatTime(int hour, int min) {
        String hourStr = hour + "";
        String mimuteStr = min + "";
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (mimuteStr.length() == 1) {
            mimuteStr = "0" + mimuteStr;
        }
        return hourStr + ":" + mimuteStr;
    }
	
	/**
	 * Matches the item type, which for time rows holds the store key rather than the time text;
	 * returns -1 when the key is not listed.
	 */
	private int indexOfTime(String time){
		for (int i = 0; i < this.items.size(); i++) {
			if (time.equals(this.items.get(i).getType())) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Builds one row per entry of the value array, pairing it with the label at the same index, so
     * the label array must be at least as long.
     */
    private void loadModelItems(){
        CharSequence[] items1 = this.getResources().getTextArray(R.array.offline_model);
        CharSequence[] items2 = this.getResources().getTextArray(R.array.offline_model_value);

        // 模式0：有图模式
        String hasPic = items2[0].toString();
        // The saved mode is read from the sub-settings under "hasPic" and defaults to the first
        // value entry.
        hasPic = this.appPreferences.getSubSettings().getString("hasPic", hasPic); // 获取当前设置

        for (int i = 0; i < items2.length; i++) {
            OfflineChannelItem offlineChannelItem = new OfflineChannelItem();
            offlineChannelItem.setKind(2);
            offlineChannelItem.setName(items1[i].toString());
            offlineChannelItem.setSubtitle(items2[i].toString());
            // Every row shares the type "hasPic", which onItemClick uses as the preference key
            // when saving.
            offlineChannelItem.setType("hasPic");

            if (hasPic.equals(items2[i])) {
                offlineChannelItem.setChecked(true); // 选中当前保存的模式
            }
            items.add(offlineChannelItem);
        }
    }

    private void loadTimeItems(){
        {
            // The "time" row always comes first; it opens the picker for a new time rather than
            // standing for a stored one.
            OfflineChannelItem offlineChannelItem = new OfflineChannelItem();
            offlineChannelItem.setType("time");
            offlineChannelItem.setKind(2);
            offlineChannelItem.setSubtitle(this.getString(R.string.ontime_download_notice));
            offlineChannelItem.setName(this.getString(R.string.ontime_download_addtime));
            items.add(offlineChannelItem);
        }
        for (Map.Entry<String, ?> it : onTimePreferences.getAll().entrySet()) {
            String key = it.getKey();
            String name = it.getValue().toString();
            if (key.startsWith("offdownload_ontime")) {
                // Skips keys that removeTimePreference has marked with "-1".
                if(!"-1".equals(name)){
                    OfflineChannelItem offlineChannelItem = new OfflineChannelItem();
                    offlineChannelItem.setType(key);
                    offlineChannelItem.setKind(2);
                    offlineChannelItem.setName(name);
                    items.add(offlineChannelItem);
                }
            }
        }
    }
	
	private void initItems(){
        Bundle bundle = this.getArguments();
        // Arguments must be set, as newInstance does; a missing flag means mode 1.
        mode = bundle.getInt("flag", 1);

        items = new ArrayList<>();
        if(mode == 1){
            this.loadModelItems();
        } else {
            this.loadTimeItems();
        }
    }

	private void setupListView(){
        // The adapter wraps the same items list, so later edits to items appear after
        // notifyDataSetChanged.
        adapter = new OfflineListAdapter(this.getActivity(), items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setDividerHeight(this.getResources().getDimensionPixelSize(
                R.dimen.sylato_list_divider_height));
	}

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.simple_listview);
        // Both stores are opened here because initItems, which runs next, reads them.
        this.appPreferences = SettingsStore2.getInstance(this.getActivity());
        this.onTimePreferences = new ShowCounter(this.getActivity(), "offdownloadontime");
    }

    public static OfflineSetingFragment newInstance(int mode){
        OfflineSetingFragment offlineSetingFragment = new OfflineSetingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", mode);
        offlineSetingFragment.setArguments(bundle);
        return offlineSetingFragment;
    }

	// 以下为器件方法
	private void removeTimePreference(String key){
		// Removes the listed row for key; an unlisted key changes nothing. The stored value
		// becomes "-1" instead of being deleted, so loadTimeItems hides it while
		// generateUniqueOrder still counts its number.
		int index = this.indexOfTime(key);
		if (index != -1) {
			OfflineChannelItem ctp = this.items.remove(index);
			{
				new StringBuilder().append("removeTimePreference remove: ").append(ctp.getName());
			}
			this.adapter.notifyDataSetChanged();
			// 停止查询时间
			this.onTimePreferences.putString2(key, "-1");
			this.notifyTimeChanged(key, "-1");
		}
	}
	
	private boolean updateTimePreference(String key, String value){
		// Removes and reinserts the row at the same index so the edited time keeps its place;
		// returns false without touching the store when the key is not listed.
		int index = this.indexOfTime(key);
		if (index != -1) {
			OfflineChannelItem ctp = this.items.remove(index);
			ctp.setName(value);
			this.items.add(index, ctp);
			this.adapter.notifyDataSetChanged();
			this.onTimePreferences.putString2(key, value);
			this.notifyTimeChanged(key, value);
			return true;
		}
		return false;
	}
	
	// popup TimePicker
	boolean cancelled = false;

	void showTimePicker(int titleResId, int positiveButtonStrId, final int negaiveButtonStrId, final int hour, final int minute, final int action, final String key) {
		// A fresh listener is made for each dialog and starts at action -1 (add) with no key.
		timeSetListener = new TimeSetListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward, a device-default light alert theme is passed explicitly.
            timePickerDialog = new TimePickerDialog(this.getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
                    timeSetListener,
                    hour, minute, true);
        } else {
            timePickerDialog = new TimePickerDialog(this.getActivity(), timeSetListener,
                    hour, minute, true);
        }

		// For an edit of an existing time, the positive button updates that key.
		if(action == this.actionDelete){
			timeSetListener.setAction(this.actionUpdate);
			timeSetListener.setKey(key);
		}

		// The dialog itself handles the positive button, and TimePickerDialog then reports the
		// picked hour and minute to timeSetListener.
		timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(positiveButtonStrId), timePickerDialog);

        Dialog.OnClickListener toDialogOnclickListener = new
                DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // For an edit, the negative button (labelled delete by onItemClick) switches the
                // listener to remove and calls it directly with the original time, which deletes
                // the key; when adding, it only closes the picker.
                timePickerDialog.cancel();
                if(action == actionDelete){
                    timeSetListener.setAction(OfflineSetingFragment.this.actionRemove);
                    timeSetListener.setKey(key);
                    cancelled = true;
                    timeSetListener.onTimeSet(null, hour, minute);
                }
			}
		};

		timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.getString(negaiveButtonStrId), toDialogOnclickListener);

		// -1 means no title, as onItemClick passes when editing.
		if (titleResId != -1) {
			timePickerDialog.setTitle(titleResId);
		}
		timePickerDialog.show();
	}

	@Override
	@SuppressLint("NewApi")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: initViews finds the list and opens the stores, initItems fills items from
        // those stores, and setupListView binds the adapter to both.
        contentView = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.simple_listview_layout, null);
        this.initViews();
        this.initItems();
        this.setupListView();

        // 设置Listview的背景
        float[] outR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        // The background is a rounded shape with radius 5 on every corner, coloured for night or
        // day mode together with the divider.
        RectF inset = new RectF(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outR, inset, null));
        shapeDrawable.setPadding(1, 1, 1, 1);
        if (AppSettings.isNightModel(this.getContext())) {
            listView.setDivider(this.getResources().getDrawable(R.drawable.divider_soild_line_night));
            shapeDrawable.getPaint().setColor(
                    this.getResources().getColor(R.color.offdownload_backcolor_night));
            contentView.setBackgroundColor(this.getResources().getColor(R.color.offdownload_backcolor_night));
        } else {
            listView.setDivider(this.getResources().getDrawable(R.drawable.divider_soild_line));
            shapeDrawable.getPaint().setColor(
                    this.getResources().getColor(R.color.offdownload_backcolor));
            contentView.setBackgroundColor(this.getResources().getColor(R.color.offdownload_backcolor));
        }

        contentView.setBackground(shapeDrawable);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(contentView);
        return builder.create();
	}

    @Override
	public void onDetach() {
        super.onDetach();
        // Clears the data and dismisses any open picker so that it does not stay on screen after
        // the fragment detaches.
        if (adapter != null) {
            adapter.clear();
        }
        if (items != null) {
            items.clear();
        }
        if(timePickerDialog!=null){
            timePickerDialog.dismiss();
        }
	}

	// 监测点击，然后去改变某些设置
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Guards against a click arriving before items has been built.
        if (items == null) {
            return;
        }
        OfflineChannelItem listItem = items.get(position);
        if(mode==1){
            // Mode 1 acts as a single choice: only the clicked row stays checked, and its subtitle
            // is committed under its type, "hasPic".
            for (int i = 0; i < items.size(); i++) {// 选中时其余置false
                OfflineChannelItem item = items.get(i);
                if (i == position) {
                    item.setChecked(true);

                    // 存模式设置进Preference
                    this.appPreferences.getSubSettings().edit()
                            .putString(item.getType(), item.getSubtitle()).commit();
                } else {
                    item.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }else{
            // add 另外设置时间段（类似闹钟的加入） 否则就是修改
            if (listItem.getType().equals("time")) {
                // A new time starts one minute after the current time.
                Calendar nextMinute = Calendar.getInstance();
                // Calendar rolls the time over, so at 23:59 the picker opens at 00:00.
                nextMinute.add(Calendar.MINUTE, 1);
                this.showTimePicker(R.string.ontime_download_setting_time,
                        R.string.ontime_download_ok, R.string.ontime_download_cancel,
                        nextMinute.get(Calendar.HOUR_OF_DAY),
                        nextMinute.get(Calendar.MINUTE), this.actionAdd, "");
            } else {
                String name = listItem.getName();
                // Time rows are named "HH:mm", so "09:30" splits into 9 and 30 for the picker.
                String[] timeinterval = name.split(":");

                if (timeinterval == null || timeinterval.length == 0) {
                    return;
                }
                // 修改时间的话，取出一个时间段再说
                this.showTimePicker(-1, R.string.ontime_download_ok,
                        R.string.ontime_download_delet, Integer.valueOf(timeinterval[0]),
                        Integer.valueOf(timeinterval[1]), this.actionDelete, listItem.getType());
            }
        }

        // Posted on every click in either mode, right after the picker is shown and before any
        // time is chosen; notifyTimeChanged posts its own event after a change.
        OffsetHolder offsetHolder = new OffsetHolder(mode);
        EventBus.getDefault().post(offsetHolder);
	}

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set here because the dialog exists only after onCreateDialog; the
        // width comes from a dimension and the height wraps the list.
        this.getDialog().getWindow().setLayout(this.getResources().
                getDimensionPixelSize(R.dimen.offlinedown_setting_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String nextTimeKey(){
        // Builds the next free store key; an order of 5 gives "offdownload_ontime5".
        return "offdownload_ontime" + this.generateUniqueOrder();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Applies a picked time according to action and key, which showTimePicker sets before the
     * dialog is shown.
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        int action = -1;
        String key;

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            OfflineSetingFragment.this.cancelled = false;

            // The picked time as "HH:mm", the same form that is stored and compared against item
            // names.
            String value = formatTime(hourOfDay, minute);
            new StringBuilder().append("SimpleOnTimeSetListener's onTimeSet value: ").append(value);
            if (action == actionRemove) {
                removeTimePreference(key);
            } else if (action == actionUpdate) {
                // When the picked time already exists, the update is skipped and a toast is shown.
                if (containsTime(value)) {
                    // The check covers every listed name, so choosing the unchanged time of the
                    // entry being edited also shows this toast.
                    DialogHelper.showResToast(R.string.ontime_download_same_time_onupdate_notice,
                            Gravity.BOTTOM, OfflineSetingFragment.this.getActivity());
                } else {
                    updateTimePreference(key, value);
                }
            } else {
                // A new key is generated on each add attempt, but it is stored only when the time
                // is not already listed.
                String key = nextTimeKey();
                boolean addFlag = !containsTime(value);
                new StringBuilder().append("SimpleOnTimeSetListener's onTimeSet add flag: ").append(!addFlag);
                if (addFlag) {
                    new StringBuilder().append("SimpleOnTimeSetListener's onTimeSet add key: ").append(key);
                    new StringBuilder().append("SimpleOnTimeSetListener's onTimeSet add value: ").append(value);
                    addTimePreference(key, value);
                } else {
                    DialogHelper.showResToast(R.string.ontime_download_same_time_onadd_notice,
                            Gravity.BOTTOM, OfflineSetingFragment.this.getActivity());
                }
            }
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

}
