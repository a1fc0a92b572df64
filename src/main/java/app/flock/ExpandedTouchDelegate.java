/*
 * Gives a child view a larger tap area. Touches that go down inside the given rectangle, in the
 * parent's coordinates, are re-dispatched to the delegate view at its centre. Once a press has
 * started, later events that leave the rectangle grown by the touch slop are moved to a point
 * outside the view, so the view sees the finger leave. The pressed flag carries the press from
 * ACTION_DOWN to the later events.
 */
package app.flock;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches that start inside the bounds to the delegate view, centred on it;
 * moves that leave the slop-expanded bounds are sent outside the view.
 */
public class ExpandedTouchDelegate extends TouchDelegate {
    private Rect bounds;
    private View delegateView;
    private Rect expandedBounds;
    /**
     * Set by ACTION_DOWN inside bounds and cleared only by the next down or a cancel; every later
     * event is forwarded only while it is set.
     */
    private boolean pressed;
    private int touchSlop;

    public ExpandedTouchDelegate(Rect rect, View view) {
        super(rect, view);
        this.bounds = rect;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.expandedBounds = new Rect(rect);
        int slop = this.touchSlop;
        // Negative insets grow the rectangle, so the expanded bounds extend one slop beyond the
        // original bounds on every side.
        this.expandedBounds.inset(-slop, -slop);
        this.delegateView = view;
    }

    @Override // android.view.TouchDelegate
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        boolean inside = true;
        boolean delegate = false;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean contains = this.bounds.contains(x, y);
                this.pressed = contains;
                delegate = contains;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                delegate = this.pressed;
                if (delegate) {
                    inside = this.expandedBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                delegate = this.pressed;
                this.pressed = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                delegate = false;
                break;
        }
        if (!delegate) {
            return false;
        }
        if (inside) {
            motionEvent.setLocation(this.delegateView.getWidth() / 2, this.delegateView.getHeight() / 2);
        } else {
            // Twice the slop in the negative direction lands outside the view; with a slop of 16
            // px the event is moved to (-32, -32).
            float offset = -(this.touchSlop * 2);
            motionEvent.setLocation(offset, offset);
        }
        return this.delegateView.dispatchTouchEvent(motionEvent);
    }
}
