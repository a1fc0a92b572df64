package photo;

/** Told by a zoomable photo view when it leaves or returns to its unzoomed scale. */
public interface PhotoAdapterListener {

    void onZoomStateChanged(boolean zoomed);
}
