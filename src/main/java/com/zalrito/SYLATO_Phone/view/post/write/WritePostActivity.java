/*
 * Hosts the post editor fragment, built from intent extras for the topic, a re-edit id, a label
 * flag and an open-form value. When the activity is recreated, it reuses the restored fragment
 * instead of building another. The back key asks for confirmation when the fragment reports input,
 * and every exit goes through finish, which adds a slide-out transition. During a swipe-back
 * gesture the window background turns transparent, and page stats start on resume and end on
 * pause.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.swipeback.SwipeBackPresenter;

import app.analytics.StatsManager;

public class WritePostActivity extends BaseToolbarActivity implements YesNoDialogFragment.ButtonClickListener{

    /**
     * Set in onCreate; isEdited checks it for null before use.
     */
    WritePostFragment postFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setBackgroundColor(Color.WHITE);
        }
        mToolbar.setTitle(R.string.write_post_title);
        TopicModel topicModel=getIntent().getParcelableExtra("KEY_BLOCK_INFO");
        boolean isLabel = getIntent().getBooleanExtra("key_isfromlabel", false);
        // The fragment is reused only when there is saved state and a WritePostFragment is already
        // in the container.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof WritePostFragment) {
            postFragment = (WritePostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }
        if (postFragment == null) {
            postFragment=WritePostFragment.newInstance(topicModel,getIntent().getStringExtra("REEDIT_TIES_ID"),isLabel,getIntent().getStringExtra("open_form_key"));
            // Only runs when no fragment was restored, so a recreated activity keeps its restored
            // fragment instead of building a new one from the intent extras.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout,postFragment).commitAllowingStateLoss();
        }
        SwipeBackPresenter swipeBackPresent = this.mSwipeBackPresent;
        if(swipeBackPresent!=null){
            swipeBackPresent.addListener(new SwipeBackListener() {
                @Override
                public void onSwipeProgress(float progress,int direction) {
                    if(decorView==null){
                        return;
                    }
                    // Any progress above zero makes the window see-through during the swipe;
                    // returning to zero restores white.
                    if(progress>0){
                        decorView.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        decorView.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default handling does not run; when there is input,
        // finishing waits for the dialog's Yes button.
        if(KeyEvent.KEYCODE_BACK==keyCode ){
            if(isEdited()){
                String message = getString(R.string.post_give_up_edit);
                String yesText = getString(R.string.post_give_up);
                String noText = getString(R.string.post_cancle);
                YesNoDialogFragment dialogFragment=new YesNoDialogFragment();
                dialogFragment.setListener(this);
                dialogFragment.setMessage(message);
                dialogFragment.setYesText(yesText);
                dialogFragment.setNoText(noText);
                dialogFragment.show(getSupportFragmentManager(),YesNoDialogFragment.TAG);

            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 帖子是否有编辑
     * @return 返回是否填写
     */
    public boolean isEdited(){
        WritePostFragment fragment=postFragment;
        // A true result from the fragment's updateSendButton counts as unsaved input.
        if(fragment!=null && fragment.updateSendButton()){
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each start is paired with an end.
        StatsManager.getInstance().onPageEnd(this,"DiscussionWritePostView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this,"DiscussionWritePostView");

    }

    @Override
    public void onBackPressed() {
        // Finishes without the confirmation that onKeyDown shows.
        finish();
    }

    @Override
    public void onCloseButtonClick(View btn) {

    }

    /**
     * No and close leave the editor open.
     */
    @Override
    public void onNoButtonClick(View btn) {

    }

    @Override
    public void onYesButtonClick(View btn) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit path, including the dialog's Yes button, gets the
        // push-right-out transition.
        ActivityTransitions.pushRightOut(this);
    }

}
