/*
 * Shows a dialog with the fixed weibo_no_authorization texts. Yes calls
 * ShareNavigator.shareViaWebBrowser with the "snsPk" platform extra, request code 8 and this
 * activity's own extras. When that screen returns result 1 for request 8, the result and its data
 * are passed back to the caller and the dialog closes. Any other outcome leaves the dialog open.
 * No returns RESULT_CANCELED without data.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

public class OutDateDialogActivity  extends TransparentBaseActivity implements View.OnClickListener{
    private TextView contentText = null ;
    private TextView titleText = null ;
    private Button yesButton = null ;
    private Button noButton = null ;
    /**
     * Read from "snsPk" in onCreate. It stays null if the extra is absent and is passed on as it
     * is.
     */
    private String snsPlatform = null;

    private void initViews() {
        contentText = (TextView)findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.weibo_no_authorization_message);
        titleText = (TextView)findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.weibo_no_authorization_title);
        yesButton = (Button)findViewById(R.id.update_dialog_updateyes);
        yesButton.setText(R.string.weibo_no_authorization_ok);
        noButton = (Button)findViewById(R.id.update_dialog_updateno);
        noButton.setText(R.string.weibo_no_authorization_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private void onNoClicked(){
        // Cancels with no data intent.
        setResult(Activity.RESULT_CANCELED,null);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair (8, 1) is forwarded. Other codes or results keep the dialog showing, so
        // yes can be pressed again.
        if (requestCode == 8 && resultCode == 1) {
            setResult(1, data);
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.update_dialog_updateno:
            {
                this.onNoClicked();
            }
            break;
            case R.id.update_dialog_updateyes:
            {
                this.startAuthorization();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, whose findViewById calls depend on it.
        this.setContentView(R.layout.update_dialog_activity);
        Intent lIntent = this.getIntent();
        if(lIntent != null){
            snsPlatform = lIntent.getStringExtra("snsPk");
        }
        this.initViews();
    }

    /** Shown as a dialog over the screen (BaseActivity sets this theme over the manifest's). */
    @Override
    protected int getThemeId() {
        return AppThemeManager.getDialogThemeStyle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(noButton != null){
            noButton.setOnClickListener(null);
        }
        if(yesButton != null){
            yesButton.setOnClickListener(null);
        }
    }
    /*
     * 启动认证界面
     */
    private void startAuthorization(){
        // Request code 8 must match the check in onActivityResult. The original extras are
        // forwarded unchanged.
        ShareNavigator.shareViaWebBrowser(snsPlatform,
                this,
                8,
                this.getIntent().getExtras());
    }
}
