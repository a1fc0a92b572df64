/*
 * Builds a floating message bar (an optional icon, a text and an optional close button on a
 * coloured row) and shows it over an activity's content view at the top or bottom edge. The
 * chained setters only record settings or change child views; nothing appears until
 * SnackbarManager.show calls attach(), which finds the Activity, adds this view to its content
 * root, sets up swiping and schedules the timeout. Every way out (timeout, close button, swipe)
 * goes through SnackbarManager.dismiss(this), which clears the manager's current entry and then
 * calls detach().
 */
package snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.swipe.DismissCallback;
import app.swipe.SwipeAction;
import app.swipe.SwipeDismissTouchListener;

/**
 * A snackbar: an optional icon, a text and an optional close button on a background, shown at
 * the top or bottom of an activity's content. Built by chained setters and shown through
 * SnackbarManager. Closing it with the button tells the DismissCallback; swiping it away, when
 * swipeable, runs the SwipeAction.
 */
public class SnackbarBuilder extends FrameLayout {

    public enum Position {
        TOP, BOTTOM
    }

    /**
     * How long a shown bar stays; a non-positive millis value, as in LENGTH_INDEFINITE, schedules
     * no timeout in attach().
     */
    public enum Duration {
        LENGTH_SHORT(2000), LENGTH_LONG(3500), LENGTH_INDEFINITE(-1);

        final long millis;

        Duration(long millis) {
            this.millis = millis;
        }
    }

    /**
     * Inner horizontal row that draws the background; setBackground changes this row, not the
     * outer FrameLayout, so the margins set at attach stay transparent.
     */
    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView textView;
    private final ImageView closeView;
    private Position position = Position.BOTTOM;
    private Duration duration = Duration.LENGTH_LONG;
    private int marginHorizontal;
    private int marginVertical;
    private boolean swipeable = true;
    private DismissCallback dismissCallback;
    private SwipeAction swipeAction;
    /**
     * Kept as a field so detach() can cancel the very Runnable that attach() posted; it goes
     * through the manager so the current entry is cleared too.
     */
    private final Runnable autoDismiss = () -> SnackbarManager.dismiss(this);

    private SnackbarBuilder(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding of 12 dp in pixels; for example a density of 2.0 gives 24 px, used on all four
        // sides and as the gap after the icon.
        int pad = (int) (12 * density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xE6323232);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLp.rightMargin = pad;
        content.addView(iconView, iconLp);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 gives the text all the width the icon and close button leave,
        // which keeps the close button at the right end.
        content.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        closeView = new ImageView(context);
        closeView.setVisibility(GONE);
        // Only the close button tells the DismissCallback; a timeout or a swipe never calls it.
        closeView.setOnClickListener(v -> {
            SnackbarManager.dismiss(this);
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        });
        content.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static SnackbarBuilder make(Context context) {
        return new SnackbarBuilder(context);
    }

    public SnackbarBuilder setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public SnackbarBuilder setPosition(Position position) {
        this.position = position;
        return this;
    }

    public SnackbarBuilder setMargins(int horizontal, int vertical) {
        this.marginHorizontal = horizontal;
        this.marginVertical = vertical;
        return this;
    }

    public SnackbarBuilder setBackground(int drawableRes) {
        content.setBackgroundResource(drawableRes);
        return this;
    }

    public SnackbarBuilder setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Showing the icon is tied to setting it, while the close button's visibility is set only by
     * setCloseable, not by setCloseIcon.
     */
    public SnackbarBuilder setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.setVisibility(VISIBLE);
        return this;
    }

    public SnackbarBuilder setCloseIcon(int drawableRes) {
        closeView.setImageResource(drawableRes);
        return this;
    }

    public SnackbarBuilder setCloseable(boolean closeable) {
        closeView.setVisibility(closeable ? VISIBLE : GONE);
        return this;
    }

    public SnackbarBuilder setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        return this;
    }

    public SnackbarBuilder setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
        return this;
    }

    public SnackbarBuilder setSwipeAction(SwipeAction action) {
        this.swipeAction = action;
        return this;
    }

    /**
     * Called by SnackbarManager.show; returns false, leaving the bar unshown, when no Activity is
     * found in the context chain, the Activity is finishing, or it has no content root.
     */
    boolean attach() {
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return false;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        // The horizontal margin goes on both left and right, and the vertical margin on both top
        // and bottom, whichever edge the bar sits on.
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        root.addView(this, lp);
        if (swipeable) {
            // Swipe handling is installed at attach time, so setSwipeable must be called before
            // the bar is shown to have any effect.
            setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.SwipeCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    // The bar is removed before the SwipeAction runs, so the action sees it
                    // already off screen.
                    SnackbarManager.dismiss(SnackbarBuilder.this);
                    if (swipeAction != null) {
                        swipeAction.onSwipe(SnackbarBuilder.this);
                    }
                }

                @Override
                public void setSwiping(boolean swiping) {
                }
            }));
        }
        // For example LENGTH_LONG posts autoDismiss to run 3500 ms after the bar is attached.
        if (duration.millis > 0) {
            postDelayed(autoDismiss, duration.millis);
        }
        return true;
    }

    /**
     * Cancels any pending timeout, then removes the view from its parent if it has one; with no
     * parent only the cancel happens.
     */
    void detach() {
        removeCallbacks(autoDismiss);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; a chain that ends at a context
     * that is not a wrapper, with no Activity on the way, gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
