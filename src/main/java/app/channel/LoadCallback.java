/*
 * Outcome callbacks that AdChannelLoader delivers on its handler's thread after a fetch.
 */
package app.channel;

public interface LoadCallback {
    void onLoaded();

    void onFailed();
}
