package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;


/** Waits on the main looper for a screen's background work, and finds shown text and views in a view tree. */
public final class UiWait {
    private UiWait() {
    }

    /** Runs the main looper until the condition holds (at most about ten seconds); returns it. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The first visible TextView (in visible parents) under root whose text contains the given text, else null. */
    public static TextView text(View root, String contains) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(contains)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), contains);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root (root itself included), else null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a row the list's adapter makes shows the text (a row is made as the list would make it). */
    public static boolean row(android.widget.ListView list, String contains) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text(adapter.getView(i, null, list), contains) != null) {
                return true;
            }
        }
        return false;
    }

    /** Every text under root with its view's visibility, for a failing assertion's message. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, out, "");
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, String indent) {
        out.append(indent).append(v.getClass().getSimpleName()).append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out, indent + " ");
            }
        }
    }
}
