/*
 * Top-level animation description: one AnimatorBackground plus an array of AnimatorEntry layers,
 * both null until set.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class AnimatorMetaData implements INeverProguard {

    private AnimatorBackground background;

    /**
     * The array is kept in the order given, and nothing here sorts it.
     */
    private AnimatorEntry[] entries;

    public AnimatorBackground getBackground() {
        return background;
    }

    public void setBackground(AnimatorBackground background) {
        this.background = background;
    }

    public AnimatorEntry[] getEntries() {
        return entries;
    }

    public void setEntries(AnimatorEntry[] entries) {
        this.entries = entries;
    }
}
