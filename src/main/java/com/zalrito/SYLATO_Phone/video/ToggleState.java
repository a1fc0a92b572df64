/*
 * Holds a single enabled flag that is fixed when the object is built.
 */
package com.zalrito.SYLATO_Phone.video;

public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
