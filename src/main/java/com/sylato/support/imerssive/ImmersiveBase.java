package com.sylato.support.imerssive;

/**
 * Marks an activity that keeps the system status bar colour it sets, instead of a transparent bar.
 */
public interface ImmersiveBase {
}
