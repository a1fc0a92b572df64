/*
 * Hosts a DynamicFragment for one user. newIntent passes that user as a Parcelable under
 * "arg_dynamic_user_key".
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * 我的动态
 */
public class DynamicActivity extends BaseActivity {
    public static Intent newIntent(Activity activity, SnsUserModel user) {
        Intent intent = new Intent(activity, DynamicActivity.class);
        Bundle extra = new Bundle();
        extra.putParcelable("arg_dynamic_user_key", user);
        intent.putExtras(extra);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding the fragment only when the content container is empty keeps a recreated activity
        // from stacking a second fragment over the one the fragment manager restores.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            SnsUserModel user = getUserFromIntent();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, DynamicFragment.newInstance(user, DynamicFragment.DynamicFrom.comeFromDynamic)).commit();
        }
    }

    SnsUserModel getUserFromIntent() {
        Bundle extras = getIntent().getExtras();
        // Relies on the extras that newIntent adds to the Intent.
        return (SnsUserModel) extras.getParcelable("arg_dynamic_user_key");
    }
}
