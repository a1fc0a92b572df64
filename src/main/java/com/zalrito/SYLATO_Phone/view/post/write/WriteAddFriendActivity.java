/*
 * Shows the activity_write_user screen and adds a WriteAddFriendFragment built from the search
 * type extra (default 0) and the search text extra. The fragment is added only on a fresh start,
 * so after recreation the restored fragment is left as it is. onDestroy clears the friends held by
 * UserCache.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

import app.social.UserCache;

import in.srain.cube.R;

public class WriteAddFriendActivity extends BaseActivity {

    WriteAddFriendFragment fragment;

    private void addFragmentIfNeeded(Bundle savedInstanceState) {
        if (fragment == null && savedInstanceState == null) {
            int searchType = getIntent().getIntExtra("add_friend_search_type_key", 0);
            String searchKey = getIntent().getStringExtra("add_friend_search_text_key");
            fragment = WriteAddFriendFragment.newInstance(searchType, searchKey);
            // commitAllowingStateLoss lets the add go ahead even if state was already saved, where
            // commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(cn.zalrito.future.R.layout.activity_write_user);

        addFragmentIfNeeded(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserCache.clearFriends();
    }
}
