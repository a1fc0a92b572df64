/*
 * Hosts the label-choosing fragment under a toolbar title and clears the shared topic cache when
 * the screen is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import app.social.UserCache;

public class WritePostLabelActivity  extends BaseToolbarActivity{

    WritePostLabelFragment labelFragment;

    /**
     * labelFragment is null on each new activity instance, so every onCreate, including one after
     * recreation, installs a fresh fragment with replace.
     */
    private void ensureFragment(){
        if (labelFragment == null) {
            labelFragment = WritePostLabelFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout,labelFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        mToolbar.setTitle(R.string.write_post_choose_label_title);
        ensureFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including recreation after a configuration change.
        UserCache.clearTopics();
    }
}
