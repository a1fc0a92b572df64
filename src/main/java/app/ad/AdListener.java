/*
 * Single callback that reports an ad event by name, with its ad and extra params.
 */
package app.ad;

public interface AdListener {
    void onAdEvent(String event, Ad ad, AdParams adParams);
}
