package com.sylato.support.imerssive;

/**
 * Marks an activity that sets its immersive bar itself before its content view.
 */
public interface ImmersiveCallback {
}
