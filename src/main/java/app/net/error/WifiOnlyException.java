/*
 * A NetworkException with a fixed message for downloads restricted to wifi.
 */
package app.net.error;

public class WifiOnlyException extends NetworkException {
    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type");
    }
}
