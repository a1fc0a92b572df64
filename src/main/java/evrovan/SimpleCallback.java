/*
 * Single-method callback with no arguments, signalling that some piece of work has finished.
 */
package evrovan;

public interface SimpleCallback {
    void onComplete();
}
