/*
 * Shows the message center under a title chosen by the caller: createIntent, and newIntent which
 * only forwards to it, pack the title as the "message_title" extra; onCreate reads it back for the
 * toolbar and adds a PersonalMessageCenterFragment on first creation, and finish adds the
 * ActivityTransitions closing animation.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/** Message center screen: hosts PersonalMessageCenterFragment under the title given as "message_title". */
public class PersonalMessageCenterActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, PersonalMessageCenterActivity.class);
        intent.putExtra("message_title", title);
        return intent;
    }

    public static Intent newIntent(Context context, String title) {
        return createIntent(context, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        String title = getIntent().getStringExtra("message_title");
        // A missing or empty title falls back to the message center string; for example
        // createIntent(context, "") shows the default title.
        mToolbar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.personal_center_message_center) : title);
        // Only on first creation, so a restored fragment is not replaced by a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, PersonalMessageCenterFragment.newInstance()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.pushLeftIn(this);
    }
}
