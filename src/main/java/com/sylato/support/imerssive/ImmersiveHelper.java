package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;

/**
 * An ImmersivePresent that a fragment applies to its activity and releases with its views.
 */
public interface ImmersiveHelper extends ImmersivePresent {

    void applyTo(Activity activity);

    static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
