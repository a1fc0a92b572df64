/*
 * Holds a single static boolean flag, enabled, shared process-wide and false until set.
 */
package net;

public final class NetworkFlags {

    public static boolean enabled;

}
