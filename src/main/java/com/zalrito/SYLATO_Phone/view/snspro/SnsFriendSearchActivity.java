/*
 * Hosts one SnsFriendSearchFragment built from the search type and text that createIntent puts
 * into the launching intent, and forwards activity results to it.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class SnsFriendSearchActivity extends BaseActivity{
    private Fragment fragment;
    /**
     * These extra keys must match the keys read in ensureFragment.
     */
    public static Intent createIntent(Context context,int friendSearchType,String friendText) {
        Intent intent = new Intent(context, SnsFriendSearchActivity.class);
        intent.putExtra("friend_search_type_key",friendSearchType);
        intent.putExtra("friend_search_text_key",friendText);
        return intent;
    }

    /**
     * Builds the fragment at most once per instance. A missing type extra defaults to 0, and
     * missing text gives null.
     */
    void ensureFragment() {
        if(fragment == null) {
            fragment=SnsFriendSearchFragment.newInstance(getIntent().getIntExtra("friend_search_type_key",0),
                    getIntent().getStringExtra("friend_search_text_key"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将结果转发给 fragment
        if(fragment!=null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        // Runs after setContentView, so the fragment_layout container exists for the replace.
        ensureFragment();
    }
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }


}
