package com.sylato.support.imerssive;

/**
 * Marks an activity that sizes and colours its own status bar area from the window insets, so the
 * base activity does not attach an ImmersivePresent to it.
 */
public interface ImmersiveStatusBarHost {
}
