/*
 * Builds snack bars whose body is a caller-supplied view or layout resource. Both factories first
 * walk up from the given view to pick a host: the nearest CoordinatorLayout, else the window
 * content FrameLayout, else the outermost other FrameLayout seen. The custom view is wrapped in a
 * CustomContentLayout inflated against that host, and that wrapper serves as both the content and
 * the animation callback for the base class. SnackBarLayout stretches its MATCH_PARENT children to
 * its inner width after normal measurement.
 */
package com.sylato.support.easysnackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.sylato.support.swipeback.R;

public final class EasySnackBar extends BaseSnackBar<EasySnackBar> {

    public static View createCustomView(@NonNull View view, @LayoutRes int layoutId) {
        final ViewGroup parent = findSuitableParent(view);

        // Inflating with the host's context keeps the host's theme. The starting view's context is
        // used only when no host exists, and then inflation runs with a null root.
        LayoutInflater inflater = LayoutInflater.from(parent != null ? parent.getContext() : view.getContext());

        View customLayout = null;
        // Any inflation failure, such as a bad resource id, is printed rather than propagated, and
        // the library's default layout below is used instead.
        try {
            customLayout = inflater.inflate(layoutId, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customLayout == null) {
            customLayout = inflater.inflate(R.layout.layout_custom, parent, false);
        }

        return customLayout;
    }

    /**
     * 父容器可以是CoordinatorLayout或者FrameLayout
     */
    private static ViewGroup findSuitableParent(View view) {
        // Each plain FrameLayout on the way up overwrites this, so the outermost one wins if no
        // CoordinatorLayout or content view is found.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            // Guards a null start view, which ends the loop at once and returns the null fallback.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // A parent that is not a View marks the top of the hierarchy and ends the walk.
                view = (parent instanceof View) ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    @NonNull
    public static EasySnackBar makeWithLayoutRes(@NonNull View view, @LayoutRes int layoutId, int duration, boolean withShadow) {
        View customLayout = createCustomView(view, layoutId);
        return makeWithContentView(view, customLayout, duration, withShadow);
    }

    @NonNull
    public static EasySnackBar makeWithContentView(@NonNull View view, @NonNull View customView, int duration, boolean withShadow) {
        final ViewGroup parent = findSuitableParent(view);
        // createCustomView tolerates a missing host, but this factory needs one to attach the
        // snack bar, so it fails here instead.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        // The cast requires the root of layout_custom_snack_bar to be a CustomContentLayout;
        // otherwise a ClassCastException is thrown.
        CustomContentLayout customContentLayout = (CustomContentLayout)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_custom_snack_bar, parent, false);

        customContentLayout.addView(customView);

        // The same wrapper is passed twice because it is both the displayed content and the
        // ContentViewCallback the base class drives.
        final EasySnackBar snackbar = new EasySnackBar(parent, customContentLayout, customContentLayout, withShadow);
        snackbar.setDuration(duration);
        return snackbar;
    }

    private EasySnackBar(ViewGroup parent, View content, BaseSnackBar.ContentViewCallback contentViewCallback, boolean withShadow) {
        super(parent, content, contentViewCallback, withShadow);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final class SnackBarLayout extends BaseSnackBar.SnackBarBaseLayout {
        public SnackBarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Check child views to force width to equal this ViewGroup
            final int childCount = getChildCount();

            // Example: a measured width of 1080 with 24 padding on each side gives 1032 for every
            // MATCH_PARENT child.
            final int availableWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();

            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final ViewGroup.LayoutParams lp = child.getLayoutParams();
                if(lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // The child's current measured height is reused as an EXACTLY spec, so only
                    // its width changes.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY)
                    );
                }
            }
        }
    }
}
