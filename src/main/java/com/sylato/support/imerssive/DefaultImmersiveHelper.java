package com.sylato.support.imerssive;

import android.app.Activity;

/**
 * ImmersiveChecker as an ImmersiveHelper: applyTo attaches it.
 */
public class DefaultImmersiveHelper extends ImmersiveChecker implements ImmersiveHelper {

    @Override
    public void applyTo(Activity activity) {
        attach(activity);
    }
}
