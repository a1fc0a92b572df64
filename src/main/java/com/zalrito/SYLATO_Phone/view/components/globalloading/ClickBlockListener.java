/*
 * Consumes taps with an empty handler, so a view holding it stops clicks reaching views beneath.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.view.View;

class ClickBlockListener implements View.OnClickListener {
    final ShowAnimatorListener showListener;

    ClickBlockListener(ShowAnimatorListener l){
        this.showListener = l;
    }

    @Override
    public void onClick(View v) {
    }
}
