/*
 * Shows the personal center as its own screen: createIntent builds the launch Intent, onCreate
 * sets a single-container layout, titles the toolbar and puts a new PersonalCenterFragment into it
 * on first creation only, and finish adds the shared ActivityTransitions animation when the screen
 * closes.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/** Personal center as a screen of its own (from the home toolbar avatar): hosts PersonalCenterFragment. */
public class PersonalCenterActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        mToolbar.setTitle(R.string.vs_personal_center);
        // Only on first creation; after a configuration change the fragment manager restores the
        // earlier fragment, and replacing it again would build a second one and drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, PersonalCenterFragment.newInstance()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.pushLeftIn(this);
    }
}
