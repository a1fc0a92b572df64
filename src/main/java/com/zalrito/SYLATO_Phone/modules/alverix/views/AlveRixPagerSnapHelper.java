/*
 * Snaps a horizontal RecyclerView one card at a time and parks the snapped card a little left of
 * the centre. findTargetSnapPosition picks the next position from the leftmost child and the fling
 * direction, and the scroller from createScroller moves there. calculateDistanceToFinalSnap then
 * gives the final offset through calculateCenterOffset. Only horizontal layout managers are
 * handled; vertical ones get no snap view, no target and a zero offset.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.views;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.sylato.support.imerssive.StatusBarUtil;

public class AlveRixPagerSnapHelper extends SnapHelper {
    /**
     * Set by attachToRecyclerView so the scroller can reach the context and layout manager. It
     * becomes null when the helper is detached with null.
     */
    private RecyclerView recyclerView;
    @Nullable
    private OrientationHelper horizontalHelper;

    public AlveRixPagerSnapHelper() {
    }

    /**
     * Stores the view for createScroller, then lets SnapHelper install its listeners. SnapHelper
     * throws IllegalStateException if a different fling listener is already set.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }


    /**
     * Returns null for layout managers that cannot supply scroll vectors, in which case SnapHelper
     * does not snap on fling.
     */
    @Override
    protected LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        } else {
            LinearSmoothScroller scroller = new LinearSmoothScroller(this.recyclerView.getContext()) {
                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                    // Once the target view is laid out, the scroll is replaced by the exact snap
                    // distance. It decelerates over a time based on the larger axis distance, and
                    // a zero time leaves the action unchanged.
                    int[] snapDistances = AlveRixPagerSnapHelper.this.calculateDistanceToFinalSnap(AlveRixPagerSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                    int dx = snapDistances[0];
                    int dy = snapDistances[1];
                    int time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                    if (time > 0) {
                        action.update(dx, dy, time, this.mDecelerateInterpolator);
                    }

                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Speed is 100 ms per inch, so at 480 dpi one pixel takes about 0.21 ms.
                    return 100.0F / (float)displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    // Scroll time is capped at 100 ms. A 1000 px move at 480 dpi, about 209 ms
                    // uncapped, takes 100 ms.
                    return Math.min(100, super.calculateTimeForScrolling(dx));
                }
            };
            return scroller;
        }
    }

    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // The vertical entry is never written and stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = this.calculateCenterOffset(targetView, this.getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        return out;
    }

    /**
     * Returns the distance from the card's centre to a point left of the container centre by a
     * share of the screen width. On a 1080 px screen the shift is 68 px, so in a 1080 px wide area
     * the target is 540 - 68 = 472. A card starting at 100 and 846 wide has its centre at 523,
     * which gives 51 and moves it 51 px left.
     */
    private int calculateCenterOffset(@NonNull View view, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2;
        int centerOffset = (int)((float)StatusBarUtil.getScreenWidth(view.getContext()) * 0.063433334f);
        int containerCenter = helper.getTotalSpace() / 2 - centerOffset;
        return childCenter - containerCenter;
    }


    /**
     * The snap view is the child whose centre is nearest the middle of the layout area.
     */
    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollHorizontally()) {
            return this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Returns the leftmost laid-out child by decorated start, which findTargetSnapPosition treats
     * as the current page. On ties, the first child found is kept.
     */
    @Nullable
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;
            int minStart = Integer.MAX_VALUE;

            for(int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);
                if (childStart < minStart) {
                    minStart = childStart;
                    closestChild = child;
                }
            }

            return closestChild;
        }
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;
            int center;
            // With clipToPadding the middle of the padded area is used; otherwise it is half the
            // end coordinate.
            if (layoutManager.getClipToPadding()) {
                center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                center = helper.getEnd() / 2;
            }

            int absClosest = Integer.MAX_VALUE;
            for(int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
                int absDistance = Math.abs(childCenter - center);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }
    }

    /**
     * The current page is the leftmost visible child, not the centred one. A forward fling moves
     * one position on, and anything else stays put: with leftmost position 3, velocityX 500 gives
     * 4 and -500 gives 3, and in a reversed layout a forward fling gives 2. Returns -1 when the
     * list is empty, nothing is laid out or the child has no position.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        } else {
            View _centerItemView = null;
            if (layoutManager.canScrollHorizontally()) {
                _centerItemView = this.findStartView(layoutManager, this.getHorizontalHelper(layoutManager));
            }
            View centerItemView = _centerItemView;
            if (centerItemView == null) {
                return -1;
            } else {
                int currentPosition = layoutManager.getPosition(centerItemView);
                if (currentPosition == -1) {
                    return -1;
                } else {
                    boolean forwardDirection = false;
                    if (layoutManager.canScrollHorizontally()) {
                        forwardDirection = velocityX > 0;
                    } else {
                        forwardDirection = velocityY > 0;
                    }

                    boolean reverseLayout = false;
                    if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider)layoutManager;
                        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
                        if (vectorForEnd != null) {
                            // A reversed layout is detected when the scroll vector towards the
                            // last item points to negative x or y.
                            reverseLayout = vectorForEnd.x < 0.0F || vectorForEnd.y < 0.0F;
                        }
                    }

                    int nextPosition;
                    if (reverseLayout) {
                        nextPosition = forwardDirection ? currentPosition - 1 : currentPosition;
                    } else {
                        nextPosition = forwardDirection ? currentPosition + 1 : currentPosition;
                    }
                    return nextPosition;
                }
            }
        }
    }


    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

}
