/*
 * Immutable boolean holder, created in this package and read through getFlag.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockFlag {
    private boolean flag;

    /* package */FlockFlag(boolean newFlag) {
        this.flag = newFlag;
    }

    public boolean getFlag() {
        return flag;
    }
}
