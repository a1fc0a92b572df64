/*
 * Header of the offline download screen with three rows: image mode, scheduled download times, and
 * download all. When the view is attached it registers with EventBus, applies the theme and fills
 * each row from the two stores. The settings dialogs it opens lead to OffsetHolder events that
 * redraw the model or time row. setDownloadding blocks clicks and switches while a download runs,
 * and detaching clears that block.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.config.ShowCounter;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.event.OffsetHolder;

import app.ui.theme.SwitchButtonStyler;
import de.greenrobot.event.EventBus;

/**
 * Header rows for image mode, scheduled download times and download all. setShareDB_Base and
 * setSylatoShareDB_II must be called before the view is attached, because onAttachedToWindow reads
 * both stores.
 */
public class OfflineHeaderView extends FrameLayout implements View.OnClickListener {
	/**
	 * Source of the scheduled times read by buildTimeInfo.
	 */
	protected ShowCounter shareDb;
	private TextView downModelTitle;
	private SwitchButton downModelSwitch;
	private View downModelDivider;
	private TextView downTimeTitle;
	private TextView downTimeSubtitle;
	private View downTimeDivider;
	private TextView downAllTitle;
	private SwitchButton downAllSwitch;
	private View downAllDivider;
	/**
	 * Optional listener for the download-all switch; it is only attached in onAttachedToWindow, so
	 * it must be set before attaching.
	 */
	private SwitchButton.ScrollChangeListener switchChangeListener;
	private FragmentManager fragmentManager;//获取fragment

	private SettingsStore2 sylatoShareDb;

	/**
	 * While true, onClick ignores row taps; it is reset on detach.
	 */
	private boolean downloading = false;

    public OfflineHeaderView(Context context) {
        super(context);
        initViews();
    }

	public void setSylatoShareDB_II(SettingsStore2 sylatoShareDb) {
		this.sylatoShareDb = sylatoShareDb;
	}

    public OfflineHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public OfflineHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), R.layout.offline_download_headerview_layout, this);
		downModelTitle = (TextView)findViewById(R.id.offline_headerview_downmodel_title);
		downModelSwitch = (SwitchButton) findViewById(R.id.offline_headerview_downmode_switchbutton);
		downModelDivider = findViewById(R.id.offline_headerview_downmodel_divider);
		findViewById(R.id.offline_headerview_downmodel).setOnClickListener(this);
		findViewById(R.id.offline_headerview_downtime).setOnClickListener(this);
		downTimeTitle = (TextView)findViewById(R.id.offline_headerview_downtime_title);
		downTimeSubtitle = (TextView)findViewById(R.id.offline_headerview_downtime_subtitle);
		downTimeDivider = findViewById(R.id.offline_headerview_downtime_divider);
		findViewById(R.id.offline_headerview_downall).setOnClickListener(this);
		downAllTitle = (TextView)findViewById(R.id.offline_headerview_downall_title);
		downAllSwitch = (SwitchButton)findViewById(R.id.offline_headerview_downall_switchbutton);
		downAllDivider = findViewById(R.id.offline_headerview_downall_divider);

    }

	private OfflineChannelItem applyModelTitle(OfflineChannelItem channelItem) {
		channelItem.setName(getResources().getString(R.string.offline_model_title));
		return channelItem;
	}

	/**
	 * The switch shows the inverse of the store's no-Wi-Fi-image flag; WeakSwitchListener writes
	 * the inverse back, so the two stay in step.
	 */
	private void refreshModel() {
		OfflineChannelItem modelItem = new OfflineChannelItem(
				false, "hasPic", "", "", 0, true, false);
		modelItem = applyModelTitle(modelItem);
		downModelTitle.setText(modelItem.getName());
		downModelSwitch.setChecked(!sylatoShareDb.isNoneWifiDownloadImage());
	}

	/**
	 * Builds the subtitle from at most three scheduled times. Entries are read from keys beginning
	 * with offdownload_ontime, and the value "-1" is skipped. For example, values 08:00 and 12:00
	 * give "08:00 12:00" plus the will-download suffix; with no values the not-set text is shown.
	 */
	private OfflineChannelItem buildTimeInfo(OfflineChannelItem channelItem) {
		StringBuffer buffer = new StringBuffer();
		int count = 0;
		Map<String, ?> datas = shareDb.getAll();
		for (Map.Entry<String, ?> enty:datas.entrySet()) {
			if (enty.getKey().startsWith("offdownload_ontime")) {
				String data = enty.getValue().toString();
				if (!data.equals("-1")) {
					buffer.append(data + ' ');
					count++;
				}
			}
			// The limit is checked after each entry, so no more than three times are appended.
			if (count >= 3) {
				break;
			}
		}
		channelItem.setName(getContext().getString(R.string.ontime_download_time));
		if (buffer.length() == 0) {
			channelItem.setSubtitle(getContext().getString(R.string.ontime_download_not_setting_time));
		} else {
			// The substring drops the space left after the last time.
			channelItem.setSubtitle(buffer.substring(0, buffer.length() - 1).toString() + getContext().getString(R.string.ontime_download_will_download));
		}
		return channelItem;
	}

	private void refreshTime() {
		OfflineChannelItem timeItem = new OfflineChannelItem(
				false, "time", "", "", 0, true, false);
		timeItem = buildTimeInfo(timeItem);
		downTimeTitle.setText(timeItem.getName());
		downTimeSubtitle.setText(timeItem.getSubtitle());

	}


    /**
     * The checked state comes from the store's "all" entry each time this is called.
     */
    public void refreshDownAll() {
        OfflineChannelItem downAllItem = new OfflineChannelItem(
                true, "all", getContext().getString(R.string.offdownload_btn_text), null, 0, true,
                sylatoShareDb.isOfflineChecked("all"));
		downAllTitle.setText(downAllItem.getName());
		downAllSwitch.setCheckedState(downAllItem.isChecked(), true);
    }


	public void applyTheme() {
		SwitchButtonStyler.applyThemeStyle(downAllSwitch);
		SwitchButtonStyler.applyThemeStyle(downModelSwitch);
		if (AppThemeManager.currentTheme.isNightMode()) {
			downModelTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			downTimeTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			downAllTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			downTimeSubtitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			downModelDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line_night));
			downTimeDivider.setBackgroundColor(getContext().getResources().getColor(R.color.topic_section_bg_night_color));
			downAllDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line_night));
		} else {
			downModelDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line));
			downTimeDivider.setBackgroundColor(getContext().getResources().getColor(R.color.topic_section_bg_color));
			downAllDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line));
		}
	}

	/**
	 * Requires both stores to be set beforehand, because refreshModel and refreshTime read them
	 * here.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow makes the matching unregister call.
		EventBus.getDefault().register(this);//注册
		applyTheme();
		refreshModel();
		refreshTime();
		refreshDownAll();
		//下载全部开关的点击事件
		if(switchChangeListener!=null){
			downAllSwitch.setSwitchButtonScrollChangeListener(switchChangeListener);
		}
		// A new weak listener is attached each time the view is attached, bound to the current
		// image-mode store.
		downModelSwitch.setSwitchButtonScrollChangeListener(new WeakSwitchListener(sylatoShareDb));
	}

	@Override
	public void onClick(View view) {
		if (downloading) {
			return;
		}
		int id = view.getId();
		// Opens the settings dialog with mode 1 for image mode or 2 for download time; the
		// fragment manager must be set before any click.
		if (id == R.id.offline_headerview_downmodel) {
			OfflineSetingFragment.newInstance(1).show(fragmentManager, "1");
		} else if (id == R.id.offline_headerview_downtime) {
			OfflineSetingFragment.newInstance(2).show(fragmentManager, "2");
		}
	}

	public void setSwitchChangeListener(SwitchButton.ScrollChangeListener listener){
		this.switchChangeListener = listener;
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		// Resetting the flag here means a view that is attached again accepts clicks until
		// setDownloadding is called.
		downloading = false;
	}

	/**
	 * Dispatched by EventBus on the main thread; offset 1 refreshes the image-mode row and any
	 * other value refreshes the time row.
	 */
	public void onEventMainThread(OffsetHolder offsetHolder) {
		if(offsetHolder.offset == 1) {
			refreshModel();
		} else {
			refreshTime();
		}
    }

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setShareDB_Base(ShowCounter shareDb) {
		this.shareDb = shareDb;
	}

	public void setDownLoadAll_ButtonChecked(boolean isChecked) {
		downAllSwitch.setCheckedState(isChecked, true);
	}

	public void setDownloadAllEnable(boolean b) {
		downAllSwitch.setEnabled(b);
	}

	/**
	 * 当在下载时，禁用Button
	 */
	public void setDownloadding(boolean b) {
		// Disables both switches and blocks row clicks together.
		this.downloading = b;
		downAllSwitch.setEnabled(!b);
		downModelSwitch.setEnabled(!b);
	}

	/**
	 * Holds the store weakly, so the switch does not keep it alive; if it has been collected,
	 * switch changes are ignored.
	 */
	public static class WeakSwitchListener implements SwitchButton.ScrollChangeListener {

		private WeakReference<SettingsStore2> listenerRef;

		public WeakSwitchListener(SettingsStore2 settingsStore2){
			this.listenerRef = new WeakReference<>(settingsStore2);
		}

		@Override
		public void onScrollChange(View view, boolean isChecked) {
			if(listenerRef!=null && listenerRef.get()!=null){
				listenerRef.get().setNoneWifiDownloadImage(!isChecked);
			}
		}
	}


}
