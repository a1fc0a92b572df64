package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Presses views as a finger does: a touch down and up on the screen, sent to the window that shows the view. */
public final class Touch {
    private Touch() {
    }

    /**
     * Touches the centre of the view's part on the screen, through the root of its window (activity, dialog or
     * popup), then runs the main looper so that the click it makes is handled. Fails when the view is not shown,
     * has no size on the screen, or when the touch lands on another view.
     */
    public static void tap(View view) {
        // Lifted before anything else runs: work the looper did in between (pictures arriving, redraws) could move
        // the clock past the long-press time.
        press(view, 0);
    }

    /** As tap, with the finger held down past the long-press time before it lifts. */
    public static void longPress(View view) {
        press(view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * Drags a finger by (dx, dy) from the centre of the view's part on the screen: a touch down, moves a frame apart
     * and a lift where the last move ended, sent to the root of its window; the main looper runs between them.
     */
    public static void drag(View view, float dx, float dy) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("drag: " + (view == null ? "no view" : name(view))
                    + " is not shown on the screen");
        }
        View root = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        int moves = 10;
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i <= moves ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float step = Math.min(i, moves) / (float) moves;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * step,
                    y + dy * step, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            if (i == 0 && !isInside(view, taker(root))) {
                throw new AssertionError("drag: the touch at (" + x + ", " + y + ") for " + name(view) + " lands on "
                        + (taker(root) == null ? "nothing that takes it" : name(taker(root))));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void press(View view, long holdMillis) {
        if (view == null) {
            throw new AssertionError("tap: no view to press");
        }
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("tap: " + name(view) + " is not shown on the screen (" + view.getWidth() + "x"
                    + view.getHeight() + ", shown " + view.isShown() + ")");
        }
        View root = view.getRootView();
        // The visible rect is in the window's coordinates, whose top left is the root's.
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View above = windowAbove(root, x, y);
        if (above != null) {
            throw new AssertionError("tap: " + name(view) + " lies under another window (" + name(above) + ")");
        }
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        View taker = taker(root);
        boolean takes = taker == view || (!view.isClickable() && !view.isLongClickable() && taker != null
                && (isInside(view, taker) || isInside(taker, view)));
        if (!takes) {
            MotionEvent cancel = MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, x, y, 0);
            root.dispatchTouchEvent(cancel);
            cancel.recycle();
            throw new AssertionError("tap: the touch at (" + x + ", " + y + ") for " + name(view) + " lands on "
                    + (taker == null ? "nothing that takes it" : name(taker)));
        }
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        long up = SystemClock.uptimeMillis();
        MotionEvent release = MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(release);
        release.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
    }

    /**
     * The root of a dialog or popup window shown above the given window that takes a touch at (x, y) of it: a modal one
     * takes every touch. Activity windows are left out: Robolectric shows every activity a test builds at once.
     */
    private static View windowAbove(View root, float x, float y) {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = new ArrayList<>((List<?>) views.get(global));
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            for (int i = roots.indexOf(root) + 1; i > 0 && i < roots.size(); i++) {
                View top = (View) roots.get(i);
                if (!top.isShown() || !(top.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                    continue;
                }
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) top.getLayoutParams();
                if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        || (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                    continue;
                }
                boolean modal = (params.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
                int[] topAt = new int[2];
                top.getLocationOnScreen(topAt);
                float sx = at[0] + x - topAt[0];
                float sy = at[1] + y - topAt[1];
                if (modal || (sx >= 0 && sy >= 0 && sx < top.getWidth() && sy < top.getHeight())) {
                    return top;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The view that took the last touch down: the end of the chain of touch targets from the root. */
    private static View taker(View root) {
        View at = root;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (at instanceof ViewGroup) {
                Object target = first.get(at);
                if (target == null) {
                    break;
                }
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                at = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return at == root && !root.isClickable() && !root.isLongClickable() ? null : at;
    }

    private static boolean isInside(View outer, View inner) {
        for (View at = inner; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at == outer) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " " + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        return view.getClass().getSimpleName() + id;
    }
}
