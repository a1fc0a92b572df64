package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

/** Finds a list's row as the user sees it: scrolled into view and laid out, so that Touch.tap can press it. */
public final class Rows {
    private Rows() {
    }

    /** The shown row of the list with a visible text equal to the given one (scrolling to it), else null. */
    public static View shown(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row == null) {
                row = scrollTo(list, i);
            }
            if (row != null && has(row, text)) {
                return row.getTop() < 0 || row.getBottom() > list.getHeight() ? scrollTo(list, i) : row;
            }
        }
        return null;
    }

    private static View scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static boolean has(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
