/*
 * Ad sources, each pairing a platform tag with a format tag, passed to the constructor in that
 * order.
 */
package app.ad;

public enum AdType {
    CSJ_NATIVE_TEMPLATE("csj", "native"),
    CSJ_BANNER("csj", "banner"),
    KLEVIN_NATIVE("klevin", "native"),
    ANSDK_NATIVE("adnetjzt", "native");

    private String format;
    private String platform;

    AdType(String platform, String format) {
        this.platform = platform;
        this.format = format;
    }
}
