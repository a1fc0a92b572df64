/*
 * Hosts the reply editor. onCreate either reuses a ReplyCommentFragment already attached to the
 * content container or builds a fragment whose class is picked from the ShareParams type in the
 * intent extras, and hands it those extras plus the reply flag. Questions about the reply author,
 * the typed text and whether to pass it back are forwarded to that fragment. quit records a result
 * intent first and then finishes with a fade-out. While resumed, the activity listens for layout
 * changes on the content root, and it closes itself when an ActivityFinishEvent is delivered.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkCommentFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.snspro.ReplySnsCommentFragment;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import nightmode.NightModeHost;

import app.event.ActivityFinishEvent;

/**
 * 回复评论界面
 */
public class ReplyCommentActivity extends BaseActivity implements ImmersiveStatusBarHost, NightModeHost ,View.OnLayoutChangeListener{
    private static final String TAG = ReplyCommentActivity.class.getName();

    /**
     * Content root view, assigned only on the path where onCreate builds a new fragment; after a
     * restored fragment is reused it stays null, so onResume and onPause skip listener
     * registration.
     */
    private View mActivityRootView;
    /**
     * One third of the display height in pixels, e.g. 600 on a display 1800 pixels tall; computed
     * on the same path as mActivityRootView.
     */
    private int mKeyHeight = 0;
    public static final String ARGS_IMMERSIVE_COLOR_KEY = "args_immersive_color_key";
    public static final String IS_SUPPORT_NIGHT_MODEL = "is_support_night_model";

    /**
     * The single reply fragment added to android.R.id.content; cleared in onDestroy, which is why
     * most accessors below check it for null first.
     */
    protected BaseReplyFragment mContentFragment;
    public final static int REQUEST_CODE_FROM_ARTICLE_CONTENT = 1;//请求码
    public final static int RESULT_CODE_SUCCESS_COMMENT = 2;//已提交评论
    public final static int RESULT_CODE_CANCEL_COMMENT = 3;//取消评论
    public static final String REPLY_FLAG = "reply_flag";//评论模式
    public static  final String ARGS_OPEN_EMOJI_PANEL_KEY = "args_open_emoji_panel_key";
    public static final String ARGS_FOR_RESTORE_REPLY_CONTENT_KEY = "args_reply_content_key";
    public static final String ARGS_FOR_RESTORE_REPLY_AUTHOR_KEY = "args_reply_author_key";
    public static final String ARGS_FOR_RESTORE_NEED_PASS_BACK_COMMENT_KEY  =  "args_need_pass_back_comment_key";

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath, and a fade-out for this one.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Returns null when no fragment is held, for example after onDestroy.
     */
    protected String getReplyAuthor(){
        if(mContentFragment != null){
            return mContentFragment.getReplyAuthor();
        }
        return null;
    }


    /**
     * ShareParams is parsed here only to read its type, which selects one of three fragment
     * classes. The whole extras bundle then becomes the fragment's arguments, so each fragment
     * parses the fields it needs itself.
     */
    protected void initContentFragment() {
        Bundle replyData = this.getIntent().getExtras();
        ShareParams shareParams = new ShareParams();
        shareParams.parse(replyData);
        ShareParams.ShareParamsType shareConfirmStyle = shareParams.getType();
        switch (shareConfirmStyle){
            case isSnsReplyBuilder:
                mContentFragment = new ReplySnsCommentFragment();
                break;
            case isReplyBuilder:
                mContentFragment = new ReplyCommentFragment();
                break;
            case isPostLinkSolvaRix:
                mContentFragment = new PostLinkCommentFragment();
                break;
            default:
                break;
        }
        mContentFragment.setArguments(replyData);
        //设置评论模式
        String replyFlag = this.getIntent().getStringExtra(REPLY_FLAG);
        mContentFragment.setCommentReplyFlag(replyFlag);
        // Added into the activity's own content container, which is the same id onCreate searches
        // when looking for a restored fragment.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mContentFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        backgroundType = BackgroundType.isBlur;
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnable(false);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the previously added
        // fragment; this check picks up only a ReplyCommentFragment.
        Fragment fragment =  fm.findFragmentById(android.R.id.content);
        if(fragment instanceof ReplyCommentFragment){
            mContentFragment = (ReplyCommentFragment) fragment;
        }
        // The root view and the height threshold are set up only when no fragment was picked up
        // above.
        if(mContentFragment == null) {
            initContentFragment();
            mActivityRootView = findViewById(android.R.id.content);
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            mKeyHeight = size.y/3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes the null-checked accessors return their defaults from here
        // on.
        mContentFragment=null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed on pause and added again on resume, so the listener is attached only while the
        // activity is in the foreground and is not registered twice.
        if(mActivityRootView != null){
            mActivityRootView.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mActivityRootView != null){
            mActivityRootView.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    public void quit(boolean replySuccess) {
        // The result has to be set before finish so that the calling screen receives it.
        quitSaveData(replySuccess);
        finish();
    }

    protected void quitSaveData(boolean replySuccess){
        // A result is written only when replySuccess is true. It uses result code
        // RESULT_CODE_CANCEL_COMMENT and always carries the pass-back flag; the current input is
        // included only when that flag is true. With false, this method sets no result.
        if(replySuccess){
            Intent intent = new Intent();
            //保存用户正在编辑的评论
            if(needPassBackReplyContent()){
                intent.putExtra(ARGS_FOR_RESTORE_REPLY_CONTENT_KEY, getReplyContent());
            }

            intent.putExtra(ARGS_FOR_RESTORE_NEED_PASS_BACK_COMMENT_KEY,needPassBackReplyContent());
            setResult(RESULT_CODE_CANCEL_COMMENT, intent);
        }
    }

    protected String getReplyContent() {
        // Reads from the fragment without the null check the other accessors use.
        return mContentFragment.getInputContent();
    }

    protected boolean needPassBackReplyContent(){
        if(mContentFragment != null){
            return mContentFragment.needPassBackReplyContent();
        }
        return false;
    }
    
    /**
     * 收到事件时关闭本页面
     * @param event
     */
    public void onEventMainThread(ActivityFinishEvent event){
    	// Called by EventBus on the main thread for each posted ActivityFinishEvent while this
    	// activity is registered; a null event is ignored.
    	if(event != null){
    		this.finish();
    	}
    }

    public static void overridePendingTransition(Activity activity){
        // Clears both the enter and exit animation on the given activity; a null activity does
        // nothing.
        if(activity != null)
            activity.overridePendingTransition(0, 0);
    }
}
