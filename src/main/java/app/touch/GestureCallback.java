/*
 * Callbacks for a touch gesture's moves, release, cancel and index changes.
 */
package app.touch;

public interface GestureCallback {
    void onMove(float moveX, float moveY);

    void onRelease();

    void onIndexChange(int preIndex);

    void onCancel();
}
