/*
 * Handler that forwards each message to FeatureProFragment.handleMessage2. It holds the fragment
 * only through a WeakReference, so queued messages do not keep the fragment reachable. Messages
 * that arrive after the fragment has been collected are dropped.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FeatureProHandler extends Handler {

    private WeakReference<FeatureProFragment> fragmentRef;

    FeatureProHandler(FeatureProFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        // Read once into a local so the fragment cannot be cleared between the check and the call.
        FeatureProFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.handleMessage2(msg);
    }
}
