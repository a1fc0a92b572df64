/*
 * Shows a transparent prompt, reusing the picdownloadtip layout, with the donot_keep title,
 * content, checkbox label and button texts. The forward button calls
 * AppUtils.openDevelopmentSettings and closes the prompt, and cancel just closes it. Tapping the
 * check row flips an image-based checkbox and writes the setting to AppSettings at once. onDestroy
 * clears the image and the button listeners.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import app.util.AppUtils;

/**
 * <pre>
 *     desc   : 不保留活动设置提示
 * </pre>
 */

public class DoNotKeepActivitiesActivity extends TransparentBaseActivity implements View.OnClickListener{
    TextView titleText;
    TextView contentText;
    TextView tipText;
    View checkLayout;
    TextView checkText;
    ImageView checkBox;
    Button forwardButton;
    Button cancelButton;
    /**
     * Starts unchecked, matching the dialog_false image set in onCreate.
     */
    boolean checked = false;

    /**
     * Dispatches by comparing the clicked view with the stored references.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton){
            this.onCancelClicked();
        } else if (v == forwardButton){
            this.onForwardClicked();
        } else if (v == checkLayout){
            this.toggleCheckState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before the base class's onCreate runs.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picdownloadtip);
        titleText = (TextView)findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.donot_keep_title);

        contentText = (TextView)findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.donot_keep_content);

        tipText = (TextView)findViewById(R.id.update_dialog_tip_text);
        tipText.setText(R.string.picdown_tiptiptext);

        checkLayout = findViewById(R.id.update_dialog_check_layout);
        // The check row is shown explicitly here and routed to toggleCheckState through onClick.
        checkLayout.setVisibility(View.VISIBLE);
        checkLayout.setOnClickListener(this);

        checkText = (TextView)findViewById(R.id.update_dialog_check_text);
        checkText.setText(R.string.donot_keep_tip);

        checkBox = (ImageView)findViewById(R.id.update_dialog_checkBox);
        checkBox.setImageResource(R.drawable.dialog_false);

        forwardButton = (Button)findViewById(R.id.update_dialog_updateyes);
        forwardButton.setOnClickListener(this);
        forwardButton.setText(R.string.donot_keep_forward);

        cancelButton = (Button)findViewById(R.id.update_dialog_updateno);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(R.string.donot_keep_cancel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkBox != null){
            // Drops the checkbox image and the button listeners when the activity is destroyed.
            checkBox.setImageBitmap(null);
        }
        if (cancelButton != null){
            cancelButton.setOnClickListener(null);
        }
        if (forwardButton != null){
            forwardButton.setOnClickListener(null);
        }
    }

    /**
     * Stores the inverse of checked: ticking saves false and unticking saves true. The write
     * happens on every toggle, so it persists even if the user then cancels.
     */
    void toggleCheckState(){
        //checked 表示是否勾选
        if (!checked){
            checked = true ;
            checkBox.setImageResource(R.drawable.dialog_true);
        } else {
            checked = false ;
            checkBox.setImageResource(R.drawable.dialog_false);
        }
        //保存用户的设置状态
        AppSettings.getInstance(this).setDonotKeepActivitiesTip(!checked);
    }

    void onForwardClicked(){
        AppUtils.openDevelopmentSettings(this);
        // The prompt is finished right after the settings screen is opened.
        this.finish();
    }

    void onCancelClicked(){
        this.finish();
    }
}
