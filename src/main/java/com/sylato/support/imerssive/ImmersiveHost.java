package com.sylato.support.imerssive;

/**
 * Marks an activity that shows its content under the status bar (full screen, immersive).
 */
public interface ImmersiveHost {
}
