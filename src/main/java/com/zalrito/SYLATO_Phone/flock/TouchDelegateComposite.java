/*
 * Lets several views under one parent each get an enlarged touch area, since a ViewGroup holds a
 * single TouchDelegate. attachExpandedArea queues a task per view and runs it on the parent's next
 * global layout while the parent is visible; the task measures the view's hit rectangle, grows it
 * and adds an ExpandedTouchDelegate to the parent's composite, creating the composite and keeping
 * any earlier delegate as a child when needed. The composite forwards each touch event to all its
 * children, and removeTouchDelegate destroys queued and applied tasks and detaches the composite
 * from the parent.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.flock.ExpandedTouchDelegate;

public class TouchDelegateComposite extends TouchDelegate{
    /**
     * Placeholder bounds for the superclass; the composite does not rely on its own bounds because
     * onTouchEvent is overridden to go through the children.
     */
    private static final Rect tempRect = new Rect();
    /**
     * Tasks still waiting for their layout, per parent, so removeTouchDelegate can destroy them.
     */
    private static final Map<ViewGroup, List<ExpandTouchAreaTask>> queuedTasks = new WeakHashMap<>();
    /**
     * Consulted in insertion order; the first entry may be the delegate the parent had before the
     * composite replaced it.
     */
    @NonNull
    private final List<TouchDelegate> childDelegates = new ArrayList<>();
    /**
     * Only created inside tryToAddDelegate, when a parent has no composite yet.
     */
    private TouchDelegateComposite(View view) {
        super(tempRect, view);
    }
    private void addChildDelegate(TouchDelegate delegate) {
        // Null is skipped, so wrapping a parent that had no delegate leaves only the new child.
        if (delegate != null){
            childDelegates.add(delegate);
        }
    }
    private void addPendingTask(ExpandTouchAreaTask task){
        if (task != null){
            pendingTasks.add(task);
        }
    }
    private void clearChildDelegates() {
        childDelegates.clear();
    }
    private int childDelegateCount() {
        return childDelegates.size();
    }

    public static void removeTouchDelegate(@NonNull View delegateParent) {
        // Works on the parent of the given view, so one call clears the expanded areas of every
        // view attached under that parent, not just this one.
        if (!(delegateParent.getParent() instanceof ViewGroup)) return;
        ViewGroup parentView = (ViewGroup) delegateParent.getParent();
        List<ExpandTouchAreaTask> queued = queuedTasks.remove(parentView);
        if (queued != null) {
            for (ExpandTouchAreaTask queuedTask : queued) {
                // A destroyed task finds its fields nulled when its layout listener later runs and
                // adds nothing.
                queuedTask.destroy();
            }
        }
        TouchDelegate oldTouchDelegate = parentView.getTouchDelegate();
        if (!(oldTouchDelegate instanceof TouchDelegateComposite)) return;
        TouchDelegateComposite originalComposite = (TouchDelegateComposite) oldTouchDelegate;
        // Tasks that already added a delegate are unposted and destroyed before the children are
        // dropped and the parent's delegate is cleared.
        for (ExpandTouchAreaTask expandTouchAreaTask : originalComposite.pendingTasks) {
            parentView.removeCallbacks(expandTouchAreaTask);
            expandTouchAreaTask.destroy();
        }
        originalComposite.clearChildDelegates();
        parentView.setTouchDelegate(null);
    }

    public static void attachExpandedArea(@NonNull View delegateParent, @NonNull Rect increased, @Nullable String id){
        ViewParent parent = delegateParent.getParent();
        if (!(parent instanceof ViewGroup)) return;
        // The task is queued per parent before the layout pass so removeTouchDelegate can still
        // cancel it.
        final ExpandTouchAreaTask task = new ExpandTouchAreaTask(delegateParent, increased, id);
        List<ExpandTouchAreaTask> queued = queuedTasks.get(parent);
        if (queued == null) {
            queued = new ArrayList<>();
            queuedTasks.put((ViewGroup) parent, queued);
        }
        queued.add(task);
        ViewTreeObserver treeObserver = ((ViewGroup) parent).getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the parent is not visible the listener stays registered and waits for a
                // later layout.
                if (((ViewGroup) parent).getVisibility() != View.VISIBLE) {return;}
                ((ViewGroup) parent).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
                List<ExpandTouchAreaTask> waiting = queuedTasks.get(parent);
                if (waiting != null) {
                    waiting.remove(task);
                }
            }
        });
    }
    /**
     * Tasks that added a delegate to this composite, kept so removeTouchDelegate can destroy them.
     */
    private final List<ExpandTouchAreaTask> pendingTasks = new ArrayList<>();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        boolean wasConsumed = false;
        // This is to ensure that every child is consulted, so they can update their internal state
        for (TouchDelegate delegate : childDelegates) {
            // Each child gets the original coordinates, since a child delegate may change the
            // event's location.
            event.setLocation(x, y);
            // The child is called before wasConsumed is checked; with the operands swapped the
            // short-circuit would skip every child after the first one that consumed the event.
            if (delegate.onTouchEvent(event)|| wasConsumed) {
                wasConsumed = true;
            }
        }

        FaceCropLogger.log("TouchDelegateComposite onTouchEvent: " + wasConsumed + " mChildDelegates.size: " + childDelegates.size() + " x,y = " + x + ","+ y);
        return wasConsumed;
    }
    private static class ExpandTouchAreaTask implements Runnable {
        private String debugTag;
        @Nullable
        private WeakReference<View> targetViewRef;
        @Nullable
        private Rect extraArea;
        /**
         * Makes destroy and run mutually exclusive so a task is never half applied while being
         * cleared.
         */
        private final Object lock = new Object();

        private ExpandTouchAreaTask(@NonNull View delegateParent, @NonNull Rect increased, @Nullable String id) {
            this.targetViewRef = new WeakReference<>(delegateParent);
            this.extraArea = increased;
            this.debugTag = id;
        }

        private void destroy() {
            synchronized (lock){
                FaceCropLogger.log("TouchDelegateComposite destroy --------> in " + debugTag);
                extraArea = null;
                if (targetViewRef != null){
                    targetViewRef.clear();
                    targetViewRef = null;
                }
            }
        }

        private void tryToAddDelegate() {
            // Returns early after destroy or once the view has been collected.
            if (targetViewRef == null || extraArea == null) {return;}
            View delegateParentView = targetViewRef.get();
            if (delegateParentView == null) {return;}
            ViewParent superParent = delegateParentView.getParent();
            if (!(superParent instanceof ViewGroup)) { return; }
            FaceCropLogger.log("TouchDelegateComposite tryToAddDelegate --------> in "+ debugTag);
            ViewGroup parentView = (ViewGroup) superParent;
            // The view's enabled and clickable flags are forced on while the delegate is built and
            // restored at the end.
            boolean oldEnabled = delegateParentView.isEnabled();
            boolean oldClickable = delegateParentView.isClickable();
            Rect delegateArea = new Rect();
            TouchDelegate newDelegate;
            TouchDelegate delegate;
            delegateParentView.setEnabled(true);
            delegateParentView.setClickable(true);
            delegateParentView.getHitRect(delegateArea);
            // Each side grows by the matching field of extraArea; a hit rect of (10, 20, 50, 60)
            // with 5 on every side becomes (5, 15, 55, 65).
            delegateArea.top = delegateArea.top - extraArea.top;
            delegateArea.bottom = delegateArea.bottom + extraArea.bottom;
            delegateArea.left = delegateArea.left - extraArea.left;
            delegateArea.right = delegateArea.right + extraArea.right;
            newDelegate = new ExpandedTouchDelegate(delegateArea, delegateParentView);
            delegate = parentView.getTouchDelegate();
            if (delegate instanceof TouchDelegateComposite) {
                TouchDelegateComposite composite = (TouchDelegateComposite) delegate;
                composite.addChildDelegate(newDelegate);
                FaceCropLogger.log(" add ----------> now count: "+ composite.childDelegateCount());
            } else {
                TouchDelegateComposite composite = new TouchDelegateComposite(delegateParentView);
                // Keeps the parent's previous delegate, which may be null, as the first child.
                composite.addChildDelegate(delegate);// copy old state
                composite.addChildDelegate(newDelegate);
                FaceCropLogger.log(" new ----------> ");
                delegate = composite;
            }
            ((TouchDelegateComposite)delegate).addPendingTask(this);
            FaceCropLogger.log("TouchDelegateComposite delegateArea: " + delegateArea + " mIncreasedRect: " + extraArea);
            parentView.setTouchDelegate(delegate);
            //restore touch properties.
            delegateParentView.setEnabled(oldEnabled);
            delegateParentView.setClickable(oldClickable);
        }

        @Override
        public void run() {
            synchronized (lock){
                tryToAddDelegate();
            }
        }
    }
}
