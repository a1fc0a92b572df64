/*
 * A dialog-themed activity that confirms whether the user gives up the current download. The
 * "from" extra selects both the wording that initViews shows and the manager that cancelUpdate
 * stops. Yes cancels and turns off the new-version start check, and No only closes.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;

/**
 * 处理用户放弃本次升级行为的界面
 *
 */
public class CancelUpdateDialogActivity extends TransparentBaseActivity implements View.OnClickListener{

	private TextView contentText=null;
	private TextView titleText=null;
	private Button yesButton=null;
	private Button noButton=null;
	
	/**
	 * 1 means the APK download and 2 means the font download. onCreate overwrites this from the
	 * "from" extra, which defaults to 3. With 3, the texts stay as the layout defines them, and
	 * Yes only clears the setting and finishes.
	 */
	private int fromType = 1;
	
	/**
	 * Needs the layout to be set and fromType already read, because both the view lookups and the
	 * text choice depend on them.
	 */
	private void initViews(){		
		contentText=(TextView) this.findViewById(R.id.update_dialog_content_text);
		titleText=(TextView) this.findViewById(R.id.update_dialog_title_text);
		yesButton=(Button) this.findViewById(R.id.update_dialog_updateyes);
		noButton=(Button) this.findViewById(R.id.update_dialog_updateno);
		switch (fromType) {
		case 1:
			contentText.setText(R.string.newversion_upadte_cancel);
			titleText.setText(R.string.update_title_text);
			yesButton.setText(R.string.newversion_upadte_yes);
			noButton.setText(R.string.newversion_upadte_no);
			break;
		case 2:
			contentText.setText(R.string.font_down_cancel);
			titleText.setText(R.string.downfont_title_text);
			yesButton.setText(R.string.newversion_upadte_yes);
			noButton.setText(R.string.newversion_upadte_no);
			break;
		default:
			break;
		}
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}
	
	/**
	 * The download is cancelled first, and then the start check is turned off for every fromType
	 * before the activity finishes.
	 */
	private void cancelUpdate(){
		switch (fromType) {
		case 1:
			ApkDownloadManager adm = ApkDownloadManager.getInstance();
			if(adm!=null){
				adm.cancelDownload();
			}
			break;
		case 2:
			FontDownloadManager fdm = FontDownloadManager.getInstance();
			if(fdm!=null){
				fdm.cancelDownload();
			}
			break;
		default:
			break;
		}
		AppSettings tmpAppSettings = AppSettings.getInstance(this);
		tmpAppSettings.setNewVersionStartCheck(false);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_dialog_updateyes:
			cancelUpdate();
			break;
		case R.id.update_dialog_updateno:
			closeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog_activity);
		// A missing extra gives 3, which matches no case, so the labels stay as the layout has
		// them.
		fromType = getIntent().getIntExtra("from", 3);
		initViews();
	}

	/** Shown as a dialog over the screen (BaseActivity sets this theme over the manifest's). */
	@Override
	protected int getThemeId() {
		return AppThemeManager.getDialogThemeStyle();
	}

	private void closeDialog(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
