/*
 * Stand-in for the ad service's anti-fraud helper (com.sylato.ad), which is not served: a plain
 * stand-in that sends empty device marks with the ad requests.
 */
package com.sylato.ad;

public final class AdCheatingHelper {
    private AdCheatingHelper() {
    }

    public static String getBootMark() {
        return "";
    }

    public static String getUpdateMark() {
        return "";
    }
}
