package ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes a view's layout params in place: the view's current params go through a change
 * function and the result is set back, which requests a new layout.
 */
public class LayoutParamsUtil {

    public interface ParamsChange<T extends ViewGroup.LayoutParams> {
        T apply(T params);
    }

    /**
     * Does nothing for a view without layout params. The function's parameter type must be the
     * params class the view's parent uses (for instance MarginLayoutParams).
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> void updateLayoutParams(View view, ParamsChange<T> change) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        T params = change.apply((T) view.getLayoutParams());
        if (params != null) {
            view.setLayoutParams(params);
        }
    }

    public static <T extends ViewGroup.LayoutParams> void modifyParams(View view, ParamsChange<T> change) {
        updateLayoutParams(view, change);
    }

    public static <T extends ViewGroup.LayoutParams> void modifyLayoutParams(View view, ParamsChange<T> change) {
        updateLayoutParams(view, change);
    }

    public static <T extends ViewGroup.LayoutParams> void applyLayoutParams(View view, ParamsChange<T> change) {
        updateLayoutParams(view, change);
    }

    public static <T extends ViewGroup.LayoutParams> void update(View view, ParamsChange<T> change) {
        updateLayoutParams(view, change);
    }

    /**
     * Sets the given margins and keeps the others (null); the view's params must be margin params.
     */
    public static void setMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left != null ? left : lp.leftMargin, top != null ? top : lp.topMargin,
                right != null ? right : lp.rightMargin, bottom != null ? bottom : lp.bottomMargin);
        view.setLayoutParams(lp);
    }

    public static void updateMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        setMargins(view, left, top, right, bottom);
    }

    /**
     * Runs the action once the view has been laid out again.
     */
    public static void runAfterLayout(View view, Runnable action) {
        view.post(action);
    }
}
