/*
 * Hosts the channel list screen by placing a NewChannelListFragment, built from the launching
 * intent's extras, into the container. The two factory methods set those extras, either to open at
 * an index or to open with a search keyword. Back presses and permission results go to the
 * fragment, and activity results reach the superclass only when the QR handler leaves them.
 * Swipe-back state changes hide the soft keyboard, and resume and pause bracket a stats page named
 * DiscoveryView.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cn.zalrito.future.R;

import app.analytics.StatsManager;

import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.qrcode.QrResultHandler;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.swipeback.SwipeBackPresenter;

import app.ui.ActivityHelper;
import keyboard.KeyboardHelper;

/**
 * 频道列表页
 */
public class ChannelListActivity extends BaseActivity {

    /**
     * Set in onCreate and null before that, a case onBackPressed handles.
     */
    NewChannelListFragment fragment;

    public static Intent newIntent(Context context,int index){
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra("target_index_key",index);
        return intent;
    }

    public static Intent newSearchIntent(Context context, DefaultKeywordModel keywordModel, String searchKey) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra("search_content_key",(Parcelable) keywordModel);
        intent.putExtra("search_open_key",searchKey);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QrResultHandler gets the first look; the superclass sees a result only when the handler
        // returns false.
        if (!QrResultHandler.handleActivityResult(this,requestCode,resultCode,data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment!=null){
            // The fragment can consume the press; otherwise the activity goes back with a
            // right-out transition.
            if (!fragment.handleBack()){
                // Any Throwable from the default back handling is caught and printed, and the
                // transition still runs.
                try {
                    super.onBackPressed();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                ActivityTransitions.pushRightOut(this);
            }
        }else {
            super.onBackPressed();
            ActivityTransitions.pushRightOut(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        // All extras are passed on, so the keys set by newIntent or newSearchIntent reach the
        // fragment.
        fragment = NewChannelListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commit();
        final View rootView = findViewById(R.id.container);
        ActivityHelper.setup(this);
        // The presenter is an inherited field and may be null, in which case no keyboard listener
        // is added.
        SwipeBackPresenter mSwipeBackPresent = this.mSwipeBackPresent;
        if (mSwipeBackPresent!=null){
            //根据滚动收回键盘
            mSwipeBackPresent.addListener(new SwipeBackListener(){
                @Override
                public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    if (KeyboardHelper.isKeyboardShown(ChannelListActivity.this)) {
                        KeyboardHelper.hideKeyboard(ChannelListActivity.this,rootView);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        StatsManager.getInstance().onPageEnd(this,"DiscoveryView");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on fragment having been set in onCreate.
        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this,"DiscoveryView");
    }
}
