/*
 * Shows PhoneBindListAccountFragment over a bare AppCompatActivity, lets the main looper run the
 * pending show, then taps the dialog's close button and checks the fragment has left the fragment
 * manager.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import cn.zalrito.future.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Touch;

/**
 * The list of accounts bound to a number, a dialog that neither back nor an outside touch closes: its close button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindListAccountFragmentTest {

    @Test
    public void closeButtonClosesTheDialogOfAnEmptyList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        // The list is empty, so the close button has to be reached with no account rows shown.
        args.putParcelableArrayList("bind_account_list", new ArrayList<>());
        PhoneBindListAccountFragment dialog = PhoneBindListAccountFragment.newInstance(args);
        dialog.show(host.getSupportFragmentManager(), "account_binding_fragment_tag");
        // show() only queues a fragment transaction; idling the main looper runs it, so
        // getDialog() is non-null before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        Touch.tap(dialog.getDialog().findViewById(R.id.account_bind_close));

        assertFalse("the dialog is closed", dialog.isAdded());
    }
}
