/*
 * A generic two-button dialog whose title, message, tip and button labels come from the intent
 * extras "titleStr", "contentStr", "subContentStr", "actionNoBtnStr" and "actionYesBtnStr". Yes
 * returns result code 998 and no returns 997. onCreate presets 997, so back or any other exit also
 * reports no. A missing extra leaves that text empty, because setText(null) shows nothing.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public class MulDialogActivity extends TransparentBaseActivity  implements View.OnClickListener{
    private TextView contentText = null ;
    private TextView titleText = null ;
    private TextView tipText = null ;
    /**
     * The buttons are found and wired in initViews, which must run after setContentView.
     */
    private Button yesButton = null ;
    private Button noButton = null ;

    private void initViews() {
        contentText = (TextView)findViewById(R.id.update_dialog_content_text);
        titleText = (TextView)findViewById(R.id.update_dialog_title_text);
        tipText = (TextView)findViewById(R.id.update_dialog_tip_text);
        yesButton = (Button)findViewById(R.id.update_dialog_updateyes);
        noButton = (Button)findViewById(R.id.update_dialog_updateno);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private void onNoClicked(){
        // 997 is the same code preset in onCreate.
        setResult(997);
        this.finish();
    }

    private void onYesClicked(){
        setResult(998);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled; other ids fall through to default and do nothing.
        switch(view.getId()){
            case R.id.update_dialog_updateno:
            {
                this.onNoClicked();
            }
            break;
            case R.id.update_dialog_updateyes:
            {
                this.onYesClicked();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as the platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.update_dialog_activity_ex);
        this.initViews();

        Intent lIntent = this.getIntent();
        if (lIntent != null){
            String contentString = lIntent.getStringExtra("contentStr");
            contentText.setText(contentString);
            String subContentString = lIntent.getStringExtra("subContentStr");
            tipText.setText(subContentString);
            // The tip is forced visible even when "subContentStr" is absent.
            tipText.setVisibility(View.VISIBLE);
            String titleString = lIntent.getStringExtra("titleStr");
            titleText.setText(titleString);
            String noString = lIntent.getStringExtra("actionNoBtnStr");
            noButton.setText(noString);
            String yesString = lIntent.getStringExtra("actionYesBtnStr");
            yesButton.setText(yesString);
        }

        // The default result, reported when the dialog closes without a button press.
        this.setResult(997);
    }


    /** Shown as a dialog over the screen (BaseActivity sets this theme over the manifest's). */
    @Override
    protected int getThemeId() {
        return AppThemeManager.getDialogThemeStyle();
    }

    @Override
    protected void onDestroy() {
        // Button listeners are cleared when the activity is destroyed.
        super.onDestroy();
        if(noButton != null){
            noButton.setOnClickListener(null);
        }
        if(yesButton != null){
            yesButton.setOnClickListener(null);
        }
    }
}
