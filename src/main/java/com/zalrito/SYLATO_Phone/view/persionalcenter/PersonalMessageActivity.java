/*
 * Opens the push message history: onCreate sets a single-container layout, titles the toolbar and
 * adds a new PersonalPushMessageFragment on first creation only, and finish adds the
 * ActivityTransitions closing animation.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/**
 * Push message history screen: hosts PersonalPushMessageFragment. "KEY_TYPE" 2 marks a start that
 * is not stacked on the personal center.
 */
public class PersonalMessageActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        mToolbar.setTitle(R.string.vs_push_messages);
        // Skipped on recreation, where the fragment manager brings back the earlier fragment;
        // replacing it would build a new one and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, PersonalPushMessageFragment.newInstance()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.pushLeftIn(this);
    }
}
