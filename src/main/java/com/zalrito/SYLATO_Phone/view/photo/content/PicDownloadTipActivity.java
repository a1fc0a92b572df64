/*
 * Runs a dialog-style transparent activity that asks about downloading a picture, and its
 * behaviour is chosen by the TIP_TYPE_KEY extra. For type 0, Yes opens the raw URL, No opens the
 * small URL, each remembers the choice, and the checkbox stores a don't-show-again flag. For type
 * 1, the checkbox turns off the traffic tip, Yes returns result 998, and No just closes. Every
 * button press ends the activity.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppSettings;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import solvarix.PicDownloadSolvaRix;
import solvarix.ShareTask;

/**
 * 用来提示用户点击下载图片的Activity
 **/
public class PicDownloadTipActivity extends TransparentBaseActivity implements
		android.view.View.OnClickListener {

	TextView titleText;
	TextView contentText;
	TextView tipText;
	
	View checkLayout;
	TextView checkText;
	ImageView checkBox;
	Button yesButton;
	Button noButton;
	
	/**
	 * Both come from intent extras and are null when the caller omits them.
	 */
	String smallUrl;
	String rawUrl;
	
	/**
	 * Starts unchecked, which matches the dialog_false image set in onCreate.
	 */
	boolean checked = false;

	/**
	 * A missing extra gives type 0.
	 */
	private int tipType = 0;
	
	@Override
	public void onClick(View view) {
		// Views are matched by identity against the stored fields.
		if(view == noButton){
			onNoClick();
		}else if(view == yesButton){
			onYesClick();
		}else if(view == checkLayout){
			toggleCheck();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The window background is made transparent before super.onCreate and before any content
		// is attached.
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        
        smallUrl = this.getIntent().getStringExtra("pic_small_url");
		rawUrl = this.getIntent().getStringExtra("pic_raw_url");
		tipType = this.getIntent().getIntExtra("TIP_TYPE_KEY", 0);
		
        setContentView(R.layout.picdownloadtip);
       
        //titleText
        titleText = (TextView)findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.picdown_tiptitle);
        //contentText
        contentText = (TextView)findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.picdown_tipcontent);
        //tipText
        tipText = (TextView)findViewById(R.id.update_dialog_tip_text);
        tipText.setText(R.string.picdown_tiptiptext);
        
        //checkLayout
        checkLayout =  findViewById(R.id.update_dialog_check_layout);
        // The checkbox row is shown for every tip type.
        checkLayout.setVisibility(View.VISIBLE);
        checkLayout.setOnClickListener(this);
        
        //checkText
        checkText = (TextView)findViewById(R.id.update_dialog_check_text);
        checkText.setText(R.string.picdown_tipcheckbox);
        checkBox = (ImageView)findViewById(R.id.update_dialog_checkBox);
        checkBox.setImageResource(R.drawable.dialog_false);
        //yesButton
        yesButton = (Button)findViewById(R.id.update_dialog_updateyes);
        yesButton.setOnClickListener(this);
        yesButton.setText(R.string.dialog_simple_yes);
        //noButton
        noButton = (Button)findViewById(R.id.update_dialog_updateno);
        noButton.setOnClickListener(this);
        noButton.setText(R.string.dialog_simple_no);
        
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (checkBox != null){
			// Drops the checkbox image reference when the activity is destroyed.
			checkBox.setImageBitmap(null);
		}
	}

	/**
	 * 切换勾选状态
	 */
	void toggleCheck(){
		if (!checked) {
            checked = true;
            checkBox.setImageResource(R.drawable.dialog_true);
        } else {
            checked = false;
            checkBox.setImageResource(R.drawable.dialog_false);
        }
		
		// For types 0 and 1 the check state is saved as the don't-show-again choice.
		switch (tipType) {
			case 0:
				// A checked box is stored directly as the no-show flag.
				AppSettings.getInstance(this).setDownPicTipNoShow(checked);
				break;
			case 1:
				SettingsStore2 settingsStore = SettingsStore2.getInstance(getApplicationContext());
				// Inverted here: a checked box means the traffic tip should no longer be shown.
				settingsStore.setShowTrafficTip(!checked);
				break;
			default:
				break;
		}
	}

	/**
	 * 不用接受下载
	 */
	void  onNoClick(){
		// For type 0, declining still opens the small picture and records that raw downloads are
		// not wanted.
		switch (tipType) {
			case 0:
				openUrl(smallUrl);
				AppSettings.getInstance(this).setDownRawPic(false);
				break;
			case 1:
				//结束activity即可
				break;
			default:
				break;
        }
		// The activity closes for every tip type.
		finish();
	}
	/**
	 * 接受下载
	 */
	void onYesClick(){
		switch (tipType) {
			case 0:
				openUrl(rawUrl);
				AppSettings.getInstance(this).setDownRawPic(true);
				break;
			case 1:
				// Result code 998 tells the caller the user accepted the traffic tip.
				setResult(998);
				break;
			default:
				break;
        }
		finish();
	}
	
	protected void openUrl(String url) {
		// Builds a non-gif picture request for the given URL and hands it to ShareTask.start.
		ShareTask.start(PicDownloadTipActivity.this,
				new PicDownloadSolvaRix().setPicUrl(url).setGif(false).build());
	}
}
