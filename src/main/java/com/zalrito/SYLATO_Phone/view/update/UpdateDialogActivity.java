/*
 * An activity-based update prompt. It shows only when the one-shot KEY_UPDATE preference is set,
 * and otherwise it forwards its intent to LogoActivity. Update details come from intent extras via
 * readIntentExtras. The yes button downloads the APK through ApkDownloadManager, the middle button
 * opens a market, and no just closes. onCreate clears the preference on every path, so a later
 * launch goes to LogoActivity unless something sets the flag again.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.config.AppSettings;
import app.stat.StatCommon;
import app.util.AppUtils;
import app.util.FileStorage;
import app.util.SystemServices;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import app.update.UpdatePrefs;

public class UpdateDialogActivity extends TransparentBaseActivity implements
		View.OnClickListener {
	private TextView contentText = null;
	private TextView titleText = null;
	private TextView tipText = null;
	private Button yesButton = null;
	private Button noButton = null;
	private Button middleButton = null;
	private View middleArea = null;
	private String downloadUrl = null;
	private String contentDes = null;
	private String version = null;
	private String versionLabel = "";
	private String title = null;
	private String yesText = null;
	private String noText = null;
	private String buttonTitle = null;

	private String marketUri;
	private String componentName;
	private String webUrl;

	private String marketDownloadUrl = null;
	private String marketDownloadTitle;
	private String marketDownloadMessage;
	private String marketDownloadYes;
	private String marketDownloadNo;

	/**
	 * Set in onCreate: it is true only for a special-market update whose componentName package has
	 * a launch intent, meaning that app is installed.
	 */
	boolean hasMarketApp = false;

	/**
	 * 是否通过指定的应用市场升级
	 */
	boolean isSpecialMarket = false;

	/**
	 * All three buttons route to onClick. This must run after setContentView.
	 */
	private void initViews() {
		contentText = (TextView) this
				.findViewById(R.id.update_dialog_content_text);
		titleText = (TextView) this.findViewById(R.id.update_dialog_title_text);
		tipText = (TextView) this.findViewById(R.id.update_dialog_tip_text);
		yesButton = (Button) this.findViewById(R.id.update_dialog_updateyes);
		noButton = (Button) this.findViewById(R.id.update_dialog_updateno);
		middleButton = (Button) this
				.findViewById(R.id.update_dialog_updatemiddle);
		middleArea = findViewById(R.id.update_dialog_updatemiddle_area);
		middleButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	/**
	 * There are three paths. For a special market that is installed, marketUri opens inside that
	 * package. For a special market that is missing, an alert offers marketDownloadUrl. When there
	 * is no special market, any app that handles marketUri opens it.
	 */
	protected void openMarketDownload() {
		if (isSpecialMarket) {

			if (hasMarketApp) {

				Uri tmpUri = Uri.parse(marketUri);
				Intent intent = new Intent(Intent.ACTION_VIEW, tmpUri);

				intent.setPackage(componentName);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException exception) {

					this.showToastTip(R.string.update_open_mark_error,
							Gravity.BOTTOM);

				}
				// Sent after the try/catch, so the forward stat is recorded even when no activity
				// could be started.
				StatCommon.sendCommonStat(componentName, "download",
						StatCommon.TurnType.TYPE_FORWARD, "", UpdateDialogActivity.this);

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(marketDownloadTitle);
				builder.setMessage(marketDownloadMessage);
				builder.setPositiveButton(marketDownloadYes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (marketDownloadUrl != null) {
									Uri tmpUri = Uri.parse(marketDownloadUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, tmpUri);
									startActivity(intent);
									StatCommon.sendCommonStat(componentName, "download",
											StatCommon.TurnType.TYPE_DOWNLOAD, "",
											getApplicationContext());

								}

								// Finishes whether or not marketDownloadUrl was present. The
								// negative button leaves this activity open.
								UpdateDialogActivity.this.finish();
							}
						});
				builder.setNegativeButton(marketDownloadNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
			}

		} else {
			// Only null is rejected here. Any other string is parsed and handed to the system.
			if (marketUri == null) {
				this.showToastTip(R.string.update_open_mark_error,
						Gravity.BOTTOM);
				return;
			}
			Uri tmpUri = Uri.parse(marketUri);
			Intent intent = new Intent(Intent.ACTION_VIEW, tmpUri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException exception) {

				this.showToastTip(R.string.update_open_mark_error,
						Gravity.BOTTOM);

			}
		}
	}

	/**
	 * A blank componentName is replaced with this app's package so the stat names a package. The
	 * activity finishes whether or not downloadUpdate started anything.
	 */
	protected void startNormalDownload() {
		if (componentName == null || componentName.trim().length() == 0) {
			componentName = AppUtils.getPackageName2(this);
		}
		StatCommon.sendCommonStat(componentName, "download",
				StatCommon.TurnType.TYPE_NORMALDOWNLOAD, "", this);
		this.downloadUpdate(downloadUrl);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_dialog_updateyes:
			startNormalDownload();
			break;
		case R.id.update_dialog_updateno:
			dismissDialog();
			break;
		case R.id.update_dialog_updatemiddle:
			openMarketDownload();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings tmpAppSettings = AppSettings.getInstance(this);
		// A one-shot flag that decides between showing the prompt and forwarding to LogoActivity.
		// It is reset at the end of onCreate.
		boolean isUpdate = tmpAppSettings
				.getBooleanPref(UpdatePrefs.KEY_UPDATE);
		if (isUpdate) {
			setContentView(R.layout.update_dialog_activity_ex);

			this.initViews();

			Intent intent = getIntent();
			if (intent != null) {

				this.readIntentExtras(intent);

				// Must come after readIntentExtras, because both isSpecialMarket and componentName
				// come from the extras.
				if (isSpecialMarket) {
					Intent launchIntent = SystemServices.getLaunchIntent(
							getPackageManager(), this.componentName);
					hasMarketApp = (launchIntent != null);
				} else {
					hasMarketApp = false;
				}

				contentText.setText(this.contentDes);

				if (intent.getBooleanExtra("ISSHOWTIP", false)) {
					tipText.setVisibility(View.VISIBLE);
				} else {
					tipText.setVisibility(View.GONE);
				}

				// The middle button is hidden only when both componentName and marketUri are null
				// or empty. Otherwise it shows buttonTitle.
				if (componentName == null || componentName.equals("")) {

					if (marketUri == null || marketUri.equals("")) {
						middleArea.setVisibility(View.GONE);
					} else {
						middleArea.setVisibility(View.VISIBLE);
						middleButton.setText(buttonTitle);
					}
				} else {
					middleArea.setVisibility(View.VISIBLE);
					middleButton.setText(buttonTitle);
				}
				yesText = getString(R.string.update_dialog_yes);
				// BUTTON2TITLE takes priority over the default label. The fallback is also kept in
				// noText.
				String str2 = noText;
				if (str2 == null) {
					str2 = getString(R.string.update_dialog_no);
					noText = str2;
				}

				// For example, VERSION "5.2" gives "NEWSAPP_V5.2". The same label is later passed
				// to ApkDownloadManager.create, and the title uses it when TITLE is absent.
				versionLabel = "NEWSAPP_V" + version;
				String title = this.title == null ? this.versionLabel
						: this.title;
				titleText.setText(title);
				yesButton.setText(yesText);
				noButton.setText(noText);
			} else {
				finish();
			}
		} else {
			// Passes the same extras on to LogoActivity in a new task.
			finish();
			Intent intent = new Intent();
			intent.putExtras(getIntent());
			intent.setClass(this, LogoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Runs on every path, including the LogoActivity forward.
		tmpAppSettings.setBooleanPref(UpdatePrefs.KEY_UPDATE, false);
	}

	/**
	 * 下载安装包
	 * 
	 * @param downUrl
	 *            下载地址
	 */
	protected void downloadUpdate(String downUrl) {
		// A null URL does nothing. When external storage is not ready, a toast appears instead of
		// a download.
		if (downUrl != null) {
			if (FileStorage.isExternalStorageReady(this)) {
				ApkDownloadManager.create(version, versionLabel, downUrl, UpdateDialogActivity.this)
						.startDownload();
			} else {
				String errorMessage = getString(R.string.datastore_exception);
				ToastBuilder builder = new ToastBuilder(this, errorMessage);
				builder.setGravity(Gravity.BOTTOM);
				builder.show();
			}
		}
	}

	protected void readIntentExtras(Intent intent) {
		downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
		contentDes = intent.getStringExtra("CONTENT_DES");
		version = intent.getStringExtra("VERSION");
		buttonTitle = intent.getStringExtra("BUTTONTITLE");
		noText = intent.getStringExtra("BUTTON2TITLE");
		marketUri = intent.getStringExtra("MARKETURI");
		componentName = intent.getStringExtra("COMPONENTNAME");
		webUrl = intent.getStringExtra("WEBURL");
		title = intent.getStringExtra("TITLE");
		marketDownloadUrl = intent.getStringExtra("MARKETDOWNLOAD_URL");
		marketDownloadTitle = intent.getStringExtra("MarketDownloadDialog_title");
		marketDownloadMessage = intent.getStringExtra("MarketDownloadDialog_message");
		marketDownloadYes = intent.getStringExtra("MarketDownloadDialog_yes");
		marketDownloadNo = intent.getStringExtra("MarketDownloadDialog_no");
		String isSM = intent.getStringExtra("UPDATE_IS_SPECAIL_MARTKET");
		// Any value other than null or exactly "N" counts as a special market. For example, "Y"
		// and "n" both give true.
		isSpecialMarket = !(isSM == null || isSM.equals("N"));

	}

	/** Shown as a dialog over the screen (BaseActivity sets this theme over the manifest's). */
	@Override
	protected int getThemeId() {
		return AppThemeManager.getDialogThemeStyle();
	}

	protected void dismissDialog() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
