/*
 * Shows a three-button dialog that offers to download a font file and keeps a stored counter of
 * how often the offer is turned down or taken. onCreate lays out the buttons and then sets the
 * download URL, and onClick sends each button to its handler, which then closes the activity. Only
 * the middle button starts a download, through FontDownloadManager, and only when external storage
 * is ready.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.SettingsStore2;
import app.util.FileStorage;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

public class UpdateFontActivity extends TransparentBaseActivity implements View.OnClickListener {
    private TextView contentText = null;
    private TextView titleText = null;
    private Button updateYesButton = null;
    private Button updateNoButton = null;
    private Button middleButton = null;
    private View middleArea = null;

    private String fontUrl = null;

    boolean downloading = false;
    /**
     * Moves the stored counter by one, up when the flag is true and down otherwise; a stored 2
     * becomes 3 or 1.
     */
    private void adjustFontCounter(boolean bSetFlag){
        SettingsStore2 setting = SettingsStore2.getInstance(this);
        if(bSetFlag){
            setting.saveTimeToBoxview(setting.getTimeToBoxview() + 1);
        }else{
            setting.saveTimeToBoxview(setting.getTimeToBoxview() - 1);
        }
    }
    private void initViews() {
        contentText = (TextView) findViewById(R.id.update_dialog_content_text);
        titleText = (TextView) findViewById(R.id.update_dialog_title_text);
        updateYesButton = (Button) findViewById(R.id.update_dialog_updateyes);
        updateNoButton = (Button) findViewById(R.id.update_dialog_updateno);

        middleButton = (Button) findViewById(R.id.update_dialog_updatemiddle);
        middleArea = findViewById(R.id.update_dialog_updatemiddle_area);
        middleButton.setOnClickListener(this);

        updateYesButton.setOnClickListener(this);
        updateNoButton.setOnClickListener(this);

        contentText.setText(getString(R.string.font_down_msg));
        titleText.setText(getString(R.string.dialog_simple_title));
        updateYesButton.setText(getString(R.string.font_down_next));
        updateNoButton.setText(getString(R.string.font_down_no));
        middleArea.setVisibility(View.VISIBLE);    //设置为可见
        middleButton.setText(getString(R.string.font_down_yes));    //设置新的文字
        // The Yes and No buttons both get weight 1.0 on their existing layout params, so they
        // split the row's spare width evenly when it is first laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) updateYesButton.getLayoutParams();
        params.weight = 1.0f;
        params = (LinearLayout.LayoutParams) updateNoButton.getLayoutParams();
        params.weight = 1.0f;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the three buttons are ignored.
        switch (v.getId()) {
            case R.id.update_dialog_updateno:
                onNoClick();
                break;
            case R.id.update_dialog_updateyes:
                onYesClick();
                break;
            case R.id.update_dialog_updatemiddle:
                onMiddleClick();
                break;
            default:break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_activity_ex);
        initViews();

        // Set after initViews but still inside onCreate, before any click can be handled.
        fontUrl = "http://fonts.example/apk/context.ttf";
    }

    protected void downloadFont(String fontUrl) {
        // A null URL skips the download; the caller still closes the activity.
        if(fontUrl==null){
            return;
        }
        if (FileStorage.isExternalStorageReady(this)) {
            // The file is saved under this fixed name whatever the URL points to.
            String fontName = "fangzhenglantinghei1.ttf";
            FontDownloadManager fontDownloadManager = FontDownloadManager.create(fontName, fontUrl, this);
            // With no callback, the screen is not told when the download ends or fails.
            fontDownloadManager.setCallback(null);
            fontDownloadManager.restart();
        } else {
            showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
        }
    }

    protected void onNoClick() {
        // Refusing counts as one showing of the offer.
        adjustFontCounter(true);
        finish();
    }

    protected void onMiddleClick() {
        // The download is started before the activity closes; the counter goes up just as for No.
        downloadFont(fontUrl);
        adjustFontCounter(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This button, labelled as the later option, closes the dialog without changing the counter.
     */
    protected void onYesClick() {
        finish();
    }

}
