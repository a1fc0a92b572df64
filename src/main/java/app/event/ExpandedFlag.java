/*
 * Carries one final expanded flag as a single event value.
 */
package app.event;

public class ExpandedFlag {
    public final boolean expanded;

    public ExpandedFlag(boolean expanded) {
        this.expanded = expanded;
    }
}
