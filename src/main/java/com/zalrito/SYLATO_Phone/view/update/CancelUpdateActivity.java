/*
 * A transparent activity that shows only a yes/no dialog asking whether to cancel the update.
 * "Yes" stops the selected download, turns off the new-version start check and closes. "No" just
 * closes.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;
import android.view.View;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;

/**
 * CancelUpdateActivity
 * 判断是否要取消更新
 */
public class CancelUpdateActivity extends TransparentBaseActivity implements YesNoDialogFragment.ButtonClickListener{
	/**
	 * Selects which download cancelUpdate stops: 1 is the APK download and 2 is the font download.
	 * It starts at 1.
	 */
	private int updateType = 1;

	@Override
	public void onCloseButtonClick(View closeButton) {
	}

	@Override
	public void onNoButtonClick(View noButton) {
		finishWithoutCancel();
	}

	@Override
	public void onYesButtonClick(View yesButton) {
		cancelUpdate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
		String content = getString(R.string.newversion_upadte_cancel);
		yesNoDialogFragment.setMessage(content);
		yesNoDialogFragment.setListener(this);
		yesNoDialogFragment.show(getSupportFragmentManager(),YesNoDialogFragment.TAG);
	}

	/**
	 * Each manager's getInstance result is null-checked before cancelling. The start-check setting
	 * is cleared for any updateType, including values that match neither branch.
	 */
	private void cancelUpdate(){
		if(updateType==1){
			ApkDownloadManager adm = ApkDownloadManager.getInstance();
			if(adm!=null){
				adm.cancelDownload();
			}
		}else if(updateType==2){
			FontDownloadManager fdm = FontDownloadManager.getInstance();
			if(fdm!=null){
				fdm.cancelDownload();
			}
		}
		//取消更新
		AppSettings tmpAppSettings = AppSettings.getInstance(this);
		tmpAppSettings.setNewVersionStartCheck(false);
		finish();
	}

	/**
	 * Closes the activity without touching the download or the settings.
	 */
	private void finishWithoutCancel(){
		finish();
	}
}
