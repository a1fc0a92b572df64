/*
 * Hosts the skin center screen by placing a SkinCenterFragment into the fragment_layout container
 * and setting the toolbar title. It forwards activity results with request code 17 to that
 * fragment. It re-posts a BusEvent whenever an ItemInfo event arrives on the main thread. It plays
 * a right-out transition on back, and createIntent builds the intent that launches it.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.model.ItemInfo;
import de.greenrobot.event.EventBus;
import event.BusEvent;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class SkinCenterActivity extends BaseToolbarActivity {
    private SkinCenterFragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Until onCreate has created the fragment there is nothing to forward to. Other request
        // codes are handled only by the base class.
        if (contentFragment == null) {
            return;
        }
        if (requestCode == 17) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() has started finishing the activity, so the exit
        // animation replaces the default one.
        ActivityTransitions.pushRightOut(this);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        // The field is always null on a fresh activity, so each onCreate builds a new fragment.
        // replace then swaps out any fragment already in the container.
        if (this.contentFragment == null) {
            this.contentFragment = SkinCenterFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout,this.contentFragment).commit();
        if (mToolbar!=null){
            mToolbar.setTitle(R.string.personal_center_skin_center);
        }
    }

    @Override
    public void onEventMainThread(ItemInfo itemInfo) {
        super.onEventMainThread(itemInfo);
        // Each ItemInfo event results in one new BusEvent on the default bus, after the base class
        // has handled it.
        EventBus.getDefault().post(new BusEvent());
    }

    @NonNull
    public static Intent createIntent(Activity  activity){
        return new Intent(activity,SkinCenterActivity.class);
    }
}
