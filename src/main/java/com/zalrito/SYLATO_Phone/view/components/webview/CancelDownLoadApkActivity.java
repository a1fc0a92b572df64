/*
 * A dialog-style activity that asks whether to give up an APK download. The file name and
 * notification id arrive as intent extras and are read before the views are built, because the
 * title shows the name. Confirming cancels that notification, stops ApkDownloadService and closes.
 * Declining just closes.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import download.ApkDownloadService;

import app.util.NotificationHelper;

/**
 * 
 * 停止下载应用程序提示框
 */
public class CancelDownLoadApkActivity extends TransparentBaseActivity implements View.OnClickListener{
    
	
	private TextView contentText = null;
	private TextView titleText = null;
	private Button   yesButton = null;
	private Button   noButton = null;
	private String   fileName;
	private int      notifyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView, because
		// Android only accepts it before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.update_dialog_activity);

		
		fileName = this.getIntent().getStringExtra("download_file_name_key");
		// Defaults to 0 when the extra is missing.
		notifyId = this.getIntent().getIntExtra("download_file_notify_id", 0);
		
		this.initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private void initViews(){
		contentText = (TextView)findViewById(R.id.update_dialog_content_text);
		contentText.setText(this.getResources().getString(R.string.give_up_apk_download));

		//这里把返回的文件名作为标题显示
		titleText = (TextView)findViewById(R.id.update_dialog_title_text);
		titleText.setText(fileName);
		
		
		yesButton = (Button)findViewById(R.id.update_dialog_updateyes);
		yesButton.setText(this.getResources().getString(R.string.give_up_apk_download_yes));
		yesButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//取消通知栏中的下载通知
				NotificationHelper.cancelNotification(CancelDownLoadApkActivity.this, notifyId);
				ApkDownloadService.stopDownload(getApplicationContext());
				finish();
			}
		});
		
		noButton = (Button)findViewById(R.id.update_dialog_updateno);
		noButton.setText(this.getResources().getString(R.string.give_up_apk_download_no));
		noButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CancelDownLoadApkActivity.this.finish();
			}
		});
		
	}


	/**
	 * The buttons have their own listeners, so this one does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
