/*
 * Immutable holder for a single boolean enabled flag.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class RecommendFlag {
    public final boolean enabled;

    public RecommendFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
